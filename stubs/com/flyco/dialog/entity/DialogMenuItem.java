// Stand-in for FlycoDialog (not served on Maven Central): only the members this app calls.
package com.flyco.dialog.entity;

/** One entry of an ActionSheetDialog: its text and an optional icon (0 for none). */
public class DialogMenuItem {
    public String operName;
    public int resId;

    public DialogMenuItem(String operName, int resId) {
        this.operName = operName;
        this.resId = resId;
    }
}
