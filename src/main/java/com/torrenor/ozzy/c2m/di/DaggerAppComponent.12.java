/*
 * Supplies the app's screens with their dependencies through Dagger's Android injection. Each of
 * ten fragment types and two activity types has a subcomponent implementation, and every type
 * except LiveStreamActivity also has a factory that null-checks the screen and builds that
 * subcomponent. Injection flows from the public inject method to a private helper that sets, in
 * order, a child-screen injector, the API service and the active user. The API service and user
 * come from the two provider fields of the outer component, which every subcomponent reads. No
 * subcomponent keeps a reference to its screen, so each holds no state of its own.
 */
package com.torrenor.ozzy.c2m.di;

import androidx.fragment.app.Fragment;
import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_FeatureEditActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_LiveStreamActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_AppealFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_BirthdayGenderFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ChatFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_DeactivationDetailFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_DeactivationSurveyFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_EditProfileFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_FilterFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ForceShareFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ForceShareProfileReadyFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PickBirthdayGenderFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.screen.C2MActivity_MembersInjector;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.appeal.AppealFragment;
import com.torrenor.ozzy.c2m.screen.birthdaygender.BirthdayGenderFragment;
import com.torrenor.ozzy.c2m.screen.birthdaygender.PickBirthdayGenderFragment;
import com.torrenor.ozzy.c2m.screen.chat.ChatFragment;
import com.torrenor.ozzy.c2m.screen.deactivation.DeactivationDetailFragment;
import com.torrenor.ozzy.c2m.screen.deactivation.DeactivationSurveyFragment;
import com.torrenor.ozzy.c2m.screen.editprofile.EditProfileFragment;
import com.torrenor.ozzy.c2m.screen.filter.FilterFragment;
import com.torrenor.ozzy.c2m.screen.forceshare.ForceShareFragment;
import com.torrenor.ozzy.c2m.screen.forceshare.ForceShareProfileReadyFragment;
import com.torrenor.ozzy.c2m.screen.livestream.LiveStreamActivity;
import com.torrenor.ozzy.c2m.screen.settings.featureedit.FeatureEditActivity;
import com.torrenor.ozzy.c2m.service.api.APIService;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Preconditions;

import java.util.Collections;

import javax.inject.Provider;

