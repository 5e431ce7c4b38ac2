/*
 * Builds one page of a slider that presents "plus" features, with an image and a caption chosen by
 * the page index. newInstance stores the index in the arguments, and onCreateView reads it back,
 * so the page survives fragment re-creation.
 */
package com.torrenor.ozzy.c2m;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class PlusFragment extends Fragment {

  final static String PLUS_TYPE = "plus_type";
  /**
   * Matches the four cases handled in onCreateView, indices 0 to 3.
   */
  public static final int PLUS_SLIDER_PAGE_COUNT = 4;

  /**
   * The index goes into the arguments rather than a field, because the system restores only the
   * arguments when it re-creates the fragment.
   */
  public static PlusFragment newInstance(int page) {
    PlusFragment frag = new PlusFragment();

    Bundle args = new Bundle();
    args.putInt(PLUS_TYPE, page);

    frag.setArguments(args);
    return frag;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    View v = inflater.inflate(R.layout.fragment_plus, container, false);

    int plusType = getArguments().getInt(PLUS_TYPE);

    ImageView plusImage = (ImageView) v.findViewById(R.id.plus_image);
    TextView plusText = (TextView) v.findViewById(R.id.plus_text);

    // An index outside 0 to 3 matches no case and leaves the layout's default image and text.
    switch (plusType) {
      case 0:
        plusImage.setImageResource(R.drawable.plus_filter);
        plusText.setText(R.string.plus_filter_slider_text);
        break;
      case 1:
        plusImage.setImageResource(R.drawable.plus_icon);
        plusText.setText(R.string.badge_slider_text);
        break;
      case 2:
        plusImage.setImageResource(R.drawable.plus_ads);
        plusText.setText(R.string.remove_advertisements);
        break;
      case 3:
        plusImage.setImageResource(R.drawable.plus_support);
        plusText.setText(R.string.get_special_support);
        break;
    }

    return v;
  }
}
