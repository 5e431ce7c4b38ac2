package com.torrenor.ozzy.c2m.di.supportbase;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dagger.android.DispatchingAndroidInjector;

import javax.inject.Inject;

/**
 * A bottom sheet that carries the injector for its child fragments. The field is set by
 * DaggerBottomSheetDialogFragment_MembersInjector, so it stays package-visible.
 */
public abstract class DaggerBottomSheetDialogFragment extends BottomSheetDialogFragment {

    @Inject
    DispatchingAndroidInjector<Fragment> childFragmentInjector;
}
