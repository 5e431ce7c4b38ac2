/*
 * Wraps the JSON "params" array as a raw list; getFirstParam gives null when the list is empty,
 * else entry 0 cast to String.
 */
package com.melbevex.sdk.internal.proto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Payload {
    @SerializedName("params")
    public ArrayList params = new ArrayList<>();

    public String getFirstParam() {
        if (params.isEmpty()) {
            return null;
        }
        return (String) params.get(0);
    }
}
