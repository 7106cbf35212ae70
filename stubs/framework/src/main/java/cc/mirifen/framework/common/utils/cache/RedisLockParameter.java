/*
 * Stand-in for the company framework's marker of the parameter whose value completes a RedisLock key.
 */
package cc.mirifen.framework.common.utils.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface RedisLockParameter {
}
