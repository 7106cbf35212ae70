/*
 * Stand-in for the company framework's service base (cc.mirifen.framework); the service calls none
 * of its members.
 */
package cc.mirifen.framework.core.baseclass;

import java.io.Serializable;

public abstract class BaseService<T, PK extends Serializable> implements BaseInterface<T, PK> {
}
