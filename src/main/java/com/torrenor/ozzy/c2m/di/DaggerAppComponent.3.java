/*
 * Builds the application component's lookup table, which pairs each screen class (activities,
 * fragments and dialogs, including a few from outside this app's own packages) with a Provider of
 * the subcomponent factory that can inject that class. Each Provider field holds one such factory
 * source, and the single private method reads those fields into a map keyed by Class. The map is
 * built anew on each call from the fields' current values, so every provider field must be
 * assigned before the method runs. A lookup in the map matches a screen's exact class, so a
 * subclass, or a class with no put entry, finds no factory there.
 */
package com.torrenor.ozzy.c2m.di;

import com.torrenor.ozzy.c2m.di.module.ActivityModule_AppLockActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_AppealActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_BirthdayGenderActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_BlockListActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_BlockedActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_C2mMainActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_CameraActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_ChangeEmailActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_ChangeEmailPasswordActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_ChangePasswordActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_ChatActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_DeactivationDetailActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_FilterActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_AcceptAllMediaFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_AppealFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_BirthdayGenderFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_BlockListFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_CallerPreviewDialog$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_CameraDialogFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ChangeEmailFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ChangeEmailPasswordFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ChangePasswordFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ChatFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ConversationFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_DeactivationDetailFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.screen.OptionsPopupFragment;
import com.torrenor.ozzy.c2m.screen.OverrideCountryPopupFragment;
import com.torrenor.ozzy.c2m.screen.PermissionPopupFragment;
import com.torrenor.ozzy.c2m.screen.RatePopupFragment;
import com.torrenor.ozzy.c2m.screen.ReportFragment;
import com.torrenor.ozzy.c2m.screen.appeal.AppealActivity;
import com.torrenor.ozzy.c2m.screen.appeal.AppealFragment;
import com.torrenor.ozzy.c2m.screen.applock.AppLockActivity;
import com.torrenor.ozzy.c2m.screen.birthdaygender.BirthdayGenderActivity;
import com.torrenor.ozzy.c2m.screen.birthdaygender.BirthdayGenderFragment;
import com.torrenor.ozzy.c2m.screen.birthdaygender.PickBirthdayGenderActivity;
import com.torrenor.ozzy.c2m.screen.birthdaygender.PickBirthdayGenderFragment;
import com.torrenor.ozzy.c2m.screen.camera.CameraActivity;
import com.torrenor.ozzy.c2m.screen.chat.AcceptAllMediaFragment;
import com.torrenor.ozzy.c2m.screen.chat.ChatActivity;
import com.torrenor.ozzy.c2m.screen.chat.ChatFragment;
import com.torrenor.ozzy.c2m.screen.deactivation.DeactivationDetailActivity;
import com.torrenor.ozzy.c2m.screen.deactivation.DeactivationDetailFragment;
import com.torrenor.ozzy.c2m.screen.deactivation.DeactivationSurveyActivity;
import com.torrenor.ozzy.c2m.screen.deactivation.DeactivationSurveyFragment;
import com.torrenor.ozzy.c2m.screen.editprofile.EditProfileActivity;
import com.torrenor.ozzy.c2m.screen.editprofile.EditProfileFragment;
import com.torrenor.ozzy.c2m.screen.filter.FilterActivity;
import com.torrenor.ozzy.c2m.screen.filter.FilterDialogFragment;
import com.torrenor.ozzy.c2m.screen.filter.FilterFragment;
import com.torrenor.ozzy.c2m.screen.forceshare.ForceShareActivity;
import com.torrenor.ozzy.c2m.screen.forceshare.ForceShareFragment;
import com.torrenor.ozzy.c2m.screen.forceshare.ForceShareProfileReadyActivity;
import com.torrenor.ozzy.c2m.screen.forceshare.ForceShareProfileReadyFragment;
import com.torrenor.ozzy.c2m.screen.forgotpassword.ForgotPasswordActivity;
import com.torrenor.ozzy.c2m.screen.forgotpassword.ForgotPasswordFragment;
import com.torrenor.ozzy.c2m.screen.gallery.GalleryActivity;
import com.torrenor.ozzy.c2m.screen.gallery.GalleryListActivity;
import com.torrenor.ozzy.c2m.screen.gallery.GalleryPhotoPreviewActivity;
import com.torrenor.ozzy.c2m.screen.gallery.GalleryPhotoPreviewFragment;
import com.torrenor.ozzy.c2m.screen.gallery.GalleryVideoPreviewActivity;
import com.torrenor.ozzy.c2m.screen.imagedisplay.ImageDisplayFragment;
import com.torrenor.ozzy.c2m.screen.instagram.InstagramConnectActivity;
import com.torrenor.ozzy.c2m.screen.instagram.InstagramConnectFragment;
import com.torrenor.ozzy.c2m.screen.instagram.InstagramMediaFragment;
import com.torrenor.ozzy.c2m.screen.instagram.InstagramPopupFragment;
import com.torrenor.ozzy.c2m.screen.livestream.CallerPreviewDialog;
import com.torrenor.ozzy.c2m.screen.livestream.LiveStreamActivity;
import com.torrenor.ozzy.c2m.screen.login.LoginActivity;
import com.torrenor.ozzy.c2m.screen.login.LoginFragment;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.main.FollowingFragment;
import com.torrenor.ozzy.c2m.screen.main.MainActivity;
import com.torrenor.ozzy.c2m.screen.main.MeFragment;
import com.torrenor.ozzy.c2m.screen.main.PromoteFragment;
import com.torrenor.ozzy.c2m.screen.main.conversations.ConversationsFragment;
import com.torrenor.ozzy.c2m.screen.main.shuffle.ShuffleFragment;
import com.torrenor.ozzy.c2m.screen.main.storydiscover.StoryDiscoverFragment;
import com.torrenor.ozzy.c2m.screen.main.verify.VerifyEmailDialogFragment;
import com.torrenor.ozzy.c2m.screen.multiphoto.MultiPhotoViewerActivity;
import com.torrenor.ozzy.c2m.screen.multiphoto.MultiPhotoViewerFragment;
import com.torrenor.ozzy.c2m.screen.mystory.MyStoryActivity;
import com.torrenor.ozzy.c2m.screen.mystory.MyStoryFragment;
import com.torrenor.ozzy.c2m.screen.onboarding.OnboardingActivity;
import com.torrenor.ozzy.c2m.screen.onboarding.OnboardingPage1Fragment;
import com.torrenor.ozzy.c2m.screen.onboarding.OnboardingPage2Fragment;
import com.torrenor.ozzy.c2m.screen.onboarding.OnboardingPage3Fragment;
import com.torrenor.ozzy.c2m.screen.onboarding.OnboardingPostponeRegisterActivity;
import com.torrenor.ozzy.c2m.screen.pickemailpassword.PickEmailPasswordActivity;
import com.torrenor.ozzy.c2m.screen.pickemailpassword.PickEmailPasswordFragment;
import com.torrenor.ozzy.c2m.screen.pickusername.PickUserNameActivity;
import com.torrenor.ozzy.c2m.screen.pickusername.PickUserNameFragment;
import com.torrenor.ozzy.c2m.screen.plus.PlusFragment;
import com.torrenor.ozzy.c2m.screen.plus.PlusPopupFragment;
import com.torrenor.ozzy.c2m.screen.profile.ProfileActivity;
import com.torrenor.ozzy.c2m.screen.profile.ProfileFragment;
import com.torrenor.ozzy.c2m.screen.profile.SoundRecordActivity;
import com.torrenor.ozzy.c2m.screen.profile.SoundRecordFragment;
import com.torrenor.ozzy.c2m.screen.search.SearchActivity;
import com.torrenor.ozzy.c2m.screen.search.SearchFragment;
import com.torrenor.ozzy.c2m.screen.settings.SettingsActivity;
import com.torrenor.ozzy.c2m.screen.settings.SettingsFragment;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockListActivity;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockListFragment;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockedActivity;
import com.torrenor.ozzy.c2m.screen.settings.changeemail.ChangeEmailActivity;
import com.torrenor.ozzy.c2m.screen.settings.changeemail.ChangeEmailFragment;
import com.torrenor.ozzy.c2m.screen.settings.changeemailpassword.ChangeEmailPasswordActivity;
import com.torrenor.ozzy.c2m.screen.settings.changeemailpassword.ChangeEmailPasswordFragment;
import com.torrenor.ozzy.c2m.screen.settings.changepassword.ChangePasswordActivity;
import com.torrenor.ozzy.c2m.screen.settings.changepassword.ChangePasswordFragment;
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
import com.torrenor.ozzy.c2m.screen.settings.verify.VerifyEmailActivity;
import com.torrenor.ozzy.c2m.screen.settings.verify.VerifyEmailFragment;
import com.torrenor.ozzy.c2m.screen.settings.verify.VerifyEmailSentDialogFragment;
import com.torrenor.ozzy.c2m.screen.share.HowToShareLinkActivity;
import com.torrenor.ozzy.c2m.screen.share.ShareActivity;
import com.torrenor.ozzy.c2m.screen.share.ShareChooserFragment;
import com.torrenor.ozzy.c2m.screen.share.ShareFragment;
import com.torrenor.ozzy.c2m.screen.story.SendMessagePopupFragment;
import com.torrenor.ozzy.c2m.screen.story.StoryDisplayActivity;
import com.torrenor.ozzy.c2m.screen.story.StoryDisplayFragment;
import com.torrenor.ozzy.c2m.screen.story.edit.ImageEditActivity;
import com.torrenor.ozzy.c2m.screen.story.edit.VideoEditActivity;
import com.torrenor.ozzy.c2m.screen.story.emojigif.EmojiAndStickerDialogFragment;
import com.torrenor.ozzy.c2m.screen.tags.MyTagsActivity;
import com.torrenor.ozzy.c2m.screen.tags.MyTagsFragment;
import com.torrenor.ozzy.c2m.screen.video.VideoDisplayFragment;
import com.torrenor.ozzy.c2m.screen.video.VideoPlayActivity;
import com.torrenor.ozzy.c2m.screen.video.VideoPlayFragment;
import com.torrenor.ozzy.c2m.screen.videocall.VideoCallActivity;
import com.torrenor.ozzy.c2m.screen.videocall.VideoCallIncomingActivity;
import com.torrenor.ozzy.c2m.screen.videocall.VideoCallIncomingFragment;
import com.torrenor.ozzy.c2m.screen.videocall.VideoCallOutgoingActivity;
import com.torrenor.ozzy.c2m.screen.videocall.VideoCallOutgoingFragment;
import com.torrenor.ozzy.c2m.screen.voice_call.VoiceCallActivity;
import com.torrenor.ozzy.c2m.screen.voice_call.VoiceCallFragment;
import com.github.florent37.camerafragment.CameraPreviewFragment;

