// Stand-in for AllenVersionChecker (com.allenliu.versionchecklib, not served on Maven Central): only the members this app calls.
package com.allenliu.versionchecklib.core.http;

public enum HttpRequestMethod {
    /**
     * Only GET here; the library's enum also has POST and POSTJSON.
     */
    GET
}
