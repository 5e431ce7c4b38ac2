/*
 * Bottom-sheet dialog for editing a saved filter of age range, gender, source, country, city and
 * order, where the "extra_from" argument picks either the main filter slot or the story filter
 * slot. onCreate reads that argument, seeds the country and city with "INVALID" placeholders,
 * overlays any saved JSON filter and requests the country list. onViewCreated wires the buttons,
 * builds the slider and tabs from the fields, then observes the country and city lists to turn
 * saved codes back into full entries. On apply, the view state is read back into codes, then saved
 * or cleared, a local broadcast is sent, and the sheet closes.
 */
package com.torrenor.ozzy.c2m.screen.filter

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.data.filter.City
import com.torrenor.ozzy.c2m.data.filter.Country
import com.torrenor.ozzy.c2m.service.Result
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.torrenor.ozzy.c2m.util.extensions.hide
import com.torrenor.ozzy.c2m.util.extensions.isVisible
import com.torrenor.ozzy.c2m.util.extensions.show
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleViewPagerListener
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.FilterDialogBinding
import io.apptik.widget.MultiSlider
import org.json.JSONObject
import timber.log.Timber

@AndroidEntryPoint
class FilterNewDialogFragment : HiltFilterNewDialogFragment() {

    /**
     * Both are created in onCreate before loadSavedFilter, which writes saved codes into them;
     * until a list arrives their names are placeholder strings.
     */
    private lateinit var selectedCountry: Country
    private lateinit var selectedCity: City
    /**
     * Holds a localized tab title, not the stored code; it is first set in setupGenderTabs.
     */
    private lateinit var selectedGender: String
    /**
     * Localized source title; it stays null when fromWhere is 0, because setupSourceTabs returns
     * before assigning it.
     */
    private var selectedSource: String? = null

    private var _binding: FilterDialogBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private val viewModel: FilterViewModel by viewModels()

    /**
     * Filled by the LiveData observers and indexed by the position chosen in the pick dialogs, so
     * list order must match the dialog items.
     */
    private val countries = mutableListOf<Country>()
    private val cities = mutableListOf<City>()
    /**
     * 0 selects the main filter preferences and "apply_filter_signal"; any other value selects the
     * story filter preferences and "apply_story_filter_signal".
     */
    private var fromWhere = 0

    companion object {
        @JvmStatic
        fun newInstance(fromWhere: Int): FilterNewDialogFragment = FilterNewDialogFragment().apply {
            arguments = Bundle().apply {
                putInt("extra_from", fromWhere)
            }
        }
    }

    /**
     * Slider bounds; a thumb at ageMin means every age and a thumb at ageMax shows as open-ended.
     */
    private val ageMin = 17
    private val ageMax = 35
    private var genderFilter = ""
    private var sourceFilter = ""
    /**
     * Saved or reset values used to position the thumbs; they are read only when setupAgeSlider
     * runs.
     */
    private var ageStart = ageMin
    private var ageStop = ageMax
    private var order = 0
    private var ageAllSelected = false

    /**
     * Last thumb positions outside "all ages" mode, kept so the range can be restored when that
     * mode is left.
     */
    private var ageStartThumb = 0
    private var ageStopThumb = 0
    private var genderIndicatorWidth = 0
    private var sourceIndicatorWidth = 0


