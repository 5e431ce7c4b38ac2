/*
 * Shows the deactivation survey: four reason cards in random order plus an "other" card, each
 * opening DeactivationDetailActivity. onCreateView inflates the layout, shuffles the four
 * SurveyCard entries in options and binds each slot's icon and label from the same index. It then
 * attaches listeners whose clicks read the key from that index, so slot and key stay matched
 * unless the list is reshuffled without rebinding. Card touch listeners share touchBounds and
 * clickAllowed to dim a pressed card and drop the click once the finger leaves it, while the
 * scroll view's listeners undim every card. Destroying the fragment clears
 * DeactivationDetailFragment.categories.
 */
package com.torrenor.ozzy.c2m.screen.deactivation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrenor.ozzy.c2m.R;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@AndroidEntryPoint
@SuppressLint("ClickableViewAccessibility")
public class DeactivationSurveyFragment extends BaseDeactivationSurveyFragment {

    /**
     * Assigned in setupCategoryListeners; the scroll listeners set in onCreateView read them,
     * which works because that method runs before onCreateView returns and the view cannot scroll
     * earlier.
     */
    private RelativeLayout category1Layout, category2Layout, category3Layout, category4Layout, otherCategoryLayout;

    /**
     * One reason option: key is sent to the detail screen as the "extra_category" extra, while the
     * two resource ids supply the slot's drawable and string.
     */
    private static class SurveyCard {
        String key;
        int iconResId;
        int labelResId;

        public SurveyCard(String key, int iconResId, int labelResId) {
            this.key = key;
            this.iconResId = iconResId;
            this.labelResId = labelResId;
        }
    }

    /**
     * Kept on the fragment instance, so it survives view recreation and is reshuffled, not
     * rebuilt, on each onCreateView.
     */
    private List<SurveyCard> options = new ArrayList<>();

