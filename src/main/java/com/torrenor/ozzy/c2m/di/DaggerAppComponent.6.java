/*
 * Supplies the application object and a group of fragments, dialogs and bottom sheets with their
 * dependencies: a dispatching child injector, an APIService and the active AppUser, taken from two
 * providers held by the outer component. For each fragment type, a small factory class checks that
 * the fragment is non-null and builds a matching subcomponent. That subcomponent's inject method
 * pushes the values into the fragment through the MembersInjector helpers of the fragment's base
 * class. Subcomponents whose fragment needs a ViewModel create its provider once, in their
 * constructor, and at injection time wrap it in a single-entry map handed to a new
 * ViewModelFactory. Most subcomponents read the two outer provider fields, so those fields must be
 * assigned before such subcomponents are built or inject anything.
 */
package com.torrenor.ozzy.c2m.di;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.C2MApplication_MembersInjector;
import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_CallerPreviewDialog$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_CameraDialogFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ConversationFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_EmojiDialogFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_FeatureEditFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_StoryDiscoverFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_VerifyEmailDialogFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_VerifyEmailFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_VerifyEmailSentDialogFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.supportbase.DaggerBottomSheetDialogFragment_MembersInjector;
import com.torrenor.ozzy.c2m.di.viewmodel.ViewModelFactory;
import com.torrenor.ozzy.c2m.screen.C2MBottomSheetDialogFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.C2MDialogFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.C2MRoundedBottomSheetDialogFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.livestream.CallerPreviewDialog;
import com.torrenor.ozzy.c2m.screen.main.conversations.ConversationsFragment;
import com.torrenor.ozzy.c2m.screen.main.conversations.ConversationsFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.main.conversations.ConversationsViewModel;
import com.torrenor.ozzy.c2m.screen.main.conversations.ConversationsViewModel_Factory;
import com.torrenor.ozzy.c2m.screen.main.storydiscover.StoryDiscoverFragment;
import com.torrenor.ozzy.c2m.screen.main.storydiscover.StoryDiscoverViewModel;
import com.torrenor.ozzy.c2m.screen.main.verify.VerifyEmailDialogFragment;
import com.torrenor.ozzy.c2m.screen.settings.featureedit.FeatureEditFragment;
import com.torrenor.ozzy.c2m.screen.settings.verify.VerifyEmailFragment;
import com.torrenor.ozzy.c2m.screen.settings.verify.VerifyEmailFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.settings.verify.VerifyEmailModule_ProvideLoggedInPasswordFactory;
import com.torrenor.ozzy.c2m.screen.settings.verify.VerifyEmailModule_ProvideLoggedInUserNameFactory;
import com.torrenor.ozzy.c2m.screen.settings.verify.VerifyEmailSentDialogFragment;
import com.torrenor.ozzy.c2m.screen.settings.verify.VerifyEmailViewModel;
import com.torrenor.ozzy.c2m.screen.settings.verify.VerifyEmailViewModel_Factory;
import com.torrenor.ozzy.c2m.screen.story.emojigif.EmojiAndStickerDialogFragment;
import com.torrenor.ozzy.c2m.service.api.APIService;
import com.github.florent37.camerafragment.CameraPreviewFragment;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerDialogFragment_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

