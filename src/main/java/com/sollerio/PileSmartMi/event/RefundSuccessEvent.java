/*
 * Holds no state; the explicit no-argument constructor does no work.
 */
package com.sollerio.PileSmartMi.event;

public class RefundSuccessEvent {
    public RefundSuccessEvent() {
    }

}
