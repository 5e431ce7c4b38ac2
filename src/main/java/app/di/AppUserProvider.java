package app.di;

import com.torrenor.ozzy.c2m.data.AppUser;

/**
 * The signed-in user; AppUser reads what it needs from the shared preferences.
 */
public final class AppUserProvider {

    private AppUserProvider() {
    }

    public static AppUser provideAppUser() {
        return new AppUser();
    }
}
