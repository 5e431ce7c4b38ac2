/*
 * Supplies activities with their dependencies through one factory and one subcomponent per
 * activity type. A caller passes an activity to a factory's create method, which rejects null and
 * returns a new subcomponent. Calling inject on that subcomponent then fills the activity's
 * members. Every subcomponent here sets four members in the same order: an androidx fragment
 * dispatcher, a framework fragment dispatcher, the API service and the active user. The two
 * dispatchers are rebuilt on every injection from the enclosing component's class-keyed injector
 * map, while the service and user come from two providers held by the enclosing component and
 * shared by every subcomponent.
 */
package com.torrenor.ozzy.c2m.di;

import androidx.fragment.app.Fragment;
import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_AppealActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_BirthdayGenderActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_CameraActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_FilterActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_ForceShareProfileReadyActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_ImageEditActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_InstagramConnectActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_MediaPickerActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_PhotoCropActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.ActivityModule_VideoEditActivity$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.screen.C2MActivity_MembersInjector;
import com.torrenor.ozzy.c2m.screen.appeal.AppealActivity;
import com.torrenor.ozzy.c2m.screen.birthdaygender.BirthdayGenderActivity;
import com.torrenor.ozzy.c2m.screen.camera.CameraActivity;
import com.torrenor.ozzy.c2m.screen.filter.FilterActivity;
import com.torrenor.ozzy.c2m.screen.forceshare.ForceShareProfileReadyActivity;
import com.torrenor.ozzy.c2m.screen.instagram.InstagramConnectActivity;
import com.torrenor.ozzy.c2m.screen.story.edit.ImageEditActivity;
import com.torrenor.ozzy.c2m.screen.story.edit.VideoEditActivity;
import com.torrenor.ozzy.c2m.service.api.APIService;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.internal.Preconditions;

import java.util.Collections;

import javax.inject.Provider;

import vn.soltarix.mediapicker.activities.MediaPickerActivity;
import vn.soltarix.mediapicker.activities.PhotoCropActivity;

