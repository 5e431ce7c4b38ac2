/*
 * Builds the application's dependency graph for Dagger: initialize2 assigns each Provider field,
 * and inject passes the application object on to injectC2MApplication. Each subcomponent-factory
 * provider is an anonymous Provider whose get() builds a new factory object on every call, so none
 * of those factories is cached here. The user, API service and context bindings go through
 * DoubleCheck instead, which creates the value on the first get() and returns that same object for
 * the life of this component. The Application given to initialize2 is wrapped as a constant
 * provider that feeds the context binding. Every field stays null until initialize2 has run, so it
 * must come before anything reads a provider.
 */
package com.torrenor.ozzy.c2m.di;
import android.app.Application;
import android.content.Context;

import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.di.module.AppModule;
import com.torrenor.ozzy.c2m.di.module.AppModule_ProvideContextFactory;
import com.torrenor.ozzy.c2m.di.module.AppModule_ProvideUserFactory;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_CallerPreviewDialog$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_CameraDialogFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ChangeEmailFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ChangeEmailPasswordFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ChangePasswordFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ConversationFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_DeleteConversationsFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_EmojiDialogFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_FeatureEditFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_FilterDialogFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_InstagramPopupFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_MediaPickerFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_OptionsPopupFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_OverrideCountryPopupFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PermissionPopupFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PhotoCropFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PlusPopupFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_RatePopupFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ReportFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_SendFeedBackFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_SendMessagePopupFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_SetPasscodeFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ShareChooserFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_StoryDiscoverFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_VerifyEmailDialogFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_VerifyEmailFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_VerifyEmailSentDialogFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_VideoCallIncomingFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_VideoCallOutgoingFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.NetworkModule;
import com.torrenor.ozzy.c2m.di.module.NetworkModule_ProvideRetrofitFactory;
import com.torrenor.ozzy.c2m.service.api.APIService;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

