/*
 * Carries the nearby-users answer. Gson fills each ResultEntity from its JSON keys, which is why
 * fields such as user_id keep the underscore.
 */
package com.valvitix.fanggeaitetxl.server.response;

import java.util.List;

/**
 * Answer of the nearby users: {"code":200,"result":[{"distance","lat","lng","nickname","sex",
 * "uri","user_id"}]}, distance in metres.
 */
public class GetUserInfosdistanceResponse {
    private int code;
    private List<ResultEntity> result;

    public int getCode() {
        return code;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    /**
     * Every field is a String, so a number in the JSON, such as a distance of 850, is read in as
     * its text "850" and must be parsed before any arithmetic. The setters let an entry be changed
     * after parsing; Gson itself writes the fields directly.
     */
    public static class ResultEntity {
        private String distance;
        private String lat;
        private String lng;
        private String nickname;
        private String sex;
        private String uri;
        private String user_id;

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
