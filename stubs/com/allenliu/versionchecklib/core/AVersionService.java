// Stand-in for AllenVersionChecker (com.allenliu.versionchecklib, not served on Maven Central): only the members this app calls.
package com.allenliu.versionchecklib.core;

import android.app.Service;

/**
 * Base of a version-check service: the subclass reads the server's reply in onResponses and may
 * show the update dialog with showVersionDialog.
 */
public abstract class AVersionService extends Service {

    /**
     * Never called here, unlike the library's service, which fetches the check URL and then calls
     * this.
     */
    public abstract void onResponses(AVersionService service, String response);

    public void showVersionDialog(String downloadUrl, String title, String updateMsg) {
        VersionDialog.show(this, title, updateMsg, downloadUrl, false, null);
    }
}
