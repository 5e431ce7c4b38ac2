/*
 * Fills each listed fragment's injected fields when that fragment asks to be injected. A factory
 * checks that the fragment is non-null and returns a subcomponent. The subcomponent's inject call
 * then sets a child-fragment dispatcher, an APIService and an AppUser on the fragment, in that
 * order. All eleven subcomponents reach the outer component's two provider fields and its
 * class-to-factory map through DaggerAppComponent.this, so those providers must be assigned before
 * any inject call runs. Dialog-style screens go through the dialog members injectors and the other
 * three through the plain fragment ones.
 */
package com.torrenor.ozzy.c2m.di;

import androidx.fragment.app.Fragment;
import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_InstagramPopupFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_MediaPickerFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_OptionsPopupFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_OverrideCountryPopupFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PermissionPopupFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PhotoCropFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_PlusPopupFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_RatePopupFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_ReportFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_SendMessagePopupFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.di.module.FragmentModule_SetPasscodeFragment$Connected2_me_3_149_release;
import com.torrenor.ozzy.c2m.screen.C2MDialogFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.OptionsPopupFragment;
import com.torrenor.ozzy.c2m.screen.OverrideCountryPopupFragment;
import com.torrenor.ozzy.c2m.screen.PermissionPopupFragment;
import com.torrenor.ozzy.c2m.screen.RatePopupFragment;
import com.torrenor.ozzy.c2m.screen.ReportFragment;
import com.torrenor.ozzy.c2m.screen.instagram.InstagramPopupFragment;
import com.torrenor.ozzy.c2m.screen.plus.PlusPopupFragment;
import com.torrenor.ozzy.c2m.screen.settings.setpasscode.SetPasscodeFragment;
import com.torrenor.ozzy.c2m.screen.story.SendMessagePopupFragment;
import com.torrenor.ozzy.c2m.service.api.APIService;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerDialogFragment_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Preconditions;

import java.util.Collections;

import javax.inject.Provider;
import vn.soltarix.mediapicker.activities.MediaPickerFragment;
import vn.soltarix.mediapicker.activities.PhotoCropFragment;

