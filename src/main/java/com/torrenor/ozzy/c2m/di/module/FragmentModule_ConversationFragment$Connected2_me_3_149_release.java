/*
 * Registers a Dagger Android injector for ConversationsFragment: the subcomponent factory is put
 * into the class-keyed injector map, so a dispatching injector handed a ConversationsFragment
 * creates a fresh subcomponent with ConversationModule's bindings and injects the fragment's
 * fields.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.main.conversations.ConversationModule;
import com.torrenor.ozzy.c2m.screen.main.conversations.ConversationsFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_ConversationFragment$Connected2_me_3_149_release.ConversationsFragmentSubcomponent.class)
public abstract class FragmentModule_ConversationFragment$Connected2_me_3_149_release {

  private FragmentModule_ConversationFragment$Connected2_me_3_149_release() {}

  /**
   * The map key is the exact fragment class, and a second binding with the same key in one
   * component fails Dagger's graph validation.
   */
  @Binds
  @IntoMap
  @ClassKey(ConversationsFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ConversationsFragmentSubcomponent.Factory builder);

  @FragmentScope
  @Subcomponent(modules = {ConversationModule.class})
  public interface ConversationsFragmentSubcomponent extends AndroidInjector<ConversationsFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ConversationsFragment> {}
  }
}
