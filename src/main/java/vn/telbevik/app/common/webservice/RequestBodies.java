/*
 * Turns a string or any object into an OkHttp JSON request body. Objects are first serialized with
 * Gson, which keeps null fields as explicit nulls instead of dropping them.
 */
package vn.telbevik.app.common.webservice;

import com.google.gson.GsonBuilder;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestBodies {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static RequestBody toRequestBody(final String value) {
        return RequestBody.create(JSON_MEDIA_TYPE, value);
    }

    public static RequestBody toRequestBody(Object body) {
        String data = new GsonBuilder().serializeNulls().create().toJson(body);
        return toRequestBody(data);
    }

}
