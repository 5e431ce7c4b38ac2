/*
 * Registers every listed activity class, including two from the media picker library, with
 * Dagger's Android injection. For each abstract method, Dagger generates a subcomponent and
 * injector factory for the method's return type. It binds that factory into the map held by
 * AndroidSupportInjectionModule, keyed by that class. These subcomponents are children of
 * AppComponent, so an activity can receive its singletons such as Context and AppUser. No method
 * attaches extra modules, so an activity sees only parent bindings and types Dagger can build
 * through @Inject constructors.
 */
package com.torrenor.ozzy.c2m.di.module

import com.torrenor.ozzy.c2m.di.scope.ActivityScope
import com.torrenor.ozzy.c2m.screen.appeal.AppealActivity
import com.torrenor.ozzy.c2m.screen.applock.AppLockActivity
import com.torrenor.ozzy.c2m.screen.birthdaygender.BirthdayGenderActivity
import com.torrenor.ozzy.c2m.screen.birthdaygender.PickBirthdayGenderActivity
import com.torrenor.ozzy.c2m.screen.camera.CameraActivity
import com.torrenor.ozzy.c2m.screen.chat.ChatActivity
import com.torrenor.ozzy.c2m.screen.deactivation.DeactivationDetailActivity
import com.torrenor.ozzy.c2m.screen.deactivation.DeactivationSurveyActivity
import com.torrenor.ozzy.c2m.screen.editprofile.EditProfileActivity
import com.torrenor.ozzy.c2m.screen.filter.FilterActivity
import com.torrenor.ozzy.c2m.screen.forceshare.ForceShareActivity
import com.torrenor.ozzy.c2m.screen.forceshare.ForceShareProfileReadyActivity
import com.torrenor.ozzy.c2m.screen.forgotpassword.ForgotPasswordActivity
import com.torrenor.ozzy.c2m.screen.gallery.GalleryActivity
import com.torrenor.ozzy.c2m.screen.gallery.GalleryListActivity
import com.torrenor.ozzy.c2m.screen.gallery.GalleryPhotoPreviewActivity
import com.torrenor.ozzy.c2m.screen.gallery.GalleryVideoPreviewActivity
import com.torrenor.ozzy.c2m.screen.instagram.InstagramConnectActivity
import com.torrenor.ozzy.c2m.screen.livestream.LiveStreamActivity
import com.torrenor.ozzy.c2m.screen.login.LoginActivity
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity
import com.torrenor.ozzy.c2m.screen.main.MainActivity
import com.torrenor.ozzy.c2m.screen.multiphoto.MultiPhotoViewerActivity
import com.torrenor.ozzy.c2m.screen.mystory.MyStoryActivity
import com.torrenor.ozzy.c2m.screen.onboarding.OnboardingActivity
import com.torrenor.ozzy.c2m.screen.onboarding.OnboardingPostponeRegisterActivity
import com.torrenor.ozzy.c2m.screen.pickemailpassword.PickEmailPasswordActivity
import com.torrenor.ozzy.c2m.screen.pickusername.PickUserNameActivity
import com.torrenor.ozzy.c2m.screen.profile.ProfileActivity
import com.torrenor.ozzy.c2m.screen.profile.SoundRecordActivity
import com.torrenor.ozzy.c2m.screen.search.SearchActivity
import com.torrenor.ozzy.c2m.screen.settings.SettingsActivity
import com.torrenor.ozzy.c2m.screen.settings.block.BlockListActivity
import com.torrenor.ozzy.c2m.screen.settings.block.BlockedActivity
import com.torrenor.ozzy.c2m.screen.settings.changeemail.ChangeEmailActivity
import com.torrenor.ozzy.c2m.screen.settings.changeemailpassword.ChangeEmailPasswordActivity
import com.torrenor.ozzy.c2m.screen.settings.changepassword.ChangePasswordActivity
import com.torrenor.ozzy.c2m.screen.settings.deleteconversation.DeleteConversationsActivity
import com.torrenor.ozzy.c2m.screen.settings.featureedit.FeatureEditActivity
import com.torrenor.ozzy.c2m.screen.settings.notifications.NotificationsActivity
import com.torrenor.ozzy.c2m.screen.settings.passcodeoptions.PasscodeOptionsActivity
import com.torrenor.ozzy.c2m.screen.settings.sendfeedback.SendFeedBackActivity
import com.torrenor.ozzy.c2m.screen.settings.setpasscode.SetPasscodeActivity
import com.torrenor.ozzy.c2m.screen.settings.verify.VerifyEmailActivity
import com.torrenor.ozzy.c2m.screen.share.HowToShareLinkActivity
import com.torrenor.ozzy.c2m.screen.share.ShareActivity
import com.torrenor.ozzy.c2m.screen.story.StoryDisplayActivity
import com.torrenor.ozzy.c2m.screen.story.edit.ImageEditActivity
import com.torrenor.ozzy.c2m.screen.story.edit.VideoEditActivity
import com.torrenor.ozzy.c2m.screen.tags.MyTagsActivity
import com.torrenor.ozzy.c2m.screen.video.VideoPlayActivity
import com.torrenor.ozzy.c2m.screen.videocall.VideoCallActivity
import com.torrenor.ozzy.c2m.screen.videocall.VideoCallIncomingActivity
import com.torrenor.ozzy.c2m.screen.videocall.VideoCallOutgoingActivity
import com.torrenor.ozzy.c2m.screen.voice_call.VoiceCallActivity

import dagger.Module
import dagger.android.ContributesAndroidInjector

import vn.soltarix.mediapicker.activities.MediaPickerActivity
import vn.soltarix.mediapicker.activities.PhotoCropActivity

