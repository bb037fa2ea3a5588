/*
 * Holds the four values of a file message so Gson can write them under their field names; it has
 * no getters.
 */
package com.valvitix.fanggeaitetxl.server.request;

/**
 * JSON of a file message: {"name","type","url","size"}, as FileMessage(byte[]) reads it.
 */
public class FileRequest {
    private String name;
    private String type;
    private String url;
    private long size;

    public FileRequest(String name, String type, String url, long size) {
        this.name = name;
        this.type = type;
        this.url = url;
        this.size = size;
    }
}
