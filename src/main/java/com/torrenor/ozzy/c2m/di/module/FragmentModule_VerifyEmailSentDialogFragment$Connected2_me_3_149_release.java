/*
 * Contributes the injector factory for VerifyEmailSentDialogFragment to dagger.android's
 * class-keyed map. When the dialog is injected, the dispatching injector finds the entry by the
 * dialog's class, calls the factory with the instance, and lets the new fragment-scoped
 * subcomponent inject it.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.settings.verify.VerifyEmailSentDialogFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = FragmentModule_VerifyEmailSentDialogFragment$Connected2_me_3_149_release.VerifyEmailSentDialogFragmentSubcomponent.class
)
public abstract class FragmentModule_VerifyEmailSentDialogFragment$Connected2_me_3_149_release {
  private FragmentModule_VerifyEmailSentDialogFragment$Connected2_me_3_149_release() {}

  /**
   * Registering the same class key twice anywhere in one component's map fails the Dagger build.
   */
  @Binds
  @IntoMap
  @ClassKey(VerifyEmailSentDialogFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VerifyEmailSentDialogFragmentSubcomponent.Factory builder);

  /**
   * Declares no modules, so the dialog receives only parent bindings plus itself.
   */
  @FragmentScope
  @Subcomponent
  public interface VerifyEmailSentDialogFragmentSubcomponent extends AndroidInjector<VerifyEmailSentDialogFragment> {
    @Subcomponent.Factory
    abstract interface Factory extends AndroidInjector.Factory<VerifyEmailSentDialogFragment> {}
  }
}
