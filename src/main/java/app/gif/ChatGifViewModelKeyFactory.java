/*
 * Dagger factory for the key from GifModule.provideKey; get and provideKey both return it and fail
 * if it is null.
 */
package app.gif;

import dagger.internal.Factory;

import gif.GifModule;

public final class ChatGifViewModelKeyFactory implements Factory<String> {
    @Override
    public String get() {
        return provideKey();
    }

    public static String provideKey() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(GifModule.provideKey());
    }
}
