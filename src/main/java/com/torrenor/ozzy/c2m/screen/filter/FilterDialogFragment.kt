/*
 * Shows a bottom-sheet filter (age range, gender, ordering, country and city) for one of two
 * screens, chosen by the EXTRA_FROM argument. onCreate loads the saved filter JSON for that screen
 * from SharedPrefUtils and starts an async country fetch. Picking a country triggers a city fetch,
 * and each response rebuilds its spinner and reselects the saved code. Apply either broadcasts a
 * reset (when every control is at its default) or saves new JSON and broadcasts an apply signal.
 * Both the broadcast action and the preference key depend on fromType.
 */
package com.torrenor.ozzy.c2m.screen.filter

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.core.os.ConfigurationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.data.filter.CitiesResponse
import com.torrenor.ozzy.c2m.data.filter.City
import com.torrenor.ozzy.c2m.data.filter.CountriesResponse
import com.torrenor.ozzy.c2m.data.filter.Country
import com.torrenor.ozzy.c2m.screen.C2MBottomSheetDialogFragment
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.torrenor.ozzy.c2m.util.extensions.isVisible
import io.apptik.widget.MultiSlider
import kotlinx.android.synthetic.main.fragment_filter_popup.*
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Keeps its state across configuration changes, so the fetched lists and the loaded preferences
 * outlive the view; network callbacks check isAdded before touching them.
 */
class FilterDialogFragment : C2MBottomSheetDialogFragment() {
    private val applicationContext by lazy { activity!!.applicationContext }

    /**
     * Slider bounds. A first thumb at minAge means "all ages", and a second thumb at maxAge is
     * shown with a trailing "+".
     */
    private val minAge = 17
    private val maxAge = 35

    /**
     * Values read from the saved JSON; they stay at these defaults when nothing is saved or
     * parsing fails early.
     */
    private var ageMinPref = minAge
    private var ageMaxPref = maxAge
    private var genderPref = ""
    private var orderPref = 0

    /**
     * Last thumb positions, remembered so the range can be restored when the user leaves "all
     * ages" mode.
     */
    private var ageLastMin = 0
    private var ageLastMax = 0
    /**
     * True while the slider is in "all ages" mode, meaning the first thumb is at minAge and the
     * second is forced to maxAge.
     */
    private var ageRangeSetMax = false
    private var fromType = FROM_TYPE_SHUFFLE

    /**
     * "INVALID" is the sentinel for "no country/city chosen"; applyFilter and isNotFiltered
     * compare against it.
     */
    private var selectedCountryCode = "INVALID"
    private var selectedCityCode = "INVALID"

    private val countries = ArrayList<Country>()
    private var cities = ArrayList<City>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retaining the instance lets onViewCreated rebuild spinners from lists already fetched,
        // instead of waiting for a new request.
        retainInstance = true

        arguments?.apply {
            fromType = getInt(EXTRA_FROM)
        }

        getSavedFilter()
        getCountries()

        // Seeds the city list with an "all" row so the city spinner has an entry before any city
        // request completes.
        cities.add(City(getString(R.string.all)))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            = inflater.inflate(R.layout.fragment_filter_popup, container, false).also { makeFullScreen() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpUi()

        if (countries.isNotEmpty()) {
            setUpCountrySpinner()
            // indexOfFirst gives -1 when the saved code is absent; coerceAtLeast(0) falls back to
            // the first row.
            filterCountrySpinner.setSelection(countries.indexOfFirst { it.code == selectedCountryCode }.coerceAtLeast(0))
            setUpCitySpinner()
            handleSelectedFilterCity()
        }
    }

    /**
     * Any missing key makes a JSONObject getter throw. The exception is only logged, and the
     * fields assigned before the failing key keep their parsed values.
     */
    private fun getSavedFilter() {
        var filterJson: String? = if (fromType == FROM_TYPE_SHUFFLE) {
            SharedPrefUtils.getFilter()
        } else {
            SharedPrefUtils.getStoryFilter()
        }

        if (filterJson != null) {
            try {
                filterJson.apply {
                    val filterObj = JSONObject(this)
                    ageMinPref = filterObj.getInt(FILTER_AGE_START)
                    ageMaxPref = filterObj.getInt(FILTER_AGE_STOP)
                    genderPref = filterObj.getString(FILTER_GENDER)
                    orderPref = filterObj.getInt(FILTER_ORDER)
                    selectedCountryCode = filterObj.getString(FILTER_COUNTRY)
                    selectedCityCode = filterObj.getString(FILTER_CITY)
                }
            } catch (e: Exception) {
                Timber.d(e)
            }
        }
    }

