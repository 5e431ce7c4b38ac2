/*
 * Registers ChatActivity with dagger.android: its subcomponent factory is contributed to the
 * injector-factory map under the ChatActivity class key. The dispatching injector uses it to
 * inject the activity.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.ActivityScope;
import com.torrenor.ozzy.c2m.screen.chat.ChatActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = ActivityModule_ChatActivity$Connected2_me_3_149_release.ChatActivitySubcomponent.class
)
public abstract class ActivityModule_ChatActivity$Connected2_me_3_149_release {
  private ActivityModule_ChatActivity$Connected2_me_3_149_release() {}

  @Binds
  @IntoMap
  @ClassKey(ChatActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ChatActivitySubcomponent.Factory builder);

  /**
   * ActivityScope bindings are held per subcomponent instance, so scoped objects are shared only
   * within one injected ChatActivity.
   */
  @Subcomponent
  @ActivityScope
  public interface ChatActivitySubcomponent extends AndroidInjector<ChatActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ChatActivity> {}
  }
}
