/*
 * Accepted by TimeLineAdapter's constructor, which does not store it.
 */
package com.sollerio.PileSmartMi.view.timeline;

/**
 * Direction the timeline runs in.
 */
public enum Orientation {
    VERTICAL
}
