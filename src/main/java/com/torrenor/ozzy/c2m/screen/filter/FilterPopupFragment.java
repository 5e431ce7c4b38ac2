/*
 * A dialog edits a filter of age range, gender and sort order, kept as a JSON string through
 * SharedPrefUtils. onCreateDialog parses the saved JSON, falls back to defaults, and seeds a
 * two-thumb age slider, an order switch and a gender spinner. The slider listener shares
 * ageLastMin, ageLastMax and ageRangeSetMax to switch between a range display and an "all ages"
 * label. Apply stores the widget values as JSON and broadcasts "apply_filter_signal"; reset
 * removes the stored filter and broadcasts "reset_filter_signal"; both then cancel the dialog.
 */
package com.torrenor.ozzy.c2m.screen.filter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import io.apptik.widget.MultiSlider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public class FilterPopupFragment extends DialogFragment {

    private MultiSlider ageSlider;
    private Switch orderSwitch;
    private Spinner genderSpinner;
    private Dialog mDialog;
    private Context mApplicationContext;

    /**
     * Slider bounds: a lower thumb at minAge means no lower limit and an upper thumb at maxAge
     * means no upper limit, shown as "35+".
     */
    private int minAge = 17;
    private int maxAge = 35;

    /**
     * Last range chosen outside "all ages" mode, kept so that leaving the mode can put the upper
     * thumb back where it was.
     */
    private int ageLastMin;
    private int ageLastMax;
    /**
     * True while "all ages" mode has pinned the upper thumb to maxAge; it stops that forced value
     * from overwriting ageLastMax.
     */
    private boolean ageRangeSetMax = false;

    /**
     * JSON keys shared by the read in onCreateDialog and the write in applyFilter.
     */
    public static final String FILTER_AGE_START = "age_start";
    public static final String FILTER_AGE_STOP = "age_stop";
    public static final String FILTER_GENDER = "gender";
    public static final String FILTER_ORDER = "order";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // Stored once so the adapter and the later broadcasts from button clicks use the
        // application context.
        mApplicationContext = getActivity().getApplicationContext();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_filter_popup, null);

        // Defaults apply when nothing is saved; if parsing fails partway, values read before the
        // failing key stay, e.g. a missing gender keeps the saved ages.
        int ageStart = minAge;
        int ageStop = maxAge;
        String gender = "";
        int order = 1;
        String filter = SharedPrefUtils.getFilter();
        if (filter != null) {
            try {
                JSONObject filterObject = new JSONObject(filter);
                ageStart = filterObject.getInt(FILTER_AGE_START);
                ageStop = filterObject.getInt(FILTER_AGE_STOP);
                gender = filterObject.getString(FILTER_GENDER);
                order = filterObject.getInt(FILTER_ORDER);
            } catch (Exception e) {
                Timber.d(e);
            }
        }

        mDialog = new Dialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);

        final TextView ageMinText = view.findViewById(R.id.filter_age_min);
        final TextView ageMaxText = view.findViewById(R.id.filter_age_max);
        final TextView ageAllText = view.findViewById(R.id.filter_age_all);
        final LinearLayout ageRangeLayout = view.findViewById(R.id.filter_age_range);
        ageSlider = view.findViewById(R.id.filter_age_slider);
        ageSlider.setMin(minAge);
        ageSlider.setMax(maxAge);

        // Moving the lower thumb to the minimum switches to "all ages" and pins the upper thumb to the maximum
        ageSlider.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
                String strValue = String.valueOf(value);
                // Example: with range 20–30, dragging the lower thumb to 17 sets ageRangeSetMax
                // before pinning the upper thumb to 35, so any callback from that pin leaves
                // ageLastMax at 30.
                if (thumbIndex == 0) {
                    if (!ageRangeSetMax)
                        ageLastMin = value;
                    if (value == minAge) {
                        ageMinText.setText(String.valueOf(minAge));
                        ageRangeSetMax = true;
                        ageRangeLayout.setVisibility(View.INVISIBLE);
                        ageAllText.setVisibility(View.VISIBLE);
                        ageSlider.getThumb(1).setValue(maxAge);
                    } else {
                        // ageLastMin is still 17 here because it was not updated while in "all
                        // ages" mode, so moving from 17 to 18 exits the mode and restores the
                        // upper thumb to ageLastMax (30).
                        if (ageLastMin == minAge) {
                            ageRangeSetMax = false;
                            ageRangeLayout.setVisibility(View.VISIBLE);
                            ageAllText.setVisibility(View.INVISIBLE);
                            ageSlider.getThumb(1).setValue(ageLastMax);
                        }
                        ageMinText.setText(strValue);
                    }
                } else {
                    if (!ageRangeSetMax)
                        ageLastMax = value;
                    // Pulling the upper thumb below maxAge while in "all ages" mode leaves the
                    // mode and bumps the lower thumb to minAge + 1 (18), so it no longer reads as
                    // "all ages".
                    if (ageRangeSetMax && value < maxAge) {
                        ageRangeSetMax = false;
                        ageRangeLayout.setVisibility(View.VISIBLE);
                        ageAllText.setVisibility(View.INVISIBLE);
                        ageLastMax = value;
                        ageSlider.getThumb(0).setValue(minAge + 1);
                    }
                    if (value == maxAge) {
                        strValue = strValue + "+";
                    }
                    ageMaxText.setText(strValue);
                }
            }
        });

        // Thumbs are positioned after the listener is registered, so any change callback from
        // these calls runs the mode logic above.
        ageLastMin = ageStart;
        ageSlider.getThumb(0).setValue(ageLastMin);
        // A saved stop of 0 means no upper limit, as written by applyFilter, and maps back to
        // maxAge.
        if (ageStop == 0)
            ageStop = maxAge;
        ageLastMax = ageStop;
        ageSlider.getThumb(1).setValue(ageLastMax);

        orderSwitch = view.findViewById(R.id.filter_order_switch);
        // Order 1, also the default, shows as checked; applyFilter writes 1 or 0 back from this
        // switch.
        orderSwitch.setChecked(order == 1);

        Button filterApplyButton = view.findViewById(R.id.filter_apply_button);
        Button filterResetButton = view.findViewById(R.id.filter_reset_button);

        filterApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter();
            }
        });

        filterResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter is removed before the broadcast is sent.
                SharedPrefUtils.removeFilter();
                Intent intent = new Intent("reset_filter_signal");
                LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(intent);
                mDialog.cancel();
            }
        });
        genderSpinner = view.findViewById(R.id.filter_gender);
        List<String> dataset = new ArrayList<>();
        dataset.add(getText(R.string.all).toString());
        dataset.add(getText(R.string.male).toString());
        dataset.add(getText(R.string.female).toString());
        dataset.add(getText(R.string.other).toString());
        // Positions 0–3 line up with the gender codes "", "m", "f" and "o" used in the switch
        // below and in applyFilter.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mApplicationContext, R.layout.spinner_item_filter_popup_gender, dataset);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_filter_popup_gender);
        genderSpinner.setAdapter(adapter);
        int selection = 0;
        switch (gender) {
            case "m":
                selection = 1;
                break;
            case "f":
                selection = 2;
                break;
            case "o":
                selection = 3;
                break;
        }

        final int selection2 = selection;
        // The initial selection is posted to the spinner's message queue and applied without
        // animation.
        genderSpinner.post(new Runnable() {
            public void run() {
                genderSpinner.setSelection(selection2, false);
            }
        });

        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int position, long l) {
                genderSpinner.post(new Runnable() {
                   public void run() {
                       genderSpinner.setSelection(position, false);
                   }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return mDialog;
    }

    /**
     * Builds the JSON from the current widgets, e.g. thumbs at 20 and 35 with "female" selected
     * and the switch off give age_start 20, age_stop 0, gender "f", order 0.
     */
    private void applyFilter() {
        int ageStart = ageSlider.getThumb(0).getValue();
        int ageStop = ageSlider.getThumb(1).getValue();

        String gender = "";
        // Position 0 ("all") leaves gender as the empty string.
        switch(genderSpinner.getSelectedItemPosition()) {
            case 1:
                gender = "m";
                break;
            case 2:
                gender = "f";
                break;
            case 3:
                gender = "o";
        }

        int order = 0;
        if (orderSwitch.isChecked())
            order = 1;

        // Ages at or beyond a bound are saved as 0 to mean no limit on that side.
        if (ageStart <= minAge)
            ageStart = 0;
        if (ageStop >= maxAge)
            ageStop = 0;

        try {
            JSONObject filterObject = new JSONObject();
            filterObject.put(FILTER_AGE_START, ageStart);
            filterObject.put(FILTER_AGE_STOP, ageStop);
            filterObject.put(FILTER_GENDER, gender);
            filterObject.put(FILTER_ORDER, order);
            // If building or saving the JSON throws, it is only logged and the apply broadcast
            // below is still sent.
            SharedPrefUtils.setFilter(filterObject.toString());
        } catch (Exception e) {
            Timber.d(e);
        }

        // The broadcast is sent only after the attempt to store the JSON, and the dialog closes
        // last.
        Intent intent = new Intent("apply_filter_signal");
        LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(intent);
        mDialog.cancel();
    }
}
