/*
 * Turns any value into a text/plain UTF-8 request body via String.valueOf, so a JSONObject or
 * JSONArray is sent as its JSON text and null becomes the text "null".
 */
package com.torrenor.ozzy.c2m.service.api.converter;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class PlainTextRequestBodyConverter<T> implements Converter<T, RequestBody> {
    static final PlainTextRequestBodyConverter<Object> instance = new PlainTextRequestBodyConverter<>();
    private static final MediaType mediaType = MediaType.parse("text/plain; charset=UTF-8");

    private PlainTextRequestBodyConverter() {}

    @Override
    public RequestBody convert(T value) throws IOException {
        return RequestBody.create(mediaType, String.valueOf(value));
    }
}