import dagger.android.AndroidInjector;
import dagger.internal.MapBuilder;
import java.util.Map;

import javax.inject.Provider;

import vn.soltarix.mediapicker.activities.MediaPickerActivity;
import vn.soltarix.mediapicker.activities.MediaPickerFragment;
import vn.soltarix.mediapicker.activities.PhotoCropActivity;
import vn.soltarix.mediapicker.activities.PhotoCropFragment;

/**
 * Implements AppComponent by keeping one Provider per injectable screen type and exposing them
 * through a class-keyed map. The provider fields are plain non-final references, so the component
 * is ready for injection only once every field the map reads has been set. The class is final, so
 * the factories cannot be swapped by subclassing and can be changed only by editing the fields and
 * the put chain.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Supplies the factory for the subcomponent that injects C2MMainActivity, and it is the first
   * value put into the map. The key C2MMainActivity.class matches only that exact class. Its
   * nested PlaceholderFragment is injected through a different provider under its own key, so the
   * two are never confused even though one class sits inside the other.
   */
  private Provider<ActivityModule_C2mMainActivity$Connected2_me_3_149_release.C2MMainActivitySubcomponent.Factory> c2MMainActivitySubcomponentFactoryProvider;

  /**
   * Factory source for AppLockActivity injection. The map stores the Provider itself and never
   * calls get() while the map is built, so building the map creates no factory and no
   * subcomponent. A subcomponent for the activity exists only after a caller takes this provider
   * from the map, gets its factory and hands an AppLockActivity to that factory's create method.
   */
  private Provider<ActivityModule_AppLockActivity$Connected2_me_3_149_release.AppLockActivitySubcomponent.Factory> appLockActivitySubcomponentFactoryProvider;

  /**
   * Used only under ChatActivity.class; ChatFragment has its own provider further down. Keeping
   * the activity and the fragment apart matters because each factory's create method accepts only
   * its own target type, so a fragment sent to this factory would fail when it is cast to the
   * activity type.
   */
  private Provider<ActivityModule_ChatActivity$Connected2_me_3_149_release.ChatActivitySubcomponent.Factory> chatActivitySubcomponentFactoryProvider;

  /**
   * Distinct from the blocked-activity provider two fields down, because BlockListActivity and
   * BlockedActivity are separate keys. Swapping these two fields in the put chain would still
   * compile, since the raw Provider casts hide their types, and the mistake would show up only
   * when a factory is handed an instance of the other activity.
   */
  private Provider<ActivityModule_BlockListActivity$Connected2_me_3_149_release.BlockListActivitySubcomponent.Factory> blockListActivitySubcomponentFactoryProvider;

  /**
   * One of three settings activities with similar names. ChangePasswordActivity,
   * ChangeEmailPasswordActivity and ChangeEmailActivity each map to their own provider, so a new
   * password or email screen needs its own field and its own put entry rather than sharing one of
   * these.
   */
  private Provider<ActivityModule_ChangePasswordActivity$Connected2_me_3_149_release.ChangePasswordActivitySubcomponent.Factory> changePasswordActivitySubcomponentFactoryProvider;

  /**
   * Keyed by ChangeEmailPasswordActivity.class. The field's generic type names the exact
   * subcomponent factory, but the map erases that to a raw Provider. The only thing tying this
   * field to its key is that the names are matched in the put chain, so a misplaced field compiles
   * without complaint.
   */
  private Provider<ActivityModule_ChangeEmailPasswordActivity$Connected2_me_3_149_release.ChangeEmailPasswordActivitySubcomponent.Factory> changeEmailPasswordActivitySubcomponentFactoryProvider;

  /**
   * Factory source for BlockedActivity, a screen in the settings block package that is separate
   * from the block list. See the block-list provider above for why the two must not be swapped in
   * the put chain.
   */
  private Provider<ActivityModule_BlockedActivity$Connected2_me_3_149_release.BlockedActivitySubcomponent.Factory> blockedActivitySubcomponentFactoryProvider;

  /**
   * Serves BirthdayGenderActivity only. PickBirthdayGenderActivity, a separate class in the same
   * package, is mapped to another provider, so each of the two screens finds a factory only
   * through its own key.
   */
  private Provider<ActivityModule_BirthdayGenderActivity$Connected2_me_3_149_release.BirthdayGenderActivitySubcomponent.Factory> birthdayGenderActivitySubcomponentFactoryProvider;

  /**
   * Paired with the appeal-fragment provider below. AppealActivity.class and AppealFragment.class
   * are separate keys, and each is resolved on its own when that particular screen is looked up in
   * the map.
   */
  private Provider<ActivityModule_AppealActivity$Connected2_me_3_149_release.AppealActivitySubcomponent.Factory> appealActivitySubcomponentFactoryProvider;

  /**
   * Maps FilterActivity.class. FilterFragment and FilterDialogFragment go through their own
   * providers, so a filter screen shown as a dialog is looked up under the dialog's class and
   * never reaches this activity-level factory.
   */
  private Provider<ActivityModule_FilterActivity$Connected2_me_3_149_release.FilterActivitySubcomponent.Factory> filterActivitySubcomponentFactoryProvider;

  /**
   * Injects CameraActivity. The camera-preview provider at the end of the field list serves a
   * fragment from an external library, so the two camera entries cover different classes and
   * neither one stands in for the other.
   */
  private Provider<ActivityModule_CameraActivity$Connected2_me_3_149_release.CameraActivitySubcomponent.Factory> cameraActivitySubcomponentFactoryProvider;

  /**
   * Keyed by ChangeEmailActivity.class, while ChangeEmailFragment has its own entry. Both entries
   * are needed because Map.get returns null for a class that has no key, and the lookup does not
   * fall back to a related activity's factory.
   */
  private Provider<ActivityModule_ChangeEmailActivity$Connected2_me_3_149_release.ChangeEmailActivitySubcomponent.Factory> changeEmailActivitySubcomponentFactoryProvider;

  /**
   * For DeactivationDetailActivity. The deactivation survey activity and fragment in the same
   * package use their own providers, so only lookups for the detail activity reach this field.
   */
  private Provider<ActivityModule_DeactivationDetailActivity$Connected2_me_3_149_release.DeactivationDetailActivitySubcomponent.Factory> deactivationDetailActivitySubcomponentFactoryProvider;

  /**
   * First of the fragment-level provider fields. Fragment factories go into the same map as
   * activity factories, keyed by the fragment's class, so a single Map<Class<?>, ...> answers
   * lookups for both kinds of screen.
   */
  private Provider<FragmentModule_AppealFragment$Connected2_me_3_149_release.AppealFragmentSubcomponent.Factory> appealFragmentSubcomponentFactoryProvider;

  /**
   * Keyed by BirthdayGenderFragment.class and mirrors the activity provider with the same stem.
   * PickBirthdayGenderFragment again has a separate entry, so the plain and "pick" variants never
   * share a factory.
   */
  private Provider<FragmentModule_BirthdayGenderFragment$Connected2_me_3_149_release.BirthdayGenderFragmentSubcomponent.Factory> birthdayGenderFragmentSubcomponentFactoryProvider;

  /**
   * Factory source for ChatFragment. AcceptAllMediaFragment lives in the same chat package but is
   * mapped to another provider, so a new chat-related fragment needs a key of its own rather than
   * reusing this one.
   */
  private Provider<FragmentModule_ChatFragment$Connected2_me_3_149_release.ChatFragmentSubcomponent.Factory> chatFragmentSubcomponentFactoryProvider;

  /**
   * Serves DeactivationDetailFragment, the fragment partner of the deactivation-detail activity
   * provider. It is looked up by the fragment's own class, independently of whichever activity
   * hosts it.
   */
  private Provider<FragmentModule_DeactivationDetailFragment$Connected2_me_3_149_release.DeactivationDetailFragmentSubcomponent.Factory> deactivationDetailFragmentSubcomponentFactoryProvider;

  /**
   * For BlockListFragment, the fragment partner of the block-list activity provider. Because
   * lookup uses the exact class, this entry applies only to BlockListFragment itself and not to
   * any subclass of it.
   */
  private Provider<FragmentModule_BlockListFragment$Connected2_me_3_149_release.BlockListFragmentSubcomponent.Factory> blockListFragmentSubcomponentFactoryProvider;

  /**
   * Keyed by AcceptAllMediaFragment.class from the chat package. It is a separate entry from
   * ChatFragment, so the two fragments get separate subcomponents even if both appear on the same
   * screen.
   */
  private Provider<FragmentModule_AcceptAllMediaFragment$Connected2_me_3_149_release.AcceptAllMediaFragmentSubcomponent.Factory> acceptAllMediaFragmentSubcomponentFactoryProvider;

  /**
   * Fragment partner of the ChangeEmailActivity provider. The activity and the fragment are each
   * injected through their own factories, so adding an injected member to one does not affect what
   * the other receives.
   */
  private Provider<FragmentModule_ChangeEmailFragment$Connected2_me_3_149_release.ChangeEmailFragmentSubcomponent.Factory> changeEmailFragmentSubcomponentFactoryProvider;

  /**
   * Serves ChangeEmailPasswordFragment. Like its activity counterpart, it is easy to confuse with
   * the change-email and change-password entries, and only the matching class literal in the put
   * chain keeps them apart.
   */
  private Provider<FragmentModule_ChangeEmailPasswordFragment$Connected2_me_3_149_release.ChangeEmailPasswordFragmentSubcomponent.Factory> changeEmailPasswordFragmentSubcomponentFactoryProvider;

  /**
   * Fragment partner of the ChangePasswordActivity provider, put under
   * ChangePasswordFragment.class. All three email and password fragments sit near the end of the
   * put chain, after the popups and the media picker entries.
   */
  private Provider<FragmentModule_ChangePasswordFragment$Connected2_me_3_149_release.ChangePasswordFragmentSubcomponent.Factory> changePasswordFragmentSubcomponentFactoryProvider;

  /**
   * The module's type name reads ConversationFragment, while the subcomponent and the map key use
   * ConversationsFragment. The put chain pairs this field with ConversationsFragment.class, and
   * that class literal alone decides which fragment the lookup resolves.
   */
  private Provider<FragmentModule_ConversationFragment$Connected2_me_3_149_release.ConversationsFragmentSubcomponent.Factory> conversationsFragmentSubcomponentFactoryProvider;

  /**
   * Keyed by CallerPreviewDialog.class from the livestream package. A dialog is looked up by its
   * own class like any fragment, so it needs an entry of its own even when the activity that shows
   * it already has one.
   */
  private Provider<FragmentModule_CallerPreviewDialog$Connected2_me_3_149_release.CallerPreviewDialogSubcomponent.Factory> callerPreviewDialogSubcomponentFactoryProvider;

  /**
   * The module is named for a camera dialog fragment, but the subcomponent and the map key are
   * CameraPreviewFragment, a class from an external camera library. Keying the entry by that
   * library class lets a lookup for its instances find a factory even though the class lies
   * outside this app's packages.
   */
  private Provider<FragmentModule_CameraDialogFragment$Connected2_me_3_149_release.CameraPreviewFragmentSubcomponent.Factory> cameraPreviewFragmentSubcomponentFactoryProvider;

  /**
   * Assembles the class-to-factory table in one fluent chain. Each put pairs a Class literal with
   * a field cast to raw Provider. The cast is needed because Java generics are invariant: a
   * Provider of one specific subcomponent Factory is not a Provider<AndroidInjector.Factory<?>>,
   * and the raw cast drops that check at the cost of an unchecked warning. Every call builds a new
   * map from the fields' current values, and no provider's get method runs here.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>>
      getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
    // The argument 129 is an expected-size hint for the backing map, not a limit. It only affects
    // how the map is sized, never which entries it holds. For example, in a hash table with load
    // factor 0.75, 129 entries fit without a resize only when the capacity is at least 172 (129 /
    // 0.75). Keys are compared as Class objects, so each entry matches one exact class, and nested
    // classes such as C2MMainActivity.PlaceholderFragment need keys of their own.
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(129)
        .put(C2MMainActivity.class, (Provider) c2MMainActivitySubcomponentFactoryProvider)
        .put(SettingsActivity.class, (Provider) settingsActivitySubcomponentFactoryProvider)
        .put(AppLockActivity.class, (Provider) appLockActivitySubcomponentFactoryProvider)
        .put(LoginActivity.class, (Provider) loginActivitySubcomponentFactoryProvider)
        .put(
            ForgotPasswordActivity.class,
            (Provider) forgotPasswordActivitySubcomponentFactoryProvider)
        .put(PickUserNameActivity.class, (Provider) pickUserNameActivitySubcomponentFactoryProvider)
        .put(
            PickEmailPasswordActivity.class,
            (Provider) pickEmailPasswordActivitySubcomponentFactoryProvider)
        .put(
            PickBirthdayGenderActivity.class,
            (Provider) pickBirthdayGenderActivitySubcomponentFactoryProvider)
        .put(VideoCallActivity.class, (Provider) videoCallActivitySubcomponentFactoryProvider)
        .put(
            VideoCallIncomingActivity.class,
            (Provider) videoCallIncomingActivitySubcomponentFactoryProvider)
        .put(
            VideoCallOutgoingActivity.class,
            (Provider) videoCallOutgoingActivitySubcomponentFactoryProvider)
        .put(ChatActivity.class, (Provider) chatActivitySubcomponentFactoryProvider)
        .put(MyStoryActivity.class, (Provider) myStoryActivitySubcomponentFactoryProvider)
        .put(BlockListActivity.class, (Provider) blockListActivitySubcomponentFactoryProvider)
        .put(
            SendFeedBackActivity.class,
            (Provider) sendFeedBackActivitySubcomponentFactoryProvider)
        .put(MyTagsActivity.class, (Provider) myTagsActivitySubcomponentFactoryProvider)
        .put(
            PasscodeOptionsActivity.class,
            (Provider) passcodeOptionsActivitySubcomponentFactoryProvider)
        .put(
            SetPasscodeActivity.class,
            (Provider) setPasscodeActivitySubcomponentFactoryProvider)
        .put(ChangePasswordActivity.class, (Provider) changePasswordActivitySubcomponentFactoryProvider)
        .put(
            ChangeEmailPasswordActivity.class,
            (Provider) changeEmailPasswordActivitySubcomponentFactoryProvider)
        .put(NotificationsActivity.class, (Provider) notificationsActivitySubcomponentFactoryProvider)
        .put(
            DeleteConversationsActivity.class,
            (Provider) deleteConversationsActivitySubcomponentFactoryProvider)
        .put(
            MultiPhotoViewerActivity.class,
            (Provider) multiPhotoViewerActivitySubcomponentFactoryProvider)
        .put(MainActivity.class, (Provider) mainActivitySubcomponentFactoryProvider)
        .put(ProfileActivity.class, (Provider) profileActivitySubcomponentFactoryProvider)
        .put(SoundRecordActivity.class, (Provider) soundRecordActivitySubcomponentFactoryProvider)
        .put(EditProfileActivity.class, (Provider) editProfileActivitySubcomponentFactoryProvider)
        .put(OnboardingActivity.class, (Provider) onboardingActivitySubcomponentFactoryProvider)
        .put(
            OnboardingPostponeRegisterActivity.class,
            (Provider) onboardingPostponeRegisterActivitySubcomponentFactoryProvider)
        .put(GalleryActivity.class, (Provider) galleryActivitySubcomponentFactoryProvider)
        .put(GalleryListActivity.class, (Provider) galleryListActivitySubcomponentFactoryProvider)
        .put(VideoPlayActivity.class, (Provider) videoPlayActivitySubcomponentFactoryProvider)
        .put(
            GalleryVideoPreviewActivity.class,
            (Provider) galleryVideoPreviewActivitySubcomponentFactoryProvider)
        .put(
            GalleryPhotoPreviewActivity.class,
            (Provider) galleryPhotoPreviewActivitySubcomponentFactoryProvider)
        .put(BlockedActivity.class, (Provider) blockedActivitySubcomponentFactoryProvider)
        .put(ShareActivity.class, (Provider) shareActivitySubcomponentFactoryProvider)
        .put(ForceShareActivity.class, (Provider) forceShareActivitySubcomponentFactoryProvider)
        .put(
            ForceShareProfileReadyActivity.class,
            (Provider) forceShareProfileReadyActivitySubcomponentFactoryProvider)
        .put(
            BirthdayGenderActivity.class,
            (Provider) birthdayGenderActivitySubcomponentFactoryProvider)
        .put(AppealActivity.class, (Provider) appealActivitySubcomponentFactoryProvider)
        .put(
            InstagramConnectActivity.class,
            (Provider) instagramConnectActivitySubcomponentFactoryProvider)
        .put(FilterActivity.class, (Provider) filterActivitySubcomponentFactoryProvider)
        .put(
            MediaPickerActivity.class,
            (Provider) mediaPickerActivitySubcomponentFactoryProvider)
        .put(PhotoCropActivity.class, (Provider) photoCropActivitySubcomponentFactoryProvider)
        .put(CameraActivity.class, (Provider) cameraActivitySubcomponentFactoryProvider)
        .put(ImageEditActivity.class, (Provider) imageEditActivitySubcomponentFactoryProvider)
        .put(VideoEditActivity.class, (Provider) videoEditActivitySubcomponentFactoryProvider)
        .put(StoryDisplayActivity.class, (Provider) storyDisplayActivitySubcomponentFactoryProvider)
        .put(ChangeEmailActivity.class, (Provider) changeEmailActivitySubcomponentFactoryProvider)
        .put(VoiceCallActivity.class, (Provider) voiceCallActivitySubcomponentFactoryProvider)
        .put(
            DeactivationSurveyActivity.class,
            (Provider) deactivationSurveyActivitySubcomponentFactoryProvider)
        .put(SearchActivity.class, (Provider) searchActivitySubcomponentFactoryProvider)
        .put(
            DeactivationDetailActivity.class,
            (Provider) deactivationDetailActivitySubcomponentFactoryProvider)
        .put(
            HowToShareLinkActivity.class,
            (Provider) howToShareLinkActivitySubcomponentFactoryProvider)
        .put(VerifyEmailActivity.class, (Provider) verifyEmailActivitySubcomponentFactoryProvider)
        .put(LiveStreamActivity.class, (Provider) liveStreamActivitySubcomponentFactoryProvider)
        .put(FeatureEditActivity.class, (Provider) featureEditActivitySubcomponentFactoryProvider)
        .put(AppealFragment.class, (Provider) appealFragmentSubcomponentFactoryProvider)
        .put(
            BirthdayGenderFragment.class,
            (Provider) birthdayGenderFragmentSubcomponentFactoryProvider)
        .put(
            PickBirthdayGenderFragment.class,
            (Provider) pickBirthdayGenderFragmentSubcomponentFactoryProvider)
        .put(ChatFragment.class, (Provider) chatFragmentSubcomponentFactoryProvider)
        .put(
            DeactivationDetailFragment.class,
            (Provider) deactivationDetailFragmentSubcomponentFactoryProvider)
        .put(
            DeactivationSurveyFragment.class,
            (Provider) deactivationSurveyFragmentSubcomponentFactoryProvider)
        .put(EditProfileFragment.class, (Provider) editProfileFragmentSubcomponentFactoryProvider)
        .put(FilterFragment.class, (Provider) filterFragmentSubcomponentFactoryProvider)
        .put(ForceShareFragment.class, (Provider) forceShareFragmentSubcomponentFactoryProvider)
        .put(
            ForceShareProfileReadyFragment.class,
            (Provider) forceShareProfileReadyFragmentSubcomponentFactoryProvider)
        .put(
            ForgotPasswordFragment.class,
            (Provider) forgotPasswordFragmentSubcomponentFactoryProvider)
        .put(
            GalleryPhotoPreviewFragment.class,
            (Provider) galleryPhotoPreviewFragmentSubcomponentFactoryProvider)
        .put(ImageDisplayFragment.class, (Provider) imageDisplayFragmentSubcomponentFactoryProvider)
        .put(
            InstagramConnectFragment.class,
            (Provider) instagramConnectFragmentSubcomponentFactoryProvider)
        .put(
            InstagramMediaFragment.class,
            (Provider) instagramMediaFragmentSubcomponentFactoryProvider)
        .put(LoginFragment.class, (Provider) loginFragmentSubcomponentFactoryProvider)
        .put(
            C2MMainActivity.PlaceholderFragment.class,
            (Provider) placeholderFragmentSubcomponentFactoryProvider)
        .put(MeFragment.class, (Provider) meFragmentSubcomponentFactoryProvider)
        .put(ShuffleFragment.class, (Provider) shuffleFragmentSubcomponentFactoryProvider)
        .put(PromoteFragment.class, (Provider) promoteFragmentSubcomponentFactoryProvider)
        .put(
            MultiPhotoViewerFragment.class,
            (Provider) multiPhotoViewerFragmentSubcomponentFactoryProvider)
        .put(
            OnboardingPage1Fragment.class,
            (Provider) onboardingPage1FragmentSubcomponentFactoryProvider)
        .put(
            OnboardingPage2Fragment.class,
            (Provider) onboardingPage2FragmentSubcomponentFactoryProvider)
        .put(
            OnboardingPage3Fragment.class,
            (Provider) onboardingPage3FragmentSubcomponentFactoryProvider)
        .put(
            PickEmailPasswordFragment.class,
            (Provider) pickEmailPasswordFragmentSubcomponentFactoryProvider)
        .put(
            PickUserNameFragment.class,
            (Provider) pickUserNameFragmentSubcomponentFactoryProvider)
        .put(PlusFragment.class, (Provider) plusFragmentSubcomponentFactoryProvider)
        .put(ProfileFragment.class, (Provider) profileFragmentSubcomponentFactoryProvider)
        .put(
            SoundRecordFragment.class,
            (Provider) soundRecordFragmentSubcomponentFactoryProvider)
        .put(SettingsFragment.class, (Provider) settingsFragmentSubcomponentFactoryProvider)
        .put(
            NotificationsFragment.class,
            (Provider) notificationsFragmentSubcomponentFactoryProvider)
        .put(
            PasscodeOptionsFragment.class,
            (Provider) passcodeOptionsFragmentSubcomponentFactoryProvider)
        .put(ShareFragment.class, (Provider) shareFragmentSubcomponentFactoryProvider)
        .put(
            StoryDisplayFragment.class,
            (Provider) storyDisplayFragmentSubcomponentFactoryProvider)
        .put(MyTagsFragment.class, (Provider) myTagsFragmentSubcomponentFactoryProvider)
        .put(
            VideoDisplayFragment.class,
            (Provider) videoDisplayFragmentSubcomponentFactoryProvider)
        .put(VideoPlayFragment.class, (Provider) videoPlayFragmentSubcomponentFactoryProvider)
        .put(VoiceCallFragment.class, (Provider) voiceCallFragmentSubcomponentFactoryProvider)
        .put(SearchFragment.class, (Provider) searchFragmentSubcomponentFactoryProvider)
        .put(FollowingFragment.class, (Provider) followingFragmentSubcomponentFactoryProvider)
        .put(MyStoryFragment.class, (Provider) myStoryFragmentSubcomponentFactoryProvider)
        .put(BlockListFragment.class, (Provider) blockListFragmentSubcomponentFactoryProvider)
        .put(
            AcceptAllMediaFragment.class,
            (Provider) acceptAllMediaFragmentSubcomponentFactoryProvider)
        .put(ReportFragment.class, (Provider) reportFragmentSubcomponentFactoryProvider)
        .put(
            OptionsPopupFragment.class,
            (Provider) optionsPopupFragmentSubcomponentFactoryProvider)
        .put(RatePopupFragment.class, (Provider) ratePopupFragmentSubcomponentFactoryProvider)
        .put(
            PermissionPopupFragment.class,
            (Provider) permissionPopupFragmentSubcomponentFactoryProvider)
        .put(
            OverrideCountryPopupFragment.class,
            (Provider) overrideCountryPopupFragmentSubcomponentFactoryProvider)
        .put(
            PlusPopupFragment.class,
            (Provider) plusPopupFragmentSubcomponentFactoryProvider)
        .put(
            SendMessagePopupFragment.class,
            (Provider) sendMessagePopupFragmentSubcomponentFactoryProvider)
        .put(
            InstagramPopupFragment.class,
            (Provider) instagramPopupFragmentSubcomponentFactoryProvider)
        .put(
            MediaPickerFragment.class,
            (Provider) mediaPickerFragmentSubcomponentFactoryProvider)
        .put(PhotoCropFragment.class, (Provider) photoCropFragmentSubcomponentFactoryProvider)
        .put(SetPasscodeFragment.class, (Provider) setPasscodeFragmentSubcomponentFactoryProvider)
        .put(
            DeleteConversationsFragment.class,
            (Provider) deleteConversationsFragmentSubcomponentFactoryProvider)
        .put(
            SendFeedBackFragment.class,
            (Provider) sendFeedBackFragmentSubcomponentFactoryProvider)
        .put(
            ChangeEmailFragment.class,
            (Provider) changeEmailFragmentSubcomponentFactoryProvider)
        .put(
            ChangeEmailPasswordFragment.class,
            (Provider) changeEmailPasswordFragmentSubcomponentFactoryProvider)
        .put(
            ChangePasswordFragment.class,
            (Provider) changePasswordFragmentSubcomponentFactoryProvider)
        .put(
            ShareChooserFragment.class,
            (Provider) shareChooserFragmentSubcomponentFactoryProvider)
        .put(
            VideoCallIncomingFragment.class,
            (Provider) videoCallIncomingFragmentSubcomponentFactoryProvider)
        .put(
            VideoCallOutgoingFragment.class,
            (Provider) videoCallOutgoingFragmentSubcomponentFactoryProvider)
        .put(
            FilterDialogFragment.class,
            (Provider) filterDialogFragmentSubcomponentFactoryProvider)
        .put(
            StoryDiscoverFragment.class,
            (Provider) storyDiscoverFragmentSubcomponentFactoryProvider)
        .put(
            ConversationsFragment.class,
            (Provider) conversationsFragmentSubcomponentFactoryProvider)
        .put(
            VerifyEmailDialogFragment.class,
            (Provider) verifyEmailDialogFragmentSubcomponentFactoryProvider)
        .put(
            VerifyEmailFragment.class,
            (Provider) verifyEmailFragmentSubcomponentFactoryProvider)
        .put(
            VerifyEmailSentDialogFragment.class,
            (Provider) verifyEmailSentDialogFragmentSubcomponentFactoryProvider)
        .put(
            CallerPreviewDialog.class,
            (Provider) callerPreviewDialogSubcomponentFactoryProvider)
        .put(
            CameraPreviewFragment.class,
            (Provider) cameraPreviewFragmentSubcomponentFactoryProvider)
        .put(
            EmojiAndStickerDialogFragment.class,
            (Provider) emojiAndStickerDialogFragmentSubcomponentFactoryProvider)
        .put(
            FeatureEditFragment.class,
            (Provider) featureEditFragmentSubcomponentFactoryProvider)
        .build();
  }
}
