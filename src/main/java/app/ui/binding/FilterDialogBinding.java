/*
 * Wraps the fragment_filter_dialog layout and holds typed references to its named children, so
 * callers reach them without repeated lookups. A caller either passes a LayoutInflater to inflate,
 * which creates the view tree and hands its root to bind, or passes an existing view straight to
 * bind. bind resolves every child ID in a fixed sequence and casts each result to its widget type.
 * Only when all of them are present does it call the private constructor, which stores them in
 * final fields. The first child that cannot be resolved stops the lookups and becomes a
 * NullPointerException naming that ID's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.torrenor.ozzy.c2m.R;
import com.google.android.material.tabs.TabLayout;

import io.apptik.widget.MultiSlider;

import views.ViewFinder;

/**
 * Instances never change after construction: every field is final and is assigned once by the
 * private constructor, so a binding always refers to the tree it was built from.
 */
public final class FilterDialogBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot. bind casts the view it receives to NestedScrollView,
   * so the layout's top element must be that class or a subclass.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Plain View fields such as this one are assigned without a cast, so any view class under that
   * ID is accepted. The typed fields require the found view to match their declared class.
   */
  @NonNull
  public final View ageDivider;

  @NonNull
  public final TextView ageTitle;

  @NonNull
  public final RelativeLayout applyFilterButton;

  @NonNull
  public final View cityDivider;

  @NonNull
  public final AppCompatImageView citySelectArrow;

  @NonNull
  public final TextView cityTitle;

  @NonNull
  public final RelativeLayout cityWrapper;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final View countryDivider;

  @NonNull
  public final AppCompatImageView countrySelectArrow;

  @NonNull
  public final TextView countryTitle;

  @NonNull
  public final RelativeLayout countryWrapper;

  @NonNull
  public final TextView filterAgeAll;

  @NonNull
  public final TextView filterAgeMax;

  @NonNull
  public final TextView filterAgeMin;

  @NonNull
  public final LinearLayout filterAgeRange;

  /**
   * Typed as the third-party MultiSlider, so the element under R.id.filterAgeSlider must be a
   * MultiSlider or a subclass for the cast in bind to succeed.
   */
  @NonNull
  public final MultiSlider filterAgeSlider;

  @NonNull
  public final View filterDivider;

  @NonNull
  public final SwitchCompat filterOrderSwitch;

  @NonNull
  public final TextView filterTitle;

  @NonNull
  public final View genderDivider;

  @NonNull
  public final TabLayout genderTabs;

  @NonNull
  public final TextView genderTitle;

  @NonNull
  public final FrameLayout genderWrapper;

  @NonNull
  public final View indicator;

  @NonNull
  public final TextView orderTitle;

  @NonNull
  public final TextView resetButton;

  @NonNull
  public final TextView selectedCityText;

  @NonNull
  public final TextView selectedCountryText;

  @NonNull
  public final View sourceDivider;

  @NonNull
  public final View sourceIndicator;

  @NonNull
  public final TabLayout sourceTabs;

  @NonNull
  public final TextView sourceTitle;

  /**
   * Two separate ViewPager fields are bound, this one and viewPager, each from its own ID; bind
   * checks each one on its own.
   */
  @NonNull
  public final ViewPager sourceViewPager;

  @NonNull
  public final FrameLayout sourceWrapper;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Private, so every instance comes through bind, which has already null-checked each argument.
   * The constructor itself stores its arguments without any checks.
   */
  private FilterDialogBinding(@NonNull NestedScrollView rootView, @NonNull View ageDivider,
      @NonNull TextView ageTitle, @NonNull RelativeLayout applyFilterButton,
      @NonNull View cityDivider, @NonNull AppCompatImageView citySelectArrow,
      @NonNull TextView cityTitle, @NonNull RelativeLayout cityWrapper,
      @NonNull AppCompatImageView closeButton, @NonNull View countryDivider,
      @NonNull AppCompatImageView countrySelectArrow, @NonNull TextView countryTitle,
      @NonNull RelativeLayout countryWrapper, @NonNull TextView filterAgeAll,
      @NonNull TextView filterAgeMax, @NonNull TextView filterAgeMin,
      @NonNull LinearLayout filterAgeRange, @NonNull MultiSlider filterAgeSlider,
      @NonNull View filterDivider, @NonNull SwitchCompat filterOrderSwitch,
      @NonNull TextView filterTitle, @NonNull View genderDivider, @NonNull TabLayout genderTabs,
      @NonNull TextView genderTitle, @NonNull FrameLayout genderWrapper, @NonNull View indicator,
      @NonNull TextView orderTitle, @NonNull TextView resetButton,
      @NonNull TextView selectedCityText, @NonNull TextView selectedCountryText,
      @NonNull View sourceDivider, @NonNull View sourceIndicator, @NonNull TabLayout sourceTabs,
      @NonNull TextView sourceTitle, @NonNull ViewPager sourceViewPager,
      @NonNull FrameLayout sourceWrapper, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.ageDivider = ageDivider;
    this.ageTitle = ageTitle;
    this.applyFilterButton = applyFilterButton;
    this.cityDivider = cityDivider;
    this.citySelectArrow = citySelectArrow;
    this.cityTitle = cityTitle;
    this.cityWrapper = cityWrapper;
    this.closeButton = closeButton;
    this.countryDivider = countryDivider;
    this.countrySelectArrow = countrySelectArrow;
    this.countryTitle = countryTitle;
    this.countryWrapper = countryWrapper;
    this.filterAgeAll = filterAgeAll;
    this.filterAgeMax = filterAgeMax;
    this.filterAgeMin = filterAgeMin;
    this.filterAgeRange = filterAgeRange;
    this.filterAgeSlider = filterAgeSlider;
    this.filterDivider = filterDivider;
    this.filterOrderSwitch = filterOrderSwitch;
    this.filterTitle = filterTitle;
    this.genderDivider = genderDivider;
    this.genderTabs = genderTabs;
    this.genderTitle = genderTitle;
    this.genderWrapper = genderWrapper;
    this.indicator = indicator;
    this.orderTitle = orderTitle;
    this.resetButton = resetButton;
    this.selectedCityText = selectedCityText;
    this.selectedCountryText = selectedCountryText;
    this.sourceDivider = sourceDivider;
    this.sourceIndicator = sourceIndicator;
    this.sourceTabs = sourceTabs;
    this.sourceTitle = sourceTitle;
    this.sourceViewPager = sourceViewPager;
    this.sourceWrapper = sourceWrapper;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Always inflates with attachToRoot false and attaches afterwards with addView, so the returned
   * root is the layout's own top view, not parent. LayoutInflater still uses a non-null parent to
   * build the root's layout params. When attachToParent is true, parent must not be null, because
   * addView is called on it directly.
   */
  @NonNull
  public static FilterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_filter_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so if a child is missing, the exception is thrown after
    // the root has already been added to parent.
    return bind(root);
  }

  /**
   * Resolves children of an already built tree, for example one inflated elsewhere, and returns a
   * new binding on each successful call. It never returns null: it either returns a complete
   * binding or throws.
   */
  @NonNull
  public static FilterDialogBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its ID.
    int id;
    // The labelled block lets any failed lookup jump past the return to the error path with break.
    // id is declared outside the block so that the value assigned just before the failing lookup
    // is still visible there. For example, if ageDivider and ageTitle are found but
    // applyFilterButton is null, id holds R.id.applyFilterButton at the break, and the later IDs
    // are never tried.
    missingId: {
      // This sequence decides which ID counts as first. Reordering these blocks changes the
      // reported ID when more than one child is absent, but not whether bind succeeds.
      id = R.id.ageDivider;
      View ageDivider = ViewFinder.findRequiredView(rootView, id);
      if (ageDivider == null) {
        break missingId;
      }

      id = R.id.ageTitle;
      // The cast comes before the null test. A null result passes the cast, but a non-null view of
      // another class throws ClassCastException here instead of reaching the missing-ID path.
      TextView ageTitle = (TextView) ViewFinder.findRequiredView(rootView, id);
      if (ageTitle == null) {
        break missingId;
      }

      id = R.id.applyFilterButton;
      RelativeLayout applyFilterButton = (RelativeLayout) ViewFinder.findRequiredView(rootView, id);
      if (applyFilterButton == null) {
        break missingId;
      }

      id = R.id.cityDivider;
      View cityDivider = ViewFinder.findRequiredView(rootView, id);
      if (cityDivider == null) {
        break missingId;
      }

      id = R.id.citySelectArrow;
      AppCompatImageView citySelectArrow = (AppCompatImageView) ViewFinder.findRequiredView(rootView, id);
      if (citySelectArrow == null) {
        break missingId;
      }

      id = R.id.cityTitle;
      TextView cityTitle = (TextView) ViewFinder.findRequiredView(rootView, id);
      if (cityTitle == null) {
        break missingId;
      }

      id = R.id.cityWrapper;
      RelativeLayout cityWrapper = (RelativeLayout) ViewFinder.findRequiredView(rootView, id);
      if (cityWrapper == null) {
        break missingId;
      }

      id = R.id.closeButton;
      AppCompatImageView closeButton = (AppCompatImageView) ViewFinder.findRequiredView(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.countryDivider;
      View countryDivider = ViewFinder.findRequiredView(rootView, id);
      if (countryDivider == null) {
        break missingId;
      }

      id = R.id.countrySelectArrow;
      AppCompatImageView countrySelectArrow = (AppCompatImageView) ViewFinder.findRequiredView(rootView, id);
      if (countrySelectArrow == null) {
        break missingId;
      }

      id = R.id.countryTitle;
      TextView countryTitle = (TextView) ViewFinder.findRequiredView(rootView, id);
      if (countryTitle == null) {
        break missingId;
      }

      id = R.id.countryWrapper;
      RelativeLayout countryWrapper = (RelativeLayout) ViewFinder.findRequiredView(rootView, id);
      if (countryWrapper == null) {
        break missingId;
      }

      id = R.id.filterAgeAll;
      TextView filterAgeAll = (TextView) ViewFinder.findRequiredView(rootView, id);
      if (filterAgeAll == null) {
        break missingId;
      }

      id = R.id.filterAgeMax;
      TextView filterAgeMax = (TextView) ViewFinder.findRequiredView(rootView, id);
      if (filterAgeMax == null) {
        break missingId;
      }

      id = R.id.filterAgeMin;
      TextView filterAgeMin = (TextView) ViewFinder.findRequiredView(rootView, id);
      if (filterAgeMin == null) {
        break missingId;
      }

      id = R.id.filterAgeRange;
      LinearLayout filterAgeRange = (LinearLayout) ViewFinder.findRequiredView(rootView, id);
      if (filterAgeRange == null) {
        break missingId;
      }

      id = R.id.filterAgeSlider;
      MultiSlider filterAgeSlider = (MultiSlider) ViewFinder.findRequiredView(rootView, id);
      if (filterAgeSlider == null) {
        break missingId;
      }

      id = R.id.filterDivider;
      View filterDivider = ViewFinder.findRequiredView(rootView, id);
      if (filterDivider == null) {
        break missingId;
      }

      id = R.id.filterOrderSwitch;
      SwitchCompat filterOrderSwitch = (SwitchCompat) ViewFinder.findRequiredView(rootView, id);
      if (filterOrderSwitch == null) {
        break missingId;
      }

      id = R.id.filterTitle;
      TextView filterTitle = (TextView) ViewFinder.findRequiredView(rootView, id);
      if (filterTitle == null) {
        break missingId;
      }

      id = R.id.genderDivider;
      View genderDivider = ViewFinder.findRequiredView(rootView, id);
      if (genderDivider == null) {
        break missingId;
      }

      id = R.id.genderTabs;
      TabLayout genderTabs = (TabLayout) ViewFinder.findRequiredView(rootView, id);
      if (genderTabs == null) {
        break missingId;
      }

      id = R.id.genderTitle;
      TextView genderTitle = (TextView) ViewFinder.findRequiredView(rootView, id);
      if (genderTitle == null) {
        break missingId;
      }

      id = R.id.genderWrapper;
      FrameLayout genderWrapper = (FrameLayout) ViewFinder.findRequiredView(rootView, id);
      if (genderWrapper == null) {
        break missingId;
      }

      id = R.id.indicator;
      View indicator = ViewFinder.findRequiredView(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.orderTitle;
      TextView orderTitle = (TextView) ViewFinder.findRequiredView(rootView, id);
      if (orderTitle == null) {
        break missingId;
      }

      id = R.id.resetButton;
      TextView resetButton = (TextView) ViewFinder.findRequiredView(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.selectedCityText;
      TextView selectedCityText = (TextView) ViewFinder.findRequiredView(rootView, id);
      if (selectedCityText == null) {
        break missingId;
      }

      id = R.id.selectedCountryText;
      TextView selectedCountryText = (TextView) ViewFinder.findRequiredView(rootView, id);
      if (selectedCountryText == null) {
        break missingId;
      }

      id = R.id.sourceDivider;
      View sourceDivider = ViewFinder.findRequiredView(rootView, id);
      if (sourceDivider == null) {
        break missingId;
      }

      id = R.id.sourceIndicator;
      View sourceIndicator = ViewFinder.findRequiredView(rootView, id);
      if (sourceIndicator == null) {
        break missingId;
      }

      id = R.id.sourceTabs;
      TabLayout sourceTabs = (TabLayout) ViewFinder.findRequiredView(rootView, id);
      if (sourceTabs == null) {
        break missingId;
      }

      id = R.id.sourceTitle;
      TextView sourceTitle = (TextView) ViewFinder.findRequiredView(rootView, id);
      if (sourceTitle == null) {
        break missingId;
      }

      id = R.id.sourceViewPager;
      ViewPager sourceViewPager = (ViewPager) ViewFinder.findRequiredView(rootView, id);
      if (sourceViewPager == null) {
        break missingId;
      }

      id = R.id.sourceWrapper;
      FrameLayout sourceWrapper = (FrameLayout) ViewFinder.findRequiredView(rootView, id);
      if (sourceWrapper == null) {
        break missingId;
      }

      // This is the last of thirty-six lookups; getting past its check means every child field has
      // a non-null value.
      id = R.id.viewPager;
      ViewPager viewPager = (ViewPager) ViewFinder.findRequiredView(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast to NestedScrollView only here, after all lookups succeed. A root of the
      // wrong type is therefore reported as a ClassCastException only when no child is missing.
      return new FilterDialogBinding((NestedScrollView) rootView, ageDivider, ageTitle,
          applyFilterButton, cityDivider, citySelectArrow, cityTitle, cityWrapper, closeButton,
          countryDivider, countrySelectArrow, countryTitle, countryWrapper, filterAgeAll,
          filterAgeMax, filterAgeMin, filterAgeRange, filterAgeSlider, filterDivider,
          filterOrderSwitch, filterTitle, genderDivider, genderTabs, genderTitle, genderWrapper,
          indicator, orderTitle, resetButton, selectedCityText, selectedCountryText, sourceDivider,
          sourceIndicator, sourceTabs, sourceTitle, sourceViewPager, sourceWrapper, viewPager);
    }
    // Reached only through break. getResourceName turns the numeric ID into its package:type/entry
    // form, so a missing applyFilterButton would be reported with a name ending in
    // id/applyFilterButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
