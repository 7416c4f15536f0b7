// Stand-in for Cling UPnP (org.fourthline.cling.support.model.Res; not served): a media resource: its
// URL, size and protocol info.
package org.fourthline.cling.support.model;

import org.seamless.util.MimeType;

public class Res {
    private final ProtocolInfo protocolInfo;
    private final Long size;
    private final String value;
    /**
     * Always null here: this stub lacks Cling's setters.
     */
    private String resolution;
    private String duration;

    public Res(MimeType mimeType, Long size, String value) {
        this.protocolInfo = new ProtocolInfo(mimeType);
        this.size = size;
        this.value = value;
    }

    public ProtocolInfo getProtocolInfo() { return protocolInfo; }
    public String getValue() { return value; }
    public String getResolution() { return resolution; }
    public String getDuration() { return duration; }
}
