/*
 * Registers CameraActivity with dagger.android: its subcomponent factory goes into the
 * injector-factory map under the CameraActivity class key. The dispatching injector finds it there
 * when the activity asks to be injected.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.ActivityScope;
import com.torrenor.ozzy.c2m.screen.camera.CameraActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityModule_CameraActivity$Connected2_me_3_149_release.CameraActivitySubcomponent.class
)
public abstract class ActivityModule_CameraActivity$Connected2_me_3_149_release {
  /**
   * The private constructor keeps this abstract module from being instantiated; only its
   * annotations and binding matter to Dagger.
   */
  private ActivityModule_CameraActivity$Connected2_me_3_149_release() {}

  @Binds
  @IntoMap
  @ClassKey(CameraActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      CameraActivitySubcomponent.Factory builder);

  @Subcomponent
  @ActivityScope
  public interface CameraActivitySubcomponent extends AndroidInjector<CameraActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<CameraActivity> {}
  }
}
