/*
 * Daily summary service built on the framework's two-parameter BaseInterface, not the balance one,
 * plus a paged find taking a PageForm.
 */
package cc.mirifen.balance.iservice.statistics;

import cc.mirifen.balance.entity.statistics.SumDailyEntity;
import cc.mirifen.framework.common.utils.page.PageForm;
import cc.mirifen.framework.core.baseclass.BaseInterface;

import com.github.pagehelper.PageInfo;

public interface SumDailyInterface extends BaseInterface<SumDailyEntity, Integer> {

    PageInfo find(PageForm page);
}
