/*
 * Gives RatePopupFragment its own fragment-scoped subcomponent and publishes that subcomponent's
 * factory in the injector map keyed by RatePopupFragment.class.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.RatePopupFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_RatePopupFragment$Connected2_me_3_149_release.RatePopupFragmentSubcomponent.class)
public abstract class FragmentModule_RatePopupFragment$Connected2_me_3_149_release {
  private FragmentModule_RatePopupFragment$Connected2_me_3_149_release() {}

  @Binds
  @IntoMap
  @ClassKey(RatePopupFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      RatePopupFragmentSubcomponent.Factory builder);

  @FragmentScope
  @Subcomponent
  public interface RatePopupFragmentSubcomponent extends AndroidInjector<RatePopupFragment> {
    /**
     * create() is called with the fragment being injected and yields a fresh subcomponent each
     * time.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<RatePopupFragment> {}
  }
}
