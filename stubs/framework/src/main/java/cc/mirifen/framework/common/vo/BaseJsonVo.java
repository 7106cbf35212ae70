/*
 * Stand-in for the company framework's BaseJsonVo (cc.mirifen.framework), which no registry serves:
 * the answer of every handler and of the mall's API. Serializable, since it is cached in Redis.
 */
package cc.mirifen.framework.common.vo;

import java.io.Serializable;

public class BaseJsonVo<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;
    private T value;
    private String message;

    public static <T> BaseJsonVo<T> success(Object value) {
        BaseJsonVo<T> vo = new BaseJsonVo<>();
        vo.setSuccess(true);
        vo.setValue((T) value);
        return vo;
    }

    public static <T> BaseJsonVo<T> error(String message) {
        BaseJsonVo<T> vo = new BaseJsonVo<>();
        vo.setSuccess(false);
        vo.setMessage(message);
        return vo;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getError_msg() {
        return message;
    }

    public void setError_msg(String error_msg) {
        this.message = error_msg;
    }
}
