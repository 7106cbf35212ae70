package cc.mirifen.balance.iservice.account;

import cc.mirifen.balance.entity.account.UserBalanceDetailReleEntity;
import cc.mirifen.balance.entity.account.UserBalanceDetailReleEntityExample;
import cc.mirifen.balance.iservice.BaseInterface;

import java.util.List;

public interface UserBalanceDetailReleInterface extends BaseInterface<UserBalanceDetailReleEntity,String, UserBalanceDetailReleEntityExample> {

    /**
     * Takes the expend detail's id, not the primary key of the relation rows.
     */
    List<UserBalanceDetailReleEntity> getUnRefundedList(String expendDetailId);
}
