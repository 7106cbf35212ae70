/*
 * Exposes /sumDaily/find, which returns whatever SumDailyInterface.find yields for the given page
 * form.
 */
package cc.mirifen.balance.controller;

import cc.mirifen.balance.iservice.statistics.SumDailyInterface;
import cc.mirifen.framework.common.utils.page.PageForm;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sumDaily")
public class SumDailyController {

    @Autowired
    SumDailyInterface sumDailyInterface;

    @RequestMapping("/find")
    public BaseJsonVo find(PageForm pageForm){
        // The service returns a raw result that is wrapped in a success BaseJsonVo here, so even a
        // null result is reported as success.
        return BaseJsonVo.success(sumDailyInterface.find(pageForm));
    }
}
