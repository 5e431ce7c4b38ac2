/*
 * Provides the Dagger Android injector for DeleteConversationsFragment, registered in the injector
 * map keyed by the fragment class, so injecting that fragment goes through a new
 * DeleteConversationsFragmentSubcomponent.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.settings.deleteconversation.DeleteConversationsFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_DeleteConversationsFragment$Connected2_me_3_149_release.DeleteConversationsFragmentSubcomponent.class)
public abstract class FragmentModule_DeleteConversationsFragment$Connected2_me_3_149_release {

  private FragmentModule_DeleteConversationsFragment$Connected2_me_3_149_release() {}

  /**
   * Lookup is by the fragment's concrete runtime class, so a subclass of
   * DeleteConversationsFragment would not match this key.
   */
  @Binds
  @IntoMap
  @ClassKey(DeleteConversationsFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      DeleteConversationsFragmentSubcomponent.Factory builder);

  /**
   * Bindings with FragmentScope live as long as one subcomponent, which is one per injected
   * fragment.
   */
  @FragmentScope
  @Subcomponent()
  public interface DeleteConversationsFragmentSubcomponent
      extends AndroidInjector<DeleteConversationsFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<DeleteConversationsFragment> {}
  }
}
