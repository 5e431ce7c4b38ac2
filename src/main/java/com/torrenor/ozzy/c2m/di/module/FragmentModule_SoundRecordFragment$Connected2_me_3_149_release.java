/*
 * Lets SoundRecordFragment be injected through its own subcomponent, whose factory is stored in
 * the injector map under SoundRecordFragment.class.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.profile.SoundRecordFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_SoundRecordFragment$Connected2_me_3_149_release.SoundRecordFragmentSubcomponent.class)
public abstract class FragmentModule_SoundRecordFragment$Connected2_me_3_149_release {
  private FragmentModule_SoundRecordFragment$Connected2_me_3_149_release() {}

  /**
   * Map keys must be unique, so a second SoundRecordFragment binding in the graph would fail the
   * build.
   */
  @Binds
  @IntoMap
  @ClassKey(SoundRecordFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      SoundRecordFragmentSubcomponent.Factory builder);

  /**
   * Scoped objects exist once per subcomponent, so two SoundRecordFragment instances never share
   * them.
   */
  @FragmentScope
  @Subcomponent
  public interface SoundRecordFragmentSubcomponent extends AndroidInjector<SoundRecordFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SoundRecordFragment> {}
  }
}
