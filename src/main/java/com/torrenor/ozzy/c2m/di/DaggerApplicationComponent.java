/*
 * Implements ApplicationComponent by writing an AppUser and an APIService into each target object
 * through per-class MembersInjector helpers. A component comes from builder() or create(); its
 * constructor runs initialize, which sets up the user provider before any inject call can read it.
 * The AppUser provider is wrapped in DoubleCheck, so every object injected by one component gets
 * the same AppUser, created on first request. The APIService instead comes from
 * ApplicationModule.provideRetrofit(), called anew on each injection and checked for null.
 */
package com.torrenor.ozzy.c2m.di;

import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.C2MApplication_MembersInjector;
import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MActivity;
import com.torrenor.ozzy.c2m.screen.C2MActivity_MembersInjector;
import com.torrenor.ozzy.c2m.screen.C2MBottomSheetDialogFragment;
import com.torrenor.ozzy.c2m.screen.C2MBottomSheetDialogFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.C2MDialogFragment;
import com.torrenor.ozzy.c2m.screen.C2MDialogFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.C2MListFragment;
import com.torrenor.ozzy.c2m.screen.C2MListFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.xmpp.C2MService;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Set only in initialize, so it is non-null for every component obtained through Builder; each
   * component memoizes its own AppUser separately.
   */
  private Provider<AppUser> provideUserProvider;

  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);

  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Same as builder().build(); nothing has to be passed in because the module's static methods are
   * called directly.
   */
  public static ApplicationComponent create() {
    return new Builder().build();
  }

  private void initialize(final Builder builder) {
    // DoubleCheck calls the factory at most once, under a lock, and caches the result for all
    // later get() calls.
    this.provideUserProvider =
        DoubleCheck.provider(ApplicationModule_ProvideUserFactory.create());
  }

  @Override
  public void inject(C2MApplication c2MApplication) {
    injectC2MApplication(c2MApplication);
  }

  @Override
  public void inject(C2MActivity c2MActivity) {
    injectC2MActivity(c2MActivity);
  }

  @Override
  public void inject(C2MFragment c2MFragment) {
    injectC2MFragment(c2MFragment);
  }

  @Override
  public void inject(C2MListFragment c2MListFragment) {
    injectC2MListFragment(c2MListFragment);
  }

  @Override
  public void inject(C2MDialogFragment c2MDialogFragment) {
    injectC2MDialogFragment(c2MDialogFragment);
  }

  @Override
  public void inject(C2MBottomSheetDialogFragment c2MBottomSheetDialogFragment) {
    injectC2MBottomSheetDialogFragment(c2MBottomSheetDialogFragment);
  }

  @Override
  public void inject(C2MService xmppAccountService) {

  }

  /**
   * Returns the instance it received; the public inject overloads ignore that value and rely on
   * the field writes alone.
   */
  private C2MApplication injectC2MApplication(C2MApplication instance) {
    C2MApplication_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
    // Checked here because this unscoped binding is called directly rather than through the
    // factory whose get() would do the check.
    C2MApplication_MembersInjector.injectApiService(instance, Preconditions.checkNotNull(ApplicationModule.provideRetrofit(), "Cannot return null from a non-@Nullable @Provides method"));
    return instance;
  }

  private C2MActivity injectC2MActivity(C2MActivity instance) {
    C2MActivity_MembersInjector.injectApiService(instance, Preconditions.checkNotNull(ApplicationModule.provideRetrofit(), "Cannot return null from a non-@Nullable @Provides method"));
    // This is the same AppUser that the application and the other screens receive from this
    // component.
    C2MActivity_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
    return instance;
  }

  private C2MFragment injectC2MFragment(C2MFragment instance) {
    C2MFragment_MembersInjector.injectApiService(instance, Preconditions.checkNotNull(ApplicationModule.provideRetrofit(), "Cannot return null from a non-@Nullable @Provides method"));
    C2MFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
    return instance;
  }

  private C2MListFragment injectC2MListFragment(C2MListFragment instance) {
    C2MListFragment_MembersInjector.injectApiService(instance, Preconditions.checkNotNull(ApplicationModule.provideRetrofit(), "Cannot return null from a non-@Nullable @Provides method"));
    C2MListFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
    return instance;
  }

  private C2MDialogFragment injectC2MDialogFragment(C2MDialogFragment instance) {
    C2MDialogFragment_MembersInjector.injectApiService(instance, Preconditions.checkNotNull(ApplicationModule.provideRetrofit(), "Cannot return null from a non-@Nullable @Provides method"));
    C2MDialogFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
    return instance;
  }

  private C2MBottomSheetDialogFragment injectC2MBottomSheetDialogFragment(
      C2MBottomSheetDialogFragment instance) {
    C2MBottomSheetDialogFragment_MembersInjector.injectApiService(instance, Preconditions.checkNotNull(ApplicationModule.provideRetrofit(), "Cannot return null from a non-@Nullable @Provides method"));
    // The bottom sheet shares the cached AppUser but gets the result of a fresh provideRetrofit()
    // call.
    C2MBottomSheetDialogFragment_MembersInjector.injectActiveUser(instance, provideUserProvider.get());
    return instance;
  }

  /**
   * Holds no configuration, so build() only hands itself to the private constructor and each call
   * yields a new, independent component.
   */
  public static final class Builder {
    /**
     * Private so builders are obtained only through builder().
     */
    private Builder() {
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method only checks the argument for null.
     */
    @Deprecated
    public Builder applicationModule(ApplicationModule applicationModule) {
      Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public ApplicationComponent build() {
      return new DaggerApplicationComponent(this);
    }
  }
}
