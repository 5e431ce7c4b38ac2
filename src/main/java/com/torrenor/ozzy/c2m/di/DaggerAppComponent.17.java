/*
 * Supplies dependencies to a set of settings, chat, story, tag and video-call activities through
 * per-activity factory and subcomponent classes. A factory's create rejects a null activity and
 * returns a new subcomponent. Calling inject on that subcomponent then fills four fields in a
 * fixed sequence: a support-library fragment injector, a platform fragment injector, the API
 * service, and the active user. Every subcomponent reads the same two provider fields held by the
 * outer component, so all injected activities draw their service and user from the same provider
 * objects. Fragment injectors are built anew on each call and are never cached.
 */
package com.torrenor.ozzy.c2m.di;

import androidx.fragment.app.Fragment;
import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_BlockListActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_ChangePasswordActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_ChatActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_MyStoryActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_MyTagsActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_PasscodeOptionsActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_SendFeedBackActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_SetPasscodeActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_VideoCallIncomingActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_VideoCallOutgoingActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.screen.C2MActivity_MembersInjector;
import com.torrenor.ozzy.c2m.screen.chat.ChatActivity;
import com.torrenor.ozzy.c2m.screen.mystory.MyStoryActivity;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockListActivity;
import com.torrenor.ozzy.c2m.screen.settings.changepassword.ChangePasswordActivity;
import com.torrenor.ozzy.c2m.screen.settings.passcodeoptions.PasscodeOptionsActivity;
import com.torrenor.ozzy.c2m.screen.settings.sendfeedback.SendFeedBackActivity;
import com.torrenor.ozzy.c2m.screen.settings.setpasscode.SetPasscodeActivity;
import com.torrenor.ozzy.c2m.screen.tags.MyTagsActivity;
import com.torrenor.ozzy.c2m.screen.videocall.VideoCallIncomingActivity;
import com.torrenor.ozzy.c2m.screen.videocall.VideoCallOutgoingActivity;
import com.torrenor.ozzy.c2m.service.api.APIService;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.internal.Preconditions;

import java.util.Collections;

import javax.inject.Provider;

