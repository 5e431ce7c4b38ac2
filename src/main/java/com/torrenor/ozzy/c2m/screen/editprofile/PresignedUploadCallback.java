package com.torrenor.ozzy.c2m.screen.editprofile;

import com.torrenor.ozzy.c2m.util.ServerUtils;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * First step of the photo upload chain. On a successful response it reads fields.file_name and
 * fields.presigned_url with its url and form fields, then posts the file at path there as
 * multipart. file_name is handed to UploadResultCallback. A failed response, or fragment.isAdded()
 * returning false, ends the chain silently.
 */
class PresignedUploadCallback implements Callback<JSONObject>
{
    /**
     * userName and password are kept for the photo reload at the end of the chain.
     */
    final EditProfileFragment fragment;
    final String             path;
    final boolean            isProfilePic;
    final String             userName;
    final String             password;

    PresignedUploadCallback(EditProfileFragment fragment, String path, boolean isProfilePic,
                            String userName, String password){
        this.fragment = fragment;
        this.path = path;
        this.isProfilePic = isProfilePic;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response)
    {
        JSONObject res = response.body();
        if ( response.isSuccessful() && fragment.isAdded() )
        {
            try
            {
                JSONObject fields = res.getJSONObject("fields");
                JSONObject presigned_url = fields.getJSONObject("presigned_url");
                final String file_name = fields.getString("file_name");
                String url = presigned_url.getString("url");
                JSONObject presigned_fields = presigned_url.getJSONObject("fields");
                fragment.apiService.uploadFileToS3(url, presigned_fields,
                                            ServerUtils.getMultipartBody(path), path).enqueue(
                                                    new UploadResultCallback(this, file_name));
            }
            catch ( JSONException e )
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t)
    {
        fragment.showConnectionError();
    }
}
