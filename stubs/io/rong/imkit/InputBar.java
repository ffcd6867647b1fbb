// Stand-in for RongCloud IMKit 2.x (not served on Maven Central): only the members this app calls; no chat cloud behind it.
package io.rong.imkit;

public class InputBar {

    public enum Style {
        STYLE_SWITCH_CONTAINER
    }
}
