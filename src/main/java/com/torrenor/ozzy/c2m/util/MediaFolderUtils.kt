/*
 * Removes the local media folder kept for one contact, whose path is the external storage root, a
 * connected2.me segment, the current user name and the contact's nick. On API 23 and above it does
 * nothing unless both the read and the write storage permissions are granted.
 */
package com.torrenor.ozzy.c2m.util

import android.Manifest.permission
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import com.torrenor.ozzy.c2m.C2MApplication
import java.io.File

class MediaFolderUtils {

    companion object {
        @JvmStatic
        fun deleteMediaFolder(nick: String) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    (C2MApplication.getInstance().checkSelfPermission(permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || C2MApplication.getInstance().checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                return
            }
            val toContactNick = SharedPrefUtils.getUserName()
            // When registration is postponed, the string template renders null as the text "null",
            // so that text takes the place of the user name in the path.
            val nickFolder = if (SharedPrefUtils.getPostponeRegister()) "/connected2.me/${null}/${nick}" else "/connected2.me/${toContactNick}/${nick}"
            val exStorageDir = Environment.getExternalStorageDirectory()
            val exStoragePath = exStorageDir.absolutePath + nickFolder
            val folder = File(exStoragePath)
            if (folder.isDirectory) {
                val children = folder.list()
                for (child in children) {
                    File(folder, child).delete()
                }
                folder.delete()
            }
        }
    }
}