/*
 * Generated component holding the nested subcomponent implementations and
 * factories for the fragment injectors, each of which injects its fragment's
 * members using the shared providers.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Supplies the APIService handed to every fragment below. get() is called once per injection, so
   * whether fragments share one service depends on how this provider is bound, not on this class.
   */
  private Provider<APIService> provideRetrofitProvider;

  /**
   * Supplies the AppUser set as each fragment's active user. Like the API provider, it is read
   * fresh on every injection, so a fragment only sees the user current at the moment it was
   * injected.
   */
  private Provider<AppUser> provideUserProvider;

  /**
   * Entry point for the InstagramPopupFragment subcomponent; the caller passes the fragment being
   * injected. Every screen below uses the same factory-then-impl pair, differing only in types and
   * in which members injectors they call.
   */
  private final class InstagramPopupFragmentSubcomponentFactory implements FragmentModule_InstagramPopupFragment$Connected2_me_3_149_release.InstagramPopupFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_InstagramPopupFragment$Connected2_me_3_149_release.InstagramPopupFragmentSubcomponent create(
        InstagramPopupFragment instance) {
      // Throws NullPointerException for a null fragment, so this factory never builds a
      // subcomponent without one.
      Preconditions.checkNotNull(instance);
      return new InstagramPopupFragmentSubcomponentImpl(instance);
    }
  }

  private final class InstagramPopupFragmentSubcomponentImpl implements FragmentModule_InstagramPopupFragment$Connected2_me_3_149_release.InstagramPopupFragmentSubcomponent {
    private InstagramPopupFragmentSubcomponentImpl(InstagramPopupFragment fragment) {
    }

    /**
     * Builds a new dispatcher on every call rather than caching one. The dispatcher becomes the
     * fragment's child injector, so fragments nested inside this popup are injected from the same
     * class-keyed factory map as top-level ones.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment(
        ) {
      // The first map keys injector factories by fragment class. The empty second map means no
      // string-keyed bindings exist, so a child fragment resolves only if its exact class is in
      // the first map. Otherwise the dispatcher's inject throws IllegalArgumentException.
      return DispatchingAndroidInjector_Factory.newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Public entry required by the subcomponent interface; it discards the instance returned by
     * the private helper.
     */
    @Override
    public void inject(InstagramPopupFragment fragment) {
      injectInstagramPopupFragment(fragment);
    }

    /**
     * Sets three fields in a fixed order. First comes the dagger.android base-class child
     * injector, then the app's API service and active user. This matches supertype-before-subtype
     * member injection, so the base class is ready before the subclass fields are filled.
     */
    private InstagramPopupFragment injectInstagramPopupFragment(
        InstagramPopupFragment instance) {
      // Goes through the DaggerDialogFragment injector because this screen is a dialog. Using the
      // plain fragment injector here would not match its base type.
      DaggerDialogFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      // Each injection pulls a value from the outer provider. A null provider field at this point
      // would fail with NullPointerException before the user is set.
      C2MDialogFragment_MembersInjector.injectApiService(instance, DaggerAppComponent.this.provideRetrofitProvider.get());
      // Set last. Code in the fragment that reads the active user should run only after inject
      // returns.
      C2MDialogFragment_MembersInjector.injectActiveUser(instance, DaggerAppComponent.this.provideUserProvider.get());
      return instance;
    }
  }
  /**
   * Same null check and construction as the Instagram factory, for MediaPickerFragment from the
   * media picker package.
   */
  private final class MediaPickerFragmentSubcomponentFactory implements FragmentModule_MediaPickerFragment$Connected2_me_3_149_release.MediaPickerFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_MediaPickerFragment$Connected2_me_3_149_release.MediaPickerFragmentSubcomponent create(
        MediaPickerFragment instance) {
      Preconditions.checkNotNull(instance);
      return new MediaPickerFragmentSubcomponentImpl(instance);
    }
  }

  /**
   * Unlike the popup screens above, this subcomponent injects through the plain fragment members
   * injectors, matching a fragment rather than a dialog base.
   */
  private final class MediaPickerFragmentSubcomponentImpl implements FragmentModule_MediaPickerFragment$Connected2_me_3_149_release.MediaPickerFragmentSubcomponent {
    private MediaPickerFragmentSubcomponentImpl(MediaPickerFragment fragment) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment(
        ) {
      // New dispatcher per call, sharing the outer class-keyed map. The empty string-keyed map
      // limits lookups to exact classes.
      return DispatchingAndroidInjector_Factory.newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(MediaPickerFragment fragment) {
      injectMediaPickerFragment(fragment);
    }

    /**
     * Same three-step order as the dialog case. All three steps use the C2MFragment and
     * DaggerFragment injectors because MediaPickerFragment is injected as a non-dialog fragment.
     */
    private MediaPickerFragment injectMediaPickerFragment(MediaPickerFragment instance) {
      // Child fragments of the picker are injected through this fresh dispatcher.
      DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, DaggerAppComponent.this.provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(instance, DaggerAppComponent.this.provideUserProvider.get());
      return instance;
    }
  }

  /**
   * OptionsPopupFragment factory; a null fragment raises NullPointerException before any
   * subcomponent exists.
   */
  private final class OptionsPopupFragmentSubcomponentFactory implements FragmentModule_OptionsPopupFragment$Connected2_me_3_149_release.OptionsPopupFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_OptionsPopupFragment$Connected2_me_3_149_release.OptionsPopupFragmentSubcomponent create(
        OptionsPopupFragment instance) {
      Preconditions.checkNotNull(instance);
      return new OptionsPopupFragmentSubcomponentImpl(instance);
    }
  }

  private final class OptionsPopupFragmentSubcomponentImpl implements FragmentModule_OptionsPopupFragment$Connected2_me_3_149_release.OptionsPopupFragmentSubcomponent {
    private OptionsPopupFragmentSubcomponentImpl(OptionsPopupFragment fragment) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment(
        ) {
      return DispatchingAndroidInjector_Factory.newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(OptionsPopupFragment fragment) {
      injectOptionsPopupFragment(fragment);
    }

    /**
     * Dialog path: child injector first, then API service, then active user, all through the
     * dialog injectors.
     */
    private OptionsPopupFragment injectOptionsPopupFragment(OptionsPopupFragment instance) {
      DaggerDialogFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MDialogFragment_MembersInjector.injectApiService(instance, DaggerAppComponent.this.provideRetrofitProvider.get());
      C2MDialogFragment_MembersInjector.injectActiveUser(instance, DaggerAppComponent.this.provideUserProvider.get());
      return instance;
    }
  }

  /**
   * PermissionPopupFragment factory, with the same null check as the others.
   */
  private final class PermissionPopupFragmentSubcomponentFactory implements FragmentModule_PermissionPopupFragment$Connected2_me_3_149_release.PermissionPopupFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_PermissionPopupFragment$Connected2_me_3_149_release.PermissionPopupFragmentSubcomponent create(
        PermissionPopupFragment instance) {
      Preconditions.checkNotNull(instance);
      return new PermissionPopupFragmentSubcomponentImpl(instance);
    }
  }

  private final class PermissionPopupFragmentSubcomponentImpl implements FragmentModule_PermissionPopupFragment$Connected2_me_3_149_release.PermissionPopupFragmentSubcomponent {
    private PermissionPopupFragmentSubcomponentImpl(PermissionPopupFragment fragment) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment(
        ) {
      return DispatchingAndroidInjector_Factory.newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(PermissionPopupFragment fragment) {
      injectPermissionPopupFragment(fragment);
    }

    /**
     * Same dialog sequence as the options popup. Only the fragment type differs.
     */
    private PermissionPopupFragment injectPermissionPopupFragment(
        PermissionPopupFragment instance) {
      DaggerDialogFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MDialogFragment_MembersInjector.injectApiService(instance, DaggerAppComponent.this.provideRetrofitProvider.get());
      C2MDialogFragment_MembersInjector.injectActiveUser(instance, DaggerAppComponent.this.provideUserProvider.get());
      return instance;
    }
  }

  /**
   * OverrideCountryPopupFragment factory; it rejects null like the others.
   */
  private final class OverrideCountryPopupFragmentSubcomponentFactory implements FragmentModule_OverrideCountryPopupFragment$Connected2_me_3_149_release.OverrideCountryPopupFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_OverrideCountryPopupFragment$Connected2_me_3_149_release.OverrideCountryPopupFragmentSubcomponent create(
        OverrideCountryPopupFragment instance) {
      Preconditions.checkNotNull(instance);
      return new OverrideCountryPopupFragmentSubcomponentImpl(instance);
    }
  }

  private final class OverrideCountryPopupFragmentSubcomponentImpl implements FragmentModule_OverrideCountryPopupFragment$Connected2_me_3_149_release.OverrideCountryPopupFragmentSubcomponent {
    private OverrideCountryPopupFragmentSubcomponentImpl(OverrideCountryPopupFragment fragment) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment(
        ) {
      return DispatchingAndroidInjector_Factory.newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(OverrideCountryPopupFragment fragment) {
      injectOverrideCountryPopupFragment(fragment);
    }

    /**
     * Dialog path with the fixed order of child injector, API service, active user.
     */
    private OverrideCountryPopupFragment injectOverrideCountryPopupFragment(
        OverrideCountryPopupFragment instance) {
      DaggerDialogFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MDialogFragment_MembersInjector.injectApiService(instance, DaggerAppComponent.this.provideRetrofitProvider.get());
      C2MDialogFragment_MembersInjector.injectActiveUser(instance, DaggerAppComponent.this.provideUserProvider.get());
      return instance;
    }
  }

  /**
   * PhotoCropFragment is one of the three screens, with MediaPicker and SetPasscode, that take the
   * plain fragment path.
   */
  private final class PhotoCropFragmentSubcomponentFactory implements FragmentModule_PhotoCropFragment$Connected2_me_3_149_release.PhotoCropFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_PhotoCropFragment$Connected2_me_3_149_release.PhotoCropFragmentSubcomponent create(
        PhotoCropFragment instance) {
      Preconditions.checkNotNull(instance);
      return new PhotoCropFragmentSubcomponentImpl(instance);
    }
  }

  private final class PhotoCropFragmentSubcomponentImpl implements FragmentModule_PhotoCropFragment$Connected2_me_3_149_release.PhotoCropFragmentSubcomponent {
    private PhotoCropFragmentSubcomponentImpl(PhotoCropFragment fragment) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment(
        ) {
      return DispatchingAndroidInjector_Factory.newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(PhotoCropFragment fragment) {
      injectPhotoCropFragment(fragment);
    }

    /**
     * Uses DaggerFragment and C2MFragment injectors, not the dialog ones, in the usual three-step
     * order.
     */
    private PhotoCropFragment injectPhotoCropFragment(PhotoCropFragment instance) {
      // The dispatcher passed here is built fresh from the outer map, so it reflects whatever
      // factories that map holds at this call.
      DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, DaggerAppComponent.this.provideRetrofitProvider.get());
      C2MFragment_MembersInjector.injectActiveUser(instance, DaggerAppComponent.this.provideUserProvider.get());
      return instance;
    }
  }

  /**
   * RatePopupFragment factory; null input throws before construction.
   */
  private final class RatePopupFragmentSubcomponentFactory implements FragmentModule_RatePopupFragment$Connected2_me_3_149_release.RatePopupFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_RatePopupFragment$Connected2_me_3_149_release.RatePopupFragmentSubcomponent create(
        RatePopupFragment instance) {
      Preconditions.checkNotNull(instance);
      return new RatePopupFragmentSubcomponentImpl(instance);
    }
  }

  private final class RatePopupFragmentSubcomponentImpl implements FragmentModule_RatePopupFragment$Connected2_me_3_149_release.RatePopupFragmentSubcomponent {
    private RatePopupFragmentSubcomponentImpl(RatePopupFragment fragment) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment(
        ) {
      return DispatchingAndroidInjector_Factory.newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(RatePopupFragment fragment) {
      injectRatePopupFragment(fragment);
    }

    /**
     * Dialog path again. The provider reads happen during this call, not at subcomponent creation,
     * so creating the subcomponent early fixes no values.
     */
    private RatePopupFragment injectRatePopupFragment(RatePopupFragment instance) {
      DaggerDialogFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MDialogFragment_MembersInjector.injectApiService(instance, DaggerAppComponent.this.provideRetrofitProvider.get());
      C2MDialogFragment_MembersInjector.injectActiveUser(instance, DaggerAppComponent.this.provideUserProvider.get());
      return instance;
    }
  }

  /**
   * PlusPopupFragment factory, with the same null check.
   */
  private final class PlusPopupFragmentSubcomponentFactory implements FragmentModule_PlusPopupFragment$Connected2_me_3_149_release.PlusPopupFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_PlusPopupFragment$Connected2_me_3_149_release.PlusPopupFragmentSubcomponent create(
        PlusPopupFragment instance) {
      Preconditions.checkNotNull(instance);
      return new PlusPopupFragmentSubcomponentImpl(instance);
    }
  }

  private final class PlusPopupFragmentSubcomponentImpl implements FragmentModule_PlusPopupFragment$Connected2_me_3_149_release.PlusPopupFragmentSubcomponent {
    private PlusPopupFragmentSubcomponentImpl(PlusPopupFragment fragment) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment(
        ) {
      return DispatchingAndroidInjector_Factory.newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(PlusPopupFragment fragment) {
      injectPlusPopupFragment(fragment);
    }

    /**
     * Dialog path in the standard order. The returned instance is the same object that was passed
     * in.
     */
    private PlusPopupFragment injectPlusPopupFragment(PlusPopupFragment instance) {
      DaggerDialogFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MDialogFragment_MembersInjector.injectApiService(instance, DaggerAppComponent.this.provideRetrofitProvider.get());
      C2MDialogFragment_MembersInjector.injectActiveUser(instance, DaggerAppComponent.this.provideUserProvider.get());
      return instance;
    }
  }

  /**
   * ReportFragment factory. Despite its name, it is injected through the dialog members injectors
   * below.
   */
  private final class ReportFragmentSubcomponentFactory implements FragmentModule_ReportFragment$Connected2_me_3_149_release.ReportFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_ReportFragment$Connected2_me_3_149_release.ReportFragmentSubcomponent create(
        ReportFragment instance) {
      Preconditions.checkNotNull(instance);
      return new ReportFragmentSubcomponentImpl(instance);
    }
  }

  private final class ReportFragmentSubcomponentImpl implements FragmentModule_ReportFragment$Connected2_me_3_149_release.ReportFragmentSubcomponent {
    private ReportFragmentSubcomponentImpl(ReportFragment fragment) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment(
        ) {
      return DispatchingAndroidInjector_Factory.newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(ReportFragment fragment) {
      injectReportFragment(fragment);
    }

    /**
     * Dialog injectors are used for ReportFragment, so its base type is treated as a dialog
     * fragment here.
     */
    private ReportFragment injectReportFragment(ReportFragment instance) {
      DaggerDialogFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MDialogFragment_MembersInjector.injectApiService(instance, DaggerAppComponent.this.provideRetrofitProvider.get());
      C2MDialogFragment_MembersInjector.injectActiveUser(instance, DaggerAppComponent.this.provideUserProvider.get());
      return instance;
    }
  }

  /**
   * SendMessagePopupFragment factory; a null fragment throws NullPointerException.
   */
  private final class SendMessagePopupFragmentSubcomponentFactory implements FragmentModule_SendMessagePopupFragment$Connected2_me_3_149_release.SendMessagePopupFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_SendMessagePopupFragment$Connected2_me_3_149_release.SendMessagePopupFragmentSubcomponent create(
        SendMessagePopupFragment instance) {
      Preconditions.checkNotNull(instance);
      return new SendMessagePopupFragmentSubcomponentImpl(instance);
    }
  }

  private final class SendMessagePopupFragmentSubcomponentImpl implements FragmentModule_SendMessagePopupFragment$Connected2_me_3_149_release.SendMessagePopupFragmentSubcomponent {
    private SendMessagePopupFragmentSubcomponentImpl(SendMessagePopupFragment fragment) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment(
        ) {
      return DispatchingAndroidInjector_Factory.newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(SendMessagePopupFragment fragment) {
      injectSendMessagePopupFragment(fragment);
    }

    /**
     * Same dialog sequence. The API service and active user come from the shared outer providers
     * at the moment of injection.
     */
    private SendMessagePopupFragment injectSendMessagePopupFragment(
        SendMessagePopupFragment instance) {
      DaggerDialogFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MDialogFragment_MembersInjector.injectApiService(instance, DaggerAppComponent.this.provideRetrofitProvider.get());
      C2MDialogFragment_MembersInjector.injectActiveUser(instance, DaggerAppComponent.this.provideUserProvider.get());
      return instance;
    }
  }

  /**
   * SetPasscodeFragment factory, the last of the eleven, with the same null check.
   */
  private final class SetPasscodeFragmentSubcomponentFactory implements FragmentModule_SetPasscodeFragment$Connected2_me_3_149_release.SetPasscodeFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_SetPasscodeFragment$Connected2_me_3_149_release.SetPasscodeFragmentSubcomponent create(
        SetPasscodeFragment instance) {
      Preconditions.checkNotNull(instance);
      return new SetPasscodeFragmentSubcomponentImpl(instance);
    }
  }

  /**
   * Takes the plain fragment path like MediaPicker and PhotoCrop, not the dialog path.
   */
  private final class SetPasscodeFragmentSubcomponentImpl implements FragmentModule_SetPasscodeFragment$Connected2_me_3_149_release.SetPasscodeFragmentSubcomponent {
    private SetPasscodeFragmentSubcomponentImpl(SetPasscodeFragment fragment) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment(
        ) {
      // Fresh dispatcher over the shared class-keyed map. Unmapped child fragment classes make its
      // inject throw.
      return DispatchingAndroidInjector_Factory.newInstance(DaggerAppComponent.this.getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(SetPasscodeFragment fragment) {
      injectSetPasscodeFragment(fragment);
    }

    /**
     * Child injector, then API service, then active user, via the non-dialog injectors.
     */
    private SetPasscodeFragment injectSetPasscodeFragment(SetPasscodeFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      C2MFragment_MembersInjector.injectApiService(instance, DaggerAppComponent.this.provideRetrofitProvider.get());
      // Last field set. A null AppUser provider here fails only after the service has already been
      // injected.
      C2MFragment_MembersInjector.injectActiveUser(instance, DaggerAppComponent.this.provideUserProvider.get());
      return instance;
    }
  }
}
