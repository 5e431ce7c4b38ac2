/*
 * Loads the country and city lists for a filter screen from the API and publishes each as a Result
 * through LiveData that the view observes. Both loads run asynchronous Retrofit calls whose
 * callbacks set the values directly. Each successful list starts with an extra entry built from
 * the caller's selectAll label, so index 0 is that placeholder and not server data. Only countries
 * report a loading state first.
 */
package com.torrenor.ozzy.c2m.screen.filter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.ApiRequests
import com.torrenor.ozzy.c2m.data.filter.CitiesResponse
import com.torrenor.ozzy.c2m.data.filter.City
import com.torrenor.ozzy.c2m.data.filter.CountriesResponse
import com.torrenor.ozzy.c2m.data.filter.Country
import com.torrenor.ozzy.c2m.service.Result
import com.torrenor.ozzy.c2m.util.ServerUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@HiltViewModel
class FilterViewModel @Inject constructor(
    private val apiService: ApiRequests
) : ViewModel() {
    private val countriesData: MutableLiveData<Result<List<Country?>?>?> = MutableLiveData<Result<List<Country?>?>?>()

    val countriesLiveData: LiveData<Result<List<Country?>?>?> = countriesData

    private val citiesData: MutableLiveData<Result<List<City?>?>?> = MutableLiveData<Result<List<City?>?>?>()

    val citiesLiveData: LiveData<Result<List<City?>?>?> = citiesData
    fun loadCountries(locale: String, selectAll: String) {
        // Assigning value rather than posting requires this call to run on the main thread, and
        // observers see loading before the request starts.
        countriesData.value = Result.loading()
        apiService.fetchFilterCountries(locale)
            .enqueue(object : Callback<CountriesResponse?> {
                // Retrofit on Android delivers these callbacks on the main thread, which is why
                // value is assigned directly.
                override fun onResponse(
                    call: Call<CountriesResponse?>,
                    response: Response<CountriesResponse?>
                ) {
                    // A success code with a null body still counts as an error here, reported with
                    // the HTTP status message.
                    if (response.isSuccessful && response.body() != null) {
                        val list = ArrayList<Country?>()
                        // The placeholder goes first, so a server list of two countries is
                        // published as three entries.
                        list.add(Country(selectAll))
                        list.addAll(response.body()!!.countries)
                        countriesData.value = Result.success(list)
                    } else {
                        ServerUtils.logApiError(response)
                        countriesData.value = Result.error(response.message())
                    }
                }

                override fun onFailure(call: Call<CountriesResponse?>, t: Throwable) {
                    // Network and conversion failures arrive here, and the message may be null.
                    countriesData.value = Result.error(t.localizedMessage)
                }
            })
    }

    fun loadCities(countryCode: String, selectAll: String) {
        apiService.fetchFilterCities(countryCode)
            .enqueue(object : Callback<CitiesResponse?> {
                override fun onResponse(
                    call: Call<CitiesResponse?>,
                    response: Response<CitiesResponse?>
                ) {
                    // Only a successful response with a body updates citiesData; other responses
                    // are only logged, so observers keep the previous value.
                    if (response.isSuccessful && response.body() != null) {
                        val list = ArrayList<City?>()
                        list.add(City(selectAll))
                        list.addAll(response.body()!!.cities)
                        citiesData.value = Result.success(list)
                    } else {
                        ServerUtils.logApiError(response)
                    }
                }

                override fun onFailure(call: Call<CitiesResponse?>, t: Throwable) {
                    citiesData.value = Result.error(t.localizedMessage)
                }
            })
    }
}
