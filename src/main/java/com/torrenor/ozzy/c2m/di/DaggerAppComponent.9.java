/*
 * Wires the app's screen fragments to their dependencies. For each fragment type, a factory checks
 * that the fragment is non-null and builds a matching subcomponent, whose inject method fills the
 * fragment's fields. Most subcomponents give the fragment three things: a new dispatching injector
 * for its own child fragments, an API service and the active user. The last two come from the two
 * providers held by the outer component. The nested classes are non-static, so every factory and
 * subcomponent reads the providers of the component instance that created it. Fragments fall into
 * three kinds (dialog, list and plain), and each kind must use the member injectors of its own
 * base class.
 */
package com.torrenor.ozzy.c2m.di;

import androidx.fragment.app.Fragment;
import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_AcceptAllMediaFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_BlockListFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_FollowingFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_MyStoryFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_MyTagsFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PasscodeOptionsFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_SearchFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ShareFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_StoryDisplayFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_VideoDisplayFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_VideoPlayFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_VoiceCallFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.supportbase.DaggerListFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.C2MDialogFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.C2MListFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.chat.AcceptAllMediaFragment;
import com.torrenor.ozzy.c2m.screen.main.FollowingFragment;
import com.torrenor.ozzy.c2m.screen.mystory.MyStoryFragment;
import com.torrenor.ozzy.c2m.screen.search.SearchFragment;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockListFragment;
import com.torrenor.ozzy.c2m.screen.settings.passcodeoptions.PasscodeOptionsFragment;
import com.torrenor.ozzy.c2m.screen.share.ShareFragment;
import com.torrenor.ozzy.c2m.screen.story.StoryDisplayFragment;
import com.torrenor.ozzy.c2m.screen.tags.MyTagsFragment;
import com.torrenor.ozzy.c2m.screen.video.VideoDisplayFragment;
import com.torrenor.ozzy.c2m.screen.video.VideoPlayFragment;
import com.torrenor.ozzy.c2m.screen.voice_call.VoiceCallFragment;
import com.torrenor.ozzy.c2m.service.api.APIService;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerDialogFragment_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Preconditions;

import java.util.Collections;

import javax.inject.Provider;

/**
 * Root component. Its two provider fields are the only state the nested subcomponents read. Every
 * inject path dereferences both, so they must hold providers before the first fragment is
 * injected; a null field would throw NullPointerException on get().
 */
public final class DaggerAppComponent implements AppComponent {

  /**
   * Supplies the APIService set on each fragment. get() is called once per injection, so whether
   * fragments share one service depends entirely on this provider.
   */
  private Provider<APIService> provideRetrofitProvider;
  /**
   * Supplies the AppUser set as each fragment's active user. As with the service, get() runs anew
   * on every inject call, so a fragment sees the value current at injection time.
   */
  private Provider<AppUser> provideUserProvider;

  /**
   * Factory for the dialog-style media fragment's subcomponent. As an inner class, the
   * subcomponent it builds is bound to this component's providers.
   */
  private final class AcceptAllMediaFragmentSubcomponentFactory
      implements FragmentModule_AcceptAllMediaFragment$Connected2_me_3_149_release
      .AcceptAllMediaFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_AcceptAllMediaFragment$Connected2_me_3_149_release
        .AcceptAllMediaFragmentSubcomponent
        create(AcceptAllMediaFragment fragment) {
      // Throws NullPointerException for a null fragment, so no subcomponent is ever built for
      // null.
      Preconditions.checkNotNull(fragment);
      // Each call returns a new subcomponent; nothing is cached, so calling create twice for one
      // fragment yields two independent objects.
      return new AcceptAllMediaFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Factory for the block list fragment's subcomponent, following the same null check and build
   * steps as the media factory above.
   */
  private final class BlockListFragmentSubcomponentFactory
      implements FragmentModule_BlockListFragment$Connected2_me_3_149_release
      .BlockListFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_BlockListFragment$Connected2_me_3_149_release
        .BlockListFragmentSubcomponent
        create(BlockListFragment fragment) {
      // Null is rejected here, before construction, rather than later inside inject.
      Preconditions.checkNotNull(fragment);
      return new BlockListFragmentSubcomponentImpl(fragment);
    }
  }

