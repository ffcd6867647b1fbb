/*
 * Turns a list of dots into a string of their ids, one digit per dot, for storing or comparing
 * patterns.
 */
package com.sollerio.PileSmartMi.view.lockview.utils;

import com.sollerio.PileSmartMi.view.lockview.PatternLockView;

import java.util.List;

public class PatternLockUtils {

    /**
     * The pattern as the indexes (row * 3 + column) of its dots, e.g. "0124".
     */
    public static String patternToString(PatternLockView patternLockView, List<PatternLockView.Dot> pattern) {
        if (pattern == null) {
            // A null pattern gives an empty string, and an empty list does too.
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            // Each id is one digit from 0 to 8; the dots (2,0), (1,1), (0,2) give "642".
            builder.append(dot.getId());
        }
        return builder.toString();
    }
}
