/*
 * Injects dependencies into a set of activities through subcomponents nested inside the app
 * component. A factory rejects a null activity and returns a subcomponent; calling inject on it
 * sets the activity's fields in a fixed order. First come a support-fragment injector and a
 * framework-fragment injector, both built from the outer component's map of injector factories.
 * Then come an APIService and an AppUser taken from the two providers the outer component holds.
 * The nested classes are inner (non-static), so they reach that state through the enclosing
 * DaggerAppComponent; the HowToShareLinkActivity subcomponent is the one whose inject sets
 * nothing.
 */
package com.torrenor.ozzy.c2m.di;

import androidx.fragment.app.Fragment;
import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_ChangeEmailActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_DeactivationDetailActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_DeactivationSurveyActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_HowToShareLinkActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_LiveStreamActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_SearchActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_StoryDisplayActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_VerifyEmailActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_VideoEditActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_VoiceCallActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.screen.C2MActivity_MembersInjector;
import com.torrenor.ozzy.c2m.screen.deactivation.DeactivationDetailActivity;
import com.torrenor.ozzy.c2m.screen.deactivation.DeactivationSurveyActivity;
import com.torrenor.ozzy.c2m.screen.livestream.LiveStreamActivity;
import com.torrenor.ozzy.c2m.screen.search.SearchActivity;
import com.torrenor.ozzy.c2m.screen.settings.changeemail.ChangeEmailActivity;
import com.torrenor.ozzy.c2m.screen.settings.verify.VerifyEmailActivity;
import com.torrenor.ozzy.c2m.screen.share.HowToShareLinkActivity;
import com.torrenor.ozzy.c2m.screen.story.StoryDisplayActivity;
import com.torrenor.ozzy.c2m.screen.story.edit.VideoEditActivity;
import com.torrenor.ozzy.c2m.screen.voice_call.VoiceCallActivity;
import com.torrenor.ozzy.c2m.service.api.APIService;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.internal.Preconditions;

