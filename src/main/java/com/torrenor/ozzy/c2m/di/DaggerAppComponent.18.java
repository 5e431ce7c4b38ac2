/*
 * Sets up dependency injection for the app's activities. The Builder takes the Application,
 * creates AppModule and NetworkModule, and passes them with the Application into a new
 * DaggerAppComponent. For each activity type, a nested Factory rejects a null activity and returns
 * a fresh SubcomponentImpl. Calling inject on most impls fills the activity in place: first two
 * fragment dispatchers built from the outer component's class-keyed injector-factory map, then the
 * API service and the current user read from the two outer provider fields. The AppLock impl's
 * inject sets nothing.
 */
package com.torrenor.ozzy.c2m.di;

import android.app.Application;

import androidx.fragment.app.Fragment;
import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_AppLockActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_C2mMainActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_ForgotPasswordActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_LoginActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_PickBirthdayGenderActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_PickEmailPasswordActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_PickUserNameActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_SettingsActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_VideoCallActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_VideoCallIncomingActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.AppModule;
import com.torrenor.ozzy.c2m.di.module.NetworkModule;
import com.torrenor.ozzy.c2m.screen.C2MActivity_MembersInjector;
import com.torrenor.ozzy.c2m.screen.applock.AppLockActivity;
import com.torrenor.ozzy.c2m.screen.birthdaygender.PickBirthdayGenderActivity;
import com.torrenor.ozzy.c2m.screen.forgotpassword.ForgotPasswordActivity;
import com.torrenor.ozzy.c2m.screen.login.LoginActivity;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.pickemailpassword.PickEmailPasswordActivity;
import com.torrenor.ozzy.c2m.screen.pickusername.PickUserNameActivity;
import com.torrenor.ozzy.c2m.screen.settings.SettingsActivity;
import com.torrenor.ozzy.c2m.screen.videocall.VideoCallActivity;
import com.torrenor.ozzy.c2m.screen.videocall.VideoCallIncomingActivity;
import com.torrenor.ozzy.c2m.service.api.APIService;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.internal.Preconditions;

import java.util.Collections;

import javax.inject.Provider;

