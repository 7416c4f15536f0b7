/*
 * Keeps OkHttp cookies in memory only, keyed by host name: each response's cookies replace
 * whatever list that host had, and a request to an unseen host gets a fresh empty list.
 */
package app.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public final class MemoryCookieJar implements CookieJar {

    public final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = this.cookieStore.get(url.host());
        return cookies == null ? (List)(new ArrayList()) : cookies;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        try{
            cookieStore.put(url.host(), cookies);
        }catch (Exception e){

        }
    }
}
