/*
 * TimeLineAdapter checks only for COMPLETED, so any other status, null included, gets the grey
 * marker.
 */
package com.sollerio.PileSmartMi.view.timeline;

/**
 * State of a timeline entry; it sets the colour of the entry's marker.
 */
public enum OrderStatus {
    INACTIVE, COMPLETED
}