/**
 * Implements AppComponent by holding one Provider per binding, with no caching in the fields
 * themselves. Whether a value is shared or rebuilt depends on how each field is filled in
 * initialize2: DoubleCheck-wrapped fields share one instance, and the anonymous ones build a new
 * object per call.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Report fragment subcomponent factory source; each get() returns a new
   * ReportFragmentSubcomponentFactory, so two lookups give two distinct factory objects.
   */
  private Provider<FragmentModule_ReportFragment$Connected2_me_3_149_release.ReportFragmentSubcomponent.Factory> reportFragmentSubcomponentFactoryProvider;

  /**
   * Same per-call pattern as the report provider, for OptionsPopupFragmentSubcomponent.Factory; it
   * is null until initialize2 assigns it.
   */
  private Provider<FragmentModule_OptionsPopupFragment$Connected2_me_3_149_release.OptionsPopupFragmentSubcomponent.Factory> optionsPopupFragmentSubcomponentFactoryProvider;

  /**
   * Supplies RatePopupFragmentSubcomponent.Factory; a new factory is built on each get(), and
   * nothing is kept between calls.
   */
  private Provider<FragmentModule_RatePopupFragment$Connected2_me_3_149_release.RatePopupFragmentSubcomponent.Factory> ratePopupFragmentSubcomponentFactoryProvider;

  /**
   * Supplies PermissionPopupFragmentSubcomponent.Factory, building a new one on each request.
   */
  private Provider<FragmentModule_PermissionPopupFragment$Connected2_me_3_149_release.PermissionPopupFragmentSubcomponent.Factory> permissionPopupFragmentSubcomponentFactoryProvider;

  /**
   * Supplies OverrideCountryPopupFragmentSubcomponent.Factory with a new instance per get().
   */
  private Provider<FragmentModule_OverrideCountryPopupFragment$Connected2_me_3_149_release.OverrideCountryPopupFragmentSubcomponent.Factory> overrideCountryPopupFragmentSubcomponentFactoryProvider;

  /**
   * Supplies PlusPopupFragmentSubcomponent.Factory; it holds no state of its own beyond the
   * anonymous provider set in initialize2.
   */
  private Provider<FragmentModule_PlusPopupFragment$Connected2_me_3_149_release.PlusPopupFragmentSubcomponent.Factory> plusPopupFragmentSubcomponentFactoryProvider;

  /**
   * Supplies SendMessagePopupFragmentSubcomponent.Factory, built anew on each call.
   */
  private Provider<FragmentModule_SendMessagePopupFragment$Connected2_me_3_149_release.SendMessagePopupFragmentSubcomponent.Factory> sendMessagePopupFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_InstagramPopupFragment$Connected2_me_3_149_release.InstagramPopupFragmentSubcomponent.Factory> instagramPopupFragmentSubcomponentFactoryProvider;

  /**
   * Supplies MediaPickerFragmentSubcomponent.Factory; like its neighbours, it reads nothing from
   * the module or application arguments.
   */
  private Provider<FragmentModule_MediaPickerFragment$Connected2_me_3_149_release.MediaPickerFragmentSubcomponent.Factory> mediaPickerFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_PhotoCropFragment$Connected2_me_3_149_release.PhotoCropFragmentSubcomponent.Factory> photoCropFragmentSubcomponentFactoryProvider;

  /**
   * Supplies SetPasscodeFragmentSubcomponent.Factory with a new object per get().
   */
  private Provider<FragmentModule_SetPasscodeFragment$Connected2_me_3_149_release.SetPasscodeFragmentSubcomponent.Factory> setPasscodeFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_DeleteConversationsFragment$Connected2_me_3_149_release.DeleteConversationsFragmentSubcomponent.Factory> deleteConversationsFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_SendFeedBackFragment$Connected2_me_3_149_release.SendFeedBackFragmentSubcomponent.Factory> sendFeedBackFragmentSubcomponentFactoryProvider;

  /**
   * Supplies ChangeEmailFragmentSubcomponent.Factory; the related ChangeEmailPassword and
   * ChangePassword providers below follow the same pattern separately and share nothing with it.
   */
  private Provider<FragmentModule_ChangeEmailFragment$Connected2_me_3_149_release.ChangeEmailFragmentSubcomponent.Factory> changeEmailFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_ChangeEmailPasswordFragment$Connected2_me_3_149_release.ChangeEmailPasswordFragmentSubcomponent.Factory> changeEmailPasswordFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_ChangePasswordFragment$Connected2_me_3_149_release.ChangePasswordFragmentSubcomponent.Factory> changePasswordFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_FilterDialogFragment$Connected2_me_3_149_release.FilterDialogFragmentSubcomponent.Factory> filterDialogFragmentSubcomponentFactoryProvider;

  /**
   * The module type here is FragmentModule_ConversationFragment, while the subcomponent it carries
   * is ConversationsFragmentSubcomponent; anything that looks this binding up must use that nested
   * type exactly.
   */
  private Provider<FragmentModule_ConversationFragment$Connected2_me_3_149_release.ConversationsFragmentSubcomponent.Factory> conversationsFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_CallerPreviewDialog$Connected2_me_3_149_release.CallerPreviewDialogSubcomponent.Factory> callerPreviewDialogSubcomponentFactoryProvider;

  /**
   * Declared against FragmentModule_CameraDialogFragment but typed to its
   * CameraPreviewFragmentSubcomponent.Factory; a lookup by the camera-dialog name alone would not
   * match this field's type.
   */
  private Provider<FragmentModule_CameraDialogFragment$Connected2_me_3_149_release.CameraPreviewFragmentSubcomponent.Factory> cameraPreviewFragmentSubcomponentFactoryProvider;

  /**
   * Declared against FragmentModule_EmojiDialogFragment, with
   * EmojiAndStickerDialogFragmentSubcomponent.Factory as the value type.
   */
  private Provider<FragmentModule_EmojiDialogFragment$Connected2_me_3_149_release.EmojiAndStickerDialogFragmentSubcomponent.Factory> emojiAndStickerDialogFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_FeatureEditFragment$Connected2_me_3_149_release.FeatureEditFragmentSubcomponent.Factory> featureEditFragmentSubcomponentFactoryProvider;

  /**
   * Cached AppUser binding: after initialize2 it is a DoubleCheck around the AppModule factory, so
   * every get() after the first returns the same AppUser object.
   */
  private Provider<AppUser> provideUserProvider;

  /**
   * Cached APIService binding built from networkModule; despite the field name, the type it hands
   * out is APIService, and one instance is shared for the component's lifetime.
   */
  private Provider<APIService> provideRetrofitProvider;

  /**
   * Constant provider around the Application passed to initialize2; it must be assigned before
   * provideContextProvider, which reads it.
   */
  private Provider<Application> applicationProvider;

  /**
   * Cached Context binding; its factory receives applicationProvider, so the Context it yields is
   * derived through AppModule from that one Application.
   */
  private Provider<Context> provideContextProvider;

  /**
   * Assigns each provider field declared above in one pass. Only the last four assignments use the
   * arguments: appModule feeds the user and context bindings, networkModule feeds the API service,
   * and applicationParam feeds the application binding. The anonymous subcomponent providers
   * ignore all three, and none of them reads another field, so their relative order does not
   * matter.
   */
  private void initialize2(final AppModule appModule, final NetworkModule networkModule,
      final Application applicationParam) {
    // The anonymous class does no caching: calling get() three times builds three separate
    // ReportFragmentSubcomponentFactory objects.
    this.reportFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_ReportFragment$Connected2_me_3_149_release.ReportFragmentSubcomponent.Factory>() {
          @Override
          public FragmentModule_ReportFragment$Connected2_me_3_149_release.ReportFragmentSubcomponent.Factory get() {
            // A new factory per call is what lets each fragment instance get its own subcomponent
            // graph rather than sharing one.
            return new ReportFragmentSubcomponentFactory();
          }
        };
    // Same shape as the report provider; swapping in DoubleCheck here would change behaviour by
    // making all callers share one factory.
    this.optionsPopupFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_OptionsPopupFragment$Connected2_me_3_149_release.OptionsPopupFragmentSubcomponent.Factory>() {
      @Override
      public FragmentModule_OptionsPopupFragment$Connected2_me_3_149_release.OptionsPopupFragmentSubcomponent.Factory get() {
        return new OptionsPopupFragmentSubcomponentFactory();
      }
    };
    this.ratePopupFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_RatePopupFragment$Connected2_me_3_149_release.RatePopupFragmentSubcomponent.Factory>() {
      @Override
      public FragmentModule_RatePopupFragment$Connected2_me_3_149_release.RatePopupFragmentSubcomponent.Factory get() {
        return new RatePopupFragmentSubcomponentFactory();
      }
    };
    this.permissionPopupFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_PermissionPopupFragment$Connected2_me_3_149_release.PermissionPopupFragmentSubcomponent.Factory>() {
          @Override
          public FragmentModule_PermissionPopupFragment$Connected2_me_3_149_release.PermissionPopupFragmentSubcomponent.Factory get() {
            return new PermissionPopupFragmentSubcomponentFactory();
          }
        };
    this.overrideCountryPopupFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_OverrideCountryPopupFragment$Connected2_me_3_149_release.OverrideCountryPopupFragmentSubcomponent.Factory>() {
          @Override
          public FragmentModule_OverrideCountryPopupFragment$Connected2_me_3_149_release.OverrideCountryPopupFragmentSubcomponent.Factory get() {
            return new OverrideCountryPopupFragmentSubcomponentFactory();
          }
        };
    this.plusPopupFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_PlusPopupFragment$Connected2_me_3_149_release.PlusPopupFragmentSubcomponent.Factory>() {
      @Override
      public FragmentModule_PlusPopupFragment$Connected2_me_3_149_release.PlusPopupFragmentSubcomponent.Factory get() {
        return new PlusPopupFragmentSubcomponentFactory();
      }
    };
    this.sendMessagePopupFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_SendMessagePopupFragment$Connected2_me_3_149_release.SendMessagePopupFragmentSubcomponent.Factory>() {
          @Override
          public FragmentModule_SendMessagePopupFragment$Connected2_me_3_149_release.SendMessagePopupFragmentSubcomponent.Factory get() {
            return new SendMessagePopupFragmentSubcomponentFactory();
          }
        };
    this.instagramPopupFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_InstagramPopupFragment$Connected2_me_3_149_release.InstagramPopupFragmentSubcomponent.Factory>() {
          @Override
          public FragmentModule_InstagramPopupFragment$Connected2_me_3_149_release.InstagramPopupFragmentSubcomponent.Factory get() {
            return new InstagramPopupFragmentSubcomponentFactory();
          }
        };
    // The media picker provider builds its factory without any module or application input, so it
    // can be created before the cached bindings further down exist.
    this.mediaPickerFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_MediaPickerFragment$Connected2_me_3_149_release.MediaPickerFragmentSubcomponent.Factory>() {
          @Override
          public FragmentModule_MediaPickerFragment$Connected2_me_3_149_release.MediaPickerFragmentSubcomponent.Factory get() {
            return new MediaPickerFragmentSubcomponentFactory();
          }
        };
    this.photoCropFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_PhotoCropFragment$Connected2_me_3_149_release.PhotoCropFragmentSubcomponent.Factory>() {
          @Override
          public FragmentModule_PhotoCropFragment$Connected2_me_3_149_release.PhotoCropFragmentSubcomponent.Factory get() {
            return new PhotoCropFragmentSubcomponentFactory();
          }
        };
    this.setPasscodeFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_SetPasscodeFragment$Connected2_me_3_149_release.SetPasscodeFragmentSubcomponent.Factory>() {
          @Override
          public FragmentModule_SetPasscodeFragment$Connected2_me_3_149_release.SetPasscodeFragmentSubcomponent.Factory get() {
            return new SetPasscodeFragmentSubcomponentFactory();
          }
        };
    this.deleteConversationsFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_DeleteConversationsFragment$Connected2_me_3_149_release.DeleteConversationsFragmentSubcomponent.Factory>() {
          @Override
          public FragmentModule_DeleteConversationsFragment$Connected2_me_3_149_release.DeleteConversationsFragmentSubcomponent.Factory get() {
            return new DeleteConversationsFragmentSubcomponentFactory();
          }
        };
    this.sendFeedBackFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_SendFeedBackFragment$Connected2_me_3_149_release.SendFeedBackFragmentSubcomponent.Factory>() {
          @Override
          public FragmentModule_SendFeedBackFragment$Connected2_me_3_149_release.SendFeedBackFragmentSubcomponent.Factory get() {
            return new SendFeedBackFragmentSubcomponentFactory();
          }
        };
    this.changeEmailFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_ChangeEmailFragment$Connected2_me_3_149_release.ChangeEmailFragmentSubcomponent.Factory>() {
          @Override
          public FragmentModule_ChangeEmailFragment$Connected2_me_3_149_release.ChangeEmailFragmentSubcomponent.Factory get() {
            return new ChangeEmailFragmentSubcomponentFactory();
          }
        };
    this.changeEmailPasswordFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_ChangeEmailPasswordFragment$Connected2_me_3_149_release.ChangeEmailPasswordFragmentSubcomponent.Factory>() {
          @Override
          public FragmentModule_ChangeEmailPasswordFragment$Connected2_me_3_149_release.ChangeEmailPasswordFragmentSubcomponent.Factory get() {
            return new ChangeEmailPasswordFragmentSubcomponentFactory();
          }
        };
    this.changePasswordFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_ChangePasswordFragment$Connected2_me_3_149_release.ChangePasswordFragmentSubcomponent.Factory>() {
          @Override
          public FragmentModule_ChangePasswordFragment$Connected2_me_3_149_release.ChangePasswordFragmentSubcomponent.Factory get() {
            return new ChangePasswordFragmentSubcomponentFactory();
          }
        };
    // This provider and those following it up to the conversations entry cover share-chooser,
    // video-call, filter, story-discover and verify-email screens; each one still builds a new
    // factory per get().
    this.shareChooserFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_ShareChooserFragment$Connected2_me_3_149_release.ShareChooserFragmentSubcomponent.Factory>() {
          @Override
          public FragmentModule_ShareChooserFragment$Connected2_me_3_149_release.ShareChooserFragmentSubcomponent.Factory get() {
            return new ShareChooserFragmentSubcomponentFactory();
          }
        };
    this.videoCallIncomingFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_VideoCallIncomingFragment$Connected2_me_3_149_release.VideoCallIncomingFragmentSubcomponent.Factory>() {
          @Override
          public FragmentModule_VideoCallIncomingFragment$Connected2_me_3_149_release.VideoCallIncomingFragmentSubcomponent.Factory get() {
            return new VideoCallIncomingFragmentSubcomponentFactory();
          }
        };
    this.videoCallOutgoingFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_VideoCallOutgoingFragment$Connected2_me_3_149_release.VideoCallOutgoingFragmentSubcomponent.Factory>() {
          @Override
          public FragmentModule_VideoCallOutgoingFragment$Connected2_me_3_149_release.VideoCallOutgoingFragmentSubcomponent.Factory get() {
            return new VideoCallOutgoingFragmentSubcomponentFactory();
          }
        };
    this.filterDialogFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_FilterDialogFragment$Connected2_me_3_149_release.FilterDialogFragmentSubcomponent.Factory>() {
          @Override
          public FragmentModule_FilterDialogFragment$Connected2_me_3_149_release.FilterDialogFragmentSubcomponent.Factory get() {
            return new FilterDialogFragmentSubcomponentFactory();
          }
        };
    this.storyDiscoverFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_StoryDiscoverFragment$Connected2_me_3_149_release.StoryDiscoverFragmentSubcomponent.Factory>() {
          @Override
          public FragmentModule_StoryDiscoverFragment$Connected2_me_3_149_release.StoryDiscoverFragmentSubcomponent.Factory get() {
            return new StoryDiscoverFragmentSubcomponentFactory();
          }
        };
    // Assigned to the field whose module and subcomponent names differ (ConversationFragment
    // versus ConversationsFragmentSubcomponent); the factory class built here matches the
    // subcomponent name.
    this.conversationsFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_ConversationFragment$Connected2_me_3_149_release.ConversationsFragmentSubcomponent.Factory>() {
          @Override
          public FragmentModule_ConversationFragment$Connected2_me_3_149_release.ConversationsFragmentSubcomponent.Factory get() {
            return new ConversationsFragmentSubcomponentFactory();
          }
        };
    this.verifyEmailDialogFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_VerifyEmailDialogFragment$Connected2_me_3_149_release.VerifyEmailDialogFragmentSubcomponent.Factory>() {
          @Override
          public FragmentModule_VerifyEmailDialogFragment$Connected2_me_3_149_release.VerifyEmailDialogFragmentSubcomponent.Factory get() {
            return new VerifyEmailDialogFragmentSubcomponentFactory();
          }
        };
    this.verifyEmailFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_VerifyEmailFragment$Connected2_me_3_149_release.VerifyEmailFragmentSubcomponent.Factory>() {
          @Override
          public FragmentModule_VerifyEmailFragment$Connected2_me_3_149_release.VerifyEmailFragmentSubcomponent.Factory get() {
            return new VerifyEmailFragmentSubcomponentFactory();
          }
        };
    this.verifyEmailSentDialogFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_VerifyEmailSentDialogFragment$Connected2_me_3_149_release.VerifyEmailSentDialogFragmentSubcomponent.Factory>() {
          @Override
          public FragmentModule_VerifyEmailSentDialogFragment$Connected2_me_3_149_release.VerifyEmailSentDialogFragmentSubcomponent.Factory get() {
            return new VerifyEmailSentDialogFragmentSubcomponentFactory();
          }
        };
    this.callerPreviewDialogSubcomponentFactoryProvider = new Provider<FragmentModule_CallerPreviewDialog$Connected2_me_3_149_release.CallerPreviewDialogSubcomponent.Factory>() {
          @Override
          public FragmentModule_CallerPreviewDialog$Connected2_me_3_149_release.CallerPreviewDialogSubcomponent.Factory get() {
            return new CallerPreviewDialogSubcomponentFactory();
          }
        };
    // Fills the camera field with CameraPreviewFragmentSubcomponentFactory, matching the
    // subcomponent type rather than the CameraDialogFragment module name.
    this.cameraPreviewFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_CameraDialogFragment$Connected2_me_3_149_release.CameraPreviewFragmentSubcomponent.Factory>() {
          @Override
          public FragmentModule_CameraDialogFragment$Connected2_me_3_149_release.CameraPreviewFragmentSubcomponent.Factory get() {
            return new CameraPreviewFragmentSubcomponentFactory();
          }
        };
    this.emojiAndStickerDialogFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_EmojiDialogFragment$Connected2_me_3_149_release.EmojiAndStickerDialogFragmentSubcomponent.Factory>() {
          @Override
          public FragmentModule_EmojiDialogFragment$Connected2_me_3_149_release.EmojiAndStickerDialogFragmentSubcomponent.Factory get() {
            return new EmojiAndStickerDialogFragmentSubcomponentFactory();
          }
        };
    // Last of the per-call subcomponent providers; everything after this point uses the method
    // arguments and DoubleCheck caching.
    this.featureEditFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_FeatureEditFragment$Connected2_me_3_149_release.FeatureEditFragmentSubcomponent.Factory>() {
          @Override
          public FragmentModule_FeatureEditFragment$Connected2_me_3_149_release.FeatureEditFragmentSubcomponent.Factory get() {
            return new FeatureEditFragmentSubcomponentFactory();
          }
        };
    // DoubleCheck.provider makes the AppUser lazy and single: nothing is built until the first
    // get(), which calls the AppModule factory once and stores the result for later calls.
    this.provideUserProvider = DoubleCheck.provider(AppModule_ProvideUserFactory.create(appModule));
    // The APIService is cached the same way, so an expensive client is built once, on first use,
    // rather than per injection.
    this.provideRetrofitProvider = DoubleCheck.provider(NetworkModule_ProvideRetrofitFactory.create(networkModule));
    // InstanceFactory wraps the already-built Application as a provider whose get() always returns
    // that same object; it does no lazy creation and needs no DoubleCheck.
    this.applicationProvider = InstanceFactory.create(applicationParam);
    // This must follow the applicationProvider assignment: the context factory captures the
    // field's current value, and if the two lines were swapped it would receive null and fail when
    // the Context is first requested.
    this.provideContextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(appModule, applicationProvider));
  }

  /**
   * Satisfies AppComponent's injection entry point by passing the application object straight
   * through to injectC2MApplication, unchanged.
   */
  @Override
  public void inject(C2MApplication c2MApplication) {
    injectC2MApplication(c2MApplication);
  }
}
