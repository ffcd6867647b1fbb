/*
 * Carries one public int, type, which stays 0 unless the sender sets it.
 */
package com.sollerio.PileSmartMi.event;

public class ClickForgetGPwdEvent {
    public int type;
}