/**
 * Root component that owns the two shared providers. Its factory and subcomponent classes are
 * inner (non-static) classes, which lets them read those providers and the outer injector-factory
 * map without holding references of their own.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Source of the APIService given to every activity. Each injection calls get() once, so whether
   * activities end up sharing one service depends on how this provider is scoped, not on this
   * class.
   */
  private Provider<APIService> provideRetrofitProvider;

  /**
   * Source of the AppUser set as each activity's active user. It is read when inject runs, not
   * when a subcomponent is created, so an activity gets whatever user the provider yields at that
   * moment.
   */
  private Provider<AppUser> provideUserProvider;

  /**
   * Entry point for the change-password screen. create must run before any injection can happen,
   * because the subcomponent it returns is what performs the injection.
   */
  private final class ChangePasswordActivitySubcomponentFactory implements ActivityModule_ChangePasswordActivity$Connected2_me_3_149_release.ChangePasswordActivitySubcomponent.Factory {
    @Override
    public ActivityModule_ChangePasswordActivity$Connected2_me_3_149_release.ChangePasswordActivitySubcomponent create(ChangePasswordActivity activity) {
      // Preconditions.checkNotNull throws NullPointerException here, so a null activity fails at
      // creation instead of later inside inject.
      Preconditions.checkNotNull(activity);
      // A new subcomponent on every call; nothing is cached, so two create calls for the same
      // activity return two independent objects.
      return new ChangePasswordActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Injects a SetPasscodeActivity. It keeps no fields of its own, so all the state it uses comes
   * from the outer component.
   */
  private final class SetPasscodeActivitySubcomponentImpl implements ActivityModule_SetPasscodeActivity$Connected2_me_3_149_release.SetPasscodeActivitySubcomponent {
    /**
     * The activity argument is not stored. The object that receives fields is whichever instance
     * is later passed to inject.
     */
    private SetPasscodeActivitySubcomponentImpl(SetPasscodeActivity activity) {}

    /**
     * Builds a new androidx Fragment injector on each call from the outer class-keyed
     * injector-factory map and an empty second map. As a result, only class keys can resolve a
     * fragment's injector.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Same construction as above, but typed for platform android.app.Fragment, so fragments of
     * either kind hosted by this activity can find their injectors.
     */
    private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * The public contract discards the activity returned by the private helper; callers only see
     * the side effect on the instance they passed.
     */
    @Override
    public void inject(SetPasscodeActivity activity) {
      injectSetPasscodeActivity(activity);
    }

    /**
     * All four assignments finish before inject returns. The activity must therefore be injected
     * before it touches any of these fields.
     */
    private SetPasscodeActivity injectSetPasscodeActivity(SetPasscodeActivity instance) {
      // The fragment injectors are set through the DaggerAppCompatActivity members injector
      // because those fields live on that base class rather than on the app's own activity type.
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
      // The API service and active user are C2MActivity fields, so every activity type in this
      // component receives them through the same two calls.
      C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      // If provideUserProvider.get() throws, the first three fields are already set, and the
      // activity is left only partly injected.
      C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Applies the same null check and fresh-instance rule as the change-password factory, this time
   * for the set-passcode screen.
   */
  private final class SetPasscodeActivitySubcomponentFactory implements ActivityModule_SetPasscodeActivity$Connected2_me_3_149_release.SetPasscodeActivitySubcomponent.Factory {
    @Override
    public ActivityModule_SetPasscodeActivity$Connected2_me_3_149_release.SetPasscodeActivitySubcomponent create(SetPasscodeActivity activity) {
      Preconditions.checkNotNull(activity);
      return new SetPasscodeActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Performs the same four-step injection as the set-passcode subcomponent. Because each class
   * carries its own copy of the steps, editing one does not affect the others.
   */
  private final class PasscodeOptionsActivitySubcomponentImpl implements ActivityModule_PasscodeOptionsActivity$Connected2_me_3_149_release.PasscodeOptionsActivitySubcomponent {
    private PasscodeOptionsActivitySubcomponentImpl(PasscodeOptionsActivity activity) {}

    /**
     * Each inject call produces two separate DispatchingAndroidInjector objects, one per fragment
     * type, and neither is shared with any other activity.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(PasscodeOptionsActivity activity) {
      injectPasscodeOptionsActivity(activity);
    }

    /**
     * For example, injecting two PasscodeOptionsActivity instances calls each outer provider's
     * get() twice in total, once per instance.
     */
    private PasscodeOptionsActivity injectPasscodeOptionsActivity(PasscodeOptionsActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
      C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Builds the passcode-options subcomponent. A rotated or recreated activity needs a new create
   * call, since the subcomponent holds no reference to the old one.
   */
  private final class PasscodeOptionsActivitySubcomponentFactory implements ActivityModule_PasscodeOptionsActivity$Connected2_me_3_149_release.PasscodeOptionsActivitySubcomponent.Factory {
    @Override
    public ActivityModule_PasscodeOptionsActivity$Connected2_me_3_149_release.PasscodeOptionsActivitySubcomponent create(PasscodeOptionsActivity activity) {
      // Null is rejected before construction, so the constructor never sees a null activity.
      Preconditions.checkNotNull(activity);
      return new PasscodeOptionsActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Injects MyTagsActivity with the shared API service and user, plus two fragment injectors built
   * from the outer map.
   */
  private final class MyTagsActivitySubcomponentImpl implements ActivityModule_MyTagsActivity$Connected2_me_3_149_release.MyTagsActivitySubcomponent {
    private MyTagsActivitySubcomponentImpl(MyTagsActivity activity) {}

    /**
     * The empty map passed second means no string-keyed fragment bindings apply in this activity.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(MyTagsActivity activity) {
      injectMyTagsActivity(activity);
    }

    /**
     * Fragment injectors are set before the app-level fields. The sequence matters only if a
     * provider's get() fails partway through, as described for the set-passcode subcomponent.
     */
    private MyTagsActivity injectMyTagsActivity(MyTagsActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
      C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory for the tags screen. It follows the same contract: non-null activity in, new
   * subcomponent out.
   */
  private final class MyTagsActivitySubcomponentFactory implements ActivityModule_MyTagsActivity$Connected2_me_3_149_release.MyTagsActivitySubcomponent.Factory {
    @Override
    public ActivityModule_MyTagsActivity$Connected2_me_3_149_release.MyTagsActivitySubcomponent create(MyTagsActivity activity) {
      Preconditions.checkNotNull(activity);
      return new MyTagsActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Injects SendFeedBackActivity. Its members match those of the other settings subcomponents one
   * for one.
   */
  private final class SendFeedBackActivitySubcomponentImpl implements ActivityModule_SendFeedBackActivity$Connected2_me_3_149_release.SendFeedBackActivitySubcomponent {
    private SendFeedBackActivitySubcomponentImpl(SendFeedBackActivity activity) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(SendFeedBackActivity activity) {
      injectSendFeedBackActivity(activity);
    }

    /**
     * The returned instance is the same object that was passed in; no copy or wrapper is made.
     */
    private SendFeedBackActivity injectSendFeedBackActivity(SendFeedBackActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
      C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory for the feedback screen. Each call produces an unshared subcomponent.
   */
  private final class SendFeedBackActivitySubcomponentFactory implements ActivityModule_SendFeedBackActivity$Connected2_me_3_149_release.SendFeedBackActivitySubcomponent.Factory {
    @Override
    public ActivityModule_SendFeedBackActivity$Connected2_me_3_149_release.SendFeedBackActivitySubcomponent create(SendFeedBackActivity activity) {
      // A null activity throws here, so no subcomponent is ever built for it.
      Preconditions.checkNotNull(activity);
      return new SendFeedBackActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Injects BlockListActivity. It uses the outer providers directly, so replacing either outer
   * provider field changes what every later injection receives.
   */
  private final class BlockListActivitySubcomponentImpl implements ActivityModule_BlockListActivity$Connected2_me_3_149_release.BlockListActivitySubcomponent {
    private BlockListActivitySubcomponentImpl(BlockListActivity activity) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(BlockListActivity activity) {
      injectBlockListActivity(activity);
    }

    /**
     * Each of the four members-injector calls receives a value obtained just before the call; none
     * is reused from an earlier injection of another activity.
     */
    private BlockListActivity injectBlockListActivity(BlockListActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
      C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory for the block-list screen, following the same create-then-inject order as the rest.
   */
  private final class BlockListActivitySubcomponentFactory implements ActivityModule_BlockListActivity$Connected2_me_3_149_release.BlockListActivitySubcomponent.Factory {
    @Override
    public ActivityModule_BlockListActivity$Connected2_me_3_149_release.BlockListActivitySubcomponent create(BlockListActivity activity) {
      Preconditions.checkNotNull(activity);
      return new BlockListActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Injects MyStoryActivity through the same four members-injector calls used for the settings
   * screens.
   */
  private final class MyStoryActivitySubcomponentImpl implements ActivityModule_MyStoryActivity$Connected2_me_3_149_release.MyStoryActivitySubcomponent {
    private MyStoryActivitySubcomponentImpl(MyStoryActivity activity) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(MyStoryActivity activity) {
      injectMyStoryActivity(activity);
    }

    /**
     * Both fragment injectors reach the activity before it receives the service and user.
     */
    private MyStoryActivity injectMyStoryActivity(MyStoryActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
      C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory for the story screen. Its only check is the null guard.
   */
  private final class MyStoryActivitySubcomponentFactory implements ActivityModule_MyStoryActivity$Connected2_me_3_149_release.MyStoryActivitySubcomponent.Factory {
    @Override
    public ActivityModule_MyStoryActivity$Connected2_me_3_149_release.MyStoryActivitySubcomponent create(MyStoryActivity activity) {
      Preconditions.checkNotNull(activity);
      return new MyStoryActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Injects ChatActivity. It receives no extra chat-specific fields beyond the four shared ones.
   */
  private final class ChatActivitySubcomponentImpl implements ActivityModule_ChatActivity$Connected2_me_3_149_release.ChatActivitySubcomponent {
    private ChatActivitySubcomponentImpl(ChatActivity activity) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(ChatActivity activity) {
      injectChatActivity(activity);
    }

    /**
     * The chat screen gets the same API service provider as every other activity here, so API
     * calls from chat go through whatever instance that provider returns.
     */
    private ChatActivity injectChatActivity(ChatActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
      C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory for the chat screen. A new subcomponent is created each time.
   */
  private final class ChatActivitySubcomponentFactory implements ActivityModule_ChatActivity$Connected2_me_3_149_release.ChatActivitySubcomponent.Factory {
    @Override
    public ActivityModule_ChatActivity$Connected2_me_3_149_release.ChatActivitySubcomponent create(ChatActivity activity) {
      Preconditions.checkNotNull(activity);
      return new ChatActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Injects VideoCallOutgoingActivity. As with the other subcomponents, the activity given to the
   * constructor is ignored.
   */
  private final class VideoCallOutgoingActivitySubcomponentImpl implements ActivityModule_VideoCallOutgoingActivity$Connected2_me_3_149_release.VideoCallOutgoingActivitySubcomponent {
    private VideoCallOutgoingActivitySubcomponentImpl(VideoCallOutgoingActivity activity) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(VideoCallOutgoingActivity activity) {
      injectVideoCallOutgoingActivity(activity);
    }

    /**
     * Injection for the outgoing-call screen matches that of the other screens field for field.
     */
    private VideoCallOutgoingActivity injectVideoCallOutgoingActivity(VideoCallOutgoingActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
      C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory for the outgoing-call screen; its create throws NullPointerException on a null
   * activity.
   */
  private final class VideoCallOutgoingActivitySubcomponentFactory implements ActivityModule_VideoCallOutgoingActivity$Connected2_me_3_149_release.VideoCallOutgoingActivitySubcomponent.Factory {
    @Override
    public ActivityModule_VideoCallOutgoingActivity$Connected2_me_3_149_release.VideoCallOutgoingActivitySubcomponent create(VideoCallOutgoingActivity activity) {
      Preconditions.checkNotNull(activity);
      return new VideoCallOutgoingActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Injects VideoCallIncomingActivity. Its fields and order match those of the outgoing-call
   * subcomponent.
   */
  private final class VideoCallIncomingActivitySubcomponentImpl implements ActivityModule_VideoCallIncomingActivity$Connected2_me_3_149_release.VideoCallIncomingActivitySubcomponent {
    private VideoCallIncomingActivitySubcomponentImpl(VideoCallIncomingActivity activity) {}

    /**
     * Built fresh on each call, so the support-fragment injector given to this activity is never
     * shared with the outgoing-call screen.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Delegates to the private helper and returns nothing to the caller.
     */
    @Override
    public void inject(VideoCallIncomingActivity activity) {
      injectVideoCallIncomingActivity(activity);
    }

    /**
     * The incoming-call screen receives the API service and active user just like every other
     * screen, read from the outer providers when this method runs.
     */
    private VideoCallIncomingActivity injectVideoCallIncomingActivity(VideoCallIncomingActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
      // The API service is read from the provider at injection time, after both fragment injectors
      // are already set.
      C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }
}
