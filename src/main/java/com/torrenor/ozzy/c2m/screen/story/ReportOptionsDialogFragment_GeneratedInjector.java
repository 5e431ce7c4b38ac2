/*
 * Declares the method that the fragment component implements to inject a
 * ReportOptionsDialogFragment; ReportOptionsFragmentBase casts its component to this type and
 * calls it once on attach.
 */
package com.torrenor.ozzy.c2m.screen.story;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ReportOptionsDialogFragment.class
)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface ReportOptionsDialogFragment_GeneratedInjector {
  void injectReportOptionsDialogFragment(ReportOptionsDialogFragment reportOptionsDialogFragment);
}
