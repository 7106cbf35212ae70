/*
 * Generic service that wraps a BaseDaoEx with Redis read-through caching. Reads build a key from
 * the subclass name, a per-method tag and either the key or the argument's hashCode. On a miss
 * they query the DAO and store non-empty or positive results with expiry argument 600 (60 * 10).
 * For list and single results they also record the cache key in a set per row primary key. Writes
 * first run removeCache, which deletes that key's entries and every key in its set, then call the
 * DAO.
 */
package cc.mirifen.balance.service;

import cc.mirifen.balance.iservice.BaseInterface;
import cc.mirifen.framework.common.utils.cache.RedisCacheUtil;
import cc.mirifen.framework.core.baseclass.BaseDaoEx;
import cc.mirifen.framework.core.database.util.SpringContextUtil;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 带 Redis 缓存的通用服务基类，写操作前清除对应主键的缓存
 */
public abstract class BaseService<T, PK extends Serializable, Example> implements BaseInterface<T, PK, Example> {

    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    protected BaseDaoEx<T, PK, Example> baseDao;

    @Autowired
    protected RedisCacheUtil redisCacheUtil;
    /**
     * Prefixes use the runtime class name, so each subclass gets its own namespace; e.g.
     * selectByPrimaryKey("42") in a subclass a.b.FooService uses key a.b.FooService_select_42.
     */
    private String cachselectByPrimaryKey = this.getClass().getName()+"_select_";

    private String cachgetList = this.getClass().getName()+"_getlist_";
    private String cachsingle=this.getClass().getName()+"_single_";
    private String cachexists=this.getClass().getName()+"_exists_";
    private String cachexistsEntity=this.getClass().getName()+"_existsEntity_";
    private String cachgetSelectExample=this.getClass().getName()+"_SelectExample_";
    private String cachgetCountExample=this.getClass().getName()+"_CountExample_";
    /**
     * Reverse-index prefix: cachPrimaryKey2 plus a primary key names a Redis set of the list and
     * single cache keys whose results contain that row; removeCache reads it.
     */
    private String cachPrimaryKey2=this.getClass().getName()+"_PK2_";
    /**
     * Passes the argument, cast to Class, to SpringContextUtil.getBean and casts the bean back to
     * this method's own T, which shadows the class's T.
     */
    protected <T> T getService(T t){
        return (T) SpringContextUtil.getBean((Class) t);
    }

    /**
     * removeCache returns true on every path in this class, so the DAO call runs after
     * invalidation; an override returning false would make the write return 0 without touching the
     * DAO.
     */
    public int deleteByPrimaryKey(PK key) {
        if(removeCache(key))
            return baseDao.deleteByPrimaryKey(key);
        return 0;
    }

    /**
     * The record's key comes from getPrimaryKey; when that is null, as for a record with no key
     * yet, removeCache clears nothing and the insert proceeds.
     */
    public int insert(T record) {
        if(removeCache(record))
            return baseDao.insert(record);
        return 0;
    }

    public int insertSelective(T record) {
        if(removeCache(record))
            return baseDao.insertSelective(record);
        return 0;
    }

    public int updateByPrimaryKeySelective(T record) {
        if(removeCache(record))
            return baseDao.updateByPrimaryKeySelective(record);
        return 0;
    }

    public int updateByPrimaryKey(T record) {
        if(removeCache(record))
            return baseDao.updateByPrimaryKey(record);
        return 0;
    }

    public int batchInsert(List<T> recordList) {
        // A null or empty list returns 0 without calling the DAO; otherwise each record's cache is
        // cleared before the single batch call.
        if(recordList == null||recordList.size()==0) return 0;
        for(T record: recordList){
            if(!removeCache(record)) return 0;

        }
        return baseDao.batchInsert(recordList);
    }

    public int batchUpdate(List<T> recordList) {
        if(recordList == null||recordList.size()==0) return 0;
        for(T record: recordList){
            if(!removeCache(record)) return 0;
        }
        return baseDao.batchUpdate(recordList);
    }

    public int batchDelete(PK[] ids) {
        if(ids == null||ids.length==0) return 0;
        for(PK record: ids){
            if(!removeCache(record)) return 0;
        }
        return baseDao.batchDelete(ids);
    }

    /**
     * A null row is not cached, so a missing key queries the DAO on each call; a found row stays
     * until expiry or until a write to that key runs removeCache.
     */
    public T selectByPrimaryKey(PK key) {
        Object object=redisCacheUtil.get(cachselectByPrimaryKey+key);
        if(object!=null)
            return (T) object;
        T t=baseDao.selectByPrimaryKey(key);
        if(t!=null)
            redisCacheUtil.set(cachselectByPrimaryKey+key,t, 60 * 10);
        return t;
    }

