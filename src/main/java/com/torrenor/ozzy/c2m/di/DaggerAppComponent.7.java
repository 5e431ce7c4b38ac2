/*
 * Connects each fragment type listed below to its dependencies, with one subcomponent per type
 * that is reached through a small factory. The factory rejects a null fragment and then builds the
 * matching implementation. Every implementation's inject step sets the fragment's child-fragment
 * injector, the API service and the active user, in that order; the story discover fragment also
 * receives a view-model factory. The three providers on the enclosing component (context, API
 * service and user) are shared by every subcomponent through DaggerAppComponent.this, so they must
 * be set before any injection reads them. Only the story discover subcomponent keeps per-fragment
 * state; the others build a fresh dispatching injector each time they inject.
 */
package com.torrenor.ozzy.c2m.di;
import android.content.Context;

import androidx.fragment.app.Fragment;
import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ChangeEmailFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ChangeEmailPasswordFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ChangePasswordFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_DeleteConversationsFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_FilterDialogFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_SendFeedBackFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ShareChooserFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_StoryDiscoverFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_VideoCallIncomingFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_VideoCallOutgoingFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.supportbase.DaggerBottomSheetDialogFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.C2MBottomSheetDialogFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.filter.FilterDialogFragment;
import com.torrenor.ozzy.c2m.screen.main.storydiscover.StoryDiscoverFragment;
import com.torrenor.ozzy.c2m.screen.main.storydiscover.StoryDiscoverFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.main.storydiscover.StoryDiscoverModule_ProvideLoggedInPasswordFactory;
import com.torrenor.ozzy.c2m.screen.main.storydiscover.StoryDiscoverModule_ProvideLoggedInUserNameFactory;
import com.torrenor.ozzy.c2m.screen.main.storydiscover.StoryDiscoverViewModel;
import com.torrenor.ozzy.c2m.screen.main.storydiscover.StoryDiscoverViewModel_Factory;
import com.torrenor.ozzy.c2m.screen.settings.changeemail.ChangeEmailFragment;
import com.torrenor.ozzy.c2m.screen.settings.changeemailpassword.ChangeEmailPasswordFragment;
import com.torrenor.ozzy.c2m.screen.settings.changepassword.ChangePasswordFragment;
import com.torrenor.ozzy.c2m.screen.settings.deleteconversation.DeleteConversationsFragment;
import com.torrenor.ozzy.c2m.screen.settings.sendfeedback.SendFeedBackFragment;
import com.torrenor.ozzy.c2m.screen.share.ShareChooserFragment;
import com.torrenor.ozzy.c2m.screen.videocall.VideoCallIncomingFragment;
import com.torrenor.ozzy.c2m.screen.videocall.VideoCallOutgoingFragment;
import com.torrenor.ozzy.c2m.service.api.APIService;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.util.Collections;

import javax.inject.Provider;

