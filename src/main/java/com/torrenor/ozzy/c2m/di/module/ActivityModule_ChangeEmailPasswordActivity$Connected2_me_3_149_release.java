/*
 * Registers ChangeEmailPasswordActivity with dagger.android: the nested subcomponent's factory is
 * bound into the injector-factory map under the ChangeEmailPasswordActivity class key. The
 * dispatching injector uses it to create a subcomponent and inject the activity.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.ActivityScope;
import com.torrenor.ozzy.c2m.screen.settings.changeemailpassword.ChangeEmailPasswordActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityModule_ChangeEmailPasswordActivity$Connected2_me_3_149_release.ChangeEmailPasswordActivitySubcomponent.class
)
public abstract class ActivityModule_ChangeEmailPasswordActivity$Connected2_me_3_149_release {
  private ActivityModule_ChangeEmailPasswordActivity$Connected2_me_3_149_release() {}

  @Binds
  @IntoMap
  @ClassKey(ChangeEmailPasswordActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ChangeEmailPasswordActivitySubcomponent.Factory builder);

  @Subcomponent
  @ActivityScope
  public interface ChangeEmailPasswordActivitySubcomponent extends AndroidInjector<ChangeEmailPasswordActivity> {
    /**
     * Dagger supplies this factory; its create method takes the ChangeEmailPasswordActivity
     * instance and returns the subcomponent that injects its fields.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ChangeEmailPasswordActivity> {}
  }
}
