/*
 * Reads a response body fully as a string and parses it into a JSONObject; malformed JSON is
 * printed and yields null instead of an error.
 */
package com.torrenor.ozzy.c2m.service.api.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final class JsonObjectResponseBodyConverter implements Converter<ResponseBody, JSONObject> {

    /**
     * Shared stateless instance returned by the factory.
     */
    static final JsonObjectResponseBodyConverter instance = new JsonObjectResponseBodyConverter();

    @Override
    public JSONObject convert(ResponseBody value) throws IOException {
        try {
            return new JSONObject(value.string());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