/**
 * Holds the providers that every nested subcomponent reads through the enclosing instance. Each
 * nested pair is a factory plus the implementation it creates, one pair per fragment type.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Shared context provider. In the code here only the story discover view-model wiring reads it,
   * and it captures this provider once, when that subcomponent is built.
   */
  private Provider<Context> provideContextProvider;
  /**
   * Shared API service provider. Subcomponents call get() on every injection, so each fragment
   * receives whatever this provider returns at that moment. The story discover view-model wiring
   * also keeps a reference to the provider itself.
   */
  private Provider<APIService> provideRetrofitProvider;
  /**
   * Shared active-user provider. Every subcomponent reads it on each injection instead of keeping
   * its own copy.
   */
  private Provider<AppUser> provideUserProvider;

  /**
   * Subcomponent for the story discover screen. Unlike the other subcomponents it builds
   * per-fragment providers once in initialize, so each instance is tied to the single fragment it
   * was created with.
   */
  private final class StoryDiscoverFragmentSubcomponentImpl
      implements FragmentModule_StoryDiscoverFragment$Connected2_me_3_149_release
          .StoryDiscoverFragmentSubcomponent {
    /**
     * Wraps the fragment that created this subcomponent; the user-name and password providers both
     * derive their values from it.
     */
    private Provider<StoryDiscoverFragment> arg0Provider;
    private Provider<String> provideLoggedInPasswordProvider;
    private Provider<String> provideLoggedInUserNameProvider;
    /**
     * Assigned in initialize from shared and per-fragment providers. Assigning it only wires the
     * chain; nothing is constructed until get() is called.
     */
    private Provider<StoryDiscoverViewModel> storyDiscoverViewModelProvider;

    /**
     * Reached only through the factory, which has already rejected a null fragment. The provider
     * fields are assigned nowhere else, so initialize has to run here.
     */
    private StoryDiscoverFragmentSubcomponentImpl(StoryDiscoverFragment fragment) {
      initialize(fragment);
    }

    /**
     * Wires the providers without calling get() on any of them. arg0Provider is assigned first
     * because the user-name and password providers take it as input. The view-model provider is
     * assigned last because it takes both of those. Reordering these steps would hand a null
     * provider to a factory.
     */
    private void initialize(StoryDiscoverFragment fragment) {
      // InstanceFactory returns this same fragment instance on every get().
      arg0Provider = InstanceFactory.create(fragment);
      // Reads the user name from the wrapped fragment, and only when get() is called, not during
      // this wiring.
      provideLoggedInUserNameProvider =
          StoryDiscoverModule_ProvideLoggedInUserNameFactory.create(arg0Provider);
      // Reads the password from the wrapped fragment, also lazily. Its field is declared before
      // the user-name field, but the two are independent, so assignment order between them does
      // not matter.
      provideLoggedInPasswordProvider =
          StoryDiscoverModule_ProvideLoggedInPasswordFactory.create(arg0Provider);
      // The arguments must follow the factory's parameter order: context, user name, password, API
      // service. Both middle providers are String-typed, so swapping them would still compile but
      // would pass the password where the user name is expected.
      storyDiscoverViewModelProvider =
          StoryDiscoverViewModel_Factory.create(
              DaggerAppComponent.this.provideContextProvider,
              provideLoggedInUserNameProvider,
              provideLoggedInPasswordProvider,
              DaggerAppComponent.this.provideRetrofitProvider);
    }

    /**
     * Entry point for injecting this fragment type. It delegates to the private helper and drops
     * the returned fragment.
     */
    @Override
    public void inject(StoryDiscoverFragment fragment) {
      injectStoryDiscoverFragment(fragment);
    }

    /**
     * Sets members in layers. The child-fragment injector comes first, then the API service and
     * active user, and finally the view-model factory that belongs to this fragment type alone. It
     * returns the same instance it was given.
     */
    private StoryDiscoverFragment injectStoryDiscoverFragment(StoryDiscoverFragment fragment) {
      // Gives the fragment a dispatching injector so that fragments nested inside it can find
      // their own subcomponent factories by class.
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          fragment, getDispatchingAndroidInjectorOfFragment());
      // get() runs here, once per injection. A second injection of the same fragment therefore
      // reads the provider again rather than reusing the earlier result.
      C2MFragment_MembersInjector.injectApiService(
          fragment, DaggerAppComponent.this.provideRetrofitProvider.get());
      // Active user read at injection time from the shared provider.
      C2MFragment_MembersInjector.injectActiveUser(
          fragment, DaggerAppComponent.this.provideUserProvider.get());
      // Set last, after the members handled by the shared injectors for base types.
      StoryDiscoverFragment_MembersInjector.injectViewModelFactory(fragment, getViewModelFactory());
      return fragment;
    }
  }

  /**
   * Factory the injection machinery calls with a fragment instance. Each call produces a separate
   * subcomponent.
   */
  private final class StoryDiscoverFragmentSubcomponentFactory
      implements FragmentModule_StoryDiscoverFragment$Connected2_me_3_149_release
          .StoryDiscoverFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_StoryDiscoverFragment$Connected2_me_3_149_release
            .StoryDiscoverFragmentSubcomponent
        create(StoryDiscoverFragment fragment) {
      // Throws NullPointerException for a null fragment. The failure therefore surfaces here,
      // before InstanceFactory would be asked to wrap null during initialize.
      Preconditions.checkNotNull(fragment);
      // A new subcomponent, and so a new set of per-fragment providers, is created for every
      // fragment passed in.
      return new StoryDiscoverFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Subcomponent for the filter dialog. It keeps no fields; every injection reads the shared
   * providers anew.
   */
  private final class FilterDialogFragmentSubcomponentImpl
      implements FragmentModule_FilterDialogFragment$Connected2_me_3_149_release
          .FilterDialogFragmentSubcomponent {
    /**
     * No setup is needed, because injection uses only the enclosing component's providers; the
     * fragment argument is not stored.
     */
    private FilterDialogFragmentSubcomponentImpl(FilterDialogFragment fragment) {}

    /**
     * Builds a new dispatching injector on each call from the component's class-keyed map of
     * injector factories and an empty string-keyed map, so child lookups depend on the class-keyed
     * map alone.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }

    /**
     * Delegates to the helper below; the returned instance is not used.
     */
    @Override
    public void inject(FilterDialogFragment fragment) {
      injectFilterDialogFragment(fragment);
    }

    /**
     * Uses the bottom-sheet member injectors instead of the plain-fragment ones, yet sets the same
     * three members in the same order as the plain-fragment subcomponents.
     */
    private FilterDialogFragment injectFilterDialogFragment(FilterDialogFragment fragment) {
      // The child-fragment injector is built fresh for this call, not shared with earlier
      // injections.
      DaggerBottomSheetDialogFragment_MembersInjector.injectChildFragmentInjector(
          fragment, getDispatchingAndroidInjectorOfFragment());
      // API service read from the shared provider at injection time.
      C2MBottomSheetDialogFragment_MembersInjector.injectApiService(
          fragment, DaggerAppComponent.this.provideRetrofitProvider.get());
      // Active user read from the shared provider at injection time.
      C2MBottomSheetDialogFragment_MembersInjector.injectActiveUser(
          fragment, DaggerAppComponent.this.provideUserProvider.get());
      return fragment;
    }
  }

  /**
   * Factory for the filter dialog subcomponent; it rejects null before creating one.
   */
  private final class FilterDialogFragmentSubcomponentFactory
      implements FragmentModule_FilterDialogFragment$Connected2_me_3_149_release
          .FilterDialogFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_FilterDialogFragment$Connected2_me_3_149_release
            .FilterDialogFragmentSubcomponent
        create(FilterDialogFragment fragment) {
      // A null fragment stops here with NullPointerException.
      Preconditions.checkNotNull(fragment);
      // The fragment is passed in but not kept, so creating a subcomponent costs only the object
      // allocation.
      return new FilterDialogFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Subcomponent for the outgoing video call screen. It is stateless and injects through the
   * plain-fragment member injectors.
   */
  private final class VideoCallOutgoingFragmentSubcomponentImpl
      implements FragmentModule_VideoCallOutgoingFragment$Connected2_me_3_149_release
          .VideoCallOutgoingFragmentSubcomponent {
    private VideoCallOutgoingFragmentSubcomponentImpl(VideoCallOutgoingFragment fragment) {}

    /**
     * Returns a new dispatching injector each time, backed by the component's class-keyed factory
     * map and an empty string-keyed map.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }

    @Override
    public void inject(VideoCallOutgoingFragment fragment) {
      injectVideoCallOutgoingFragment(fragment);
    }

    /**
     * Order matches the other plain-fragment subcomponents: child-fragment injector, then API
     * service, then active user.
     */
    private VideoCallOutgoingFragment injectVideoCallOutgoingFragment(
        VideoCallOutgoingFragment fragment) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          fragment, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(
          fragment, DaggerAppComponent.this.provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(
          fragment, DaggerAppComponent.this.provideUserProvider.get());
      return fragment;
    }
  }

  /**
   * Factory for the outgoing call subcomponent.
   */
  private final class VideoCallOutgoingFragmentSubcomponentFactory
      implements FragmentModule_VideoCallOutgoingFragment$Connected2_me_3_149_release
          .VideoCallOutgoingFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_VideoCallOutgoingFragment$Connected2_me_3_149_release
            .VideoCallOutgoingFragmentSubcomponent
        create(VideoCallOutgoingFragment fragment) {
      // Rejects a null fragment before any subcomponent exists.
      Preconditions.checkNotNull(fragment);
      return new VideoCallOutgoingFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Subcomponent for the incoming video call screen. It is structured like the outgoing one, with
   * no fields and plain-fragment injectors.
   */
  private final class VideoCallIncomingFragmentSubcomponentImpl
      implements FragmentModule_VideoCallIncomingFragment$Connected2_me_3_149_release
          .VideoCallIncomingFragmentSubcomponent {
    private VideoCallIncomingFragmentSubcomponentImpl(VideoCallIncomingFragment fragment) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }

    @Override
    public void inject(VideoCallIncomingFragment fragment) {
      injectVideoCallIncomingFragment(fragment);
    }

    /**
     * Each injection pulls fresh values from the shared API service and user providers.
     */
    private VideoCallIncomingFragment injectVideoCallIncomingFragment(
        VideoCallIncomingFragment fragment) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          fragment, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(
          fragment, DaggerAppComponent.this.provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(
          fragment, DaggerAppComponent.this.provideUserProvider.get());
      return fragment;
    }
  }

  /**
   * Factory for the incoming call subcomponent.
   */
  private final class VideoCallIncomingFragmentSubcomponentFactory
      implements FragmentModule_VideoCallIncomingFragment$Connected2_me_3_149_release
          .VideoCallIncomingFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_VideoCallIncomingFragment$Connected2_me_3_149_release
            .VideoCallIncomingFragmentSubcomponent
        create(VideoCallIncomingFragment fragment) {
      // A null fragment causes NullPointerException here.
      Preconditions.checkNotNull(fragment);
      return new VideoCallIncomingFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Subcomponent for the share chooser. Like the filter dialog, it goes through the bottom-sheet
   * member injectors.
   */
  private final class ShareChooserFragmentSubcomponentImpl
      implements FragmentModule_ShareChooserFragment$Connected2_me_3_149_release
          .ShareChooserFragmentSubcomponent {
    private ShareChooserFragmentSubcomponentImpl(ShareChooserFragment fragment) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }

    @Override
    public void inject(ShareChooserFragment fragment) {
      injectShareChooserFragment(fragment);
    }

    /**
     * The bottom-sheet injectors set the same three members that the plain-fragment subcomponents
     * set.
     */
    private ShareChooserFragment injectShareChooserFragment(ShareChooserFragment fragment) {
      DaggerBottomSheetDialogFragment_MembersInjector.injectChildFragmentInjector(
          fragment, getDispatchingAndroidInjectorOfFragment());
      C2MBottomSheetDialogFragment_MembersInjector.injectApiService(
          fragment, DaggerAppComponent.this.provideRetrofitProvider.get());
      C2MBottomSheetDialogFragment_MembersInjector.injectActiveUser(
          fragment, DaggerAppComponent.this.provideUserProvider.get());
      return fragment;
    }
  }

  /**
   * Factory for the share chooser subcomponent.
   */
  private final class ShareChooserFragmentSubcomponentFactory
      implements FragmentModule_ShareChooserFragment$Connected2_me_3_149_release
          .ShareChooserFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_ShareChooserFragment$Connected2_me_3_149_release
            .ShareChooserFragmentSubcomponent
        create(ShareChooserFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new ShareChooserFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Subcomponent for the change-password screen. It holds no state of its own.
   */
  private final class ChangePasswordFragmentSubcomponentImpl
      implements FragmentModule_ChangePasswordFragment$Connected2_me_3_149_release
          .ChangePasswordFragmentSubcomponent {
    private ChangePasswordFragmentSubcomponentImpl(ChangePasswordFragment fragment) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }

    @Override
    public void inject(ChangePasswordFragment fragment) {
      injectChangePasswordFragment(fragment);
    }

    /**
     * Sets the child-fragment injector first, then the two shared values.
     */
    private ChangePasswordFragment injectChangePasswordFragment(ChangePasswordFragment fragment) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          fragment, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(
          fragment, DaggerAppComponent.this.provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(
          fragment, DaggerAppComponent.this.provideUserProvider.get());
      return fragment;
    }
  }

  /**
   * Factory for the change-password subcomponent.
   */
  private final class ChangePasswordFragmentSubcomponentFactory
      implements FragmentModule_ChangePasswordFragment$Connected2_me_3_149_release
          .ChangePasswordFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_ChangePasswordFragment$Connected2_me_3_149_release
            .ChangePasswordFragmentSubcomponent
        create(ChangePasswordFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new ChangePasswordFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Subcomponent for the combined email-and-password screen, wired the same way as the other
   * plain-fragment subcomponents.
   */
  private final class ChangeEmailPasswordFragmentSubcomponentImpl
      implements FragmentModule_ChangeEmailPasswordFragment$Connected2_me_3_149_release
          .ChangeEmailPasswordFragmentSubcomponent {
    private ChangeEmailPasswordFragmentSubcomponentImpl(ChangeEmailPasswordFragment fragment) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }

    @Override
    public void inject(ChangeEmailPasswordFragment fragment) {
      injectChangeEmailPasswordFragment(fragment);
    }

    /**
     * Reads the API service and active user at injection time; nothing is cached between calls.
     */
    private ChangeEmailPasswordFragment injectChangeEmailPasswordFragment(
        ChangeEmailPasswordFragment fragment) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          fragment, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(
          fragment, DaggerAppComponent.this.provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(
          fragment, DaggerAppComponent.this.provideUserProvider.get());
      return fragment;
    }
  }

  /**
   * Factory for the email-and-password subcomponent.
   */
  private final class ChangeEmailPasswordFragmentSubcomponentFactory
      implements FragmentModule_ChangeEmailPasswordFragment$Connected2_me_3_149_release
          .ChangeEmailPasswordFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_ChangeEmailPasswordFragment$Connected2_me_3_149_release
            .ChangeEmailPasswordFragmentSubcomponent
        create(ChangeEmailPasswordFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new ChangeEmailPasswordFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Subcomponent for the change-email screen.
   */
  private final class ChangeEmailFragmentSubcomponentImpl
      implements FragmentModule_ChangeEmailFragment$Connected2_me_3_149_release
          .ChangeEmailFragmentSubcomponent {
    private ChangeEmailFragmentSubcomponentImpl(ChangeEmailFragment fragment) {}

    /**
     * New injector per call; no dispatching injector is shared across fragments or across
     * injections.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }

    @Override
    public void inject(ChangeEmailFragment fragment) {
      injectChangeEmailFragment(fragment);
    }

    private ChangeEmailFragment injectChangeEmailFragment(ChangeEmailFragment fragment) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          fragment, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(
          fragment, DaggerAppComponent.this.provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(
          fragment, DaggerAppComponent.this.provideUserProvider.get());
      return fragment;
    }
  }

  /**
   * Factory for the change-email subcomponent.
   */
  private final class ChangeEmailFragmentSubcomponentFactory
      implements FragmentModule_ChangeEmailFragment$Connected2_me_3_149_release
          .ChangeEmailFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_ChangeEmailFragment$Connected2_me_3_149_release
            .ChangeEmailFragmentSubcomponent
        create(ChangeEmailFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new ChangeEmailFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Subcomponent for the send-feedback screen.
   */
  private final class SendFeedBackFragmentSubcomponentImpl
      implements FragmentModule_SendFeedBackFragment$Connected2_me_3_149_release
          .SendFeedBackFragmentSubcomponent {
    private SendFeedBackFragmentSubcomponentImpl(SendFeedBackFragment fragment) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }

    @Override
    public void inject(SendFeedBackFragment fragment) {
      injectSendFeedBackFragment(fragment);
    }

    /**
     * Same three members, in the same order as the sibling plain-fragment subcomponents.
     */
    private SendFeedBackFragment injectSendFeedBackFragment(SendFeedBackFragment fragment) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          fragment, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(
          fragment, DaggerAppComponent.this.provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(
          fragment, DaggerAppComponent.this.provideUserProvider.get());
      return fragment;
    }
  }

  /**
   * Factory for the send-feedback subcomponent.
   */
  private final class SendFeedBackFragmentSubcomponentFactory
      implements FragmentModule_SendFeedBackFragment$Connected2_me_3_149_release
          .SendFeedBackFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_SendFeedBackFragment$Connected2_me_3_149_release
            .SendFeedBackFragmentSubcomponent
        create(SendFeedBackFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new SendFeedBackFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Subcomponent for the delete-conversations screen.
   */
  private final class DeleteConversationsFragmentSubcomponentImpl
      implements FragmentModule_DeleteConversationsFragment$Connected2_me_3_149_release
          .DeleteConversationsFragmentSubcomponent {
    private DeleteConversationsFragmentSubcomponentImpl(DeleteConversationsFragment fragment) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }

    @Override
    public void inject(DeleteConversationsFragment fragment) {
      injectDeleteConversationsFragment(fragment);
    }

    /**
     * Injects the child-fragment injector, API service and active user, then returns the instance
     * it received.
     */
    private DeleteConversationsFragment injectDeleteConversationsFragment(
        DeleteConversationsFragment fragment) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          fragment, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(
          fragment, DaggerAppComponent.this.provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(
          fragment, DaggerAppComponent.this.provideUserProvider.get());
      return fragment;
    }
  }

  /**
   * Factory for the delete-conversations subcomponent.
   */
  private final class DeleteConversationsFragmentSubcomponentFactory
      implements FragmentModule_DeleteConversationsFragment$Connected2_me_3_149_release
          .DeleteConversationsFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_DeleteConversationsFragment$Connected2_me_3_149_release
            .DeleteConversationsFragmentSubcomponent
        create(DeleteConversationsFragment fragment) {
      // A null fragment is rejected with NullPointerException before construction.
      Preconditions.checkNotNull(fragment);
      return new DeleteConversationsFragmentSubcomponentImpl(fragment);
    }
  }
}
