// Stand-in for OkGo 2.x (not served on Maven Central): only the members this app calls.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** No app-side cache: plain network requests. */
    DEFAULT
}