    private fun setUpUi() {
        setUpSlider()

        // Only orderPref == 1 turns the switch on; any other stored value leaves it off.
        filterOrderSwitch.isChecked = when (orderPref) {
            1 -> true
            else -> false
        }

        filterApplyButton.setOnClickListener {
            applyFilter()
        }

        filterResetButton.setOnClickListener {
            resetFilter()
        }

        // Called again from resetFilter, so it must tolerate replacing an existing adapter and
        // listener.
        setUpSpinner(genderPref)

        if (fromType == FROM_TYPE_SHUFFLE) {
            filterOrderSwitchText.setText(R.string.order_by_last_online)
        } else {
            filterOrderSwitchText.setText(R.string.order_by_story_date)
        }
    }

    private fun setUpSlider() {
        filterAgeSlider.min = minAge
        filterAgeSlider.max = maxAge
        // Thumb 0 example: the user drags from 20 to 17. ageLastMin becomes 17, the "all" label
        // shows and thumb 1 jumps to 35. Dragging on to 18 then finds ageLastMin == 17, so it
        // leaves all-ages mode and restores thumb 1 to ageLastMax. ageLastMin is not updated while
        // in that mode, so it stays 17 until then.
        filterAgeSlider.setOnThumbValueChangeListener { multiSlider, thumb, thumbIndex, value ->
            val valueText = value.toString()

            if (thumbIndex == 0) {
                if (!ageRangeSetMax) ageLastMin = value

                if (value == minAge) {
                    filterAgeMin.text = minAge.toString()

                    ageRangeSetMax = true
                    filterAgeRange.visibility = View.INVISIBLE
                    filterAgeAll.visibility = View.VISIBLE

                    filterAgeSlider.getThumb(1).value = maxAge
                } else {

                    if (ageLastMin == minAge) {
                        ageRangeSetMax = false
                        filterAgeRange.visibility = View.VISIBLE
                        filterAgeAll.visibility = View.INVISIBLE
                        filterAgeSlider.getThumb(1).value = ageLastMax
                    }

                    filterAgeMin.text = valueText
                }



            } else {
                if (!ageRangeSetMax) ageLastMax = value

                // Pulling the second thumb below maxAge while in all-ages mode leaves that mode,
                // and moves the first thumb to minAge + 1 so it no longer reads as "all".
                if (ageRangeSetMax && value < maxAge) {
                    ageRangeSetMax = false
                    filterAgeRange.visibility = View.VISIBLE
                    filterAgeAll.visibility = View.INVISIBLE

                    ageLastMax = value
                    filterAgeSlider.getThumb(0).value = minAge + 1
                }

                // The maximum age is shown with a trailing "+"
                var negativeVal = ""

                if (value == maxAge) {
                    negativeVal = "$valueText+"
                } else negativeVal = valueText

                filterAgeMax.text = negativeVal
            }
        }

        // Restores the saved range. A stored stop of 0 (written by applyFilter for out-of-range
        // values) maps back to maxAge.
        ageLastMin = ageMinPref
        filterAgeSlider.getThumb(0).value = ageLastMin

        ageLastMax = if (ageMaxPref == 0) maxAge else ageMaxPref

        filterAgeSlider.getThumb(1).value = ageLastMax
    }

    private fun setUpSpinner(genderPref: String?) {
        val spinnerArray = ArrayList<String>()

        spinnerArray.add(getText(R.string.all).toString())
        spinnerArray.add(getText(R.string.male).toString())
        spinnerArray.add(getText(R.string.female).toString())
        spinnerArray.add(getText(R.string.other).toString())

        val adapter = ArrayAdapter<String>(applicationContext,
                R.layout.spinner_item_filter_popup_gender,
                spinnerArray)

        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_filter_popup_gender)

        filterGenderSpinner.adapter = adapter

        // Spinner rows are fixed: 0 all, 1 "m", 2 "f", 3 "o". applyFilter maps positions back with
        // the same table, and unknown codes fall to row 0.
        var selectedGender = 0

