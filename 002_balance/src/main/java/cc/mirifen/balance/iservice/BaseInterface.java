/*
 * Generic data-access contract over an entity type T, a serializable primary key PK and a
 * query-criteria type Example. Most service interfaces here extend it, and BaseService implements
 * it with Redis caching around a DAO.
 */
package cc.mirifen.balance.iservice;

import java.io.Serializable;
import java.util.List;

public interface BaseInterface<T,PK extends Serializable,Example> {
	public int deleteByPrimaryKey(PK key) ;
	
    public int insert(T record) ;
    
    public int insertSelective(T record) ;
    
    public T selectByPrimaryKey(PK key);
    public List<T> getList(T record);
   
    public int updateByPrimaryKeySelective(T record) ;
    
    public int updateByPrimaryKey(T record) ;
    
    public int existsByEntity(T record) ;
    
    public int exists(PK key);
    public T getSingle(T record) ;
    public int batchInsert(List<T> recordList);
    public int batchUpdate(List<T> recordList) ;
    public int batchDelete(PK[] ids) ;

    int countByExample(Example example);

    List<T> selectByExample(Example example);
}
