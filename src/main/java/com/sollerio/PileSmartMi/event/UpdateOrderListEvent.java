/*
 * No fields, and an empty constructor; its instances carry no payload.
 */
package com.sollerio.PileSmartMi.event;

/**
 * 更新订单
 */
public class UpdateOrderListEvent {

    public UpdateOrderListEvent() {
    }

}
