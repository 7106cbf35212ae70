/*
 * Stand-in for the company framework's date helper (cc.mirifen.framework).
 */
package cc.mirifen.framework.common.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static Date now() {
        return new Date();
    }

    /** Reads "yyyy-MM-dd HH:mm:ss". */
    public static Date getDateFromString(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
