/*
 * Writes a temporary 50,000-byte file through ProgressRequestBody into an in-memory sink. It then
 * checks that the bytes arrive unchanged, the length and JPEG type are reported, and the progress
 * percentages rise strictly and end at 100.
 */
package com.torrenor.ozzy.c2m.service.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okio.Buffer;

import org.junit.Test;

public class ProgressRequestBodyTest {

    /** The upload screens turn their bar into "processing" once 100 is reported. */
    @Test
    public void sendsTheWholeFileReportingRisingPercentagesUpTo100() throws Exception {
        // Each byte holds the low eight bits of its index, so a chunk that is dropped or reordered
        // would change the array.
        byte[] content = new byte[50_000];
        for (int i = 0; i < content.length; i++)
            content[i] = (byte) i;
        File file = File.createTempFile("story", ".jpg");
        file.deleteOnExit();
        Files.write(file.toPath(), content);
        List<Integer> reported = new ArrayList<>();
        // The listener simply collects each reported percentage, in order.
        ProgressRequestBody body = new ProgressRequestBody(file, reported::add);

        Buffer sink = new Buffer();
        body.writeTo(sink);

        assertArrayEquals(content, sink.readByteArray());
        assertEquals(content.length, body.contentLength());
        assertEquals("image/jpeg", body.contentType().toString());
        assertEquals(100, (int) reported.get(reported.size() - 1));
        // A strict rise also means that no percentage is reported twice.
        for (int i = 1; i < reported.size(); i++)
            assertTrue(reported.get(i) > reported.get(i - 1));
    }
}
