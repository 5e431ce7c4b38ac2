/*
 * Registers DeleteConversationsActivity with dagger.android by contributing its subcomponent
 * factory to the class-keyed injector-factory map. The dispatching injector uses that factory to
 * build a subcomponent and inject the activity.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.ActivityScope;
import com.torrenor.ozzy.c2m.screen.settings.deleteconversation.DeleteConversationsActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityModule_DeleteConversationsActivity$Connected2_me_3_149_release.DeleteConversationsActivitySubcomponent.class
)
public abstract class ActivityModule_DeleteConversationsActivity$Connected2_me_3_149_release {
  private ActivityModule_DeleteConversationsActivity$Connected2_me_3_149_release() {}

  @Binds
  @IntoMap
  @ClassKey(DeleteConversationsActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      DeleteConversationsActivitySubcomponent.Factory builder);

  @Subcomponent
  @ActivityScope
  public interface DeleteConversationsActivitySubcomponent extends AndroidInjector<DeleteConversationsActivity> {
    /**
     * Dagger supplies this factory; its create method takes the DeleteConversationsActivity
     * instance and returns the subcomponent that injects its fields.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<DeleteConversationsActivity> {}
  }
}
