/*
 * Stand-in for the company framework's queue tags (cc.mirifen.framework): only the tag the service sends.
 */
package cc.mirifen.framework.common.enums.jms;

public enum MessageQueueTagEnum {
    finishTaskCharge
}
