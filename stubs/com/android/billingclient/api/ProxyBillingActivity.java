package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

import org.json.JSONObject;

import store.PlayStore;

/**
 * Stand-in for Play Billing's ProxyBillingActivity, which no registry here serves: the store's
 * purchase screen that a billing flow opens over the app. No payment can be made here, so it ends
 * at once and hands the flow's end to the launcher's ResultReceiver (extra "result_receiver"):
 * RESULT_OK with the purchase's JSON (extra "purchase") only when a test's own call paid for the
 * product (store.PlayStore.approvePurchase), else RESULT_CANCELED with nothing bought.
 */
public class ProxyBillingActivity extends Activity {

    public static final String EXTRA_PRODUCT_ID = "product_id";
    public static final String EXTRA_RESULT_RECEIVER = "result_receiver";
    public static final String EXTRA_PURCHASE = "purchase";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject purchase = PlayStore.pay(getIntent().getStringExtra(EXTRA_PRODUCT_ID));
        ResultReceiver receiver = getIntent().getParcelableExtra(EXTRA_RESULT_RECEIVER);
        Bundle result = new Bundle();
        if (purchase != null) result.putString(EXTRA_PURCHASE, purchase.toString());
        if (receiver != null) receiver.send(purchase != null ? RESULT_OK : RESULT_CANCELED, result);
        finish();
    }
}
