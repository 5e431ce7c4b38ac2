/*
 * Registers EmojiAndStickerDialogFragment with Dagger Android so the dialog can be
 * member-injected: its subcomponent factory is bound into the class-keyed injector map used for
 * dispatch.
 */
package com.torrenor.ozzy.c2m.di.module;

import com.torrenor.ozzy.c2m.di.scope.FragmentScope;
import com.torrenor.ozzy.c2m.screen.story.emojigif.EmojiAndStickerDialogFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentModule_EmojiDialogFragment$Connected2_me_3_149_release.EmojiAndStickerDialogFragmentSubcomponent.class)
public abstract class FragmentModule_EmojiDialogFragment$Connected2_me_3_149_release {

  private FragmentModule_EmojiDialogFragment$Connected2_me_3_149_release() {}

  /**
   * The parameter type is the nested Factory, which Dagger implements; this method only exposes it
   * under the wildcard factory type that the map holds.
   */
  @Binds
  @IntoMap
  @ClassKey(EmojiAndStickerDialogFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      EmojiAndStickerDialogFragmentSubcomponent.Factory builder);

  @FragmentScope
  @Subcomponent()
  public interface EmojiAndStickerDialogFragmentSubcomponent extends AndroidInjector<EmojiAndStickerDialogFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<EmojiAndStickerDialogFragment> {}
  }
}
