/*
 * Carries three Android-specific address strings, one named for the API and two for socket
 * connections. The values are stored exactly as given, with no checks or defaults, so one that was
 * never set reads null.
 */
package org.ixtetia.livePlay.entity;

public class HostMainData {

    private String android_api;
    private String android_match_ws;
    private String android_ws;

    public String getAndroid_api() {
        return android_api;
    }

    public String getAndroid_match_ws() {
        return android_match_ws;
    }

    public String getAndroid_ws() {
        return android_ws;
    }

    public void setAndroid_api(String android_api) {
        this.android_api = android_api;
    }

    public void setAndroid_match_ws(String android_match_ws) {
        this.android_match_ws = android_match_ws;
    }

    public void setAndroid_ws(String android_ws) {
        this.android_ws = android_ws;
    }
}
