/*
 * Converter factory that lets API calls use org.json types. Responses declared as JSONObject or
 * JSONArray are parsed by the matching converter, and request bodies of either type are sent as
 * their plain text form.
 */
package com.torrenor.ozzy.c2m.service.api.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactory extends Converter.Factory {

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    private JsonConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == JSONObject.class) return JsonObjectResponseBodyConverter.instance;
        if (type == JSONArray.class) return JsonArrayResponseBodyConverter.instance;

        // Returning null tells Retrofit this factory does not handle the type, so the next
        // registered factory is tried.
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type == JSONObject.class || type == JSONArray.class)
            return PlainTextRequestBodyConverter.instance;

        return null;
    }
}
