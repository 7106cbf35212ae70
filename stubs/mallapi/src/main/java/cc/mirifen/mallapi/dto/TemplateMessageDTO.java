/*
 * Stand-in for the mall's template message DTO (cc.mirifen.mallapi), which no registry serves.
 */
package cc.mirifen.mallapi.dto;

import java.io.Serializable;
import java.util.Map;

public class TemplateMessageDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String actionId;
    private String customerId;
    private Map<String, String> params;

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
