/*
 * Gives each of a set of fragment types the objects it needs, using one Dagger subcomponent per
 * fragment type. A Factory's create rejects a null fragment and returns a new Impl; the caller
 * then passes the fragment to that Impl's inject, which sets the child-fragment injector, then the
 * API service, then the active user. The Impls keep no state of their own: the service and the
 * user come from two providers held by the outer component. Those two fields must therefore hold
 * providers before any inject runs, or get() throws a NullPointerException.
 */
package com.torrenor.ozzy.c2m.di;

import androidx.fragment.app.Fragment;
import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ForceShareProfileReadyFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ForgotPasswordFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_GalleryPhotoPreviewFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ImageDisplayFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_InstagramConnectFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_InstagramMediaFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_LoginFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_MeFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_MultiPhotoViewerFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PlaceholderFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PromoteFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ShuffleFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.forceshare.ForceShareProfileReadyFragment;
import com.torrenor.ozzy.c2m.screen.forgotpassword.ForgotPasswordFragment;
import com.torrenor.ozzy.c2m.screen.gallery.GalleryPhotoPreviewFragment;
import com.torrenor.ozzy.c2m.screen.imagedisplay.ImageDisplayFragment;
import com.torrenor.ozzy.c2m.screen.instagram.InstagramConnectFragment;
import com.torrenor.ozzy.c2m.screen.instagram.InstagramMediaFragment;
import com.torrenor.ozzy.c2m.screen.login.LoginFragment;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.main.MeFragment;
import com.torrenor.ozzy.c2m.screen.main.PromoteFragment;
import com.torrenor.ozzy.c2m.screen.main.shuffle.ShuffleFragment;
import com.torrenor.ozzy.c2m.screen.multiphoto.MultiPhotoViewerFragment;
import com.torrenor.ozzy.c2m.service.api.APIService;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Preconditions;

import java.util.Collections;

import javax.inject.Provider;

