/*
 * Serves as the concrete AppComponent, holding one javax.inject.Provider for each of 22 activity
 * subcomponent factories and 37 fragment subcomponent factories, plus providers for Context,
 * AppUser and APIService. Callers start at the static builder(), which returns a Builder typed as
 * AppComponent.Builder. Because the constructor is private, an instance can only be made from code
 * inside this class. The constructor hands its AppModule, NetworkModule and Application,
 * unchanged, to initialize and then initialize2. Every provider is an instance field with no
 * initializer, so separate components share no state.
 */
package com.torrenor.ozzy.c2m.di;

import android.app.Application;
import android.content.Context;
import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_OnboardingActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_OnboardingPostponeRegisterActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_PasscodeOptionsActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_PhotoCropActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_PickBirthdayGenderActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_PickEmailPasswordActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_PickUserNameActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_ProfileActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_SearchActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_SendFeedBackActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_SetPasscodeActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_SettingsActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_ShareActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_SoundRecordActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_StoryDisplayActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_VerifyEmailActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_VideoCallActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_VideoCallIncomingActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_VideoCallOutgoingActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_VideoEditActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_VideoPlayActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_VoiceCallActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.AppModule;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_OnboardingPage1Fragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_OnboardingPage2Fragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_OnboardingPage3Fragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_OptionsPopupFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_OverrideCountryPopupFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PasscodeOptionsFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PermissionPopupFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PhotoCropFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PickBirthdayGenderFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PickEmailPasswordFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PickUserNameFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PlaceholderFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PlusFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PlusPopupFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ProfileFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PromoteFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_RatePopupFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ReportFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_SearchFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_SendFeedBackFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_SendMessagePopupFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_SetPasscodeFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_SettingsFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ShareChooserFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ShareFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ShuffleFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_SoundRecordFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_StoryDiscoverFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_StoryDisplayFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_VerifyEmailDialogFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_VerifyEmailFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_VerifyEmailSentDialogFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_VideoCallIncomingFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_VideoCallOutgoingFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_VideoDisplayFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_VideoPlayFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_VoiceCallFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.NetworkModule;
import com.torrenor.ozzy.c2m.service.api.APIService;

import javax.inject.Provider;

