/*
 * Supplies dependencies to a set of screen activities. For each activity type an inner factory
 * rejects a null activity and creates a subcomponent, whose inject method writes fields into that
 * activity. Most subcomponents first give the activity two new fragment dispatchers built from the
 * enclosing component's class-keyed injector map. Eight of the ten then also give it an API
 * service and the active user from the two provider fields below; the onboarding subcomponent
 * stops after the dispatchers. The providers and the map are shared state that every subcomponent
 * reads through the enclosing instance at injection time, so they must be ready before the first
 * activity is injected.
 */
package com.torrenor.ozzy.c2m.di;

import androidx.fragment.app.Fragment;
import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_ChangeEmailPasswordActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_ChangePasswordActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_DeleteConversationsActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_EditProfileActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_MainActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_MultiPhotoViewerActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_NotificationsActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_OnboardingActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_ProfileActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_SoundRecordActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.screen.C2MActivity_MembersInjector;
import com.torrenor.ozzy.c2m.screen.editprofile.EditProfileActivity;
import com.torrenor.ozzy.c2m.screen.main.MainActivity;
import com.torrenor.ozzy.c2m.screen.multiphoto.MultiPhotoViewerActivity;
import com.torrenor.ozzy.c2m.screen.onboarding.OnboardingActivity;
import com.torrenor.ozzy.c2m.screen.profile.ProfileActivity;
import com.torrenor.ozzy.c2m.screen.profile.SoundRecordActivity;
import com.torrenor.ozzy.c2m.screen.settings.changeemailpassword.ChangeEmailPasswordActivity;
import com.torrenor.ozzy.c2m.screen.settings.changepassword.ChangePasswordActivity;
import com.torrenor.ozzy.c2m.screen.settings.deleteconversation.DeleteConversationsActivity;
import com.torrenor.ozzy.c2m.screen.settings.notifications.NotificationsActivity;
import com.torrenor.ozzy.c2m.service.api.APIService;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.internal.Preconditions;

import java.util.Collections;

import javax.inject.Provider;

/**
 * The factory and subcomponent classes are non-static inner classes, so each subcomponent reads
 * the providers and injector map of the one component instance whose factory created it.
 */
public final class DaggerAppComponent implements AppComponent {

  /**
   * Supplies the APIService for injectApiService; get() runs once per injected activity, so
   * whether activities share one service object depends on this provider, not on this class.
   */
  private Provider<APIService> provideRetrofitProvider;

  /**
   * Supplies the AppUser for injectActiveUser at the moment an activity is injected; an activity
   * keeps the object it got, and a different object returned later reaches only activities
   * injected after that.
   */
  private Provider<AppUser> provideUserProvider;

