/*
 * Builds and hands out the app's shared objects: an API client, the active user, a billing data
 * source and a media cache. Each is created on first request and reused for the life of the
 * component. They are passed to the application, activities, fragments, one custom view, services
 * and ViewModels through a tree of nested inner components. The application component builds
 * activity-retained and service components, activity-retained components build activity and
 * ViewModel components, and activity components build fragment and view components. Because the
 * inner classes call the enclosing instance's accessor methods, every level sees the same four
 * objects for one DaggerApplicationComponent. Each inject method forwards to a fill method that
 * sets fields through a members injector, and ViewModels are looked up by class name in a map of
 * providers that build a new instance on every get().
 */
package com.torrenor.ozzy.c2m;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.api.ApiRequests;
import app.conversations.list.ConversationsViewModelKeyFactory;
import app.di.ApiServiceProvider;
import app.di.AppUserProvider;
import app.di.BillingDataSourceProvider;
import app.di.MediaCacheProvider;
import app.gif.ChatGifViewModelKeyFactory;
import com.torrenor.ozzy.c2m.screen.share.ShareChooserFragment;
import app.upload.StoryUploadService_MembersInjector;

import com.torrenor.ozzy.c2m.billing.BillingDataSource;
import com.torrenor.ozzy.c2m.customview.PromoteProductView;
import com.torrenor.ozzy.c2m.customview.PromoteProductView_MembersInjector;
import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MActivity_MembersInjector;
import com.torrenor.ozzy.c2m.screen.C2MBottomSheetDialogFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.C2MDialogFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.C2MListFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.C2MRoundedBottomSheetDialogFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.OptionsPopupFragment;
import com.torrenor.ozzy.c2m.screen.OverrideCountryPopupFragment;
import com.torrenor.ozzy.c2m.screen.PermissionPopupFragment;
import com.torrenor.ozzy.c2m.screen.RatePopupFragment;
import com.torrenor.ozzy.c2m.screen.ReportFragment;
import com.torrenor.ozzy.c2m.screen.addframe.AddFrameActivity;
import com.torrenor.ozzy.c2m.screen.addframe.AddFrameFragment;
import com.torrenor.ozzy.c2m.screen.addframe.AddFrameFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.addframe.GiftFrameActivity;
import com.torrenor.ozzy.c2m.screen.addframe.GiftFrameFragment;
import com.torrenor.ozzy.c2m.screen.addframe.GiftFrameFragmentMembersInjector;
import com.torrenor.ozzy.c2m.screen.applock.AppLockActivity;
import com.torrenor.ozzy.c2m.screen.banappeal.BanAppealActivity;
import com.torrenor.ozzy.c2m.screen.banappeal.BanAppealFragment;
import com.torrenor.ozzy.c2m.screen.birthdaygender.BirthdayGenderActivity;
import com.torrenor.ozzy.c2m.screen.birthdaygender.BirthdayGenderFragment;
import com.torrenor.ozzy.c2m.screen.birthdaygender.PickBirthdayGenderActivity;
import com.torrenor.ozzy.c2m.screen.birthdaygender.PickBirthdayGenderFragment;
import com.torrenor.ozzy.c2m.screen.chat.AcceptAllMediaFragment;
import com.torrenor.ozzy.c2m.screen.chat.ChatActivity;
import com.torrenor.ozzy.c2m.screen.chat.ChatFragment;
import com.torrenor.ozzy.c2m.screen.chat.ChatMediaUploadService;
import com.torrenor.ozzy.c2m.screen.chat.ChatMediaUploadService_MembersInjector;
import com.torrenor.ozzy.c2m.screen.chat.gif.ChatGifDialogFragment;
import com.torrenor.ozzy.c2m.screen.chat.gif.ChatGifViewModel;
import com.torrenor.ozzy.c2m.screen.chat.superMessage.SuperMessageActivity;
import com.torrenor.ozzy.c2m.screen.chat.superMessage.SuperMessageFragment;
import com.torrenor.ozzy.c2m.screen.chat.superMessage.SuperMessageFragmentInjector;
import com.torrenor.ozzy.c2m.screen.chat.superMessage.SuperMessageIntroFragment;
import com.torrenor.ozzy.c2m.screen.deactivation.DeactivationDetailActivity;
import com.torrenor.ozzy.c2m.screen.deactivation.DeactivationDetailFragment;
import com.torrenor.ozzy.c2m.screen.deactivation.DeactivationSurveyActivity;
import com.torrenor.ozzy.c2m.screen.deactivation.DeactivationSurveyFragment;
import com.torrenor.ozzy.c2m.screen.editprofile.EditProfileActivity;
import com.torrenor.ozzy.c2m.screen.editprofile.EditProfileFragment;
import com.torrenor.ozzy.c2m.screen.editprofile.mysongs.MySongsActivity;
import com.torrenor.ozzy.c2m.screen.editprofile.mysongs.MySongsFragment;
import com.torrenor.ozzy.c2m.screen.editprofile.mysongs.MySongsViewModel;
import com.torrenor.ozzy.c2m.screen.editprofile.mysongs.MySongsViewModelKey_Factory;
import com.torrenor.ozzy.c2m.screen.filter.EmptyFragment;
import com.torrenor.ozzy.c2m.screen.filter.FilterActivity;
import com.torrenor.ozzy.c2m.screen.filter.FilterFragment;
import com.torrenor.ozzy.c2m.screen.filter.FilterFragmentMembersInjector;
import com.torrenor.ozzy.c2m.screen.filter.FilterNewDialogFragment;
import com.torrenor.ozzy.c2m.screen.filter.FilterViewModel;
import com.torrenor.ozzy.c2m.screen.filter.FilterViewModelKeyFactory;
import com.torrenor.ozzy.c2m.screen.forgotpassword.ForgotPasswordActivity;
import com.torrenor.ozzy.c2m.screen.forgotpassword.ForgotPasswordFragment;
import com.torrenor.ozzy.c2m.screen.gallery.GalleryListActivity;
import com.torrenor.ozzy.c2m.screen.gallery.GalleryPhotoPreviewActivity;
import com.torrenor.ozzy.c2m.screen.gallery.GalleryPhotoPreviewFragment;
import com.torrenor.ozzy.c2m.screen.gallery.GalleryVideoPreviewActivity;
import com.torrenor.ozzy.c2m.screen.gallery.MediaGalleryActivity;
import com.torrenor.ozzy.c2m.screen.livestream.SendLiveStreamDialog;
import com.torrenor.ozzy.c2m.screen.livestream.LiveStreamActivity;
import com.torrenor.ozzy.c2m.screen.login.LoginActivity;
import com.torrenor.ozzy.c2m.screen.login.LoginFragment;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.main.MainActivity;
import com.torrenor.ozzy.c2m.screen.main.MeFragment;
import com.torrenor.ozzy.c2m.screen.main.conversations.ConversationsFragment;
import com.torrenor.ozzy.c2m.screen.main.conversations.ConversationsViewModel;
import com.torrenor.ozzy.c2m.screen.main.promote.PromoteFragment;
import com.torrenor.ozzy.c2m.screen.main.promote.PromoteFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.main.shuffle.ShuffleFragment;
import com.torrenor.ozzy.c2m.screen.main.storydiscover.StoryDiscoverFragment;
import com.torrenor.ozzy.c2m.screen.main.storydiscover.StoryDiscoverViewModel;
import com.torrenor.ozzy.c2m.screen.main.storydiscover.StoryDiscoverViewModelKey_Factory;
import com.torrenor.ozzy.c2m.screen.mediaoptions.MediaOptionsDialogFragment;
import com.torrenor.ozzy.c2m.screen.mystory.MyStoryActivity;
import com.torrenor.ozzy.c2m.screen.mystory.MyStoryFragment;
import com.torrenor.ozzy.c2m.screen.mystory.MyStoryFragmentMembersInjector;
import com.torrenor.ozzy.c2m.screen.newcamera.NewCameraActivity;
import com.torrenor.ozzy.c2m.screen.newcamera.NewCameraFragment;
import com.torrenor.ozzy.c2m.screen.onboarding.OnboardingActivity;
import com.torrenor.ozzy.c2m.screen.onboarding.OnboardingPageOneFragment;
import com.torrenor.ozzy.c2m.screen.onboarding.OnboardingPageTwoFragment;
import com.torrenor.ozzy.c2m.screen.onboarding.OnboardingPageThreeFragment;
import com.torrenor.ozzy.c2m.screen.onboarding.OnboardingPostponeRegisterActivity;
import com.torrenor.ozzy.c2m.screen.pickemailpassword.PickEmailPasswordActivity;
import com.torrenor.ozzy.c2m.screen.pickemailpassword.PickEmailPasswordFragment;
import com.torrenor.ozzy.c2m.screen.pickphotobio.PickPhotoBioActivity;
import com.torrenor.ozzy.c2m.screen.pickphotobio.PickPhotoBioFragment;
import com.torrenor.ozzy.c2m.screen.pickusername.PickUserNameActivity;
import com.torrenor.ozzy.c2m.screen.pickusername.PickUserNameFragment;
import com.torrenor.ozzy.c2m.screen.plus.PlusFragment;
import com.torrenor.ozzy.c2m.screen.plus.PlusPopupFragment;
import com.torrenor.ozzy.c2m.screen.profile.ProfileActivity;
import com.torrenor.ozzy.c2m.screen.profile.ProfileFragment;
import com.torrenor.ozzy.c2m.screen.profile.SoundRecordActivity;
import com.torrenor.ozzy.c2m.screen.profile.ProfileSoundRecordFragment;
import com.torrenor.ozzy.c2m.screen.search.SearchActivity;
import com.torrenor.ozzy.c2m.screen.search.SearchFragment;
import com.torrenor.ozzy.c2m.screen.settings.SettingsActivity;
import com.torrenor.ozzy.c2m.screen.settings.SettingsFragment;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockListActivity;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockListFragment;
import com.torrenor.ozzy.c2m.screen.settings.changeemail.ChangeEmailActivity;
import com.torrenor.ozzy.c2m.screen.settings.changeemail.ChangeEmailFragment;
import com.torrenor.ozzy.c2m.screen.settings.changeemailpassword.ChangeEmailPasswordActivity;
import com.torrenor.ozzy.c2m.screen.settings.changeemailpassword.ChangeEmailPasswordFragment;
import com.torrenor.ozzy.c2m.screen.settings.changepassword.ChangePasswordActivity;
import com.torrenor.ozzy.c2m.screen.settings.changepassword.ChangePasswordFragment;
import com.torrenor.ozzy.c2m.screen.settings.changeusername.ChangeUsernameActivity;
import com.torrenor.ozzy.c2m.screen.settings.changeusername.ChangeUsernameConfirmDialog;
import com.torrenor.ozzy.c2m.screen.settings.changeusername.ChangeUsernameFragment;
import com.torrenor.ozzy.c2m.screen.settings.deleteconversation.DeleteConversationsActivity;
import com.torrenor.ozzy.c2m.screen.settings.deleteconversation.DeleteConversationsFragment;
import com.torrenor.ozzy.c2m.screen.settings.featureedit.FeatureEditActivity;
import com.torrenor.ozzy.c2m.screen.settings.featureedit.FeatureEditFragment;
import com.torrenor.ozzy.c2m.screen.settings.notifications.NotificationsActivity;
import com.torrenor.ozzy.c2m.screen.settings.notifications.NotificationsFragment;
import com.torrenor.ozzy.c2m.screen.settings.passcodeoptions.PasscodeOptionsActivity;
import com.torrenor.ozzy.c2m.screen.settings.passcodeoptions.PasscodeOptionsFragment;
import com.torrenor.ozzy.c2m.screen.settings.sendfeedback.SendFeedBackActivity;
import com.torrenor.ozzy.c2m.screen.settings.sendfeedback.SendFeedBackFragment;
import com.torrenor.ozzy.c2m.screen.settings.setpasscode.SetPasscodeActivity;
import com.torrenor.ozzy.c2m.screen.settings.setpasscode.SetPasscodeFragment;
import com.torrenor.ozzy.c2m.screen.story.ReportOptionsDialogFragment;
import com.torrenor.ozzy.c2m.screen.story.SendMessagePopupFragment;
import com.torrenor.ozzy.c2m.screen.story.display.StoryDisplayActivity;
import com.torrenor.ozzy.c2m.screen.story.display.StoryDisplayActivity_MembersInjector;
import com.torrenor.ozzy.c2m.screen.story.display.StoryDisplayFragment;
import com.torrenor.ozzy.c2m.screen.story.display.StoryDisplayFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.story.display.StoryDisplayViewModel;
import com.torrenor.ozzy.c2m.screen.story.edit.ImageEditActivity;
import com.torrenor.ozzy.c2m.screen.story.edit.VideoEditActivity;
import com.torrenor.ozzy.c2m.screen.story.emojigif.EmojiAndStickerDialogFragment;
import com.torrenor.ozzy.c2m.screen.story.searchsong.SearchSongActivity;
import com.torrenor.ozzy.c2m.screen.story.searchsong.SearchSongFragment;
import com.torrenor.ozzy.c2m.screen.story.searchsong.SearchSongViewModel;
import com.torrenor.ozzy.c2m.screen.story.searchsong.SearchSongViewModelKeyFactory;
import com.torrenor.ozzy.c2m.screen.story.service.StoryUploadService;
import com.torrenor.ozzy.c2m.screen.tags.MyTagsActivity;
import com.torrenor.ozzy.c2m.screen.tags.MyTagsFragment;
import com.torrenor.ozzy.c2m.screen.video.VideoPlayActivity;
import com.torrenor.ozzy.c2m.screen.video.VideoPlayerFragment;
import com.torrenor.ozzy.c2m.screen.voice_call.NewVoiceCallActivity;
import com.torrenor.ozzy.c2m.service.StoryPromoteForegroundService;
import com.torrenor.ozzy.c2m.service.StoryPromoteForegroundService_MembersInjector;
import com.torrenor.ozzy.c2m.util.component.BlockedUserArrangeService;
import com.torrenor.ozzy.c2m.util.component.BlockedUserArrangeService_MembersInjector;
import com.github.florent37.camerafragment.CameraPreviewFragment;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DoubleCheck;
import dagger.internal.MemoizedSentinel;
import dagger.internal.Preconditions;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import vn.soltarix.mediapicker.activities.MediaPickerActivity;
import vn.soltarix.mediapicker.activities.MediaPickerFragment;
import vn.soltarix.mediapicker.activities.PhotoCropActivity;
import vn.soltarix.mediapicker.activities.PhotoCropFragment;

