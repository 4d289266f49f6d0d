// Stand-in for Cling 2.x UPnP/DLNA support (not served): "protocol:network:contentFormat:additionalInfo" of a resource.
package org.fourthline.cling.support.model;

import org.seamless.util.MimeType;

/**
 * Describes a resource as http-get on any network, with the given MIME type and a wildcard for
 * additional info.
 */
public class ProtocolInfo {

    public static final String WILDCARD = "*";

    protected Protocol protocol;
    protected String network;
    protected MimeType contentFormatMimeType;
    protected String additionalInfo;

    /** http-get:*:MIME:* */
    public ProtocolInfo(MimeType contentFormatMimeType) {
        this.protocol = Protocol.HTTP_GET;
        this.network = WILDCARD;
        this.contentFormatMimeType = contentFormatMimeType;
        this.additionalInfo = WILDCARD;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public String getNetwork() {
        return network;
    }

    public MimeType getContentFormatMimeType() {
        return contentFormatMimeType;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }
}
