/*
 * The one checked exception of the HTTP and JSON layer; the cause form wraps the IO or Gson
 * exception behind it.
 */
package com.valvitix.fanggeaitetxl.server.network.http;

/**
 * Thrown by the HTTP layer when a request cannot be made, the server answers with a status other
 * than 200, or the answer cannot be read as the expected JSON.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
