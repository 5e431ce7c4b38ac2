/*
 * Sets up dependency injection for an Android app with the dagger.android library: a component
 * keeps a javax.inject Provider field for each of many activity and fragment types, and each
 * Provider's get() builds a new subcomponent factory for its type. initialize fills these fields
 * with anonymous Provider objects, so no factory is built until a lookup asks for one.
 * getDispatchingAndroidInjectorOfActivity wraps a class-keyed map of providers in a
 * DispatchingAndroidInjector. When that injector is asked to inject an activity, dagger.android
 * looks up the activity's class in the map, calls get() on the Provider it finds and uses the
 * returned factory. The fields are null until initialize assigns them, so initialize must finish
 * before any of them is read.
 */
package com.torrenor.ozzy.c2m.di;

import android.app.Activity;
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
import com.torrenor.ozzy.c2m.di.module.FragmentModule_AcceptAllMediaFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_AppealFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_BirthdayGenderFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_BlockListFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ChatFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_DeactivationDetailFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_DeactivationSurveyFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_EditProfileFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_FilterFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_FollowingFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ForceShareFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ForceShareProfileReadyFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ForgotPasswordFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_GalleryPhotoPreviewFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ImageDisplayFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_InstagramConnectFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_InstagramMediaFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_LoginFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_MeFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_MultiPhotoViewerFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_MyStoryFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_MyTagsFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_NotificationsFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_OnboardingPage1Fragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_OnboardingPage2Fragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_OnboardingPage3Fragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PasscodeOptionsFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PickBirthdayGenderFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PickEmailPasswordFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PickUserNameFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PlaceholderFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PlusFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ProfileFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PromoteFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_SearchFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_SettingsFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ShareFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ShuffleFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_SoundRecordFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_StoryDisplayFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_VideoDisplayFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_VideoPlayFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_VoiceCallFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.NetworkModule;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;

import java.util.Collections;

import javax.inject.Provider;

/**
 * Component implementation whose state is a set of Provider fields that initialize fills. Setup
 * builds only the small Provider wrappers; every factory is built later, on demand. The class is
 * final, so subclassing cannot change this wiring. The fields are plain non-final references, so
 * each holds whatever initialize last assigned to it.
 */
public final class DaggerAppComponent implements AppComponent {
	
	/**
	 * Fields are declared in alphabetical order of screen name, while initialize assigns them in a
	 * different order. No get() body in this class reads any field, so the two orders are
	 * independent: either list can be rearranged without changing what any provider returns.
	 */
	private Provider<FragmentModule_AcceptAllMediaFragment$Connected2_me_3_149_release.AcceptAllMediaFragmentSubcomponent.Factory> acceptAllMediaFragmentSubcomponentFactoryProvider;
	/**
	 * Each field's generic type names one nested Factory interface of its own module class. The
	 * compiler therefore rejects any attempt to store a provider built for one screen in another
	 * screen's field, so a mix-up shows up at build time rather than at runtime.
	 */
	private Provider<ActivityModule_AppLockActivity$Connected2_me_3_149_release.AppLockActivitySubcomponent.Factory> appLockActivitySubcomponentFactoryProvider;
	private Provider<ActivityModule_AppealActivity$Connected2_me_3_149_release.AppealActivitySubcomponent.Factory> appealActivitySubcomponentFactoryProvider;
	/**
	 * Activity and fragment providers that share a screen name, such as the two Appeal fields, are
	 * separate fields holding unrelated factory types. Looking one up never triggers the other's
	 * get(), and changing one leaves the other untouched.
	 */
	private Provider<FragmentModule_AppealFragment$Connected2_me_3_149_release.AppealFragmentSubcomponent.Factory> appealFragmentSubcomponentFactoryProvider;
	private Provider<ActivityModule_BirthdayGenderActivity$Connected2_me_3_149_release.BirthdayGenderActivitySubcomponent.Factory> birthdayGenderActivitySubcomponentFactoryProvider;
	private Provider<FragmentModule_BirthdayGenderFragment$Connected2_me_3_149_release.BirthdayGenderFragmentSubcomponent.Factory> birthdayGenderFragmentSubcomponentFactoryProvider;
	private Provider<ActivityModule_BlockListActivity$Connected2_me_3_149_release.BlockListActivitySubcomponent.Factory> blockListActivitySubcomponentFactoryProvider;
	private Provider<FragmentModule_BlockListFragment$Connected2_me_3_149_release.BlockListFragmentSubcomponent.Factory> blockListFragmentSubcomponentFactoryProvider;
	private Provider<ActivityModule_BlockedActivity$Connected2_me_3_149_release.BlockedActivitySubcomponent.Factory> blockedActivitySubcomponentFactoryProvider;
	/**
	 * The field name follows the capitalisation of the nested C2MMainActivitySubcomponent type
	 * rather than that of its enclosing module class, ActivityModule_C2mMainActivity. Code that
	 * searches for this provider by name should expect both spellings.
	 */
	private Provider<ActivityModule_C2mMainActivity$Connected2_me_3_149_release.C2MMainActivitySubcomponent.Factory> c2MMainActivitySubcomponentFactoryProvider;
	private Provider<ActivityModule_CameraActivity$Connected2_me_3_149_release.CameraActivitySubcomponent.Factory> cameraActivitySubcomponentFactoryProvider;
	private Provider<ActivityModule_ChangeEmailActivity$Connected2_me_3_149_release.ChangeEmailActivitySubcomponent.Factory> changeEmailActivitySubcomponentFactoryProvider;
	private Provider<ActivityModule_ChangeEmailPasswordActivity$Connected2_me_3_149_release.ChangeEmailPasswordActivitySubcomponent.Factory> changeEmailPasswordActivitySubcomponentFactoryProvider;
	private Provider<ActivityModule_ChangePasswordActivity$Connected2_me_3_149_release.ChangePasswordActivitySubcomponent.Factory> changePasswordActivitySubcomponentFactoryProvider;
	private Provider<ActivityModule_ChatActivity$Connected2_me_3_149_release.ChatActivitySubcomponent.Factory> chatActivitySubcomponentFactoryProvider;
	private Provider<FragmentModule_ChatFragment$Connected2_me_3_149_release.ChatFragmentSubcomponent.Factory> chatFragmentSubcomponentFactoryProvider;
	private Provider<ActivityModule_DeactivationDetailActivity$Connected2_me_3_149_release.DeactivationDetailActivitySubcomponent.Factory> deactivationDetailActivitySubcomponentFactoryProvider;
	private Provider<FragmentModule_DeactivationDetailFragment$Connected2_me_3_149_release.DeactivationDetailFragmentSubcomponent.Factory> deactivationDetailFragmentSubcomponentFactoryProvider;
	private Provider<ActivityModule_DeactivationSurveyActivity$Connected2_me_3_149_release.DeactivationSurveyActivitySubcomponent.Factory> deactivationSurveyActivitySubcomponentFactoryProvider;
	private Provider<FragmentModule_DeactivationSurveyFragment$Connected2_me_3_149_release.DeactivationSurveyFragmentSubcomponent.Factory> deactivationSurveyFragmentSubcomponentFactoryProvider;
	private Provider<ActivityModule_DeleteConversationsActivity$Connected2_me_3_149_release.DeleteConversationsActivitySubcomponent.Factory> deleteConversationsActivitySubcomponentFactoryProvider;
	private Provider<ActivityModule_EditProfileActivity$Connected2_me_3_149_release.EditProfileActivitySubcomponent.Factory> editProfileActivitySubcomponentFactoryProvider;
	private Provider<FragmentModule_EditProfileFragment$Connected2_me_3_149_release.EditProfileFragmentSubcomponent.Factory> editProfileFragmentSubcomponentFactoryProvider;
	private Provider<ActivityModule_FeatureEditActivity$Connected2_me_3_149_release.FeatureEditActivitySubcomponent.Factory> featureEditActivitySubcomponentFactoryProvider;
	/**
	 * Like each field declared above, this one is null from construction until initialize assigns
	 * it. Calling get() on it before then throws NullPointerException instead of returning a
	 * factory.
	 */
	private Provider<ActivityModule_FilterActivity$Connected2_me_3_149_release.FilterActivitySubcomponent.Factory> filterActivitySubcomponentFactoryProvider;

