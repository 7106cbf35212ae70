/*
 * Stand-in for the company framework's generic mapper with Example criteria (cc.mirifen.framework).
 */
package cc.mirifen.framework.core.baseclass;

import java.io.Serializable;
import java.util.List;

public interface BaseDaoEx<T, PK extends Serializable, Example> extends BaseDao<T, PK> {

    int countByExample(Example example);

    List<T> selectByExample(Example example);
}
