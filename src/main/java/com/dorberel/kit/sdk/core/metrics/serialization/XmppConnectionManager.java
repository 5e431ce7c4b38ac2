/*
 * Converts lists of metric records holding Wire protobuf messages to and from one JSON string. On
 * the way out, serialize encodes each message to bytes, Base64-encodes them into a string record
 * with the same metadata, and Gson writes the list. On the way in, deserialize has Gson parse a
 * list of string records, then Base64-decodes each content and parses it with the caller's
 * ProtoAdapter. A record that fails either step is dropped, so the output list can be shorter than
 * the input.
 */
package com.dorberel.kit.sdk.core.metrics.serialization;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.dorberel.kit.sdk.core.metrics.MetricRecord;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class XmppConnectionManager {
    /**
     * Captures the full generic type so Gson keeps the element type when reading; both directions
     * use it, so written and parsed JSON share one shape.
     */
    private static final Type LIST_TYPE =
            new TypeToken<List<MetricRecord<String>>>() {}.getType();

    private final Gson gson;

    @Inject
    XmppConnectionManager(Gson gson) {
        this.gson = gson;
    }

    @Nullable
    @WorkerThread
    public <T extends Message> List<MetricRecord<T>> deserialize(
            @NonNull ProtoAdapter<T> protoAdapter,
            String unencodedRecords) {
        try {
            final List<MetricRecord<String>> encodedRecords = gson.fromJson(unencodedRecords, LIST_TYPE);
            // Gson yields null for null input, which is passed back as null rather than as an
            // empty list.
            return encodedRecords == null ? null : decodeRecords(protoAdapter, encodedRecords);
        } catch (JsonParseException e) {
            // Malformed JSON gives null, the same result as null input.
            return null;
        }
    }

    @NonNull
    private static <T extends Message> List<MetricRecord<T>> decodeRecords(
            @NonNull ProtoAdapter<T> protoAdapter,
            @NonNull List<MetricRecord<String>> encodedRecords) {
        // Decode record content (base 64) and parse into messages
        List<MetricRecord<T>> records = new ArrayList<>(encodedRecords.size());
        for (MetricRecord<String> record : encodedRecords) {
            String encodedContent = record.getContent();
            // Records with no content are skipped, keeping only their count out of the result.
            if (encodedContent == null) {
                continue;
            }
            // Any failure here, such as bad Base64 or bytes the adapter can't parse, drops only
            // this record.
            try {
                T message = protoAdapter.decode(Base64.decode(encodedContent, Base64.DEFAULT));
                records.add(new MetricRecord<>(message, record.getMetadata()));
            } catch (Exception ignored) { }
        }
        return records;
    }

    @Nullable
    @WorkerThread
    public <T extends Message> String serialize(
            List<MetricRecord<T>> records) {
        try {
            return gson.toJson(encodeRecords(records), LIST_TYPE);
        } catch (JsonParseException e) {
            return null;
        }
    }

    @NonNull
    private static <T extends Message> List<MetricRecord<String>> encodeRecords(
            @NonNull List<MetricRecord<T>> messages) {
        // Encode messages (base 64) and wrap them into MetricRecord
        List<MetricRecord<String>> records = new ArrayList<>(messages.size());
        for (MetricRecord<T> record : messages) {
            try {
                // Both sides use Base64.DEFAULT, so decodeRecords reverses this exactly; a null
                // content throws here and that record is dropped.
                String encodedMessage = Base64.encodeToString(record.getContent().encode(), Base64.DEFAULT);
                records.add(new MetricRecord<>(encodedMessage, record.getMetadata()));
            } catch (Exception ignored) { }
        }
        return records;
    }
}
