/*
 * Supplies a possibly null password String for a VerifyEmailFragment by calling the static
 * VerifyEmailModule.provideLoggedInPassword. Unlike the companion variant, it holds no module
 * object, only the fragment provider, which is read again on every get call.
 */
package com.torrenor.ozzy.c2m.screen.settings.verify;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.jetbrains.annotations.Nullable;

public final class VerifyEmailModule_ProvideLoggedInPasswordFactory implements Factory<String> {
  private final Provider<VerifyEmailFragment> fragmentProvider;

  public VerifyEmailModule_ProvideLoggedInPasswordFactory(
      Provider<VerifyEmailFragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  @Nullable
  public String get() {
    return provideLoggedInPassword(fragmentProvider.get());
  }

  public static VerifyEmailModule_ProvideLoggedInPasswordFactory create(
      Provider<VerifyEmailFragment> fragmentProvider) {
    return new VerifyEmailModule_ProvideLoggedInPasswordFactory(fragmentProvider);
  }

  /**
   * Static entry point that callers can use without a factory instance; the result may be null.
   */
  @Nullable
  public static String provideLoggedInPassword(VerifyEmailFragment fragment) {
    return VerifyEmailModule.provideLoggedInPassword(fragment);
  }
}
