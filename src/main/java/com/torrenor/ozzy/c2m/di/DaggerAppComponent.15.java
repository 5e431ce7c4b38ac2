/*
 * Builds the injectors for a set of activity types. For each type, a small factory checks the
 * incoming activity for null and returns a subcomponent, and that subcomponent's inject method
 * assigns the activity's fields. Most subcomponents here set the same four members: a dispatching
 * injector for androidx fragments, one for framework fragments, the API service and the active
 * user. The last two come from the two provider fields on the outer component. The subcomponent
 * for OnboardingPostponeRegisterActivity sets only the two fragment injectors, and calls must run
 * as create then inject, with both providers set before inject.
 */
package com.torrenor.ozzy.c2m.di;

import androidx.fragment.app.Fragment;
import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_BlockedActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_ForceShareActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_GalleryActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_GalleryListActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_GalleryPhotoPreviewActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_GalleryVideoPreviewActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_OnboardingActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_OnboardingPostponeRegisterActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_ShareActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_VideoPlayActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.screen.C2MActivity_MembersInjector;
import com.torrenor.ozzy.c2m.screen.forceshare.ForceShareActivity;
import com.torrenor.ozzy.c2m.screen.gallery.GalleryActivity;
import com.torrenor.ozzy.c2m.screen.gallery.GalleryListActivity;
import com.torrenor.ozzy.c2m.screen.gallery.GalleryPhotoPreviewActivity;
import com.torrenor.ozzy.c2m.screen.gallery.GalleryVideoPreviewActivity;
import com.torrenor.ozzy.c2m.screen.onboarding.OnboardingActivity;
import com.torrenor.ozzy.c2m.screen.onboarding.OnboardingPostponeRegisterActivity;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockedActivity;
import com.torrenor.ozzy.c2m.screen.share.ShareActivity;
import com.torrenor.ozzy.c2m.screen.video.VideoPlayActivity;
import com.torrenor.ozzy.c2m.service.api.APIService;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.internal.Preconditions;

import java.util.Collections;

import javax.inject.Provider;

/**
 * The inner classes are non-static, so each reaches the outer provider fields and the outer
 * getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf method directly instead of holding its own
 * reference to the component.
 */
public final class DaggerAppComponent implements AppComponent {
    /**
     * Supplies the APIService given to each activity. Its get() is called once per inject call, so
     * whether two activities share one service depends on what this provider returns, not on the
     * subcomponents.
     */
    private Provider<APIService> provideRetrofitProvider;
    /**
     * Supplies the AppUser given to each activity, also read at inject time. If the field is null
     * when inject runs, a NullPointerException is thrown after the two fragment injectors and the
     * service have already been assigned, leaving the activity partly injected.
     */
    private Provider<AppUser> provideUserProvider;

    /**
     * Stateless subcomponent for ForceShareActivity: the constructor's activity is not stored, so
     * inject acts on whatever activity it receives rather than the one passed to the factory.
     */
    private final class ForceShareActivitySubcomponentImpl implements ActivityModule_ForceShareActivity$Connected2_me_3_149_release.ForceShareActivitySubcomponent {
        private ForceShareActivitySubcomponentImpl(ForceShareActivity activity) {


        }

        /**
         * Returns a new DispatchingAndroidInjector for androidx fragments on every call. It is
         * built from the outer class-keyed factory map and an empty second map, so fragment
         * lookups can match only class keys.
         */
        private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        /**
         * Same construction, typed for android.app.Fragment. Both injectors draw on the same
         * class-keyed map, so its entries decide which fragments of either kind can be injected.
         */
        private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
            return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        /**
         * Delegates to the private helper and drops the returned instance, since the caller
         * already holds the activity.
         */
        @Override
        public void inject(ForceShareActivity activity) {
            injectForceShareActivity(activity);
        }

        /**
         * Sets four members in a fixed order: first the two fragment injectors through
         * DaggerAppCompatActivity_MembersInjector, then the service and user through
         * C2MActivity_MembersInjector. One call fetches the factory map twice, builds two
         * injectors and calls get() once on each provider.
         */
        private ForceShareActivity injectForceShareActivity(ForceShareActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
            C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
            C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
            return instance;
        }
    }