/*
 * Activity subcomponents and their factories: each injects the fragment injectors,
 * the API service and the active user into its activity.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Shared by every subcomponent of this component. Each injection calls get on it once for the
   * activity's API service, so whether two activities receive the same service object depends on
   * how this provider was built.
   */
  private Provider<APIService> provideRetrofitProvider;

  /**
   * Read the same way as the service provider: one get call per injection. The user handed over is
   * whatever the provider returns at inject time, not at the moment the subcomponent was created.
   */
  private Provider<AppUser> provideUserProvider;

  /**
   * Stateless factory for the video edit screen. Since it holds nothing, one instance can serve
   * any number of create calls.
   */
  private final class VideoEditActivitySubcomponentFactory
      implements ActivityModule_VideoEditActivity$Connected2_me_3_149_release
          .VideoEditActivitySubcomponent.Factory {
    @Override
    public ActivityModule_VideoEditActivity$Connected2_me_3_149_release.VideoEditActivitySubcomponent
        create(VideoEditActivity instance) {
      // Dagger's checkNotNull throws a NullPointerException for a null activity, so a null
      // reference fails here rather than later inside inject.
      Preconditions.checkNotNull(instance);
      // Builds a fresh subcomponent on every call with nothing cached, so two create calls for the
      // same activity return two distinct objects.
      return new VideoEditActivitySubcomponentImpl(instance);
    }
  }

  /**
   * A non-static inner class, so its methods reach the enclosing component's providers and
   * injector map directly. It keeps no fields of its own, so every dependency is resolved again at
   * each inject call.
   */
  private final class ImageEditActivitySubcomponentImpl
      implements ActivityModule_ImageEditActivity$Connected2_me_3_149_release
          .ImageEditActivitySubcomponent {
    private ImageEditActivitySubcomponentImpl(ImageEditActivity instance) {}

    /**
     * Each call builds a new androidx fragment dispatcher from the class-keyed factory map plus an
     * empty string-keyed map, so fragments can only be matched by their class. A fragment whose
     * class has no entry makes the dispatcher's inject throw IllegalArgumentException, while
     * maybeInject returns false instead.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Same construction for framework fragments. Both dispatchers read the same class-keyed map
     * and differ only in the fragment type they are typed to serve.
     */
    private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Public entry point from the subcomponent interface. It drops the activity returned by the
     * helper, because the caller already holds it.
     */
    @Override
    public void inject(ImageEditActivity instance) {
      injectImageEditActivity(instance);
    }

    /**
     * The two DaggerAppCompatActivity members are set first, then the two C2MActivity members.
     * Each is written exactly once per call, and the same activity object is returned unchanged
     * apart from those four members.
     */
    private ImageEditActivity injectImageEditActivity(ImageEditActivity instance) {
      // The dispatcher is built inside the argument list, so each injected activity owns a
      // distinct dispatcher object rather than sharing one.
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      // Framework fragments hosted by this activity go through their own dispatcher object, built
      // from the same map as the support one.
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment2());
      // Worked count: injecting three image edit activities makes three get calls on this provider
      // and three on the user provider, and builds six dispatchers in total.
      C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory paired with the image edit subcomponent above. It validates the activity and
   * constructs the subcomponent, with no other work.
   */
  private final class ImageEditActivitySubcomponentFactory
      implements ActivityModule_ImageEditActivity$Connected2_me_3_149_release
          .ImageEditActivitySubcomponent.Factory {
    @Override
    public ActivityModule_ImageEditActivity$Connected2_me_3_149_release.ImageEditActivitySubcomponent
        create(ImageEditActivity instance) {
      // A null activity stops here, so the subcomponent constructor never receives null.
      Preconditions.checkNotNull(instance);
      return new ImageEditActivitySubcomponentImpl(instance);
    }
  }

  /**
   * Camera subcomponent. It follows the same four-step injection as the image edit one, so a
   * change to the activity's injected members has to be repeated in each of these classes.
   */
  private final class CameraActivitySubcomponentImpl
      implements ActivityModule_CameraActivity$Connected2_me_3_149_release
          .CameraActivitySubcomponent {
    private CameraActivitySubcomponentImpl(CameraActivity instance) {}

    /**
     * The support dispatcher is created anew per call; nothing is memoized on this subcomponent.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Framework-fragment dispatcher, built from the same class-keyed map and the same empty
     * string-keyed map.
     */
    private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(CameraActivity instance) {
      injectCameraActivity(instance);
    }

    /**
     * Fills the camera activity's fragment dispatchers before its service and user, and hands back
     * the same instance.
     */
    private CameraActivity injectCameraActivity(CameraActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment2());
      // Provider values are fetched at this point, during injection, not when the factory created
      // the subcomponent.
      C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory for the camera subcomponent. Each create call yields a new subcomponent object.
   */
  private final class CameraActivitySubcomponentFactory
      implements ActivityModule_CameraActivity$Connected2_me_3_149_release
          .CameraActivitySubcomponent.Factory {
    @Override
    public ActivityModule_CameraActivity$Connected2_me_3_149_release.CameraActivitySubcomponent
        create(CameraActivity instance) {
      // Null check that guards the camera subcomponent's construction.
      Preconditions.checkNotNull(instance);
      return new CameraActivitySubcomponentImpl(instance);
    }
  }

  /**
   * Subcomponent for the photo crop activity, which lives in the media picker package but is
   * injected with the same four members as the app's own screens.
   */
  private final class PhotoCropActivitySubcomponentImpl
      implements ActivityModule_PhotoCropActivity$Connected2_me_3_149_release
          .PhotoCropActivitySubcomponent {
    private PhotoCropActivitySubcomponentImpl(PhotoCropActivity instance) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(PhotoCropActivity instance) {
      injectPhotoCropActivity(instance);
    }

    /**
     * The same four assignments as the other subcomponents, applied to the photo crop activity and
     * returning it.
     */
    private PhotoCropActivity injectPhotoCropActivity(PhotoCropActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment2());
      // The service and the user are requested in this order on every injection, so a provider
      // that fails on get stops the user from being set.
      C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory for the photo crop subcomponent. It validates its argument before construction.
   */
  private final class PhotoCropActivitySubcomponentFactory
      implements ActivityModule_PhotoCropActivity$Connected2_me_3_149_release
          .PhotoCropActivitySubcomponent.Factory {
    @Override
    public ActivityModule_PhotoCropActivity$Connected2_me_3_149_release.PhotoCropActivitySubcomponent
        create(PhotoCropActivity instance) {
      Preconditions.checkNotNull(instance);
      return new PhotoCropActivitySubcomponentImpl(instance);
    }
  }

  /**
   * Media picker subcomponent, structured like the others. Its dispatchers resolve fragments only
   * through the shared class-keyed map.
   */
  private final class MediaPickerActivitySubcomponentImpl
      implements ActivityModule_MediaPickerActivity$Connected2_me_3_149_release
          .MediaPickerActivitySubcomponent {
    private MediaPickerActivitySubcomponentImpl(MediaPickerActivity instance) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(MediaPickerActivity instance) {
      injectMediaPickerActivity(instance);
    }

    /**
     * Injects the media picker activity's two dispatchers, then its service and active user, and
     * returns the activity.
     */
    private MediaPickerActivity injectMediaPickerActivity(MediaPickerActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment2());
      C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory for the media picker subcomponent. It holds no state between calls.
   */
  private final class MediaPickerActivitySubcomponentFactory
      implements ActivityModule_MediaPickerActivity$Connected2_me_3_149_release
          .MediaPickerActivitySubcomponent.Factory {
    @Override
    public ActivityModule_MediaPickerActivity$Connected2_me_3_149_release
            .MediaPickerActivitySubcomponent
        create(MediaPickerActivity instance) {
      // A null media picker activity throws a NullPointerException here.
      Preconditions.checkNotNull(instance);
      return new MediaPickerActivitySubcomponentImpl(instance);
    }
  }

  /**
   * Filter screen subcomponent. It has no per-activity state, so all of its dependencies come from
   * the enclosing component when inject runs.
   */
  private final class FilterActivitySubcomponentImpl
      implements ActivityModule_FilterActivity$Connected2_me_3_149_release
          .FilterActivitySubcomponent {
    private FilterActivitySubcomponentImpl(FilterActivity instance) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(FilterActivity instance) {
      injectFilterActivity(instance);
    }

    /**
     * Same ordered injection for the filter activity: support dispatcher, framework dispatcher,
     * API service, active user.
     */
    private FilterActivity injectFilterActivity(FilterActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment2());
      C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory that turns a non-null filter activity into a new filter subcomponent.
   */
  private final class FilterActivitySubcomponentFactory
      implements ActivityModule_FilterActivity$Connected2_me_3_149_release
          .FilterActivitySubcomponent.Factory {
    @Override
    public ActivityModule_FilterActivity$Connected2_me_3_149_release.FilterActivitySubcomponent
        create(FilterActivity instance) {
      Preconditions.checkNotNull(instance);
      return new FilterActivitySubcomponentImpl(instance);
    }
  }

  /**
   * Subcomponent for the Instagram connect screen, wired to the same shared providers as every
   * other subcomponent.
   */
  private final class InstagramConnectActivitySubcomponentImpl
      implements ActivityModule_InstagramConnectActivity$Connected2_me_3_149_release
          .InstagramConnectActivitySubcomponent {
    private InstagramConnectActivitySubcomponentImpl(InstagramConnectActivity instance) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(InstagramConnectActivity instance) {
      injectInstagramConnectActivity(instance);
    }

    /**
     * Sets the connect activity's four members in the shared order. Each call builds two new
     * dispatchers and makes two provider get calls.
     */
    private InstagramConnectActivity injectInstagramConnectActivity(InstagramConnectActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment2());
      C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory for the Instagram connect subcomponent. It performs no caching, so each create call
   * returns a new object.
   */
  private final class InstagramConnectActivitySubcomponentFactory
      implements ActivityModule_InstagramConnectActivity$Connected2_me_3_149_release
          .InstagramConnectActivitySubcomponent.Factory {
    @Override
    public ActivityModule_InstagramConnectActivity$Connected2_me_3_149_release
            .InstagramConnectActivitySubcomponent
        create(InstagramConnectActivity instance) {
      Preconditions.checkNotNull(instance);
      return new InstagramConnectActivitySubcomponentImpl(instance);
    }
  }

  /**
   * Appeal screen subcomponent. Its injection is identical in shape to the others, differing only
   * in the activity type.
   */
  private final class AppealActivitySubcomponentImpl
      implements ActivityModule_AppealActivity$Connected2_me_3_149_release
          .AppealActivitySubcomponent {
    private AppealActivitySubcomponentImpl(AppealActivity instance) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(AppealActivity instance) {
      injectAppealActivity(instance);
    }

    /**
     * Gives the appeal activity its dispatchers first, then its API service and active user, and
     * returns the same activity.
     */
    private AppealActivity injectAppealActivity(AppealActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment2());
      C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory for the appeal subcomponent. It rejects null before building anything.
   */
  private final class AppealActivitySubcomponentFactory
      implements ActivityModule_AppealActivity$Connected2_me_3_149_release
          .AppealActivitySubcomponent.Factory {
    @Override
    public ActivityModule_AppealActivity$Connected2_me_3_149_release.AppealActivitySubcomponent
        create(AppealActivity instance) {
      Preconditions.checkNotNull(instance);
      return new AppealActivitySubcomponentImpl(instance);
    }
  }

  /**
   * Birthday and gender screen subcomponent, drawing on the shared service and user providers like
   * the rest.
   */
  private final class BirthdayGenderActivitySubcomponentImpl
      implements ActivityModule_BirthdayGenderActivity$Connected2_me_3_149_release
          .BirthdayGenderActivitySubcomponent {
    private BirthdayGenderActivitySubcomponentImpl(BirthdayGenderActivity instance) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(BirthdayGenderActivity instance) {
      injectBirthdayGenderActivity(instance);
    }

    /**
     * Injects the birthday and gender activity's members in the common order and returns it
     * unchanged apart from those four members.
     */
    private BirthdayGenderActivity injectBirthdayGenderActivity(BirthdayGenderActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment2());
      C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory for the birthday and gender subcomponent. It validates the activity, then constructs
   * the subcomponent.
   */
  private final class BirthdayGenderActivitySubcomponentFactory
      implements ActivityModule_BirthdayGenderActivity$Connected2_me_3_149_release
          .BirthdayGenderActivitySubcomponent.Factory {
    @Override
    public ActivityModule_BirthdayGenderActivity$Connected2_me_3_149_release
            .BirthdayGenderActivitySubcomponent
        create(BirthdayGenderActivity instance) {
      Preconditions.checkNotNull(instance);
      return new BirthdayGenderActivitySubcomponentImpl(instance);
    }
  }

  /**
   * Subcomponent for the force-share profile screen, the last of the activity types wired here,
   * using the same two dispatchers and two providers.
   */
  private final class ForceShareProfileReadyActivitySubcomponentImpl
      implements ActivityModule_ForceShareProfileReadyActivity$Connected2_me_3_149_release
          .ForceShareProfileReadyActivitySubcomponent {
    private ForceShareProfileReadyActivitySubcomponentImpl(ForceShareProfileReadyActivity instance) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(ForceShareProfileReadyActivity instance) {
      injectForceShareProfileReadyActivity(instance);
    }

    /**
     * Same four ordered assignments for the force-share activity: two freshly built dispatchers,
     * then provider values read at call time.
     */
    private ForceShareProfileReadyActivity injectForceShareProfileReadyActivity(
        ForceShareProfileReadyActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment2());
      C2MActivity_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  /**
   * Factory for the force-share subcomponent. Like every factory here it has no fields, so it
   * keeps no state between calls.
   */
  private final class ForceShareProfileReadyActivitySubcomponentFactory
      implements ActivityModule_ForceShareProfileReadyActivity$Connected2_me_3_149_release
          .ForceShareProfileReadyActivitySubcomponent.Factory {
    @Override
    public ActivityModule_ForceShareProfileReadyActivity$Connected2_me_3_149_release
            .ForceShareProfileReadyActivitySubcomponent
        create(ForceShareProfileReadyActivity instance) {
      // Null input throws a NullPointerException here, before the force-share subcomponent is
      // created.
      Preconditions.checkNotNull(instance);
      return new ForceShareProfileReadyActivitySubcomponentImpl(instance);
    }
  }
}
