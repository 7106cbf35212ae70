package cc.mirifen.balance.entity.gift;

/**
 * Named by the generic types of the mapper and service only; no criteria are used.
 */
public class GiftCardBatchEntityExample {
}
