/*
 * Shows a dialog with three spinners for picking a country, a US region and an age group, and
 * keeps the picks in static fields so they outlive the dialog and come back the next time it
 * opens. bindData fills each option table as a sorted map from display label to code. A spinner
 * position matches the entry's rank in its map's key order, and getIndexOfKey relies on that to
 * turn a stored code back into a position. Selection listeners write codes into the static fields
 * as the user picks. The shuffle button cleans up those fields and folds a chosen US region into
 * selectedCountry. Both buttons then send the local "reset_filter_signal" broadcast and dismiss
 * the dialog.
 */
package com.torrenor.ozzy.c2m.screen;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.R;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

@AndroidEntryPoint
public class OverrideCountryPopupFragment extends Hilt_OverrideCountryPopupFragment {
    /**
     * Public static counter that this class only writes, setting it back to 0 in onDismiss.
     */
    public static int displayCount = 0;
    /**
     * Kept as a field so the country listener can reach it. It is enabled only while the chosen
     * country code starts with "US"; for any other country it is reset to its placeholder and
     * disabled.
     */
    private Spinner mRegionsSpinner;
    /**
     * Application context stored in onCreate. The button handlers use it for the toast and for
     * LocalBroadcastManager.
     */
    private Context mApplicationContext;
    /**
     * TreeMap keeps keys in natural String order, not insertion order. Each table's "-Select ...-"
     * placeholder begins with '-', which sorts before every digit and letter used by the other
     * labels, so the placeholder is always position 0 and its code is "x".
     */
    private Map<String, String> mCountries = new TreeMap<>();
    private Map<String, String> mRegions = new TreeMap<>();
    private Map<String, String> mAgeGroup = new TreeMap<>();
    /**
     * Static, so the last picks survive the fragment. Each holds a code or null, where null means
     * no filter. After a shuffle with a US region, selectedCountry holds the region code, e.g.
     * "US_TX", rather than "US".
     */
    public static String selectedCountry, selectedRegion,  selectedAgeGroup;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragment.onCreate runs after the fragment is attached, so getActivity() is available
        // here.
        mApplicationContext = getActivity().getApplicationContext();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Inflated with no parent because the view becomes the dialog's whole content just below.
        final View inflatedView = getActivity().getLayoutInflater().inflate(R.layout.fragment_override_country_popup, null);
        final Dialog mDialog = new Dialog(getActivity());
        // requestWindowFeature has to run before setContentView, or the window rejects the
        // request.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(inflatedView);

        final TextView shuffleButton = (TextView) inflatedView.findViewById(R.id.override_country_shuffle);
        final TextView resetButton = (TextView) inflatedView.findViewById(R.id.override_country_shuffle_reset);

        final Spinner countrySpinner = (Spinner) inflatedView.findViewById(R.id.override_country_countries);
        final Spinner ageGroupSpinner = (Spinner) inflatedView.findViewById(R.id.override_country_age_group);
        mRegionsSpinner = (Spinner) inflatedView.findViewById(R.id.override_country_regions);

        // The maps must be filled before the key arrays are built from them. Map.put replaces an
        // equal key, so a second call on the same instance leaves the same entries.
        bindData();

        // The key arrays come out in the maps' sorted order, so adapter position i shows key i,
        // and each listener maps a position back to a code through these arrays. getIndexOfKey
        // walks values() of the same maps in the same order, so the index it returns lines up with
        // these positions.
        final String[] mCountriesKeys = new TreeSet<>(mCountries.keySet()).toArray(new String[mCountries.keySet().size()]);
        final String[] mRegionKeys = new TreeSet<>(mRegions.keySet()).toArray(new String[mRegions.keySet().size()]);
        final String[] mAgeGroupKeys = new TreeSet<>(mAgeGroup.keySet()).toArray(new String[mAgeGroup.keySet().size()]);

