// Stand-in for Leanplum's push service (marketing SDK, not used here): plain Firebase Messaging service.
package com.leanplum;

import com.google.firebase.messaging.FirebaseMessagingService;

public class LeanplumPushFirebaseMessagingService extends FirebaseMessagingService {
}
