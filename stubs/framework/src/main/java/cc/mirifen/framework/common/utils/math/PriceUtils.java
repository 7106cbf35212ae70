/*
 * Stand-in for the company framework's price helper (cc.mirifen.framework): amounts at scale 2.
 */
package cc.mirifen.framework.common.utils.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PriceUtils {

    public static BigDecimal format(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP);
    }

    /** The amount as text, e.g. 12.5 gives "12.50". */
    public static String parse(BigDecimal amount) {
        return format(amount).toPlainString();
    }
}