    private final class ForceShareActivitySubcomponentFactory implements ActivityModule_ForceShareActivity$Connected2_me_3_149_release.ForceShareActivitySubcomponent.Factory {
        @Override
        public ActivityModule_ForceShareActivity$Connected2_me_3_149_release.ForceShareActivitySubcomponent create(ForceShareActivity activity) {
            // Preconditions.checkNotNull throws NullPointerException for a null activity, so
            // create(null) fails before any subcomponent is built.
            Preconditions.checkNotNull(activity);
            return new ForceShareActivitySubcomponentImpl(activity);
        }
    }

    /**
     * ShareActivity uses the same shape as the force-share subcomponent. The constructor argument
     * is ignored, and all work happens in inject.
     */
    private final class ShareActivitySubcomponentImpl implements ActivityModule_ShareActivity$Connected2_me_3_149_release.ShareActivitySubcomponent {
        private ShareActivitySubcomponentImpl(ShareActivity activity) {


        }

        /**
         * Each inject call builds a fresh injector here, so fragments added later to this activity
         * use the one assigned during the most recent inject.
         */
        private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
            return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        @Override
        public void inject(ShareActivity activity) {
            injectShareActivity(activity);
        }

        /**
         * Same four assignments, in the same order, as the force-share path. Callers that rely on
         * the API service or user being present can count on both being set once this returns
         * without an exception.
         */
        private ShareActivity injectShareActivity(ShareActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
            C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
            C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
            return instance;
        }
    }

    private final class ShareActivitySubcomponentFactory implements ActivityModule_ShareActivity$Connected2_me_3_149_release.ShareActivitySubcomponent.Factory {
        @Override
        public ActivityModule_ShareActivity$Connected2_me_3_149_release.ShareActivitySubcomponent create(ShareActivity activity) {
            // Rejects a null ShareActivity with NullPointerException. A non-null activity always
            // yields a new subcomponent, with no caching between calls.
            Preconditions.checkNotNull(activity);
            return new ShareActivitySubcomponentImpl(activity);
        }
    }

    /**
     * Subcomponent for BlockedActivity. It carries no fields, so any number may exist for one
     * activity without conflict.
     */
    private final class BlockedActivitySubcomponentImpl implements ActivityModule_BlockedActivity$Connected2_me_3_149_release.BlockedActivitySubcomponent {
        private BlockedActivitySubcomponentImpl(BlockedActivity activity) {


        }

        /**
         * A fragment type with no entry in the class-keyed map gets no factory from this injector,
         * because the string-keyed map passed beside it is always empty.
         */
        private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
            return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        @Override
        public void inject(BlockedActivity activity) {
            injectBlockedActivity(activity);
        }

        /**
         * Assigns the fragment injectors, then the service and user. Reordering these calls
         * changes only which members are already set if a provider throws partway through.
         */
        private BlockedActivity injectBlockedActivity(BlockedActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
            C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
            C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
            return instance;
        }
    }

    private final class BlockedActivitySubcomponentFactory implements ActivityModule_BlockedActivity$Connected2_me_3_149_release.BlockedActivitySubcomponent.Factory {
        @Override
        public ActivityModule_BlockedActivity$Connected2_me_3_149_release.BlockedActivitySubcomponent create(BlockedActivity activity) {
            // Creating a subcomponent twice for the same BlockedActivity returns two distinct
            // objects. Each behaves identically because neither keeps the activity.
            Preconditions.checkNotNull(activity);
            return new BlockedActivitySubcomponentImpl(activity);
        }
    }

    /**
     * Subcomponent for GalleryPhotoPreviewActivity, built on the same pattern of two fragment
     * injectors plus two provider-backed members.
     */
    private final class GalleryPhotoPreviewActivitySubcomponentImpl implements ActivityModule_GalleryPhotoPreviewActivity$Connected2_me_3_149_release.GalleryPhotoPreviewActivitySubcomponent {
        private GalleryPhotoPreviewActivitySubcomponentImpl(GalleryPhotoPreviewActivity activity) {


        }

        /**
         * The androidx injector and the framework injector below are separate objects even though
         * they share a source map, so each activity receives two independent instances.
         */
        private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
            return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        @Override
        public void inject(GalleryPhotoPreviewActivity activity) {
            injectGalleryPhotoPreviewActivity(activity);
        }

        /**
         * Example: injecting one preview activity calls provideRetrofitProvider.get() and
         * provideUserProvider.get() exactly once each and sets four members. A second inject on
         * the same activity repeats all four and overwrites the earlier values.
         */
        private GalleryPhotoPreviewActivity injectGalleryPhotoPreviewActivity(GalleryPhotoPreviewActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
            C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
            C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
            return instance;
        }
    }

