package cc.mirifen.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * The service as it runs: BalanceServiceApplication on a random port, on the MariaDB, Redis and mall
 * stand-in that scripts/deps.sh starts, called over HTTP with form parameters.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = BalanceServiceApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ServiceTestBase {

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected JdbcTemplate jdbc;

    @Autowired
    protected StringRedisTemplate redis;

    /** A name no earlier run has used. */
    protected static String unique(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    /** Posts the form (name, value, name, value, ...) and answers the JSON body. */
    protected Map<String, Object> post(String path, Object... params) {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        for (int i = 0; i < params.length; i += 2) {
            form.add((String) params[i], params[i + 1]);
        }
        return rest.postForObject(path, form, Map.class);
    }

    /** The value of a successful answer. */
    protected <T> T ok(String path, Object... params) {
        Map<String, Object> answer = post(path, params);
        assertEquals(String.valueOf(answer), Boolean.TRUE, answer.get("success"));
        return (T) answer.get("value");
    }

    /** The message of a refusal: an error answer, or the error of an exception that ended the call. */
    protected String refused(String path, Object... params) {
        Map<String, Object> answer = post(path, params);
        assertNotEquals(String.valueOf(answer), Boolean.TRUE, answer.get("success"));
        return String.valueOf(answer.get("message"));
    }

    /** The number the count query answers. */
    protected int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    protected static BigDecimal money(Object amount) {
        return new BigDecimal(String.valueOf(amount));
    }

    protected static void assertMoney(String expected, Object actual) {
        assertEquals("expected " + expected + " but was " + actual, 0, new BigDecimal(expected).compareTo(money(actual)));
    }

    /** The account row: usable total, store, free, gift. */
    protected BigDecimal[] account(String customerId) {
        return jdbc.queryForObject("select usable_total_balance, usable_store_balance, usable_free_balance, usable_gift_balance"
                + " from user_balance where customer_id = ?", (rs, i) -> new BigDecimal[]{rs.getBigDecimal(1),
                rs.getBigDecimal(2), rs.getBigDecimal(3), rs.getBigDecimal(4)}, customerId);
    }

    protected void assertAccount(String customerId, String total, String store, String free, String gift) {
        BigDecimal[] row = account(customerId);
        assertMoney(total, row[0]);
        assertMoney(store, row[1]);
        assertMoney(free, row[2]);
        assertMoney(gift, row[3]);
    }

    /** A storage card in effect, bound to a new product; answers the product id. */
    protected String storageProduct(String giftCash, String freeCash) {
        String proId = unique("pro");
        jdbc.update("insert into storage_card (id, gift_title, gift_cash, free_cash, gift_state, pro_id, pro_name, create_time)"
                + " values (?, ?, ?, ?, 1, ?, 'product', now())", unique("sc"), unique("title"), new BigDecimal(giftCash),
                new BigDecimal(freeCash), proId);
        return proId;
    }

    /** Charges the customer from a new storage card; answers the charge's order number. */
    protected String charged(String customerId, String store, String free) {
        String orderMainNo = unique("charge");
        ok("/api/charge", "customerId", customerId, "orderMainNo", orderMainNo, "productId", storageProduct(store, free));
        return orderMainNo;
    }

    /** The notices the mall stand-in recorded for the customer. */
    protected List<String> notices(String customerId) throws IOException {
        String file = System.getenv().getOrDefault("MALL_NOTICES", "/tmp/balance-mall-notices.jsonl");
        return Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8).stream()
                .filter(line -> line.contains("\"customerId\":\"" + customerId + "\"")).collect(Collectors.toList());
    }
}
