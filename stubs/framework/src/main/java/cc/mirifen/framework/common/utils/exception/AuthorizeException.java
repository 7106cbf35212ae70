/*
 * Stand-in for the company framework's AuthorizeException (cc.mirifen.framework). Unchecked: the
 * controllers call methods that declare it and catch nothing.
 */
package cc.mirifen.framework.common.utils.exception;

public class AuthorizeException extends RuntimeException {

    public AuthorizeException(String message) {
        super(message);
    }
}