    // Each card dims while pressed; dragging the finger outside the card cancels the click.
    private void setupCategoryListeners(View root) {
        category1Layout = root.findViewById(R.id.category1);
        category1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key is read from options at click time, so it matches the label that
                // bindOptionViews put in slot 1 from the same index.
                Intent intent = new Intent(getActivity(), DeactivationDetailActivity.class);
                intent.putExtra("extra_category", options.get(0).key);
                startActivity(intent);
            }
        });

        // Returning true consumes every event, so the view's own click detection never runs and
        // performClick on ACTION_UP is the only way the click listener fires.
        category1Layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Bounds are stored in parent coordinates, from the view's left, top,
                        // right and bottom.
                        touchBounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        category1Layout.setAlpha(0.3f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Event coordinates are relative to the card, so adding left and top moves
                        // them into parent coordinates; e.g. a card from 40,300 to 1040,500 and a
                        // finger at 100,250 gives 140,550, which is outside because Rect.contains
                        // excludes the bottom edge at 500.
                        if (!touchBounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            clickAllowed = false;
                            // Alpha returns to full as soon as the finger leaves, even though the
                            // card is still pressed.
                            category1Layout.setAlpha(1f);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A gesture that left the card ends without a click and re-arms the flag
                        // for the next press; otherwise the click runs.
                        if (!clickAllowed)
                            clickAllowed = true;
                        else
                            v.performClick();
                        // Alpha is restored whether or not the click ran.
                        category1Layout.setAlpha(1f);
                        break;
                }
                return true;
            }
        });

        // Cards 2 to 4 repeat card 1's handling with indexes 1, 2 and 3, and all five cards write
        // the same touchBounds and clickAllowed fields.
        category2Layout = root.findViewById(R.id.category2);
        category2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DeactivationDetailActivity.class);
                intent.putExtra("extra_category", options.get(1).key);
                startActivity(intent);
            }
        });

        category2Layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        category2Layout.setAlpha(0.3f);
                        touchBounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!touchBounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            clickAllowed = false;
                            category2Layout.setAlpha(1f);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!clickAllowed)
                            clickAllowed = true;
                        else
                            v.performClick();
                        category2Layout.setAlpha(1f);
                        break;
                }
                return true;
            }
        });

        category3Layout = root.findViewById(R.id.category3);
        category3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DeactivationDetailActivity.class);
                intent.putExtra("extra_category", options.get(2).key);
                startActivity(intent);
            }
        });

        category3Layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchBounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        category3Layout.setAlpha(0.3f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!touchBounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            clickAllowed = false;
                            category3Layout.setAlpha(1f);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!clickAllowed)
                            clickAllowed = true;
                        else
                            v.performClick();
                        category3Layout.setAlpha(1f);
                        break;
                }
                return true;
            }
        });

        category4Layout = root.findViewById(R.id.category4);
        category4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DeactivationDetailActivity.class);
                intent.putExtra("extra_category", options.get(3).key);
                startActivity(intent);
            }
        });

        category4Layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchBounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        category4Layout.setAlpha(0.3f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!touchBounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            clickAllowed = false;
                            category4Layout.setAlpha(1f);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!clickAllowed)
                            clickAllowed = true;
                        else
                            v.performClick();
                        category4Layout.setAlpha(1f);
                        break;
                }
                return true;
            }
        });

        otherCategoryLayout = root.findViewById(R.id.category_other);
        otherCategoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The other card sends no extra_category, unlike the four reason cards.
                Intent intent = new Intent(getActivity(), DeactivationDetailActivity.class);
                startActivity(intent);
            }
        });

        // Same dim-and-cancel handling as the four reason cards.
        otherCategoryLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchBounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        otherCategoryLayout.setAlpha(0.3f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!touchBounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            clickAllowed = false;
                            otherCategoryLayout.setAlpha(1f);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!clickAllowed)
                            clickAllowed = true;
                        else
                            v.performClick();
                        otherCategoryLayout.setAlpha(1f);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Fills the four cards only when the list is empty, then shuffles in place on every call, so
     * calling this again after binding would change which key each slot's click sends.
     */
    private void populateOptions() {
        if (options.isEmpty()) {
            options.add(new SurveyCard("dislike", R.drawable.deactivation_dislike, R.string.don_t_like_connected2_me));
            options.add(new SurveyCard("break", R.drawable.deactivation_break, R.string.i_need_a_break));
            options.add(new SurveyCard("refresh", R.drawable.deactivation_refresh, R.string.refresh_my_account));
            options.add(new SurveyCard("technical", R.drawable.deactivation_technical, R.string.something_is_broken));
        }

        Collections.shuffle(options);
    }

    /**
     * Slot n shows options.get(n - 1); the list must hold at least four cards or get() throws
     * IndexOutOfBoundsException.
     */
    private void bindOptionViews(View root) {
        // Only populates when empty; from onCreateView the list was just filled, so this keeps the
        // order populateOptions chose.
        if (options.isEmpty())
            populateOptions();

        ImageView deactivationImageView1 = root.findViewById(R.id.deactivation_image_view_1);
        TextView deactivationTextView1 = root.findViewById(R.id.deactivation_text_view_1);

        // E.g. after a shuffle to technical, dislike, break, refresh, slot 1 gets the technical
        // icon and label, and category1's click sends "technical".
        deactivationImageView1.setImageResource(options.get(0).iconResId);
        deactivationTextView1.setText(options.get(0).labelResId);

        ImageView deactivationImageView2 = root.findViewById(R.id.deactivation_image_view_2);
        TextView deactivationTextView2 = root.findViewById(R.id.deactivation_text_view_2);

        deactivationImageView2.setImageResource(options.get(1).iconResId);
        deactivationTextView2.setText(options.get(1).labelResId);

        ImageView deactivationImageView3 = root.findViewById(R.id.deactivation_image_view_3);
        TextView deactivationTextView3 = root.findViewById(R.id.deactivation_text_view_3);

        deactivationImageView3.setImageResource(options.get(2).iconResId);
        deactivationTextView3.setText(options.get(2).labelResId);

        ImageView deactivationImageView4 = root.findViewById(R.id.deactivation_image_view_4);
        TextView deactivationTextView4 = root.findViewById(R.id.deactivation_text_view_4);

        deactivationImageView4.setImageResource(options.get(3).iconResId);
        deactivationTextView4.setText(options.get(3).labelResId);
    }

    /**
     * Set on a card's ACTION_DOWN and read on the moves that follow; one field serves all five
     * cards.
     */
    private Rect touchBounds;

    /**
     * Cleared when a finger leaves a card and set back on the next ACTION_UP; ACTION_DOWN does not
     * reset it.
     */
    private boolean clickAllowed = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Declares that this fragment takes part in the options menu.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_deactivation_survey, container, false);

        ScrollView scrollView = root.findViewById(R.id.survey_scroll_view);
        // Restores full alpha on every card whenever the scroll position changes, so a card dimmed
        // by ACTION_DOWN doesn't stay dimmed after the press turns into a scroll.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                category1Layout.setAlpha(1f);
                category2Layout.setAlpha(1f);
                category3Layout.setAlpha(1f);
                category4Layout.setAlpha(1f);
                otherCategoryLayout.setAlpha(1f);
            }
        });
        // Returns false so the ScrollView still handles the event and scrolls; the listener only
        // undims the cards on move and lift.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        category1Layout.setAlpha(1f);
                        category2Layout.setAlpha(1f);
                        category3Layout.setAlpha(1f);
                        category4Layout.setAlpha(1f);
                        otherCategoryLayout.setAlpha(1f);
                        break;
                    case MotionEvent.ACTION_UP:
                        // performClick runs the scroll view's click handling on lift, while the
                        // false return still lets the ScrollView process the event.
                        view.performClick();
                        category1Layout.setAlpha(1f);
                        category2Layout.setAlpha(1f);
                        category3Layout.setAlpha(1f);
                        category4Layout.setAlpha(1f);
                        otherCategoryLayout.setAlpha(1f);
                        break;
                }
                return false;
            }
        });

        // Shuffle first, then bind, so the labels shown follow the same order the click listeners
        // read keys from.
        populateOptions();
        bindOptionViews(root);
        setupCategoryListeners(root);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static categories collection in DeactivationDetailFragment each time this
        // fragment is destroyed.
        DeactivationDetailFragment.categories.clear();
    }
}
