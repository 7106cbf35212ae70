/*
 * Exposes a GET endpoint that changes how this instance looks in Eureka: "down" shuts the Eureka
 * client down, and any other value becomes the instance status.
 */
package cc.mirifen.balance.config;

import com.netflix.appinfo.ApplicationInfoManager;
import com.netflix.appinfo.InstanceInfo;
import com.netflix.discovery.EurekaClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class EurekaStatusConfig {
    @Autowired
    private ApplicationInfoManager applicationInfoManager;

    @Autowired
    private EurekaClient client;

    @GetMapping("eurekaChangeStatus")
    public String change(String status) {
        if(status==null || status.isEmpty())
        {
            return "请输入状态,支持：down，up";
        }
        // Matching is case-insensitive, so "Down" also shuts down; the reply echoes the status as
        // typed.
        if("down".equals(status.toLowerCase()))
        {
            client.shutdown();
        }else{
            // toEnum yields UNKNOWN for unrecognised names rather than throwing, so "up" sets UP
            // but "foo" sets UNKNOWN.
            InstanceInfo.InstanceStatus instanceStatus = InstanceInfo.InstanceStatus.toEnum(status.toUpperCase());
            applicationInfoManager.getInfo().setStatus(instanceStatus);
        }
        return "服务已经"+status+"!";
    }
}
