/*
 * Stand-in for the company framework's generic mapper (cc.mirifen.framework): the statements that the
 * services call; each mapper's XML holds the SQL.
 */
package cc.mirifen.framework.core.baseclass;

import java.io.Serializable;
import java.util.List;

public interface BaseDao<T, PK extends Serializable> {

    int deleteByPrimaryKey(PK key);

    int insert(T record);

    int insertSelective(T record);

    T selectByPrimaryKey(PK key);

    List<T> getList(T record);

    int updateByPrimaryKeySelective(T record);

    int updateByPrimaryKey(T record);

    int existsByEntity(T record);

    Integer exists(PK key);

    T getSingle(T record);

    int batchInsert(List<T> recordList);

    int batchUpdate(List<T> recordList);

    int batchDelete(PK[] ids);
}
