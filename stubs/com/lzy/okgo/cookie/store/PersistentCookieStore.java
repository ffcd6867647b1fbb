// Stand-in for OkGo 2.x (not served on Maven Central): only the members this app calls.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/** Keeps cookies per host and saves them in SharedPreferences, so they survive a restart. */
public class PersistentCookieStore implements CookieJar {

    private static final String PREFS = "okgo_cookie";
    private static final String SEPARATOR = "\n";

    private final Map<String, Map<String, Cookie>> cookies = new HashMap<>();
    private final SharedPreferences prefs;

    public PersistentCookieStore() {
        Context context = OkGo.getContext();
        // With no context, because OkGo.init was not called, this stub keeps cookies in memory
        // only, whereas OkGo 2.x's store fails at this point, since its getContext throws.
        prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs != null) {
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                HttpUrl url = HttpUrl.parse("http://" + entry.getKey() + "/");
                if (url == null || !(entry.getValue() instanceof String)) {
                    continue;
                }
                Map<String, Cookie> hostCookies = new LinkedHashMap<>();
                for (String line : ((String) entry.getValue()).split(SEPARATOR)) {
                    Cookie cookie = Cookie.parse(url, line);
                    if (cookie != null) {
                        hostCookies.put(cookie.name(), cookie);
                    }
                }
                cookies.put(entry.getKey(), hostCookies);
            }
        }
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies == null) {
            hostCookies = new LinkedHashMap<>();
            cookies.put(url.host(), hostCookies);
        }
        for (Cookie cookie : list) {
            hostCookies.put(cookie.name(), cookie);
        }
        save(url.host(), hostCookies);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies == null) {
            return result;
        }
        boolean removed = false;
        Iterator<Cookie> it = hostCookies.values().iterator();
        while (it.hasNext()) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                it.remove();
                removed = true;
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        if (removed) {
            save(url.host(), hostCookies);
        }
        return result;
    }

    private void save(String host, Map<String, Cookie> hostCookies) {
        if (prefs == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : hostCookies.values()) {
            if (!cookie.persistent()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(cookie.toString());
        }
        prefs.edit().putString(host, sb.toString()).apply();
    }
}
