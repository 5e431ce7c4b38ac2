package com.torrenor.ozzy.c2m.screen.editprofile;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Second step. A successful HTTP response goes on to register fileName through
 * presignedUploadUserPicture. An error response or a transport failure shows the connection error.
 */
class UploadResultCallback implements Callback<JSONObject>
{
    final PresignedUploadCallback presignedCallback;
    final String                  fileName;

    UploadResultCallback(PresignedUploadCallback presignedCallback, String fileName){
        this.presignedCallback = presignedCallback;
        this.fileName = fileName;
    }

    @Override
    public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response)
    {
        if (!response.isSuccessful()) {
            presignedCallback.fragment.showConnectionError();
            return;
        }
        presignedCallback.fragment.apiService.presignedUploadUserPicture(fileName).enqueue(new ProfilePhotoSaveCallback(this));
    }

    @Override
    public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t)
    {
        presignedCallback.fragment.showConnectionError();
    }
}
