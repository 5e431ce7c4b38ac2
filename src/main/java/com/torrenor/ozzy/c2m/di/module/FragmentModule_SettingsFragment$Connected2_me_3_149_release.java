/*
 * Wires SettingsFragment into injection: the fragment class keys a map entry whose factory builds
 * a subcomponent for each injected instance.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.settings.SettingsFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_SettingsFragment$Connected2_me_3_149_release.SettingsFragmentSubcomponent.class)
public abstract class FragmentModule_SettingsFragment$Connected2_me_3_149_release {
  private FragmentModule_SettingsFragment$Connected2_me_3_149_release() {}

  /**
   * The lookup matches the runtime class exactly, so a SettingsFragment subclass would not resolve
   * here.
   */
  @Binds
  @IntoMap
  @ClassKey(SettingsFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      SettingsFragmentSubcomponent.Factory builder);

  /**
   * Being a subcomponent, it sees every binding of the parent component that installs this module.
   */
  @FragmentScope
  @Subcomponent
  public interface SettingsFragmentSubcomponent extends AndroidInjector<SettingsFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SettingsFragment> {}
  }
}