  private final class MyStoryFragmentSubcomponentFactory
      implements FragmentModule_MyStoryFragment$Connected2_me_3_149_release
      .MyStoryFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_MyStoryFragment$Connected2_me_3_149_release
        .MyStoryFragmentSubcomponent
        create(MyStoryFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new MyStoryFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Factory for the following list fragment. Like the others, it hands back a fresh subcomponent
   * per fragment.
   */
  private final class FollowingFragmentSubcomponentFactory
      implements FragmentModule_FollowingFragment$Connected2_me_3_149_release
      .FollowingFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_FollowingFragment$Connected2_me_3_149_release
        .FollowingFragmentSubcomponent
        create(FollowingFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new FollowingFragmentSubcomponentImpl(fragment);
    }
  }

  private final class SearchFragmentSubcomponentFactory
      implements FragmentModule_SearchFragment$Connected2_me_3_149_release
      .SearchFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_SearchFragment$Connected2_me_3_149_release
        .SearchFragmentSubcomponent
        create(SearchFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new SearchFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Factory for the voice call fragment, which belongs to the plain fragment group rather than the
   * dialog or list group.
   */
  private final class VoiceCallFragmentSubcomponentFactory
      implements FragmentModule_VoiceCallFragment$Connected2_me_3_149_release
      .VoiceCallFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_VoiceCallFragment$Connected2_me_3_149_release
        .VoiceCallFragmentSubcomponent
        create(VoiceCallFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new VoiceCallFragmentSubcomponentImpl(fragment);
    }
  }

