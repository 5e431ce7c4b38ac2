/*
 * Registers a Dagger Android injector subcomponent for each listed fragment or dialog type, so
 * that type can receive its @Inject members from the object graph. Each abstract method's return
 * type becomes a key in the injector map that Dagger Android builds. When a fragment is injected,
 * the fragment's exact runtime class is looked up in that map and the matching subcomponent fills
 * its members. Three entries add modules that exist only inside their own subcomponent, and three
 * register types from outside libraries. None of the methods is ever called; Dagger reads their
 * signatures at build time.
 */
package com.torrenor.ozzy.c2m.di.module

import com.torrenor.ozzy.c2m.di.scope.FragmentScope
import com.torrenor.ozzy.c2m.screen.OptionsPopupFragment
import com.torrenor.ozzy.c2m.screen.OverrideCountryPopupFragment
import com.torrenor.ozzy.c2m.screen.PermissionPopupFragment
import com.torrenor.ozzy.c2m.screen.RatePopupFragment
import com.torrenor.ozzy.c2m.screen.ReportFragment
import com.torrenor.ozzy.c2m.screen.appeal.AppealFragment
import com.torrenor.ozzy.c2m.screen.birthdaygender.BirthdayGenderFragment
import com.torrenor.ozzy.c2m.screen.birthdaygender.PickBirthdayGenderFragment
import com.torrenor.ozzy.c2m.screen.chat.AcceptAllMediaFragment
import com.torrenor.ozzy.c2m.screen.chat.ChatFragment
import com.torrenor.ozzy.c2m.screen.deactivation.DeactivationDetailFragment
import com.torrenor.ozzy.c2m.screen.deactivation.DeactivationSurveyFragment
import com.torrenor.ozzy.c2m.screen.editprofile.EditProfileFragment
import com.torrenor.ozzy.c2m.screen.filter.FilterDialogFragment
import com.torrenor.ozzy.c2m.screen.filter.FilterFragment
import com.torrenor.ozzy.c2m.screen.forceshare.ForceShareFragment
import com.torrenor.ozzy.c2m.screen.forceshare.ForceShareProfileReadyFragment
import com.torrenor.ozzy.c2m.screen.forgotpassword.ForgotPasswordFragment
import com.torrenor.ozzy.c2m.screen.gallery.GalleryPhotoPreviewFragment
import com.torrenor.ozzy.c2m.screen.imagedisplay.ImageDisplayFragment
import com.torrenor.ozzy.c2m.screen.instagram.InstagramConnectFragment
import com.torrenor.ozzy.c2m.screen.instagram.InstagramMediaFragment
import com.torrenor.ozzy.c2m.screen.instagram.InstagramPopupFragment
import com.torrenor.ozzy.c2m.screen.livestream.CallerPreviewDialog
import com.torrenor.ozzy.c2m.screen.login.LoginFragment
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity
import com.torrenor.ozzy.c2m.screen.main.FollowingFragment
import com.torrenor.ozzy.c2m.screen.main.MeFragment
import com.torrenor.ozzy.c2m.screen.main.PromoteFragment
import com.torrenor.ozzy.c2m.screen.main.conversations.ConversationModule
import com.torrenor.ozzy.c2m.screen.main.conversations.ConversationsFragment
import com.torrenor.ozzy.c2m.screen.main.shuffle.ShuffleFragment
import com.torrenor.ozzy.c2m.screen.main.storydiscover.StoryDiscoverFragment
import com.torrenor.ozzy.c2m.screen.main.storydiscover.StoryDiscoverModule
import com.torrenor.ozzy.c2m.screen.main.verify.VerifyEmailDialogFragment
import com.torrenor.ozzy.c2m.screen.multiphoto.MultiPhotoViewerFragment
import com.torrenor.ozzy.c2m.screen.mystory.MyStoryFragment
import com.torrenor.ozzy.c2m.screen.onboarding.OnboardingPage1Fragment
import com.torrenor.ozzy.c2m.screen.onboarding.OnboardingPage2Fragment
import com.torrenor.ozzy.c2m.screen.onboarding.OnboardingPage3Fragment
import com.torrenor.ozzy.c2m.screen.pickemailpassword.PickEmailPasswordFragment
import com.torrenor.ozzy.c2m.screen.pickusername.PickUserNameFragment
import com.torrenor.ozzy.c2m.screen.plus.PlusFragment
import com.torrenor.ozzy.c2m.screen.plus.PlusPopupFragment
import com.torrenor.ozzy.c2m.screen.profile.ProfileFragment
import com.torrenor.ozzy.c2m.screen.profile.SoundRecordFragment
import com.torrenor.ozzy.c2m.screen.search.SearchFragment
import com.torrenor.ozzy.c2m.screen.settings.SettingsFragment
import com.torrenor.ozzy.c2m.screen.settings.block.BlockListFragment
import com.torrenor.ozzy.c2m.screen.settings.changeemail.ChangeEmailFragment
import com.torrenor.ozzy.c2m.screen.settings.changeemailpassword.ChangeEmailPasswordFragment
import com.torrenor.ozzy.c2m.screen.settings.changepassword.ChangePasswordFragment
import com.torrenor.ozzy.c2m.screen.settings.deleteconversation.DeleteConversationsFragment
import com.torrenor.ozzy.c2m.screen.settings.featureedit.FeatureEditFragment
import com.torrenor.ozzy.c2m.screen.settings.notifications.NotificationsFragment
import com.torrenor.ozzy.c2m.screen.settings.passcodeoptions.PasscodeOptionsFragment
import com.torrenor.ozzy.c2m.screen.settings.sendfeedback.SendFeedBackFragment
import com.torrenor.ozzy.c2m.screen.settings.setpasscode.SetPasscodeFragment
import com.torrenor.ozzy.c2m.screen.settings.verify.VerifyEmailFragment
import com.torrenor.ozzy.c2m.screen.settings.verify.VerifyEmailModule
import com.torrenor.ozzy.c2m.screen.settings.verify.VerifyEmailSentDialogFragment
import com.torrenor.ozzy.c2m.screen.share.ShareChooserFragment
import com.torrenor.ozzy.c2m.screen.share.ShareFragment
import com.torrenor.ozzy.c2m.screen.story.SendMessagePopupFragment
import com.torrenor.ozzy.c2m.screen.story.StoryDisplayFragment
import com.torrenor.ozzy.c2m.screen.story.emojigif.EmojiAndStickerDialogFragment
import com.torrenor.ozzy.c2m.screen.tags.MyTagsFragment
import com.torrenor.ozzy.c2m.screen.video.VideoDisplayFragment
import com.torrenor.ozzy.c2m.screen.video.VideoPlayFragment
import com.torrenor.ozzy.c2m.screen.videocall.VideoCallIncomingFragment
import com.torrenor.ozzy.c2m.screen.videocall.VideoCallOutgoingFragment
import com.torrenor.ozzy.c2m.screen.voice_call.VoiceCallFragment
import com.github.florent37.camerafragment.CameraPreviewFragment

