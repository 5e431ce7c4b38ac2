/*
 * Registers BlockedActivity with dagger.android: the nested subcomponent's factory is contributed
 * to the injector-factory map keyed by activity class. The dispatching injector looks it up there
 * to inject a BlockedActivity.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.ActivityScope;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockedActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityModule_BlockedActivity$Connected2_me_3_149_release.BlockedActivitySubcomponent.class
)
public abstract class ActivityModule_BlockedActivity$Connected2_me_3_149_release {
  private ActivityModule_BlockedActivity$Connected2_me_3_149_release() {}

  /**
   * Dagger rejects a second binding under the same ClassKey in one map, so this entry must be the
   * only one for BlockedActivity.
   */
  @Binds
  @IntoMap
  @ClassKey(BlockedActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      BlockedActivitySubcomponent.Factory builder);

  @Subcomponent
  @ActivityScope
  public interface BlockedActivitySubcomponent extends AndroidInjector<BlockedActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<BlockedActivity> {}
  }
}
