/*
 * Has no fields; its constructor is explicit and does nothing.
 */
package com.sollerio.PileSmartMi.event;

public class MaterialLogEvent {
    public MaterialLogEvent() {

    }
}
