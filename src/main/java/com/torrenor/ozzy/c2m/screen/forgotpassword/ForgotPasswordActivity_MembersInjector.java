/*
 * Dagger members injector for ForgotPasswordActivity. It stores four providers: one each for
 * support and framework fragment injectors, one for the API service and one for the active user.
 * injectMembers fills the DaggerAppCompatActivity fields through that class's injector and the
 * apiService and activeUser fields through C2MActivity's injector.
 */
package com.torrenor.ozzy.c2m.screen.forgotpassword;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MActivity_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class ForgotPasswordActivity_MembersInjector
        implements MembersInjector<ForgotPasswordActivity> {

    private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;
    /**
     * Fully qualified because the imported Fragment is the androidx one; this provider supplies
     * the injector for platform fragments.
     */
    private final Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider;
    private final Provider<APIService> apiServiceProvider;
    private final Provider<AppUser> activeUserProvider;

    public ForgotPasswordActivity_MembersInjector(
            Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
            Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
            Provider<APIService> apiServiceProvider,
            Provider<AppUser> activeUserProvider) {

        this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
        this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
        this.apiServiceProvider = apiServiceProvider;
        this.activeUserProvider = activeUserProvider;
    }

    /**
     * Static factory that only forwards all four providers to the constructor.
     */
    public static MembersInjector<ForgotPasswordActivity> create(
            Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
            Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
            Provider<APIService> apiServiceProvider,
            Provider<AppUser> activeUserProvider) {
        return new ForgotPasswordActivity_MembersInjector(
                supportFragmentInjectorProvider,
                frameworkFragmentInjectorProvider,
                apiServiceProvider,
                activeUserProvider);
    }

    @Override
    public void injectMembers(ForgotPasswordActivity instance) {

        // The two fragment injectors go to DaggerAppCompatActivity's fields so fragments attached
        // to this activity can be injected.
        DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance,
                supportFragmentInjectorProvider.get());
        DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance,
                frameworkFragmentInjectorProvider.get());
        // The C2MActivity-level fields are injected after the base-class fields, each with a fresh
        // get() result.
        C2MActivity_MembersInjector.injectApiService(instance, apiServiceProvider.get());
        C2MActivity_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
    }
}