    private final class GalleryPhotoPreviewActivitySubcomponentFactory implements ActivityModule_GalleryPhotoPreviewActivity$Connected2_me_3_149_release.GalleryPhotoPreviewActivitySubcomponent.Factory {
        @Override
        public ActivityModule_GalleryPhotoPreviewActivity$Connected2_me_3_149_release.GalleryPhotoPreviewActivitySubcomponent create(GalleryPhotoPreviewActivity activity) {
            // Null is rejected here, but the inject method on the resulting subcomponent has no
            // null check of its own.
            Preconditions.checkNotNull(activity);
            return new GalleryPhotoPreviewActivitySubcomponentImpl(activity);
        }
    }

    /**
     * Subcomponent for GalleryVideoPreviewActivity. Like the others, it ignores its constructor
     * argument.
     */
    private final class GalleryVideoPreviewActivitySubcomponentImpl implements ActivityModule_GalleryVideoPreviewActivity$Connected2_me_3_149_release.GalleryVideoPreviewActivitySubcomponent {
        private GalleryVideoPreviewActivitySubcomponentImpl(GalleryVideoPreviewActivity activity) {


        }

        /**
         * The map is fetched anew each time, so any change it reflects between calls is picked up
         * by the next inject.
         */
        private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
            return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        @Override
        public void inject(GalleryVideoPreviewActivity activity) {
            injectGalleryVideoPreviewActivity(activity);
        }

        /**
         * Assigns the same four members as the photo preview path. The user value is taken at
         * inject time, not at subcomponent creation, so it reflects the provider's result at that
         * later moment.
         */
        private GalleryVideoPreviewActivity injectGalleryVideoPreviewActivity(GalleryVideoPreviewActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
            C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
            C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
            return instance;
        }
    }

    private final class GalleryVideoPreviewActivitySubcomponentFactory implements ActivityModule_GalleryVideoPreviewActivity$Connected2_me_3_149_release.GalleryVideoPreviewActivitySubcomponent.Factory {
        @Override
        public ActivityModule_GalleryVideoPreviewActivity$Connected2_me_3_149_release.GalleryVideoPreviewActivitySubcomponent create(GalleryVideoPreviewActivity activity) {
            // NullPointerException for a null video preview activity; otherwise a new subcomponent
            // each time.
            Preconditions.checkNotNull(activity);
            return new GalleryVideoPreviewActivitySubcomponentImpl(activity);
        }
    }

    /**
     * Subcomponent for VideoPlayActivity, following the shared four-member pattern.
     */
    private final class VideoPlayActivitySubcomponentImpl implements ActivityModule_VideoPlayActivity$Connected2_me_3_149_release.VideoPlayActivitySubcomponent {
        private VideoPlayActivitySubcomponentImpl(VideoPlayActivity activity) {


        }

        /**
         * Builds the androidx fragment injector for the video player from the class-keyed map
         * only.
         */
        private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
            return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        @Override
        public void inject(VideoPlayActivity activity) {
            injectVideoPlayActivity(activity);
        }

        /**
         * Fragment injectors are assigned first and provider-backed members last, the same order
         * as every other four-member subcomponent here.
         */
        private VideoPlayActivity injectVideoPlayActivity(VideoPlayActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
            C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
            C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
            return instance;
        }
    }

    private final class VideoPlayActivitySubcomponentFactory implements ActivityModule_VideoPlayActivity$Connected2_me_3_149_release.VideoPlayActivitySubcomponent.Factory {
        @Override
        public ActivityModule_VideoPlayActivity$Connected2_me_3_149_release.VideoPlayActivitySubcomponent create(VideoPlayActivity activity) {
            // A null VideoPlayActivity is refused before construction.
            Preconditions.checkNotNull(activity);
            return new VideoPlayActivitySubcomponentImpl(activity);
        }
    }

    /**
     * Subcomponent for GalleryListActivity. Like every other subcomponent in this class, it has no
     * fields and an empty constructor body.
     */
    private final class GalleryListActivitySubcomponentImpl implements ActivityModule_GalleryListActivity$Connected2_me_3_149_release.GalleryListActivitySubcomponent {
        private GalleryListActivitySubcomponentImpl(GalleryListActivity activity) {


        }

        /**
         * A fresh dispatching injector is built per call, so each one is owned by the activity
         * that receives it.
         */
        private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
            return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        @Override
        public void inject(GalleryListActivity activity) {
            injectGalleryListActivity(activity);
        }

