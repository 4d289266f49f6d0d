// Stand-in for Cling 2.x UPnP/DLNA support (not served): a resource (media URI) of a DIDL-Lite object with its
// protocol info and optional size, duration and resolution.
package org.fourthline.cling.support.model;

import org.seamless.util.MimeType;

public class Res {

    protected ProtocolInfo protocolInfo;
    protected Long size;
    protected String duration;
    protected String resolution;
    protected String value;

    public Res(MimeType httpGetMimeType, Long size, String value) {
        this(new ProtocolInfo(httpGetMimeType), size, value);
    }

    public Res(ProtocolInfo protocolInfo, Long size, String value) {
        this.protocolInfo = protocolInfo;
        this.size = size;
        this.value = value;
    }

    public ProtocolInfo getProtocolInfo() {
        return protocolInfo;
    }

    public Long getSize() {
        return size;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getValue() {
        return value;
    }
}
