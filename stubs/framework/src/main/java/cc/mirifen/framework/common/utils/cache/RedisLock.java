/*
 * Stand-in for the company framework's Redis lock annotation (cc.mirifen.framework); RedisLockAspect
 * takes the lock.
 */
package cc.mirifen.framework.common.utils.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RedisLock {

    /** The lock's key, followed by the value of the parameter marked @RedisLockParameter. */
    String key();

    /** Seconds the lock is held at most. */
    long expire();

    /** Seconds a caller waits for the lock before it fails. */
    long waitTime();
}
