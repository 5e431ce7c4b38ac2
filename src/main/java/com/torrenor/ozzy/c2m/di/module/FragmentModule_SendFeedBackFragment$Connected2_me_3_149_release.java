/*
 * Registers SendFeedBackFragment for injection: its subcomponent factory is bound into the
 * class-keyed injector map, and each fragment instance gets its own subcomponent.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.settings.sendfeedback.SendFeedBackFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_SendFeedBackFragment$Connected2_me_3_149_release.SendFeedBackFragmentSubcomponent.class)
public abstract class FragmentModule_SendFeedBackFragment$Connected2_me_3_149_release {
  private FragmentModule_SendFeedBackFragment$Connected2_me_3_149_release() {}

  /**
   * Only an exact SendFeedBackFragment class match selects this factory, so subclasses are not
   * covered.
   */
  @Binds
  @IntoMap
  @ClassKey(SendFeedBackFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      SendFeedBackFragmentSubcomponent.Factory builder);

  /**
   * It is a child of the component that installs this module, so it can use that component's
   * bindings.
   */
  @FragmentScope
  @Subcomponent
  public interface SendFeedBackFragmentSubcomponent extends AndroidInjector<SendFeedBackFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SendFeedBackFragment> {}
  }
}
