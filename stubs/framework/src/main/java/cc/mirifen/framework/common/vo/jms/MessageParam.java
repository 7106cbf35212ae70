/*
 * Stand-in for the company framework's queue message (cc.mirifen.framework): a key and a body.
 */
package cc.mirifen.framework.common.vo.jms;

import java.io.Serializable;

public class MessageParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private Object body;

    public MessageParam(String key, Object body) {
        this.key = key;
        this.body = body;
    }

    public String getKey() {
        return key;
    }

    public Object getBody() {
        return body;
    }
}
