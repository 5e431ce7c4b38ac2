/*
 * Lets SendMessagePopupFragment be injected by mapping its class to a factory that creates a fresh
 * fragment-scoped subcomponent for each instance passed in.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.story.SendMessagePopupFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_SendMessagePopupFragment$Connected2_me_3_149_release.SendMessagePopupFragmentSubcomponent.class)
public abstract class FragmentModule_SendMessagePopupFragment$Connected2_me_3_149_release {
  private FragmentModule_SendMessagePopupFragment$Connected2_me_3_149_release() {}

  /**
   * Map keys must be unique in the graph, so this class may be bound only once.
   */
  @Binds
  @IntoMap
  @ClassKey(SendMessagePopupFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      SendMessagePopupFragmentSubcomponent.Factory builder);

  @FragmentScope
  @Subcomponent
  public interface SendMessagePopupFragmentSubcomponent extends AndroidInjector<SendMessagePopupFragment> {
    /**
     * create() takes the popup fragment, whose fields the resulting injector then fills.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SendMessagePopupFragment> {}
  }
}
