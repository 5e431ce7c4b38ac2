/*
 * Shows a dialog for choosing how other users are filtered by age range, gender, distance and
 * ordering, starting from a JSON object kept in default shared preferences under "filter_key".
 * onCreateDialog reads that JSON, sets up the sliders, spinner and switch, and wires the buttons.
 * The apply button checks the fine location permission and then calls applyFilter, which refreshes
 * the stored location, turns the controls back into JSON, saves it and sends "apply_filter_signal"
 * as a local broadcast. Reset removes the saved filter and sends "reset_filter_signal". The
 * location client is built in onCreateDialog, connected in onStart and disconnected in onStop.
 */
package com.torrenor.ozzy.c2m;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import io.apptik.widget.MultiSlider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FilterPopupFragment extends DialogFragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{

    public static final String TAG = "FilterPopupFragment";

    /**
     * Keys of the JSON filter object; onCreateDialog reads and applyFilter writes these same five
     * keys, so renaming one stops saved filters from loading.
     */
    public static final String FILTER_AGE_START = "age_start";
    public static final String FILTER_AGE_STOP = "age_stop";
    public static final String FILTER_GENDER = "gender";
    public static final String FILTER_DISTANCE = "distance";
    public static final String FILTER_ORDER = "order";

    Dialog mDialog;

    /**
     * Age slider bounds; the lower thumb at minAge or the upper thumb at maxAge means no bound on
     * that side, and applyFilter saves that side as 0.
     */
    int minAge = 17;
    int maxAge = 35;
    /**
     * Last age range the user set, kept so it can be restored when the slider leaves the all-ages
     * state.
     */
    int ageLastMin;
    int ageLastMax;
    /**
     * True while the slider is in the all-ages state, entered by moving the lower thumb to minAge;
     * while it is set, ageLastMin and ageLastMax are not overwritten.
     */
    boolean ageRangeSetMax = false;
    MultiSlider ageSlider;

    /**
     * A distance of maxDistance means no distance limit and is saved as 0.
     */
    int minDistance = 1;
    int maxDistance = 100;
    MultiSlider distanceSlider;
    Switch orderSwitch;

    Spinner genderSpinner;

    GoogleApiClient mGoogleApiClient;
    Location mLastLocation;

    FragmentManager mFragmentManager;
    Context mApplicationContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance across configuration changes, so the context and fragment manager
        // captured below stay with it.
        setRetainInstance(true);

        mApplicationContext = getActivity().getApplicationContext();
        mFragmentManager = getActivity().getSupportFragmentManager();
    }

    @Override
    public void onStart() {
        super.onStart();
        // mGoogleApiClient is created in onCreateDialog, which the dialog fragment runs before
        // onStart, so it is already set here.
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built here rather than in onCreate; onStart connects it and onStop disconnects it.
        buildGoogleApiClient();

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_filter_popup, null);

        // Defaults used when no filter is saved: the full age range, every gender, no distance
        // limit and the order switch on.
        int ageMinPref = minAge;
        int ageMaxPref = maxAge;
        String genderPref = "";
        int distancePref = maxDistance;
        int orderPref = 1;

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
        if(prefs.getString("filter_key",null)!=null) {
            // we have set filtering values
            try {
                JSONObject filter = new JSONObject(prefs.getString("filter_key", null));
                ageMinPref = filter.getInt(FILTER_AGE_START);
                ageMaxPref = filter.getInt(FILTER_AGE_STOP);
                genderPref = filter.getString(FILTER_GENDER);
                distancePref = filter.getInt(FILTER_DISTANCE);
                orderPref = filter.getInt(FILTER_ORDER);
            }
            catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

        mDialog = new Dialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);

        final TextView ageMinText = (TextView) view.findViewById(R.id.filter_age_min);
        final TextView ageMaxText = (TextView) view.findViewById(R.id.filter_age_max);
        final TextView ageAllText = (TextView) view.findViewById(R.id.filter_age_all);
        final LinearLayout ageRangeLayout = (LinearLayout) view.findViewById(R.id.filter_age_range);
        final TextView distanceValueText = (TextView) view.findViewById(R.id.filter_distance_value);

        ageSlider = (MultiSlider) view.findViewById(R.id.filter_age_slider);
        distanceSlider = (MultiSlider) view.findViewById(R.id.filter_distance_slider);

        ageSlider.setMin(minAge);
        ageSlider.setMax(maxAge);

        distanceSlider.setMin(minDistance);
        distanceSlider.setMax(maxDistance);

        ageSlider.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
                String valueStr = String.valueOf(value);
                switch (thumbIndex) {
                    case 0:
                        if(!ageRangeSetMax) {
                            ageLastMin = value;
                        }
                        // Moving the lower thumb to minAge enters the all-ages state: the range
                        // text is hidden, the all label shown and the upper thumb pushed to
                        // maxAge. ageLastMin has just recorded minAge, so the next move off minAge
                        // is recognised below.
                        if (value == minAge) {
                            ageMinText.setText(String.valueOf(minAge));
                            ageRangeSetMax = true;
                            ageRangeLayout.setVisibility(View.INVISIBLE);
                            ageAllText.setVisibility(View.VISIBLE);
                            ageSlider.getThumb(1).setValue(maxAge);
                        }
                        else {
                            // Leaving minAge restores the range view and the remembered upper
                            // bound, e.g. a 20–30 range dragged down to 17 and then to 18 ends at
                            // 18–30.
                            if(ageLastMin==minAge) {
                                ageRangeSetMax = false;
                                ageRangeLayout.setVisibility(View.VISIBLE);
                                ageAllText.setVisibility(View.INVISIBLE);
                                ageSlider.getThumb(1).setValue(ageLastMax);
                            }
                            ageMinText.setText(valueStr);
                        }
                        break;
                    default:
                        // The upper thumb's position is remembered only outside the all-ages
                        // state, so the forced move to maxAge does not overwrite the saved upper
                        // bound.
                        if(!ageRangeSetMax) {
                            ageLastMax = value;
                        }
                        // Pulling the upper thumb below maxAge during the all-ages state leaves
                        // that state, keeps the new value as ageLastMax and moves the lower thumb
                        // to minAge+1, off the all-ages position.
                        if (ageRangeSetMax && value < maxAge) {
                            ageRangeSetMax = false;
                            ageRangeLayout.setVisibility(View.VISIBLE);
                            ageAllText.setVisibility(View.INVISIBLE);
                            ageLastMax = value;
                            ageSlider.getThumb(0).setValue(minAge+1);
                        }

                        // The top value is open-ended, so 35 shows as "35+".
                        if (value == maxAge) {
                            valueStr += "+";
                        }
                        ageMaxText.setText(valueStr);
                        break;
                }
            }
        });

        // Restores the saved range; a saved ageStop of 0 means no upper bound and maps back to
        // maxAge.
        ageLastMin = ageMinPref;
        ageSlider.getThumb(0).setValue(ageLastMin);
        ageLastMax = (ageMaxPref==0) ? maxAge : ageMaxPref;
        ageSlider.getThumb(1).setValue(ageLastMax);

        distanceSlider.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
                // Values below maxDistance show in km, e.g. 40 shows "40 km"; maxDistance itself
                // shows the all label.
                if(value<maxDistance) {
                    distanceValueText.setText(value + " km");
                }
                else {
                    distanceValueText.setText(R.string.all);
                }
            }
        });

        // A saved distance of 0 means no limit and maps back to maxDistance.
        distanceSlider.getThumb(0).setValue( (distancePref==0) ? maxDistance : distancePref);

        orderSwitch = (Switch) view.findViewById(R.id.filter_order_switch);
        // Order is stored as 1 when the switch is on and 0 when it is off.
        orderSwitch.setChecked( orderPref == 1 );

        Button applyButton = (Button) view.findViewById(R.id.filter_apply_button);
        Button resetButton = (Button) view.findViewById(R.id.filter_reset_button);

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean permOk = true;

                // From API 23 the fine location permission is checked at run time. When it is
                // missing, request code 0 is sent and the filter is not applied on this press.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        permOk = false;
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                    }
                }

                if(permOk) {
                    applyFilter();
                }
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the key makes the next dialog start from the defaults; listeners learn
                // of the reset from the local broadcast.
                prefs.edit().remove("filter_key").apply();
                Intent i = new Intent("reset_filter_signal");
                LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(i);
                mDialog.cancel();
            }
        });

        genderSpinner = (Spinner) view.findViewById(R.id.filter_gender);

        // List order must match the position-to-code mappings below and in applyFilter: 0 all, 1
        // male, 2 female, 3 other.
        List<String> genderSpinnerArray =  new ArrayList<>();
        genderSpinnerArray.add(getText(R.string.all).toString());
        genderSpinnerArray.add(getText(R.string.male).toString());
        genderSpinnerArray.add(getText(R.string.female).toString());
        genderSpinnerArray.add(getText(R.string.other).toString());

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mApplicationContext,
                R.layout.spinner_item_filter_popup_gender, genderSpinnerArray);

        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_filter_popup_gender);

        genderSpinner.setAdapter(dataAdapter);

        int genderType = 0;

        // Maps the saved gender code to a spinner position; an unrecognised code leaves position
        // 0.
        switch (genderPref) {
            case "":
                genderType = 0;
                break;
            case "m":
                genderType = 1;
                break;
            case "f":
                genderType = 2;
                break;
            case "o":
                genderType = 3;
                break;
        }

        final int selection = genderType;
        // The initial selection is posted, so it runs on a later turn of the main thread's message
        // loop, with animation off.
        genderSpinner.post(new Runnable() {
            @Override
            public void run() {
                genderSpinner.setSelection(selection, false);
            }
        });

        genderSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {
                // Re-applies the chosen position on a later message-loop turn, with animation off.
                genderSpinner.post(new Runnable() {
                    @Override
                    public void run() {
                        genderSpinner.setSelection(i, false);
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
     * Called by the apply button once the location permission is held. It saves the filter and
     * closes the dialog, unless a distance limit is set while both the GPS and network providers
     * are off. In that case it shows an alert that offers the location settings and returns with
     * nothing saved and the dialog still open.
     */
    void applyFilter() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);

        // The last known location is requested only while the client is connected; otherwise no
        // location is stored or sent.
        mLastLocation = mGoogleApiClient.isConnected()
                ? LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient) : null;

        if (mLastLocation != null) {
            String nick = prefs.getString(C2M.PREF_USERNAME_KEY, null);
            String password = prefs.getString(C2M.PREF_PASSWORD_KEY, null);
            // Stores the coordinates as strings, then sends them with the saved username and
            // password through C2M.sendLocation.
            prefs.edit().putString(C2M.LOCATION_LAT_KEY, String.valueOf(mLastLocation.getLatitude())).apply();
            prefs.edit().putString(C2M.LOCATION_LON_KEY, String.valueOf(mLastLocation.getLongitude())).apply();
            C2M.sendLocation(mApplicationContext, nick, password, mLastLocation.getLatitude(),
                    mLastLocation.getLongitude(), false);
        }

        // Slider extremes are saved as 0, meaning no bound, e.g. thumbs at 17 and 35 give 0 and 0,
        // while 20 and 30 stay 20 and 30.
        int ageStart = ageSlider.getThumb(0).getValue();

        ageStart = (ageStart <= minAge) ? 0 : ageStart;

        int ageStop = ageSlider.getThumb(1).getValue();
        ageStop = (ageStop >= maxAge) ? 0 : ageStop;

        String gender = "";
        // Position to code, the reverse of the mapping in onCreateDialog.
        switch (genderSpinner.getSelectedItemPosition()) {
            case 1:
                gender = "m";
                break;
            case 2:
                gender = "f";
                break;
            case 3:
                gender = "o";
                break;
            default:
                gender = "";
                break;
        }

        int distance = distanceSlider.getThumb(0).getValue();

        // e.g. 100 is saved as 0 for no limit, and 40 stays 40.
        distance = (distance >= maxDistance) ? 0 : distance;

        // Providers are checked only when a distance limit is set; a failure in either check is
        // logged and that provider counts as disabled.
        boolean networkEnabled=false, gpsEnabled=false;
        if (distance != 0) {
            LocationManager locationManager = (LocationManager) mApplicationContext.getSystemService(Context.LOCATION_SERVICE);

            try {
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }

            try {
                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }

            if (!gpsEnabled && !networkEnabled) {
                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.location_error)
                        .setMessage(R.string.filter_location_error_message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent locSrcIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                getActivity().startActivity(locSrcIntent);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();

                return;
            }
        }

        int order = orderSwitch.isChecked() ? 1 : 0;

        try {
            // A JSON failure is logged, and the broadcast and the close below still happen.
            JSONObject filter = new JSONObject();
            filter.put(FILTER_AGE_START,ageStart);
            filter.put(FILTER_AGE_STOP,ageStop);
            filter.put(FILTER_GENDER,gender);
            filter.put(FILTER_DISTANCE,distance);
            filter.put(FILTER_ORDER,order);
            prefs.edit().putString("filter_key", filter.toString()).apply();
        }
        catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        // Notify listeners that a new filter was saved
        Intent i = new Intent("apply_filter_signal");
        LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(i);

        mDialog.cancel();
    }

    /**
     * These callbacks are required by the interfaces and do nothing; applyFilter checks
     * isConnected itself.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(mApplicationContext)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 0, sent by the apply button, is handled. A denied or cancelled request
        // shows a toast, and a grant does not apply the filter until apply is pressed again.
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(mApplicationContext, R.string.filter_location_permission_error, Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }
}
