// Stand-in for Cling 2.x UPnP/DLNA support (not served): a DIDL-Lite object (item or container) with its
// resources and UPnP class.
package org.fourthline.cling.support.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a DIDL-Lite object's id, parent, title, creator, restricted flag, UPnP class and resource
 * list, and returns them as stored.
 */
public abstract class DIDLObject {

    protected String id;
    protected String parentID;
    protected String title;
    protected String creator;
    protected boolean restricted;
    protected List<Res> resources = new ArrayList<>();
    protected Class clazz;

    protected DIDLObject(String id, String parentID, String title, String creator, boolean restricted, Class clazz) {
        this.id = id;
        this.parentID = parentID;
        this.title = title;
        this.creator = creator;
        this.restricted = restricted;
        this.clazz = clazz;
    }

    public String getId() {
        return id;
    }

    public String getParentID() {
        return parentID;
    }

    public String getTitle() {
        return title;
    }

    public String getCreator() {
        return creator;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public List<Res> getResources() {
        return resources;
    }

    public Res getFirstResource() {
        return resources.isEmpty() ? null : resources.get(0);
    }

    public Class getClazz() {
        return clazz;
    }

    /** The UPnP class of an object, e.g. "object.item.imageItem". */
    public static class Class {

        private final String value;

        public Class(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
