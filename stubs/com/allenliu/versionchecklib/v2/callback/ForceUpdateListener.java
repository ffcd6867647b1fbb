// Stand-in for AllenVersionChecker (com.allenliu.versionchecklib, not served on Maven Central): only the members this app calls.
package com.allenliu.versionchecklib.v2.callback;

/** Set for a forced update: called when the user declines it. */
public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
