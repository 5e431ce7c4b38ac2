/*
 * Works out which of four runtime permissions (camera, microphone, storage read and write) an
 * activity still lacks, and shows a PermissionPopupFragment carrying a permission list.
 * getMissingPermissionsStringArray only reports what is missing and never requests anything. The
 * integer constants are request codes gathered in one place, and PERMISSION_TYPE_EXTRA is the
 * argument key that the popup's bundle is filled under.
 */
package com.torrenor.ozzy.c2m.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.torrenor.ozzy.c2m.screen.PermissionPopupFragment;

import java.util.ArrayList;

public class PermissionsUtil {
    /**
     * Request codes; every value in this list differs from the others, so a code alone tells the
     * flows apart.
     */
    public static final int P_ACCEPT_ALL_MEDIA_REQUEST_CODE = 106;
    public static final int P_ACCEPT_MEDIA_REQUEST_CODE = 105;
    public static final int P_ACCEPT_VOICE_CALL_REQUEST_CODE = 128;
    public static final int P_ADD_PHOTO_CAMERA_REQUEST_CODE = 136;
    public static final int P_ADD_PHOTO_GALLERY_REQUEST_CODE = 137;
    public static final int P_CAPTURE_PHOTO_REQUEST_CODE = 113;
    public static final int P_CAPTURE_VIDEO_REQUEST_CODE = 114;
    public static final int P_CHANGE_EMAIL_PASSWORD_REQUEST_CODE = 112;
    public static final int P_CHANGE_PHOTO_CAMERA_REQUEST_CODE = 134;
    public static final int P_CHANGE_PHOTO_GALLERY_REQUEST_CODE = 135;
    public static final int P_CHANGE_PHOTO_REQUEST_CODE = 109;
    public static final int P_CHANGE_TAG_REQUEST_CODE = 111;
    public static final int P_CHAT_SEARCH_SONG_REQUEST_CODE = 139;
    public static final int P_CROP_PHOTO_REQUEST_CODE = 121;
    public static final int P_EDIT_NICK_REQUEST_CODE = 117;
    public static final int P_EDIT_PHOTO_REQUEST_CODE = 118;
    public static final int P_EDIT_VIDEO_REQUEST_CODE = 119;
    public static final int P_EMPTY_REQUEST_CODE = 55555;
    public static final int P_LAST_PHOTO_INDEX_REQUEST_CODE = 120;
    public static final int P_OPEN_CAMERA_REQUEST_CODE = 101;
    public static final int P_OPEN_CHAT_AUDIO_RECORDER_REQUEST_CODE = 131;
    public static final int P_OPEN_CHAT_VIA_SEARCH_REQUEST_CODE = 124;
    public static final int P_OPEN_GALLERY_REQUEST_CODE = 102;
    public static final int P_OPEN_LIVE_STREAM_CAM_PREVIEW_REQUEST_CODE = 132;
    public static final int P_OPEN_LIVE_STREAM_REQUEST_CODE = 133;
    public static final int P_OPEN_PROFILE_REQUEST_CODE = 104;
    public static final int P_OPEN_SETTINGS_REQUEST_CODE = 1000;
    public static final int P_OPEN_SOUND_RECORDER_REQUEST_CODE = 103;
    public static final int P_PREVIEW_PHOTO_REQUEST_CODE = 115;
    public static final int P_PREVIEW_VIDEO_REQUEST_CODE = 116;
    public static final int P_SELECT_ANON_PROFILE_PIC_REQUEST_CODE = 123;
    public static final int P_SELECT_STICKER_REQUEST_CODE = 122;
    public static final int P_START_VIDEO_CALL_REQUEST_CODE = 129;
    public static final int P_START_VOICE_CALL_REQUEST_CODE = 107;
    /**
     * Manifest permission names; the switch in getMissingPermissionsStringArray matches the same
     * text as literals, so changing a value here needs the same change there.
     */
    public static final String AUDIO_PERMISSION_STRING = "android.permission.RECORD_AUDIO";
    public static final String CAMERA_PERMISSION_STRING = "android.permission.CAMERA";
    public static final String PERMISSION_TYPE_EXTRA = "permission_type";
    public static final String READ_PERMISSION_STRING = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String WRITE_PERMISSION_STRING = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * Returns the recognised permissions from permissions that activity has not been granted,
     * always in the order camera, audio, read, write, whatever the input order. Unknown strings
     * and duplicates are ignored, and the result is an empty array, not null, before API 23, when
     * activity is null, or when nothing is missing.
     */
    public static String[] getMissingPermissionsStringArray(Activity activity, String[] permissions) {
        boolean wantsRead = false;
        boolean wantsWrite = false;
        boolean wantsCamera = false;
        boolean wantsAudio = false;
        // The first pass only records which of the four permissions were asked for.
        for (String permission : permissions) {
            switch (permission) {
                case "android.permission.CAMERA":
                    wantsCamera = true;
                    break;
                case "android.permission.RECORD_AUDIO":
                    wantsAudio = true;
                    break;
                case "android.permission.READ_EXTERNAL_STORAGE":
                    wantsRead = true;
                    break;
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    wantsWrite = true;
                    break;
            }
        }

        // Before API 23 permissions are granted at install time, so nothing can be missing there
        // and the empty array is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList missingPermissions = new ArrayList();
            if (activity != null) {
                if (wantsCamera && activity.checkSelfPermission(CAMERA_PERMISSION_STRING) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(CAMERA_PERMISSION_STRING);
                }
                if (wantsAudio && activity.checkSelfPermission(AUDIO_PERMISSION_STRING) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(AUDIO_PERMISSION_STRING);
                }
                // Storage is handled as a pair: both READ and WRITE must be requested and neither
                // granted for the two to be added together; if only one is requested, or either is
                // already granted, neither is reported.
                if (wantsRead && wantsWrite && activity.checkSelfPermission(READ_PERMISSION_STRING) != PackageManager.PERMISSION_GRANTED && activity.checkSelfPermission(WRITE_PERMISSION_STRING) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(READ_PERMISSION_STRING);
                    missingPermissions.add(WRITE_PERMISSION_STRING);
                }
            }
            if (missingPermissions.size() > 0) {
                return (String[]) missingPermissions.toArray(new String[0]);
            }
        }
        return new String[0];
    }

    /**
     * The permission list travels in the dialog arguments under PERMISSION_TYPE_EXTRA, and tag
     * becomes the fragment tag.
     */
    public static void openPermissionPopup(FragmentManager fragmentManager, ArrayList<String> permissions, String tag) {
        PermissionPopupFragment permissionDialog = new PermissionPopupFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(PERMISSION_TYPE_EXTRA, permissions);
        permissionDialog.setArguments(bundle);
        // show() adds the dialog through a fragment transaction commit, so it appears after the
        // current call returns rather than at once.
        permissionDialog.show(fragmentManager, tag);
    }
}