import dagger.Module
import dagger.android.ContributesAndroidInjector

import vn.soltarix.mediapicker.activities.MediaPickerFragment
import vn.soltarix.mediapicker.activities.PhotoCropFragment

/**
 * The class is abstract and holds only annotated abstract methods, so it is never instantiated.
 * Dagger uses it only once a component lists it among its modules, and the suppression hides
 * warnings that the methods have no callers.
 */
@Module
@Suppress("unused")
abstract class FragmentModule {

    /**
     * FragmentScope is placed on the subcomponent Dagger creates for this type. A FragmentScope
     * binding is therefore shared only inside one injection of one fragment instance, and a newly
     * injected fragment gets a fresh subcomponent with fresh scoped objects.
     */
    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun loginFragment(): LoginFragment

    /**
     * The three onboarding pages are separate classes, so each needs its own entry. A shared
     * parent class would not be matched, because the lookup uses the exact runtime class of the
     * fragment being injected.
     */
    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun onboardingPage1Fragment(): OnboardingPage1Fragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun onboardingPage2Fragment(): OnboardingPage2Fragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun onboardingPage3Fragment(): OnboardingPage3Fragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun pickUserNameFragment(): PickUserNameFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun forgotPasswordFragment(): ForgotPasswordFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun pickBirthdayGenderFragment(): PickBirthdayGenderFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun pickEmailPasswordFragment(): PickEmailPasswordFragment

    /**
     * Each subcomponent is a child of whichever component installs this module. The fragment can
     * therefore receive any binding that parent exposes, as well as bindings from modules listed
     * on its own entry.
     */
    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun appealFragment(): AppealFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun deactivationSurveyFragment(): DeactivationSurveyFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun deactivationDetailFragment(): DeactivationDetailFragment


    /**
     * Each call screen type gets its own subcomponent, so nothing scoped with FragmentScope is
     * shared between the outgoing, incoming and voice call fragments.
     */
    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun videoCallOutgoingFragment(): VideoCallOutgoingFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun videoCallIncomingFragment(): VideoCallIncomingFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun voiceCallFragment(): VoiceCallFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun storyDisplayFragment(): StoryDisplayFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun myStoryFragment(): MyStoryFragment

    /**
     * The method name differs from the type EmojiAndStickerDialogFragment. Only the return type
     * matters for the lookup, so renaming the method changes which subcomponent name Dagger uses
     * but not which fragment is injected.
     */
    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun emojiDialogFragment(): EmojiAndStickerDialogFragment