        when (genderPref) {
            "m" -> selectedGender = 1
            "f" -> selectedGender = 2
            "o" -> selectedGender = 3
            else -> selectedGender = 0
        }

        // Posted so the selection is applied after the spinner has its adapter laid out; the false
        // argument skips the selection animation.
        filterGenderSpinner.post {
            filterGenderSpinner.setSelection(selectedGender, false)
        }

        filterGenderSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Posted work can run after the view is gone, hence the null check on the
                // synthetic view property.
                filterGenderSpinner.post {
                    if (filterGenderSpinner != null)
                        filterGenderSpinner.setSelection(position, false)
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        }
    }

    private fun setUpCountrySpinner() {
        val adapter = ArrayAdapter<Country>(applicationContext,
                R.layout.spinner_item_filter_popup_gender,
                countries)

        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_filter_popup_gender)

        filterCountrySpinner.adapter = adapter

        // The listener is the single place that reacts to country changes, whether they come from
        // the user, from handleSelectedFilterCountry or from resetFilter.
        filterCountrySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                filterCountrySpinner.post {
                    if (filterCountrySpinner != null) {
                        filterCountrySpinner.setSelection(position, false)

                        (filterCountrySpinner.selectedItem as? Country)?.let { selectedCountry ->
                            if (selectedCountry.code == "INVALID") {
                                clearCities()
                                selectedCityCode = "INVALID"

                                setUpCitySpinner()
                                if (filterCitySpinner != null)
                                    filterCitySpinner.isEnabled = false
                            } else {
                                if (filterCitySpinner != null)
                                    filterCitySpinner.isEnabled = true
                                // Cities are fetched only when the code differs from the stored
                                // one. Selecting the saved country during restore therefore does
                                // not fetch twice, since handleSelectedFilterCountry already
                                // requested them.
                                if (selectedCountryCode != selectedCountry.code) {
                                    getCities(selectedCountry.code)

                                    // For "US" the city label reads as a state instead.
                                    if (selectedCountry.code == "US") {
                                        filterCitiesText.setText(R.string.state)
                                    } else filterCitiesText.setText(R.string.city)
                                }
                            }

                            // Updated after the comparison above, so that comparison always sees
                            // the previously selected code.
                            selectedCountryCode = selectedCountry.code
                        }
                    }
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        }
    }

    /**
     * Rebinds the spinner to the current cities list; it is called after each change to that list
     * so the adapter reflects it.
     */
    internal fun setUpCitySpinner() {
        val adapter = ArrayAdapter<City>(applicationContext,
                R.layout.spinner_item_filter_popup_gender,
                cities)

        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_filter_popup_gender)

        filterCitySpinner.adapter = adapter

        filterCitySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                filterCitySpinner.post {
                    if (filterCitySpinner != null) {
                        filterCitySpinner.setSelection(position, false)
                    }
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        }
    }

    private fun getCountries() {
        // The request is tagged with the device language so the country names can come back
        // localized.
        apiService.getFilterCountries(getLocalTag())
                .enqueue(object : Callback<CountriesResponse> {
                    override fun onResponse(call: Call<CountriesResponse>, response: Response<CountriesResponse>) {
                        if (response.isSuccessful && response.body() != null && isAdded) {
                            countries.clear()
                            // A leading "select" row is prepended to the server list, so spinner
                            // index 0 never maps to a fetched country.
                            countries.add(Country(getString(R.string.select)))
                            countries.addAll(ArrayList(response.body()!!.countries))

                            setUpCountrySpinner()
                            // After the list arrives, reselects the saved country and starts
                            // loading its cities.
                            handleSelectedFilterCountry()
                        } else {
                            Timber.d("Unsuccessful response while getting countries")
                        }
                    }

                    override fun onFailure(call: Call<CountriesResponse>, t: Throwable) {
                        Timber.d(t)
                    }
                })
    }

    internal fun getCities(countryCode: String) {
        // The city spinner stays disabled while the request is in flight and is re-enabled only on
        // a successful response; on failure it stays disabled.
        if (filterCitySpinner != null) filterCitySpinner.isEnabled = false

        apiService.getFilterCities(countryCode)
                .enqueue(object : Callback<CitiesResponse> {
                    override fun onResponse(call: Call<CitiesResponse>, response: Response<CitiesResponse>) {
                        if (response.isSuccessful && response.body() != null && isAdded) {
                            clearCities()
                            // Server cities are appended after the "all" row that clearCities
                            // re-adds.
                            cities.addAll(ArrayList(response.body()!!.cities))

                            setUpCitySpinner()
                            handleSelectedFilterCity()

                            if (filterCitySpinner != null)
                                filterCitySpinner.isEnabled = true
                        } else {
                            Timber.d("Unsuccessful response while getting cities")
                        }
                    }

                    override fun onFailure(call: Call<CitiesResponse>, t: Throwable) {
                        Timber.d(t)
                    }
                })
    }

    /**
     * Returns the first configured locale as a BCP 47 tag on Lollipop and later; earlier versions
     * send an empty string.
     */
    private fun getLocalTag(): String {
        var languageTag = ""

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val locale = ConfigurationCompat.getLocales(resources.configuration)[0]
            languageTag = locale.toLanguageTag() ?: ""
        }

        return languageTag
    }

    /**
     * Linear search by code. If the saved country is not in the list, nothing is selected and no
     * cities are fetched.
     */
    private fun handleSelectedFilterCountry() {
        if (selectedCountryCode != "INVALID") {
            val size = countries.size

            for (x in 0 until size) {
                if (countries[x].code == selectedCountryCode) {
                    filterCountrySpinner.setSelection(x)
                    getCities(countries[x].code)
                    break
                }
            }
        }
    }

    /**
     * Cities are matched on regionCode, the same value applyFilter saves as the city.
     */
    private fun handleSelectedFilterCity() {
        if (selectedCityCode != "INVALID") {
            val size = cities.size

            for (x in 0 until size) {
                if (cities[x].regionCode == selectedCityCode) {
                    filterCitySpinner.setSelection(x)
                    break
                }
            }
        }
    }

    /**
     * Always leaves exactly one "all" row, keeping index 0 as the unfiltered choice.
     */
    internal fun clearCities() {
        cities.clear()
        cities.add(City(getString(R.string.all)))
    }

    /**
     * Clears only the stored preference and the controls. It does not dismiss or broadcast, so the
     * user still has to press apply.
     */
    private fun resetFilter() {
        if (fromType == FROM_TYPE_SHUFFLE) SharedPrefUtils.removeFilter() else SharedPrefUtils.removeStoryFilter()

        ageMinPref = minAge
        ageMaxPref = maxAge
        orderPref = 0
        genderPref = ""

        // Row 0 selections go through the spinners' posted listeners, which update
        // selectedCountryCode and the city list.
        filterCountrySpinner.setSelection(0)
        filterCitySpinner.setSelection(0)

        // Reruns setUpUi so the slider, switch and gender spinner pick up the reset values.
        setUpUi()
    }

    private fun applyFilter() {
        // Accounts without the plus flag are sent to FilterActivity, and nothing is saved or
        // broadcast.
        if (!SharedPrefUtils.getPlusAccount()) {
            startActivity(Intent(activity, FilterActivity::class.java))
            return
        }

        var filterAgeStart = filterAgeSlider.getThumb(0).value
        // Values outside the slider bounds are stored as 0; setUpSlider reads a stop of 0 back as
        // maxAge.
        if (filterAgeStart < minAge) filterAgeStart = 0
        var filterAgeStop = filterAgeSlider.getThumb(1).value
        if (filterAgeStop > maxAge) filterAgeStop = 0

        val filterGender = when (filterGenderSpinner.selectedItemPosition) {
            1 -> "m"
            2 -> "f"
            3 -> "o"
            else -> ""
        }

        val filterOrder = if (filterOrderSwitch.isChecked) 1 else 0

        val filterCountry: String = (filterCountrySpinner.selectedItem as? Country)?.code ?: "INVALID"

        val filterCity: String = (filterCitySpinner.selectedItem as? City)?.regionCode ?: "INVALID"

        // Example: 17, 35, "", 0, INVALID, INVALID counts as unfiltered. In that case only the
        // reset signal is broadcast and the stored filter is left as it is.
        if (isNotFiltered(filterAgeStart, filterAgeStop,
                        filterGender, filterOrder,
                        filterCountry, filterCity)) {

            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent("reset_filter_signal"))
            dismissAllowingStateLoss()
        } else {
            saveFilter(filterAgeStart, filterAgeStop,
                    filterGender, filterOrder,
                    filterCountry, filterCity)

            // Receivers on each screen listen for their own action, so the action follows
            // fromType, just as the preference key does.
            val intent = if (fromType == FROM_TYPE_SHUFFLE) Intent("apply_filter_signal")
            else Intent("apply_story_filter_signal")

            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
            dismissAllowingStateLoss()
        }
    }

    /**
     * Builds the summary stored as FILTER_TEXT from the current widgets. For example, a country
     * "France" plus ages 20–30 gives "France, 20 - 30".
     */
    private fun getFilterText(): String {
        val filterList = ArrayList<String>()

        val country = filterCountrySpinner.selectedItem?.toString() ?: getString(R.string.select)
        if (country != getString(R.string.select)) filterList.add(country)

        val city = filterCitySpinner.selectedItem?.toString() ?: getString(R.string.all)
        if (city != getString(R.string.all)) filterList.add(city)

        // The age part is added only when the "all" label is hidden, meaning the user picked a
        // real range.
        if (filterAgeAll == null || !filterAgeAll.isVisible) filterList.add("${filterAgeMin.text} - ${filterAgeMax.text}")

        // Gender is compared by displayed text against the "all" string, not by position.
        if (filterGenderSpinner.selectedItem.toString() != getString(R.string.all)) {
            filterList.add(filterGenderSpinner.selectedItem.toString())
        }

        if (filterOrderSwitch.isChecked) {
            if (fromType == FROM_TYPE_SHUFFLE) {
                filterList.add(getString(R.string.last_seen_online))
            } else {
                filterList.add(getString(R.string.story_date))
            }
        }

        var outputString = ""

        // Joins the parts with ", " and no trailing separator; with an empty list the result is
        // empty.
        filterList.size.apply {
            for (x in 0 until this) {
                outputString += if (x == 0) filterList[x] else ", ${filterList[x]}"
            }
        }

        return outputString
    }

    /**
     * True only when every value equals its default, so any single changed control counts as a
     * filter.
     */
    private fun isNotFiltered(ageStart: Int, ageStop: Int, gender: String,
                              order: Int, country: String, city: String): Boolean {
        return ageStart == minAge && ageStop == maxAge && gender.isEmpty() && order == 0
                && country == "INVALID" && city == "INVALID"
    }

    /**
     * Writes the same keys that getSavedFilter reads, plus FILTER_TEXT, which getSavedFilter does
     * not read back.
     */
    private fun saveFilter(ageStart: Int, ageStop: Int, gender: String,
                           order: Int, country: String, city: String) {
        try {
            val filterObj = JSONObject()

            filterObj.put(FILTER_AGE_START, ageStart)
            filterObj.put(FILTER_AGE_STOP, ageStop)
            filterObj.put(FILTER_GENDER, gender)
            filterObj.put(FILTER_ORDER, order)
            filterObj.put(FILTER_COUNTRY, country)
            filterObj.put(FILTER_CITY, city)
            // Reads the widgets at save time, so this must run while the view still exists, before
            // the dismiss in applyFilter.
            filterObj.put(FILTER_TEXT, getFilterText())

            if (fromType == FROM_TYPE_SHUFFLE)
                SharedPrefUtils.setFilter(filterObj.toString())
            else
                SharedPrefUtils.setStoryFilter(filterObj.toString())
        } catch (e: Exception) {
            Timber.d(e)
        }
    }

    companion object {
        /**
         * Passed in EXTRA_FROM. Any value other than FROM_TYPE_SHUFFLE uses the story preference
         * and story broadcast.
         */
        const val FROM_TYPE_SHUFFLE = 0
        const val FROM_TYPE_STORY = 1

        const val EXTRA_FROM = "extra_from"

        /**
         * JSON keys shared by saveFilter and getSavedFilter; renaming one makes stored filters
         * unreadable.
         */
        const val FILTER_AGE_START = "age_start"
        const val FILTER_AGE_STOP = "age_stop"
        const val FILTER_GENDER = "gender"
        const val FILTER_ORDER = "order"
        const val FILTER_COUNTRY = "country"
        const val FILTER_CITY = "city"
        const val FILTER_TEXT = "filter_text"
    }
}