/**
 * Being final, nothing can subclass this type and change how its providers are held. Since the
 * only public way in is builder(), whose declared type is AppComponent.Builder, code elsewhere
 * naturally depends on AppComponent rather than on this class.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * The activity factory block starts here and ends at
   * voiceCallActivitySubcomponentFactoryProvider, with 22 fields in all. Each is typed by the
   * Subcomponent.Factory nested in its matching ActivityModule_ type. Wrapping the factory in a
   * Provider means a caller obtains it through get() when it is needed, instead of this class
   * exposing a stored factory directly.
   */
  private Provider<ActivityModule_OnboardingActivity$Connected2_me_3_149_release.OnboardingActivitySubcomponent.Factory>
      onboardingActivitySubcomponentFactoryProvider;

  private Provider<ActivityModule_OnboardingPostponeRegisterActivity$Connected2_me_3_149_release.OnboardingPostponeRegisterActivitySubcomponent.Factory>
      onboardingPostponeRegisterActivitySubcomponentFactoryProvider;

  /**
   * PasscodeOptions has both this activity factory and
   * passcodeOptionsFragmentSubcomponentFactoryProvider in the fragment block. The two come from
   * different module types, so they are distinct factories with distinct types.
   */
  private Provider<ActivityModule_PasscodeOptionsActivity$Connected2_me_3_149_release.PasscodeOptionsActivitySubcomponent.Factory>
      passcodeOptionsActivitySubcomponentFactoryProvider;

  /**
   * PhotoCrop also appears twice: here as an activity factory and later as
   * photoCropFragmentSubcomponentFactoryProvider. Their types come from ActivityModule_ and
   * FragmentModule_ respectively and are not interchangeable, so editing one field's type leaves
   * the other untouched.
   */
  private Provider<ActivityModule_PhotoCropActivity$Connected2_me_3_149_release.PhotoCropActivitySubcomponent.Factory>
      photoCropActivitySubcomponentFactoryProvider;

  private Provider<ActivityModule_PickBirthdayGenderActivity$Connected2_me_3_149_release.PickBirthdayGenderActivitySubcomponent.Factory>
      pickBirthdayGenderActivitySubcomponentFactoryProvider;

  private Provider<ActivityModule_PickEmailPasswordActivity$Connected2_me_3_149_release.PickEmailPasswordActivitySubcomponent.Factory>
      pickEmailPasswordActivitySubcomponentFactoryProvider;

  private Provider<ActivityModule_PickUserNameActivity$Connected2_me_3_149_release.PickUserNameActivitySubcomponent.Factory>
      pickUserNameActivitySubcomponentFactoryProvider;

  private Provider<ActivityModule_ProfileActivity$Connected2_me_3_149_release.ProfileActivitySubcomponent.Factory>
      profileActivitySubcomponentFactoryProvider;

  private Provider<ActivityModule_SearchActivity$Connected2_me_3_149_release.SearchActivitySubcomponent.Factory>
      searchActivitySubcomponentFactoryProvider;

  private Provider<ActivityModule_SendFeedBackActivity$Connected2_me_3_149_release.SendFeedBackActivitySubcomponent.Factory>
      sendFeedBackActivitySubcomponentFactoryProvider;

  private Provider<ActivityModule_SetPasscodeActivity$Connected2_me_3_149_release.SetPasscodeActivitySubcomponent.Factory>
      setPasscodeActivitySubcomponentFactoryProvider;

  private Provider<ActivityModule_SettingsActivity$Connected2_me_3_149_release.SettingsActivitySubcomponent.Factory>
      settingsActivitySubcomponentFactoryProvider;

  private Provider<ActivityModule_ShareActivity$Connected2_me_3_149_release.ShareActivitySubcomponent.Factory>
      shareActivitySubcomponentFactoryProvider;

  private Provider<ActivityModule_SoundRecordActivity$Connected2_me_3_149_release.SoundRecordActivitySubcomponent.Factory>
      soundRecordActivitySubcomponentFactoryProvider;

  private Provider<ActivityModule_StoryDisplayActivity$Connected2_me_3_149_release.StoryDisplayActivitySubcomponent.Factory>
      storyDisplayActivitySubcomponentFactoryProvider;

  private Provider<ActivityModule_VerifyEmailActivity$Connected2_me_3_149_release.VerifyEmailActivitySubcomponent.Factory>
      verifyEmailActivitySubcomponentFactoryProvider;

  /**
   * VideoCall, VideoCallIncoming and VideoCallOutgoing are three separate activity factories. Only
   * the incoming and outgoing ones have fragment factories of the same name further down; there is
   * no VideoCall fragment field.
   */
  private Provider<ActivityModule_VideoCallActivity$Connected2_me_3_149_release.VideoCallActivitySubcomponent.Factory>
      videoCallActivitySubcomponentFactoryProvider;

  private Provider<ActivityModule_VideoCallIncomingActivity$Connected2_me_3_149_release.VideoCallIncomingActivitySubcomponent.Factory>
      videoCallIncomingActivitySubcomponentFactoryProvider;

  private Provider<ActivityModule_VideoCallOutgoingActivity$Connected2_me_3_149_release.VideoCallOutgoingActivitySubcomponent.Factory>
      videoCallOutgoingActivitySubcomponentFactoryProvider;

  private Provider<ActivityModule_VideoEditActivity$Connected2_me_3_149_release.VideoEditActivitySubcomponent.Factory>
      videoEditActivitySubcomponentFactoryProvider;

  private Provider<ActivityModule_VideoPlayActivity$Connected2_me_3_149_release.VideoPlayActivitySubcomponent.Factory>
      videoPlayActivitySubcomponentFactoryProvider;

  /**
   * The last activity factory; its fragment counterpart,
   * voiceCallFragmentSubcomponentFactoryProvider, closes the fragment block.
   */
  private Provider<ActivityModule_VoiceCallActivity$Connected2_me_3_149_release.VoiceCallActivitySubcomponent.Factory>
      voiceCallActivitySubcomponentFactoryProvider;

  /**
   * The fragment factory block runs from here through
   * voiceCallFragmentSubcomponentFactoryProvider, 37 fields with the same Provider-of-Factory
   * shape, each typed by a FragmentModule_ class. The three onboarding pages each get their own
   * field because each page names a distinct nested Subcomponent.Factory, so one field could not
   * hold all three.
   */
  private Provider<FragmentModule_OnboardingPage1Fragment$Connected2_me_3_149_release.OnboardingPage1FragmentSubcomponent.Factory>
      onboardingPage1FragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_OnboardingPage2Fragment$Connected2_me_3_149_release.OnboardingPage2FragmentSubcomponent.Factory>
      onboardingPage2FragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_OnboardingPage3Fragment$Connected2_me_3_149_release.OnboardingPage3FragmentSubcomponent.Factory>
      onboardingPage3FragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_OptionsPopupFragment$Connected2_me_3_149_release.OptionsPopupFragmentSubcomponent.Factory>
      optionsPopupFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_OverrideCountryPopupFragment$Connected2_me_3_149_release.OverrideCountryPopupFragmentSubcomponent.Factory>
      overrideCountryPopupFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_PasscodeOptionsFragment$Connected2_me_3_149_release.PasscodeOptionsFragmentSubcomponent.Factory>
      passcodeOptionsFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_PermissionPopupFragment$Connected2_me_3_149_release.PermissionPopupFragmentSubcomponent.Factory>
      permissionPopupFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_PhotoCropFragment$Connected2_me_3_149_release.PhotoCropFragmentSubcomponent.Factory>
      photoCropFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_PickBirthdayGenderFragment$Connected2_me_3_149_release.PickBirthdayGenderFragmentSubcomponent.Factory>
      pickBirthdayGenderFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_PickEmailPasswordFragment$Connected2_me_3_149_release.PickEmailPasswordFragmentSubcomponent.Factory>
      pickEmailPasswordFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_PickUserNameFragment$Connected2_me_3_149_release.PickUserNameFragmentSubcomponent.Factory>
      pickUserNameFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_PlaceholderFragment$Connected2_me_3_149_release.PlaceholderFragmentSubcomponent.Factory>
      placeholderFragmentSubcomponentFactoryProvider;

  /**
   * PlusFragment and PlusPopupFragment are separate factory types, so each has its own Provider
   * field.
   */
  private Provider<FragmentModule_PlusFragment$Connected2_me_3_149_release.PlusFragmentSubcomponent.Factory>
      plusFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_PlusPopupFragment$Connected2_me_3_149_release.PlusPopupFragmentSubcomponent.Factory>
      plusPopupFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_ProfileFragment$Connected2_me_3_149_release.ProfileFragmentSubcomponent.Factory>
      profileFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_PromoteFragment$Connected2_me_3_149_release.PromoteFragmentSubcomponent.Factory>
      promoteFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_RatePopupFragment$Connected2_me_3_149_release.RatePopupFragmentSubcomponent.Factory>
      ratePopupFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_ReportFragment$Connected2_me_3_149_release.ReportFragmentSubcomponent.Factory>
      reportFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_SearchFragment$Connected2_me_3_149_release.SearchFragmentSubcomponent.Factory>
      searchFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_SendFeedBackFragment$Connected2_me_3_149_release.SendFeedBackFragmentSubcomponent.Factory>
      sendFeedBackFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_SendMessagePopupFragment$Connected2_me_3_149_release.SendMessagePopupFragmentSubcomponent.Factory>
      sendMessagePopupFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_SetPasscodeFragment$Connected2_me_3_149_release.SetPasscodeFragmentSubcomponent.Factory>
      setPasscodeFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_SettingsFragment$Connected2_me_3_149_release.SettingsFragmentSubcomponent.Factory>
      settingsFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_ShareChooserFragment$Connected2_me_3_149_release.ShareChooserFragmentSubcomponent.Factory>
      shareChooserFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_ShareFragment$Connected2_me_3_149_release.ShareFragmentSubcomponent.Factory>
      shareFragmentSubcomponentFactoryProvider;

  /**
   * Shuffle is one of several fragment factories with no activity factory of the same name among
   * these fields.
   */
  private Provider<FragmentModule_ShuffleFragment$Connected2_me_3_149_release.ShuffleFragmentSubcomponent.Factory>
      shuffleFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_SoundRecordFragment$Connected2_me_3_149_release.SoundRecordFragmentSubcomponent.Factory>
      soundRecordFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_StoryDiscoverFragment$Connected2_me_3_149_release.StoryDiscoverFragmentSubcomponent.Factory>
      storyDiscoverFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_StoryDisplayFragment$Connected2_me_3_149_release.StoryDisplayFragmentSubcomponent.Factory>
      storyDisplayFragmentSubcomponentFactoryProvider;

  /**
   * Three VerifyEmail-named fragment factories sit together here (dialog, plain fragment and sent
   * dialog), separate from the VerifyEmail activity factory. Each is a distinct type, so they
   * cannot stand in for one another.
   */
  private Provider<FragmentModule_VerifyEmailDialogFragment$Connected2_me_3_149_release.VerifyEmailDialogFragmentSubcomponent.Factory>
      verifyEmailDialogFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_VerifyEmailFragment$Connected2_me_3_149_release.VerifyEmailFragmentSubcomponent.Factory>
      verifyEmailFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_VerifyEmailSentDialogFragment$Connected2_me_3_149_release.VerifyEmailSentDialogFragmentSubcomponent.Factory>
      verifyEmailSentDialogFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_VideoCallIncomingFragment$Connected2_me_3_149_release.VideoCallIncomingFragmentSubcomponent.Factory>
      videoCallIncomingFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_VideoCallOutgoingFragment$Connected2_me_3_149_release.VideoCallOutgoingFragmentSubcomponent.Factory>
      videoCallOutgoingFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_VideoDisplayFragment$Connected2_me_3_149_release.VideoDisplayFragmentSubcomponent.Factory>
      videoDisplayFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_VideoPlayFragment$Connected2_me_3_149_release.VideoPlayFragmentSubcomponent.Factory>
      videoPlayFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_VoiceCallFragment$Connected2_me_3_149_release.VoiceCallFragmentSubcomponent.Factory>
      voiceCallFragmentSubcomponentFactoryProvider;

  /**
   * No field keeps the Application given to the constructor. This Provider of Context is the only
   * field declared here from which a context can be obtained.
   */
  private Provider<Context> provideContextProvider;

  /**
   * Whether get() hands back one shared AppUser or a fresh one on each call depends on the
   * Provider stored here, not on this declaration.
   */
  private Provider<AppUser> provideUserProvider;

  /**
   * Despite the name, the type is Provider<APIService>, so get() yields an APIService. Go by the
   * type, not the name, when reusing this field.
   */
  private Provider<APIService> provideRetrofitProvider;

  /**
   * Being private, this constructor can only be called from inside this class, so outside code
   * reaches it through builder(). The body neither checks nor keeps its three arguments; it only
   * forwards them.
   */
  private DaggerAppComponent(
      AppModule appModuleParam,
      NetworkModule networkModuleParam,
      Application applicationParam) {

    // Runs before initialize2 with the same three arguments. The field declarations carry no
    // initializers, so until setup runs every provider field reads as null.
    initialize(appModuleParam, networkModuleParam, applicationParam);
    // Runs only after initialize has returned. If it reads any field that initialize assigns,
    // swapping these two lines would leave that field null at the point of use.
    initialize2(appModuleParam, networkModuleParam, applicationParam);
  }

  /**
   * Static entry point. Each call makes a new Builder, so each component built from it gets its
   * own provider fields, and this class has no static fields through which components could share
   * state.
   */
  public static AppComponent.Builder builder() {
    // The declared return type is the interface AppComponent.Builder, so callers see only that
    // interface's methods and not those of the concrete Builder.
    return new Builder();
  }
}
