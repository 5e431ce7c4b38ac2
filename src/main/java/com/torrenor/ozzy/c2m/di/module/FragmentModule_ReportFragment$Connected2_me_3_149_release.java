/*
 * Makes ReportFragment injectable: its class maps to a subcomponent factory, and each inject call
 * builds a new subcomponent around the given fragment.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.ReportFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_ReportFragment$Connected2_me_3_149_release.ReportFragmentSubcomponent.class)
public abstract class FragmentModule_ReportFragment$Connected2_me_3_149_release {
  private FragmentModule_ReportFragment$Connected2_me_3_149_release() {}

  /**
   * A duplicate ReportFragment key anywhere in the same graph would make Dagger fail the build.
   */
  @Binds
  @IntoMap
  @ClassKey(ReportFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ReportFragmentSubcomponent.Factory builder);

  /**
   * Scoped bindings last as long as this one subcomponent.
   */
  @FragmentScope
  @Subcomponent
  public interface ReportFragmentSubcomponent extends AndroidInjector<ReportFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ReportFragment> {}
  }
}