	/**
	 * Returns a new DispatchingAndroidInjector on each call and asks
	 * getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf for its map each time; neither object
	 * is cached in a field. In dagger.android, the injector's inject method looks up the runtime
	 * class of the activity it receives, calls get() on the matching Provider and injects through
	 * the returned factory. If no key matches, it throws IllegalArgumentException.
	 */
	private DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorOfActivity() {
		// The first argument maps classes to factory providers. The second is the string-keyed
		// map, and passing Collections.emptyMap() means matching relies on class keys alone. For
		// example, suppose an activity's runtime class is a subclass of a keyed class but is not
		// itself a key. It finds no entry, because dagger.android matches on the instance's own
		// class name, not on its superclasses.
		return DispatchingAndroidInjector_Factory.newInstance(
				getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
	}

	/**
	 * Fills the factory-provider fields, one anonymous Provider per field. The body builds only
	 * these wrappers, so its cost grows with the number of screens, not with the work of building
	 * any factory. No assignment depends on another. A field becomes usable only after its own
	 * assignment has run, and reading it earlier gives null.
	 */
	private void initialize(final AppModule appModuleParam, final NetworkModule networkModuleParam, final Application applicationParam) {

		// Only the Provider object is created at this point; the get() body below has not run. A
		// C2MMainActivitySubcomponentFactory appears only when a caller calls get(). A screen that
		// is never looked up in a session therefore costs this one small wrapper and no factory.
		this.c2MMainActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_C2mMainActivity$Connected2_me_3_149_release.C2MMainActivitySubcomponent.Factory>() {
			// @Override makes the compiler check that this get() matches Provider's method for
			// this exact generic type. If the field's type parameter changes without this
			// signature changing, the build fails instead of mismatching silently.
			@Override
			public ActivityModule_C2mMainActivity$Connected2_me_3_149_release.C2MMainActivitySubcomponent.Factory get() {
				// Builds a new factory on every call, with no caching. Calling get() three times
				// yields three distinct C2MMainActivitySubcomponentFactory objects, so nothing is
				// shared between them through this provider.
				return new C2MMainActivitySubcomponentFactory();
			}
		};
		// This anonymous class is created inside an instance method, so it holds an implicit
		// reference to the enclosing DaggerAppComponent. The component stays reachable for as long
		// as anything holds this provider.
		this.settingsActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_SettingsActivity$Connected2_me_3_149_release.SettingsActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_SettingsActivity$Connected2_me_3_149_release.SettingsActivitySubcomponent.Factory get() {
				// The declared return type is the Factory interface nested in
				// SettingsActivitySubcomponent. SettingsActivitySubcomponentFactory must be
				// assignable to that type, or this line does not compile.
				return new SettingsActivitySubcomponentFactory();
			}
		};
		// Assigning replaces whatever the field held. If initialize ran a second time, new
		// Provider objects would take the place of the old ones in every field. Code that had
		// already fetched the old provider would keep using it, while later reads of the field
		// would see the new one.
		this.appLockActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_AppLockActivity$Connected2_me_3_149_release.AppLockActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_AppLockActivity$Connected2_me_3_149_release.AppLockActivitySubcomponent.Factory get() {
				return new AppLockActivitySubcomponentFactory();
			}
		};
		// The LoginActivity provider is independent of the LoginFragment provider assigned further
		// down. Each one's get() builds only its own factory type.
		this.loginActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_LoginActivity$Connected2_me_3_149_release.LoginActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_LoginActivity$Connected2_me_3_149_release.LoginActivitySubcomponent.Factory get() {
				// get() takes no argument, so the factory it returns is built with no input from
				// whoever calls the provider.
				return new LoginActivitySubcomponentFactory();
			}
		};
		this.forgotPasswordActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_ForgotPasswordActivity$Connected2_me_3_149_release.ForgotPasswordActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_ForgotPasswordActivity$Connected2_me_3_149_release.ForgotPasswordActivitySubcomponent.Factory get() {
				return new ForgotPasswordActivitySubcomponentFactory();
			}
		};
		// This block and the two after it cover PickUserName, PickEmailPassword and
		// PickBirthdayGender activities. Each of the three also has a fragment provider assigned
		// later, with its own field and factory type.
		this.pickUserNameActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_PickUserNameActivity$Connected2_me_3_149_release.PickUserNameActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_PickUserNameActivity$Connected2_me_3_149_release.PickUserNameActivitySubcomponent.Factory get() {
				return new PickUserNameActivitySubcomponentFactory();
			}
		};
		this.pickEmailPasswordActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_PickEmailPasswordActivity$Connected2_me_3_149_release.PickEmailPasswordActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_PickEmailPasswordActivity$Connected2_me_3_149_release.PickEmailPasswordActivitySubcomponent.Factory get() {
				return new PickEmailPasswordActivitySubcomponentFactory();
			}
		};
		this.pickBirthdayGenderActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_PickBirthdayGenderActivity$Connected2_me_3_149_release.PickBirthdayGenderActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_PickBirthdayGenderActivity$Connected2_me_3_149_release.PickBirthdayGenderActivitySubcomponent.Factory get() {
				return new PickBirthdayGenderActivitySubcomponentFactory();
			}
		};
		// VideoCall, VideoCallIncoming and VideoCallOutgoing get three providers with three
		// distinct Factory types. Because the types differ, assigning one of these anonymous
		// providers to a sibling field would not compile.
		this.videoCallActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_VideoCallActivity$Connected2_me_3_149_release.VideoCallActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_VideoCallActivity$Connected2_me_3_149_release.VideoCallActivitySubcomponent.Factory get() {
				// Two overlapping lookups each receive their own
				// VideoCallActivitySubcomponentFactory, because get() constructs a new one per
				// call rather than handing out a shared instance.
				return new VideoCallActivitySubcomponentFactory();
			}
		};
		this.videoCallIncomingActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_VideoCallIncomingActivity$Connected2_me_3_149_release.VideoCallIncomingActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_VideoCallIncomingActivity$Connected2_me_3_149_release.VideoCallIncomingActivitySubcomponent.Factory get() {
				return new VideoCallIncomingActivitySubcomponentFactory();
			}
		};
		this.videoCallOutgoingActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_VideoCallOutgoingActivity$Connected2_me_3_149_release.VideoCallOutgoingActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_VideoCallOutgoingActivity$Connected2_me_3_149_release.VideoCallOutgoingActivitySubcomponent.Factory get() {
				return new VideoCallOutgoingActivitySubcomponentFactory();
			}
		};
		// The body of get() reads no field of the component and writes no shared variable. Calls
		// from different threads each simply allocate a separate ChatActivitySubcomponentFactory.
		this.chatActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_ChatActivity$Connected2_me_3_149_release.ChatActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_ChatActivity$Connected2_me_3_149_release.ChatActivitySubcomponent.Factory get() {
				return new ChatActivitySubcomponentFactory();
			}
		};
		// MyStory has this activity provider and a MyStoryFragment provider near the end of
		// initialize. The generic types, not the assignment order, tie each field to its factory.
		this.myStoryActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_MyStoryActivity$Connected2_me_3_149_release.MyStoryActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_MyStoryActivity$Connected2_me_3_149_release.MyStoryActivitySubcomponent.Factory get() {
				return new MyStoryActivitySubcomponentFactory();
			}
		};
		this.blockListActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_BlockListActivity$Connected2_me_3_149_release.BlockListActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_BlockListActivity$Connected2_me_3_149_release.BlockListActivitySubcomponent.Factory get() {
				return new BlockListActivitySubcomponentFactory();
			}
		};
		this.sendFeedBackActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_SendFeedBackActivity$Connected2_me_3_149_release.SendFeedBackActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_SendFeedBackActivity$Connected2_me_3_149_release.SendFeedBackActivitySubcomponent.Factory get() {
				return new SendFeedBackActivitySubcomponentFactory();
			}
		};
		this.myTagsActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_MyTagsActivity$Connected2_me_3_149_release.MyTagsActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_MyTagsActivity$Connected2_me_3_149_release.MyTagsActivitySubcomponent.Factory get() {
				return new MyTagsActivitySubcomponentFactory();
			}
		};
		// PasscodeOptions and SetPasscode get separate providers. Of the two, only PasscodeOptions
		// also has a fragment provider, assigned further down.
		this.passcodeOptionsActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_PasscodeOptionsActivity$Connected2_me_3_149_release.PasscodeOptionsActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_PasscodeOptionsActivity$Connected2_me_3_149_release.PasscodeOptionsActivitySubcomponent.Factory get() {
				return new PasscodeOptionsActivitySubcomponentFactory();
			}
		};
		this.setPasscodeActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_SetPasscodeActivity$Connected2_me_3_149_release.SetPasscodeActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_SetPasscodeActivity$Connected2_me_3_149_release.SetPasscodeActivitySubcomponent.Factory get() {
				return new SetPasscodeActivitySubcomponentFactory();
			}
		};
		// ChangePassword here, ChangeEmailPassword next, and ChangeEmail much later are three
		// distinct fields with similar names but nothing shared. Each get() builds only its own
		// factory class.
		this.changePasswordActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_ChangePasswordActivity$Connected2_me_3_149_release.ChangePasswordActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_ChangePasswordActivity$Connected2_me_3_149_release.ChangePasswordActivitySubcomponent.Factory get() {
				return new ChangePasswordActivitySubcomponentFactory();
			}
		};
		this.changeEmailPasswordActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_ChangeEmailPasswordActivity$Connected2_me_3_149_release.ChangeEmailPasswordActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_ChangeEmailPasswordActivity$Connected2_me_3_149_release.ChangeEmailPasswordActivitySubcomponent.Factory get() {
				return new ChangeEmailPasswordActivitySubcomponentFactory();
			}
		};
		this.notificationsActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_NotificationsActivity$Connected2_me_3_149_release.NotificationsActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_NotificationsActivity$Connected2_me_3_149_release.NotificationsActivitySubcomponent.Factory get() {
				return new NotificationsActivitySubcomponentFactory();
			}
		};
		this.deleteConversationsActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_DeleteConversationsActivity$Connected2_me_3_149_release.DeleteConversationsActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_DeleteConversationsActivity$Connected2_me_3_149_release.DeleteConversationsActivitySubcomponent.Factory get() {
				return new DeleteConversationsActivitySubcomponentFactory();
			}
		};
		this.multiPhotoViewerActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_MultiPhotoViewerActivity$Connected2_me_3_149_release.MultiPhotoViewerActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_MultiPhotoViewerActivity$Connected2_me_3_149_release.MultiPhotoViewerActivitySubcomponent.Factory get() {
				return new MultiPhotoViewerActivitySubcomponentFactory();
			}
		};
		// MainActivity and C2mMainActivity are different keys with different providers: the first
		// block of initialize handles the C2M type and this block handles MainActivity. Swapping
		// the two anonymous providers would fail to compile, because their Factory types differ.
		this.mainActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_MainActivity$Connected2_me_3_149_release.MainActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_MainActivity$Connected2_me_3_149_release.MainActivitySubcomponent.Factory get() {
				return new MainActivitySubcomponentFactory();
			}
		};
		this.profileActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_ProfileActivity$Connected2_me_3_149_release.ProfileActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_ProfileActivity$Connected2_me_3_149_release.ProfileActivitySubcomponent.Factory get() {
				return new ProfileActivitySubcomponentFactory();
			}
		};
		this.soundRecordActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_SoundRecordActivity$Connected2_me_3_149_release.SoundRecordActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_SoundRecordActivity$Connected2_me_3_149_release.SoundRecordActivitySubcomponent.Factory get() {
				return new SoundRecordActivitySubcomponentFactory();
			}
		};
		this.editProfileActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_EditProfileActivity$Connected2_me_3_149_release.EditProfileActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_EditProfileActivity$Connected2_me_3_149_release.EditProfileActivitySubcomponent.Factory get() {
				return new EditProfileActivitySubcomponentFactory();
			}
		};
		// Onboarding and OnboardingPostponeRegister are separate activity providers. The
		// onboarding page fragments are assigned later with three providers of their own.
		this.onboardingActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_OnboardingActivity$Connected2_me_3_149_release.OnboardingActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_OnboardingActivity$Connected2_me_3_149_release.OnboardingActivitySubcomponent.Factory get() {
				return new OnboardingActivitySubcomponentFactory();
			}
		};
		this.onboardingPostponeRegisterActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_OnboardingPostponeRegisterActivity$Connected2_me_3_149_release.OnboardingPostponeRegisterActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_OnboardingPostponeRegisterActivity$Connected2_me_3_149_release.OnboardingPostponeRegisterActivitySubcomponent.Factory get() {
				return new OnboardingPostponeRegisterActivitySubcomponentFactory();
			}
		};
		// Gallery, GalleryList and the two gallery preview activities that follow form four
		// independent providers. Only GalleryPhotoPreview also has a fragment provider.
		this.galleryActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_GalleryActivity$Connected2_me_3_149_release.GalleryActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_GalleryActivity$Connected2_me_3_149_release.GalleryActivitySubcomponent.Factory get() {
				return new GalleryActivitySubcomponentFactory();
			}
		};
		this.galleryListActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_GalleryListActivity$Connected2_me_3_149_release.GalleryListActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_GalleryListActivity$Connected2_me_3_149_release.GalleryListActivitySubcomponent.Factory get() {
				return new GalleryListActivitySubcomponentFactory();
			}
		};
		// VideoPlay has both an activity provider, here, and a fragment provider later. Each
		// builds its own factory on demand and neither calls the other.
		this.videoPlayActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_VideoPlayActivity$Connected2_me_3_149_release.VideoPlayActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_VideoPlayActivity$Connected2_me_3_149_release.VideoPlayActivitySubcomponent.Factory get() {
				return new VideoPlayActivitySubcomponentFactory();
			}
		};
		this.galleryVideoPreviewActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_GalleryVideoPreviewActivity$Connected2_me_3_149_release.GalleryVideoPreviewActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_GalleryVideoPreviewActivity$Connected2_me_3_149_release.GalleryVideoPreviewActivitySubcomponent.Factory get() {
				return new GalleryVideoPreviewActivitySubcomponentFactory();
			}
		};
		this.galleryPhotoPreviewActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_GalleryPhotoPreviewActivity$Connected2_me_3_149_release.GalleryPhotoPreviewActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_GalleryPhotoPreviewActivity$Connected2_me_3_149_release.GalleryPhotoPreviewActivitySubcomponent.Factory get() {
				return new GalleryPhotoPreviewActivitySubcomponentFactory();
			}
		};
		// Blocked and BlockList are distinct names with distinct providers. BlockList was assigned
		// earlier and also appears among the fragment providers; Blocked appears only here.
		this.blockedActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_BlockedActivity$Connected2_me_3_149_release.BlockedActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_BlockedActivity$Connected2_me_3_149_release.BlockedActivitySubcomponent.Factory get() {
				return new BlockedActivitySubcomponentFactory();
			}
		};
		this.shareActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_ShareActivity$Connected2_me_3_149_release.ShareActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_ShareActivity$Connected2_me_3_149_release.ShareActivitySubcomponent.Factory get() {
				return new ShareActivitySubcomponentFactory();
			}
		};
		// ForceShare and ForceShareProfileReady each have an activity provider here and a fragment
		// provider later. That makes four fields in all, none of which refers to another.
		this.forceShareActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_ForceShareActivity$Connected2_me_3_149_release.ForceShareActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_ForceShareActivity$Connected2_me_3_149_release.ForceShareActivitySubcomponent.Factory get() {
				return new ForceShareActivitySubcomponentFactory();
			}
		};
		this.forceShareProfileReadyActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_ForceShareProfileReadyActivity$Connected2_me_3_149_release.ForceShareProfileReadyActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_ForceShareProfileReadyActivity$Connected2_me_3_149_release.ForceShareProfileReadyActivitySubcomponent.Factory get() {
				return new ForceShareProfileReadyActivitySubcomponentFactory();
			}
		};
		this.birthdayGenderActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_BirthdayGenderActivity$Connected2_me_3_149_release.BirthdayGenderActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_BirthdayGenderActivity$Connected2_me_3_149_release.BirthdayGenderActivitySubcomponent.Factory get() {
				return new BirthdayGenderActivitySubcomponentFactory();
			}
		};
		this.appealActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_AppealActivity$Connected2_me_3_149_release.AppealActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_AppealActivity$Connected2_me_3_149_release.AppealActivitySubcomponent.Factory get() {
				return new AppealActivitySubcomponentFactory();
			}
		};
		// InstagramConnect has both an activity and a fragment provider, while InstagramMedia
		// appears only among the fragment providers.
		this.instagramConnectActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_InstagramConnectActivity$Connected2_me_3_149_release.InstagramConnectActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_InstagramConnectActivity$Connected2_me_3_149_release.InstagramConnectActivitySubcomponent.Factory get() {
				return new InstagramConnectActivitySubcomponentFactory();
			}
		};
		this.filterActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_FilterActivity$Connected2_me_3_149_release.FilterActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_FilterActivity$Connected2_me_3_149_release.FilterActivitySubcomponent.Factory get() {
				return new FilterActivitySubcomponentFactory();
			}
		};
		// MediaPicker, PhotoCrop, Camera, ImageEdit and VideoEdit follow in sequence. Each has
		// only an activity provider, with no fragment counterpart assigned in this method.
		this.mediaPickerActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_MediaPickerActivity$Connected2_me_3_149_release.MediaPickerActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_MediaPickerActivity$Connected2_me_3_149_release.MediaPickerActivitySubcomponent.Factory get() {
				return new MediaPickerActivitySubcomponentFactory();
			}
		};
		this.photoCropActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_PhotoCropActivity$Connected2_me_3_149_release.PhotoCropActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_PhotoCropActivity$Connected2_me_3_149_release.PhotoCropActivitySubcomponent.Factory get() {
				return new PhotoCropActivitySubcomponentFactory();
			}
		};
		this.cameraActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_CameraActivity$Connected2_me_3_149_release.CameraActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_CameraActivity$Connected2_me_3_149_release.CameraActivitySubcomponent.Factory get() {
				return new CameraActivitySubcomponentFactory();
			}
		};
		this.imageEditActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_ImageEditActivity$Connected2_me_3_149_release.ImageEditActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_ImageEditActivity$Connected2_me_3_149_release.ImageEditActivitySubcomponent.Factory get() {
				return new ImageEditActivitySubcomponentFactory();
			}
		};
		this.videoEditActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_VideoEditActivity$Connected2_me_3_149_release.VideoEditActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_VideoEditActivity$Connected2_me_3_149_release.VideoEditActivitySubcomponent.Factory get() {
				return new VideoEditActivitySubcomponentFactory();
			}
		};
		// StoryDisplay has this activity provider and a StoryDisplayFragment provider later.
		// Looking up one builds only that one's factory.
		this.storyDisplayActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_StoryDisplayActivity$Connected2_me_3_149_release.StoryDisplayActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_StoryDisplayActivity$Connected2_me_3_149_release.StoryDisplayActivitySubcomponent.Factory get() {
				return new StoryDisplayActivitySubcomponentFactory();
			}
		};
		this.changeEmailActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_ChangeEmailActivity$Connected2_me_3_149_release.ChangeEmailActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_ChangeEmailActivity$Connected2_me_3_149_release.ChangeEmailActivitySubcomponent.Factory get() {
				return new ChangeEmailActivitySubcomponentFactory();
			}
		};
		// VoiceCall is the one call screen here that also has a fragment provider; none of the
		// three video call names does.
		this.voiceCallActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_VoiceCallActivity$Connected2_me_3_149_release.VoiceCallActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_VoiceCallActivity$Connected2_me_3_149_release.VoiceCallActivitySubcomponent.Factory get() {
				return new VoiceCallActivitySubcomponentFactory();
			}
		};
		// DeactivationSurvey here and DeactivationDetail two blocks later each have a matching
		// fragment provider near the start of the fragment section.
		this.deactivationSurveyActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_DeactivationSurveyActivity$Connected2_me_3_149_release.DeactivationSurveyActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_DeactivationSurveyActivity$Connected2_me_3_149_release.DeactivationSurveyActivitySubcomponent.Factory get() {
				return new DeactivationSurveyActivitySubcomponentFactory();
			}
		};
		this.searchActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_SearchActivity$Connected2_me_3_149_release.SearchActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_SearchActivity$Connected2_me_3_149_release.SearchActivitySubcomponent.Factory get() {
				return new SearchActivitySubcomponentFactory();
			}
		};
		this.deactivationDetailActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_DeactivationDetailActivity$Connected2_me_3_149_release.DeactivationDetailActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_DeactivationDetailActivity$Connected2_me_3_149_release.DeactivationDetailActivitySubcomponent.Factory get() {
				return new DeactivationDetailActivitySubcomponentFactory();
			}
		};
		// HowToShareLink, VerifyEmail, LiveStream and FeatureEdit, assigned from here on, have
		// activity providers only.
		this.howToShareLinkActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_HowToShareLinkActivity$Connected2_me_3_149_release.HowToShareLinkActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_HowToShareLinkActivity$Connected2_me_3_149_release.HowToShareLinkActivitySubcomponent.Factory get() {
				return new HowToShareLinkActivitySubcomponentFactory();
			}
		};
		this.verifyEmailActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_VerifyEmailActivity$Connected2_me_3_149_release.VerifyEmailActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_VerifyEmailActivity$Connected2_me_3_149_release.VerifyEmailActivitySubcomponent.Factory get() {
				return new VerifyEmailActivitySubcomponentFactory();
			}
		};
		this.liveStreamActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_LiveStreamActivity$Connected2_me_3_149_release.LiveStreamActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_LiveStreamActivity$Connected2_me_3_149_release.LiveStreamActivitySubcomponent.Factory get() {
				return new LiveStreamActivitySubcomponentFactory();
			}
		};
		// Last activity provider. From the next statement on, initialize assigns fragment
		// providers, which follow the same pattern with factory types nested in FragmentModule_
		// classes.
		this.featureEditActivitySubcomponentFactoryProvider =
		new Provider<ActivityModule_FeatureEditActivity$Connected2_me_3_149_release.FeatureEditActivitySubcomponent.Factory>() {
			@Override
			public ActivityModule_FeatureEditActivity$Connected2_me_3_149_release.FeatureEditActivitySubcomponent.Factory get() {
				return new FeatureEditActivitySubcomponentFactory();
			}
		};
		// The AppealFragment provider is unrelated to the AppealActivity provider assigned
		// earlier: it has a separate field, a separate anonymous class and a separate factory
		// type.
		this.appealFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_AppealFragment$Connected2_me_3_149_release.AppealFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_AppealFragment$Connected2_me_3_149_release.AppealFragmentSubcomponent.Factory get() {
				// The provider keeps no reference to any factory it has built. Once a caller drops
				// the AppealFragmentSubcomponentFactory it received, the component holds nothing
				// of it.
				return new AppealFragmentSubcomponentFactory();
			}
		};
		this.birthdayGenderFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_BirthdayGenderFragment$Connected2_me_3_149_release.BirthdayGenderFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_BirthdayGenderFragment$Connected2_me_3_149_release.BirthdayGenderFragmentSubcomponent.Factory get() {
				return new BirthdayGenderFragmentSubcomponentFactory();
			}
		};
		// The fragment side of PickBirthdayGender. Its activity provider was assigned earlier, and
		// the two are looked up independently.
		this.pickBirthdayGenderFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_PickBirthdayGenderFragment$Connected2_me_3_149_release.PickBirthdayGenderFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_PickBirthdayGenderFragment$Connected2_me_3_149_release.PickBirthdayGenderFragmentSubcomponent.Factory get() {
				return new PickBirthdayGenderFragmentSubcomponentFactory();
			}
		};
		// The ChatFragment provider keeps no state, like its ChatActivity counterpart. Two chat
		// fragments looked up one after the other get two separate factories.
		this.chatFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_ChatFragment$Connected2_me_3_149_release.ChatFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_ChatFragment$Connected2_me_3_149_release.ChatFragmentSubcomponent.Factory get() {
				return new ChatFragmentSubcomponentFactory();
			}
		};
		this.deactivationDetailFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_DeactivationDetailFragment$Connected2_me_3_149_release.DeactivationDetailFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_DeactivationDetailFragment$Connected2_me_3_149_release.DeactivationDetailFragmentSubcomponent.Factory get() {
				return new DeactivationDetailFragmentSubcomponentFactory();
			}
		};
		this.deactivationSurveyFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_DeactivationSurveyFragment$Connected2_me_3_149_release.DeactivationSurveyFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_DeactivationSurveyFragment$Connected2_me_3_149_release.DeactivationSurveyFragmentSubcomponent.Factory get() {
				return new DeactivationSurveyFragmentSubcomponentFactory();
			}
		};
		// The EditProfileFragment provider is separate from the EditProfileActivity provider
		// above. Replacing one anonymous class would not affect lookups of the other.
		this.editProfileFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_EditProfileFragment$Connected2_me_3_149_release.EditProfileFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_EditProfileFragment$Connected2_me_3_149_release.EditProfileFragmentSubcomponent.Factory get() {
				return new EditProfileFragmentSubcomponentFactory();
			}
		};
		this.filterFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_FilterFragment$Connected2_me_3_149_release.FilterFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_FilterFragment$Connected2_me_3_149_release.FilterFragmentSubcomponent.Factory get() {
				return new FilterFragmentSubcomponentFactory();
			}
		};
		this.forceShareFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_ForceShareFragment$Connected2_me_3_149_release.ForceShareFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_ForceShareFragment$Connected2_me_3_149_release.ForceShareFragmentSubcomponent.Factory get() {
				return new ForceShareFragmentSubcomponentFactory();
			}
		};
		this.forceShareProfileReadyFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_ForceShareProfileReadyFragment$Connected2_me_3_149_release.ForceShareProfileReadyFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_ForceShareProfileReadyFragment$Connected2_me_3_149_release.ForceShareProfileReadyFragmentSubcomponent.Factory get() {
				return new ForceShareProfileReadyFragmentSubcomponentFactory();
			}
		};
		this.forgotPasswordFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_ForgotPasswordFragment$Connected2_me_3_149_release.ForgotPasswordFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_ForgotPasswordFragment$Connected2_me_3_149_release.ForgotPasswordFragmentSubcomponent.Factory get() {
				return new ForgotPasswordFragmentSubcomponentFactory();
			}
		};
		// GalleryPhotoPreviewFragment is the only gallery-named fragment provider; the other
		// gallery names have activity providers only.
		this.galleryPhotoPreviewFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_GalleryPhotoPreviewFragment$Connected2_me_3_149_release.GalleryPhotoPreviewFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_GalleryPhotoPreviewFragment$Connected2_me_3_149_release.GalleryPhotoPreviewFragmentSubcomponent.Factory get() {
				return new GalleryPhotoPreviewFragmentSubcomponentFactory();
			}
		};
		// ImageDisplay has a fragment provider but no activity provider in this method, so within
		// this component only the fragment type has a factory reachable from here.
		this.imageDisplayFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_ImageDisplayFragment$Connected2_me_3_149_release.ImageDisplayFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_ImageDisplayFragment$Connected2_me_3_149_release.ImageDisplayFragmentSubcomponent.Factory get() {
				return new ImageDisplayFragmentSubcomponentFactory();
			}
		};
		this.instagramConnectFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_InstagramConnectFragment$Connected2_me_3_149_release.InstagramConnectFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_InstagramConnectFragment$Connected2_me_3_149_release.InstagramConnectFragmentSubcomponent.Factory get() {
				return new InstagramConnectFragmentSubcomponentFactory();
			}
		};
		// InstagramMedia appears only as a fragment, unlike InstagramConnect just above, which
		// also has an activity provider.
		this.instagramMediaFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_InstagramMediaFragment$Connected2_me_3_149_release.InstagramMediaFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_InstagramMediaFragment$Connected2_me_3_149_release.InstagramMediaFragmentSubcomponent.Factory get() {
				return new InstagramMediaFragmentSubcomponentFactory();
			}
		};
		this.loginFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_LoginFragment$Connected2_me_3_149_release.LoginFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_LoginFragment$Connected2_me_3_149_release.LoginFragmentSubcomponent.Factory get() {
				return new LoginFragmentSubcomponentFactory();
			}
		};
		// The PlaceholderFragment provider is wired the same way as the others. Nothing in
		// initialize treats it differently, and its get() builds a new factory on each call.
		this.placeholderFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_PlaceholderFragment$Connected2_me_3_149_release.PlaceholderFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_PlaceholderFragment$Connected2_me_3_149_release.PlaceholderFragmentSubcomponent.Factory get() {
				return new PlaceholderFragmentSubcomponentFactory();
			}
		};
		// MeFragment, ShuffleFragment and PromoteFragment are assigned in sequence and have no
		// activity providers in this method.
		this.meFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_MeFragment$Connected2_me_3_149_release.MeFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_MeFragment$Connected2_me_3_149_release.MeFragmentSubcomponent.Factory get() {
				return new MeFragmentSubcomponentFactory();
			}
		};
		this.shuffleFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_ShuffleFragment$Connected2_me_3_149_release.ShuffleFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_ShuffleFragment$Connected2_me_3_149_release.ShuffleFragmentSubcomponent.Factory get() {
				return new ShuffleFragmentSubcomponentFactory();
			}
		};
		this.promoteFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_PromoteFragment$Connected2_me_3_149_release.PromoteFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_PromoteFragment$Connected2_me_3_149_release.PromoteFragmentSubcomponent.Factory get() {
				return new PromoteFragmentSubcomponentFactory();
			}
		};
		this.multiPhotoViewerFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_MultiPhotoViewerFragment$Connected2_me_3_149_release.MultiPhotoViewerFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_MultiPhotoViewerFragment$Connected2_me_3_149_release.MultiPhotoViewerFragmentSubcomponent.Factory get() {
				return new MultiPhotoViewerFragmentSubcomponentFactory();
			}
		};
		// The three onboarding page providers are assigned in page-number order. None reads
		// another, so that order carries no meaning at runtime.
		this.onboardingPage1FragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_OnboardingPage1Fragment$Connected2_me_3_149_release.OnboardingPage1FragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_OnboardingPage1Fragment$Connected2_me_3_149_release.OnboardingPage1FragmentSubcomponent.Factory get() {
				return new OnboardingPage1FragmentSubcomponentFactory();
			}
		};
		this.onboardingPage2FragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_OnboardingPage2Fragment$Connected2_me_3_149_release.OnboardingPage2FragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_OnboardingPage2Fragment$Connected2_me_3_149_release.OnboardingPage2FragmentSubcomponent.Factory get() {
				return new OnboardingPage2FragmentSubcomponentFactory();
			}
		};
		this.onboardingPage3FragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_OnboardingPage3Fragment$Connected2_me_3_149_release.OnboardingPage3FragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_OnboardingPage3Fragment$Connected2_me_3_149_release.OnboardingPage3FragmentSubcomponent.Factory get() {
				return new OnboardingPage3FragmentSubcomponentFactory();
			}
		};
		// The PickEmailPassword and PickUserName fragment providers here pair with activity
		// providers of the same names. Each pair keeps two independent factory types.
		this.pickEmailPasswordFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_PickEmailPasswordFragment$Connected2_me_3_149_release.PickEmailPasswordFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_PickEmailPasswordFragment$Connected2_me_3_149_release.PickEmailPasswordFragmentSubcomponent.Factory get() {
				return new PickEmailPasswordFragmentSubcomponentFactory();
			}
		};
		this.pickUserNameFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_PickUserNameFragment$Connected2_me_3_149_release.PickUserNameFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_PickUserNameFragment$Connected2_me_3_149_release.PickUserNameFragmentSubcomponent.Factory get() {
				return new PickUserNameFragmentSubcomponentFactory();
			}
		};
		this.plusFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_PlusFragment$Connected2_me_3_149_release.PlusFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_PlusFragment$Connected2_me_3_149_release.PlusFragmentSubcomponent.Factory get() {
				return new PlusFragmentSubcomponentFactory();
			}
		};
		// The ProfileFragment provider is distinct from the ProfileActivity provider. A lookup by
		// class finds only the one whose type matches.
		this.profileFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_ProfileFragment$Connected2_me_3_149_release.ProfileFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_ProfileFragment$Connected2_me_3_149_release.ProfileFragmentSubcomponent.Factory get() {
				return new ProfileFragmentSubcomponentFactory();
			}
		};
		this.soundRecordFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_SoundRecordFragment$Connected2_me_3_149_release.SoundRecordFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_SoundRecordFragment$Connected2_me_3_149_release.SoundRecordFragmentSubcomponent.Factory get() {
				return new SoundRecordFragmentSubcomponentFactory();
			}
		};
		this.settingsFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_SettingsFragment$Connected2_me_3_149_release.SettingsFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_SettingsFragment$Connected2_me_3_149_release.SettingsFragmentSubcomponent.Factory get() {
				return new SettingsFragmentSubcomponentFactory();
			}
		};
		// NotificationsFragment and PasscodeOptionsFragment each pair with an activity provider of
		// the same name assigned near the start of initialize.
		this.notificationsFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_NotificationsFragment$Connected2_me_3_149_release.NotificationsFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_NotificationsFragment$Connected2_me_3_149_release.NotificationsFragmentSubcomponent.Factory get() {
				return new NotificationsFragmentSubcomponentFactory();
			}
		};
		this.passcodeOptionsFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_PasscodeOptionsFragment$Connected2_me_3_149_release.PasscodeOptionsFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_PasscodeOptionsFragment$Connected2_me_3_149_release.PasscodeOptionsFragmentSubcomponent.Factory get() {
				return new PasscodeOptionsFragmentSubcomponentFactory();
			}
		};
		// ShareFragment pairs with ShareActivity's provider. The ForceShare fragments were
		// assigned earlier under their own fields.
		this.shareFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_ShareFragment$Connected2_me_3_149_release.ShareFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_ShareFragment$Connected2_me_3_149_release.ShareFragmentSubcomponent.Factory get() {
				return new ShareFragmentSubcomponentFactory();
			}
		};
		this.storyDisplayFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_StoryDisplayFragment$Connected2_me_3_149_release.StoryDisplayFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_StoryDisplayFragment$Connected2_me_3_149_release.StoryDisplayFragmentSubcomponent.Factory get() {
				return new StoryDisplayFragmentSubcomponentFactory();
			}
		};
		this.myTagsFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_MyTagsFragment$Connected2_me_3_149_release.MyTagsFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_MyTagsFragment$Connected2_me_3_149_release.MyTagsFragmentSubcomponent.Factory get() {
				return new MyTagsFragmentSubcomponentFactory();
			}
		};
		// VideoDisplayFragment and VideoPlayFragment are separate fragment providers. Only
		// VideoPlay also has an activity provider.
		this.videoDisplayFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_VideoDisplayFragment$Connected2_me_3_149_release.VideoDisplayFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_VideoDisplayFragment$Connected2_me_3_149_release.VideoDisplayFragmentSubcomponent.Factory get() {
				return new VideoDisplayFragmentSubcomponentFactory();
			}
		};
		this.videoPlayFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_VideoPlayFragment$Connected2_me_3_149_release.VideoPlayFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_VideoPlayFragment$Connected2_me_3_149_release.VideoPlayFragmentSubcomponent.Factory get() {
				return new VideoPlayFragmentSubcomponentFactory();
			}
		};
		// The fragment side of the VoiceCall pair. The video call screens have no fragment
		// providers here.
		this.voiceCallFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_VoiceCallFragment$Connected2_me_3_149_release.VoiceCallFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_VoiceCallFragment$Connected2_me_3_149_release.VoiceCallFragmentSubcomponent.Factory get() {
				return new VoiceCallFragmentSubcomponentFactory();
			}
		};
		// SearchFragment's provider mirrors SearchActivity's; each get() returns a new factory of
		// its own type.
		this.searchFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_SearchFragment$Connected2_me_3_149_release.SearchFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_SearchFragment$Connected2_me_3_149_release.SearchFragmentSubcomponent.Factory get() {
				return new SearchFragmentSubcomponentFactory();
			}
		};
		// FollowingFragment has no activity counterpart in this method, so this is its only
		// provider.
		this.followingFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_FollowingFragment$Connected2_me_3_149_release.FollowingFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_FollowingFragment$Connected2_me_3_149_release.FollowingFragmentSubcomponent.Factory get() {
				return new FollowingFragmentSubcomponentFactory();
			}
		};
		this.myStoryFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_MyStoryFragment$Connected2_me_3_149_release.MyStoryFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_MyStoryFragment$Connected2_me_3_149_release.MyStoryFragmentSubcomponent.Factory get() {
				return new MyStoryFragmentSubcomponentFactory();
			}
		};
		// The fragment side of BlockList, whose activity provider was assigned among the first
		// blocks of initialize.
		this.blockListFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_BlockListFragment$Connected2_me_3_149_release.BlockListFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_BlockListFragment$Connected2_me_3_149_release.BlockListFragmentSubcomponent.Factory get() {
				return new BlockListFragmentSubcomponentFactory();
			}
		};
		// Last assignment of initialize. Once it completes, each provider field named in this
		// method holds a non-null Provider, and the method returns without having built a single
		// factory.
		this.acceptAllMediaFragmentSubcomponentFactoryProvider =
		new Provider<FragmentModule_AcceptAllMediaFragment$Connected2_me_3_149_release.AcceptAllMediaFragmentSubcomponent.Factory>() {
			@Override
			public FragmentModule_AcceptAllMediaFragment$Connected2_me_3_149_release.AcceptAllMediaFragmentSubcomponent.Factory get() {
				// Returns a new AcceptAllMediaFragmentSubcomponentFactory on each call.
				// AcceptAllMedia has no activity provider here.
				return new AcceptAllMediaFragmentSubcomponentFactory();
			}
		};
	}
}
