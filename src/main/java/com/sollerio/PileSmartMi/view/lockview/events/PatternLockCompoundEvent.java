/*
 * Carries one pattern change from PatternLockView to its listeners: a type constant and the dot
 * list at that moment. The view builds a fresh copy of its list for every event.
 */
package com.sollerio.PileSmartMi.view.lockview.events;

import com.sollerio.PileSmartMi.view.lockview.PatternLockView;

import java.util.List;

/**
 * A change of the pattern being drawn: 0 started, 1 progress (a dot was added), 2 complete
 * (finger lifted), 3 cleared. getPattern() holds the dots drawn so far.
 */
public class PatternLockCompoundEvent {

    /**
     * Listeners compare getEventType() against these constants with ==.
     */
    public static final int EVENT_PATTERN_STARTED = 0;
    public static final int EVENT_PATTERN_PROGRESS = 1;
    public static final int EVENT_PATTERN_COMPLETE = 2;
    public static final int EVENT_PATTERN_CLEARED = 3;

    private final int eventType;
    private final List<PatternLockView.Dot> pattern;

    public PatternLockCompoundEvent(int eventType, List<PatternLockView.Dot> pattern) {
        this.eventType = eventType;
        // The list is stored as given; only the view's copy for each event keeps it from changing
        // later.
        this.pattern = pattern;
    }

    public int getEventType() {
        return eventType;
    }

    public List<PatternLockView.Dot> getPattern() {
        return pattern;
    }
}