/**
 * Root of the component tree and owner of the four shared objects. Each of the volatile Object
 * fields below starts as its own MemoizedSentinel instance. A field still holding its sentinel
 * means that object has not been created yet, and that sentinel is also the lock used while
 * creating it, so creating one shared object never waits on the creation of another.
 */
public final class DaggerApplicationComponent extends ApplicationComponent {
  /**
   * Holds its sentinel until apiService() first completes, then the ApiRequests instance for as
   * long as this component lives. It is typed Object so it can hold either value, and the accessor
   * casts on return. Being volatile lets a thread that skips the lock still see the fully built
   * instance written by another thread.
   */
  private volatile Object apiService = new MemoizedSentinel();

  /**
   * Same scheme as apiService, for the AppUser. The application, every filled activity and every
   * fragment fill except the view-only and service paths receive this one object.
   */
  private volatile Object appUser = new MemoizedSentinel();

  /**
   * Same scheme, for the BillingDataSource. Creating it needs the application Context, which comes
   * from appModule; the constructor always receives a non-null module, so that read cannot see
   * null.
   */
  private volatile Object billingDataSource = new MemoizedSentinel();

  /**
   * Same scheme, for the SimpleCache. Only fillStoryDisplayActivity and fillStoryDisplayFragment
   * ask for it, so it stays a sentinel, and no cache object exists, until one of those two is
   * injected.
   */
  private volatile Object mediaCache = new MemoizedSentinel();

  /**
   * The only module this component needs. The builder sets it once and it is never null, because
   * build() refuses a missing module.
   */
  private final ApplicationContextModule appModule;

  /**
   * Private, so the only way to get an instance is AppComponentBuilder.build(), which has already
   * refused a missing module. The four sentinel fields are set by their initializers before this
   * body runs.
   */
  private DaggerApplicationComponent(ApplicationContextModule appModuleParam) {
    this.appModule = appModuleParam;
  }

  /**
   * Returns a new, empty builder on every call, so a module set on one builder never leaks into
   * another. Two components built this way each get their own four shared objects, because the
   * sentinels are per instance.
   */
  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  // Creates the singleton on first use, guarded by double-checked locking.
  private ApiRequests apiService() {
    // The volatile field is read once into a local, so after creation the whole call costs one
    // volatile read and no lock. The local, not the field, is what gets cast and returned.
    Object local = apiService;
    if (local instanceof MemoizedSentinel) {
      // Locks on the sentinel object itself rather than on the component. Each shared object has
      // its own sentinel, so threads creating the API client do not block threads creating the
      // active user or billing source.
      synchronized (local) {
        // Re-reads under the lock. A thread that waited here while another thread finished
        // creation now finds the ApiRequests instead of the sentinel and skips a second creation.
        // Without this re-read both threads would call the provider and two API clients would
        // exist.
        local = apiService;
        if (local instanceof MemoizedSentinel) {
          // Runs at most once per component on success. If the provider throws, the field still
          // holds the sentinel, the lock is released by the exception, and the next call tries
          // creation again.
          local = ApiServiceProvider.provideApiService();
          // reentrantCheck hands back the new value while the field still holds the sentinel. If
          // provideApiService had called back into apiService() on this same thread, which the
          // reentrant lock allows, and stored a different instance, it throws
          // IllegalStateException instead of keeping two. Worked case: field holds sentinel S,
          // local becomes A, reentrantCheck(S, A) returns A, and the field becomes A.
          apiService = DoubleCheck.reentrantCheck(apiService, local);
        }
      }
    }
    // The field is only ever assigned its sentinel or the value returned from reentrantCheck, and
    // the sentinel case was replaced above, so the cast to ApiRequests holds for every return.
    return (ApiRequests) local;
  }

