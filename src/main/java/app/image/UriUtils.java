package app.image;

import android.net.Uri;

import com.facebook.common.internal.Fn;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

/** Utility methods related to Uri */
@Nullsafe(Nullsafe.Mode.STRICT)
public abstract class UriUtils {

    /**
     * Takes multiple generic objects pointing to a URI and returns the first one found. The
     * candidates are tested in this order: mainRequest, the first element of requests, then
     * mainRequest2; the first non-null result is returned.
     *
     * @param uriExtractor A method for extracting a Uri from one of the objects
     * @param mainRequest The main URI/request to consider for extracting (may be null)
     * @param mainRequest2 A second URI/request to consider for extracting (may be null), tried last
     * @param requests Additional URIs/requests (may be null); only the first element is tried
     * @param <T> Generic type
     * @return The first non-null URI or null if all URIs are null or inputs are insufficient
     */
    @Nullable
    public static <T> Uri firstUri(@Nullable T mainRequest,
                                   @Nullable T mainRequest2,
                                   @Nullable T[] requests,
                                   Fn<T, Uri> uriExtractor) {
        Uri uri;
        if (mainRequest != null) {
            // The extractor may return null, and then the next candidate is tried.
            uri = uriExtractor.apply(mainRequest);
            if (uri != null) {
                return uri;
            }
        }

        // Only the first element is tried. A null or empty array, or a null first element, skips
        // straight to mainRequest2.
        if (requests != null && requests.length > 0 && requests[0] != null) {
            uri = uriExtractor.apply(requests[0]);
            if (uri != null) {
                return uri;
            }
        }

        if (mainRequest2 != null) {
            uri = uriExtractor.apply(mainRequest2);
            if (uri != null) {
                return uri;
            }
        }

        // Reached when every candidate is null or none yields a Uri.
        return null;
    }
}
