/*
 * Wraps one shared Gson so both directions report failure as HttpException. HTML escaping is off,
 * so characters such as < and = stay literal in the output.
 */
package com.valvitix.fanggeaitetxl.server.utils.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valvitix.fanggeaitetxl.server.network.http.HttpException;

/**
 * Bean and JSON conversion with Gson: field names are the JSON keys.
 */
public class JsonMananger {
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static <T> T jsonToBean(String json, Class<T> cls) throws HttpException {
        T bean;
        try {
            bean = gson.fromJson(json, cls);
        } catch (RuntimeException e) {
            throw new HttpException(e);
        }
        // Gson yields null for empty input, e.g. an empty body, which would otherwise reach
        // callers as a null bean.
        if (bean == null) {
            throw new HttpException("empty json");
        }
        return bean;
    }

    public static String beanToJson(Object obj) throws HttpException {
        try {
            return gson.toJson(obj);
        } catch (RuntimeException e) {
            throw new HttpException(e);
        }
    }
}
