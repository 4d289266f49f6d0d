// Stand-in for Cling 2.x UPnP/DLNA support (not served): a resource (media URI) of a DIDL-Lite object with its
// protocol info (http-get of a MIME type); no duration or resolution is set here.
package org.fourthline.cling.support.model;

import org.seamless.util.MimeType;

public class Res {

    protected ProtocolInfo protocolInfo;
    protected Long size;
    protected String duration;
    protected String resolution;
    protected String value;

    public Res(MimeType httpGetMimeType, Long size, String value) {
        this.protocolInfo = new ProtocolInfo(httpGetMimeType);
        this.size = size;
        this.value = value;
    }

    public ProtocolInfo getProtocolInfo() {
        return protocolInfo;
    }

    public String getDuration() {
        return duration;
    }

    public String getResolution() {
        return resolution;
    }

    public String getValue() {
        return value;
    }
}
