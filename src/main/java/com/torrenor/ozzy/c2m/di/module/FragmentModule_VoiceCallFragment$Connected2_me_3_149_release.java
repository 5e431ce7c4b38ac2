/*
 * Registers VoiceCallFragment for injection through dagger.android. Its class keys a map entry
 * holding this subcomponent's factory. Injecting a fragment instance creates a new fragment-scoped
 * subcomponent that draws only on parent bindings.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.voice_call.VoiceCallFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = FragmentModule_VoiceCallFragment$Connected2_me_3_149_release.VoiceCallFragmentSubcomponent.class
)
public abstract class FragmentModule_VoiceCallFragment$Connected2_me_3_149_release {
  private FragmentModule_VoiceCallFragment$Connected2_me_3_149_release() {}

  @Binds
  @IntoMap
  @ClassKey(VoiceCallFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VoiceCallFragmentSubcomponent.Factory builder);

  /**
   * FragmentScope objects here are created at most once for each injected fragment.
   */
  @FragmentScope
  @Subcomponent
  public interface VoiceCallFragmentSubcomponent extends AndroidInjector<VoiceCallFragment> {
    @Subcomponent.Factory
    abstract interface Factory extends AndroidInjector.Factory<VoiceCallFragment> {}
  }
}