    /**
     * Thumb 0 at ageMin switches to "all ages" and pushes thumb 1 to ageMax. For example, dragging
     * thumb 0 from 20 to 17 shows the all label and moves thumb 1 to 35, while ageStopThumb keeps
     * its earlier value, say 30. Dragging thumb 0 to 19 then restores thumb 1 to 30. Dragging
     * thumb 1 below 35 while in "all ages" mode also leaves that mode and moves thumb 0 to 18.
     */
    private fun setupAgeSlider() {
        binding.filterAgeSlider.apply {
            min = ageMin
            max = ageMax
            setOnThumbValueChangeListener(object : MultiSlider.OnThumbValueChangeListener {
                override fun onValueChanged(multiSlider: MultiSlider, thumb: MultiSlider.Thumb, thumbIndex: Int, value: Int) {
                    val valueString = value.toString()
                    when (thumbIndex) {
                        0 -> {
                            // While in "all ages" mode the remembered start is frozen, so the
                            // check below still sees ageMin and knows the mode is being left.
                            if (!ageAllSelected) {
                                ageStartThumb = value
                            }
                            if (value == ageMin) {
                                binding.filterAgeMin.text = ageMin.toString()
                                ageAllSelected = true
                                binding.filterAgeRange.visibility = View.GONE
                                binding.filterAgeAll.visibility = View.VISIBLE
                                // ageAllSelected is already true here, so the thumb-1 branch does
                                // not overwrite ageStopThumb with ageMax.
                                binding.filterAgeSlider.getThumb(1).setValue(ageMax)
                            } else {
                                if (ageStartThumb == ageMin) {
                                    ageAllSelected = false
                                    binding.filterAgeRange.visibility = View.VISIBLE
                                    binding.filterAgeAll.visibility = View.INVISIBLE
                                    binding.filterAgeSlider.getThumb(1).setValue(ageStopThumb)
                                }
                                binding.filterAgeMin.text = valueString
                            }
                        }
                        else -> {
                            if (!ageAllSelected) {
                                ageStopThumb = value
                            }
                            if (ageAllSelected && value < ageMax) {
                                ageAllSelected = false
                                binding.filterAgeRange.visibility = View.VISIBLE
                                binding.filterAgeAll.visibility = View.INVISIBLE
                                ageStopThumb = value
                                binding.filterAgeSlider.getThumb(0).setValue(ageMin + 1)
                            }
                            // For example, a value of 35 shows as "35+" and 30 shows as "30".
                            binding.filterAgeMax.text =
                                if (value == ageMax) "$valueString+" else valueString
                        }
                    }
                }
            })
            ageStartThumb = ageStart
            getThumb(0).setValue(ageStartThumb)
            // A stored stop of 0 is shown as ageMax.
            ageStopThumb = if (ageStop == 0) ageMax else ageStop
            getThumb(1).setValue(ageStopThumb)
        }
    }

