/*
 * Wires VerifyEmailDialogFragment into dagger.android. The abstract binding below adds this
 * dialog's subcomponent factory to the class-keyed map of injector factories. When the dialog asks
 * to be injected, the factory creates a fragment-scoped subcomponent holding the instance, and
 * that subcomponent injects it.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.main.verify.VerifyEmailDialogFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = FragmentModule_VerifyEmailDialogFragment$Connected2_me_3_149_release.VerifyEmailDialogFragmentSubcomponent.class
)
public abstract class FragmentModule_VerifyEmailDialogFragment$Connected2_me_3_149_release {
  private FragmentModule_VerifyEmailDialogFragment$Connected2_me_3_149_release() {}

  @Binds
  @IntoMap
  @ClassKey(VerifyEmailDialogFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VerifyEmailDialogFragmentSubcomponent.Factory builder);

  /**
   * Scoped objects live as long as one subcomponent, which means one injected dialog.
   */
  @FragmentScope
  @Subcomponent
  public interface VerifyEmailDialogFragmentSubcomponent extends AndroidInjector<VerifyEmailDialogFragment> {
    @Subcomponent.Factory
    abstract interface Factory extends AndroidInjector.Factory<VerifyEmailDialogFragment> {}
  }
}
