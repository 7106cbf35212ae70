package cc.mirifen.balance.entity.specialCard;

/**
 * Named by the generic types of the mapper and service only; no criteria are used.
 */
public class SpecialCardLogEntityExample {
}
