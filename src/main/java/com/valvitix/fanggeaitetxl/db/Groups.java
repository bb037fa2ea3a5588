/*
 * Immutable holder for one group's id, name and portrait. The portrait stays a plain string,
 * unlike Friend's Uri, and goes into the groups table unchanged.
 */
package com.valvitix.fanggeaitetxl.db;

/**
 * A group of the signed-in user. getUserId returns the group's id.
 */
public class Groups {

    private String groupsId;
    private String name;
    private String portraitUri;

    public Groups(String groupsId, String name, String portraitUri) {
        this.groupsId = groupsId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return groupsId;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }
}
