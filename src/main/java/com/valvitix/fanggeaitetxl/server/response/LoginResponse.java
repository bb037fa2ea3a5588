/*
 * Gson maps the sign-in answer onto this class; result is null when the answer carries none, so
 * check code before reading result.
 */
package com.valvitix.fanggeaitetxl.server.response;

/**
 * Answer of log in: {"code":200,"result":{"id","token","im_token","nickname","uri","sex","fgid",
 * "is_chance"}}; another code when no user has that region, phone and password.
 */
public class LoginResponse {
    private int code;
    private ResultEntity result;

    public int getCode() {
        return code;
    }

    public ResultEntity getResult() {
        return result;
    }

    /**
     * The session values arrive as strings and are exposed read-only; any key missing from the
     * answer leaves its getter returning null. token and im_token are separate fields, each read
     * from its own key.
     */
    public static class ResultEntity {
        private String id;
        private String token;
        private String im_token;
        private String nickname;
        private String uri;
        private String sex;
        private String fgid;
        private String is_chance;

        public String getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public String getIm_token() {
            return im_token;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUri() {
            return uri;
        }

        public String getSex() {
            return sex;
        }

        public String getFgid() {
            return fgid;
        }

        public String getIs_chance() {
            return is_chance;
        }
    }
}
