/*
 * Supplies a possibly null String by asking a VerifyEmailModule.Companion object for the logged-in
 * user name of the fragment that fragmentProvider returns. get fetches the fragment again on each
 * call and passes it, with the stored companion, to the static provideLoggedInUserName. That
 * method delegates to the companion's instance method.
 */
package com.torrenor.ozzy.c2m.screen.settings.verify;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.jetbrains.annotations.Nullable;

public final class VerifyEmailModule_Companion_ProvideLoggedInUserNameFactory implements Factory<String> {
  private final VerifyEmailModule.Companion module;

  private final Provider<VerifyEmailFragment> fragmentProvider;

  public VerifyEmailModule_Companion_ProvideLoggedInUserNameFactory(
      VerifyEmailModule.Companion module, Provider<VerifyEmailFragment> fragmentProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  @Nullable
  public String get() {
    return provideLoggedInUserName(module, fragmentProvider.get());
  }

  public static VerifyEmailModule_Companion_ProvideLoggedInUserNameFactory create(
      VerifyEmailModule.Companion module, Provider<VerifyEmailFragment> fragmentProvider) {
    return new VerifyEmailModule_Companion_ProvideLoggedInUserNameFactory(module, fragmentProvider);
  }

  @Nullable
  public static String provideLoggedInUserName(VerifyEmailModule.Companion instance,
      VerifyEmailFragment fragment) {
    return instance.provideLoggedInUserName(fragment);
  }
}
