/*
 * Reads a response body fully as a string and parses it into a JSONArray; malformed JSON is
 * printed and yields null instead of an error.
 */
package com.torrenor.ozzy.c2m.service.api.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Converter;

final class JsonArrayResponseBodyConverter implements Converter<ResponseBody, JSONArray> {

    /**
     * Shared stateless instance returned by the factory.
     */
    static final JsonArrayResponseBodyConverter instance = new JsonArrayResponseBodyConverter();

    @Override
    public JSONArray convert(ResponseBody value) throws IOException {
        try {
            return new JSONArray(value.string());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
