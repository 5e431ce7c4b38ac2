/*
 * Injects dependencies into screen fragments through one small subcomponent per fragment type.
 * Each nested factory rejects a null fragment and returns the matching subcomponent
 * implementation. That subcomponent's inject method then sets members on the fragment: a
 * child-fragment dispatching injector, an APIService and an AppUser. The service and the user come
 * from the two Provider fields of the enclosing component and are read at injection time, so those
 * fields must hold providers before any inject call. The subcomponents keep no state; their
 * constructors take the fragment and discard it.
 */
package com.torrenor.ozzy.c2m.di;

import androidx.fragment.app.Fragment;
import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_MultiPhotoViewerFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_NotificationsFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_OnboardingPage1Fragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_OnboardingPage2Fragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_OnboardingPage3Fragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PasscodeOptionsFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PickEmailPasswordFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PickUserNameFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PlusFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ProfileFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_SettingsFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_SoundRecordFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.multiphoto.MultiPhotoViewerFragment;
import com.torrenor.ozzy.c2m.screen.onboarding.OnboardingPage1Fragment;
import com.torrenor.ozzy.c2m.screen.onboarding.OnboardingPage2Fragment;
import com.torrenor.ozzy.c2m.screen.onboarding.OnboardingPage3Fragment;
import com.torrenor.ozzy.c2m.screen.pickemailpassword.PickEmailPasswordFragment;
import com.torrenor.ozzy.c2m.screen.pickusername.PickUserNameFragment;
import com.torrenor.ozzy.c2m.screen.plus.PlusFragment;
import com.torrenor.ozzy.c2m.screen.profile.ProfileFragment;
import com.torrenor.ozzy.c2m.screen.profile.SoundRecordFragment;
import com.torrenor.ozzy.c2m.screen.settings.SettingsFragment;
import com.torrenor.ozzy.c2m.screen.settings.notifications.NotificationsFragment;
import com.torrenor.ozzy.c2m.screen.settings.passcodeoptions.PasscodeOptionsFragment;
import com.torrenor.ozzy.c2m.service.api.APIService;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Preconditions;

