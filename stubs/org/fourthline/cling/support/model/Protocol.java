// Stand-in for Cling 2.x UPnP/DLNA support (not served): transport protocol of a resource.
package org.fourthline.cling.support.model;

public enum Protocol {

    HTTP_GET("http-get");

    private final String protocolString;

    Protocol(String protocolString) {
        this.protocolString = protocolString;
    }

    @Override
    public String toString() {
        return protocolString;
    }
}
