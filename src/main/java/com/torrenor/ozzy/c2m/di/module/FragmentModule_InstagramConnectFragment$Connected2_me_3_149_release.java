/*
 * Registers InstagramConnectFragment with Dagger Android: its subcomponent factory goes into the
 * class-keyed injector map, and each injection of that fragment builds a fresh subcomponent to
 * inject it.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.instagram.InstagramConnectFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_InstagramConnectFragment$Connected2_me_3_149_release.InstagramConnectFragmentSubcomponent.class)
public abstract class FragmentModule_InstagramConnectFragment$Connected2_me_3_149_release {

  private FragmentModule_InstagramConnectFragment$Connected2_me_3_149_release() {}

  /**
   * Exposes the generated Factory as the wildcard factory type that the multibound map stores,
   * keyed by the fragment class.
   */
  @Binds
  @IntoMap
  @ClassKey(InstagramConnectFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      InstagramConnectFragmentSubcomponent.Factory builder);

  @FragmentScope
  @Subcomponent()
  public interface InstagramConnectFragmentSubcomponent extends AndroidInjector<InstagramConnectFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<InstagramConnectFragment> {}
  }
}
