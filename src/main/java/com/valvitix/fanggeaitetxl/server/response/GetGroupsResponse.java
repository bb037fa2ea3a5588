/*
 * Maps the groups answer onto entries that each become a Groups record.
 */
package com.valvitix.fanggeaitetxl.server.response;

import com.valvitix.fanggeaitetxl.db.Groups;

import java.util.List;

/**
 * Answer of the signed-in user's groups: {"code":200,"result":[{"id","name","uri"}]}.
 */
public class GetGroupsResponse {
    private int code;
    private List<ResultEntity> result;

    public int getCode() {
        return code;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        private String id;
        private String name;
        private String uri;

        /** The group as the groups store keeps it. */
        public Groups toGroups() {
            // The three values go straight into the constructor; a key missing from the answer
            // passes null.
            return new Groups(id, name, uri);
        }
    }
}
