// Stand-in for AllenVersionChecker (com.allenliu.versionchecklib, not served on Maven Central): only the members this app calls.
package com.allenliu.versionchecklib.core.http;

import java.util.LinkedHashMap;

/** Parameters of the version request (sent in the query string of a GET). */
public class HttpParams extends LinkedHashMap<String, Object> {
}
