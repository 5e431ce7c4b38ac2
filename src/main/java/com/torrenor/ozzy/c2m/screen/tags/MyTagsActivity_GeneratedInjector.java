/*
 * Entry point in the activity component through which Hilt_MyTagsActivity injects MyTagsActivity's
 * fields, after casting its component to this type.
 */
package com.torrenor.ozzy.c2m.screen.tags;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
   topLevelClass = MyTagsActivity.class
)
@InstallIn({ActivityComponent.class})
@GeneratedEntryPoint
public interface MyTagsActivity_GeneratedInjector {
   void injectMyTagsActivity(MyTagsActivity activity);
}