    /**
     * Dialog fragments are registered exactly like other fragments, because the injector map is
     * keyed by class and does not depend on how the fragment is shown.
     */
    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun filterDialogFragment(): FilterDialogFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun filterFragment(): FilterFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun imageDisplayFragment(): ImageDisplayFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun videoDisplayFragment(): VideoDisplayFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun optionsPopupFragment(): OptionsPopupFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun shareFragment(): ShareFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun shareChooserFragment(): ShareChooserFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun overrideCountryPopupFragment(): OverrideCountryPopupFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun instagramPopupFragment(): InstagramPopupFragment


    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun videoPlayFragment(): VideoPlayFragment

    /**
     * Every subcomponent here carries the same FragmentScope annotation, so the parent component
     * must not itself use FragmentScope. Dagger rejects a subcomponent that shares a scope with
     * one of its ancestors.
     */
    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun settingsFragment(): SettingsFragment

    /**
     * The nested type is keyed by its own class, C2MMainActivity.PlaceholderFragment. The
     * enclosing activity gets no injector from this entry.
     */
    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun placeholderFragment(): C2MMainActivity.PlaceholderFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun plusFragment(): PlusFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun plusPopupFragment(): PlusPopupFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun instagramConnectFragment(): InstagramConnectFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun instagramMediaFragment(): InstagramMediaFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun ratePopupFragment(): RatePopupFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun changeEmailPasswordFragment(): ChangeEmailPasswordFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun permissionPopupFragment(): PermissionPopupFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun profileFragment(): ProfileFragment

    /**
     * Each fragment type may appear only once. Adding a second method that returns ChatFragment,
     * for example, would give the injector map a duplicate key, and Dagger would fail the build.
     */
    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun chatFragment(): ChatFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun sendMessagePopupFragment(): SendMessagePopupFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun meFragment(): MeFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun galleryPhotoPreviewFragment(): GalleryPhotoPreviewFragment


    /**
     * The settings screens each have their own entry. They receive nothing scoped from the
     * settingsFragment subcomponent, because sibling subcomponents share no scoped instances.
     */
    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun deleteConversationsFragment(): DeleteConversationsFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun reportFragment(): ReportFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun featureEditFragment(): FeatureEditFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun notificationsFragment(): NotificationsFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun passcodeOptionsFragment(): PasscodeOptionsFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun editProfileFragment() : EditProfileFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun changeEmailFragment() : ChangeEmailFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun blockListFragment() : BlockListFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun changePasswordFragment() : ChangePasswordFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun searchFragment() : SearchFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun setPasscodeFragment() : SetPasscodeFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun soundRecordFragment() : SoundRecordFragment

    /**
     * Any fragment type left out of this module has no factory in the map. Asking Dagger Android
     * to inject such a type fails at runtime with an IllegalArgumentException.
     */
    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun callerPreviewDialog() : CallerPreviewDialog

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun multiPhotoViewerFragment() : MultiPhotoViewerFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun followingFragment() : FollowingFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun promoteFragment() : PromoteFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun shuffleFragment() : ShuffleFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun myTagsFragment() : MyTagsFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun sendFeedBackFragment() : SendFeedBackFragment


    /**
     * VerifyEmailModule is installed only in this fragment's subcomponent. Its bindings may use
     * FragmentScope, and they can be injected into VerifyEmailFragment but into no other type
     * registered here.
     */
    @FragmentScope
    @ContributesAndroidInjector(modules = [(VerifyEmailModule::class)])
    internal abstract fun verifyEmailFragment() : VerifyEmailFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun verifyEmailDialogFragment(): VerifyEmailDialogFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun verifyEmailSentDialogFragment() : VerifyEmailSentDialogFragment

    /**
     * ConversationModule likewise adds bindings only for ConversationsFragment. The method name
     * drops the plural, which has no effect on the lookup key.
     */
    @FragmentScope
    @ContributesAndroidInjector(modules = [(ConversationModule::class)])
    internal abstract fun conversationFragment() : ConversationsFragment

    /**
     * BirthdayGenderFragment and PickBirthdayGenderFragment are distinct classes with distinct
     * keys, so injecting one never uses the other's subcomponent.
     */
    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun birthdayGenderFragment() : BirthdayGenderFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun forceShareFragment() : ForceShareFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun forceShareProfileReadyFragment() : ForceShareProfileReadyFragment

    /**
     * StoryDiscoverModule is installed the same way, so the bindings it declares cannot be
     * injected into any other fragment listed in this class.
     */
    @FragmentScope
    @ContributesAndroidInjector(modules = [(StoryDiscoverModule::class)])
    internal abstract fun storyDiscoverFragment() : StoryDiscoverFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun acceptAllMediaFragment() : AcceptAllMediaFragment

    /**
     * CameraPreviewFragment comes from an outside library. It is keyed like the app's own
     * fragments, under a method name that does not match the type.
     */
    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun cameraDialogFragment() : CameraPreviewFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun mediaPickerFragment() : MediaPickerFragment

    @FragmentScope
    @ContributesAndroidInjector
    internal abstract fun photoCropFragment() : PhotoCropFragment


}
