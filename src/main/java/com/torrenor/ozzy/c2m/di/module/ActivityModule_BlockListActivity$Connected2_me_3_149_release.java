/*
 * Registers BlockListActivity with dagger.android by binding its subcomponent factory into the
 * class-keyed injector-factory map. The dispatching injector picks that entry whenever a
 * BlockListActivity requests injection.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.ActivityScope;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockListActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityModule_BlockListActivity$Connected2_me_3_149_release.BlockListActivitySubcomponent.class
)
public abstract class ActivityModule_BlockListActivity$Connected2_me_3_149_release {
  private ActivityModule_BlockListActivity$Connected2_me_3_149_release() {}

  @Binds
  @IntoMap
  @ClassKey(BlockListActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      BlockListActivitySubcomponent.Factory builder);

  @Subcomponent
  @ActivityScope
  public interface BlockListActivitySubcomponent extends AndroidInjector<BlockListActivity> {
    /**
     * Dagger supplies this factory; its create method takes the BlockListActivity instance and
     * returns the subcomponent that injects it.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<BlockListActivity> {}
  }
}