        // Each adapter only displays labels; the codes are looked up in the maps when an item is
        // selected.
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mCountriesKeys);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mRegionKeys);
        ArrayAdapter<String> adapter3 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mAgeGroupKeys);


        countrySpinner.setAdapter(adapter1);
        mRegionsSpinner.setAdapter(adapter2);
        ageGroupSpinner.setAdapter(adapter3);

        // Restores earlier picks from the static fields. A code that getIndexOfKey cannot find
        // maps to position 0, the placeholder.
        if(selectedCountry != null)
            countrySpinner.setSelection(getIndexOfKey("COUNTRY", selectedCountry));

        if(selectedRegion != null)
            mRegionsSpinner.setSelection(getIndexOfKey("REGION", selectedRegion));

        if(selectedAgeGroup != null)
            ageGroupSpinner.setSelection(getIndexOfKey("AGE_GROUP", selectedAgeGroup));

        // Starts disabled whatever was restored. Only the country listener enables it, when it
        // sees a code starting with "US".
        mRegionsSpinner.setEnabled(false);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder and clears the country filter instead of storing
                // "x".
                if(position != 0) {
                    // A restored United States choice keeps the region code stored for it ("US_TX").
                    if(selectedCountry == null || !selectedCountry.startsWith(mCountries.get(mCountriesKeys[position]) + "_"))
                        selectedCountry = mCountries.get(mCountriesKeys[position]);
                    // Among the country codes only "US" starts with "US", and a restored "US_XX"
                    // code passes too. Any other country resets the region spinner and clears
                    // selectedRegion, so a region left from an earlier US pick is not kept.
                    if(selectedCountry.startsWith("US"))
                        mRegionsSpinner.setEnabled(true);
                    else {
                        // Moving the region spinner back to its placeholder first means it shows
                        // "-Select Region-" while it is disabled.
                        mRegionsSpinner.setSelection(0);
                        mRegionsSpinner.setEnabled(false);
                        selectedRegion = null;
                    }
                }
                else selectedCountry = null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mRegionsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Region codes have the form "US_XX", e.g. Texas gives "US_TX". The placeholder
                // stores null rather than "x".
                if(position != 0)
                    selectedRegion = mRegions.get(mRegionKeys[position]);
                else selectedRegion = null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ageGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Age group codes are "1", "2" or "3". The placeholder stores null.
                if(position != 0)
                    selectedAgeGroup = mAgeGroup.get(mAgeGroupKeys[position]);
                else selectedAgeGroup = null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        // Shuffle applies the current picks. It may refuse and keep the dialog open, as below, and
        // otherwise broadcasts and closes.
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns a leftover "x" placeholder code into null, the same no-filter value the
                // listeners store for position 0.
                if(selectedRegion != null && selectedRegion.equals("x"))
                    selectedRegion = null;

                if(selectedCountry != null && selectedCountry.equals("x"))
                    selectedCountry = null;
                else if(selectedCountry != null && selectedCountry.startsWith("US")) {
                    // A US country filter needs a region. Without one, the dialog stays open and
                    // no broadcast is sent. selectedCountry is still "US" (or the restored region
                    // code) at this point.
                    if(selectedRegion == null) {
                        Toast.makeText(mApplicationContext, "Please select region", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Folds the region into the country field. For example, picking United States
                    // then Texas leaves selectedCountry "US" and selectedRegion "US_TX", and after
                    // this step both hold "US_TX". Keeping selectedRegion lets the next dialog
                    // restore the region spinner, and getIndexOfKey maps "US_TX" back to the
                    // United States entry.
                    selectedCountry = selectedRegion;
                }

                // Same placeholder cleanup for the age group. The age group has no extra rule and
                // never blocks the shuffle.
                if(selectedAgeGroup != null && selectedAgeGroup.equals("x"))
                    selectedAgeGroup = null;

                // Sent only after all three fields are settled, then the dialog is closed. Reset
                // sends the same intent action.
                LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(new Intent("reset_filter_signal"));
                mDialog.dismiss();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears every pick unconditionally. Unlike shuffle, it needs no region
                // check and always broadcasts and closes.
                selectedCountry = null;
                selectedRegion = null;
                selectedAgeGroup = null;
                LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(new Intent("reset_filter_signal"));
                mDialog.dismiss();
            }
        });
        // Applied after setContentView, once the dialog's window exists, replacing the default
        // window background.
        mDialog.getWindow().setBackgroundDrawableResource(R.drawable.options_popup_background);
        return mDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs however the dialog goes away, by either button's dismiss or otherwise, so the
        // counter is cleared each time.
        displayCount = 0;
        super.onDismiss(dialog);
    }

    /**
     * Finds the spinner position whose code equals targetKeyValue. It walks the chosen map's
     * values in key order and counts as it goes, so the count equals the adapter position. It
     * returns 0, the placeholder, when nothing matches. Example: ("REGION", "US_TX") returns the
     * rank of "Texas" among the sorted region labels, counting "-Select Region-" as 0.
     */
    private int getIndexOfKey(String key, String targetKeyValue) {
        int pos = 0;
        Iterator e = null;

        switch (key) {
            case "COUNTRY":
                e = mCountries.values().iterator();
                // a stored US region code ("US_XX") selects the United States entry
                if(targetKeyValue.contains("US"))
                    targetKeyValue = "US";
                break;
            case "REGION":
                e = mRegions.values().iterator();
                break;
            case "AGE_GROUP":
                e = mAgeGroup.values().iterator();
                break;
            // An unrecognized key falls back to the country table rather than failing.
            default:
                e = mCountries.values().iterator();
                break;
        }

        // Every branch of the switch assigns e, so this check always passes.
        if (e != null) {
            while (e.hasNext()) {
                // The raw Iterator needs this cast. Every value put into these maps in bindData is
                // a String.
                String keyAtIndex = (String) e.next();
                if (keyAtIndex.equals(targetKeyValue)) {
                    return pos;
                }
                pos++;
            }
        }
        // Reached when no value equals the target, including a code from an older table that is no
        // longer listed.
        return 0;
    }

    /**
     * Clears all three picks without opening the dialog. Unlike the dialog buttons, it sends no
     * broadcast.
     */
    public static void resetOverride() {
        selectedCountry = null;
        selectedRegion = null;
        selectedAgeGroup = null;
    }

    /**
     * Fills the label-to-code tables for the three spinners. Insertion order here does not matter
     * because each TreeMap reorders entries by label.
     */
    private void bindData() {
        // Age group labels begin with digits, which sort after the '-' placeholder, so "13-17",
        // "18-24" and "24+" follow it in that order.
        mAgeGroup.put("-Select Age Group-", "x");
        mAgeGroup.put("13-17", "1");
        mAgeGroup.put("18-24", "2");
        mAgeGroup.put("24+", "3");


        // Country codes follow ISO 3166-1 alpha-2. The dialog's listeners, the shuffle button and
        // getIndexOfKey each give "US" special handling.
        mCountries.put("-Select Country-", "x");
        mCountries.put("Afghanistan", "AF");
        mCountries.put("Ã…land Islands", "AX");
        mCountries.put("Albania", "AL");
        mCountries.put("Algeria", "DZ");
        mCountries.put("American Samoa", "AS");
        mCountries.put("Andorra", "AD");
        mCountries.put("Angola", "AO");
        mCountries.put("Anguilla", "AI");
        mCountries.put("Antarctica", "AQ");
        mCountries.put("Antigua and Barbuda", "AG");
        mCountries.put("Argentina", "AR");
        mCountries.put("Armenia", "AM");
        mCountries.put("Aruba", "AW");
        mCountries.put("Australia", "AU");
        mCountries.put("Austria", "AT");
        mCountries.put("Azerbaijan", "AZ");
        mCountries.put("Bahamas", "BS");
        mCountries.put("Bahrain", "BH");
        mCountries.put("Bangladesh", "BD");
        mCountries.put("Barbados", "BB");
        mCountries.put("Belarus", "BY");
        mCountries.put("Belgium", "BE");
        mCountries.put("Belize", "BZ");
        mCountries.put("Benin", "BJ");
        mCountries.put("Bermuda", "BM");
        mCountries.put("Bhutan", "BT");
        mCountries.put("Bolivia, Plurinational State of", "BO");
        mCountries.put("Bonaire, Sint Eustatius and Saba", "BQ");
        mCountries.put("Bosnia and Herzegovina", "BA");
        mCountries.put("Botswana", "BW");
        mCountries.put("Bouvet Island", "BV");
        mCountries.put("Brazil", "BR");
        mCountries.put("British Indian Ocean Territory", "IO");
        mCountries.put("Brunei Darussalam", "BN");
        mCountries.put("Bulgaria", "BG");
        mCountries.put("Burkina Faso", "BF");
        mCountries.put("Burundi", "BI");
        mCountries.put("Cambodia", "KH");
        mCountries.put("Cameroon", "CM");
        mCountries.put("Canada", "CA");
        mCountries.put("Cape Verde", "CV");
        mCountries.put("Cayman Islands", "KY");
        mCountries.put("Central African Republic", "CF");
        mCountries.put("Chad", "TD");
        mCountries.put("Chile", "CL");
        mCountries.put("China", "CN");
        mCountries.put("Christmas Island", "CX");
        mCountries.put("Cocos (Keeling) Islands", "CC");
        mCountries.put("Colombia", "CO");
        mCountries.put("Comoros", "KM");
        mCountries.put("Congo", "CG");
        mCountries.put("Congo, the Democratic Republic of the", "CD");
        mCountries.put("Cook Islands", "CK");
        mCountries.put("Costa Rica", "CR");
        mCountries.put("CÃ´te d'Ivoire", "CI");
        mCountries.put("Croatia", "HR");
        mCountries.put("Cuba", "CU");
        mCountries.put("CuraÃ§ao", "CW");
        mCountries.put("Cyprus", "CY");
        mCountries.put("Czech Republic", "CZ");
        mCountries.put("Denmark", "DK");
        mCountries.put("Djibouti", "DJ");
        mCountries.put("Dominica", "DM");
        mCountries.put("Dominican Republic", "DO");
        mCountries.put("Ecuador", "EC");
        mCountries.put("Egypt", "EG");
        mCountries.put("El Salvador", "SV");
        mCountries.put("Equatorial Guinea", "GQ");
        mCountries.put("Eritrea", "ER");
        mCountries.put("Estonia", "EE");
        mCountries.put("Ethiopia", "ET");
        mCountries.put("Falkland Islands (Malvinas)", "FK");
        mCountries.put("Faroe Islands", "FO");
        mCountries.put("Fiji", "FJ");
        mCountries.put("Finland", "FI");
        mCountries.put("France", "FR");
        mCountries.put("French Guiana", "GF");
        mCountries.put("French Polynesia", "PF");
        mCountries.put("French Southern Territories", "TF");
        mCountries.put("Gabon", "GA");
        mCountries.put("Gambia", "GM");
        mCountries.put("Georgia", "GE");
        mCountries.put("Germany", "DE");
        mCountries.put("Ghana", "GH");
        mCountries.put("Gibraltar", "GI");
        mCountries.put("Greece", "GR");
        mCountries.put("Greenland", "GL");
        mCountries.put("Grenada", "GD");
        mCountries.put("Guadeloupe", "GP");
        mCountries.put("Guam", "GU");
        mCountries.put("Guatemala", "GT");
        mCountries.put("Guernsey", "GG");
        mCountries.put("Guinea", "GN");
        mCountries.put("Guinea-Bissau", "GW");
        mCountries.put("Guyana", "GY");
        mCountries.put("Haiti", "HT");
        mCountries.put("Heard Island and McDonald Islands", "HM");
        mCountries.put("Holy See (Vatican City State)", "VA");
        mCountries.put("Honduras", "HN");
        mCountries.put("Hong Kong", "HK");
        mCountries.put("Hungary", "HU");
        mCountries.put("Iceland", "IS");
        mCountries.put("India", "IN");
        mCountries.put("Indonesia", "ID");
        mCountries.put("Iran, Islamic Republic of", "IR");
        mCountries.put("Iraq", "IQ");
        mCountries.put("Ireland", "IE");
        mCountries.put("Isle of Man", "IM");
        mCountries.put("Israel", "IL");
        mCountries.put("Italy", "IT");
        mCountries.put("Jamaica", "JM");
        mCountries.put("Japan", "JP");
        mCountries.put("Jersey", "JE");
        mCountries.put("Jordan", "JO");
        mCountries.put("Kazakhstan", "KZ");
        mCountries.put("Kenya", "KE");
        mCountries.put("Kiribati", "KI");
        mCountries.put("Korea, Democratic People's Republic of", "KP");
        mCountries.put("Korea, Republic of", "KR");
        mCountries.put("Kuwait", "KW");
        mCountries.put("Kyrgyzstan", "KG");
        mCountries.put("Lao People's Democratic Republic", "LA");
        mCountries.put("Latvia", "LV");
        mCountries.put("Lebanon", "LB");
        mCountries.put("Lesotho", "LS");
        mCountries.put("Liberia", "LR");
        mCountries.put("Libya", "LY");
        mCountries.put("Liechtenstein", "LI");
        mCountries.put("Lithuania", "LT");
        mCountries.put("Luxembourg", "LU");
        mCountries.put("Macao", "MO");
        mCountries.put("Macedonia, the Former Yugoslav Republic of", "MK");
        mCountries.put("Madagascar", "MG");
        mCountries.put("Malawi", "MW");
        mCountries.put("Malaysia", "MY");
        mCountries.put("Maldives", "MV");
        mCountries.put("Mali", "ML");
        mCountries.put("Malta", "MT");
        mCountries.put("Marshall Islands", "MH");
        mCountries.put("Martinique", "MQ");
        mCountries.put("Mauritania", "MR");
        mCountries.put("Mauritius", "MU");
        mCountries.put("Mayotte", "YT");
        mCountries.put("Mexico", "MX");
        mCountries.put("Micronesia, Federated States of", "FM");
        mCountries.put("Moldova, Republic of", "MD");
        mCountries.put("Monaco", "MC");
        mCountries.put("Mongolia", "MN");
        mCountries.put("Montenegro", "ME");
        mCountries.put("Montserrat", "MS");
        mCountries.put("Morocco", "MA");
        mCountries.put("Mozambique", "MZ");
        mCountries.put("Myanmar", "MM");
        mCountries.put("Namibia", "NA");
        mCountries.put("Nauru", "NR");
        mCountries.put("Nepal", "NP");
        mCountries.put("Netherlands", "NL");
        mCountries.put("New Caledonia", "NC");
        mCountries.put("New Zealand", "NZ");
        mCountries.put("Nicaragua", "NI");
        mCountries.put("Niger", "NE");
        mCountries.put("Nigeria", "NG");
        mCountries.put("Niue", "NU");
        mCountries.put("Norfolk Island", "NF");
        mCountries.put("Northern Mariana Islands", "MP");
        mCountries.put("Norway", "NO");
        mCountries.put("Oman", "OM");
        mCountries.put("Pakistan", "PK");
        mCountries.put("Palau", "PW");
        mCountries.put("Palestine, State of", "PS");
        mCountries.put("Panama", "PA");
        mCountries.put("Papua New Guinea", "PG");
        mCountries.put("Paraguay", "PY");
        mCountries.put("Peru", "PE");
        mCountries.put("Philippines", "PH");
        mCountries.put("Pitcairn", "PN");
        mCountries.put("Poland", "PL");
        mCountries.put("Portugal", "PT");
        mCountries.put("Puerto Rico", "PR");
        mCountries.put("Qatar", "QA");
        mCountries.put("RÃ©union", "RE");
        mCountries.put("Romania", "RO");
        mCountries.put("Russian Federation", "RU");
        mCountries.put("Rwanda", "RW");
        mCountries.put("Saint BarthÃ©lemy", "BL");
        mCountries.put("Saint Helena, Ascension and Tristan da Cunha", "SH");
        mCountries.put("Saint Kitts and Nevis", "KN");
        mCountries.put("Saint Lucia", "LC");
        mCountries.put("Saint Martin (French part)", "MF");
        mCountries.put("Saint Pierre and Miquelon", "PM");
        mCountries.put("Saint Vincent and the Grenadines", "VC");
        mCountries.put("Samoa", "WS");
        mCountries.put("San Marino", "SM");
        mCountries.put("Sao Tome and Principe", "ST");
        mCountries.put("Saudi Arabia", "SA");
        mCountries.put("Senegal", "SN");
        mCountries.put("Serbia", "RS");
        mCountries.put("Seychelles", "SC");
        mCountries.put("Sierra Leone", "SL");
        mCountries.put("Singapore", "SG");
        mCountries.put("Sint Maarten (Dutch part)", "SX");
        mCountries.put("Slovakia", "SK");
        mCountries.put("Slovenia", "SI");
        mCountries.put("Solomon Islands", "SB");
        mCountries.put("Somalia", "SO");
        mCountries.put("South Africa", "ZA");
        mCountries.put("South Georgia and the South Sandwich Islands", "GS");
        mCountries.put("South Sudan", "SS");
        mCountries.put("Spain", "ES");
        mCountries.put("Sri Lanka", "LK");
        mCountries.put("Sudan", "SD");
        mCountries.put("Suriname", "SR");
        mCountries.put("Svalbard and Jan Mayen", "SJ");
        mCountries.put("Swaziland", "SZ");
        mCountries.put("Sweden", "SE");
        mCountries.put("Switzerland", "CH");
        mCountries.put("Syrian Arab Republic", "SY");
        mCountries.put("Taiwan, Province of China", "TW");
        mCountries.put("Tajikistan", "TJ");
        mCountries.put("Tanzania, United Republic of", "TZ");
        mCountries.put("Thailand", "TH");
        mCountries.put("Timor-Leste", "TL");
        mCountries.put("Togo", "TG");
        mCountries.put("Tokelau", "TK");
        mCountries.put("Tonga", "TO");
        mCountries.put("Trinidad and Tobago", "TT");
        mCountries.put("Tunisia", "TN");
        mCountries.put("Turkey", "TR");
        mCountries.put("Turkmenistan", "TM");
        mCountries.put("Turks and Caicos Islands", "TC");
        mCountries.put("Tuvalu", "TV");
        mCountries.put("Uganda", "UG");
        mCountries.put("Ukraine", "UA");
        mCountries.put("United Arab Emirates", "AE");
        mCountries.put("United Kingdom", "GB");
        // The only country entry whose selection enables the region spinner, and the entry that
        // restored "US_XX" codes select.
        mCountries.put("United States", "US");
        mCountries.put("United States Minor Outlying Islands", "UM");
        mCountries.put("Uruguay", "UY");
        mCountries.put("Uzbekistan", "UZ");
        mCountries.put("Vanuatu", "VU");
        mCountries.put("Venezuela, Bolivarian Republic of", "VE");
        mCountries.put("Viet Nam", "VN");
        mCountries.put("Virgin Islands, British", "VG");
        mCountries.put("Virgin Islands, U.S.", "VI");
        mCountries.put("Wallis and Futuna", "WF");
        mCountries.put("Western Sahara", "EH");
        mCountries.put("Yemen", "YE");
        mCountries.put("Zambia", "ZM");
        mCountries.put("Zimbabwe", "ZW");


        // Region codes put "US_" before a two-letter state or territory code. The "US_" prefix is
        // what the country listener's startsWith test and getIndexOfKey's "US" match both depend
        // on.
        mRegions.put("-Select Region-", "x");
        mRegions.put("Alabama", "US_AL");
        mRegions.put("Alaska", "US_AK");
        mRegions.put("Arizona", "US_AZ");
        mRegions.put("Arkansas", "US_AR");
        mRegions.put("California", "US_CA");
        mRegions.put("Colorado", "US_CO");
        mRegions.put("Connecticut", "US_CT");
        mRegions.put("Delaware", "US_DE");
        mRegions.put("Florida", "US_FL");
        mRegions.put("Georgia", "US_GA");
        mRegions.put("Hawaii", "US_HI");
        mRegions.put("Idaho", "US_ID");
        mRegions.put("Illinois", "US_IL");
        mRegions.put("Indiana", "US_IN");
        mRegions.put("Iowa", "US_IA");
        mRegions.put("Kansas", "US_KS");
        mRegions.put("Kentucky", "US_KY");
        mRegions.put("Louisiana", "US_LA");
        mRegions.put("Maine", "US_ME");
        mRegions.put("Maryland", "US_MD");
        mRegions.put("Massachusetts", "US_MA");
        mRegions.put("Michigan", "US_MI");
        mRegions.put("Minnesota", "US_MN");
        mRegions.put("Mississippi", "US_MS");
        mRegions.put("Missouri", "US_MO");
        mRegions.put("Montana", "US_MT");
        mRegions.put("Nebraska", "US_NE");
        mRegions.put("Nevada", "US_NV");
        mRegions.put("New Hampshire", "US_NH");
        mRegions.put("New Jersey", "US_NJ");
        mRegions.put("New Mexico", "US_NM");
        mRegions.put("New York", "US_NY");
        mRegions.put("North Carolina", "US_NC");
        mRegions.put("North Dakota", "US_ND");
        mRegions.put("Ohio", "US_OH");
        mRegions.put("Oklahoma", "US_OK");
        mRegions.put("Oregon", "US_OR");
        mRegions.put("Pennsylvania", "US_PA");
        mRegions.put("Rhode Island", "US_RI");
        mRegions.put("South Carolina", "US_SC");
        mRegions.put("South Dakota", "US_SD");
        mRegions.put("Tennessee", "US_TN");
        mRegions.put("Texas", "US_TX");
        mRegions.put("Utah", "US_UT");
        mRegions.put("Vermont", "US_VT");
        mRegions.put("Virginia", "US_VA");
        mRegions.put("Washington", "US_WA");
        mRegions.put("West Virginia", "US_WV");
        mRegions.put("Wisconsin", "US_WI");
        mRegions.put("Wyoming", "US_WY");
        // The region table also lists the district and territories after the states. The TreeMap
        // still sorts them among the states by label.
        mRegions.put("District of Columbia", "US_DC");
        mRegions.put("American Samoa ", "US_AS");
        mRegions.put("Guam", "US_GU");
        mRegions.put("Northern Mariana Islands", "US_MP");
        mRegions.put("Puerto Rico", "US_PR");
        mRegions.put("United States Minor Outlying Islands", "US_UM");
        mRegions.put("Virgin Islands, U.S.", "US_VI");

    }
}
