/*
 * Stand-in for the company framework's id generator (cc.mirifen.framework): ids unique across threads
 * and processes.
 */
package cc.mirifen.framework.common.utils.ids;

import java.util.UUID;

public class IDGenerate {

    public static String getUniqueIdStr() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
