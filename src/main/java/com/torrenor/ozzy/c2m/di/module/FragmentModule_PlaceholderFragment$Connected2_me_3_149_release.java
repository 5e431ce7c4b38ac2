/*
 * Registers injection for the PlaceholderFragment nested in C2MMainActivity by mapping that nested
 * class to a factory for a fragment-scoped subcomponent.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_PlaceholderFragment$Connected2_me_3_149_release.PlaceholderFragmentSubcomponent.class)
public abstract class FragmentModule_PlaceholderFragment$Connected2_me_3_149_release {
  private FragmentModule_PlaceholderFragment$Connected2_me_3_149_release() {}

  /**
   * The key is the nested class itself, so only instances of exactly
   * C2MMainActivity.PlaceholderFragment resolve to this factory.
   */
  @Binds
  @IntoMap
  @ClassKey(C2MMainActivity.PlaceholderFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      PlaceholderFragmentSubcomponent.Factory builder);

  /**
   * Scoped bindings live once per subcomponent, meaning once per injected placeholder fragment.
   */
  @FragmentScope
  @Subcomponent
  public interface PlaceholderFragmentSubcomponent extends AndroidInjector<C2MMainActivity.PlaceholderFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<C2MMainActivity.PlaceholderFragment> {}
  }
}
