/*
 * Empty class with only a no-argument constructor; instances carry no data.
 */
package com.sollerio.PileSmartMi.event;

public class AddCardSuccessEvent {


    public AddCardSuccessEvent() {
    }

}
