/*
 * Declares no fields, only an empty constructor; instances carry nothing.
 */
package com.sollerio.PileSmartMi.event;

/**
 * 更新订单
 */
public class OkOrderEvent {

    public OkOrderEvent() {
    }

}