/**
 * Abstract and never instantiated, because Dagger only reads these method signatures at compile
 * time and never calls them.
 */
@Module
internal abstract class ActivityModule {

    /**
     * The method name plays no part in the binding. The return type is the map key, so two methods
     * returning the same class would clash as duplicate keys at compile time.
     */
    @ContributesAndroidInjector
    @ActivityScope
    internal abstract fun loginActivity(): LoginActivity

    @ContributesAndroidInjector
    @ActivityScope
    internal abstract fun mainActivity(): MainActivity

    /**
     * A new subcomponent is built on every injection, so two ChatActivity instances alive at once
     * get separate scoped objects.
     */
    @ContributesAndroidInjector
    @ActivityScope
    internal abstract fun chatActivity(): ChatActivity

    @ContributesAndroidInjector
    @ActivityScope
    internal abstract fun storyDisplayActivity(): StoryDisplayActivity

    /**
     * BirthdayGenderActivity and PickBirthdayGenderActivity share a package but are separate keys,
     * each with its own injector.
     */
    @ContributesAndroidInjector
    @ActivityScope
    internal abstract fun birthdayGenderActivity(): BirthdayGenderActivity

    @ContributesAndroidInjector
    @ActivityScope
    internal abstract fun pickBirthdayGenderActivity(): PickBirthdayGenderActivity

    /**
     * These methods take no parameters. The activity instance is passed in when its injector is
     * created, and it can then be injected inside that subcomponent.
     */
    @ContributesAndroidInjector
    @ActivityScope
    internal abstract fun pickEmailPasswordActivity(): PickEmailPasswordActivity

    /**
     * The annotation order is swapped from here on, which has no effect on what Dagger generates.
     */
    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun pickUserNameActivity(): PickUserNameActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun cameraActivity(): CameraActivity

    /**
     * C2MMainActivity and MainActivity are distinct classes, so neither injector can stand in for
     * the other.
     */
    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun c2mMainActivity(): C2MMainActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun appLockActivity(): AppLockActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun multiPhotoViewerActivity(): MultiPhotoViewerActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun editProfileActivity(): EditProfileActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun voiceCallActivity(): VoiceCallActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun videoCallActivity(): VideoCallActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun shareActivity(): ShareActivity

    /**
     * The incoming and outgoing video call screens each need their own entry, because keys match
     * the exact class and not a shared supertype.
     */
    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun videoCallIncomingActivity(): VideoCallIncomingActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun profileActivity(): ProfileActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun instagramConnectActivity(): InstagramConnectActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun myStoryActivity(): MyStoryActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun onboardingActivity(): OnboardingActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun forceShareActivity(): ForceShareActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun videoPlayActivity(): VideoPlayActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun imageEditActivity(): ImageEditActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun videoEditActivity(): VideoEditActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun galleryActivity(): GalleryActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun searchActivity(): SearchActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun soundRecordActivity(): SoundRecordActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun galleryListActivity(): GalleryListActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun videoCallOutgoingActivity(): VideoCallOutgoingActivity

    /**
     * BlockedActivity and BlockListActivity are unrelated keys, and their scoped objects are never
     * shared.
     */
    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun blockedActivity(): BlockedActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun appealActivity(): AppealActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun changeEmailPasswordActivity(): ChangeEmailPasswordActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun changeEmailActivity(): ChangeEmailActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun changePasswordActivity(): ChangePasswordActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun verifyEmailActivity(): VerifyEmailActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun featureEditActivity(): FeatureEditActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun blockListActivity(): BlockListActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun deleteConversationsActivity(): DeleteConversationsActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun setPasscodeActivity(): SetPasscodeActivity

    /**
     * MediaPickerActivity comes from an outside library, but registration needs only its class. It
     * joins the same map as the app's own screens.
     */
    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun mediaPickerActivity(): MediaPickerActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun liveStreamActivity(): LiveStreamActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun filterActivity(): FilterActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun howToShareLinkActivity(): HowToShareLinkActivity

    /**
     * Like MediaPickerActivity, PhotoCropActivity is bound by its class alone, and nothing here
     * changes the library type.
     */
    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun photoCropActivity(): PhotoCropActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun galleryPhotoPreviewActivity(): GalleryPhotoPreviewActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun forgotPasswordActivity(): ForgotPasswordActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun galleryVideoPreviewActivity(): GalleryVideoPreviewActivity

    /**
     * ForceShareProfileReadyActivity gets its own injector, separate from ForceShareActivity, so
     * scoped objects do not carry across from one to the other.
     */
    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun forceShareProfileReadyActivity(): ForceShareProfileReadyActivity

    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun onboardingPostponeRegisterActivity(): OnboardingPostponeRegisterActivity

    @Suppress("unused")
    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun myTagsActivity(): MyTagsActivity

    @Suppress("unused")
    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun passcodeOptionsActivity(): PasscodeOptionsActivity

    @Suppress("unused")
    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun notificationsActivity(): NotificationsActivity

    @Suppress("unused")
    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun settingsActivity(): SettingsActivity

    @Suppress("unused")
    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun sendFeedBackActivity(): SendFeedBackActivity

    @Suppress("unused")
    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun deactivationSurveyActivity(): DeactivationSurveyActivity

    /**
     * If an entry is removed, an activity that still requests injection fails at runtime, because
     * no factory is bound for its class. A new screen needs another abstract method with both
     * annotations.
     */
    @Suppress("unused")
    @ActivityScope
    @ContributesAndroidInjector
    internal abstract fun deactivationDetailActivity(): DeactivationDetailActivity
}
