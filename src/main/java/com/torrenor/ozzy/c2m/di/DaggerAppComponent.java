/*
 * Keeps one javax.inject.Provider for each activity and fragment module imported above, each typed
 * to the Factory nested in that module's subcomponent, plus one Provider of the Android
 * Application. DaggerAppComponent implements AppComponent and is final, so no subclass can change
 * how it hands out these factories. A caller gets a factory by calling get() on the matching
 * field, so the factory is produced when it is asked for, not stored as a ready instance. None of
 * the fields is final or has an initializer, so each one stays null until something assigns it,
 * and a get() made before that throws NullPointerException.
 */
package com.torrenor.ozzy.c2m.di;
import android.app.Application;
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
import com.torrenor.ozzy.c2m.di.module.ActivityModule_DeactivationSurveyActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_DeleteConversationsActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_EditProfileActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_FeatureEditActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_FilterActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_ForceShareActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_ForceShareProfileReadyActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_ForgotPasswordActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_GalleryActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_GalleryListActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_GalleryPhotoPreviewActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_GalleryVideoPreviewActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_HowToShareLinkActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_ImageEditActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_InstagramConnectActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_LiveStreamActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_LoginActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_MainActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_MediaPickerActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_MultiPhotoViewerActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_MyStoryActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_MyTagsActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_NotificationsActivity$Connected2_me_3_149_release;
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
import com.torrenor.ozzy.c2m.di.module.FragmentModule_DeactivationSurveyFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_DeleteConversationsFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_EditProfileFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_EmojiDialogFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_FeatureEditFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_FilterDialogFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_FilterFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_FollowingFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ForceShareFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ForceShareProfileReadyFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ForgotPasswordFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_GalleryPhotoPreviewFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ImageDisplayFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_InstagramConnectFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_InstagramMediaFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_InstagramPopupFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_LoginFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_MeFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_MediaPickerFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_MultiPhotoViewerFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_MyStoryFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_MyTagsFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_NotificationsFragment$Connected2_me_3_149_release;

import javax.inject.Provider;

