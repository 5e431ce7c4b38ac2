/*
 * Loads the native libraries once per process through LoadAllLibraries.run and caches the outcome
 * as a Result that every later caller receives. checkIfLoadedOrTryToLoad guards that single
 * attempt with double-checked locking on a volatile field. loadNative turns any Throwable into a
 * failed Result whose error name depends on the exception message. The cached copy always has
 * shouldLogResult set to false, whatever loadNative returned.
 */
package com.dorberel.client.bitmoji;

import androidx.annotation.Nullable;

public final class BitmojiClientLoader {

    private static final String TAG = "BitmojiClientLoader";

    /**
     * Immutable outcome of a load attempt; the three error fields are null on success.
     */
    public static class Result {
        public final boolean success;
        public final boolean shouldLogResult;

        @Nullable public final String errorName;
        @Nullable public final String errorReason;
        @Nullable public final String errorType;

        public Result(
                boolean success,
                boolean shouldLogResult,
                @Nullable String errorName,
                @Nullable String errorReason,
                @Nullable String errorType) {
            this.success = success;
            this.shouldLogResult = shouldLogResult;
            this.errorName = errorName;
            this.errorReason = errorReason;
            this.errorType = errorType;
        }

        static Result success() {
            return new Result(true, true, null, null, null);
        }
    }

    /**
     * Null means no attempt has finished yet; a failed attempt is cached like a successful one, so
     * loading is never retried.
     */
    private static volatile Result sNativeLibLoadedSuccessfully = null;

    public static Result checkIfLoadedOrTryToLoad() {

        // Double-checked locking: the native libraries are loaded only once
        if (sNativeLibLoadedSuccessfully == null) {
            synchronized (BitmojiClientLoader.class) {
                if (sNativeLibLoadedSuccessfully == null) {
                    Result loadResult = loadNative();
                    // Copies every field of the fresh result except shouldLogResult, which the
                    // stored copy always has as false.
                    sNativeLibLoadedSuccessfully =
                            new Result(
                                    loadResult.success,
                                    false,
                                    loadResult.errorName,
                                    loadResult.errorReason,
                                    loadResult.errorType);
                }
            }
        }

        return sNativeLibLoadedSuccessfully;
    }

    private static Result loadNative() {
        try {
            // Catching Throwable rather than Exception also covers link errors raised while
            // loading the libraries.
            LoadAllLibraries.run();
            return Result.success();
        } catch (Throwable throwable) {
            String errorName;

            // The message is checked for null before contains() is called on it; a null message
            // gets its own error name.
            if (throwable.getMessage() != null) {
                // Distinguish a missing C++ STL library from other load failures
                if (throwable.getMessage().contains("c++_shared")) {
                    errorName = "BITMOJI_LLVMSTL_LOAD_FAILED";
                } else {
                    errorName = "BITMOJI_OTHER_LOAD_FAILED";
                }
            } else {
                errorName = "BITMOJI_NULL_LOAD_FAILED";
            }

            // errorReason keeps the raw message, which may be null, and errorType is the
            // exception's simple class name, such as UnsatisfiedLinkError.
            return new Result(
                    false, true, errorName, throwable.getMessage(), throwable.getClass().getSimpleName());
        }
    }
}
