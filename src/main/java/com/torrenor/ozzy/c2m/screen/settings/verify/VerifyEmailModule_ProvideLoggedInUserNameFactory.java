/*
 * Supplies a possibly null user name String for a VerifyEmailFragment by calling the static
 * VerifyEmailModule.provideLoggedInUserName. Unlike the companion variant, it holds no module
 * object, only the fragment provider, which is read again on every get call.
 */
package com.torrenor.ozzy.c2m.screen.settings.verify;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.jetbrains.annotations.Nullable;

public final class VerifyEmailModule_ProvideLoggedInUserNameFactory implements Factory<String> {
  private final Provider<VerifyEmailFragment> fragmentProvider;

  public VerifyEmailModule_ProvideLoggedInUserNameFactory(
      Provider<VerifyEmailFragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  @Nullable
  public String get() {
    return provideLoggedInUserName(fragmentProvider.get());
  }

  public static VerifyEmailModule_ProvideLoggedInUserNameFactory create(
      Provider<VerifyEmailFragment> fragmentProvider) {
    return new VerifyEmailModule_ProvideLoggedInUserNameFactory(fragmentProvider);
  }

  /**
   * Static entry point that callers can use without a factory instance; the result may be null.
   */
  @Nullable
  public static String provideLoggedInUserName(VerifyEmailFragment fragment) {
    return VerifyEmailModule.provideLoggedInUserName(fragment);
  }
}
