/*
 * Lets Dagger Android inject ForgotPasswordFragment: the factory for the nested subcomponent is
 * bound into the class-keyed map, and a dispatch creates the subcomponent and injects the
 * fragment.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.forgotpassword.ForgotPasswordFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_ForgotPasswordFragment$Connected2_me_3_149_release.ForgotPasswordFragmentSubcomponent.class)
public abstract class FragmentModule_ForgotPasswordFragment$Connected2_me_3_149_release {

  private FragmentModule_ForgotPasswordFragment$Connected2_me_3_149_release() {}

  @Binds
  @IntoMap
  @ClassKey(ForgotPasswordFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ForgotPasswordFragmentSubcomponent.Factory builder);

  @FragmentScope
  @Subcomponent()
  public interface ForgotPasswordFragmentSubcomponent extends AndroidInjector<ForgotPasswordFragment> {
    /**
     * Dagger generates this factory; create takes the fragment, binds it as an instance and
     * returns the injector for it.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ForgotPasswordFragment> {}
  }
}
