/*
 * Declares the balance application class with a static main entry point.
 */
package cc.mirifen.balance;

public class BalanceApiApplication {
    public static void main(String[] args) {
    }
}
