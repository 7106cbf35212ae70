/*
 * Declares the MyBatis mapper for storage cards. It adds entity-driven queries, a state update, an
 * old-data read returned as column maps and a table clear to the inherited operations.
 */
package cc.mirifen.balance.dao.storage;

import cc.mirifen.balance.entity.storage.StorageCardEntity;
import cc.mirifen.balance.entity.storage.StorageCardEntityExample;
import cc.mirifen.framework.core.baseclass.BaseDaoEx;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface StorageCardMapper extends BaseDaoEx<StorageCardEntity, String, StorageCardEntityExample> {

	public List<StorageCardEntity> queryStorageCardInfoList(StorageCardEntity storageCard);

	int updateStorageCardState(StorageCardEntity storageCard);

	/**
	 * Both validation queries take the whole entity as their parameter and return a list, so a
	 * query that matches nothing gives an empty list rather than null.
	 */
	List<StorageCardEntity> validationStorageInfo(StorageCardEntity storageCard);

	List<StorageCardEntity> validationStorageCashInfo(StorageCardEntity storageCard);

	List<Map<String, Object>> findOldData();

	void truncate();
}