/**
 * Every nested class below is non-static, so each subcomponent reads provideUserProvider and
 * provideRetrofitProvider directly from the DaggerAppComponent that created it. All fragments
 * injected through one component share those two providers.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Supplies the AppUser passed to injectActiveUser. get() is called once per injected fragment,
   * so whether two fragments receive the same AppUser object depends on how this provider was
   * built.
   */
  private Provider<AppUser> provideUserProvider;

  /**
   * Supplies the APIService passed to injectApiService, read with get() on every inject call. The
   * value type is APIService whatever the field's name says.
   */
  private Provider<APIService> provideRetrofitProvider;

  /**
   * Subcomponent for ForceShareProfileReadyFragment. Like the other Impl classes, it receives the
   * fragment in its constructor but holds no fields.
   */
  private final class ForceShareProfileReadyFragmentSubcomponentImpl
      implements
          FragmentModule_ForceShareProfileReadyFragment$Connected2_me_3_149_release
              .ForceShareProfileReadyFragmentSubcomponent {
    private ForceShareProfileReadyFragmentSubcomponentImpl(
        ForceShareProfileReadyFragment forceShareProfileReadyFragment) {}

    /**
     * Builds a new DispatchingAndroidInjector on every call. It pairs the class-keyed factory map
     * with an empty map for the second, string-keyed set of factories, so no factory is looked up
     * by class-name string.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.<Fragment>newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Forwards to injectForceShareProfileReadyFragment, which this nested class does not declare
     * itself. The fragment given to the constructor plays no part in the call.
     */
    @Override
    public void inject(ForceShareProfileReadyFragment forceShareProfileReadyFragment) {
      injectForceShareProfileReadyFragment(forceShareProfileReadyFragment);
    }
  }

  /**
   * Entry point for ForgotPasswordFragment: each create call yields a separate Impl, and no Impl
   * is cached or reused.
   */
  private final class ForgotPasswordFragmentSubcomponentFactory
      implements FragmentModule_ForgotPasswordFragment$Connected2_me_3_149_release
          .ForgotPasswordFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_ForgotPasswordFragment$Connected2_me_3_149_release
        .ForgotPasswordFragmentSubcomponent
        create(ForgotPasswordFragment instance) {
      // Preconditions.checkNotNull throws a NullPointerException for a null fragment. A null
      // therefore fails here, before any subcomponent exists, not later inside inject.
      Preconditions.checkNotNull(instance);
      return new ForgotPasswordFragmentSubcomponentImpl(instance);
    }
  }

  private final class ForgotPasswordFragmentSubcomponentImpl
      implements FragmentModule_ForgotPasswordFragment$Connected2_me_3_149_release
          .ForgotPasswordFragmentSubcomponent {
    /**
     * The fragment argument is discarded. Because every injected value comes from the outer
     * providers, this Impl would fill any ForgotPasswordFragment the same way.
     */
    private ForgotPasswordFragmentSubcomponentImpl(ForgotPasswordFragment instance) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.<Fragment>newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(ForgotPasswordFragment instance) {
      // The fragment that the helper returns is dropped; inject matters only for the fields it
      // sets.
      injectForgotPasswordFragment(instance);
    }

    private ForgotPasswordFragment injectForgotPasswordFragment(ForgotPasswordFragment instance) {
      // Gives the fragment a dispatcher so that fragments it hosts can be injected in turn. Each
      // call to the helper builds a new dispatcher, so no two fragments share one.
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      // The service is fetched at injection time, not when the subcomponent is created. A fragment
      // injected later gets whatever the provider returns at that moment.
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      // If provideUserProvider is null, the NullPointerException is raised here, after the child
      // injector and the API service have already been set. The fragment is then left partly
      // injected.
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  private final class GalleryPhotoPreviewFragmentSubcomponentFactory
      implements FragmentModule_GalleryPhotoPreviewFragment$Connected2_me_3_149_release
          .GalleryPhotoPreviewFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_GalleryPhotoPreviewFragment$Connected2_me_3_149_release
        .GalleryPhotoPreviewFragmentSubcomponent
        create(GalleryPhotoPreviewFragment instance) {
      // Same null check as the other factories: a null GalleryPhotoPreviewFragment stops here with
      // a NullPointerException.
      Preconditions.checkNotNull(instance);
      return new GalleryPhotoPreviewFragmentSubcomponentImpl(instance);
    }
  }

  private final class GalleryPhotoPreviewFragmentSubcomponentImpl
      implements FragmentModule_GalleryPhotoPreviewFragment$Connected2_me_3_149_release
          .GalleryPhotoPreviewFragmentSubcomponent {
    /**
     * Keeps no reference to the preview fragment; one Impl instance could inject several fragments
     * in turn.
     */
    private GalleryPhotoPreviewFragmentSubcomponentImpl(GalleryPhotoPreviewFragment instance) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      // The second argument is always an empty map here, so this dispatcher resolves child
      // fragments only through the class-keyed map.
      return DispatchingAndroidInjector_Factory.<Fragment>newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(GalleryPhotoPreviewFragment instance) {
      injectGalleryPhotoPreviewFragment(instance);
    }

    private GalleryPhotoPreviewFragment injectGalleryPhotoPreviewFragment(
        GalleryPhotoPreviewFragment instance) {
      // Sets the child injector first, then the two values the fragment's C2MFragment members
      // receive. The same three steps appear in every inject helper in this component.
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      // For example, injecting two preview fragments calls provideRetrofitProvider.get() twice,
      // once per fragment.
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  private final class ImageDisplayFragmentSubcomponentFactory
      implements FragmentModule_ImageDisplayFragment$Connected2_me_3_149_release
          .ImageDisplayFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_ImageDisplayFragment$Connected2_me_3_149_release
        .ImageDisplayFragmentSubcomponent
        create(ImageDisplayFragment instance) {
      // Fails fast on a null ImageDisplayFragment, before an Impl is built.
      Preconditions.checkNotNull(instance);
      return new ImageDisplayFragmentSubcomponentImpl(instance);
    }
  }

  private final class ImageDisplayFragmentSubcomponentImpl
      implements FragmentModule_ImageDisplayFragment$Connected2_me_3_149_release
          .ImageDisplayFragmentSubcomponent {
    /**
     * The image fragment is not stored; all state lives in the enclosing component.
     */
    private ImageDisplayFragmentSubcomponentImpl(ImageDisplayFragment instance) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.<Fragment>newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(ImageDisplayFragment instance) {
      // Returns nothing, so the caller keeps its own reference to the fragment it passed in.
      injectImageDisplayFragment(instance);
    }

    private ImageDisplayFragment injectImageDisplayFragment(ImageDisplayFragment instance) {
      // A new dispatcher object is created for this image fragment alone.
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      // The active user is assigned last and read from the shared provider, like the API service
      // above.
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  private final class InstagramConnectFragmentSubcomponentFactory
      implements FragmentModule_InstagramConnectFragment$Connected2_me_3_149_release
          .InstagramConnectFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_InstagramConnectFragment$Connected2_me_3_149_release
        .InstagramConnectFragmentSubcomponent
        create(InstagramConnectFragment instance) {
      // A null InstagramConnectFragment is rejected here with a NullPointerException.
      Preconditions.checkNotNull(instance);
      return new InstagramConnectFragmentSubcomponentImpl(instance);
    }
  }

  private final class InstagramConnectFragmentSubcomponentImpl
      implements FragmentModule_InstagramConnectFragment$Connected2_me_3_149_release
          .InstagramConnectFragmentSubcomponent {
    /**
     * The connect fragment is received but not kept.
     */
    private InstagramConnectFragmentSubcomponentImpl(InstagramConnectFragment instance) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.<Fragment>newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(InstagramConnectFragment instance) {
      // Delegates to the private helper; the helper's return value is unused here.
      injectInstagramConnectFragment(instance);
    }

    private InstagramConnectFragment injectInstagramConnectFragment(
        InstagramConnectFragment instance) {
      // The child injector is built fresh by this Impl's own
      // getDispatchingAndroidInjectorOfFragment.
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      // Both values are read with get() during this call, so no field of this Impl caches them
      // between fragments.
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  private final class InstagramMediaFragmentSubcomponentFactory
      implements FragmentModule_InstagramMediaFragment$Connected2_me_3_149_release
          .InstagramMediaFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_InstagramMediaFragment$Connected2_me_3_149_release
        .InstagramMediaFragmentSubcomponent
        create(InstagramMediaFragment instance) {
      // Rejects a null InstagramMediaFragment before constructing anything.
      Preconditions.checkNotNull(instance);
      return new InstagramMediaFragmentSubcomponentImpl(instance);
    }
  }

  private final class InstagramMediaFragmentSubcomponentImpl
      implements FragmentModule_InstagramMediaFragment$Connected2_me_3_149_release
          .InstagramMediaFragmentSubcomponent {
    /**
     * No per-fragment state: the media fragment passed in is dropped.
     */
    private InstagramMediaFragmentSubcomponentImpl(InstagramMediaFragment instance) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.<Fragment>newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(InstagramMediaFragment instance) {
      injectInstagramMediaFragment(instance);
    }

    private InstagramMediaFragment injectInstagramMediaFragment(InstagramMediaFragment instance) {
      // Injects the child dispatcher before the service and the user, matching the other helpers.
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      // If either provider field is still null when inject runs, the failure surfaces on the get()
      // call that reads it.
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  private final class LoginFragmentSubcomponentFactory
      implements FragmentModule_LoginFragment$Connected2_me_3_149_release
          .LoginFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_LoginFragment$Connected2_me_3_149_release.LoginFragmentSubcomponent
        create(LoginFragment instance) {
      // A null LoginFragment throws here, so inject never receives null from this path.
      Preconditions.checkNotNull(instance);
      return new LoginFragmentSubcomponentImpl(instance);
    }
  }

  private final class LoginFragmentSubcomponentImpl
      implements FragmentModule_LoginFragment$Connected2_me_3_149_release.LoginFragmentSubcomponent {
    /**
     * The login fragment is ignored; the Impl is a stateless bridge to the outer providers.
     */
    private LoginFragmentSubcomponentImpl(LoginFragment instance) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.<Fragment>newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(LoginFragment instance) {
      injectLoginFragment(instance);
    }

    private LoginFragment injectLoginFragment(LoginFragment instance) {
      // A new dispatcher per login fragment, built from the same class-keyed map every Impl uses.
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      // The login fragment receives the AppUser that the provider returns at this moment; if the
      // provider later returns a different user, fragments injected earlier keep the old value.
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  private final class PlaceholderFragmentSubcomponentFactory
      implements FragmentModule_PlaceholderFragment$Connected2_me_3_149_release
          .PlaceholderFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_PlaceholderFragment$Connected2_me_3_149_release
        .PlaceholderFragmentSubcomponent
        create(C2MMainActivity.PlaceholderFragment instance) {
      // The key type is the nested C2MMainActivity.PlaceholderFragment, not a top-level fragment
      // class; null is rejected the same way.
      Preconditions.checkNotNull(instance);
      return new PlaceholderFragmentSubcomponentImpl(instance);
    }
  }

  private final class PlaceholderFragmentSubcomponentImpl
      implements FragmentModule_PlaceholderFragment$Connected2_me_3_149_release
          .PlaceholderFragmentSubcomponent {
    /**
     * The placeholder instance is accepted for the interface's sake and not stored.
     */
    private PlaceholderFragmentSubcomponentImpl(C2MMainActivity.PlaceholderFragment instance) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.<Fragment>newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(C2MMainActivity.PlaceholderFragment instance) {
      // Works like every other inject: one helper call, no return value.
      injectPlaceholderFragment(instance);
    }

    private C2MMainActivity.PlaceholderFragment injectPlaceholderFragment(
        C2MMainActivity.PlaceholderFragment instance) {
      // Even this placeholder receives its own child-fragment dispatcher.
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      // Ends with the active user, as in each helper, and returns the same instance it was given.
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  private final class MeFragmentSubcomponentFactory
      implements FragmentModule_MeFragment$Connected2_me_3_149_release.MeFragmentSubcomponent
          .Factory {
    @Override
    public FragmentModule_MeFragment$Connected2_me_3_149_release.MeFragmentSubcomponent create(
        MeFragment instance) {
      // A null MeFragment stops with a NullPointerException before an Impl exists.
      Preconditions.checkNotNull(instance);
      return new MeFragmentSubcomponentImpl(instance);
    }
  }

  private final class MeFragmentSubcomponentImpl
      implements FragmentModule_MeFragment$Connected2_me_3_149_release.MeFragmentSubcomponent {
    /**
     * Nothing from the MeFragment is retained.
     */
    private MeFragmentSubcomponentImpl(MeFragment instance) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.<Fragment>newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(MeFragment instance) {
      injectMeFragment(instance);
    }

    private MeFragment injectMeFragment(MeFragment instance) {
      // The dispatcher handed to MeFragment is created inside this call, not cached.
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      // The AppUser given to MeFragment is the provider's current value at injection time.
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  private final class ShuffleFragmentSubcomponentFactory
      implements FragmentModule_ShuffleFragment$Connected2_me_3_149_release.ShuffleFragmentSubcomponent
          .Factory {
    @Override
    public FragmentModule_ShuffleFragment$Connected2_me_3_149_release.ShuffleFragmentSubcomponent
        create(ShuffleFragment instance) {
      // Null ShuffleFragment instances fail here, ahead of injection.
      Preconditions.checkNotNull(instance);
      return new ShuffleFragmentSubcomponentImpl(instance);
    }
  }

  private final class ShuffleFragmentSubcomponentImpl
      implements FragmentModule_ShuffleFragment$Connected2_me_3_149_release
          .ShuffleFragmentSubcomponent {
    /**
     * The shuffle fragment is dropped; every value comes from the enclosing component.
     */
    private ShuffleFragmentSubcomponentImpl(ShuffleFragment instance) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.<Fragment>newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(ShuffleFragment instance) {
      injectShuffleFragment(instance);
    }

    private ShuffleFragment injectShuffleFragment(ShuffleFragment instance) {
      // Builds and sets a new child dispatcher for the shuffle fragment.
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      // Sets the user last, after the API service, in the fixed order every helper follows.
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  private final class PromoteFragmentSubcomponentFactory
      implements FragmentModule_PromoteFragment$Connected2_me_3_149_release.PromoteFragmentSubcomponent
          .Factory {
    @Override
    public FragmentModule_PromoteFragment$Connected2_me_3_149_release.PromoteFragmentSubcomponent
        create(PromoteFragment instance) {
      // A null PromoteFragment throws NullPointerException at this point.
      Preconditions.checkNotNull(instance);
      return new PromoteFragmentSubcomponentImpl(instance);
    }
  }

  private final class PromoteFragmentSubcomponentImpl
      implements FragmentModule_PromoteFragment$Connected2_me_3_149_release
          .PromoteFragmentSubcomponent {
    /**
     * No promote fragment is stored; any number of inject calls can reuse this Impl.
     */
    private PromoteFragmentSubcomponentImpl(PromoteFragment instance) {}

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.<Fragment>newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(PromoteFragment instance) {
      injectPromoteFragment(instance);
    }

    private PromoteFragment injectPromoteFragment(PromoteFragment instance) {
      // The child injector for PromoteFragment is created new on each inject call.
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      // The promote fragment receives the shared provider's current AppUser.
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }

  private final class MultiPhotoViewerFragmentSubcomponentFactory
      implements FragmentModule_MultiPhotoViewerFragment$Connected2_me_3_149_release
          .MultiPhotoViewerFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_MultiPhotoViewerFragment$Connected2_me_3_149_release
        .MultiPhotoViewerFragmentSubcomponent
        create(MultiPhotoViewerFragment instance) {
      // Rejects a null MultiPhotoViewerFragment before building its Impl.
      Preconditions.checkNotNull(instance);
      return new MultiPhotoViewerFragmentSubcomponentImpl(instance);
    }
  }

  private final class MultiPhotoViewerFragmentSubcomponentImpl
      implements FragmentModule_MultiPhotoViewerFragment$Connected2_me_3_149_release
          .MultiPhotoViewerFragmentSubcomponent {
    /**
     * The viewer fragment argument is discarded, as in every Impl here.
     */
    private MultiPhotoViewerFragmentSubcomponentImpl(MultiPhotoViewerFragment instance) {}

    @Override
    public void inject(MultiPhotoViewerFragment instance) {
      // Delegates to the helper below and discards the returned fragment.
      injectMultiPhotoViewerFragment(instance);
    }

    // The child fragment injector comes from the enclosing component.
    private MultiPhotoViewerFragment injectMultiPhotoViewerFragment(
        MultiPhotoViewerFragment instance) {
      // Each inject call still passes a newly built dispatcher, so viewer fragments do not share
      // one.
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, provideRetrofitProvider.get());
      // Finishes with the active user, read from provideUserProvider like every other fragment
      // type in this component.
      C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
      return instance;
    }
  }
}
