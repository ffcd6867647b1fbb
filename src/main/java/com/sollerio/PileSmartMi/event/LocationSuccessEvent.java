/*
 * Data-free class with just an explicit no-argument constructor; no fields.
 */
package com.sollerio.PileSmartMi.event;

public class LocationSuccessEvent {


    public LocationSuccessEvent() {
    }

}
