/*
 * Supplies the view-model key string from ConversationsViewModelKeyModule, through an instance or
 * a static call, and fails if it is null.
 */
package app.conversations.list;

import dagger.internal.Factory;

public final class ConversationsViewModelKeyFactory implements Factory<String> {
    @Override
    public String get() {
        return provideKey();
    }

    public static String provideKey() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(ConversationsViewModelKeyModule.provideKey());
    }
}