    public List<T> getList(T t) {
        String key=cachgetList+t.hashCode();
        Object obj=redisCacheUtil.get(key);
        if(obj!=null)
            return (List<T>)obj;
        List<T> result=baseDao.getList(t);
        // Null or empty results are not cached; a list of 101 or more rows is returned without
        // being cached or indexed.
        if(result!=null&&result.size()>0){
            if(result.size()>100) return result;
            redisCacheUtil.set(key,result,60 * 10);
            // Each row's primary key gets this list key added to its set, so a later write to any
            // one row evicts the whole cached list.
            for(T rs:result){
                PK pk=this.getPrimaryKey(rs);
                redisCacheUtil.setCacheSet(cachPrimaryKey2+pk,key);
            }
        }
        return result;
    }

    /**
     * Same flow as getList, keyed by the Example's hashCode instead of a filter entity's.
     */
    public List<T> selectByExample( Example example){
        String key=cachgetSelectExample+example.hashCode();
        Object obj=redisCacheUtil.get(key);
        if(obj!=null)
            return (List<T>)obj;
        List<T> result=baseDao.selectByExample(example);
        if(result!=null&&result.size()>0){
            if(result.size()>100) return result;
            redisCacheUtil.set(key,result,60 * 10);
            for(T rs:result){
                PK pk=this.getPrimaryKey(rs);
                redisCacheUtil.setCacheSet(cachPrimaryKey2+pk,key);
            }
        }
        return result;
    }

    /**
     * Counts and existsByEntity go straight to the DAO; no cache is read or written.
     */
    @Override
    public int countByExample(Example example) {
        return baseDao.countByExample(example);
    }

    public int existsByEntity(T record){
        return baseDao.existsByEntity(record);
    }

    /**
     * Only positive results are cached, so a key with no row is checked against the DAO on each
     * call; removeCache clears the cached entry on writes.
     */
    public  int exists(PK key){
        Object object=redisCacheUtil.get(cachexists+key);
        if(object!=null)
            return (int) object;
        Integer result=baseDao.exists(key);
        if(result>0)
            redisCacheUtil.set(cachexists+key,result,60 * 10);
        return result;
    }

    /**
     * Keyed by the probe entity's hashCode; the found row's primary key indexes this key, so a
     * write to that row evicts it.
     */
    public T getSingle(T t) {
        Object object=redisCacheUtil.get(cachsingle+t.hashCode());
        if(object!=null)
            return (T) object;
        T result=baseDao.getSingle(t);
        if(result!=null){
            redisCacheUtil.set(cachsingle+t.hashCode(),result,60 * 10);
            PK pk=this.getPrimaryKey(result);
            redisCacheUtil.setCacheSet(cachPrimaryKey2+pk,cachsingle+t.hashCode());
        }

        return result;
    }

    /**
     * A null key clears nothing. Otherwise it removes the select and exists entries, each key in
     * the row's reverse-index set, and then the set itself. Redis errors are printed and
     * swallowed, so the caller still gets true and goes on with the write.
     */
    protected boolean removeCache(PK pk){
        if(pk==null)
            return true;
        try{
            redisCacheUtil.remove(cachselectByPrimaryKey+pk);
            redisCacheUtil.remove(cachexists+pk);
            Set<String> set=redisCacheUtil.getCacheSet(cachPrimaryKey2+pk);
            if(set!=null&&set.size()>0){
                for(String str:set)
                    redisCacheUtil.remove(str);
                redisCacheUtil.remove(cachPrimaryKey2+pk);
            }
        }catch (Exception e){ e.printStackTrace(); }
        return true;
    }

    /**
     * Relies on getPrimaryKey, which yields null on failure; the null-key branch then skips
     * invalidation.
     */
    protected boolean removeCache(T t){
        return removeCache(getPrimaryKey(t));
    }

    /**使用反射获取主键*/
    private PK getPrimaryKey(T t){
        // Any reflection failure, such as the entity lacking a public no-argument
        // accessPrimaryKeyValue, is printed and leaves id null.
        PK id=null;
        try{//调用实体的 accessPrimaryKeyValue 方法取得主键值
            Method getMethod = t.getClass().getMethod("accessPrimaryKeyValue", null);
            id = (PK)getMethod.invoke(t, null);
        }catch (Exception e){
            e.printStackTrace();
        }
        return id;
    }
}
