/*
 * Holds no data; the only member is an empty no-argument constructor.
 */
package com.sollerio.PileSmartMi.event;

public class WeixinPaySucessEvent {


    public WeixinPaySucessEvent() {
    }

}
