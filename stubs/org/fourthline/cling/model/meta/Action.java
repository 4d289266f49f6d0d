// Stand-in for Cling 2.x UPnP/DLNA (not served): an action a service offers (e.g. SetAVTransportURI, Stop).
package org.fourthline.cling.model.meta;

public class Action {

    private final String name;

    public Action(String name) {
        this.name = name;
    }
}
