/*
 * Field-free class; its explicit constructor takes no arguments and does nothing.
 */
package com.sollerio.PileSmartMi.event;

public class WithDrawSuccessEvent {
    public WithDrawSuccessEvent() {
    }

}
