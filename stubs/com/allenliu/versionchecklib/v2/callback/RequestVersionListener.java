// Stand-in for AllenVersionChecker (com.allenliu.versionchecklib, not served on Maven Central): only the members this app calls.
package com.allenliu.versionchecklib.v2.callback;

import com.allenliu.versionchecklib.v2.builder.UIData;

/** Gets the body of the version request on the main thread; a returned UIData shows the update dialog. */
public interface RequestVersionListener {
    UIData onRequestVersionSuccess(String result);

    void onRequestVersionFailure(String message);
}
