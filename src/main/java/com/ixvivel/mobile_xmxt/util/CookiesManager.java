package com.ixvivel.mobile_xmxt.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookiesManager implements CookieJar {

    private HttpUrl url;

    /**
     * Each save replaces the whole list stored for that url; nothing is merged.
     */
    private HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.put(url, cookies);
        this.url = url;
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // Only the list from the most recent saveFromResponse is consulted, then filtered per
        // request below.
        List<Cookie> cookies = cookieStore.get(this.url);
        List<Cookie> result = new ArrayList<>();
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (appliesTo(cookie, url)) {
                    result.add(cookie);
                }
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
