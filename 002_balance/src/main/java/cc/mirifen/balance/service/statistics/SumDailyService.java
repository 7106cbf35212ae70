/*
 * Serves paged daily summary rows: find starts a PageHelper page from the form's current page and
 * size, runs the mapper's getList with a null filter, and returns the page metadata together with
 * those rows.
 */
package cc.mirifen.balance.service.statistics;

import cc.mirifen.balance.dao.statistics.SumDailyMapper;
import cc.mirifen.balance.entity.statistics.SumDailyEntity;
import cc.mirifen.balance.iservice.statistics.SumDailyInterface;
import cc.mirifen.framework.common.utils.page.PageForm;
import cc.mirifen.framework.core.baseclass.BaseService;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SumDailyService extends BaseService<SumDailyEntity, Integer> implements SumDailyInterface {

    @Resource
    private SumDailyMapper sumDailyMapper;

    @Override
    public PageInfo find(PageForm pageForm) {
        // PageHelper pages the next MyBatis query on this thread, so getList must run directly
        // after startPage.
        Page<Map> page = PageHelper.startPage(pageForm.getCurrentPage(), pageForm.getPageSize());
        List<SumDailyEntity> sumDailyEntities =  sumDailyMapper.getList(null);
        PageInfo pg = page.toPageInfo();
        // The fetched entities are placed into the PageInfo next to the totals that the paged
        // query filled in.
        pg.setList(sumDailyEntities);
        return  pg;
    }
}