import java.util.Collections;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Supplies the APIService that each injection method passes to
   * C2MFragment_MembersInjector.injectApiService. get() is called once per injected fragment, so
   * whether fragments share one service depends on the provider's binding, not on this class.
   * Assigning a new provider later does not change fragments that were already injected.
   */
  private Provider<APIService> provideRetrofitProvider;

  /**
   * Supplies the AppUser set as each fragment's active user, read once per injection in the same
   * way as the API service provider. A fragment keeps the user it received at injection time, even
   * if this field or the provider's result changes afterwards.
   */
  private Provider<AppUser> provideUserProvider;

  /**
   * Factory for the settings screen's subcomponent. The sibling factories below follow the same
   * two-step shape: a null check, then a fresh subcomponent on every create call, with nothing
   * cached.
   */
  private final class SettingsFragmentSubcomponentFactory implements FragmentModule_SettingsFragment$Connected2_me_3_149_release.SettingsFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_SettingsFragment$Connected2_me_3_149_release.SettingsFragmentSubcomponent create(SettingsFragment fragment) {
      // Preconditions.checkNotNull throws NullPointerException on a null fragment, so a missing
      // fragment fails here rather than later during member injection.
      Preconditions.checkNotNull(fragment);
      // The fragment is handed over but the constructor ignores it; the same fragment must still
      // be passed again to inject() on the returned subcomponent.
      return new SettingsFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Builds the subcomponent for PlusFragment, failing fast on null just as the settings factory
   * does.
   */
  private final class PlusFragmentSubcomponentFactory implements FragmentModule_PlusFragment$Connected2_me_3_149_release.PlusFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_PlusFragment$Connected2_me_3_149_release.PlusFragmentSubcomponent create(PlusFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new PlusFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Profile screen factory. Each create call yields a new ProfileFragmentSubcomponentImpl, so two
   * calls for the same fragment give two independent but equivalent injectors.
   */
  private final class ProfileFragmentSubcomponentFactory implements FragmentModule_ProfileFragment$Connected2_me_3_149_release.ProfileFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_ProfileFragment$Connected2_me_3_149_release.ProfileFragmentSubcomponent create(ProfileFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new ProfileFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Factory for SoundRecordFragment. It lives alongside the profile factory but shares nothing
   * with it.
   */
  private final class SoundRecordFragmentSubcomponentFactory implements FragmentModule_SoundRecordFragment$Connected2_me_3_149_release.SoundRecordFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_SoundRecordFragment$Connected2_me_3_149_release.SoundRecordFragmentSubcomponent create(SoundRecordFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new SoundRecordFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Factory for the notifications settings subcomponent, with the same null check and fresh
   * instance.
   */
  private final class NotificationsFragmentSubcomponentFactory implements FragmentModule_NotificationsFragment$Connected2_me_3_149_release.NotificationsFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_NotificationsFragment$Connected2_me_3_149_release.NotificationsFragmentSubcomponent create(NotificationsFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new NotificationsFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Factory for PasscodeOptionsFragment. Its product differs from its siblings in how it obtains
   * the child fragment injector.
   */
  private final class PasscodeOptionsFragmentSubcomponentFactory implements FragmentModule_PasscodeOptionsFragment$Connected2_me_3_149_release.PasscodeOptionsFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_PasscodeOptionsFragment$Connected2_me_3_149_release.PasscodeOptionsFragmentSubcomponent create(PasscodeOptionsFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new PasscodeOptionsFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Factory for PickUserNameFragment, following the same null-check-then-construct pattern.
   */
  private final class PickUserNameFragmentSubcomponentFactory implements FragmentModule_PickUserNameFragment$Connected2_me_3_149_release.PickUserNameFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_PickUserNameFragment$Connected2_me_3_149_release.PickUserNameFragmentSubcomponent create(PickUserNameFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new PickUserNameFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Factory for PickEmailPasswordFragment, with the same null check and a new subcomponent per
   * call.
   */
  private final class PickEmailPasswordFragmentSubcomponentFactory implements FragmentModule_PickEmailPasswordFragment$Connected2_me_3_149_release.PickEmailPasswordFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_PickEmailPasswordFragment$Connected2_me_3_149_release.PickEmailPasswordFragmentSubcomponent create(PickEmailPasswordFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new PickEmailPasswordFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Onboarding factories are declared in reverse page order (3, 2, 1). The order has no effect,
   * since each one is independent.
   */
  private final class OnboardingPage3FragmentSubcomponentFactory implements FragmentModule_OnboardingPage3Fragment$Connected2_me_3_149_release.OnboardingPage3FragmentSubcomponent.Factory {
    @Override
    public FragmentModule_OnboardingPage3Fragment$Connected2_me_3_149_release.OnboardingPage3FragmentSubcomponent create(OnboardingPage3Fragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new OnboardingPage3FragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Factory for the second onboarding page.
   */
  private final class OnboardingPage2FragmentSubcomponentFactory implements FragmentModule_OnboardingPage2Fragment$Connected2_me_3_149_release.OnboardingPage2FragmentSubcomponent.Factory {
    @Override
    public FragmentModule_OnboardingPage2Fragment$Connected2_me_3_149_release.OnboardingPage2FragmentSubcomponent create(OnboardingPage2Fragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new OnboardingPage2FragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Factory for the first onboarding page.
   */
  private final class OnboardingPage1FragmentSubcomponentFactory implements FragmentModule_OnboardingPage1Fragment$Connected2_me_3_149_release.OnboardingPage1FragmentSubcomponent.Factory {
    @Override
    public FragmentModule_OnboardingPage1Fragment$Connected2_me_3_149_release.OnboardingPage1FragmentSubcomponent create(OnboardingPage1Fragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new OnboardingPage1FragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Subcomponent for MultiPhotoViewerFragment. It declares no injection helper of its own, so its
   * inject call resolves, by Java's lookup rules for inner classes, to
   * injectMultiPhotoViewerFragment on DaggerAppComponent.
   */
  private final class MultiPhotoViewerFragmentSubcomponentImpl implements FragmentModule_MultiPhotoViewerFragment$Connected2_me_3_149_release.MultiPhotoViewerFragmentSubcomponent {
    private MultiPhotoViewerFragmentSubcomponentImpl(MultiPhotoViewerFragment fragment) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      // Builds a new DispatchingAndroidInjector on every call from the class-keyed map of injector
      // factories and an empty string-keyed map. Child fragments can therefore be matched only by
      // their class, and two calls return two distinct injector objects.
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(MultiPhotoViewerFragment fragment) {
      // Delegates to the enclosing component's method of this name; the returned fragment is
      // discarded.
      injectMultiPhotoViewerFragment(fragment);
    }
  }

  /**
   * Subcomponent for the first onboarding page. Its layout is the template that the subcomponents
   * below repeat: a per-call child injector, an inject entry point and a private helper that sets
   * the members.
   */
  private final class OnboardingPage1FragmentSubcomponentImpl implements FragmentModule_OnboardingPage1Fragment$Connected2_me_3_149_release.OnboardingPage1FragmentSubcomponent {
    private OnboardingPage1FragmentSubcomponentImpl(OnboardingPage1Fragment fragment) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      // Same construction as in the multi-photo subcomponent. The class-keyed map comes from
      // DaggerAppComponent, so every child injector built here sees the same set of fragment
      // bindings.
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(OnboardingPage1Fragment fragment) {
      // The helper returns the instance for chaining, but inject has a void contract, so the
      // return value is dropped.
      injectOnboardingPage1Fragment(fragment);
    }

    private OnboardingPage1Fragment injectOnboardingPage1Fragment(OnboardingPage1Fragment instance) {
      // Sets the DaggerFragment child injector first. Fragments nested inside this one look up
      // their own injector through it, so a missing value would break injection of those children
      // rather than of this fragment.
      DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      // Fetches an APIService from the outer provider at this moment. This throws if
      // provideRetrofitProvider has not been assigned yet.
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      // Sets the active user. With the service set on the line above, every C2MFragment member
      // this component covers is filled before the method returns.
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      // Returns the same object it received; no copy is made.
      return instance;
    }
  }

  private final class OnboardingPage2FragmentSubcomponentImpl implements FragmentModule_OnboardingPage2Fragment$Connected2_me_3_149_release.OnboardingPage2FragmentSubcomponent {
    private OnboardingPage2FragmentSubcomponentImpl(OnboardingPage2Fragment fragment) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      // Built anew on each injection, so two page-2 fragments each receive their own dispatcher
      // over the shared binding map.
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(OnboardingPage2Fragment fragment) {
      injectOnboardingPage2Fragment(fragment);
    }

    private OnboardingPage2Fragment injectOnboardingPage2Fragment(OnboardingPage2Fragment instance) {
      // Sets the same three members in the same order as the first-page helper: child injector,
      // API service, then active user.
      DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  private final class OnboardingPage3FragmentSubcomponentImpl implements FragmentModule_OnboardingPage3Fragment$Connected2_me_3_149_release.OnboardingPage3FragmentSubcomponent {
    private OnboardingPage3FragmentSubcomponentImpl(OnboardingPage3Fragment fragment) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      // Page 3 receives a child injector built exactly as for pages 1 and 2.
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(OnboardingPage3Fragment fragment) {
      injectOnboardingPage3Fragment(fragment);
    }

    private OnboardingPage3Fragment injectOnboardingPage3Fragment(OnboardingPage3Fragment instance) {
      // Each provider's get() runs once per injection here, so injecting the same fragment twice
      // calls both providers twice.
      DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for the email-and-password screen. Apart from the fragment type, its injection is
   * identical to the onboarding pages.
   */
  private final class PickEmailPasswordFragmentSubcomponentImpl implements FragmentModule_PickEmailPasswordFragment$Connected2_me_3_149_release.PickEmailPasswordFragmentSubcomponent {
    private PickEmailPasswordFragmentSubcomponentImpl(PickEmailPasswordFragment fragment) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(PickEmailPasswordFragment fragment) {
      injectPickEmailPasswordFragment(fragment);
    }

    private PickEmailPasswordFragment injectPickEmailPasswordFragment(PickEmailPasswordFragment instance) {
      // The child injector and the two provider values are all resolved at call time; nothing is
      // captured when the subcomponent is created.
      DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for the username screen, structured like the email-and-password one.
   */
  private final class PickUserNameFragmentSubcomponentImpl implements FragmentModule_PickUserNameFragment$Connected2_me_3_149_release.PickUserNameFragmentSubcomponent {
    private PickUserNameFragmentSubcomponentImpl(PickUserNameFragment fragment) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(PickUserNameFragment fragment) {
      injectPickUserNameFragment(fragment);
    }

    private PickUserNameFragment injectPickUserNameFragment(PickUserNameFragment instance) {
      // Sets the username screen's child injector; the following lines then set the API service
      // and user from the shared providers.
      DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for PlusFragment.
   */
  private final class PlusFragmentSubcomponentImpl implements FragmentModule_PlusFragment$Connected2_me_3_149_release.PlusFragmentSubcomponent {
    private PlusFragmentSubcomponentImpl(PlusFragment fragment) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(PlusFragment fragment) {
      injectPlusFragment(fragment);
    }

    private PlusFragment injectPlusFragment(PlusFragment instance) {
      // Builds a fresh child injector for this injection only; it is not shared with other Plus
      // fragments.
      DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for ProfileFragment. Profile and sound-record fragments get the same three
   * members and have no extra bindings.
   */
  private final class ProfileFragmentSubcomponentImpl implements FragmentModule_ProfileFragment$Connected2_me_3_149_release.ProfileFragmentSubcomponent {
    private ProfileFragmentSubcomponentImpl(ProfileFragment fragment) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(ProfileFragment fragment) {
      injectProfileFragment(fragment);
    }

    private ProfileFragment injectProfileFragment(ProfileFragment instance) {
      // Profile injection follows the same fixed order as the other helpers.
      DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for SoundRecordFragment.
   */
  private final class SoundRecordFragmentSubcomponentImpl implements FragmentModule_SoundRecordFragment$Connected2_me_3_149_release.SoundRecordFragmentSubcomponent {
    private SoundRecordFragmentSubcomponentImpl(SoundRecordFragment fragment) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(SoundRecordFragment fragment) {
      injectSoundRecordFragment(fragment);
    }

    private SoundRecordFragment injectSoundRecordFragment(SoundRecordFragment instance) {
      // Sets the sound-record fragment's child injector; the API service and user then come from
      // the outer providers.
      DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for the notifications settings screen.
   */
  private final class NotificationsFragmentSubcomponentImpl implements FragmentModule_NotificationsFragment$Connected2_me_3_149_release.NotificationsFragmentSubcomponent {
    private NotificationsFragmentSubcomponentImpl(NotificationsFragment fragment) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(NotificationsFragment fragment) {
      injectNotificationsFragment(fragment);
    }

    private NotificationsFragment injectNotificationsFragment(NotificationsFragment instance) {
      // The notifications fragment receives the same API service binding as every other screen in
      // this component, with no screen-specific override.
      DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * This is the only subcomponent here without its own getDispatchingAndroidInjectorOfFragment.
   * The name used in its injection helper is therefore resolved from an enclosing scope.
   */
  private final class PasscodeOptionsFragmentSubcomponentImpl implements FragmentModule_PasscodeOptionsFragment$Connected2_me_3_149_release.PasscodeOptionsFragmentSubcomponent {
    private PasscodeOptionsFragmentSubcomponentImpl(PasscodeOptionsFragment fragment) {
    }

    @Override
    public void inject(PasscodeOptionsFragment fragment) {
      // The entry point, which dispatches to the private helper below.
      injectPasscodeOptionsFragment(fragment);
    }

    // Uses the component-level child fragment injector.
    private PasscodeOptionsFragment injectPasscodeOptionsFragment(PasscodeOptionsFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for the top-level settings screen. It is independent of the notifications and
   * passcode subcomponents, even though those screens sit under settings by package.
   */
  private final class SettingsFragmentSubcomponentImpl implements FragmentModule_SettingsFragment$Connected2_me_3_149_release.SettingsFragmentSubcomponent {
    private SettingsFragmentSubcomponentImpl(SettingsFragment fragment) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      // Builds the settings screen's own child injector from the shared class-keyed map, with an
      // empty string-keyed map.
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(SettingsFragment fragment) {
      injectSettingsFragment(fragment);
    }

    private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
      // The settings fragment gets its child injector first, followed by the API service and the
      // active user from the shared providers.
      DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }
}
