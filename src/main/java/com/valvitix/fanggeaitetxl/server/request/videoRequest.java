/*
 * Holds a video message's values so Gson can write them as JSON under the field names; size is a
 * long, so it is written as a JSON number.
 */
package com.valvitix.fanggeaitetxl.server.request;

/**
 * JSON of a video message: {"name","type","url","size","base64"}, as VideoMessage(byte[]) reads
 * it. base64 is the thumbnail.
 */
public class videoRequest {
    private String name;
    private String type;
    private String url;
    private long size;
    private String base64;

    public videoRequest(String name, String type, String url, long size, String base64) {
        this.name = name;
        this.type = type;
        this.url = url;
        this.size = size;
        this.base64 = base64;
    }
}
