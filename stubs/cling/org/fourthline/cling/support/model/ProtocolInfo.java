// Stand-in for Cling UPnP (org.fourthline.cling.support.model.ProtocolInfo; not served): the four parts
// of a resource's protocol info.
package org.fourthline.cling.support.model;

import org.seamless.util.MimeType;

/**
 * Lacks Cling's toString, which joins the four parts with colons, as http-get:*:video/mp4:*.
 */
public class ProtocolInfo {
    private final String protocol;
    private final String network;
    private final String contentFormat;
    private final String additionalInfo;

    public ProtocolInfo(MimeType contentFormat) {
        this("http-get", "*", contentFormat.toString(), "*");
    }

    public ProtocolInfo(String protocol, String network, String contentFormat, String additionalInfo) {
        this.protocol = protocol;
        this.network = network;
        this.contentFormat = contentFormat;
        this.additionalInfo = additionalInfo;
    }

    public String getProtocol() { return protocol; }
    public String getNetwork() { return network; }
    public String getContentFormat() { return contentFormat; }
    public String getAdditionalInfo() { return additionalInfo; }
}