import java.util.Collections;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
    /**
     * Source of the APIService handed to every activity whose injection sets an API service; get()
     * is called once per inject, and whether that returns a shared or a fresh instance depends on
     * how the provider is built.
     */
    private Provider<APIService> provideRetrofitProvider;
    /**
     * Source of the AppUser set as the active user during activity injection; like the API
     * provider, it is read once for each injected activity.
     */
    private Provider<AppUser> provideUserProvider;
    /**
     * Subcomponent for DeactivationDetailActivity: its inject fills both fragment injectors, then
     * the API service and the active user. The same four-step pattern recurs in most of the
     * subcomponents below, so a change to one usually has to be mirrored in the others.
     */
    private final class DeactivationDetailActivitySubcomponentImpl implements ActivityModule_DeactivationDetailActivity$Connected2_me_3_149_release.DeactivationDetailActivitySubcomponent {
        /**
         * Builds a new androidx fragment injector on every call rather than caching one; it looks
         * up factories by class in the outer map and gets an empty string-keyed map, so only
         * class-keyed factories can serve a fragment.
         */
        private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.<Fragment>newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        /**
         * Same construction as the androidx variant, but typed for the platform
         * android.app.Fragment, so framework fragments hosted by this activity can also be
         * dispatched through the shared factory map.
         */
        private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
            return DispatchingAndroidInjector_Factory.<android.app.Fragment>newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        /**
         * The activity argument is accepted but not stored; nothing in this subcomponent depends
         * on the specific instance it was created for.
         */
        private DeactivationDetailActivitySubcomponentImpl(DeactivationDetailActivity activity) {
        }

        @Override
        public void inject(DeactivationDetailActivity activity) {
            // The injected instance returned by the helper is discarded, because inject only has
            // to mutate the activity passed in.
            injectDeactivationDetailActivity(activity);
        }

        /**
         * Sets fields in a set order: the fields declared for DaggerAppCompatActivity come first,
         * then the C2MActivity fields. Returns the same instance for chaining.
         */
        private DeactivationDetailActivity injectDeactivationDetailActivity(DeactivationDetailActivity instance) {
            // Gives the activity its support-fragment injector, so fragments from androidx can
            // later ask the activity to inject them.
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
            // The API service and active user are pulled from the outer component's providers at
            // this moment, so they reflect whatever those providers supply at injection time.
            C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
            C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
            return instance;
        }
    }

    /**
     * Factory for the DeactivationDetailActivity subcomponent; one subcomponent is produced per
     * call to create.
     */
    private final class DeactivationDetailActivitySubcomponentFactory implements ActivityModule_DeactivationDetailActivity$Connected2_me_3_149_release.DeactivationDetailActivitySubcomponent.Factory {
        @Override
        public ActivityModule_DeactivationDetailActivity$Connected2_me_3_149_release.DeactivationDetailActivitySubcomponent create(DeactivationDetailActivity instance) {
            // A null activity fails here with a NullPointerException before any subcomponent
            // exists, so later inject calls never see a subcomponent built for null.
            Preconditions.checkNotNull(instance);
            return new DeactivationDetailActivitySubcomponentImpl(instance);
        }
    }

    /**
     * Subcomponent for DeactivationSurveyActivity; its steps match the detail screen's exactly,
     * and it reads the same outer providers and factory map.
     */
    private final class DeactivationSurveyActivitySubcomponentImpl implements ActivityModule_DeactivationSurveyActivity$Connected2_me_3_149_release.DeactivationSurveyActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.<Fragment>newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
            return DispatchingAndroidInjector_Factory.<android.app.Fragment>newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        /**
         * The survey activity passed in is ignored after construction; the target is supplied
         * again to inject.
         */
        private DeactivationSurveyActivitySubcomponentImpl(DeactivationSurveyActivity activity) {
        }

        @Override
        public void inject(DeactivationSurveyActivity activity) {
            injectDeactivationSurveyActivity(activity);
        }

        /**
         * Both fragment injectors are freshly built here on each inject, then the API service and
         * active user are assigned, in that order.
         */
        private DeactivationSurveyActivity injectDeactivationSurveyActivity(DeactivationSurveyActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
            C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
            C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
            return instance;
        }
    }

    /**
     * Creates the survey subcomponent after refusing a null activity, in the same way as the other
     * factories.
     */
    private final class DeactivationSurveyActivitySubcomponentFactory implements ActivityModule_DeactivationSurveyActivity$Connected2_me_3_149_release.DeactivationSurveyActivitySubcomponent.Factory {
        @Override
        public ActivityModule_DeactivationSurveyActivity$Connected2_me_3_149_release.DeactivationSurveyActivitySubcomponent create(DeactivationSurveyActivity instance) {
            Preconditions.checkNotNull(instance);
            return new DeactivationSurveyActivitySubcomponentImpl(instance);
        }
    }

    /**
     * Subcomponent for LiveStreamActivity; it follows the same four assignments, so the live
     * stream screen receives the same kinds of collaborators as the other screens.
     */
    private final class LiveStreamActivitySubcomponentImpl implements ActivityModule_LiveStreamActivity$Connected2_me_3_149_release.LiveStreamActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.<Fragment>newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
            return DispatchingAndroidInjector_Factory.<android.app.Fragment>newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        private LiveStreamActivitySubcomponentImpl(LiveStreamActivity activity) {
        }

        @Override
        public void inject(LiveStreamActivity activity) {
            injectLiveStreamActivity(activity);
        }

        /**
         * Fills the live stream activity's fragment injectors before the C2MActivity fields; the
         * two fragment injectors are distinct objects even though they share the outer map.
         */
        private LiveStreamActivity injectLiveStreamActivity(LiveStreamActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
            C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
            C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
            return instance;
        }
    }

    /**
     * Produces a LiveStreamActivity subcomponent; the null check is the only validation performed.
     */
    private final class LiveStreamActivitySubcomponentFactory implements ActivityModule_LiveStreamActivity$Connected2_me_3_149_release.LiveStreamActivitySubcomponent.Factory {
        @Override
        public ActivityModule_LiveStreamActivity$Connected2_me_3_149_release.LiveStreamActivitySubcomponent create(LiveStreamActivity instance) {
            Preconditions.checkNotNull(instance);
            return new LiveStreamActivitySubcomponentImpl(instance);
        }
    }

    /**
     * Subcomponent for StoryDisplayActivity, wired identically to the others so story fragments
     * can be dispatched by class through the outer map.
     */
    private final class StoryDisplayActivitySubcomponentImpl implements ActivityModule_StoryDisplayActivity$Connected2_me_3_149_release.StoryDisplayActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.<Fragment>newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
            return DispatchingAndroidInjector_Factory.<android.app.Fragment>newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        private StoryDisplayActivitySubcomponentImpl(StoryDisplayActivity activity) {
        }

        @Override
        public void inject(StoryDisplayActivity activity) {
            injectStoryDisplayActivity(activity);
        }

        /**
         * Injection for the story display screen: support and framework fragment injectors, then
         * the API service and active user from the outer providers.
         */
        private StoryDisplayActivity injectStoryDisplayActivity(StoryDisplayActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
            C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
            C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
            return instance;
        }
    }

    /**
     * Factory for the story display subcomponent; create throws on null and otherwise always
     * returns a new subcomponent instance.
     */
    private final class StoryDisplayActivitySubcomponentFactory implements ActivityModule_StoryDisplayActivity$Connected2_me_3_149_release.StoryDisplayActivitySubcomponent.Factory {
        @Override
        public ActivityModule_StoryDisplayActivity$Connected2_me_3_149_release.StoryDisplayActivitySubcomponent create(StoryDisplayActivity instance) {
            Preconditions.checkNotNull(instance);
            return new StoryDisplayActivitySubcomponentImpl(instance);
        }
    }

    /**
     * Subcomponent for VideoEditActivity; its inject uses the same fragment-injector and
     * C2MActivity assignments as the story display screen.
     */
    private final class VideoEditActivitySubcomponentImpl implements ActivityModule_VideoEditActivity$Connected2_me_3_149_release.VideoEditActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.<Fragment>newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
            return DispatchingAndroidInjector_Factory.<android.app.Fragment>newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        /**
         * The edit activity given to the constructor is not retained.
         */
        private VideoEditActivitySubcomponentImpl(VideoEditActivity activity) {
        }

        @Override
        public void inject(VideoEditActivity activity) {
            injectVideoEditActivity(activity);
        }

        /**
         * Sets the video edit activity's two fragment injectors and then its API service and
         * active user, returning the same instance it received.
         */
        private VideoEditActivity injectVideoEditActivity(VideoEditActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
            C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
            C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
            return instance;
        }
    }

    /**
     * Subcomponent for VerifyEmailActivity; field assignment runs only when inject is called, not
     * when the subcomponent is created.
     */
    private final class VerifyEmailActivitySubcomponentImpl implements ActivityModule_VerifyEmailActivity$Connected2_me_3_149_release.VerifyEmailActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.<Fragment>newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
            return DispatchingAndroidInjector_Factory.<android.app.Fragment>newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        private VerifyEmailActivitySubcomponentImpl(VerifyEmailActivity activity) {
        }

        @Override
        public void inject(VerifyEmailActivity activity) {
            injectVerifyEmailActivity(activity);
        }

        /**
         * Populates the email verification screen in the standard order, building both fragment
         * injectors anew from the outer factory map.
         */
        private VerifyEmailActivity injectVerifyEmailActivity(VerifyEmailActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
            C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
            C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
            return instance;
        }
    }

    /**
     * Returns a verify-email subcomponent for a non-null activity; passing null throws before
     * construction.
     */
    private final class VerifyEmailActivitySubcomponentFactory implements ActivityModule_VerifyEmailActivity$Connected2_me_3_149_release.VerifyEmailActivitySubcomponent.Factory {
        @Override
        public ActivityModule_VerifyEmailActivity$Connected2_me_3_149_release.VerifyEmailActivitySubcomponent create(VerifyEmailActivity instance) {
            Preconditions.checkNotNull(instance);
            return new VerifyEmailActivitySubcomponentImpl(instance);
        }
    }

    /**
     * Subcomponent for ChangeEmailActivity, reading the same API and user providers as the
     * verify-email screen.
     */
    private final class ChangeEmailActivitySubcomponentImpl implements ActivityModule_ChangeEmailActivity$Connected2_me_3_149_release.ChangeEmailActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.<Fragment>newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
            return DispatchingAndroidInjector_Factory.<android.app.Fragment>newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        private ChangeEmailActivitySubcomponentImpl(ChangeEmailActivity activity) {
        }

        @Override
        public void inject(ChangeEmailActivity activity) {
            injectChangeEmailActivity(activity);
        }

        /**
         * Assigns the change-email activity's fragment injectors and then its API service and
         * active user; each inject call performs a fresh get() on both providers.
         */
        private ChangeEmailActivity injectChangeEmailActivity(ChangeEmailActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
            C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
            C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
            return instance;
        }
    }

    /**
     * Builds the change-email subcomponent after the null check.
     */
    private final class ChangeEmailActivitySubcomponentFactory implements ActivityModule_ChangeEmailActivity$Connected2_me_3_149_release.ChangeEmailActivitySubcomponent.Factory {
        @Override
        public ActivityModule_ChangeEmailActivity$Connected2_me_3_149_release.ChangeEmailActivitySubcomponent create(ChangeEmailActivity instance) {
            Preconditions.checkNotNull(instance);
            return new ChangeEmailActivitySubcomponentImpl(instance);
        }
    }

    /**
     * Subcomponent for SearchActivity; search fragments are served by class through the outer
     * factory map like those of every other fragment-capable screen here.
     */
    private final class SearchActivitySubcomponentImpl implements ActivityModule_SearchActivity$Connected2_me_3_149_release.SearchActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.<Fragment>newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
            return DispatchingAndroidInjector_Factory.<android.app.Fragment>newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        private SearchActivitySubcomponentImpl(SearchActivity activity) {
        }

        @Override
        public void inject(SearchActivity activity) {
            injectSearchActivity(activity);
        }

        /**
         * Injects the search activity in the standard four steps; providers are read at call time,
         * not at subcomponent creation.
         */
        private SearchActivity injectSearchActivity(SearchActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
            C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
            C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
            return instance;
        }
    }

    /**
     * Factory for the search subcomponent; a null activity is rejected with a
     * NullPointerException.
     */
    private final class SearchActivitySubcomponentFactory implements ActivityModule_SearchActivity$Connected2_me_3_149_release.SearchActivitySubcomponent.Factory {
        @Override
        public ActivityModule_SearchActivity$Connected2_me_3_149_release.SearchActivitySubcomponent create(SearchActivity instance) {
            Preconditions.checkNotNull(instance);
            return new SearchActivitySubcomponentImpl(instance);
        }
    }

    /**
     * Subcomponent for VoiceCallActivity, which receives the same API service and active user as
     * the other screens.
     */
    private final class VoiceCallActivitySubcomponentImpl implements ActivityModule_VoiceCallActivity$Connected2_me_3_149_release.VoiceCallActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.<Fragment>newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
            return DispatchingAndroidInjector_Factory.<android.app.Fragment>newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        private VoiceCallActivitySubcomponentImpl(VoiceCallActivity activity) {
        }

        @Override
        public void inject(VoiceCallActivity activity) {
            injectVoiceCallActivity(activity);
        }

        /**
         * Fills the voice call activity's fragment injectors and then the API service and active
         * user; the returned value is the same activity passed in.
         */
        private VoiceCallActivity injectVoiceCallActivity(VoiceCallActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
            C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
            C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
            return instance;
        }
    }

    /**
     * Creates the voice call subcomponent once the activity is confirmed non-null.
     */
    private final class VoiceCallActivitySubcomponentFactory implements ActivityModule_VoiceCallActivity$Connected2_me_3_149_release.VoiceCallActivitySubcomponent.Factory {
        @Override
        public ActivityModule_VoiceCallActivity$Connected2_me_3_149_release.VoiceCallActivitySubcomponent create(VoiceCallActivity instance) {
            Preconditions.checkNotNull(instance);
            return new VoiceCallActivitySubcomponentImpl(instance);
        }
    }

    /**
     * Subcomponent for HowToShareLinkActivity; unlike the others it defines no fragment-injector
     * builders and never touches the API or user providers.
     */
    private final class HowToShareLinkActivitySubcomponentImpl implements ActivityModule_HowToShareLinkActivity$Connected2_me_3_149_release.HowToShareLinkActivitySubcomponent {
        private HowToShareLinkActivitySubcomponentImpl(HowToShareLinkActivity activity) {
        }

        /**
         * Does nothing with the activity: no fields are assigned, so this screen receives neither
         * fragment injectors nor the API service or active user from this component.
         */
        @Override
        public void inject(HowToShareLinkActivity activity) {
        }
    }

    /**
     * Factory for the share-link subcomponent; it still enforces a non-null activity even though
     * the resulting inject sets nothing.
     */
    private final class HowToShareLinkActivitySubcomponentFactory implements ActivityModule_HowToShareLinkActivity$Connected2_me_3_149_release.HowToShareLinkActivitySubcomponent.Factory {
        @Override
        public ActivityModule_HowToShareLinkActivity$Connected2_me_3_149_release.HowToShareLinkActivitySubcomponent create(HowToShareLinkActivity instance) {
            // Throws a NullPointerException for a null activity, keeping this factory's contract
            // the same as every other factory in the component.
            Preconditions.checkNotNull(instance);
            return new HowToShareLinkActivitySubcomponentImpl(instance);
        }
    }
}
