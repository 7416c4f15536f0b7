// Stand-in for Cling UPnP (org.fourthline.cling.model.message.UpnpResponse; not served): a status code
// and message.
package org.fourthline.cling.model.message;

public class UpnpResponse {
    public static final int SERVICE_UNAVAILABLE = 503;
    private final int statusCode;
    private final String statusMessage;

    public UpnpResponse(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }
}