/**
 * The subcomponent impls and factories are inner (non-static) classes. Each one is therefore tied
 * to a single DaggerAppComponent instance, and every activity it injects reads that instance's two
 * providers.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Supplies the value passed to injectActiveUser. get() runs again on every injection, so an
   * activity receives whatever the provider yields at that moment, not a value captured when its
   * subcomponent was created.
   */
  private Provider<AppUser> provideUserProvider;

  /**
   * Typed as a provider of APIService. Its get() result goes to injectApiService in each
   * subcomponent that injects members.
   */
  private Provider<APIService> provideRetrofitProvider;

  /**
   * Builds the subcomponent for VideoCallIncomingActivity. Because it is an inner class, it can
   * only be created from a DaggerAppComponent instance.
   */
  private final class VideoCallIncomingActivitySubcomponentFactory
      implements ActivityModule_VideoCallIncomingActivity$Connected2_me_3_149_release.VideoCallIncomingActivitySubcomponent.Factory {
    @Override
    public ActivityModule_VideoCallIncomingActivity$Connected2_me_3_149_release.VideoCallIncomingActivitySubcomponent create(VideoCallIncomingActivity activity) {
      // A null activity fails here with a NullPointerException before any subcomponent is built.
      Preconditions.checkNotNull(activity);
      // A new subcomponent is made on every create call; nothing is cached between calls.
      return new VideoCallIncomingActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Same null check and fresh-instance behaviour as the factory above, for VideoCallActivity.
   */
  private final class VideoCallActivitySubcomponentFactory
      implements ActivityModule_VideoCallActivity$Connected2_me_3_149_release.VideoCallActivitySubcomponent.Factory {
    @Override
    public ActivityModule_VideoCallActivity$Connected2_me_3_149_release.VideoCallActivitySubcomponent create(VideoCallActivity activity) {
      Preconditions.checkNotNull(activity);
      return new VideoCallActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Stores nothing of its own. Everything inject supplies comes from newly built fragment
   * dispatchers and the outer component's providers.
   */
  private final class VideoCallActivitySubcomponentImpl implements ActivityModule_VideoCallActivity$Connected2_me_3_149_release.VideoCallActivitySubcomponent {
    private VideoCallActivitySubcomponentImpl(VideoCallActivity activity) {

    }

    /**
     * Builds a new dispatcher on every call from the outer component's class-keyed map of fragment
     * injector factories. The string-keyed map is empty, so only class keys can ever match. This
     * dispatcher serves AndroidX fragments.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.<Fragment>newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    /**
     * Uses the same class-keyed map but is typed for platform android.app.Fragment. It goes into a
     * separate field from the AndroidX dispatcher, so each fragment family looks up its own
     * injector.
     */
    private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.<android.app.Fragment>newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    @Override
    public void inject(VideoCallActivity activity) {
      // The helper's return value is dropped because the activity is modified in place.
      injectVideoCallActivity(activity);
    }

    /**
     * Order runs from superclass to subclass: DaggerAppCompatActivity's two fragment injectors
     * first, then C2MActivity's service and user. Example: if provideUserProvider.get() throws,
     * the activity is left with both dispatchers and the API service set but no active user.
     */
    private VideoCallActivity injectVideoCallActivity(VideoCallActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
      // The cast only restates the provider's declared type. The call happens during injection,
      // not at subcomponent creation.
      C2MActivity_MembersInjector.injectApiService(instance, (APIService) provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, (AppUser) provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory for PickBirthdayGenderActivity. It has the same null rejection and
   * one-new-impl-per-call behaviour as the video-call factories.
   */
  private final class PickBirthdayGenderActivitySubcomponentFactory
      implements ActivityModule_PickBirthdayGenderActivity$Connected2_me_3_149_release.PickBirthdayGenderActivitySubcomponent.Factory {
    @Override
    public ActivityModule_PickBirthdayGenderActivity$Connected2_me_3_149_release.PickBirthdayGenderActivitySubcomponent create(PickBirthdayGenderActivity activity) {
      Preconditions.checkNotNull(activity);
      return new PickBirthdayGenderActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Performs the same four injection steps as the VideoCallActivity impl; only the activity type
   * differs.
   */
  private final class PickBirthdayGenderActivitySubcomponentImpl implements ActivityModule_PickBirthdayGenderActivity$Connected2_me_3_149_release.PickBirthdayGenderActivitySubcomponent {
    private PickBirthdayGenderActivitySubcomponentImpl(PickBirthdayGenderActivity activity) {

    }

    /**
     * A separate dispatcher instance results from each call, so two injected activities never
     * share one.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.<Fragment>newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.<android.app.Fragment>newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    @Override
    public void inject(PickBirthdayGenderActivity activity) {
      injectPickBirthdayGenderActivity(activity);
    }

    /**
     * The two fragment dispatchers go in first, then the service and user. A failure in either
     * provider leaves the earlier fields already set.
     */
    private PickBirthdayGenderActivity injectPickBirthdayGenderActivity(
        PickBirthdayGenderActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
      C2MActivity_MembersInjector.injectApiService(instance, (APIService) provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, (AppUser) provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory for PickEmailPasswordActivity. A null activity is refused before an impl exists.
   */
  private final class PickEmailPasswordActivitySubcomponentFactory
      implements ActivityModule_PickEmailPasswordActivity$Connected2_me_3_149_release.PickEmailPasswordActivitySubcomponent.Factory {
    @Override
    public ActivityModule_PickEmailPasswordActivity$Connected2_me_3_149_release.PickEmailPasswordActivitySubcomponent create(PickEmailPasswordActivity activity) {
      Preconditions.checkNotNull(activity);
      return new PickEmailPasswordActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Mirrors the other injecting impls: no own state, fresh dispatchers, and the shared outer
   * providers.
   */
  private final class PickEmailPasswordActivitySubcomponentImpl implements ActivityModule_PickEmailPasswordActivity$Connected2_me_3_149_release.PickEmailPasswordActivitySubcomponent {
    private PickEmailPasswordActivitySubcomponentImpl(PickEmailPasswordActivity activity) {

    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.<Fragment>newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.<android.app.Fragment>newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    @Override
    public void inject(PickEmailPasswordActivity activity) {
      injectPickEmailPasswordActivity(activity);
    }

    /**
     * The API service and the user come from the same outer providers every other activity here
     * uses. Whether they are shared instances depends on what those providers return.
     */
    private PickEmailPasswordActivity injectPickEmailPasswordActivity(
        PickEmailPasswordActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
      C2MActivity_MembersInjector.injectApiService(instance, (APIService) provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, (AppUser) provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory for PickUserNameActivity, with the same create contract as the others.
   */
  private final class PickUserNameActivitySubcomponentFactory
      implements ActivityModule_PickUserNameActivity$Connected2_me_3_149_release.PickUserNameActivitySubcomponent.Factory {
    @Override
    public ActivityModule_PickUserNameActivity$Connected2_me_3_149_release.PickUserNameActivitySubcomponent create(PickUserNameActivity activity) {
      Preconditions.checkNotNull(activity);
      return new PickUserNameActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Injects a PickUserNameActivity exactly as the other injecting impls do.
   */
  private final class PickUserNameActivitySubcomponentImpl implements ActivityModule_PickUserNameActivity$Connected2_me_3_149_release.PickUserNameActivitySubcomponent {
    private PickUserNameActivitySubcomponentImpl(PickUserNameActivity activity) {

    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.<Fragment>newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.<android.app.Fragment>newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    @Override
    public void inject(PickUserNameActivity activity) {
      injectPickUserNameActivity(activity);
    }

    /**
     * Sets the fields in the same superclass-first order. The returned instance is the argument
     * itself, not a copy.
     */
    private PickUserNameActivity injectPickUserNameActivity(PickUserNameActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
      C2MActivity_MembersInjector.injectApiService(instance, (APIService) provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, (AppUser) provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory for ForgotPasswordActivity. It throws NullPointerException on null and otherwise
   * returns a new impl.
   */
  private final class ForgotPasswordActivitySubcomponentFactory
      implements ActivityModule_ForgotPasswordActivity$Connected2_me_3_149_release.ForgotPasswordActivitySubcomponent.Factory {
    @Override
    public ActivityModule_ForgotPasswordActivity$Connected2_me_3_149_release.ForgotPasswordActivitySubcomponent create(ForgotPasswordActivity activity) {
      Preconditions.checkNotNull(activity);
      return new ForgotPasswordActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Uses the same four-step injection as the sibling impls.
   */
  private final class ForgotPasswordActivitySubcomponentImpl implements ActivityModule_ForgotPasswordActivity$Connected2_me_3_149_release.ForgotPasswordActivitySubcomponent {
    private ForgotPasswordActivitySubcomponentImpl(ForgotPasswordActivity activity) {

    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.<Fragment>newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.<android.app.Fragment>newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    @Override
    public void inject(ForgotPasswordActivity activity) {
      injectForgotPasswordActivity(activity);
    }

    /**
     * Both fragment dispatchers are rebuilt for this call, so changes to the outer factory map are
     * seen by each new injection.
     */
    private ForgotPasswordActivity injectForgotPasswordActivity(ForgotPasswordActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
      C2MActivity_MembersInjector.injectApiService(instance, (APIService) provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, (AppUser) provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory for LoginActivity, following the same create contract.
   */
  private final class LoginActivitySubcomponentFactory
      implements ActivityModule_LoginActivity$Connected2_me_3_149_release.LoginActivitySubcomponent.Factory {
    @Override
    public ActivityModule_LoginActivity$Connected2_me_3_149_release.LoginActivitySubcomponent create(LoginActivity activity) {
      Preconditions.checkNotNull(activity);
      return new LoginActivitySubcomponentImpl(activity);
    }
  }

  /**
   * No state is kept between inject calls; injecting the same activity twice overwrites its four
   * fields with newly obtained values.
   */
  private final class LoginActivitySubcomponentImpl implements ActivityModule_LoginActivity$Connected2_me_3_149_release.LoginActivitySubcomponent {
    private LoginActivitySubcomponentImpl(LoginActivity activity) {

    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.<Fragment>newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.<android.app.Fragment>newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    @Override
    public void inject(LoginActivity activity) {
      injectLoginActivity(activity);
    }

    /**
     * The same order applies: fragment injectors first, then the API service, then the active
     * user.
     */
    private LoginActivity injectLoginActivity(LoginActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
      C2MActivity_MembersInjector.injectApiService(instance, (APIService) provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, (AppUser) provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory for AppLockActivity. It keeps the null check even though the impl it returns injects
   * nothing.
   */
  private final class AppLockActivitySubcomponentFactory
      implements ActivityModule_AppLockActivity$Connected2_me_3_149_release.AppLockActivitySubcomponent.Factory {
    @Override
    public ActivityModule_AppLockActivity$Connected2_me_3_149_release.AppLockActivitySubcomponent create(AppLockActivity activity) {
      Preconditions.checkNotNull(activity);
      return new AppLockActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Unlike every other impl here, it defines no fragment dispatchers and reads neither outer
   * provider.
   */
  private final class AppLockActivitySubcomponentImpl implements ActivityModule_AppLockActivity$Connected2_me_3_149_release.AppLockActivitySubcomponent {
    private AppLockActivitySubcomponentImpl(AppLockActivity activity) {

    }

    /**
     * The body is empty, so an AppLockActivity passed in keeps its fields exactly as they were.
     */
    @Override
    public void inject(AppLockActivity activity) {
    }
  }

  /**
   * Static, so it needs no existing component. It collects the single required input, the
   * Application, before build() creates the component.
   */
  private static final class Builder implements AppComponent.Builder {
    /**
     * Remains null until application() is called; build() checks it.
     */
    private Application application;

    @Override
    public Builder application(Application applicationParam) {
      this.application = Preconditions.checkNotNull(applicationParam);
      return this;
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException if application() was never called, so a component cannot be
      // built without an Application.
      Preconditions.checkBuilderRequirement(application, Application.class);
      // Each build() call makes new AppModule and NetworkModule objects, so two components built
      // from one builder share no module instances.
      return new DaggerAppComponent(new AppModule(), new NetworkModule(), application);
    }
  }

  /**
   * Factory for SettingsActivity, with the same null rejection and a new impl per call.
   */
  private final class SettingsActivitySubcomponentFactory
      implements ActivityModule_SettingsActivity$Connected2_me_3_149_release.SettingsActivitySubcomponent.Factory {
    @Override
    public ActivityModule_SettingsActivity$Connected2_me_3_149_release.SettingsActivitySubcomponent create(SettingsActivity activity) {
      Preconditions.checkNotNull(activity);
      return new SettingsActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Performs the same injection as the other activity impls, for SettingsActivity.
   */
  private final class SettingsActivitySubcomponentImpl implements ActivityModule_SettingsActivity$Connected2_me_3_149_release.SettingsActivitySubcomponent {
    private SettingsActivitySubcomponentImpl(SettingsActivity activity) {

    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.<Fragment>newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.<android.app.Fragment>newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    @Override
    public void inject(SettingsActivity activity) {
      injectSettingsActivity(activity);
    }

    /**
     * The activity receives its own pair of fragment dispatchers plus the outer providers' current
     * API service and user.
     */
    private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
      C2MActivity_MembersInjector.injectApiService(instance, (APIService) provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, (AppUser) provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory for C2MMainActivity. The ActivityModule type it implements uses a different spelling
   * of the name than the activity class.
   */
  private final class C2MMainActivitySubcomponentFactory
      implements ActivityModule_C2mMainActivity$Connected2_me_3_149_release.C2MMainActivitySubcomponent.Factory {
    @Override
    public ActivityModule_C2mMainActivity$Connected2_me_3_149_release.C2MMainActivitySubcomponent create(C2MMainActivity activity) {
      Preconditions.checkNotNull(activity);
      return new C2MMainActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Performs the same injection as the sibling impls. No field keeps the activity passed to the
   * constructor.
   */
  private final class C2MMainActivitySubcomponentImpl implements ActivityModule_C2mMainActivity$Connected2_me_3_149_release.C2MMainActivitySubcomponent {
    private C2MMainActivitySubcomponentImpl(C2MMainActivity activity) {

    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.<Fragment>newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.<android.app.Fragment>newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    @Override
    public void inject(C2MMainActivity activity) {
      injectC2MMainActivity(activity);
    }

    /**
     * Identical field order to the other impls. If the APIService provider throws, the activity
     * keeps only its two fragment injectors and receives neither service nor user.
     */
    private C2MMainActivity injectC2MMainActivity(C2MMainActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
      C2MActivity_MembersInjector.injectApiService(instance, (APIService) provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, (AppUser) provideUserProvider.get());
      return instance;
    }
  }
}