  /**
   * Subcomponent for one sound-record activity; it holds no fields and takes every dependency from
   * the enclosing component when inject runs.
   */
  private final class SoundRecordActivitySubcomponentImpl
      implements ActivityModule_SoundRecordActivity$Connected2_me_3_149_release
          .SoundRecordActivitySubcomponent {

    private SoundRecordActivitySubcomponentImpl(SoundRecordActivity soundRecordActivity) {

    }

    /**
     * Builds a new dispatcher on every call from the enclosing component's class-keyed map and an
     * empty string-keyed map, so a support fragment is found only through an entry for its class.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Counterpart for platform android.app.Fragment instances, built from the same map, so both
     * kinds of fragment resolve against one table.
     */
    private DispatchingAndroidInjector<android.app.Fragment>
        getDispatchingAndroidInjectorOfFrameworkFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Required by the subcomponent interface; the helper's return value is dropped because
     * injection works by writing into the passed activity.
     */
    @Override
    public void inject(SoundRecordActivity soundRecordActivity) {
      injectSoundRecordActivity(soundRecordActivity);
    }

    /**
     * Writes the base-class fragment dispatchers first, then the C2MActivity fields, all into the
     * same object, which it returns. For example, one call creates two dispatcher objects and
     * calls get() once on each provider.
     */
    private SoundRecordActivity injectSoundRecordActivity(SoundRecordActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFrameworkFragment());
      // The provider reads happen after the dispatchers are already set, so a provider that fails
      // leaves the activity with only its fragment dispatchers.
      C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Each create call builds a new subcomponent; nothing is cached between activities.
   */
  private final class SoundRecordActivitySubcomponentFactory
      implements ActivityModule_SoundRecordActivity$Connected2_me_3_149_release
          .SoundRecordActivitySubcomponent.Factory {
    @Override
    public ActivityModule_SoundRecordActivity$Connected2_me_3_149_release.SoundRecordActivitySubcomponent create(
        SoundRecordActivity soundRecordActivity) {
      // Preconditions.checkNotNull throws NullPointerException for a null activity, so no
      // subcomponent is ever built without one.
      Preconditions.checkNotNull(soundRecordActivity);
      return new SoundRecordActivitySubcomponentImpl(soundRecordActivity);
    }
  }

  /**
   * Subcomponent for profile activities, with the same four writes as the sound-record one: two
   * fragment dispatchers, the API service and the active user.
   */
  private final class ProfileActivitySubcomponentImpl
      implements ActivityModule_ProfileActivity$Connected2_me_3_149_release
          .ProfileActivitySubcomponent {
    private ProfileActivitySubcomponentImpl(ProfileActivity profileActivity) {

    }

    /**
     * A new support-fragment dispatcher per call; lookups go only by class, because the
     * string-keyed map is empty.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Platform-fragment dispatcher backed by the same class-keyed map as the support one.
     */
    private DispatchingAndroidInjector<android.app.Fragment>
        getDispatchingAndroidInjectorOfFrameworkFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(ProfileActivity profileActivity) {
      injectProfileActivity(profileActivity);
    }

    /**
     * Each subcomponent carries its own copy of this write sequence, so a change to what profile
     * screens receive is made here alone.
     */
    private ProfileActivity injectProfileActivity(ProfileActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFrameworkFragment());
      C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Creates a new profile subcomponent for each activity passed in.
   */
  private final class ProfileActivitySubcomponentFactory
      implements ActivityModule_ProfileActivity$Connected2_me_3_149_release
          .ProfileActivitySubcomponent.Factory {
    @Override
    public ActivityModule_ProfileActivity$Connected2_me_3_149_release.ProfileActivitySubcomponent create(
        ProfileActivity profileActivity) {
      // A null profile activity fails here with NullPointerException before any subcomponent
      // exists.
      Preconditions.checkNotNull(profileActivity);
      return new ProfileActivitySubcomponentImpl(profileActivity);
    }
  }

  /**
   * Subcomponent for the main activity; unlike the others it defines no fragment dispatchers and
   * no injection helper.
   */
  private final class MainActivitySubcomponentImpl
      implements ActivityModule_MainActivity$Connected2_me_3_149_release.MainActivitySubcomponent {
    private MainActivitySubcomponentImpl(MainActivity mainActivity) {

    }

    @Override
    public void inject(MainActivity mainActivity) {}
  }

  /**
   * Creates a main-activity subcomponent after the null check below.
   */
  private final class MainActivitySubcomponentFactory
      implements ActivityModule_MainActivity$Connected2_me_3_149_release
          .MainActivitySubcomponent.Factory {
    @Override
    public ActivityModule_MainActivity$Connected2_me_3_149_release.MainActivitySubcomponent create(
        MainActivity mainActivity) {
      // Throws NullPointerException for a null activity, as the other factories do.
      Preconditions.checkNotNull(mainActivity);
      return new MainActivitySubcomponentImpl(mainActivity);
    }
  }

  /**
   * Subcomponent for the multi-photo viewer; it receives the same fields as the profile screen.
   */
  private final class MultiPhotoViewerActivitySubcomponentImpl
      implements ActivityModule_MultiPhotoViewerActivity$Connected2_me_3_149_release
          .MultiPhotoViewerActivitySubcomponent {

    private MultiPhotoViewerActivitySubcomponentImpl(
        MultiPhotoViewerActivity multiPhotoViewerActivity) {

    }

    /**
     * The dispatcher is rebuilt on each call, so every viewer activity gets its own instance over
     * the shared map.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Uses the same map as the support-fragment dispatcher above.
     */
    private DispatchingAndroidInjector<android.app.Fragment>
        getDispatchingAndroidInjectorOfFrameworkFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Delegates to the helper and ignores the returned activity.
     */
    @Override
    public void inject(MultiPhotoViewerActivity multiPhotoViewerActivity) {
      injectMultiPhotoViewerActivity(multiPhotoViewerActivity);
    }

    /**
     * Fragment dispatchers first, then the service and user reads; each injection of a viewer
     * activity makes one get() call per provider.
     */
    private MultiPhotoViewerActivity injectMultiPhotoViewerActivity(
        MultiPhotoViewerActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFrameworkFragment());
      C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Builds one viewer subcomponent per create call.
   */
  private final class MultiPhotoViewerActivitySubcomponentFactory
      implements ActivityModule_MultiPhotoViewerActivity$Connected2_me_3_149_release
          .MultiPhotoViewerActivitySubcomponent.Factory {
    @Override
    public ActivityModule_MultiPhotoViewerActivity$Connected2_me_3_149_release.MultiPhotoViewerActivitySubcomponent create(
        MultiPhotoViewerActivity multiPhotoViewerActivity) {
      // Rejects a null viewer activity with NullPointerException.
      Preconditions.checkNotNull(multiPhotoViewerActivity);
      return new MultiPhotoViewerActivitySubcomponentImpl(multiPhotoViewerActivity);
    }
  }

  /**
   * Subcomponent for the profile-editing screen, with the same field set as the profile screen.
   */
  private final class EditProfileActivitySubcomponentImpl
      implements ActivityModule_EditProfileActivity$Connected2_me_3_149_release
          .EditProfileActivitySubcomponent {
    private EditProfileActivitySubcomponentImpl(EditProfileActivity editProfileActivity) {

    }

    /**
     * A new dispatcher built from the enclosing component's map, with no string-keyed entries.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Platform-fragment dispatcher over the same class-keyed map.
     */
    private DispatchingAndroidInjector<android.app.Fragment>
        getDispatchingAndroidInjectorOfFrameworkFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Entry point; the helper writes the fields, and its return value is not used.
     */
    @Override
    public void inject(EditProfileActivity editProfileActivity) {
      injectEditProfileActivity(editProfileActivity);
    }

    /**
     * Same order as the other full subcomponents; the service and user come from the shared
     * providers at the moment this runs.
     */
    private EditProfileActivity injectEditProfileActivity(EditProfileActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFrameworkFragment());
      C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Creates a new edit-profile subcomponent for each activity.
   */
  private final class EditProfileActivitySubcomponentFactory
      implements ActivityModule_EditProfileActivity$Connected2_me_3_149_release
          .EditProfileActivitySubcomponent.Factory {
    @Override
    public ActivityModule_EditProfileActivity$Connected2_me_3_149_release.EditProfileActivitySubcomponent create(
        EditProfileActivity editProfileActivity) {
      // NullPointerException here stops a null activity before the subcomponent is built.
      Preconditions.checkNotNull(editProfileActivity);
      return new EditProfileActivitySubcomponentImpl(editProfileActivity);
    }
  }

  /**
   * Subcomponent for onboarding; it sets only the two fragment dispatchers, so neither shared
   * provider is read when an onboarding activity is injected.
   */
  private final class OnboardingActivitySubcomponentImpl
      implements ActivityModule_OnboardingActivity$Connected2_me_3_149_release
          .OnboardingActivitySubcomponent {

    private OnboardingActivitySubcomponentImpl(OnboardingActivity onboardingActivity) {

    }

    /**
     * A new support-fragment dispatcher per call, resolving only by class key.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Platform-fragment dispatcher from the same map.
     */
    private DispatchingAndroidInjector<android.app.Fragment>
        getDispatchingAndroidInjectorOfFrameworkFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Delegates to the helper; the return value is dropped.
     */
    @Override
    public void inject(OnboardingActivity onboardingActivity) {
      injectOnboardingActivity(onboardingActivity);
    }

    /**
     * Only the two DaggerAppCompatActivity fields are written, so an onboarding activity's API
     * service and active user are not set by this subcomponent.
     */
    private OnboardingActivity injectOnboardingActivity(OnboardingActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFrameworkFragment());
      return instance;
    }
  }

  /**
   * Builds one onboarding subcomponent per create call.
   */
  private final class OnboardingActivitySubcomponentFactory
      implements ActivityModule_OnboardingActivity$Connected2_me_3_149_release
          .OnboardingActivitySubcomponent.Factory {
    @Override
    public ActivityModule_OnboardingActivity$Connected2_me_3_149_release.OnboardingActivitySubcomponent create(
        OnboardingActivity onboardingActivity) {
      // A null onboarding activity fails with NullPointerException.
      Preconditions.checkNotNull(onboardingActivity);
      return new OnboardingActivitySubcomponentImpl(onboardingActivity);
    }
  }

  /**
   * Subcomponent for the notifications settings screen, with all four fields.
   */
  private final class NotificationsActivitySubcomponentImpl
      implements ActivityModule_NotificationsActivity$Connected2_me_3_149_release
          .NotificationsActivitySubcomponent {
    private NotificationsActivitySubcomponentImpl(
        NotificationsActivity notificationsActivity) {

    }

    /**
     * The dispatcher is recreated per call over the shared class-keyed map.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Platform-fragment dispatcher over the same map.
     */
    private DispatchingAndroidInjector<android.app.Fragment>
        getDispatchingAndroidInjectorOfFrameworkFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Delegates to the helper, which writes into the passed activity.
     */
    @Override
    public void inject(NotificationsActivity notificationsActivity) {
      injectNotificationsActivity(notificationsActivity);
    }

    /**
     * Dispatchers, then API service, then active user, each value taken from the enclosing
     * component as this runs.
     */
    private NotificationsActivity injectNotificationsActivity(
        NotificationsActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFrameworkFragment());
      C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Creates a new notifications subcomponent per activity.
   */
  private final class NotificationsActivitySubcomponentFactory
      implements ActivityModule_NotificationsActivity$Connected2_me_3_149_release
          .NotificationsActivitySubcomponent.Factory {
    @Override
    public ActivityModule_NotificationsActivity$Connected2_me_3_149_release.NotificationsActivitySubcomponent create(
        NotificationsActivity notificationsActivity) {
      // Throws NullPointerException if the activity is null.
      Preconditions.checkNotNull(notificationsActivity);
      return new NotificationsActivitySubcomponentImpl(notificationsActivity);
    }
  }

  /**
   * Subcomponent for the change-password screen, writing the same four fields.
   */
  private final class ChangePasswordActivitySubcomponentImpl
      implements ActivityModule_ChangePasswordActivity$Connected2_me_3_149_release
          .ChangePasswordActivitySubcomponent {
    private ChangePasswordActivitySubcomponentImpl(
        ChangePasswordActivity changePasswordActivity) {

    }

    /**
     * A new dispatcher per call, using only class-keyed lookups.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Platform-fragment dispatcher from the same map.
     */
    private DispatchingAndroidInjector<android.app.Fragment>
        getDispatchingAndroidInjectorOfFrameworkFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Delegates to the helper; injection works by writing into the argument.
     */
    @Override
    public void inject(ChangePasswordActivity changePasswordActivity) {
      injectChangePasswordActivity(changePasswordActivity);
    }

    /**
     * One get() call on each shared provider per injected change-password activity, after both
     * dispatchers are set.
     */
    private ChangePasswordActivity injectChangePasswordActivity(
        ChangePasswordActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFrameworkFragment());
      C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for the screen that changes email and password, with the usual four fields.
   */
  private final class ChangeEmailPasswordActivitySubcomponentImpl
      implements ActivityModule_ChangeEmailPasswordActivity$Connected2_me_3_149_release
          .ChangeEmailPasswordActivitySubcomponent {
    private ChangeEmailPasswordActivitySubcomponentImpl(
        ChangeEmailPasswordActivity changeEmailPasswordActivity) {

    }

    /**
     * A new dispatcher built over the enclosing component's map.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Platform-fragment counterpart over the same map.
     */
    private DispatchingAndroidInjector<android.app.Fragment>
        getDispatchingAndroidInjectorOfFrameworkFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Delegates to the helper and drops its return value.
     */
    @Override
    public void inject(ChangeEmailPasswordActivity changeEmailPasswordActivity) {
      injectChangeEmailPasswordActivity(changeEmailPasswordActivity);
    }

    /**
     * The same write order as the other full subcomponents; a provider failure here leaves only
     * the dispatchers set.
     */
    private ChangeEmailPasswordActivity injectChangeEmailPasswordActivity(
        ChangeEmailPasswordActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFrameworkFragment());
      C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Builds one subcomponent per email-and-password activity.
   */
  private final class ChangeEmailPasswordActivitySubcomponentFactory
      implements ActivityModule_ChangeEmailPasswordActivity$Connected2_me_3_149_release
          .ChangeEmailPasswordActivitySubcomponent.Factory {
    @Override
    public ActivityModule_ChangeEmailPasswordActivity$Connected2_me_3_149_release.ChangeEmailPasswordActivitySubcomponent create(
        ChangeEmailPasswordActivity changeEmailPasswordActivity) {
      // Null input fails with NullPointerException before construction.
      Preconditions.checkNotNull(changeEmailPasswordActivity);
      return new ChangeEmailPasswordActivitySubcomponentImpl(changeEmailPasswordActivity);
    }
  }

  /**
   * Subcomponent for the conversation-deletion screen, writing all four fields.
   */
  private final class DeleteConversationsActivitySubcomponentImpl
      implements ActivityModule_DeleteConversationsActivity$Connected2_me_3_149_release
          .DeleteConversationsActivitySubcomponent {
    private DeleteConversationsActivitySubcomponentImpl(DeleteConversationsActivity
        deleteConversationsActivity) {

    }

    /**
     * A new dispatcher per call, looking fragments up by class only.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Platform-fragment dispatcher over the same class-keyed map.
     */
    private DispatchingAndroidInjector<android.app.Fragment>
        getDispatchingAndroidInjectorOfFrameworkFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Delegates to the helper, which writes into the passed activity.
     */
    @Override
    public void inject(DeleteConversationsActivity deleteConversationsActivity) {
      injectDeleteConversationsActivity(deleteConversationsActivity);
    }

    /**
     * Dispatchers first, then one read from each shared provider for this activity.
     */
    private DeleteConversationsActivity injectDeleteConversationsActivity(
        DeleteConversationsActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFrameworkFragment());
      C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Creates a new deletion subcomponent per create call.
   */
  private final class DeleteConversationsActivitySubcomponentFactory
      implements ActivityModule_DeleteConversationsActivity$Connected2_me_3_149_release
          .DeleteConversationsActivitySubcomponent.Factory {
    @Override
    public ActivityModule_DeleteConversationsActivity$Connected2_me_3_149_release.DeleteConversationsActivitySubcomponent create(
        DeleteConversationsActivity deleteConversationsActivity) {
      // Rejects a null activity with NullPointerException.
      Preconditions.checkNotNull(deleteConversationsActivity);
      return new DeleteConversationsActivitySubcomponentImpl(deleteConversationsActivity);
    }
  }
}