    private fun setupGenderTabs() {
        // Posted callbacks can run after onDestroyView, so the binding is checked instead of read
        // through the throwing getter.
        if (_binding == null) {
            return
        }
        binding.apply {

            // Create localized titles
            val fragmentTitles = listOf(
                requireContext().resources.getString(R.string.male),
                requireContext().resources.getString(R.string.female),
                requireContext().resources.getString(R.string.all)
            )

            // Configure ViewPager with adapter
            val fragmentAdapter = FilterPagerAdapter(childFragmentManager).apply {
                addFragment(EmptyFragment(), fragmentTitles[0])
                addFragment(EmptyFragment(), fragmentTitles[1])
                addFragment(EmptyFragment(), fragmentTitles[2])
            }
            viewPager.adapter = fragmentAdapter
            genderTabs.setupWithViewPager(viewPager)

            // Initialize the indicator after layout measurement
            genderTabs.post {
                // Posted so the tab strip has a measured width; each tab gets an equal share, so a
                // width of 900 px with 3 tabs gives a 300 px indicator.
                genderIndicatorWidth = genderTabs.width / genderTabs.tabCount
                val layoutParams = indicator.layoutParams as FrameLayout.LayoutParams
                layoutParams.width = genderIndicatorWidth
                indicator.layoutParams = layoutParams
            }

            // Add page change listener for indicator animation and state management
            viewPager.addOnPageChangeListener(object : SimpleViewPagerListener() {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    val indicatorParams = indicator.layoutParams as FrameLayout.LayoutParams
                    // The indicator slides with the swipe: at position 0 with offset 0.5 and a
                    // width of 300, the left margin is 150.
                    indicatorParams.leftMargin = ((position + positionOffset) * genderIndicatorWidth).toInt()
                    indicator.layoutParams = indicatorParams
                }

                override fun onPageSelected(position: Int) {
                    if (_binding != null) {
                        // Holds the localized title for the summary text only; the stored code
                        // comes from selectedTabPosition in applyFilter. buildFilterText reads
                        // this lateinit field.
                        selectedGender = when (position) {
                            0 -> requireContext().resources.getString(R.string.male)
                            1 -> requireContext().resources.getString(R.string.female)
                            else -> requireContext().resources.getString(R.string.all)
                        }
                    }
                }
            })

            // Set initial selected tab based on saved gender
            val initialTabIndex = when (genderFilter) {
                "m" -> 0
                "f" -> 1
                "" -> 2
                else -> 2
            }

            // Set directly because onPageSelected may not have fired before buildFilterText reads
            // this lateinit field.
            selectedGender = fragmentTitles[initialTabIndex]

            // Select the tab after view is laid out
            viewPager.post {
                if (_binding != null) {
                    viewPager.setCurrentItem(initialTabIndex, true)
                }
            }
        }
    }

    private fun setupSourceTabs() {

        if (_binding == null) {
            return
        }

        binding.apply {

            // The main filter has no source choice, so the section is hidden and no tabs are
            // added. applyFilter then reads a selected position that is neither 0 nor 1 and stores
            // "all".
            if (fromWhere == 0) {
                sourceTitle.hide()
                sourceWrapper.hide()
                sourceDivider.hide()
                return@apply
            } else {
                sourceTitle.show()
                sourceWrapper.show()
                sourceDivider.show()
            }

            // Create localized titles
            val fragmentTitles = listOf(
                requireContext().resources.getString(R.string.instant),
                requireContext().resources.getString(R.string.gallery),
                requireContext().resources.getString(R.string.all)
            )

            // Configure ViewPager with adapter
            val sourceAdapter = FilterPagerAdapter(childFragmentManager).apply {
                addFragment(EmptyFragment(), fragmentTitles[0])
                addFragment(EmptyFragment(), fragmentTitles[1])
                addFragment(EmptyFragment(), fragmentTitles[2])
            }
            sourceViewPager.adapter = sourceAdapter
            sourceTabs.setupWithViewPager(sourceViewPager)

            // Initialize the indicator after layout measurement
            sourceTabs.post {
                // Same equal-share sizing as the gender indicator, done after the tab strip has
                // been measured.
                sourceIndicatorWidth = sourceTabs.width / sourceTabs.tabCount
                val layoutParams = sourceIndicator.layoutParams as FrameLayout.LayoutParams
                layoutParams.width = sourceIndicatorWidth
                sourceIndicator.layoutParams = layoutParams
            }

            // Add page change listener for indicator animation and state management
            sourceViewPager.addOnPageChangeListener(object : SimpleViewPagerListener() {

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    val indicatorParams = sourceIndicator.layoutParams as FrameLayout.LayoutParams
                    indicatorParams.leftMargin = ((position + positionOffset) * sourceIndicatorWidth).toInt()
                    sourceIndicator.layoutParams = indicatorParams
                }

                override fun onPageSelected(position: Int) {
                    if (_binding != null) {
                        selectedSource = when (position) {
                            0 -> requireContext().resources.getString(R.string.instant)
                            1 -> requireContext().resources.getString(R.string.gallery)
                            else -> requireContext().resources.getString(R.string.all)
                        }
                    }
                }
            })

            // Set initial selected tab based on saved source
            val initialTabIndex = when (sourceFilter) {
                "c" -> 0
                "g" -> 1
                "all" -> 2
                else -> 2
            }

            selectedSource = fragmentTitles[initialTabIndex]

            // Select the tab after view is laid out
            sourceViewPager.post {
                sourceViewPager.setCurrentItem(initialTabIndex, true)
            }
        }

    }

    /**
     * Accounts without plus are sent to FilterActivity and nothing is saved or broadcast.
     * Otherwise the view state is turned into codes. A default filter clears the stored one and
     * sends "reset_filter_signal"; any other filter is saved and a slot-specific apply signal is
     * sent.
     */
    private fun applyFilter() {

        if (!SharedPrefUtils.getPlusAccount()) {
            val intent = Intent(activity, FilterActivity::class.java)
            startActivity(intent)
            return
        }

        // Out-of-range thumb values are stored as 0; loadSavedFilter feeds that back, and
        // setupAgeSlider maps a stop of 0 to ageMax.
        var ageStart = binding.filterAgeSlider.getThumb(0).value
        if (ageStart < ageMin) ageStart = 0

        var ageStop = binding.filterAgeSlider.getThumb(1).value
        if (ageStop > ageMax) ageStop = 0

        // Tab positions map back to stored codes; any position other than 0 or 1 means no gender
        // restriction.
        val gender = when (binding.genderTabs.selectedTabPosition) {
            0 -> "m"
            1 -> "f"
            else -> ""
        }

        val source = when (binding.sourceTabs.selectedTabPosition) {
            0 -> "c"
            1 -> "g"
            else -> "all"
        }

        val order = if (binding.filterOrderSwitch.isChecked) 1 else 0

        // Country and city are stored by code only; names come back later from the loaded lists.
        val countryCode = selectedCountry.code
        val cityRegionCode = selectedCity.regionCode

        // For example, ages 17 to 35, all genders, source "all", order 0 and no country or city
        // count as the default. The stored filter is then removed instead of saved.
        if (!matchesDefaultFilter(ageStart, ageStop, gender, order, countryCode, cityRegionCode, source)) {
            saveFilter(ageStart, ageStop, gender, order, countryCode, cityRegionCode, source)
            if (fromWhere == 0) {
                val intent = Intent("apply_filter_signal")
                LocalBroadcastManager.getInstance(requireActivity().applicationContext).sendBroadcast(intent)
            } else {
                val intent = Intent("apply_story_filter_signal")
                LocalBroadcastManager.getInstance(requireActivity().applicationContext).sendBroadcast(intent)
            }
        } else {
            if (fromWhere == 0) {
                SharedPrefUtils.removeFilter()
            } else {
                SharedPrefUtils.removeStoryFilter()
            }
            val intent = Intent("reset_filter_signal")
            LocalBroadcastManager.getInstance(requireActivity().applicationContext).sendBroadcast(intent)
        }

        dismiss()
    }

    // Language tag of the primary locale of the current configuration, empty below API 21
    private fun getCurrentLanguageTag(): String {
        if (Build.VERSION.SDK_INT >= 21) {
            // The language tag is passed to loadCountries in onCreate and on retry.
            val currentLocale = androidx.core.os.ConfigurationCompat.getLocales(resources.configuration).get(0)
            if (currentLocale.toLanguageTag() == null) {
                return ""
            }
            return currentLocale.toLanguageTag()
        }
        return ""
    }

    /**
     * Only the fields and views are reset; storage changes only when applyFilter runs. The
     * placeholders match the "INVALID" codes that matchesDefaultFilter looks for.
     */
    private fun resetFilter() {
        ageStart = ageMin
        ageStop = ageMax
        order = 0
        genderFilter = ""
        sourceFilter = ""
        selectedCountry = Country(getString(R.string.select), "INVALID")
        selectedCity = City(getString(R.string.all), "INVALID")
        binding.selectedCityText.text = selectedCity.name
        refreshFilterViews()
    }

    /**
     * Rebuilds every control from the fields; called on first view creation and after a reset.
     */
    private fun refreshFilterViews() {
        setupAgeSlider()
        binding.filterOrderSwitch.isChecked = order == 1
        binding.selectedCountryText.text = selectedCountry.countryName
        binding.selectedCityText.text = selectedCity.name
        setupGenderTabs()
        setupSourceTabs()
        if (fromWhere == 0) {
            binding.orderTitle.setText(R.string.order_by_last_online)
        } else {
            binding.orderTitle.setText(R.string.order_by_story_date)
        }
    }

    /**
     * The summary text is built from the current views, so this must run while the binding exists.
     * Any JSON or storage exception is logged and leaves the earlier stored value untouched.
     */
    private fun saveFilter(ageStart: Int, ageStop: Int, gender: String, order: Int, country: String, city: String, source: String) {
        try {
            val filter = JSONObject()
            filter.put("age_start", ageStart)
            filter.put("age_stop", ageStop)
            filter.put("gender", gender)
            filter.put("order", order)
            filter.put("country", country)
            filter.put("city", city)
            filter.put("filter_text", buildFilterText())
            if (source == "g" || source == "c") {
                filter.put("source", source)
            }
            if (fromWhere == 0) {
                SharedPrefUtils.setFilter(filter.toString())
            } else {
                SharedPrefUtils.setStoryFilter(filter.toString())
            }
        } catch (e: Exception) {
            Timber.d(e)
        }
    }

    /**
     * True only when every value equals the state that resetFilter produces, with no country and
     * no city.
     */
    private fun matchesDefaultFilter(ageStart: Int, ageStop: Int, gender: String, order: Int, country: String, city: String, source: String): Boolean {
        return ageStart == ageMin &&
                ageStop == ageMax &&
                gender == "" &&
                source == "all" &&
                order == 0 &&
                country == "INVALID" &&
                city == "INVALID"
    }

    /**
     * Builds the human-readable summary stored as "filter_text". The age range is added only while
     * the all-ages label is hidden; the country and city are skipped while they show the
     * placeholder texts. The gender title is always added. For example, a 20 to 30 range with no
     * country or city and order off gives "20 - 30, " followed by the gender title.
     */
    private fun buildFilterText(): String {
        val filterTextList = mutableListOf<String>()
        if (!binding.filterAgeAll.isVisible()) {
            filterTextList.add("${binding.filterAgeMin.text} - ${binding.filterAgeMax.text}")
        }
        val country = selectedCountry.countryName
        if (country != getString(R.string.select)) {
            filterTextList.add(country)
        }
        val city = selectedCity.name
        if (city != getString(R.string.all)) {
            filterTextList.add(city)
        }
        filterTextList.add(selectedGender)
        // selectedSource is null for the main filter, which skips this part.
        if (selectedSource != null && selectedSource != "all") {
            filterTextList.add(selectedSource!!)
        }
        if (binding.filterOrderSwitch.isChecked) {
            // The order label depends on the slot: last seen online for the main filter, story
            // date for the story filter.
            if (fromWhere == 0) filterTextList.add(getString(R.string.last_seen_online)) else filterTextList.add(getString(R.string.story_date))
        }
        var filterText = ""
        for (i in filterTextList.indices) {
            filterText += if (i == 0) {
                filterTextList[i]
            } else {
                ", " + filterTextList[i]
            }
        }
        return filterText
    }

    /**
     * Must run after the placeholders exist, because it writes into their codes. getInt and
     * getString throw on a missing key, so values set before the failing key are kept and the rest
     * stay at their defaults.
     */
    private fun loadSavedFilter() {
        val filter = if (fromWhere == 0) SharedPrefUtils.getFilter() else SharedPrefUtils.getStoryFilter()
        filter?.let {
            try {
                val json = JSONObject(it)
                ageStart = json.getInt("age_start")
                ageStop = json.getInt("age_stop")
                genderFilter = json.getString("gender")
                sourceFilter = json.optString("source", "")
                order = json.getInt("order")
                // Only the code changes here; restoreCountry later swaps in the matching list
                // entry with its real name.
                selectedCountry.code = json.getString("country")
                selectedCity.regionCode = json.getString("city")
            } catch (e: Exception) {
                Timber.d(e)
            }
        }
    }

    /**
     * Choosing an entry whose code is "INVALID" clears and disables the city choice. Any other
     * entry enables it, relabels the city choice as state for "US", and requests that country's
     * cities.
     */
    private fun showCountryDialog() {
        AlertDialog.Builder(requireContext()).apply {
            setTitle(getString(R.string.select))
            val countriesList = countries.map { it.countryName }.toTypedArray()
            setItems(countriesList) { _, which ->
                if (isAdded) {
                    selectedCountry = countries[which]
                    if (selectedCountry.code == "INVALID") {
                        clearCityList()
                        selectedCity = City(getString(R.string.select), "INVALID")
                        binding.cityWrapper.isEnabled = false
                    } else {
                        binding.cityWrapper.isEnabled = true
                        if (selectedCountry.code == "US") {
                            binding.cityTitle.setText(R.string.state)
                        } else {
                            binding.cityTitle.setText(R.string.city)
                        }
                        viewModel.loadCities(selectedCountry.code, getString(R.string.all))
                    }
                    binding.selectedCountryText.text = selectedCountry.countryName
                    // Every country choice resets the city to "All" with code "INVALID", replacing
                    // the assignment in the "INVALID" branch.
                    selectedCity = City(getString(R.string.all), "INVALID")
                    binding.selectedCityText.text = selectedCity.name
                }
            }
            show()
        }
    }

    private fun showCityDialog() {
        // No city list applies without a country, so the tap is ignored.
        if (selectedCountry.code == "INVALID") {
            return
        }
        AlertDialog.Builder(requireContext()).apply {
            setTitle(getString(R.string.select))
            val citiesList = cities.map { it.name }.toTypedArray()
            setItems(citiesList) { _, which ->
                if (isAdded) {
                    selectedCity = cities[which]
                    binding.selectedCityText.text = selectedCity.name
                }
            }
            show()
        }
    }

    /**
     * Replaces the placeholder country with the first loaded entry that has the same code, so the
     * real name shows, then requests its cities. restoreCity runs once they arrive.
     */
    private fun restoreCountry() {
        if (selectedCountry.code == "INVALID") {
            return
        }
        countries.forEachIndexed { index, country ->
            if (country.code == selectedCountry.code) {
                selectedCountry = countries[index]
                binding.selectedCountryText.text = selectedCountry.countryName
                viewModel.loadCities(selectedCountry.code, getString(R.string.all))
                return
            }
        }
    }

    /**
     * Matches the saved region code against the loaded cities and keeps the first match; with no
     * match the placeholder stays.
     */
    private fun restoreCity() {
        if (selectedCity.regionCode == "INVALID") {
            return
        }
        cities.forEachIndexed { index, city ->
            if (city.regionCode == selectedCity.regionCode) {
                selectedCity = cities[index]
                binding.selectedCityText.text = selectedCity.name
                return
            }
        }
    }


    /**
     * Each wrapper is disabled while its list loads. An error re-enables it and requests the same
     * list again straight away.
     */
    private fun observeLists() {

        // Observe countries
        viewModel.countriesLiveData.observe(viewLifecycleOwner, Observer { result ->
            when (result) {
                is Result.Success -> {
                    binding.countryWrapper.isEnabled = true
                    // Null entries and a null list are dropped; the list is appended to, not
                    // cleared.
                    countries.addAll(result.data.orEmpty().filterNotNull())
                    restoreCountry()
                }
                is Result.Error -> {
                    binding.countryWrapper.isEnabled = true
                    viewModel.loadCountries(getCurrentLanguageTag(), getString(R.string.select))
                }
                is Result.Loading -> {
                    binding.countryWrapper.isEnabled = false
                }
                null -> {}
            }
        })

        // Observe cities
        viewModel.citiesLiveData.observe(viewLifecycleOwner, Observer { result ->
            when (result) {
                is Result.Success -> {
                    // Cleared first because each country choice delivers a new city list.
                    clearCityList()
                    binding.cityWrapper.isEnabled = true
                    cities.addAll(result.data.orEmpty().filterNotNull())
                    restoreCity()
                }
                is Result.Error -> {
                    binding.cityWrapper.isEnabled = true
                    viewModel.loadCities(selectedCountry.code, getString(R.string.all))
                }
                is Result.Loading -> {
                    binding.cityWrapper.isEnabled = false
                }
                null -> {}
            }
        })
    }

    private fun clearCityList() {
        cities.clear()
    }

    override fun getBottomSheetTheme(): Int {
        return R.style.RoundedBottomSheetDialogTheme
    }

    /**
     * Views are built from the fields before the observers attach, so restoreCountry and
     * restoreCity overwrite the placeholder texts once the lists arrive.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.resetButton.setOnClickListener { resetFilter() }
        binding.closeButton.setOnClickListener { dismiss() }
        binding.countryWrapper.setOnClickListener { showCountryDialog() }
        binding.cityWrapper.setOnClickListener { showCityDialog() }
        binding.applyFilterButton.setOnClickListener { applyFilter() }

        refreshFilterViews()
        observeLists()
    }

    /**
     * fromWhere must be read before loadSavedFilter, because it chooses which stored filter slot
     * to read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        arguments?.let {
            fromWhere = it.getInt("extra_from")
        }

        selectedCountry = Country(getString(R.string.select), "INVALID")
        selectedCity = City(getString(R.string.all), "INVALID")

        loadSavedFilter()

        // Countries are requested before the view exists; the observer attached in onViewCreated
        // receives the latest LiveData value.
        viewModel.loadCountries(getCurrentLanguageTag(), getString(R.string.select))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FilterDialogBinding.inflate(inflater, container, false)
        setupOnShowListener()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that posted callbacks and listeners that check _binding stop touching views.
        _binding = null
    }
}