/**
 * Root component: its inner subcomponent and factory classes are non-static, so they reach
 * provideRetrofitProvider and provideUserProvider through the enclosing instance.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Read with get() on each injection of every fragment and activity below; whether screens end up
   * sharing one APIService depends on how this provider was built.
   */
  private Provider<APIService> provideRetrofitProvider;
  /**
   * Source of the active user for all screens; like the API provider, get() runs once per injected
   * screen rather than once per subcomponent.
   */
  private Provider<AppUser> provideUserProvider;

  /**
   * Subcomponent for ForceShareProfileReadyFragment; it is created per fragment by the factory
   * below and only performs member injection.
   */
  private final class ForceShareProfileReadyFragmentSubcomponentImpl
      implements FragmentModule_ForceShareProfileReadyFragment$Connected2_me_3_149_release.ForceShareProfileReadyFragmentSubcomponent {
    /**
     * The fragment argument is not stored; the instance to fill is passed again to inject, so
     * constructing this object has no side effects.
     */
    private ForceShareProfileReadyFragmentSubcomponentImpl(ForceShareProfileReadyFragment fragment) {


    }

    /**
     * Entry point called with the fragment to fill; it discards the helper's return value, since
     * the fields are set on the passed object in place.
     */
    @Override
    public void inject(ForceShareProfileReadyFragment fragment) {
      injectForceShareProfileReadyFragment(fragment);
    }

    /**
     * Sets three members on the fragment in place and returns the same instance, not a copy.
     */
    private ForceShareProfileReadyFragment injectForceShareProfileReadyFragment(ForceShareProfileReadyFragment instance) {
      // Gives the fragment a dispatching injector that its own child fragments use to find their
      // subcomponent factories.
      DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      // Takes a value from the outer component's provider at this moment, so a fragment injected
      // later may see a different object if the provider does not cache.
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory that turns a ForceShareProfileReadyFragment into its subcomponent; it keeps no state,
   * so one factory instance can serve any number of fragments.
   */
  private final class ForceShareProfileReadyFragmentSubcomponentFactory
      implements FragmentModule_ForceShareProfileReadyFragment$Connected2_me_3_149_release.ForceShareProfileReadyFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_ForceShareProfileReadyFragment$Connected2_me_3_149_release.ForceShareProfileReadyFragmentSubcomponent create(ForceShareProfileReadyFragment fragment) {
      // A null fragment fails here with a NullPointerException before any subcomponent is built.
      Preconditions.checkNotNull(fragment);
      return new ForceShareProfileReadyFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Subcomponent for ForceShareFragment; same three-step injection as its sibling, with its own
   * child-injector builder.
   */
  private final class ForceShareFragmentSubcomponentImpl
      implements FragmentModule_ForceShareFragment$Connected2_me_3_149_release.ForceShareFragmentSubcomponent {
    private ForceShareFragmentSubcomponentImpl(ForceShareFragment fragment) {


    }

    /**
     * Builds a new DispatchingAndroidInjector on every call: the first map is the class-keyed
     * factory map returned by getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), and the
     * second, string-keyed map is empty, so lookups rely only on class keys.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }

    @Override
    public void inject(ForceShareFragment fragment) {
      injectForceShareFragment(fragment);
    }

    /**
     * Order of the three setters has no data dependency in this code; each writes a separate
     * member of the fragment.
     */
    private ForceShareFragment injectForceShareFragment(ForceShareFragment instance) {
      // Calling the builder here means each injected ForceShareFragment receives its own injector
      // object.
      DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Stateless factory that wraps a ForceShareFragment in a new subcomponent each time create is
   * called.
   */
  private final class ForceShareFragmentSubcomponentFactory
      implements FragmentModule_ForceShareFragment$Connected2_me_3_149_release.ForceShareFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_ForceShareFragment$Connected2_me_3_149_release.ForceShareFragmentSubcomponent create(ForceShareFragment fragment) {
      // Rejects null with a NullPointerException so inject never receives a missing fragment.
      Preconditions.checkNotNull(fragment);
      return new ForceShareFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Subcomponent for FilterFragment; it differs from the others only in the fragment type it
   * accepts.
   */
  private final class FilterFragmentSubcomponentImpl
      implements FragmentModule_FilterFragment$Connected2_me_3_149_release.FilterFragmentSubcomponent {
    private FilterFragmentSubcomponentImpl(FilterFragment fragment) {


    }

    /**
     * The empty second map means a child fragment whose class is absent from the class-keyed map
     * has no factory to fall back on.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }

    @Override
    public void inject(FilterFragment fragment) {
      injectFilterFragment(fragment);
    }

    /**
     * The API service and active user come from members injected through
     * C2MFragment_MembersInjector, so FilterFragment receives them as a C2MFragment subtype.
     */
    private FilterFragment injectFilterFragment(FilterFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Creates a FilterFragment subcomponent on demand; two calls with the same fragment give two
   * distinct subcomponents.
   */
  private final class FilterFragmentSubcomponentFactory
      implements FragmentModule_FilterFragment$Connected2_me_3_149_release.FilterFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_FilterFragment$Connected2_me_3_149_release.FilterFragmentSubcomponent create(FilterFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new FilterFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Subcomponent for EditProfileFragment; it only performs member injection.
   */
  private final class EditProfileFragmentSubcomponentImpl
      implements FragmentModule_EditProfileFragment$Connected2_me_3_149_release.EditProfileFragmentSubcomponent {
    private EditProfileFragmentSubcomponentImpl(EditProfileFragment fragment) {


    }

    /**
     * Rebuilt per call rather than cached, so changes in the provider map between calls are picked
     * up by later injections.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }

    @Override
    public void inject(EditProfileFragment fragment) {
      injectEditProfileFragment(fragment);
    }

    /**
     * The same three members as the other fragments: the child injector first, then the values
     * drawn from the two outer providers.
     */
    private EditProfileFragment injectEditProfileFragment(EditProfileFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory for EditProfileFragment subcomponents; the fragment is checked and then passed to the
   * constructor, which does not keep it.
   */
  private final class EditProfileFragmentSubcomponentFactory
      implements FragmentModule_EditProfileFragment$Connected2_me_3_149_release.EditProfileFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_EditProfileFragment$Connected2_me_3_149_release.EditProfileFragmentSubcomponent create(EditProfileFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new EditProfileFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Subcomponent for DeactivationSurveyFragment.
   */
  private final class DeactivationSurveyFragmentSubcomponentImpl
      implements FragmentModule_DeactivationSurveyFragment$Connected2_me_3_149_release.DeactivationSurveyFragmentSubcomponent {
    private DeactivationSurveyFragmentSubcomponentImpl(DeactivationSurveyFragment fragment) {


    }

    /**
     * Child injector for fragments nested inside DeactivationSurveyFragment, built from the
     * class-keyed factory map.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }

    @Override
    public void inject(DeactivationSurveyFragment fragment) {
      injectDeactivationSurveyFragment(fragment);
    }

    /**
     * Returns the instance it was given after setting its members; inject ignores this result.
     */
    private DeactivationSurveyFragment injectDeactivationSurveyFragment(DeactivationSurveyFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory producing a DeactivationSurveyFragment subcomponent per call, after the null check.
   */
  private final class DeactivationSurveyFragmentSubcomponentFactory
      implements FragmentModule_DeactivationSurveyFragment$Connected2_me_3_149_release.DeactivationSurveyFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_DeactivationSurveyFragment$Connected2_me_3_149_release.DeactivationSurveyFragmentSubcomponent create(DeactivationSurveyFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new DeactivationSurveyFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Subcomponent for DeactivationDetailFragment.
   */
  private final class DeactivationDetailFragmentSubcomponentImpl
      implements FragmentModule_DeactivationDetailFragment$Connected2_me_3_149_release.DeactivationDetailFragmentSubcomponent {
    private DeactivationDetailFragmentSubcomponentImpl(DeactivationDetailFragment fragment) {


    }

    /**
     * As in the other subcomponents, only the class-keyed map carries entries; string-keyed
     * lookups find nothing.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }

    @Override
    public void inject(DeactivationDetailFragment fragment) {
      injectDeactivationDetailFragment(fragment);
    }

    /**
     * Sets the child injector, API service and active user on DeactivationDetailFragment in that
     * order.
     */
    private DeactivationDetailFragment injectDeactivationDetailFragment(DeactivationDetailFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory for DeactivationDetailFragment subcomponents; a null argument throws before
   * construction.
   */
  private final class DeactivationDetailFragmentSubcomponentFactory
      implements FragmentModule_DeactivationDetailFragment$Connected2_me_3_149_release.DeactivationDetailFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_DeactivationDetailFragment$Connected2_me_3_149_release.DeactivationDetailFragmentSubcomponent create(DeactivationDetailFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new DeactivationDetailFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Subcomponent for ChatFragment; it has no chat-specific bindings beyond the API service and
   * active user shared by all screens.
   */
  private final class ChatFragmentSubcomponentImpl
      implements FragmentModule_ChatFragment$Connected2_me_3_149_release.ChatFragmentSubcomponent {
    private ChatFragmentSubcomponentImpl(ChatFragment fragment) {


    }

    /**
     * Fresh dispatching injector per ChatFragment injection, backed by the class-keyed factory
     * map.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }

    @Override
    public void inject(ChatFragment fragment) {
      injectChatFragment(fragment);
    }

    /**
     * Injects ChatFragment through the same C2MFragment member setters as every other fragment
     * here.
     */
    private ChatFragment injectChatFragment(ChatFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory for ChatFragment subcomponents.
   */
  private final class ChatFragmentSubcomponentFactory
      implements FragmentModule_ChatFragment$Connected2_me_3_149_release.ChatFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_ChatFragment$Connected2_me_3_149_release.ChatFragmentSubcomponent create(ChatFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new ChatFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Subcomponent for PickBirthdayGenderFragment.
   */
  private final class PickBirthdayGenderFragmentSubcomponentImpl
      implements FragmentModule_PickBirthdayGenderFragment$Connected2_me_3_149_release.PickBirthdayGenderFragmentSubcomponent {
    private PickBirthdayGenderFragmentSubcomponentImpl(PickBirthdayGenderFragment fragment) {


    }

    /**
     * Child-fragment injector built from the class-keyed map with an empty string-keyed map.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }

    @Override
    public void inject(PickBirthdayGenderFragment fragment) {
      injectPickBirthdayGenderFragment(fragment);
    }

    /**
     * Fills PickBirthdayGenderFragment with the child injector and the current provider values.
     */
    private PickBirthdayGenderFragment injectPickBirthdayGenderFragment(PickBirthdayGenderFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory for PickBirthdayGenderFragment subcomponents; null input throws.
   */
  private final class PickBirthdayGenderFragmentSubcomponentFactory
      implements FragmentModule_PickBirthdayGenderFragment$Connected2_me_3_149_release.PickBirthdayGenderFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_PickBirthdayGenderFragment$Connected2_me_3_149_release.PickBirthdayGenderFragmentSubcomponent create(PickBirthdayGenderFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new PickBirthdayGenderFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Subcomponent for BirthdayGenderFragment, kept separate from the PickBirthdayGenderFragment one
   * even though both inject the same three members.
   */
  private final class BirthdayGenderFragmentSubcomponentImpl
      implements FragmentModule_BirthdayGenderFragment$Connected2_me_3_149_release.BirthdayGenderFragmentSubcomponent {
    private BirthdayGenderFragmentSubcomponentImpl(BirthdayGenderFragment fragment) {


    }

    /**
     * Builds the injector that fragments nested in BirthdayGenderFragment use.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }

    @Override
    public void inject(BirthdayGenderFragment fragment) {
      injectBirthdayGenderFragment(fragment);
    }

    /**
     * Same injection sequence; any exception from either provider's get() leaves the fragment
     * partly injected, because the child injector is already set.
     */
    private BirthdayGenderFragment injectBirthdayGenderFragment(BirthdayGenderFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory for BirthdayGenderFragment subcomponents.
   */
  private final class BirthdayGenderFragmentSubcomponentFactory
      implements FragmentModule_BirthdayGenderFragment$Connected2_me_3_149_release.BirthdayGenderFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_BirthdayGenderFragment$Connected2_me_3_149_release.BirthdayGenderFragmentSubcomponent create(BirthdayGenderFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new BirthdayGenderFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Subcomponent for AppealFragment.
   */
  private final class AppealFragmentSubcomponentImpl
      implements FragmentModule_AppealFragment$Connected2_me_3_149_release.AppealFragmentSubcomponent {
    private AppealFragmentSubcomponentImpl(AppealFragment fragment) {


    }

    /**
     * New class-keyed dispatching injector for children of AppealFragment.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }

    @Override
    public void inject(AppealFragment fragment) {
      injectAppealFragment(fragment);
    }

    /**
     * Sets the three members on AppealFragment and hands the same instance back.
     */
    private AppealFragment injectAppealFragment(AppealFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory for AppealFragment subcomponents; it rejects null.
   */
  private final class AppealFragmentSubcomponentFactory
      implements FragmentModule_AppealFragment$Connected2_me_3_149_release.AppealFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_AppealFragment$Connected2_me_3_149_release.AppealFragmentSubcomponent create(AppealFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new AppealFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Subcomponent for FeatureEditActivity; unlike the fragments, it must supply injectors for both
   * fragment families an activity can host.
   */
  private final class FeatureEditActivitySubcomponentImpl
      implements ActivityModule_FeatureEditActivity$Connected2_me_3_149_release.FeatureEditActivitySubcomponent {
    private FeatureEditActivitySubcomponentImpl(FeatureEditActivity activity) {


    }

    /**
     * Injector for androidx fragments hosted by the activity, built from the class-keyed map.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }

    /**
     * Injector for platform android.app.Fragment children; it is built from the same map call but
     * typed for the framework fragment class, since the activity holds a separate field for each
     * family.
     */
    private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }

    @Override
    public void inject(FeatureEditActivity activity) {
      injectFeatureEditActivity(activity);
    }

    /**
     * Sets the support-fragment injector, then the framework-fragment injector, then the API
     * service and active user through C2MActivity_MembersInjector instead of the fragment
     * injector.
     */
    private FeatureEditActivity injectFeatureEditActivity(FeatureEditActivity instance) {
      // Without this, androidx fragments inside FeatureEditActivity would have no injector to
      // request their subcomponent from.
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
      C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory for FeatureEditActivity subcomponents; a null activity throws a NullPointerException.
   */
  private final class FeatureEditActivitySubcomponentFactory
      implements ActivityModule_FeatureEditActivity$Connected2_me_3_149_release.FeatureEditActivitySubcomponent.Factory {
    @Override
    public ActivityModule_FeatureEditActivity$Connected2_me_3_149_release.FeatureEditActivitySubcomponent create(FeatureEditActivity activity) {
      Preconditions.checkNotNull(activity);
      return new FeatureEditActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Subcomponent for LiveStreamActivity; no factory class for it appears in this component.
   */
  private final class LiveStreamActivitySubcomponentImpl
      implements ActivityModule_LiveStreamActivity$Connected2_me_3_149_release.LiveStreamActivitySubcomponent {
    /**
     * The activity argument is not stored, so this subcomponent, like the others, holds no state.
     */
    private LiveStreamActivitySubcomponentImpl(LiveStreamActivity activity) {


    }

    @Override
    public void inject(LiveStreamActivity activity) {
    }
  }

}
