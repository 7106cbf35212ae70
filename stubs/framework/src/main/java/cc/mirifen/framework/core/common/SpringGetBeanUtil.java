/*
 * Stand-in for the company framework's bean lookup (cc.mirifen.framework): beans of the running context.
 */
package cc.mirifen.framework.core.common;

import cc.mirifen.framework.core.database.util.SpringContextUtil;

public class SpringGetBeanUtil {

    public static <T> T getBean(Class<T> type) {
        return SpringContextUtil.getBean(type);
    }
}
