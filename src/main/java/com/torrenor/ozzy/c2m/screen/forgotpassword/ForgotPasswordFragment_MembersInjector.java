/*
 * Dagger members injector for ForgotPasswordFragment. It keeps providers for the child fragment
 * injector, the API service and the active user. Each injectMembers call takes a fresh value from
 * every provider and passes the first to DaggerFragment's injector and the other two to
 * C2MFragment's injector.
 */
package com.torrenor.ozzy.c2m.screen.forgotpassword;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class ForgotPasswordFragment_MembersInjector
        implements MembersInjector<ForgotPasswordFragment> {

    /**
     * Each provider's get() is called once per injectMembers call; whether instances are shared
     * depends on the provider's binding.
     */
    private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;
    private final Provider<APIService> apiServiceProvider;
    private final Provider<AppUser> activeUserProvider;

    public ForgotPasswordFragment_MembersInjector(
            Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
            Provider<APIService> apiServiceProvider,
            Provider<AppUser> activeUserProvider) {

        this.childFragmentInjectorProvider = childFragmentInjectorProvider;
        this.apiServiceProvider = apiServiceProvider;
        this.activeUserProvider = activeUserProvider;
    }

    /**
     * Static factory that only wraps the constructor.
     */
    public static MembersInjector<ForgotPasswordFragment> create(
            Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
            Provider<APIService> apiServiceProvider,
            Provider<AppUser> activeUserProvider) {
        return new ForgotPasswordFragment_MembersInjector(
                childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
    }

    @Override
    public void injectMembers(ForgotPasswordFragment instance) {

        // The base-class child fragment injector is set first, then the C2MFragment fields that
        // the fragment's click handler reads as apiService.
        DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
        C2MFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
        C2MFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
    }
}
