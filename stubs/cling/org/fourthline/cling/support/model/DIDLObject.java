// Stand-in for Cling UPnP (org.fourthline.cling.support.model.DIDLObject; not served): a DIDL-Lite
// object with its ids, title, creator, UPnP class and resources.
package org.fourthline.cling.support.model;

import java.util.ArrayList;
import java.util.List;

public abstract class DIDLObject {
    /**
     * Holds only the value, without Cling's friendly name and include-derived flag.
     */
    public static class Class {
        private final String value;

        public Class(String value) {
            this.value = value;
        }

        public String getValue() { return value; }
    }

    /**
     * Fixed at construction; Cling's DIDLObject has setters for these.
     */
    private final String id;
    private final String parentID;
    private final String title;
    private final String creator;
    private final boolean restricted;
    private final Class clazz;
    private final List<Res> resources = new ArrayList<>();

    protected DIDLObject(String id, String parentID, String title, String creator, boolean restricted, Class clazz, Res... resources) {
        this.id = id;
        this.parentID = parentID;
        this.title = title;
        this.creator = creator;
        this.restricted = restricted;
        this.clazz = clazz;
        for (Res r : resources) this.resources.add(r);
    }

    public String getId() { return id; }
    public String getParentID() { return parentID; }
    public String getTitle() { return title; }
    public String getCreator() { return creator; }
    public boolean isRestricted() { return restricted; }
    public Class getClazz() { return clazz; }

    public Res getFirstResource() {
        return resources.isEmpty() ? null : resources.get(0);
    }
}
