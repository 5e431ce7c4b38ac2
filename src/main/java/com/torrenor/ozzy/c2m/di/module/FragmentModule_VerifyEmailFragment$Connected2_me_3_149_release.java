/*
 * Makes VerifyEmailFragment injectable through dagger.android, with VerifyEmailModule added to its
 * graph. The map entry below ties the fragment class to a subcomponent factory. Each injection
 * creates a new fragment-scoped subcomponent whose bindings combine VerifyEmailModule, parent
 * components and the fragment instance.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.settings.verify.VerifyEmailFragment;
import com.torrenor.ozzy.c2m.screen.settings.verify.VerifyEmailModule;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = FragmentModule_VerifyEmailFragment$Connected2_me_3_149_release.VerifyEmailFragmentSubcomponent.class
)
public abstract class FragmentModule_VerifyEmailFragment$Connected2_me_3_149_release {
  /**
   * Private because the class only carries annotations and is never constructed.
   */
  private FragmentModule_VerifyEmailFragment$Connected2_me_3_149_release() {}

  @Binds
  @IntoMap
  @ClassKey(VerifyEmailFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VerifyEmailFragmentSubcomponent.Factory builder);

  /**
   * VerifyEmailModule bindings marked FragmentScope are created once per subcomponent, so two
   * fragment instances never share them.
   */
  @FragmentScope
  @Subcomponent(modules = VerifyEmailModule.class)
  public interface VerifyEmailFragmentSubcomponent extends AndroidInjector<VerifyEmailFragment> {
    /**
     * create(fragment) binds the instance into the graph before inject fills its fields.
     */
    @Subcomponent.Factory
    abstract interface Factory extends AndroidInjector.Factory<VerifyEmailFragment> {}
  }
}