        /**
         * Fills the gallery list activity's two fragment injectors, then its API service and
         * active user, each from a single provider get().
         */
        private GalleryListActivity injectGalleryListActivity(GalleryListActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
            C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
            C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
            return instance;
        }
    }

    private final class GalleryListActivitySubcomponentFactory implements ActivityModule_GalleryListActivity$Connected2_me_3_149_release.GalleryListActivitySubcomponent.Factory {
        @Override
        public ActivityModule_GalleryListActivity$Connected2_me_3_149_release.GalleryListActivitySubcomponent create(GalleryListActivity activity) {
            // Null check guards creation only; a non-null list activity always gets a new
            // subcomponent.
            Preconditions.checkNotNull(activity);
            return new GalleryListActivitySubcomponentImpl(activity);
        }
    }

    /**
     * Subcomponent for GalleryActivity, with the same stateless structure.
     */
    private final class GalleryActivitySubcomponentImpl implements ActivityModule_GalleryActivity$Connected2_me_3_149_release.GalleryActivitySubcomponent {
        private GalleryActivitySubcomponentImpl(GalleryActivity activity) {


        }

        /**
         * Class-keyed lookups only; the empty second map adds no entries.
         */
        private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
            return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        @Override
        public void inject(GalleryActivity activity) {
            injectGalleryActivity(activity);
        }

        /**
         * Four assignments in the usual order. Example: if provideRetrofitProvider is null, the
         * two fragment injectors are set and then a NullPointerException stops the method before
         * the user is assigned.
         */
        private GalleryActivity injectGalleryActivity(GalleryActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
            C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
            C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
            return instance;
        }
    }

    private final class GalleryActivitySubcomponentFactory implements ActivityModule_GalleryActivity$Connected2_me_3_149_release.GalleryActivitySubcomponent.Factory {
        @Override
        public ActivityModule_GalleryActivity$Connected2_me_3_149_release.GalleryActivitySubcomponent create(GalleryActivity activity) {
            // A null GalleryActivity raises NullPointerException here instead of failing later in
            // inject.
            Preconditions.checkNotNull(activity);
            return new GalleryActivitySubcomponentImpl(activity);
        }
    }

    /**
     * Subcomponent for OnboardingPostponeRegisterActivity. Unlike the others in this class, its
     * inject path reads neither provider field.
     */
    private final class OnboardingPostponeRegisterActivitySubcomponentImpl implements ActivityModule_OnboardingPostponeRegisterActivity$Connected2_me_3_149_release.OnboardingPostponeRegisterActivitySubcomponent {
        private OnboardingPostponeRegisterActivitySubcomponentImpl(OnboardingPostponeRegisterActivity activity) {


        }

        /**
         * Built like the other fragment injectors, so onboarding fragments resolve through the
         * same class-keyed map.
         */
        private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
            return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        @Override
        public void inject(OnboardingPostponeRegisterActivity activity) {
            injectOnboardingPostponeRegisterActivity(activity);
        }

        /**
         * Sets only the two fragment injectors. The API service and active user are not assigned,
         * so this path runs even while both provider fields are null.
         */
        private OnboardingPostponeRegisterActivity injectOnboardingPostponeRegisterActivity(OnboardingPostponeRegisterActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
            return instance;
        }
    }

    private final class OnboardingPostponeRegisterActivitySubcomponentFactory implements ActivityModule_OnboardingPostponeRegisterActivity$Connected2_me_3_149_release.OnboardingPostponeRegisterActivitySubcomponent.Factory {
        @Override
        public ActivityModule_OnboardingPostponeRegisterActivity$Connected2_me_3_149_release.OnboardingPostponeRegisterActivitySubcomponent create(OnboardingPostponeRegisterActivity activity) {
            // NullPointerException on a null activity; otherwise a new subcomponent that never
            // touches the outer providers.
            Preconditions.checkNotNull(activity);
            return new OnboardingPostponeRegisterActivitySubcomponentImpl(activity);
        }
    }

    /**
     * Subcomponent for OnboardingActivity. It declares no fragment injector builders and no
     * injection helper of its own.
     */
    private final class OnboardingActivitySubcomponentImpl implements ActivityModule_OnboardingActivity$Connected2_me_3_149_release.OnboardingActivitySubcomponent {
        /**
         * Constructor body is empty, and the activity argument is not kept.
         */
        private OnboardingActivitySubcomponentImpl(OnboardingActivity activity) {


        }

    }
}