/**
 * The imports are sorted alphabetically, but the fields are grouped by screen: an activity's
 * factory usually sits right before its fragment's factory. To find a screen's pair, read the
 * fields, not the import list. Every field except applicationProvider uses exactly one imported
 * module type.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * The login activity factory is paired with the login fragment factory on the next field. Each
   * get() returns
   * ActivityModule_LoginActivity$Connected2_me_3_149_release.LoginActivitySubcomponent.Factory,
   * exactly as the generic argument states.
   */
  private Provider<ActivityModule_LoginActivity$Connected2_me_3_149_release.LoginActivitySubcomponent.Factory> loginActivitySubcomponentFactoryProvider;

  /**
   * The login fragment's Factory is a different nested type from the login activity's Factory
   * above. Because the generic arguments differ, assigning one provider to the other's field fails
   * to compile, which keeps the pairs from being crossed.
   */
  private Provider<FragmentModule_LoginFragment$Connected2_me_3_149_release.LoginFragmentSubcomponent.Factory> loginFragmentSubcomponentFactoryProvider;

  /**
   * The edit-profile activity factory is paired with the edit-profile fragment factory that
   * follows.
   */
  private Provider<ActivityModule_EditProfileActivity$Connected2_me_3_149_release.EditProfileActivitySubcomponent.Factory> editProfileActivitySubcomponentFactoryProvider;

  private Provider<FragmentModule_EditProfileFragment$Connected2_me_3_149_release.EditProfileFragmentSubcomponent.Factory> editProfileFragmentSubcomponentFactoryProvider;

  /**
   * The birthday-and-gender activity factory is paired with its fragment factory on the next
   * field.
   */
  private Provider<ActivityModule_BirthdayGenderActivity$Connected2_me_3_149_release.BirthdayGenderActivitySubcomponent.Factory> birthdayGenderActivitySubcomponentFactoryProvider;

  private Provider<FragmentModule_BirthdayGenderFragment$Connected2_me_3_149_release.BirthdayGenderFragmentSubcomponent.Factory> birthdayGenderFragmentSubcomponentFactoryProvider;

  /**
   * The notifications activity factory is paired with the notifications fragment factory below.
   */
  private Provider<ActivityModule_NotificationsActivity$Connected2_me_3_149_release.NotificationsActivitySubcomponent.Factory> notificationsActivitySubcomponentFactoryProvider;

  private Provider<FragmentModule_NotificationsFragment$Connected2_me_3_149_release.NotificationsFragmentSubcomponent.Factory> notificationsFragmentSubcomponentFactoryProvider;

  /**
   * AppLock has only an activity factory here, with no AppLock fragment module imported. The field
   * after it belongs to a different screen.
   */
  private Provider<ActivityModule_AppLockActivity$Connected2_me_3_149_release.AppLockActivitySubcomponent.Factory> appLockActivitySubcomponentFactoryProvider;

  /**
   * This is the filter dialog fragment's factory. It is a separate type from the FilterActivity
   * and FilterFragment factories further down, so replacing one of them leaves this one in place.
   */
  private Provider<FragmentModule_FilterDialogFragment$Connected2_me_3_149_release.FilterDialogFragmentSubcomponent.Factory> filterDialogFragmentSubcomponentFactoryProvider;

  /**
   * The appeal activity factory is paired with the appeal fragment factory that follows.
   */
  private Provider<ActivityModule_AppealActivity$Connected2_me_3_149_release.AppealActivitySubcomponent.Factory> appealActivitySubcomponentFactoryProvider;

  private Provider<FragmentModule_AppealFragment$Connected2_me_3_149_release.AppealFragmentSubcomponent.Factory> appealFragmentSubcomponentFactoryProvider;

  /**
   * The force-share activity factory is paired with its fragment factory. The force-share
   * profile-ready screen is a separate pair whose two halves are stored apart, further down.
   */
  private Provider<ActivityModule_ForceShareActivity$Connected2_me_3_149_release.ForceShareActivitySubcomponent.Factory> forceShareActivitySubcomponentFactoryProvider;

  private Provider<FragmentModule_ForceShareFragment$Connected2_me_3_149_release.ForceShareFragmentSubcomponent.Factory> forceShareFragmentSubcomponentFactoryProvider;

  /**
   * Blocked has an activity factory only. The block-list factories that follow belong to a
   * different screen, even though the names are close.
   */
  private Provider<ActivityModule_BlockedActivity$Connected2_me_3_149_release.BlockedActivitySubcomponent.Factory> blockedActivitySubcomponentFactoryProvider;

  /**
   * The block-list activity factory is paired with the block-list fragment factory on the next
   * field.
   */
  private Provider<ActivityModule_BlockListActivity$Connected2_me_3_149_release.BlockListActivitySubcomponent.Factory> blockListActivitySubcomponentFactoryProvider;

  private Provider<FragmentModule_BlockListFragment$Connected2_me_3_149_release.BlockListFragmentSubcomponent.Factory> blockListFragmentSubcomponentFactoryProvider;

  /**
   * The gallery activity has no gallery fragment factory here. The gallery list, photo preview and
   * video preview screens each have their own activity factory further down.
   */
  private Provider<ActivityModule_GalleryActivity$Connected2_me_3_149_release.GalleryActivitySubcomponent.Factory> galleryActivitySubcomponentFactoryProvider;

  /**
   * The media picker activity factory is paired with the media picker fragment factory below.
   */
  private Provider<ActivityModule_MediaPickerActivity$Connected2_me_3_149_release.MediaPickerActivitySubcomponent.Factory> mediaPickerActivitySubcomponentFactoryProvider;

  private Provider<FragmentModule_MediaPickerFragment$Connected2_me_3_149_release.MediaPickerFragmentSubcomponent.Factory> mediaPickerFragmentSubcomponentFactoryProvider;

  /**
   * The deactivation detail activity and fragment factories form one pair. The deactivation survey
   * pair follows as a separate screen.
   */
  private Provider<ActivityModule_DeactivationDetailActivity$Connected2_me_3_149_release.DeactivationDetailActivitySubcomponent.Factory> deactivationDetailActivitySubcomponentFactoryProvider;

  private Provider<FragmentModule_DeactivationDetailFragment$Connected2_me_3_149_release.DeactivationDetailFragmentSubcomponent.Factory> deactivationDetailFragmentSubcomponentFactoryProvider;

  private Provider<ActivityModule_DeactivationSurveyActivity$Connected2_me_3_149_release.DeactivationSurveyActivitySubcomponent.Factory> deactivationSurveyActivitySubcomponentFactoryProvider;

  private Provider<FragmentModule_DeactivationSurveyFragment$Connected2_me_3_149_release.DeactivationSurveyFragmentSubcomponent.Factory> deactivationSurveyFragmentSubcomponentFactoryProvider;

  /**
   * The change-password factories are distinct from the change-email and change-email-password
   * pairs at the end of the class. All three have their own activity and fragment types.
   */
  private Provider<ActivityModule_ChangePasswordActivity$Connected2_me_3_149_release.ChangePasswordActivitySubcomponent.Factory> changePasswordActivitySubcomponentFactoryProvider;

  private Provider<FragmentModule_ChangePasswordFragment$Connected2_me_3_149_release.ChangePasswordFragmentSubcomponent.Factory> changePasswordFragmentSubcomponentFactoryProvider;

  /**
   * The delete-conversations activity factory is paired with its fragment factory. This screen is
   * separate from the conversations fragment whose factory appears near the end.
   */
  private Provider<ActivityModule_DeleteConversationsActivity$Connected2_me_3_149_release.DeleteConversationsActivitySubcomponent.Factory> deleteConversationsActivitySubcomponentFactoryProvider;

  private Provider<FragmentModule_DeleteConversationsFragment$Connected2_me_3_149_release.DeleteConversationsFragmentSubcomponent.Factory> deleteConversationsFragmentSubcomponentFactoryProvider;

  /**
   * MainActivity's factory is followed by the MeFragment factory, not by a MainActivity fragment.
   * It is also a different type from the C2mMainActivity factory further down.
   */
  private Provider<ActivityModule_MainActivity$Connected2_me_3_149_release.MainActivitySubcomponent.Factory> mainActivitySubcomponentFactoryProvider;

  private Provider<FragmentModule_MeFragment$Connected2_me_3_149_release.MeFragmentSubcomponent.Factory> meFragmentSubcomponentFactoryProvider;

  /**
   * The FilterActivity and FilterFragment factories form a pair. The filter dialog fragment's
   * factory is the separate field declared earlier.
   */
  private Provider<ActivityModule_FilterActivity$Connected2_me_3_149_release.FilterActivitySubcomponent.Factory> filterActivitySubcomponentFactoryProvider;

  private Provider<FragmentModule_FilterFragment$Connected2_me_3_149_release.FilterFragmentSubcomponent.Factory> filterFragmentSubcomponentFactoryProvider;

  /**
   * Following has only a fragment factory here, with no activity module imported for it.
   */
  private Provider<FragmentModule_FollowingFragment$Connected2_me_3_149_release.FollowingFragmentSubcomponent.Factory> followingFragmentSubcomponentFactoryProvider;

  /**
   * The my-story activity factory is paired with the my-story fragment factory on the next field.
   */
  private Provider<ActivityModule_MyStoryActivity$Connected2_me_3_149_release.MyStoryActivitySubcomponent.Factory> myStoryActivitySubcomponentFactoryProvider;

  private Provider<FragmentModule_MyStoryFragment$Connected2_me_3_149_release.MyStoryFragmentSubcomponent.Factory> myStoryFragmentSubcomponentFactoryProvider;

  /**
   * The my-tags activity factory is paired with the my-tags fragment factory that follows.
   */
  private Provider<ActivityModule_MyTagsActivity$Connected2_me_3_149_release.MyTagsActivitySubcomponent.Factory> myTagsActivitySubcomponentFactoryProvider;

  private Provider<FragmentModule_MyTagsFragment$Connected2_me_3_149_release.MyTagsFragmentSubcomponent.Factory> myTagsFragmentSubcomponentFactoryProvider;

  /**
   * The forgot-password activity factory is paired with the forgot-password fragment factory
   * below.
   */
  private Provider<ActivityModule_ForgotPasswordActivity$Connected2_me_3_149_release.ForgotPasswordActivitySubcomponent.Factory> forgotPasswordActivitySubcomponentFactoryProvider;

  private Provider<FragmentModule_ForgotPasswordFragment$Connected2_me_3_149_release.ForgotPasswordFragmentSubcomponent.Factory> forgotPasswordFragmentSubcomponentFactoryProvider;

  /**
   * The module is ActivityModule_C2mMainActivity, but its nested subcomponent and this field are
   * spelled C2MMainActivity with a capital M. Search for both spellings when tracing this screen.
   */
  private Provider<ActivityModule_C2mMainActivity$Connected2_me_3_149_release.C2MMainActivitySubcomponent.Factory> c2MMainActivitySubcomponentFactoryProvider;

  /**
   * The feature-edit activity factory is paired with the feature-edit fragment factory on the next
   * field.
   */
  private Provider<ActivityModule_FeatureEditActivity$Connected2_me_3_149_release.FeatureEditActivitySubcomponent.Factory> featureEditActivitySubcomponentFactoryProvider;

  private Provider<FragmentModule_FeatureEditFragment$Connected2_me_3_149_release.FeatureEditFragmentSubcomponent.Factory> featureEditFragmentSubcomponentFactoryProvider;

  /**
   * Only the live-stream activity has a factory here. The fields after it belong to the
   * photo-viewer and gallery screens.
   */
  private Provider<ActivityModule_LiveStreamActivity$Connected2_me_3_149_release.LiveStreamActivitySubcomponent.Factory> liveStreamActivitySubcomponentFactoryProvider;

  /**
   * The multi-photo viewer's fragment factory is stored here, apart from its activity factory
   * further down. Both fields must be kept in step when that screen changes.
   */
  private Provider<FragmentModule_MultiPhotoViewerFragment$Connected2_me_3_149_release.MultiPhotoViewerFragmentSubcomponent.Factory> multiPhotoViewerFragmentSubcomponentFactoryProvider;

  /**
   * Image display has a fragment factory only, with no matching activity module imported.
   */
  private Provider<FragmentModule_ImageDisplayFragment$Connected2_me_3_149_release.ImageDisplayFragmentSubcomponent.Factory> imageDisplayFragmentSubcomponentFactoryProvider;

  /**
   * The gallery photo preview fragment factory sits here, while its activity factory follows two
   * fields later, after the gallery list activity.
   */
  private Provider<FragmentModule_GalleryPhotoPreviewFragment$Connected2_me_3_149_release.GalleryPhotoPreviewFragmentSubcomponent.Factory> galleryPhotoPreviewFragmentSubcomponentFactoryProvider;

  private Provider<ActivityModule_GalleryListActivity$Connected2_me_3_149_release.GalleryListActivitySubcomponent.Factory> galleryListActivitySubcomponentFactoryProvider;

  private Provider<ActivityModule_GalleryPhotoPreviewActivity$Connected2_me_3_149_release.GalleryPhotoPreviewActivitySubcomponent.Factory> galleryPhotoPreviewActivitySubcomponentFactoryProvider;

  /**
   * The gallery video preview has an activity factory only. No video preview fragment module is
   * imported, unlike the photo preview.
   */
  private Provider<ActivityModule_GalleryVideoPreviewActivity$Connected2_me_3_149_release.GalleryVideoPreviewActivitySubcomponent.Factory> galleryVideoPreviewActivitySubcomponentFactoryProvider;

  /**
   * Accept-all-media has a fragment factory only, with no activity counterpart among the imports.
   */
  private Provider<FragmentModule_AcceptAllMediaFragment$Connected2_me_3_149_release.AcceptAllMediaFragmentSubcomponent.Factory> acceptAllMediaFragmentSubcomponentFactoryProvider;

  /**
   * The force-share profile-ready activity factory is stored here, and its fragment factory
   * appears further down, after the how-to-share-link activity.
   */
  private Provider<ActivityModule_ForceShareProfileReadyActivity$Connected2_me_3_149_release.ForceShareProfileReadyActivitySubcomponent.Factory> forceShareProfileReadyActivitySubcomponentFactoryProvider;

  /**
   * The Instagram connect activity factory is stored here, and its fragment factory follows later,
   * just after the profile-ready fragment.
   */
  private Provider<ActivityModule_InstagramConnectActivity$Connected2_me_3_149_release.InstagramConnectActivitySubcomponent.Factory> instagramConnectActivitySubcomponentFactoryProvider;

  private Provider<ActivityModule_MultiPhotoViewerActivity$Connected2_me_3_149_release.MultiPhotoViewerActivitySubcomponent.Factory> multiPhotoViewerActivitySubcomponentFactoryProvider;

  /**
   * The caller preview dialog has only a fragment-module factory, with no activity module imported
   * for it.
   */
  private Provider<FragmentModule_CallerPreviewDialog$Connected2_me_3_149_release.CallerPreviewDialogSubcomponent.Factory> callerPreviewDialogSubcomponentFactoryProvider;

  /**
   * The module is FragmentModule_CameraDialogFragment, but its subcomponent, and therefore this
   * field, is named CameraPreviewFragment. A search for the module name alone will not reach this
   * field.
   */
  private Provider<FragmentModule_CameraDialogFragment$Connected2_me_3_149_release.CameraPreviewFragmentSubcomponent.Factory> cameraPreviewFragmentSubcomponentFactoryProvider;

  /**
   * The camera activity factory is separate from the camera preview fragment factory declared just
   * above.
   */
  private Provider<ActivityModule_CameraActivity$Connected2_me_3_149_release.CameraActivitySubcomponent.Factory> cameraActivitySubcomponentFactoryProvider;

  private Provider<ActivityModule_HowToShareLinkActivity$Connected2_me_3_149_release.HowToShareLinkActivitySubcomponent.Factory> howToShareLinkActivitySubcomponentFactoryProvider;

  private Provider<FragmentModule_ForceShareProfileReadyFragment$Connected2_me_3_149_release.ForceShareProfileReadyFragmentSubcomponent.Factory> forceShareProfileReadyFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_InstagramConnectFragment$Connected2_me_3_149_release.InstagramConnectFragmentSubcomponent.Factory> instagramConnectFragmentSubcomponentFactoryProvider;

  /**
   * The chat activity factory is paired with the chat fragment factory on the next field.
   */
  private Provider<ActivityModule_ChatActivity$Connected2_me_3_149_release.ChatActivitySubcomponent.Factory> chatActivitySubcomponentFactoryProvider;

  private Provider<FragmentModule_ChatFragment$Connected2_me_3_149_release.ChatFragmentSubcomponent.Factory> chatFragmentSubcomponentFactoryProvider;

  /**
   * The module is FragmentModule_ConversationFragment, singular, while its subcomponent and this
   * field use ConversationsFragment, plural.
   */
  private Provider<FragmentModule_ConversationFragment$Connected2_me_3_149_release.ConversationsFragmentSubcomponent.Factory> conversationsFragmentSubcomponentFactoryProvider;

  /**
   * The module is FragmentModule_EmojiDialogFragment, but the subcomponent, and so this field, is
   * named EmojiAndStickerDialogFragment.
   */
  private Provider<FragmentModule_EmojiDialogFragment$Connected2_me_3_149_release.EmojiAndStickerDialogFragmentSubcomponent.Factory> emojiAndStickerDialogFragmentSubcomponentFactoryProvider;

  /**
   * Image editing has an activity factory only, with no image-edit fragment module imported.
   */
  private Provider<ActivityModule_ImageEditActivity$Connected2_me_3_149_release.ImageEditActivitySubcomponent.Factory> imageEditActivitySubcomponentFactoryProvider;

  /**
   * The Instagram media and Instagram popup screens have fragment factories only. They are
   * separate from the Instagram connect activity and fragment factories.
   */
  private Provider<FragmentModule_InstagramMediaFragment$Connected2_me_3_149_release.InstagramMediaFragmentSubcomponent.Factory> instagramMediaFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_InstagramPopupFragment$Connected2_me_3_149_release.InstagramPopupFragmentSubcomponent.Factory> instagramPopupFragmentSubcomponentFactoryProvider;

  /**
   * The change-email-password activity factory is paired with its fragment factory. It is a
   * different screen from the change-email pair that follows.
   */
  private Provider<ActivityModule_ChangeEmailPasswordActivity$Connected2_me_3_149_release.ChangeEmailPasswordActivitySubcomponent.Factory> changeEmailPasswordActivitySubcomponentFactoryProvider;

  private Provider<FragmentModule_ChangeEmailPasswordFragment$Connected2_me_3_149_release.ChangeEmailPasswordFragmentSubcomponent.Factory> changeEmailPasswordFragmentSubcomponentFactoryProvider;

  /**
   * The change-email activity factory is paired with the change-email fragment factory on the next
   * field.
   */
  private Provider<ActivityModule_ChangeEmailActivity$Connected2_me_3_149_release.ChangeEmailActivitySubcomponent.Factory> changeEmailActivitySubcomponentFactoryProvider;

  private Provider<FragmentModule_ChangeEmailFragment$Connected2_me_3_149_release.ChangeEmailFragmentSubcomponent.Factory> changeEmailFragmentSubcomponentFactoryProvider;

  /**
   * This is the only provider that is not tied to a screen module, and the sole use of the
   * android.app.Application import. Its get() returns an Application; whether each call returns
   * the same object depends on the Provider that is assigned here.
   */
  private Provider<Application> applicationProvider;

}