/**
 * Outer component whose inner classes are non-static, so every subcomponent reads the provider
 * fields and the injector-factory map of the instance that created it.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Source of the APIService passed to the application and most fragments, and also handed,
   * unresolved, to the ViewModel factories so the ViewModels fetch it themselves.
   */
  private Provider<APIService> provideRetrofitProvider;

  /**
   * Source of the AppUser injected as the active user. get() is called at each injection, so the
   * object handed out depends on this provider, not on the subcomponent.
   */
  private Provider<AppUser> provideUserProvider;

  /**
   * Fills the application's three fields in place and returns the same instance. The user and API
   * values are resolved from the providers at this moment, so both fields must already be
   * assigned.
   */
  private C2MApplication injectC2MApplication(C2MApplication instance) {
    C2MApplication_MembersInjector.injectActivityDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfActivity());
    C2MApplication_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
    C2MApplication_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
    return instance;
  }

  /**
   * Turns a FeatureEditFragment into its subcomponent; a null fragment fails at the check below
   * instead of later inside inject.
   */
  private final class FeatureEditFragmentSubcomponentFactory implements FragmentModule_FeatureEditFragment$Connected2_me_3_149_release.FeatureEditFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_FeatureEditFragment$Connected2_me_3_149_release.FeatureEditFragmentSubcomponent create(FeatureEditFragment instance) {
      // Fails fast on null here. The subcomponent constructor ignores its argument, so nothing
      // else would catch a null.
      Preconditions.checkNotNull(instance);
      return new FeatureEditFragmentSubcomponentImpl(instance);
    }
  }

  /**
   * Same factory pattern as above, for the emoji and sticker bottom-sheet dialog.
   */
  private final class EmojiAndStickerDialogFragmentSubcomponentFactory implements FragmentModule_EmojiDialogFragment$Connected2_me_3_149_release.EmojiAndStickerDialogFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_EmojiDialogFragment$Connected2_me_3_149_release.EmojiAndStickerDialogFragmentSubcomponent create(
        EmojiAndStickerDialogFragment instance) {
      Preconditions.checkNotNull(instance);
      return new EmojiAndStickerDialogFragmentSubcomponentImpl(instance);
    }
  }

  /**
   * Factory for the camera preview fragment's subcomponent; it validates the argument even though
   * that subcomponent injects nothing.
   */
  private final class CameraPreviewFragmentSubcomponentFactory implements FragmentModule_CameraDialogFragment$Connected2_me_3_149_release.CameraPreviewFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_CameraDialogFragment$Connected2_me_3_149_release.CameraPreviewFragmentSubcomponent create(
        CameraPreviewFragment instance) {
      Preconditions.checkNotNull(instance);
      return new CameraPreviewFragmentSubcomponentImpl(instance);
    }
  }

  /**
   * Factory for CallerPreviewDialog; the null check is its only work before building the
   * subcomponent.
   */
  private final class CallerPreviewDialogSubcomponentFactory implements FragmentModule_CallerPreviewDialog$Connected2_me_3_149_release.CallerPreviewDialogSubcomponent.Factory {
    @Override
    public FragmentModule_CallerPreviewDialog$Connected2_me_3_149_release.CallerPreviewDialogSubcomponent create(
        CallerPreviewDialog instance) {
      Preconditions.checkNotNull(instance);
      return new CallerPreviewDialogSubcomponentImpl(instance);
    }
  }

  /**
   * Factory for the dialog shown after a verification email is sent, following the same
   * check-then-construct steps.
   */
  private final class VerifyEmailSentDialogFragmentSubcomponentFactory implements FragmentModule_VerifyEmailSentDialogFragment$Connected2_me_3_149_release.VerifyEmailSentDialogFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_VerifyEmailSentDialogFragment$Connected2_me_3_149_release.VerifyEmailSentDialogFragmentSubcomponent create(
        VerifyEmailSentDialogFragment instance) {
      Preconditions.checkNotNull(instance);
      return new VerifyEmailSentDialogFragmentSubcomponentImpl(instance);
    }
  }

  /**
   * Factory for VerifyEmailFragment. Unlike most factories here, the subcomponent it builds keeps
   * the fragment, wrapped in a provider.
   */
  private final class VerifyEmailFragmentSubcomponentFactory implements FragmentModule_VerifyEmailFragment$Connected2_me_3_149_release.VerifyEmailFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_VerifyEmailFragment$Connected2_me_3_149_release.VerifyEmailFragmentSubcomponent create(
        VerifyEmailFragment instance) {
      Preconditions.checkNotNull(instance);
      return new VerifyEmailFragmentSubcomponentImpl(instance);
    }
  }

  /**
   * Factory for VerifyEmailDialogFragment, whose subcomponent injects through the rounded
   * bottom-sheet base class helpers.
   */
  private final class VerifyEmailDialogFragmentSubcomponentFactory implements FragmentModule_VerifyEmailDialogFragment$Connected2_me_3_149_release.VerifyEmailDialogFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_VerifyEmailDialogFragment$Connected2_me_3_149_release.VerifyEmailDialogFragmentSubcomponent create(
        VerifyEmailDialogFragment instance) {
      Preconditions.checkNotNull(instance);
      return new VerifyEmailDialogFragmentSubcomponentImpl(instance);
    }
  }

  /**
   * Factory for ConversationsFragment; building the subcomponent also creates its ViewModel
   * provider.
   */
  private final class ConversationsFragmentSubcomponentFactory implements FragmentModule_ConversationFragment$Connected2_me_3_149_release.ConversationsFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_ConversationFragment$Connected2_me_3_149_release.ConversationsFragmentSubcomponent create(
        ConversationsFragment instance) {
      Preconditions.checkNotNull(instance);
      return new ConversationsFragmentSubcomponentImpl(instance);
    }
  }

  /**
   * Holds no state; the constructor discards the fragment and inject works only on the fragment
   * passed to it.
   */
  private final class FeatureEditFragmentSubcomponentImpl implements FragmentModule_FeatureEditFragment$Connected2_me_3_149_release.FeatureEditFragmentSubcomponent {
    private FeatureEditFragmentSubcomponentImpl(FeatureEditFragment instance) {
    }

    /**
     * Builds a new DispatchingAndroidInjector on each call from the outer component's class-keyed
     * factory map. The empty second map means no factories are looked up by class-name string.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(FeatureEditFragment fragment) {
      injectFeatureEditFragment(fragment);
    }

    /**
     * Sets the child-fragment injector through the DaggerFragment helper, then the API service and
     * active user through the C2MFragment helpers, and returns the same fragment.
     */
    private FeatureEditFragment injectFeatureEditFragment(FeatureEditFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Stateless subcomponent for the emoji and sticker dialog; the fragment given to the constructor
   * is not kept.
   */
  private final class EmojiAndStickerDialogFragmentSubcomponentImpl implements FragmentModule_EmojiDialogFragment$Connected2_me_3_149_release.EmojiAndStickerDialogFragmentSubcomponent {
    private EmojiAndStickerDialogFragmentSubcomponentImpl(EmojiAndStickerDialogFragment instance) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(EmojiAndStickerDialogFragment fragment) {
      injectEmojiAndStickerDialogFragment(fragment);
    }

    /**
     * Uses the DaggerBottomSheetDialogFragment and C2MBottomSheetDialogFragment helpers, so this
     * dialog gets the same three values as plain fragments through its bottom-sheet base types.
     */
    private EmojiAndStickerDialogFragment injectEmojiAndStickerDialogFragment(
        EmojiAndStickerDialogFragment instance) {
      DaggerBottomSheetDialogFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MBottomSheetDialogFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MBottomSheetDialogFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for the camera preview fragment: it keeps no state and has no dependencies to
   * resolve.
   */
  private final class CameraPreviewFragmentSubcomponentImpl implements FragmentModule_CameraDialogFragment$Connected2_me_3_149_release.CameraPreviewFragmentSubcomponent {
    private CameraPreviewFragmentSubcomponentImpl(CameraPreviewFragment instance) {
    }

    /**
     * Leaves the fragment unchanged, so no provider is read and nothing is assigned to it.
     */
    @Override
    public void inject(CameraPreviewFragment fragment) {
    }
  }

  /**
   * Stateless subcomponent for CallerPreviewDialog, injecting through the dialog-fragment base
   * class helpers.
   */
  private final class CallerPreviewDialogSubcomponentImpl implements FragmentModule_CallerPreviewDialog$Connected2_me_3_149_release.CallerPreviewDialogSubcomponent {
    private CallerPreviewDialogSubcomponentImpl(CallerPreviewDialog instance) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(CallerPreviewDialog fragment) {
      injectCallerPreviewDialog(fragment);
    }

    /**
     * Assigns the child injector through DaggerDialogFragment's helper, then the API service and
     * user through C2MDialogFragment's helpers.
     */
    private CallerPreviewDialog injectCallerPreviewDialog(CallerPreviewDialog instance) {
      DaggerDialogFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MDialogFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MDialogFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Same shape as the caller preview subcomponent, for the sent-confirmation dialog.
   */
  private final class VerifyEmailSentDialogFragmentSubcomponentImpl implements FragmentModule_VerifyEmailSentDialogFragment$Connected2_me_3_149_release.VerifyEmailSentDialogFragmentSubcomponent {
    private VerifyEmailSentDialogFragmentSubcomponentImpl(VerifyEmailSentDialogFragment instance) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(VerifyEmailSentDialogFragment fragment) {
      injectVerifyEmailSentDialogFragment(fragment);
    }

    /**
     * Fills the same three dialog-fragment fields as injectCallerPreviewDialog, each resolved when
     * this method runs.
     */
    private VerifyEmailSentDialogFragment injectVerifyEmailSentDialogFragment(
        VerifyEmailSentDialogFragment instance) {
      DaggerDialogFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MDialogFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MDialogFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Keeps a provider graph rooted at the fragment it was created for, so the ViewModel's username
   * and password come from that instance, not from the one later passed to inject.
   */
  private final class VerifyEmailFragmentSubcomponentImpl implements FragmentModule_VerifyEmailFragment$Connected2_me_3_149_release.VerifyEmailFragmentSubcomponent {
    /**
     * Wraps the constructor's fragment so the module factories can take it as a Provider.
     */
    private Provider<VerifyEmailFragment> arg0Provider;

    /**
     * Built over arg0Provider by the VerifyEmailModule factory; it feeds the ViewModel alongside
     * the password provider below.
     */
    private Provider<String> provideLoggedInUserNameProvider;

    private Provider<String> provideLoggedInPasswordProvider;

    /**
     * Combines the username, password and outer API providers; the ViewModelFactory receives this
     * provider, not a built ViewModel.
     */
    private Provider<VerifyEmailViewModel> verifyEmailViewModelProvider;

    /**
     * Runs initialize at construction, so the provider fields are set before inject can read them.
     */
    private VerifyEmailFragmentSubcomponentImpl(VerifyEmailFragment instance) {

      initialize(instance);
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Single-entry map keyed by VerifyEmailViewModel.class. The raw Provider cast is needed
     * because Java generics are invariant: a Provider<VerifyEmailViewModel> is not a
     * Provider<ViewModel>.
     */
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> getMapOfClassOfAndProviderOfViewModel() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(VerifyEmailViewModel.class, (Provider) verifyEmailViewModelProvider);
    }

    /**
     * Creates a new factory on each call around a new single-entry map; the ViewModel provider
     * inside is the one built once in initialize.
     */
    private ViewModelFactory getViewModelFactory() {
      return new ViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }

    /**
     * The order matters: each factory's create receives the field values at call time, so a
     * provider used before it is assigned would be captured as null.
     */
    private void initialize(final VerifyEmailFragment instance) {
      // Must come first; both module factories below take this provider.
      this.arg0Provider = InstanceFactory.create(instance);
      // The username and password providers are built independently from the same fragment
      // provider, so their relative order does not matter.
      this.provideLoggedInUserNameProvider = VerifyEmailModule_ProvideLoggedInUserNameFactory.create(arg0Provider);
      this.provideLoggedInPasswordProvider = VerifyEmailModule_ProvideLoggedInPasswordFactory.create(arg0Provider);
      // Reads the outer provideRetrofitProvider now, so the outer field must already be assigned
      // when this subcomponent is built.
      this.verifyEmailViewModelProvider = VerifyEmailViewModel_Factory.create(provideLoggedInUserNameProvider, provideLoggedInPasswordProvider, provideRetrofitProvider);
    }

    @Override
    public void inject(VerifyEmailFragment fragment) {
      injectVerifyEmailFragment(fragment);
    }

    /**
     * Besides the three base-fragment fields, assigns the ViewModelFactory that gives the fragment
     * its VerifyEmailViewModel.
     */
    private VerifyEmailFragment injectVerifyEmailFragment(VerifyEmailFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      // Last step; a new ViewModelFactory is built for this call over the provider graph made in
      // initialize.
      VerifyEmailFragment_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
      return instance;
    }
  }

  /**
   * Stateless subcomponent; the argument is ignored and injection uses only the outer providers.
   */
  private final class VerifyEmailDialogFragmentSubcomponentImpl implements FragmentModule_VerifyEmailDialogFragment$Connected2_me_3_149_release.VerifyEmailDialogFragmentSubcomponent {
    private VerifyEmailDialogFragmentSubcomponentImpl(VerifyEmailDialogFragment instance) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(VerifyEmailDialogFragment fragment) {
      injectVerifyEmailDialogFragment(fragment);
    }

    /**
     * Injects through the DaggerBottomSheetDialogFragment child-injector helper and the
     * C2MRoundedBottomSheetDialogFragment helpers for API service and user.
     */
    private VerifyEmailDialogFragment injectVerifyEmailDialogFragment(
        VerifyEmailDialogFragment instance) {
      DaggerBottomSheetDialogFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MRoundedBottomSheetDialogFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MRoundedBottomSheetDialogFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Keeps only the ViewModel provider. The fragment passed to the constructor is accepted but not
   * used, since this ViewModel needs only the API service.
   */
  private final class ConversationsFragmentSubcomponentImpl implements FragmentModule_ConversationFragment$Connected2_me_3_149_release.ConversationsFragmentSubcomponent {
    /**
     * Set once in initialize from the outer API provider and shared by every ViewModelFactory this
     * subcomponent creates.
     */
    private Provider<ConversationsViewModel> conversationsViewModelProvider;

    private ConversationsFragmentSubcomponentImpl(ConversationsFragment instance) {

      initialize(instance);
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Single-entry map for ConversationsViewModel, with the same raw cast as in the verify-email
     * subcomponent.
     */
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> getMapOfClassOfAndProviderOfViewModel() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(ConversationsViewModel.class, (Provider) conversationsViewModelProvider);
    }

    private ViewModelFactory getViewModelFactory() {
      return new ViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }

    /**
     * The fragment parameter goes unused; only the outer API provider feeds the ViewModel factory.
     */
    private void initialize(final ConversationsFragment instance) {
      // Captures the outer provider reference at construction, so that field must be assigned
      // before this subcomponent is created.
      this.conversationsViewModelProvider = ConversationsViewModel_Factory.create(provideRetrofitProvider);
    }

    @Override
    public void inject(ConversationsFragment fragment) {
      injectConversationsFragment(fragment);
    }

    /**
     * Assigns child injector, API service, active user and then the ViewModelFactory, resolving
     * the two provider values at call time.
     */
    private ConversationsFragment injectConversationsFragment(ConversationsFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      // Hands over a new factory whose map holds only ConversationsViewModel.class.
      ConversationsFragment_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
      return instance;
    }
  }

  /**
   * Declares the same provider fields as the verify-email subcomponent, with the fragment provider
   * feeding username and password providers for StoryDiscoverViewModel.
   */
  private final class StoryDiscoverFragmentSubcomponentImpl implements FragmentModule_StoryDiscoverFragment$Connected2_me_3_149_release.StoryDiscoverFragmentSubcomponent {
    private Provider<StoryDiscoverFragment> arg0Provider;

    private Provider<String> provideLoggedInUserNameProvider;

    private Provider<String> provideLoggedInPasswordProvider;

    /**
     * Read by the map builder below; the ViewModelFactory holds whatever this field contains when
     * the map is built.
     */
    private Provider<StoryDiscoverViewModel> storyDiscoverViewModelProvider;

    private StoryDiscoverFragmentSubcomponentImpl(StoryDiscoverFragment instance) {

      initialize(instance);
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Single-entry map keyed by StoryDiscoverViewModel.class, with the raw cast needed by Java's
     * invariant generics.
     */
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> getMapOfClassOfAndProviderOfViewModel() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(StoryDiscoverViewModel.class, (Provider) storyDiscoverViewModelProvider);
    }

    /**
     * Builds a new ViewModelFactory around a new single-entry map on each call.
     */
    private ViewModelFactory getViewModelFactory() {
      return new ViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }
  }
}