  private final class VideoPlayFragmentSubcomponentFactory
      implements FragmentModule_VideoPlayFragment$Connected2_me_3_149_release
      .VideoPlayFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_VideoPlayFragment$Connected2_me_3_149_release
        .VideoPlayFragmentSubcomponent
        create(VideoPlayFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new VideoPlayFragmentSubcomponentImpl(fragment);
    }
  }

  private final class VideoDisplayFragmentSubcomponentFactory
      implements FragmentModule_VideoDisplayFragment$Connected2_me_3_149_release
      .VideoDisplayFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_VideoDisplayFragment$Connected2_me_3_149_release
        .VideoDisplayFragmentSubcomponent
        create(VideoDisplayFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new VideoDisplayFragmentSubcomponentImpl(fragment);
    }
  }

  private final class MyTagsFragmentSubcomponentFactory
      implements FragmentModule_MyTagsFragment$Connected2_me_3_149_release
      .MyTagsFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_MyTagsFragment$Connected2_me_3_149_release
        .MyTagsFragmentSubcomponent
        create(MyTagsFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new MyTagsFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Factory for the story display fragment. Its subcomponent injects through the plain fragment
   * injectors.
   */
  private final class StoryDisplayFragmentSubcomponentFactory
      implements FragmentModule_StoryDisplayFragment$Connected2_me_3_149_release
      .StoryDisplayFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_StoryDisplayFragment$Connected2_me_3_149_release
        .StoryDisplayFragmentSubcomponent
        create(StoryDisplayFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new StoryDisplayFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Factory for the share fragment, using the same null check and build steps as the other
   * factories.
   */
  private final class ShareFragmentSubcomponentFactory
      implements FragmentModule_ShareFragment$Connected2_me_3_149_release
      .ShareFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_ShareFragment$Connected2_me_3_149_release
        .ShareFragmentSubcomponent
        create(ShareFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new ShareFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Subcomponent that injects the media fragment, which is a dialog fragment. It must therefore
   * use the dialog-specific member injectors; the list or plain ones would not match its fields.
   */
  private final class AcceptAllMediaFragmentSubcomponentImpl
      implements FragmentModule_AcceptAllMediaFragment$Connected2_me_3_149_release
      .AcceptAllMediaFragmentSubcomponent {
    /**
     * The fragment argument is not stored. inject receives the instance again, so this object
     * holds no per-fragment state.
     */
    private AcceptAllMediaFragmentSubcomponentImpl(AcceptAllMediaFragment fragment) {}

    /**
     * Fills three fields in order: the child injector first, then the API service, then the active
     * user. It returns the same instance it was given.
     */
    private AcceptAllMediaFragment injectAcceptAllMediaFragment(AcceptAllMediaFragment instance) {
      // The dispatcher is built freshly for this fragment, so nested fragments it hosts can look
      // up their own subcomponent factories.
      DaggerDialogFragment_MembersInjector.injectChildFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      // Pulls the service from the outer component's provider at this moment, not at subcomponent
      // construction.
      C2MDialogFragment_MembersInjector.injectApiService(
          instance, DaggerAppComponent.this.provideRetrofitProvider.get());
      C2MDialogFragment_MembersInjector.injectActiveUser(
          instance, DaggerAppComponent.this.provideUserProvider.get());
      return instance;
    }

    @Override
    public void inject(AcceptAllMediaFragment fragment) {
      // Delegates to the private helper and discards its return value; the fragment is changed in
      // place.
      injectAcceptAllMediaFragment(fragment);
    }

    /**
     * Builds a new DispatchingAndroidInjector on every call. It pairs the outer component's
     * class-keyed factory map with an empty string-keyed map, so child fragments resolve only by
     * their class.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }
  }

  /**
   * Subcomponent for the block list fragment. Being a list fragment, it uses the list member
   * injectors for all three fields.
   */
  private final class BlockListFragmentSubcomponentImpl
      implements FragmentModule_BlockListFragment$Connected2_me_3_149_release
      .BlockListFragmentSubcomponent {
    private BlockListFragmentSubcomponentImpl(BlockListFragment fragment) {}

    private BlockListFragment injectBlockListFragment(BlockListFragment instance) {
      // Uses the list-fragment child injector setter. Switching this fragment to another base
      // class would require changing all three injector calls together.
      DaggerListFragment_MembersInjector.injectChildFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      // The service and user setters come from the list base class, matching the child injector
      // call above.
      C2MListFragment_MembersInjector.injectApiService(
          instance, DaggerAppComponent.this.provideRetrofitProvider.get());
      C2MListFragment_MembersInjector.injectActiveUser(
          instance, DaggerAppComponent.this.provideUserProvider.get());
      return instance;
    }

    @Override
    public void inject(BlockListFragment fragment) {
      // Injection happens only here, when the framework passes the fragment in. Constructing the
      // subcomponent alone sets nothing.
      injectBlockListFragment(fragment);
    }

    /**
     * Each injected list fragment gets its own dispatcher instance, while all dispatchers share
     * the outer component's factory map.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }
  }

  /**
   * Subcomponent for the story list fragment. Its steps match the block list subcomponent,
   * including the list-specific setters.
   */
  private final class MyStoryFragmentSubcomponentImpl
      implements FragmentModule_MyStoryFragment$Connected2_me_3_149_release
      .MyStoryFragmentSubcomponent {
    private MyStoryFragmentSubcomponentImpl(MyStoryFragment fragment) {}

    /**
     * Sets the child injector, then the service, then the user on the given instance, and returns
     * it unchanged otherwise.
     */
    private MyStoryFragment injectMyStoryFragment(MyStoryFragment instance) {
      DaggerListFragment_MembersInjector.injectChildFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      C2MListFragment_MembersInjector.injectApiService(
          instance, DaggerAppComponent.this.provideRetrofitProvider.get());
      C2MListFragment_MembersInjector.injectActiveUser(
          instance, DaggerAppComponent.this.provideUserProvider.get());
      return instance;
    }

    @Override
    public void inject(MyStoryFragment fragment) {
      injectMyStoryFragment(fragment);
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }
  }

  /**
   * Subcomponent for the following list fragment, injected through the same list base-class
   * setters.
   */
  private final class FollowingFragmentSubcomponentImpl
      implements FragmentModule_FollowingFragment$Connected2_me_3_149_release
      .FollowingFragmentSubcomponent {
    private FollowingFragmentSubcomponentImpl(FollowingFragment fragment) {}

    /**
     * As with the other list fragments, each inject call reads both providers afresh.
     */
    private FollowingFragment injectFollowingFragment(FollowingFragment instance) {
      DaggerListFragment_MembersInjector.injectChildFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      C2MListFragment_MembersInjector.injectApiService(
          instance, DaggerAppComponent.this.provideRetrofitProvider.get());
      C2MListFragment_MembersInjector.injectActiveUser(
          instance, DaggerAppComponent.this.provideUserProvider.get());
      return instance;
    }

    @Override
    public void inject(FollowingFragment fragment) {
      injectFollowingFragment(fragment);
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }
  }

  /**
   * Subcomponent for the search list fragment. The three fields and their order are the same as in
   * the other list subcomponents.
   */
  private final class SearchFragmentSubcomponentImpl
      implements FragmentModule_SearchFragment$Connected2_me_3_149_release
      .SearchFragmentSubcomponent {
    private SearchFragmentSubcomponentImpl(SearchFragment fragment) {}

    /**
     * Returns the fragment after setting its child injector, API service and active user.
     */
    private SearchFragment injectSearchFragment(SearchFragment instance) {
      DaggerListFragment_MembersInjector.injectChildFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      C2MListFragment_MembersInjector.injectApiService(
          instance, DaggerAppComponent.this.provideRetrofitProvider.get());
      C2MListFragment_MembersInjector.injectActiveUser(
          instance, DaggerAppComponent.this.provideUserProvider.get());
      return instance;
    }

    @Override
    public void inject(SearchFragment fragment) {
      injectSearchFragment(fragment);
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }
  }

  /**
   * Subcomponent for the voice call fragment. From here on, fragments are plain fragments, so the
   * setters come from the plain fragment injectors.
   */
  private final class VoiceCallFragmentSubcomponentImpl
      implements FragmentModule_VoiceCallFragment$Connected2_me_3_149_release
      .VoiceCallFragmentSubcomponent {
    private VoiceCallFragmentSubcomponentImpl(VoiceCallFragment fragment) {}

    /**
     * Sets the plain fragment child injector first, then the service and user through the plain
     * fragment setters.
     */
    private VoiceCallFragment injectVoiceCallFragment(VoiceCallFragment instance) {
      // Gives this fragment a new dispatcher, so fragments nested inside it can be injected
      // through the shared factory map.
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(
          instance, DaggerAppComponent.this.provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(
          instance, DaggerAppComponent.this.provideUserProvider.get());
      return instance;
    }

    @Override
    public void inject(VoiceCallFragment fragment) {
      injectVoiceCallFragment(fragment);
    }

    /**
     * Returns a fresh dispatcher whose string-keyed map is empty, leaving class lookup as the only
     * route.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }
  }

  /**
   * Subcomponent for the video play fragment, injected exactly like the voice call fragment.
   */
  private final class VideoPlayFragmentSubcomponentImpl
      implements FragmentModule_VideoPlayFragment$Connected2_me_3_149_release
      .VideoPlayFragmentSubcomponent {
    private VideoPlayFragmentSubcomponentImpl(VideoPlayFragment fragment) {}

    /**
     * Both dependencies are fetched at injection time; a fragment injected later may see a
     * different user if the provider's value has changed.
     */
    private VideoPlayFragment injectVideoPlayFragment(VideoPlayFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(
          instance, DaggerAppComponent.this.provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(
          instance, DaggerAppComponent.this.provideUserProvider.get());
      return instance;
    }

    @Override
    public void inject(VideoPlayFragment fragment) {
      injectVideoPlayFragment(fragment);
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }
  }

  /**
   * Subcomponent for the video display fragment, another plain fragment using the same setters.
   */
  private final class VideoDisplayFragmentSubcomponentImpl
      implements FragmentModule_VideoDisplayFragment$Connected2_me_3_149_release
      .VideoDisplayFragmentSubcomponent {
    private VideoDisplayFragmentSubcomponentImpl(VideoDisplayFragment fragment) {}

    /**
     * Returns the given instance after three in-place assignments; no copy is made by this method.
     */
    private VideoDisplayFragment injectVideoDisplayFragment(VideoDisplayFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(
          instance, DaggerAppComponent.this.provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(
          instance, DaggerAppComponent.this.provideUserProvider.get());
      return instance;
    }

    @Override
    public void inject(VideoDisplayFragment fragment) {
      injectVideoDisplayFragment(fragment);
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }
  }

  /**
   * Subcomponent for the tags fragment, which uses the plain fragment group's injectors.
   */
  private final class MyTagsFragmentSubcomponentImpl
      implements FragmentModule_MyTagsFragment$Connected2_me_3_149_release
      .MyTagsFragmentSubcomponent {
    private MyTagsFragmentSubcomponentImpl(MyTagsFragment fragment) {}

    /**
     * Same three steps as the other plain fragments: the child injector first, then the service
     * and the user.
     */
    private MyTagsFragment injectMyTagsFragment(MyTagsFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(
          instance, DaggerAppComponent.this.provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(
          instance, DaggerAppComponent.this.provideUserProvider.get());
      return instance;
    }

    @Override
    public void inject(MyTagsFragment fragment) {
      injectMyTagsFragment(fragment);
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }
  }

  /**
   * Subcomponent for the story display fragment, injected through the plain fragment setters.
   */
  private final class StoryDisplayFragmentSubcomponentImpl
      implements FragmentModule_StoryDisplayFragment$Connected2_me_3_149_release
      .StoryDisplayFragmentSubcomponent {
    private StoryDisplayFragmentSubcomponentImpl(StoryDisplayFragment fragment) {}

    /**
     * The active user comes from the outer provider at this call, not from any state held by the
     * subcomponent.
     */
    private StoryDisplayFragment injectStoryDisplayFragment(StoryDisplayFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(
          instance, DaggerAppComponent.this.provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(
          instance, DaggerAppComponent.this.provideUserProvider.get());
      return instance;
    }

    @Override
    public void inject(StoryDisplayFragment fragment) {
      injectStoryDisplayFragment(fragment);
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }
  }

  /**
   * Subcomponent for the share fragment, the last of the plain fragment group.
   */
  private final class ShareFragmentSubcomponentImpl
      implements FragmentModule_ShareFragment$Connected2_me_3_149_release
      .ShareFragmentSubcomponent {
    private ShareFragmentSubcomponentImpl(ShareFragment fragment) {}

    /**
     * Sets the child injector, API service and active user in that order, then returns the same
     * fragment.
     */
    private ShareFragment injectShareFragment(ShareFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(
          instance, DaggerAppComponent.this.provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(
          instance, DaggerAppComponent.this.provideUserProvider.get());
      return instance;
    }

    @Override
    public void inject(ShareFragment fragment) {
      injectShareFragment(fragment);
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }
  }

  /**
   * Subcomponent for the passcode options fragment.
   */
  private final class PasscodeOptionsFragmentSubcomponentImpl
      implements FragmentModule_PasscodeOptionsFragment$Connected2_me_3_149_release
      .PasscodeOptionsFragmentSubcomponent {
    /**
     * As in the other subcomponents, the constructor keeps no reference to the fragment it
     * receives.
     */
    private PasscodeOptionsFragmentSubcomponentImpl(PasscodeOptionsFragment fragment) {}

    @Override
    public void inject(PasscodeOptionsFragment fragment) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }
  }
}
