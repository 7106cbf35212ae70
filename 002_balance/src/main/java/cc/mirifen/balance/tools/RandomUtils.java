/*
 * Builds a string of n decimal digits, each drawn from one shared SecureRandom, keeping leading
 * zeros; an n of 0 yields an empty string.
 */
package cc.mirifen.balance.tools;

import java.security.SecureRandom;

/**
 * 随机数工具
 */
public class RandomUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * n 位随机数字
     */
    public static String generateNumber(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
