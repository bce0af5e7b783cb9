package com.ixvivel.mobile_xmxt.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookiesManager implements CookieJar {

    /**
     * Keyed by name, domain and path, so a new cookie replaces the one it renews and every other
     * cookie is kept, whichever url set it.
     */
    private HashMap<String, Cookie> cookieStore = new HashMap<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            cookieStore.put(cookie.name() + ";" + cookie.domain() + ";" + cookie.path(), cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        // Every stored cookie is consulted, then filtered per request below.
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : cookieStore.values()) {
            if (appliesTo(cookie, url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    /**
     * Secure cookies never go over plain http. Host-only cookies need an exact host match. Domain
     * cookies also match subdomains, so domain "b.c" matches host "a.b.c" but not "ab.c", because
     * of the leading dot.
     */
    private static boolean appliesTo(Cookie cookie, HttpUrl url) {
        if (cookie.secure() && !url.isHttps()) {
            return false;
        }
        String host = url.host();
        String domain = cookie.domain();
        if (host.equals(domain)) {
            return true;
        }
        return !cookie.hostOnly() && host.endsWith("." + domain);
    }
}
