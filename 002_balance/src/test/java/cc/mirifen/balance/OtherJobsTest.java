/*
 * Checks two endpoints of the running service: the paged sum_daily listing, which must come back
 * newest day first, and the endpoint that sets this instance's Eureka status. The listing test
 * plants two rows on days past every stored one, so they must head page one. The status test reads
 * the status back from ApplicationInfoManager after each call and sets it back to UP at the end.
 */
package cc.mirifen.balance;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.netflix.appinfo.ApplicationInfoManager;
import com.netflix.appinfo.InstanceInfo.InstanceStatus;

/**
 * The daily sums and the Eureka status switch of this instance.
 */
public class OtherJobsTest extends ServiceTestBase {

    /**
     * One day in milliseconds, used to put the two planted rows a day apart.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * Holds the info the Eureka client keeps for this instance; the status test reads the status
     * from it and resets it.
     */
    @Autowired
    private ApplicationInfoManager applicationInfoManager;

    /** A sum_daily row of that day; answers its id. */
    private int sumDaily(Timestamp day, String total) {
        jdbc.update("insert into sum_daily (s_time, sum_total, sum_store, sum_gift, sum_free, sum_special)"
                + " values (?, ?, 0, 0, 0, 0)", day, new BigDecimal(total));
        // Reads the id back by s_time, so the day must be unique in sum_daily, which the test
        // ensures by picking days past the newest one.
        return jdbc.queryForObject("select id from sum_daily where s_time = ?", Integer.class, day);
    }

    @Test
    public void sumDailyFindPagesTheDaysNewestFirst() {
        Timestamp latest = jdbc.queryForObject("select max(s_time) from sum_daily", Timestamp.class);
        // Takes the later of the newest stored day and the start of year 3000, so both new rows
        // sort above every row already there; on an empty table latest is null and the rows land
        // one and two days after that start.
        long after = Math.max(latest == null ? 0 : latest.getTime(), Timestamp.valueOf("3000-01-01 00:00:00").getTime());
        Random random = new Random();
        // The fractions differ (.25 against .75), so a swapped order shows in the sums as well as
        // in the ids.
        String olderTotal = random.nextInt(100000) + ".25";
        String newerTotal = random.nextInt(100000) + ".75";
        int older = sumDaily(new Timestamp(after + DAY), olderTotal);
        int newer = sumDaily(new Timestamp(after + 2 * DAY), newerTotal);

        Map<String, Object> page = ok("/sumDaily/find", "currentPage", "1", "pageSize", "2");
        List<Map<String, Object>> list = (List) page.get("list");
        assertEquals(Arrays.asList(newer, older), list.stream().map(d -> d.get("id")).collect(Collectors.toList()));
        assertMoney(newerTotal, list.get(0).get("sumTotal"));
        assertMoney(olderTotal, list.get(1).get("sumTotal"));
        // total counts every row of the table, not just those on the page.
        assertEquals(count("select count(*) from sum_daily"), ((Number) page.get("total")).intValue());

        // Page two of size one holds the second newest day overall, which is the older planted
        // row.
        list = (List) ((Map) ok("/sumDaily/find", "currentPage", "2", "pageSize", "1")).get("list");
        assertEquals(1, list.size());
        assertEquals(older, list.get(0).get("id"));
    }

    @Test
    public void eurekaChangeStatusSetsTheStatusOfThisInstance() {
        // The finally block puts the status back to UP even when an assertion fails, so later
        // tests run against an instance in service.
        try {
            assertEquals("服务已经OUT_OF_SERVICE!", rest.getForObject("/eurekaChangeStatus?status=OUT_OF_SERVICE", String.class));
            assertEquals(InstanceStatus.OUT_OF_SERVICE, applicationInfoManager.getInfo().getStatus());
            // The lower-case "up" is accepted, and the status read back is UP.
            assertEquals("服务已经up!", rest.getForObject("/eurekaChangeStatus?status=up", String.class));
            assertEquals(InstanceStatus.UP, applicationInfoManager.getInfo().getStatus());

            // An empty or missing status gets the same prompt and leaves the status as it was,
            // which the next check confirms.
            assertEquals("请输入状态,支持：down，up", rest.getForObject("/eurekaChangeStatus?status=", String.class));
            assertEquals("请输入状态,支持：down，up", rest.getForObject("/eurekaChangeStatus", String.class));
            assertEquals(InstanceStatus.UP, applicationInfoManager.getInfo().getStatus());
        } finally {
            applicationInfoManager.getInfo().setStatus(InstanceStatus.UP);
        }
    }
}
