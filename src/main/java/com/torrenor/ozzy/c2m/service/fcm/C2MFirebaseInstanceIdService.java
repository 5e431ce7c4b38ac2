/*
 * Leanplum push messaging service whose two overrides only delegate to the parent, so incoming
 * messages and new tokens get the inherited handling unchanged.
 */
package com.torrenor.ozzy.c2m.service.fcm;

import com.google.firebase.messaging.RemoteMessage;
import com.leanplum.LeanplumPushFirebaseMessagingService;

public class C2MFirebaseInstanceIdService extends LeanplumPushFirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }

}
