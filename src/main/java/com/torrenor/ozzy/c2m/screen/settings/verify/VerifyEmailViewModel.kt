/*
 * Loads the user's current email address and verification flag when constructed, and sends
 * verification requests on demand. The injected username and password go with every API call. Each
 * public stream holds a Result that moves from loading to success or error as Retrofit callbacks
 * arrive. The callbacks assign .value directly, which relies on Retrofit delivering them on the
 * Android main thread.
 */
package com.torrenor.ozzy.c2m.screen.settings.verify

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrenor.ozzy.c2m.service.Result
import com.torrenor.ozzy.c2m.service.api.APIService
import com.torrenor.ozzy.c2m.util.ServerUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import javax.inject.Inject
import javax.inject.Named
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VerifyEmailViewModel @Inject constructor(
    @Named("userName") private val username:String?,
    @Named("password") private val password:String?,
    private val apiService: APIService
) : ViewModel() {



    private val _currentEmail = MutableLiveData<Result<String>>()
    val currentEmail: LiveData<Result<String>> = _currentEmail


    private val _isVerified = MutableLiveData<Result<Boolean>>()
    /**
     * The private backing field is exposed only through the isVerified() function.
     */
    private val isVerified: LiveData<Result<Boolean>> = _isVerified

    fun isVerified(): LiveData<Result<Boolean>> = isVerified

    private val _verifyEmail = MutableLiveData<Result<String>>()
    val verifyEmail: LiveData<Result<String>> = _verifyEmail

    init {
        loadCurrentEmail()
    }



    private fun loadCurrentEmail() {
        // Loading is posted before the request starts so observers can show progress.
        _currentEmail.value = Result.loading()
        apiService.emailStatus(username,password).enqueue(object : Callback<JSONObject> {
            override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                // Fall back to the locally stored address when the request fails
                val emailFromPref = SharedPrefUtils.getEmail()
                // An empty stored email counts as nothing saved, so the request error is reported
                // instead.
                if(emailFromPref.isNotEmpty()){
                    _currentEmail.value = Result.success(emailFromPref)

                }else{
                    _currentEmail.value = Result.error(t.localizedMessage)
                }

            }

            override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                if (response.isSuccessful && response.body() != null) {
                    // A body without an "email" key yields a successful empty string, not an
                    // error.
                    val currEmail = response.body()?.optString("email","")?:""
                    _currentEmail.value = Result.success(currEmail)
                    // Only this branch ever sets isVerified. A missing "is_verified" key reads as
                    // false.
                    _isVerified.value = Result.success(response.body()!!.optBoolean("is_verified",false))
                } else {
                    // The error is logged and posted to currentEmail; isVerified gets no value.
                    ServerUtils.logApiError(response)
                    _currentEmail.value = Result.error(response.message())
                }

            }
        })
    }

    fun verifyEmail(email: String) {
        _verifyEmail.value = Result.loading()
        apiService.verifyEmail(username,password,email).enqueue(object : Callback<JSONObject> {
            override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                _verifyEmail.value = Result.error(t.localizedMessage)
            }

            override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {

                if (response.isSuccessful && response.body() != null) {
                    // Unlike the optString above, getString throws if the body has no "status"
                    // key.
                    val status = response.body()!!.getString("status")
                    _verifyEmail.value = Result.success(status)
                } else {
                    // The error body can be read only once, so it is stored before the substring
                    // checks.
                    val errBodyString = response.errorBody()?.string()

                    // The raw error text is matched by substring, and ALREADY_EXIST is checked
                    // first, so a body containing both codes resolves to ALREADY_EXIST. Both known
                    // codes are posted as success, so the caller handles them like any other
                    // status string.
                    if(errBodyString != null &&
                        errBodyString.contains(VerifyEmailFragment.EMAIL_STATUS.ALREADY_EXIST.type)) {

                        _verifyEmail.value = Result.success(VerifyEmailFragment.EMAIL_STATUS.ALREADY_EXIST.type)
                    }
                    else if(errBodyString != null &&
                        errBodyString.contains(VerifyEmailFragment.EMAIL_STATUS.ALREADY_REQUESTED.type)){
                        _verifyEmail.value = Result.success(VerifyEmailFragment.EMAIL_STATUS.ALREADY_REQUESTED.type)
                    }
                   else{
                        // For any other error, nothing new is posted, so observers of verifyEmail
                        // keep the loading state.
                        ServerUtils.logApiError(response)
                    }
                }

            }

        })

    }

}
