/*
 * Last step of the photo upload chain, called with the server's answer to registering the uploaded
 * file through UploadResultCallback. On success it evicts the cached hi-res profile photo, then
 * either logs the change and deletes the photo at index 0 for a profile-picture upload, or reloads
 * the grid for an added photo.
 */
package com.torrenor.ozzy.c2m.screen.editprofile;

import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.UserUtils;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ProfilePhotoSaveCallback implements Callback<JSONObject>
{
    final UploadResultCallback uploadResult;

    ProfilePhotoSaveCallback(UploadResultCallback uploadResult){
        this.uploadResult = uploadResult;
    }

    @Override
    public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response)
    {
        if ( response.isSuccessful() )
        {
            ImageUtils.removeFromCache(UserUtils.getHiResProfilePhotoUrl(SharedPrefUtils.getUserName()));
            // The cache is evicted even when the fragment has detached; only the grid work waits
            // for isAdded.
            if ( uploadResult.presignedCallback.fragment.isAdded() )
            {
                PresignedUploadCallback presigned = uploadResult.presignedCallback;
                if ( presigned.isProfilePic )
                {
                    AnalyticsUtils.logEvent("Profile Photo Change");
                    // Passing false makes removeUserPhoto reload the photos from the server
                    // instead of only refreshing locally.
                    uploadResult.presignedCallback.fragment.removeUserPhoto(0, false);
                }
                else
                {
                    presigned.fragment.reloadUserPhotos(presigned.userName, presigned.password);
                }
            }
        }
        else
        {
            ServerUtils.logApiError(response);
        }
    }

    @Override
    public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t)
    {
        uploadResult.presignedCallback.fragment.showConnectionError();
    }
}