  /**
   * Same double-checked creation as apiService(), with its own sentinel as lock. provideAppUser
   * takes nothing from this component, so creating the user does not depend on appModule or the
   * other shared objects.
   */
  private AppUser appUser() {
    Object local = appUser;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = appUser;
        if (local instanceof MemoizedSentinel) {
          // Runs at most once on success; from then on every caller, across all activities,
          // fragments and the application, receives this same AppUser. A thrown exception leaves
          // the sentinel in place for a retry.
          local = AppUserProvider.provideAppUser();
          appUser = DoubleCheck.reentrantCheck(appUser, local);
        }
      }
    }
    return (AppUser) local;
  }

  /**
   * Same double-checked creation, differing only in that the provider needs the application
   * Context. Threads waiting here do not block creation of the API client or user, whose sentinels
   * are different lock objects.
   */
  private BillingDataSource billingDataSource() {
    Object local = billingDataSource;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = billingDataSource;
        if (local instanceof MemoizedSentinel) {
          // The Context is fetched from appModule through the module's static provideContext
          // factory at creation time only. appModule is never null here, because the only
          // constructor caller is build(), which checks the module first.
          local = BillingDataSourceProvider.provideBillingDataSource(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(appModule));
          // Same reentrancy guard as for the API client: if the provider had reentered
          // billingDataSource() and stored a different object, this throws rather than keeping two
          // billing sources.
          billingDataSource = DoubleCheck.reentrantCheck(billingDataSource, local);
        }
      }
    }
    return (BillingDataSource) local;
  }

  /**
   * Sets the application's three fields in the order active user, API client, billing source. On a
   * fresh component this is where those three shared objects first get created, in that order. The
   * media cache is not among them. The instance is returned unchanged for chaining, and the only
   * caller ignores it.
   */
  @CanIgnoreReturnValue
  private C2MApplication injectAppMembers(C2MApplication instance) {
    C2MApplicationMembersInjector.injectActiveUser(instance, appUser());
    C2MApplicationMembersInjector.injectApiService(instance, apiService());
    C2MApplicationMembersInjector.injectBillingDataSource(instance, billingDataSource());
    return instance;
  }

  /**
   * Same double-checked creation for the SimpleCache, built from the application Context. Since it
   * is reached only from the StoryDisplay activity and fragment fills, that activity and fragment
   * receive the same cache object within one component.
   */
  private com.google.android.exoplayer2.upstream.cache.SimpleCache mediaCache() {
    Object local = mediaCache;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = mediaCache;
        if (local instanceof MemoizedSentinel) {
          // Runs at most once on success. Like the billing source, it uses the Context from
          // appModule, and a failing provider leaves the sentinel for a later retry.
          local = MediaCacheProvider.provideMediaCache(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(appModule));
          mediaCache = DoubleCheck.reentrantCheck(mediaCache, local);
        }
      }
    }
    return (com.google.android.exoplayer2.upstream.cache.SimpleCache) local;
  }

  /**
   * Called with the application object; all work happens in injectAppMembers, so a second call
   * sets the same three fields again with the same shared objects.
   */
  @Override
  public void injectC2MApplication(C2MApplication arg0) {
    injectAppMembers(arg0);
  }

  /**
   * A new builder is returned on every call. The caller must pass a non-null Service to it before
   * build(), or build() throws.
   */
  @Override
  public ServiceComponentBuilder serviceComponentBuilder() {
    return new ServiceComponentBuilder2();
  }

  /**
   * A new builder is returned on every call. Each build() on it yields a separate retained
   * component with its own lifecycle object, while all retained components share this component's
   * four objects.
   */
  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    return new ActivityRetainedComponentBuilder2();
  }

  /**
   * Collects the one required module before build() creates the component.
   */
  public static final class AppComponentBuilder {
    /**
     * Null until applicationContextModule(...) is called. build() rejects the null case, which is
     * what lets the component treat appModule as present.
     */
    private ApplicationContextModule applicationContextModule;

    /**
     * Private, so callers must start from DaggerApplicationComponent.builder().
     */
    private AppComponentBuilder() {
    }

    public AppComponentBuilder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // Null is rejected here with a NullPointerException instead of being deferred to build().
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      // Returns the same builder so calls can be chained. Calling the setter twice keeps the last
      // module given.
      return this;
    }

    /**
     * Throws IllegalStateException if the module was never set. Each call makes a new component,
     * so two builds from one builder share the module but get separate shared objects.
     */
    public ApplicationComponent build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new DaggerApplicationComponent(applicationContextModule);
    }
  }

  /**
   * Needs no inputs, so build() can be called at once. Each call creates a new
   * ActivityRetainedComponentImpl with a fresh lifecycle sentinel.
   */
  private final class ActivityRetainedComponentBuilder2 implements ActivityRetainedSubcomponent.ActivityRetainedSubcomponentBuilder {
    @Override
    public ActivityRetainedSubcomponent build() {
      return new ActivityRetainedComponentImpl();
    }
  }

  /**
   * Collects the Service before build(). The service is required even though ServiceComponentImpl
   * does not store it.
   */
  private final class ServiceComponentBuilder2 implements ServiceSubcomponent.ServiceSubcomponentBuilder {
    /**
     * Null until service(...) is called with a non-null value.
     */
    private Service service;

    @Override
    public ServiceComponentBuilder2 service(Service arg0) {
      // A null service fails right here with NullPointerException instead of surfacing later in
      // build().
      this.service = Preconditions.checkNotNull(arg0);
      return this;
    }

    @Override
    public ServiceSubcomponent build() {
      // Throws IllegalStateException when service(...) was never called; otherwise each build()
      // gives a new service component.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceComponentImpl(service);
    }
  }

  /**
   * One instance per retained scope. It owns only the lifecycle object; everything else it hands
   * out comes from the enclosing application component. Activity and ViewModel builders made here
   * are inner classes of it, so they nest under this retained component.
   */
  private final class ActivityRetainedComponentImpl extends ActivityRetainedSubcomponent {
    /**
     * Holds a sentinel until first read, then this retained component's ActivityRetainedLifecycle.
     * Volatile for the same visibility reason as the outer shared objects.
     */
    private volatile Object activityRetainedLifecycle;

    private ActivityRetainedComponentImpl() {
      // Assigned in the constructor rather than at the declaration; either way the field holds a
      // sentinel before any method can read it.
      this.activityRetainedLifecycle = new MemoizedSentinel();
    }

    /**
     * Double-checked creation like the outer shared objects, but scoped to this instance: two
     * retained components hold two different lifecycle objects, while one retained component
     * returns the same object on every call.
     */
    private Object activityRetainedLifecycle() {
      Object local = activityRetainedLifecycle;
      if (local instanceof MemoizedSentinel) {
        synchronized (local) {
          local = activityRetainedLifecycle;
          if (local instanceof MemoizedSentinel) {
            local = dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();
            // Same reentrancy guard: a nested call that already stored a different lifecycle
            // object causes IllegalStateException rather than two lifecycles for one scope.
            activityRetainedLifecycle = DoubleCheck.reentrantCheck(activityRetainedLifecycle, local);
          }
        }
      }
      // Returned as Object; getActivityRetainedLifecycle performs the cast, which holds because
      // only the sentinel or the created lifecycle is ever stored.
      return local;
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // A new builder is returned on every call, and the Activity must be set on it before
      // build().
      return new ActivitySubcomponentBuilderImpl();
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return (ActivityRetainedLifecycle) activityRetainedLifecycle();
    }

    /**
     * Collects the Activity; a null activity is refused at once, and build() refuses an unset one.
     */
    private final class ActivitySubcomponentBuilderImpl implements ActivitySubcomponent.ActivitySubcomponentBuilder {
      private Activity activity;

      @Override
      public ActivitySubcomponentBuilderImpl activity(Activity arg0) {
        this.activity = Preconditions.checkNotNull(arg0);
        return this;
      }

      @Override
      public ActivitySubcomponent build() {
        // Throws IllegalStateException if activity(...) was never called; each build() creates a
        // new ActivitySubcomponentImpl.
        Preconditions.checkBuilderRequirement(activity, Activity.class);
        return new ActivitySubcomponentImpl(activity);
      }
    }

    /**
     * The constructor drops the Activity, so nothing here varies with which activity built it.
     * Every activity fill draws only on the outer shared objects, and fragment and view components
     * built from here are inner classes sharing this instance.
     */
    private final class ActivitySubcomponentImpl extends ActivitySubcomponent {
      private ActivitySubcomponentImpl(Activity arg0) {
      }

      @Override
      public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Builds a new factory-factory on every call from the Application, the six ViewModel keys
        // and a fresh ViewModelSubcomponentBuilderImpl. Nothing is cached, so two calls return two
        // distinct objects with equal contents. The Application comes from appModule through its
        // static provideApplication factory.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appModule),
            getViewModelKeys(), new ViewModelSubcomponentBuilderImpl());
      }

      @Override
      public Set<String> getViewModelKeys() {
        // Uses ImmutableSet.of in its six-elements-plus-varargs form; the empty trailing array
        // adds nothing, so the set holds six keys. ImmutableSet.of drops duplicate elements, so
        // two key factories returning the same string would leave five keys. The six keys
        // correspond to the six ViewModels in getHiltViewModelMap and the six provider ids.
        return ImmutableSet.<String>of(ChatGifViewModelKeyFactory.provideKey(), ConversationsViewModelKeyFactory.provideKey(), FilterViewModelKeyFactory.getFilterViewModelKey(), MySongsViewModelKey_Factory.createMySongsViewModelKey(), SearchSongViewModelKeyFactory.provideKey(), StoryDiscoverViewModelKey_Factory.provideViewModelKey(), new String[0]);
      }

      @Override
      public ViewModelComponentBuilder getViewModelComponentBuilder() {
        // Another fresh builder on every call; it is a different object from the builder passed
        // into getHiltInternalFactoryFactory, though both build the same kind of ViewModel
        // component.
        return new ViewModelSubcomponentBuilderImpl();
      }

      @Override
      public FragmentComponentBuilder fragmentComponentBuilder() {
        // A new fragment builder on every call. Fragment components made from it are inner classes
        // of this activity component and reuse its ViewModel factory setup.
        return new FragmentSubcomponentBuilderImpl();
      }

      @Override
      public ViewComponentBuilder viewComponentBuilder() {
        // A new builder for plain views on every call. The only view filled through it is
        // PromoteProductView.
        return new ViewSubcomponentBuilderImpl();
      }

      /**
       * Each activity inject method below forwards to a fill method for its own type. A fill
       * returns the instance so calls could be chained; these callers discard that result.
       */
      @Override
      public void injectAddFrameActivity(AddFrameActivity addFrameActivity) {
        fillAddFrameActivity(addFrameActivity);
      }

      /**
       * Sets no fields, so AppLockActivity receives neither the active user nor the API client
       * from this component, and calling this does not create any shared object.
       */
      @Override
      public void injectAppLockActivity(AppLockActivity appLockActivity) {
      }

      @Override
      public void injectBanAppealActivity(BanAppealActivity banAppealActivity) {
        fillBanAppealActivity(banAppealActivity);
      }

      @Override
      public void injectBirthdayGenderActivity(BirthdayGenderActivity birthdayGenderActivity) {
        fillBirthdayGenderActivity(birthdayGenderActivity);
      }

      @Override
      public void injectBlockListActivity(BlockListActivity blockListActivity) {
        fillBlockListActivity(blockListActivity);
      }

      @Override
      public void injectC2MMainActivity(C2MMainActivity c2mMainActivity) {
        // C2MMainActivity gets the active user and API client, unlike MainActivity below, whose
        // inject method sets nothing.
        fillC2MMainActivity(c2mMainActivity);
      }

      @Override
      public void injectChangeEmailActivity(ChangeEmailActivity changeEmailActivity) {
        fillChangeEmailActivity(changeEmailActivity);
      }

      @Override
      public void injectChangeEmailPasswordActivity(
          ChangeEmailPasswordActivity changeEmailPasswordActivity) {
        fillChangeEmailPasswordActivity(changeEmailPasswordActivity);
      }

      @Override
      public void injectChangePasswordActivity(ChangePasswordActivity changePasswordActivity) {
        fillChangePasswordActivity(changePasswordActivity);
      }

      @Override
      public void injectChangeUsernameActivity(ChangeUsernameActivity changeUsernameActivity) {
        fillChangeUsernameActivity(changeUsernameActivity);
      }

      @Override
      public void injectChatActivity(ChatActivity chatActivity) {
        fillChatActivity(chatActivity);
      }

      @Override
      public void injectDeactivationDetailActivity(
          DeactivationDetailActivity deactivationDetailActivity) {
        fillDeactivationDetailActivity(deactivationDetailActivity);
      }

      @Override
      public void injectDeactivationSurveyActivity(
          DeactivationSurveyActivity deactivationSurveyActivity) {
        fillDeactivationSurveyActivity(deactivationSurveyActivity);
      }

      @Override
      public void injectDeleteConversationsActivity(
          DeleteConversationsActivity deleteConversationsActivity) {
        fillDeleteConversationsActivity(deleteConversationsActivity);
      }

      @Override
      public void injectEditProfileActivity(EditProfileActivity editProfileActivity) {
        fillEditProfileActivity(editProfileActivity);
      }

      @Override
      public void injectFeatureEditActivity(FeatureEditActivity featureEditActivity) {
        fillFeatureEditActivity(featureEditActivity);
      }

      @Override
      public void injectFilterActivity(FilterActivity filterActivity) {
        fillFilterActivity(filterActivity);
      }

      @Override
      public void injectForgotPasswordActivity(ForgotPasswordActivity forgotPasswordActivity) {
        fillForgotPasswordActivity(forgotPasswordActivity);
      }

      @Override
      public void injectGalleryListActivity(GalleryListActivity galleryListActivity) {
        fillGalleryListActivity(galleryListActivity);
      }

      @Override
      public void injectGalleryPhotoPreviewActivity(
          GalleryPhotoPreviewActivity galleryPhotoPreviewActivity) {
        fillGalleryPhotoPreviewActivity(galleryPhotoPreviewActivity);
      }

      @Override
      public void injectGalleryVideoPreviewActivity(
          GalleryVideoPreviewActivity galleryVideoPreviewActivity) {
        fillGalleryVideoPreviewActivity(galleryVideoPreviewActivity);
      }

      @Override
      public void injectGiftFrameActivity(GiftFrameActivity giftFrameActivity) {
        fillGiftFrameActivity(giftFrameActivity);
      }

      @Override
      public void injectImageEditActivity(ImageEditActivity imageEditActivity) {
        fillImageEditActivity(imageEditActivity);
      }

      /**
       * LiveStreamActivity is filled with the same two base fields as the other activities, and
       * nothing specific to streaming.
       */
      @Override
      public void injectLiveStreamActivity(LiveStreamActivity liveStreamActivity) {
        fillLiveStreamActivity(liveStreamActivity);
      }

      @Override
      public void injectLoginActivity(LoginActivity loginActivity) {
        fillLoginActivity(loginActivity);
      }

      /**
       * Sets no fields, so calling this neither touches nor creates any shared object.
       */
      @Override
      public void injectMainActivity(MainActivity mainActivity) {
      }

      @Override
      public void injectMediaGalleryActivity(MediaGalleryActivity mediaGalleryActivity) {
        fillMediaGalleryActivity(mediaGalleryActivity);
      }

      /**
       * MediaPickerActivity, imported from the mediapicker package, is still filled through
       * C2MActivity_MembersInjector with the active user and API client, like the app's own
       * activities.
       */
      @Override
      public void injectMediaPickerActivity(MediaPickerActivity mediaPickerActivity) {
        fillMediaPickerActivity(mediaPickerActivity);
      }

      @Override
      public void injectMySongsActivity(MySongsActivity mySongsActivity) {
        fillMySongsActivity(mySongsActivity);
      }

      @Override
      public void injectMyStoryActivity(MyStoryActivity myStoryActivity) {
        fillMyStoryActivity(myStoryActivity);
      }

      @Override
      public void injectMyTagsActivity(MyTagsActivity myTagsActivity) {
        fillMyTagsActivity(myTagsActivity);
      }

      @Override
      public void injectNewCameraActivity(NewCameraActivity newCameraActivity) {
        fillNewCameraActivity(newCameraActivity);
      }

      @Override
      public void injectNewVoiceCallActivity(NewVoiceCallActivity newVoiceCallActivity) {
        fillNewVoiceCallActivity(newVoiceCallActivity);
      }

      @Override
      public void injectNotificationsActivity(NotificationsActivity notificationsActivity) {
        fillNotificationsActivity(notificationsActivity);
      }

      /**
       * Sets no fields on OnboardingActivity, so no shared object is read or created by this call.
       */
      @Override
      public void injectOnboardingActivity(OnboardingActivity onboardingActivity) {
      }

      /**
       * Like the other onboarding activity, this sets no fields.
       */
      @Override
      public void injectOnboardingPostponeRegisterActivity(
          OnboardingPostponeRegisterActivity onboardingPostponeRegisterActivity) {
      }

      @Override
      public void injectPasscodeOptionsActivity(PasscodeOptionsActivity passcodeOptionsActivity) {
        fillPasscodeOptionsActivity(passcodeOptionsActivity);
      }

      /**
       * PhotoCropActivity, also from the mediapicker package, gets the same two base fields
       * through C2MActivity_MembersInjector.
       */
      @Override
      public void injectPhotoCropActivity(PhotoCropActivity photoCropActivity) {
        fillPhotoCropActivity(photoCropActivity);
      }

      @Override
      public void injectPickBirthdayGenderActivity(
          PickBirthdayGenderActivity pickBirthdayGenderActivity) {
        fillPickBirthdayGenderActivity(pickBirthdayGenderActivity);
      }

      @Override
      public void injectPickEmailPasswordActivity(
          PickEmailPasswordActivity pickEmailPasswordActivity) {
        fillPickEmailPasswordActivity(pickEmailPasswordActivity);
      }

      @Override
      public void injectPickPhotoBioActivity(PickPhotoBioActivity pickPhotoBioActivity) {
        fillPickPhotoBioActivity(pickPhotoBioActivity);
      }

      @Override
      public void injectPickUserNameActivity(PickUserNameActivity pickUserNameActivity) {
        fillPickUserNameActivity(pickUserNameActivity);
      }

      @Override
      public void injectProfileActivity(ProfileActivity profileActivity) {
        fillProfileActivity(profileActivity);
      }

      @Override
      public void injectSearchActivity(SearchActivity searchActivity) {
        fillSearchActivity(searchActivity);
      }

      @Override
      public void injectSearchSongActivity(SearchSongActivity searchSongActivity) {
        fillSearchSongActivity(searchSongActivity);
      }

      @Override
      public void injectSendFeedBackActivity(SendFeedBackActivity sendFeedBackActivity) {
        fillSendFeedBackActivity(sendFeedBackActivity);
      }

      @Override
      public void injectSetPasscodeActivity(SetPasscodeActivity setPasscodeActivity) {
        fillSetPasscodeActivity(setPasscodeActivity);
      }

      @Override
      public void injectSettingsActivity(SettingsActivity settingsActivity) {
        fillSettingsActivity(settingsActivity);
      }

      @Override
      public void injectSoundRecordActivity(SoundRecordActivity soundRecordActivity) {
        fillSoundRecordActivity(soundRecordActivity);
      }

      /**
       * The one activity whose fill also sets a cache field; it goes to a fill method with three
       * injections instead of two.
       */
      @Override
      public void injectStoryDisplayActivity(StoryDisplayActivity storyDisplayActivity) {
        fillStoryDisplayActivity(storyDisplayActivity);
      }

      @Override
      public void injectSuperMessageActivity(SuperMessageActivity superMessageActivity) {
        fillSuperMessageActivity(superMessageActivity);
      }

      @Override
      public void injectVideoEditActivity(VideoEditActivity videoEditActivity) {
        fillVideoEditActivity(videoEditActivity);
      }

      @Override
      public void injectVideoPlayActivity(VideoPlayActivity videoPlayActivity) {
        fillVideoPlayActivity(videoPlayActivity);
      }

      /**
       * Every activity fill sets the same two base fields through C2MActivity_MembersInjector:
       * first the shared AppUser, then the shared ApiRequests. On a fresh component, the first
       * activity filled may be what creates these two objects, so their creation order here is
       * user first, then API client.
       */
      @CanIgnoreReturnValue
      private AddFrameActivity fillAddFrameActivity(AddFrameActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private BanAppealActivity fillBanAppealActivity(BanAppealActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private BirthdayGenderActivity fillBirthdayGenderActivity(BirthdayGenderActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private BlockListActivity fillBlockListActivity(BlockListActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private C2MMainActivity fillC2MMainActivity(C2MMainActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private ChangeEmailActivity fillChangeEmailActivity(ChangeEmailActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private ChangeEmailPasswordActivity fillChangeEmailPasswordActivity(
          ChangeEmailPasswordActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private ChangePasswordActivity fillChangePasswordActivity(ChangePasswordActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private ChangeUsernameActivity fillChangeUsernameActivity(ChangeUsernameActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private ChatActivity fillChatActivity(ChatActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private DeactivationDetailActivity fillDeactivationDetailActivity(
          DeactivationDetailActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private DeactivationSurveyActivity fillDeactivationSurveyActivity(
          DeactivationSurveyActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private DeleteConversationsActivity fillDeleteConversationsActivity(
          DeleteConversationsActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private EditProfileActivity fillEditProfileActivity(EditProfileActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private FeatureEditActivity fillFeatureEditActivity(FeatureEditActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private FilterActivity fillFilterActivity(FilterActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private ForgotPasswordActivity fillForgotPasswordActivity(ForgotPasswordActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private GalleryListActivity fillGalleryListActivity(GalleryListActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private GalleryPhotoPreviewActivity fillGalleryPhotoPreviewActivity(
          GalleryPhotoPreviewActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private GalleryVideoPreviewActivity fillGalleryVideoPreviewActivity(
          GalleryVideoPreviewActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private GiftFrameActivity fillGiftFrameActivity(GiftFrameActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private ImageEditActivity fillImageEditActivity(ImageEditActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private LiveStreamActivity fillLiveStreamActivity(LiveStreamActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private LoginActivity fillLoginActivity(LoginActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private MediaGalleryActivity fillMediaGalleryActivity(MediaGalleryActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private MediaPickerActivity fillMediaPickerActivity(MediaPickerActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private MySongsActivity fillMySongsActivity(MySongsActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private MyStoryActivity fillMyStoryActivity(MyStoryActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private MyTagsActivity fillMyTagsActivity(MyTagsActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private NewCameraActivity fillNewCameraActivity(NewCameraActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private NewVoiceCallActivity fillNewVoiceCallActivity(NewVoiceCallActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private NotificationsActivity fillNotificationsActivity(NotificationsActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private PasscodeOptionsActivity fillPasscodeOptionsActivity(
          PasscodeOptionsActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private PhotoCropActivity fillPhotoCropActivity(PhotoCropActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private PickBirthdayGenderActivity fillPickBirthdayGenderActivity(
          PickBirthdayGenderActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private PickEmailPasswordActivity fillPickEmailPasswordActivity(
          PickEmailPasswordActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private PickPhotoBioActivity fillPickPhotoBioActivity(PickPhotoBioActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private PickUserNameActivity fillPickUserNameActivity(PickUserNameActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private ProfileActivity fillProfileActivity(ProfileActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private SearchActivity fillSearchActivity(SearchActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private SearchSongActivity fillSearchSongActivity(SearchSongActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private SendFeedBackActivity fillSendFeedBackActivity(SendFeedBackActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private SetPasscodeActivity fillSetPasscodeActivity(SetPasscodeActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private SettingsActivity fillSettingsActivity(SettingsActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private SoundRecordActivity fillSoundRecordActivity(SoundRecordActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      /**
       * Besides the two base fields it receives the shared SimpleCache. Together with
       * fillStoryDisplayFragment, this is the only path that creates the cache, so the first
       * StoryDisplay screen injected pays its creation cost.
       */
      @CanIgnoreReturnValue
      private StoryDisplayActivity fillStoryDisplayActivity(StoryDisplayActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        // Injected through StoryDisplayActivity_MembersInjector, after the base-class fields. The
        // activity and its StoryDisplayFragment receive the same cache object within one
        // component.
        StoryDisplayActivity_MembersInjector.injectSimpleCache(instance, mediaCache());
        return instance;
      }

      @CanIgnoreReturnValue
      private SuperMessageActivity fillSuperMessageActivity(SuperMessageActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private VideoEditActivity fillVideoEditActivity(VideoEditActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      @CanIgnoreReturnValue
      private VideoPlayActivity fillVideoPlayActivity(VideoPlayActivity instance) {
        C2MActivity_MembersInjector.injectActiveUser(instance, appUser());
        C2MActivity_MembersInjector.injectApiService(instance, apiService());
        return instance;
      }

      /**
       * Collects the Fragment before build(). A null fragment is refused immediately, and build()
       * throws IllegalStateException if none was set.
       */
      private final class FragmentSubcomponentBuilderImpl implements FragmentSubcomponent.FragmentSubcomponentBuilder {
        private Fragment fragment;

        @Override
        public FragmentSubcomponentBuilderImpl fragment(Fragment arg0) {
          this.fragment = Preconditions.checkNotNull(arg0);
          return this;
        }

        @Override
        public FragmentSubcomponent build() {
          Preconditions.checkBuilderRequirement(fragment, Fragment.class);
          // Each build() makes a new fragment component nested inside this activity component.
          return new FragmentSubcomponentImpl(fragment);
        }
      }

      /**
       * The constructor drops the Fragment, so fragment fills depend only on the shared objects
       * and on the enclosing activity component reached through ActivitySubcomponentImpl.this.
       */
      private final class FragmentSubcomponentImpl extends FragmentSubcomponent {
        private FragmentSubcomponentImpl(Fragment arg0) {
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
          // Delegates to the enclosing activity component, so a fragment's ViewModels use the same
          // six keys and the same kind of providers as its activity's. A new factory-factory is
          // still built on each call.
          return ActivitySubcomponentImpl.this.getHiltInternalFactoryFactory();
        }

        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
          // A new builder for views that belong to a fragment; the component it builds injects
          // nothing.
          return new ViewWithFragmentSubcomponentBuilderImpl();
        }

        /**
         * Sets no fields, so the camera library's preview fragment gets nothing from this
         * component and no shared object is created by this call.
         */
        @Override
        public void injectCameraPreviewFragment(CameraPreviewFragment arg0) {
        }

        @Override
        public void injectAcceptAllMediaFragment(AcceptAllMediaFragment arg0) {
          fillAcceptAllMediaFragment(arg0);
        }

        @Override
        public void injectAddFrameFragment(AddFrameFragment arg0) {
          fillAddFrameFragment(arg0);
        }

        @Override
        public void injectBanAppealFragment(BanAppealFragment arg0) {
          fillBanAppealFragment(arg0);
        }

        @Override
        public void injectBirthdayGenderFragment(BirthdayGenderFragment arg0) {
          fillBirthdayGenderFragment(arg0);
        }

        @Override
        public void injectBlockListFragment(BlockListFragment arg0) {
          fillBlockListFragment(arg0);
        }

        /**
         * The nested PostponedMeFragment of C2MMainActivity is filled like any other C2MFragment.
         */
        @Override
        public void injectC2MMainActivity_PlaceholderFragment(
            C2MMainActivity.PostponedMeFragment arg0) {
          fillPlaceholderFragment(arg0);
        }

        /**
         * Takes a SendLiveStreamDialog despite the method name, and routes it to
         * fillCallerPreviewDialog, which fills it as a dialog fragment.
         */
        @Override
        public void injectCallerPreviewDialog(SendLiveStreamDialog arg0) {
          fillCallerPreviewDialog(arg0);
        }

        @Override
        public void injectChangeEmailFragment(ChangeEmailFragment arg0) {
          fillChangeEmailFragment(arg0);
        }

        @Override
        public void injectChangePasswordFragment(ChangePasswordFragment arg0) {
          fillChangePasswordFragment(arg0);
        }

        @Override
        public void injectChangeEmailPasswordFragment(ChangeEmailPasswordFragment arg0) {
          fillChangeEmailPasswordFragment(arg0);
        }

        @Override
        public void injectChangeUsernameFragment(ChangeUsernameFragment arg0) {
          fillChangeUsernameFragment(arg0);
        }

        @Override
        public void injectChangeUsernameConfirmDialog(ChangeUsernameConfirmDialog arg0) {
          fillChangeUsernameConfirmDialog(arg0);
        }

        @Override
        public void injectChatFragment(ChatFragment arg0) {
          fillChatFragment(arg0);
        }

        @Override
        public void injectChatGifDialogFragment(ChatGifDialogFragment arg0) {
          fillChatGifDialogFragment(arg0);
        }

        @Override
        public void injectConversationsFragment(ConversationsFragment arg0) {
          fillConversationsFragment(arg0);
        }

        @Override
        public void injectDeactivationDetailFragment(DeactivationDetailFragment arg0) {
          fillDeactivationDetailFragment(arg0);
        }

        @Override
        public void injectDeactivationSurveyFragment(DeactivationSurveyFragment arg0) {
          fillDeactivationSurveyFragment(arg0);
        }

        @Override
        public void injectDeleteConversationsFragment(DeleteConversationsFragment arg0) {
          fillDeleteConversationsFragment(arg0);
        }

        @Override
        public void injectEditProfileFragment(EditProfileFragment arg0) {
          fillEditProfileFragment(arg0);
        }

        @Override
        public void injectEmojiAndStickerDialogFragment(EmojiAndStickerDialogFragment arg0) {
          fillEmojiAndStickerDialogFragment(arg0);
        }

        @Override
        public void injectEmptyFragment(EmptyFragment arg0) {
          fillEmptyFragment(arg0);
        }

        @Override
        public void injectFeatureEditFragment(FeatureEditFragment arg0) {
          fillFeatureEditFragment(arg0);
        }

        @Override
        public void injectFilterFragment(FilterFragment arg0) {
          fillFilterFragment(arg0);
        }

        @Override
        public void injectFilterNewDialogFragment(FilterNewDialogFragment arg0) {
          fillFilterNewDialogFragment(arg0);
        }

        @Override
        public void injectForgotPasswordFragment(ForgotPasswordFragment arg0) {
          fillForgotPasswordFragment(arg0);
        }

        @Override
        public void injectGalleryPhotoPreviewFragment(GalleryPhotoPreviewFragment arg0) {
          fillGalleryPhotoPreviewFragment(arg0);
        }

        @Override
        public void injectGiftFrameFragment(GiftFrameFragment arg0) {
          fillGiftFrameFragment(arg0);
        }

        @Override
        public void injectLoginFragment(LoginFragment arg0) {
          fillLoginFragment(arg0);
        }

        @Override
        public void injectMeFragment(MeFragment arg0) {
          fillMeFragment(arg0);
        }

        @Override
        public void injectMediaOptionsDialogFragment(MediaOptionsDialogFragment arg0) {
          fillMediaOptionsDialogFragment(arg0);
        }

        @Override
        public void injectMediaPickerFragment(MediaPickerFragment arg0) {
          fillMediaPickerFragment(arg0);
        }

        @Override
        public void injectMySongsFragment(MySongsFragment arg0) {
          fillMySongsFragment(arg0);
        }

        @Override
        public void injectMyStoryFragment(MyStoryFragment arg0) {
          fillMyStoryFragment(arg0);
        }

        @Override
        public void injectMyTagsFragment(MyTagsFragment arg0) {
          fillMyTagsFragment(arg0);
        }

        @Override
        public void injectNewCameraFragment(NewCameraFragment arg0) {
          fillNewCameraFragment(arg0);
        }

        @Override
        public void injectNotificationsFragment(NotificationsFragment arg0) {
          fillNotificationsFragment(arg0);
        }

        /**
         * Takes an OnboardingPageOneFragment; the page-two and page-three methods below follow the
         * same pattern with their own types.
         */
        @Override
        public void injectOnboardingPage1Fragment(OnboardingPageOneFragment arg0) {
          fillOnboardingPage1Fragment(arg0);
        }

        @Override
        public void injectOnboardingPage2Fragment(OnboardingPageTwoFragment arg0) {
          fillOnboardingPage2Fragment(arg0);
        }

        @Override
        public void injectOnboardingPage3Fragment(OnboardingPageThreeFragment arg0) {
          fillOnboardingPage3Fragment(arg0);
        }

        @Override
        public void injectOptionsPopupFragment(OptionsPopupFragment arg0) {
          fillOptionsPopupFragment(arg0);
        }

        @Override
        public void injectOverrideCountryPopupFragment(OverrideCountryPopupFragment arg0) {
          fillOverrideCountryPopupFragment(arg0);
        }

        @Override
        public void injectPasscodeOptionsFragment(PasscodeOptionsFragment arg0) {
          fillPasscodeOptionsFragment(arg0);
        }

        @Override
        public void injectPermissionPopupFragment(PermissionPopupFragment arg0) {
          fillPermissionPopupFragment(arg0);
        }

        @Override
        public void injectPhotoCropFragment(PhotoCropFragment arg0) {
          fillPhotoCropFragment(arg0);
        }

        @Override
        public void injectPickBirthdayGenderFragment(PickBirthdayGenderFragment arg0) {
          fillPickBirthdayGenderFragment(arg0);
        }

        @Override
        public void injectPickEmailPasswordFragment(PickEmailPasswordFragment arg0) {
          fillPickEmailPasswordFragment(arg0);
        }

        @Override
        public void injectPickPhotoBioFragment(PickPhotoBioFragment arg0) {
          fillPickPhotoBioFragment(arg0);
        }

        @Override
        public void injectPickUserNameFragment(PickUserNameFragment arg0) {
          fillPickUserNameFragment(arg0);
        }

        @Override
        public void injectPlusFragment(PlusFragment arg0) {
          fillPlusFragment(arg0);
        }

        @Override
        public void injectPlusPopupFragment(PlusPopupFragment arg0) {
          fillPlusPopupFragment(arg0);
        }

        @Override
        public void injectProfileFragment(ProfileFragment arg0) {
          fillProfileFragment(arg0);
        }

        @Override
        public void injectPromoteFragment(PromoteFragment arg0) {
          fillPromoteFragment(arg0);
        }

        @Override
        public void injectRatePopupFragment(RatePopupFragment arg0) {
          fillRatePopupFragment(arg0);
        }

        @Override
        public void injectReportFragment(ReportFragment arg0) {
          fillReportFragment(arg0);
        }

        @Override
        public void injectReportOptionsDialogFragment(ReportOptionsDialogFragment arg0) {
          fillReportOptionsDialogFragment(arg0);
        }

        @Override
        public void injectSearchFragment(SearchFragment arg0) {
          fillSearchFragment(arg0);
        }

        @Override
        public void injectSearchSongFragment(SearchSongFragment arg0) {
          fillSearchSongFragment(arg0);
        }

        @Override
        public void injectSendFeedBackFragment(SendFeedBackFragment arg0) {
          fillSendFeedBackFragment(arg0);
        }

        @Override
        public void injectSendMessagePopupFragment(SendMessagePopupFragment arg0) {
          fillSendMessagePopupFragment(arg0);
        }

        @Override
        public void injectSetPasscodeFragment(SetPasscodeFragment arg0) {
          fillSetPasscodeFragment(arg0);
        }

        @Override
        public void injectSettingsFragment(SettingsFragment arg0) {
          fillSettingsFragment(arg0);
        }

        @Override
        public void injectShareChooserFragment(ShareChooserFragment arg0) {
          fillShareChooserFragment(arg0);
        }

        @Override
        public void injectShuffleFragment(ShuffleFragment arg0) {
          fillShuffleFragment(arg0);
        }

        /**
         * Takes a ProfileSoundRecordFragment despite the method name and fills it as a plain C2M
         * fragment.
         */
        @Override
        public void injectSoundRecordFragment(ProfileSoundRecordFragment arg0) {
          fillSoundRecordFragment(arg0);
        }

        @Override
        public void injectStoryDiscoverFragment(StoryDiscoverFragment arg0) {
          fillStoryDiscoverFragment(arg0);
        }

        @Override
        public void injectStoryDisplayFragment(StoryDisplayFragment arg0) {
          fillStoryDisplayFragment(arg0);
        }

        @Override
        public void injectSuperMessageFragment(SuperMessageFragment arg0) {
          fillSuperMessageFragment(arg0);
        }

        @Override
        public void injectSuperMessageIntroFragment(SuperMessageIntroFragment arg0) {
          fillSuperMessageIntroFragment(arg0);
        }

        @Override
        public void injectVideoPlayerFragment(VideoPlayerFragment arg0) {
          fillVideoPlayerFragment(arg0);
        }

        /**
         * Dialog fragments are filled through C2MDialogFragment_MembersInjector. Fragment fills
         * set the API client before the active user, the reverse of activity fills; each field is
         * set on its own, so the order only decides which shared object is created first on a
         * fresh component.
         */
        @CanIgnoreReturnValue
        private AcceptAllMediaFragment fillAcceptAllMediaFragment(AcceptAllMediaFragment instance) {
          C2MDialogFragment_MembersInjector.injectApiService(instance, apiService());
          C2MDialogFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        /**
         * Beyond the two base fields, AddFrameFragment gets the shared BillingDataSource;
         * AddFrameFragment, FilterFragment, GiftFrameFragment, MyStoryFragment, PromoteFragment
         * and SuperMessageFragment are the fragments that receive it.
         */
        @CanIgnoreReturnValue
        private AddFrameFragment fillAddFrameFragment(AddFrameFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          // Calls billingDataSource(), so injecting this fragment into a component that has not
          // made the billing source yet creates it here, using the application Context.
          AddFrameFragment_MembersInjector.injectBillingDataSource(instance, billingDataSource());
          return instance;
        }

        @CanIgnoreReturnValue
        private BanAppealFragment fillBanAppealFragment(BanAppealFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private BirthdayGenderFragment fillBirthdayGenderFragment(BirthdayGenderFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        /**
         * List-based fragments use C2MListFragment_MembersInjector instead; BlockListFragment,
         * MyStoryFragment and SearchFragment take this path.
         */
        @CanIgnoreReturnValue
        private BlockListFragment fillBlockListFragment(BlockListFragment instance) {
          C2MListFragment_MembersInjector.injectApiService(instance, apiService());
          C2MListFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        /**
         * PostponedMeFragment is filled through C2MFragment_MembersInjector with just the two base
         * fields.
         */
        @CanIgnoreReturnValue
        private C2MMainActivity.PostponedMeFragment fillPlaceholderFragment(
            C2MMainActivity.PostponedMeFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        /**
         * The SendLiveStreamDialog is filled as a dialog fragment through
         * C2MDialogFragment_MembersInjector with the two base fields.
         */
        @CanIgnoreReturnValue
        private SendLiveStreamDialog fillCallerPreviewDialog(SendLiveStreamDialog instance) {
          C2MDialogFragment_MembersInjector.injectApiService(instance, apiService());
          C2MDialogFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private ChangeEmailFragment fillChangeEmailFragment(ChangeEmailFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private ChangePasswordFragment fillChangePasswordFragment(ChangePasswordFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private ChangeEmailPasswordFragment fillChangeEmailPasswordFragment(
            ChangeEmailPasswordFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private ChangeUsernameFragment fillChangeUsernameFragment(ChangeUsernameFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        /**
         * ChangeUsernameConfirmDialog goes through the dialog injector, while
         * ChangeUsernameFragment above goes through the plain fragment injector.
         */
        @CanIgnoreReturnValue
        private ChangeUsernameConfirmDialog fillChangeUsernameConfirmDialog(
            ChangeUsernameConfirmDialog instance) {
          C2MDialogFragment_MembersInjector.injectApiService(instance, apiService());
          C2MDialogFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private ChatFragment fillChatFragment(ChatFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        /**
         * Bottom-sheet dialogs use C2MBottomSheetDialogFragment_MembersInjector.
         * ChatGifDialogFragment, EmojiAndStickerDialogFragment, MediaOptionsDialogFragment,
         * ReportOptionsDialogFragment and ShareChooserFragment take this path.
         */
        @CanIgnoreReturnValue
        private ChatGifDialogFragment fillChatGifDialogFragment(ChatGifDialogFragment instance) {
          C2MBottomSheetDialogFragment_MembersInjector.injectApiService(instance, apiService());
          C2MBottomSheetDialogFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private ConversationsFragment fillConversationsFragment(ConversationsFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private DeactivationDetailFragment fillDeactivationDetailFragment(
            DeactivationDetailFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private DeactivationSurveyFragment fillDeactivationSurveyFragment(
            DeactivationSurveyFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private DeleteConversationsFragment fillDeleteConversationsFragment(
            DeleteConversationsFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private EditProfileFragment fillEditProfileFragment(EditProfileFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private EmojiAndStickerDialogFragment fillEmojiAndStickerDialogFragment(
            EmojiAndStickerDialogFragment instance) {
          C2MBottomSheetDialogFragment_MembersInjector.injectApiService(instance, apiService());
          C2MBottomSheetDialogFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private EmptyFragment fillEmptyFragment(EmptyFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private FeatureEditFragment fillFeatureEditFragment(FeatureEditFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        /**
         * FilterFragment takes the billing source as a third field through
         * FilterFragmentMembersInjector, after the base fields.
         */
        @CanIgnoreReturnValue
        private FilterFragment fillFilterFragment(FilterFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          FilterFragmentMembersInjector.injectBillingDataSource(instance, billingDataSource());
          return instance;
        }

        /**
         * The only fill that uses C2MRoundedBottomSheetDialogFragment_MembersInjector; it sets the
         * same two base fields through that injector.
         */
        @CanIgnoreReturnValue
        private FilterNewDialogFragment fillFilterNewDialogFragment(FilterNewDialogFragment instance) {
          C2MRoundedBottomSheetDialogFragment_MembersInjector.injectApiService(instance, apiService());
          C2MRoundedBottomSheetDialogFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private ForgotPasswordFragment fillForgotPasswordFragment(ForgotPasswordFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private GalleryPhotoPreviewFragment fillGalleryPhotoPreviewFragment(
            GalleryPhotoPreviewFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        /**
         * GiftFrameFragment also gets the shared billing source, through
         * GiftFrameFragmentMembersInjector.
         */
        @CanIgnoreReturnValue
        private GiftFrameFragment fillGiftFrameFragment(GiftFrameFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          GiftFrameFragmentMembersInjector.injectBillingDataSource(instance, billingDataSource());
          return instance;
        }

        @CanIgnoreReturnValue
        private LoginFragment fillLoginFragment(LoginFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private MeFragment fillMeFragment(MeFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private MediaOptionsDialogFragment fillMediaOptionsDialogFragment(
            MediaOptionsDialogFragment instance) {
          C2MBottomSheetDialogFragment_MembersInjector.injectApiService(instance, apiService());
          C2MBottomSheetDialogFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        /**
         * MediaPickerFragment, from the mediapicker package, is filled as a plain C2M fragment
         * with the two base fields.
         */
        @CanIgnoreReturnValue
        private MediaPickerFragment fillMediaPickerFragment(MediaPickerFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private MySongsFragment fillMySongsFragment(MySongsFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        /**
         * Combines the list-fragment base injector with a billing source injection, the only list
         * fragment that gets one.
         */
        @CanIgnoreReturnValue
        private MyStoryFragment fillMyStoryFragment(MyStoryFragment instance) {
          C2MListFragment_MembersInjector.injectApiService(instance, apiService());
          C2MListFragment_MembersInjector.injectActiveUser(instance, appUser());
          MyStoryFragmentMembersInjector.injectBillingDataSource(instance, billingDataSource());
          return instance;
        }

        @CanIgnoreReturnValue
        private MyTagsFragment fillMyTagsFragment(MyTagsFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private NewCameraFragment fillNewCameraFragment(NewCameraFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private NotificationsFragment fillNotificationsFragment(NotificationsFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private OnboardingPageOneFragment fillOnboardingPage1Fragment(
            OnboardingPageOneFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private OnboardingPageTwoFragment fillOnboardingPage2Fragment(
            OnboardingPageTwoFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private OnboardingPageThreeFragment fillOnboardingPage3Fragment(
            OnboardingPageThreeFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private OptionsPopupFragment fillOptionsPopupFragment(OptionsPopupFragment instance) {
          C2MDialogFragment_MembersInjector.injectApiService(instance, apiService());
          C2MDialogFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private OverrideCountryPopupFragment fillOverrideCountryPopupFragment(
            OverrideCountryPopupFragment instance) {
          C2MDialogFragment_MembersInjector.injectApiService(instance, apiService());
          C2MDialogFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private PasscodeOptionsFragment fillPasscodeOptionsFragment(PasscodeOptionsFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private PermissionPopupFragment fillPermissionPopupFragment(PermissionPopupFragment instance) {
          C2MDialogFragment_MembersInjector.injectApiService(instance, apiService());
          C2MDialogFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        /**
         * PhotoCropFragment, also from the mediapicker package, is filled as a plain C2M fragment.
         */
        @CanIgnoreReturnValue
        private PhotoCropFragment fillPhotoCropFragment(PhotoCropFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private PickBirthdayGenderFragment fillPickBirthdayGenderFragment(
            PickBirthdayGenderFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private PickEmailPasswordFragment fillPickEmailPasswordFragment(
            PickEmailPasswordFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private PickPhotoBioFragment fillPickPhotoBioFragment(PickPhotoBioFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private PickUserNameFragment fillPickUserNameFragment(PickUserNameFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private PlusFragment fillPlusFragment(PlusFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private PlusPopupFragment fillPlusPopupFragment(PlusPopupFragment instance) {
          C2MDialogFragment_MembersInjector.injectApiService(instance, apiService());
          C2MDialogFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private ProfileFragment fillProfileFragment(ProfileFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        /**
         * PromoteFragment gets the billing source through PromoteFragment_MembersInjector as its
         * third field.
         */
        @CanIgnoreReturnValue
        private PromoteFragment fillPromoteFragment(PromoteFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          PromoteFragment_MembersInjector.injectBillingDataSource(instance, billingDataSource());
          return instance;
        }

        @CanIgnoreReturnValue
        private RatePopupFragment fillRatePopupFragment(RatePopupFragment instance) {
          C2MDialogFragment_MembersInjector.injectApiService(instance, apiService());
          C2MDialogFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        /**
         * ReportFragment is filled through the dialog injector, not the plain fragment injector,
         * despite its name.
         */
        @CanIgnoreReturnValue
        private ReportFragment fillReportFragment(ReportFragment instance) {
          C2MDialogFragment_MembersInjector.injectApiService(instance, apiService());
          C2MDialogFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private ReportOptionsDialogFragment fillReportOptionsDialogFragment(
            ReportOptionsDialogFragment instance) {
          C2MBottomSheetDialogFragment_MembersInjector.injectApiService(instance, apiService());
          C2MBottomSheetDialogFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private SearchFragment fillSearchFragment(SearchFragment instance) {
          C2MListFragment_MembersInjector.injectApiService(instance, apiService());
          C2MListFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private SearchSongFragment fillSearchSongFragment(SearchSongFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private SendFeedBackFragment fillSendFeedBackFragment(SendFeedBackFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private SendMessagePopupFragment fillSendMessagePopupFragment(
            SendMessagePopupFragment instance) {
          C2MDialogFragment_MembersInjector.injectApiService(instance, apiService());
          C2MDialogFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private SetPasscodeFragment fillSetPasscodeFragment(SetPasscodeFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private SettingsFragment fillSettingsFragment(SettingsFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private ShareChooserFragment fillShareChooserFragment(ShareChooserFragment instance) {
          C2MBottomSheetDialogFragment_MembersInjector.injectApiService(instance, apiService());
          C2MBottomSheetDialogFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private ShuffleFragment fillShuffleFragment(ShuffleFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private ProfileSoundRecordFragment fillSoundRecordFragment(ProfileSoundRecordFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private StoryDiscoverFragment fillStoryDiscoverFragment(StoryDiscoverFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        /**
         * The fragment with the most injections: the two base fields, a new StoryDisplayViewModel
         * factory, and the shared SimpleCache. The cache object is the same one
         * StoryDisplayActivity receives.
         */
        @CanIgnoreReturnValue
        private StoryDisplayFragment fillStoryDisplayFragment(StoryDisplayFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          // createAssistedFactory() runs on every fill, so each injected StoryDisplayFragment gets
          // its own factory object, though all of them build ViewModels around the same shared API
          // client.
          StoryDisplayFragment_MembersInjector.injectViewModelFactory(instance, createAssistedFactory());
          StoryDisplayFragment_MembersInjector.injectSimpleCache(instance, mediaCache());
          return instance;
        }

        /**
         * SuperMessageFragment receives the billing source through SuperMessageFragmentInjector
         * after the base fields.
         */
        @CanIgnoreReturnValue
        private SuperMessageFragment fillSuperMessageFragment(SuperMessageFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          SuperMessageFragmentInjector.injectBillingDataSource(instance, billingDataSource());
          return instance;
        }

        @CanIgnoreReturnValue
        private SuperMessageIntroFragment fillSuperMessageIntroFragment(
            SuperMessageIntroFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        @CanIgnoreReturnValue
        private VideoPlayerFragment fillVideoPlayerFragment(VideoPlayerFragment instance) {
          C2MFragment_MembersInjector.injectApiService(instance, apiService());
          C2MFragment_MembersInjector.injectActiveUser(instance, appUser());
          return instance;
        }

        /**
         * Returns a new anonymous factory on every call, holding no state of its own. Each
         * create() builds a StoryDisplayViewModel from the three caller-supplied strings plus the
         * shared API client.
         */
        private StoryDisplayViewModel.AssistedFactory createAssistedFactory() {
          return new StoryDisplayViewModel.AssistedFactory() {
            @Override
            public StoryDisplayViewModel create(String arg0, String arg1, String arg2) {
              // Passes the three strings through in the same order, so argument order at the
              // caller decides each string's role in the ViewModel constructor.
              return createStoryDisplayViewModel(arg0, arg1, arg2);
            }
          };
        }

        /**
         * Each call constructs a new StoryDisplayViewModel; nothing is cached.
         * StoryDisplayViewModel is not among the six entries of the ViewModel map, so within this
         * component it is created through this factory.
         */
        private StoryDisplayViewModel createStoryDisplayViewModel(String arg0, String arg1,
            String arg2) {
          // apiService() returns the single shared API client, creating it if this is the first
          // request in the component.
          return new StoryDisplayViewModel(arg0, arg1, arg2, apiService());
        }

        /**
         * Collects the View for a fragment-owned view component; a null view is refused right away
         * and build() refuses an unset one.
         */
        private final class ViewWithFragmentSubcomponentBuilderImpl implements ViewWithFragmentSubcomponent.ViewWithFragmentSubcomponentBuilder {
          private View view;

          @Override
          public ViewWithFragmentSubcomponentBuilderImpl view(View arg0) {
            this.view = Preconditions.checkNotNull(arg0);
            return this;
          }

          @Override
          public ViewWithFragmentSubcomponent build() {
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewWithFragmentSubcomponentImpl(view);
          }
        }

        /**
         * The constructor drops the View and the class declares no inject methods, so it provides
         * nothing.
         */
        private final class ViewWithFragmentSubcomponentImpl extends ViewWithFragmentSubcomponent {
          private ViewWithFragmentSubcomponentImpl(View arg0) {
          }
        }
      }

      /**
       * Collects the View for a plain view component; the same null and unset checks apply as in
       * the other builders.
       */
      private final class ViewSubcomponentBuilderImpl implements ViewSubcomponent.ViewSubcomponentBuilder {
        private View view;

        @Override
        public ViewSubcomponentBuilderImpl view(View arg0) {
          this.view = Preconditions.checkNotNull(arg0);
          return this;
        }

        @Override
        public ViewSubcomponent build() {
          Preconditions.checkBuilderRequirement(view, View.class);
          return new ViewSubcomponentImpl(view);
        }
      }

      /**
       * Drops the View in its constructor; its single inject method fills PromoteProductView.
       */
      private final class ViewSubcomponentImpl extends ViewSubcomponent {
        private ViewSubcomponentImpl(View arg0) {
        }

        @Override
        public void injectPromoteProductView(PromoteProductView promoteProductView) {
          fillPromoteProductView(promoteProductView);
        }

        /**
         * PromoteProductView gets only the shared billing source, not the active user or API
         * client, so injecting it creates at most the billing source.
         */
        @CanIgnoreReturnValue
        private PromoteProductView fillPromoteProductView(PromoteProductView instance) {
          PromoteProductView_MembersInjector.injectBillingDataSource(instance, billingDataSource());
          return instance;
        }
      }
    }

    /**
     * Collects the SavedStateHandle that a ViewModel component requires; a null handle is refused
     * at once.
     */
    private final class ViewModelSubcomponentBuilderImpl implements ViewModelSubcomponent.ViewModelSubcomponentBuilder {
      private SavedStateHandle savedStateHandle;

      @Override
      public ViewModelSubcomponentBuilderImpl savedStateHandle(SavedStateHandle handle) {
        this.savedStateHandle = Preconditions.checkNotNull(handle);
        return this;
      }

      @Override
      public ViewModelSubcomponent build() {
        // Throws IllegalStateException if savedStateHandle(...) was never called; each build()
        // makes a new ViewModelSubcomponentImpl.
        Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
        return new ViewModelSubcomponentImpl(savedStateHandle);
      }
    }

    /**
     * Drops the SavedStateHandle in its constructor, and none of the six ViewModels it builds
     * takes one. Each instance keeps its own six lazily made providers; the ViewModels take the
     * shared API client from the application component.
     */
    private final class ViewModelSubcomponentImpl extends ViewModelSubcomponent {
      /**
       * Null until chatGifViewModelProvider() first runs; the other five provider fields follow
       * the same rule.
       */
      private volatile Provider<ChatGifViewModel> chatGifViewModelProvider;

      private volatile Provider<ConversationsViewModel> conversationsViewModelProvider;

      private volatile Provider<FilterViewModel> filterViewModelProvider;

      private volatile Provider<MySongsViewModel> mySongsViewModelProvider;

      private volatile Provider<SearchSongViewModel> searchSongViewModelProvider;

      private volatile Provider<StoryDiscoverViewModel> storyDiscoverViewModelProvider;

      private ViewModelSubcomponentImpl(SavedStateHandle savedStateHandleParam) {
      }

      /**
       * Builds a new immutable map on every call, keyed by fully qualified class name. Building it
       * creates any missing providers, which are cheap, but no ViewModels; a ViewModel exists only
       * once a provider's get() runs. The raw Provider casts are needed because a Provider of a
       * subtype is not a Provider<ViewModel> in Java generics. Guava's build() throws
       * IllegalArgumentException if two entries share a key.
       */
      @Override
      public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
        return ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(6)
            .put("com.torrenor.ozzy.c2m.screen.chat.gif.ChatGifViewModel", ((Provider) (chatGifViewModelProvider())))
            .put("com.torrenor.ozzy.c2m.screen.main.conversations.ConversationsViewModel", ((Provider) (conversationsViewModelProvider())))
            .put("com.torrenor.ozzy.c2m.screen.filter.FilterViewModel", ((Provider) (filterViewModelProvider())))
            .put("com.torrenor.ozzy.c2m.screen.editprofile.mysongs.MySongsViewModel", ((Provider) (mySongsViewModelProvider())))
            .put("com.torrenor.ozzy.c2m.screen.story.searchsong.SearchSongViewModel", ((Provider) (searchSongViewModelProvider())))
            .put("com.torrenor.ozzy.c2m.screen.main.storydiscover.StoryDiscoverViewModel", ((Provider) (storyDiscoverViewModelProvider())))
            .build();
      }

      /**
       * Lazily creates the provider without a lock. Two threads can each store a provider, but the
       * provider holds only its id, so either one builds the same kind of ViewModel when get()
       * runs.
       */
      private Provider<ChatGifViewModel> chatGifViewModelProvider() {
        Provider<ChatGifViewModel> local = chatGifViewModelProvider;
        if (local == null) {
          // Id 0 selects case 0 in ViewModelProviderImpl.get(), which builds a ChatGifViewModel.
          local = new ViewModelProviderImpl<>(0);
          this.chatGifViewModelProvider = local;
        }
        return local;
      }

      private Provider<ConversationsViewModel> conversationsViewModelProvider() {
        Provider<ConversationsViewModel> local = conversationsViewModelProvider;
        if (local == null) {
          // Id 1 selects the ConversationsViewModel branch in get().
          local = new ViewModelProviderImpl<>(1);
          this.conversationsViewModelProvider = local;
        }
        return local;
      }

      private Provider<FilterViewModel> filterViewModelProvider() {
        Provider<FilterViewModel> local = filterViewModelProvider;
        if (local == null) {
          // Id 2 selects the FilterViewModel branch. Worked trace: map lookup of the
          // FilterViewModel key returns this provider, get() switches on 2,
          // createFilterViewModel() runs, and a new FilterViewModel wraps the shared API client.
          local = new ViewModelProviderImpl<>(2);
          this.filterViewModelProvider = local;
        }
        return local;
      }

      private Provider<MySongsViewModel> mySongsViewModelProvider() {
        Provider<MySongsViewModel> local = mySongsViewModelProvider;
        if (local == null) {
          // Id 3 selects the MySongsViewModel branch in get().
          local = new ViewModelProviderImpl<>(3);
          this.mySongsViewModelProvider = local;
        }
        return local;
      }

      private Provider<SearchSongViewModel> searchSongViewModelProvider() {
        Provider<SearchSongViewModel> local = searchSongViewModelProvider;
        if (local == null) {
          // Id 4 selects the SearchSongViewModel branch in get().
          local = new ViewModelProviderImpl<>(4);
          this.searchSongViewModelProvider = local;
        }
        return local;
      }

      private Provider<StoryDiscoverViewModel> storyDiscoverViewModelProvider() {
        Provider<StoryDiscoverViewModel> local = storyDiscoverViewModelProvider;
        if (local == null) {
          // Id 5 selects the StoryDiscoverViewModel branch, the highest id in the switch.
          local = new ViewModelProviderImpl<>(5);
          this.storyDiscoverViewModelProvider = local;
        }
        return local;
      }

      /**
       * Returns a new ChatGifViewModel on each call; only the API client inside it is shared.
       */
      private ChatGifViewModel createChatGifViewModel() {
        return new ChatGifViewModel(apiService());
      }

      private ConversationsViewModel createConversationsViewModel() {
        return new ConversationsViewModel(apiService());
      }

      private FilterViewModel createFilterViewModel() {
        return new FilterViewModel(apiService());
      }

      private MySongsViewModel createMySongsViewModel() {
        return new MySongsViewModel(apiService());
      }

      private SearchSongViewModel createSearchSongViewModel() {
        return new SearchSongViewModel(apiService());
      }

      /**
       * The only ViewModel here that takes the Application as well as the API client; the
       * Application comes from appModule at each creation.
       */
      private StoryDiscoverViewModel createStoryDiscoverViewModel() {
        return new StoryDiscoverViewModel(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appModule), apiService());
      }

      /**
       * Stateless apart from its id, so it stores no ViewModel. Each get() constructs a new
       * instance, and any retaining of ViewModels happens outside this class.
       */
      private final class ViewModelProviderImpl<T> implements Provider<T> {
        private final int id;

        ViewModelProviderImpl(int id) {
          this.id = id;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get() {
          // Maps the id set by the provider methods to a constructor; ids 0 to 5 follow the map
          // order in getHiltViewModelMap.
          switch (id) {
            case 0: // com.torrenor.ozzy.c2m.screen.chat.gif.ChatGifViewModel
            return (T) createChatGifViewModel();

            case 1: // com.torrenor.ozzy.c2m.screen.main.conversations.ConversationsViewModel
            return (T) createConversationsViewModel();

            case 2: // com.torrenor.ozzy.c2m.screen.filter.FilterViewModel
            return (T) createFilterViewModel();

            case 3: // com.torrenor.ozzy.c2m.screen.editprofile.mysongs.MySongsViewModel
            return (T) createMySongsViewModel();

            case 4: // com.torrenor.ozzy.c2m.screen.story.searchsong.SearchSongViewModel
            return (T) createSearchSongViewModel();

            case 5: // com.torrenor.ozzy.c2m.screen.main.storydiscover.StoryDiscoverViewModel
            return (T) createStoryDiscoverViewModel();

            // Any id outside 0 to 5 throws AssertionError carrying that id. In the shown code, ids
            // are assigned only by the six provider methods, which use 0 to 5.
            default: throw new AssertionError(id);
          }
        }
      }
    }
  }

  /**
   * Drops the Service in its constructor, so its fills use only the outer shared objects. Three
   * services get the API client, and the promote foreground service gets the billing source
   * instead.
   */
  private final class ServiceComponentImpl extends ServiceSubcomponent {
    private ServiceComponentImpl(Service arg0) {
    }

    @Override
    public void injectBlockedUserArrangeService(BlockedUserArrangeService service) {
      fillBlockedUserArrangeService(service);
    }

    @Override
    public void injectChatMediaUploadService(ChatMediaUploadService chatMediaUploadService) {
      fillChatMediaUploadService(chatMediaUploadService);
    }

    @Override
    public void injectStoryUploadService(StoryUploadService storyUploadService) {
      fillStoryUploadService(storyUploadService);
    }

    @Override
    public void injectStoryPromoteForegroundService(
        StoryPromoteForegroundService storyPromoteForegroundService) {
      fillStoryPromoteForegroundService(storyPromoteForegroundService);
    }

    /**
     * BlockedUserArrangeService receives only the shared API client, through its own members
     * injector.
     */
    @CanIgnoreReturnValue
    private BlockedUserArrangeService fillBlockedUserArrangeService(
        BlockedUserArrangeService instance) {
      BlockedUserArrangeService_MembersInjector.injectApiService(instance, apiService());
      return instance;
    }

    /**
     * ChatMediaUploadService receives only the shared API client; injecting it creates the client
     * if no other path has yet.
     */
    @CanIgnoreReturnValue
    private ChatMediaUploadService fillChatMediaUploadService(ChatMediaUploadService instance) {
      ChatMediaUploadService_MembersInjector.injectApiService(instance, apiService());
      return instance;
    }

    /**
     * StoryUploadService is filled through the injector imported from the app.upload package,
     * which sets the shared API client.
     */
    @CanIgnoreReturnValue
    private StoryUploadService fillStoryUploadService(StoryUploadService instance) {
      StoryUploadService_MembersInjector.injectApiService(instance, apiService());
      return instance;
    }

    /**
     * The one service that gets the billing source rather than the API client, so injecting it can
     * create the billing source, using the application Context, on a fresh component.
     */
    @CanIgnoreReturnValue
    private StoryPromoteForegroundService fillStoryPromoteForegroundService(
        StoryPromoteForegroundService instance) {
      StoryPromoteForegroundService_MembersInjector.injectBillingDataSource(instance, billingDataSource());
      return instance;
    }
  }
}
