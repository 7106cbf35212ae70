/*
 * Stand-in for the company framework's service contract (cc.mirifen.framework); the service calls
 * none of its members.
 */
package cc.mirifen.framework.core.baseclass;

import java.io.Serializable;

public interface BaseInterface<T, PK extends Serializable> {
}
