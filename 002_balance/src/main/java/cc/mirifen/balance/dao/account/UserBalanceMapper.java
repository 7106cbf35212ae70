/*
 * Declares the MyBatis mapper for per-customer balance rows. Three increase calls and three
 * decrease calls, one each for store, free and gift, share a single parameter shape. Alongside
 * them, a set of calls reads old rows as untyped maps, writes old-to-new id links and old money
 * figures, and clears the table. Results from the old-data queries come back as column-name maps
 * rather than entities.
 */
package cc.mirifen.balance.dao.account;

import cc.mirifen.balance.entity.account.UserBalanceEntity;
import cc.mirifen.balance.entity.account.UserBalanceEntityExample;
import cc.mirifen.framework.core.baseclass.BaseDaoEx;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface UserBalanceMapper extends BaseDaoEx<UserBalanceEntity, String, UserBalanceEntityExample> {
    /**
     * The Java names money, now and balanceType are not what the mapped statement sees. MyBatis
     * binds them as increaseAmount, updateTime and increaseType, so the SQL must use those names.
     */
    void increaseStore(@Param("customerId") String customerId, @Param("increaseAmount") BigDecimal money,
                      @Param("operator") String operator, @Param("updateTime") Date now, @Param("increaseType") int balanceType);
    void increaseFree(@Param("customerId") String customerId, @Param("increaseAmount") BigDecimal money,
                      @Param("operator") String operator, @Param("updateTime") Date now, @Param("increaseType") int balanceType);
    void increaseGift(@Param("customerId") String customerId, @Param("increaseAmount") BigDecimal money,
                      @Param("operator") String operator, @Param("updateTime") Date now, @Param("increaseType") int balanceType);
    /**
     * Decrease calls bind the amount as decreaseAmount and the type as decreaseType. Swapping an
     * increase call for a decrease one therefore also changes the parameter names the statement
     * reads.
     */
    void decreaseStore(@Param("customerId") String customerId, @Param("decreaseAmount") BigDecimal money,
                      @Param("operator") String operator, @Param("updateTime") Date now, @Param("decreaseType") int balanceType);
    void decreaseFree(@Param("customerId") String customerId, @Param("decreaseAmount") BigDecimal money,
                      @Param("operator") String operator, @Param("updateTime") Date now, @Param("decreaseType") int balanceType);
    void decreaseGift(@Param("customerId") String customerId, @Param("decreaseAmount") BigDecimal money,
                      @Param("operator") String operator, @Param("updateTime") Date now, @Param("decreaseType") int balanceType);

    /**
     * truncate takes no arguments and returns void, so the caller learns nothing from the return
     * about what was removed.
     */
    void truncate();
    /**
     * Old-data reads return each row as a Map keyed by column name, with values typed only as
     * Object, so callers must cast each value they read. Here the int from is the only input.
     */
    List<Map<String, Object>> findOldBalanceDetail(@Param("from") int from);
    void updateOldBalanceDetail(@Param("oldId") int oldId, @Param("newId") String newId);

    /**
     * The amounts are BigDecimal and the state is a primitive int, so state cannot be passed as
     * null while the two money values can.
     */
    void updateOldBalanceDetailMoney(@Param("orderMainNo") String orderMainNo, @Param("cancleMoney") BigDecimal cancleMoney,
                                     @Param("refundMoney") BigDecimal refundMoney, @Param("state") int state);
    List<Map<String, Object>> findOldBalanceDetailRele(@Param("from") int from);

    List<Map<String, Object>> findOldBalance();

    List<Map<String, Object>> findOldBalanceDetailIncrement();
    List<Map<String, Object>> findOldBalanceDetailReleIncrement();

    List<Map<String, Object>> findNeedAdd();
    List<Map<String, Object>> findNeedMinus();
}
