package cc.mirifen.balance.entity.account;

/**
 * Named by the generic types of the mapper and service only; no criteria are used.
 */
public class UserBalanceDetailReleEntityExample {
}
