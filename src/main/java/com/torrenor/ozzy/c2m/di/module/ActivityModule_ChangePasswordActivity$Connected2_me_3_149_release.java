/*
 * Registers ChangePasswordActivity with dagger.android by binding its subcomponent factory into
 * the class-keyed injector-factory map. The dispatching injector finds that entry when a
 * ChangePasswordActivity requests injection.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.ActivityScope;
import com.torrenor.ozzy.c2m.screen.settings.changepassword.ChangePasswordActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityModule_ChangePasswordActivity$Connected2_me_3_149_release.ChangePasswordActivitySubcomponent.class
)
public abstract class ActivityModule_ChangePasswordActivity$Connected2_me_3_149_release {
  private ActivityModule_ChangePasswordActivity$Connected2_me_3_149_release() {}

  /**
   * The ClassKey ties this map entry to ChangePasswordActivity; Dagger rejects a duplicate key in
   * the same map.
   */
  @Binds
  @IntoMap
  @ClassKey(ChangePasswordActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ChangePasswordActivitySubcomponent.Factory builder);

  @Subcomponent
  @ActivityScope
  public interface ChangePasswordActivitySubcomponent extends AndroidInjector<ChangePasswordActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ChangePasswordActivity> {}
  }
}
