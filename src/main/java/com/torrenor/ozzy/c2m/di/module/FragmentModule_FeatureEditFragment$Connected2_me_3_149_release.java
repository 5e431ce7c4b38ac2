/*
 * Makes FeatureEditFragment injectable through Dagger Android by contributing a subcomponent
 * factory under its class key; each injection builds a new FragmentScope subcomponent for that
 * fragment instance.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.settings.featureedit.FeatureEditFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_FeatureEditFragment$Connected2_me_3_149_release.FeatureEditFragmentSubcomponent.class)
public abstract class FragmentModule_FeatureEditFragment$Connected2_me_3_149_release {

  private FragmentModule_FeatureEditFragment$Connected2_me_3_149_release() {}

  @Binds
  @IntoMap
  @ClassKey(FeatureEditFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      FeatureEditFragmentSubcomponent.Factory builder);

  @FragmentScope
  @Subcomponent()
  public interface FeatureEditFragmentSubcomponent extends AndroidInjector<FeatureEditFragment> {
    /**
     * The fragment instance passed to create becomes a binding inside the subcomponent, so its
     * dependencies may request it.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FeatureEditFragment> {}
  }
}
