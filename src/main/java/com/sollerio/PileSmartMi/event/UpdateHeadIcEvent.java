/*
 * Field-free class whose only member is an empty no-argument constructor.
 */
package com.sollerio.PileSmartMi.event;

public class UpdateHeadIcEvent {
    public UpdateHeadIcEvent() {

    }
}
