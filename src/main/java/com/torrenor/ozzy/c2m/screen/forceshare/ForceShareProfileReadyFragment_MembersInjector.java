/*
 * Dagger members injector for ForceShareProfileReadyFragment. It holds three providers and, on
 * each injectMembers call, takes a value from each one. It passes the child fragment injector to
 * the DaggerFragment-level injector and the API service and active user to the C2MFragment-level
 * injector.
 */
package com.torrenor.ozzy.c2m.screen.forceshare;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class ForceShareProfileReadyFragment_MembersInjector
        implements MembersInjector<ForceShareProfileReadyFragment> {

    /**
     * get() is called on each provider at every injection, so the provider's binding decides
     * whether instances are shared between fragments.
     */
    private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;
    private final Provider<APIService> apiServiceProvider;
    private final Provider<AppUser> activeUserProvider;

    public ForceShareProfileReadyFragment_MembersInjector(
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
    public static MembersInjector<ForceShareProfileReadyFragment> create(
            Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
            Provider<APIService> apiServiceProvider,
            Provider<AppUser> activeUserProvider) {
        return new ForceShareProfileReadyFragment_MembersInjector(
                childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
    }

    @Override
    public void injectMembers(ForceShareProfileReadyFragment instance) {

        // Base-class field first, then the two C2MFragment fields; each setter receives a fresh
        // get() result.
        DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
        C2MFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
        C2MFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
    }
}
