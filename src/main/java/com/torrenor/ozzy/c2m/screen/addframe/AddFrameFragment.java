/*
 * Shows the user's owned profile frames and the frames for sale in two three-column grids, using
 * data fetched from the server. A tap on an owned frame sets or clears the active frame, and a tap
 * on a store frame starts a billing purchase. The injected billingDataSource drives the rest
 * through LiveData: once billing is ready, SKU details fill in the three FrameProduct prices. A
 * new purchase is sent to the server for receipt verification, then consumed and applied as the
 * profile frame, and the activity finishes. purchaseFrameId carries the tapped store frame's id
 * from launchBillingFlow to the verification and apply calls, and a shared-preference flag marks a
 * purchase in progress.
 */
package com.torrenor.ozzy.c2m.screen.addframe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.billing.BillingDataSource;
import com.torrenor.ozzy.c2m.billing.BillingSkus;
import com.torrenor.ozzy.c2m.data.Frame;
import com.torrenor.ozzy.c2m.data.FrameProduct;
import com.torrenor.ozzy.c2m.data.User;
import com.torrenor.ozzy.c2m.screen.RecyclerItemClickListener;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.UserUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import dagger.hilt.android.AndroidEntryPoint;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

@AndroidEntryPoint
public class AddFrameFragment extends AddFrameFragmentBase {

    private Context context;


    private final User user = new User();

    private final ArrayList<Frame> ownedFrames = new ArrayList<>();
    private final ArrayList<Frame> storeFrames = new ArrayList<>();
    /**
     * -1 means no owned frame is active. parseFrames sets it from the frame marked active, and
     * onOwnedFrameClick toggles it.
     */
    private int selectedFrameId = -1;
    private SimpleDraweeView selectedFrameImage;
    private FrameListAdapter ownedFrameAdapter;
    private FrameListAdapter storeFrameAdapter;
    /**
     * Id of the store frame whose purchase was launched, and 0 when there is none.
     * removeFrameAndExit sets it back to 0 when it finishes the activity.
     */
    private int purchaseFrameId = 0;
    /**
     * Price, currency and price text for these three products are filled in by applySkuDetails
     * once billing SKU details load.
     */
    private FrameProduct productFrame1 = new FrameProduct(FrameProduct.PROFILE_FRAME_ID_1);
    private FrameProduct productFrame2 = new FrameProduct(FrameProduct.PROFILE_FRAME_ID_2);
    private FrameProduct productFrame3 = new FrameProduct(FrameProduct.PROFILE_FRAME_ID_3);
    private SimpleDraweeView profilePic;
    private RecyclerView ownedFrameList;
    private RecyclerView frameStoreList;
    private RelativeLayout ownedFramesContainer;
    private RelativeLayout storeFramesContainer;
    private FrameLayout progressContainer;

    @Inject
    BillingDataSource billingDataSource;
    private FragmentManager fragmentManager;
    /**
     * Makes loadSkuDetails apply SKU details at most once per fragment instance, even if
     * billing-ready emits repeatedly.
     */
    private boolean skuListLoaded = false;

    /**
     * Each SKU in the purchase is submitted separately with the same token and order id. The true
     * passed here becomes submitPurchase's restoreFlow, and submitPurchase receives false as its
     * logRestore.
     */
    private void handlePurchase(@NonNull Purchase purchase) {
        for(String sku : purchase.getSkus()) {
            startPurchase(purchase.getPurchaseToken(), sku, purchase.getOrderId(), true);
        }
    }

    /**
     * Only false has an effect: it clears the in-progress preference flag through
     * onPurchaseFailed. True is ignored.
     */
    private void onPurchaseInProgressChanged(Boolean aBoolean) {
        if (!aBoolean) {
            onPurchaseFailed();
        }
    }

    private void showProgress() {
        // The cast is inside try, so a detached fragment (NullPointerException) or another host
        // activity (ClassCastException) does not stop the progress view from showing.
        try {
            ((AddFrameActivity) getActivity()).purchaseInProgress = true;
        } catch (Exception ex) {

        }
        progressContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The arguments Bundle is empty, and nothing reads it back.
     */
    public static AddFrameFragment newInstance() {
        Bundle args = new Bundle();
        AddFrameFragment fragment = new AddFrameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void startPurchase(String purchaseToken, String productId, String orderId,
                               boolean logRestore) {
        // Progress shows before the asynchronous verification. Only the error paths of the server
        // response hide it again; the success path finishes the activity through
        // removeFrameAndExit.
        showProgress();
        submitPurchase(purchaseToken, productId, orderId, logRestore, false);

    }

    /**
     * Price and currency come from the matching FrameProduct if the SKU is one of the three.
     * Otherwise they come from billing SKU details, converted from micros (1990000 becomes 1.99).
     * If that lookup throws, both stay null and are sent that way.
     */
    private void submitPurchase(final String purchaseToken, final String productId,
                                final String orderId, final boolean restoreFlow,  boolean logRestore) {
        Double price = null;
        String currency = null;

        FrameProduct product = findProductById(productId);

        if (product != null) {
            price = product.getPrice().doubleValue();
            currency = product.getCurrency();
        } else {
            try {
                SkuDetails skuDetails = billingDataSource.getSkuDetails(productId);
                // price is reported in micros
                price = skuDetails.getPriceAmountMicros() / 1E6D;
                currency = skuDetails.getPriceCurrencyCode();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The server checks the receipt against purchaseFrameId. Consuming and applying the frame
        // happen only when "result" is "OK".
        apiService.verifyProfileFrameReceipt(purchaseToken, productId, purchaseFrameId, price, currency).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().getString("result");
                        if (result.equals("OK")) {
                            // Consumption and frame application run only after the server accepts
                            // the receipt.
                            billingDataSource.consumePurchase(productId);
                            removeFrameAndExit(purchaseFrameId);
                            if (logRestore) {
                                try {
                                    AnalyticsUtils.logEvent("Restore Purchases Success", new JSONObject()
                                            .put("type", "shuffle"));
                                } catch (Exception ignored) {
                                }
                            }
                            clearPurchaseInProgress();
                        }
                    } catch (Exception e) {
                        // A null body or a missing "result" key lands here and hides the progress
                        // view.
                        hideProgress();
                        e.printStackTrace();
                    }
                } else {
                    hideProgress();
                    ServerUtils.logApiError(response);
                }
            }

            @Override
            public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                // A network failure only clears the preference flag; the progress view stays as it
                // is.
                onPurchaseFailed();
            }
        });
    }

    private void onPurchaseFailed() {
        // Returns early when the fragment is detached. Otherwise it clears the shared-preference
        // flag and leaves the progress view alone.
        if (!isAdded()) {
            return;
        }

        clearPurchaseInProgress();

    }


    /**
     * Expects each of the three product ids to be in the list. Prices are converted from micros to
     * BigDecimal (2990000 becomes 2.99), and the price text is the store's formatted string.
     */
    private void applySkuDetails(List<SkuDetails> skuDetailsList) {
        SkuDetails skuDetails1 = findSkuDetails(productFrame1.getId(), skuDetailsList);
        SkuDetails skuDetails2 = findSkuDetails(productFrame2.getId(), skuDetailsList);
        SkuDetails skuDetails3 = findSkuDetails(productFrame3.getId(), skuDetailsList);

        productFrame1.setPrice(BigDecimal.valueOf(skuDetails1.getPriceAmountMicros() / 1E6D));
        productFrame1.setCurrency(skuDetails1.getPriceCurrencyCode());
        productFrame1.setPriceText(skuDetails1.getPrice());

        productFrame2.setPrice(BigDecimal.valueOf(skuDetails2.getPriceAmountMicros() / 1E6D));
        productFrame2.setCurrency(skuDetails2.getPriceCurrencyCode());
        productFrame2.setPriceText(skuDetails2.getPrice());

        productFrame3.setPrice(BigDecimal.valueOf(skuDetails3.getPriceAmountMicros() / 1E6D));
        productFrame3.setCurrency(skuDetails3.getPriceCurrencyCode());
        productFrame3.setPriceText(skuDetails3.getPrice());

        // Once prices are set, the in-progress flag is cleared and a local broadcast within the
        // app process announces "ready_for_purchase_signal".
        clearPurchaseInProgress();

        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ready_for_purchase_signal"));

    }

    private void hideProgress() {
        // Mirrors showProgress: the activity flag is cleared inside try, and the view is then
        // hidden.
        try {
            ((AddFrameActivity) getActivity()).purchaseInProgress = false;
        } catch (Exception ex) {

        }
        progressContainer.setVisibility(View.GONE);
    }

    /**
     * Joins the double price with productFrame1's currency for all three products; for example
     * 1.99 and "USD" give "1.99 USD". An unknown id gives "0.0" followed by that currency.
     */
    private String formatPrice(String productId) {
        double priceValue = 0;
        if (productId.equals(FrameProduct.PROFILE_FRAME_ID_1)) {
            priceValue = productFrame1.getPrice().doubleValue();
        } else if (productId.equals(FrameProduct.PROFILE_FRAME_ID_2)) {
            priceValue = productFrame2.getPrice().doubleValue();
        } else if (productId.equals(FrameProduct.PROFILE_FRAME_ID_3)) {
            priceValue = productFrame3.getPrice().doubleValue();
        }

        return priceValue + " " + productFrame1.getCurrency();
    }

    /**
     * Returns null for any SKU other than the three frame products. submitPurchase then falls back
     * to billing SKU details.
     */
    @Nullable
    private FrameProduct findProductById(String productId) {
        if (productId.equals(productFrame1.getId())) {
            return productFrame1;
        } else if (productId.equals(productFrame2.getId())) {
            return productFrame2;
        } else if (productId.equals(productFrame3.getId())) {
            return productFrame3;
        }
        return null;
    }

    /**
     * Linear scan that returns the first SKU whose id matches. Returns null if either argument is
     * null or nothing matches.
     */
    @Nullable
    private SkuDetails findSkuDetails(String productId, List<SkuDetails> skuDetails) {
        if (productId == null || skuDetails == null) {
            return null;
        }

        for(SkuDetails product : skuDetails) {
            if(product.getSku().equals(productId)) {
                return product;
            }
        }

        return null;
    }

    /**
     * Runs on each billing-ready emission. If the list is null or has fewer entries than
     * BillingSkus, skuListLoaded stays false and a later emission tries again.
     */
    private void loadSkuDetails(Boolean skuReady) {
        if(skuReady && !skuListLoaded) {
            List<String> skus = BillingSkus.skus;
            List<SkuDetails> skuDetailsList = billingDataSource.getSkuDetailsList(skus);
            if(skuDetailsList != null && skuDetailsList.size() == skus.size()) {
                skuListLoaded = true;
                applySkuDetails(skuDetailsList);
            }
        }
    }

    /**
     * Clears selection on all owned frames, then selects the tapped one unless it is already
     * active, so tapping the active frame turns it off. For example, with selectedFrameId 5,
     * tapping 5 resets it to -1 and tapping 7 sets it to 7.
     */
    public void onOwnedFrameClick(int frameId, String frameUri, Frame frame) {

        for (int i = 0; i < ownedFrames.size(); i++) {
            ownedFrames.get(i).setSelected(false);
        }
        frame.setSelected(frameId != selectedFrameId);
        ownedFrameAdapter.notifyDataSetChanged();

        if (frameId == selectedFrameId) {
            // The UI updates below without waiting for the server. When the status is "OK", the
            // cached user info in preferences is deleted. Failures are ignored.
            apiService.resetProfileFrame().enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                    try {
                        if ("OK" .equals(response.body().getString("status"))) {
                            try {
                                SharedPrefUtils.deleteMyUserInfo();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (Exception e) {
                        Timber.d(e.toString());
                    }
                }

                @Override
                public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {

                }

            });

            // Clears the preview and selection locally before the reset call answers.
            ImageUtils.setImageURL(selectedFrameImage, null);
            selectedFrameId = -1;
        } else {
            // Makes the tapped frame active on the server. It handles the response the same way as
            // the reset branch and ignores failures.
            apiService.updateProfileFrame(String.valueOf(frameId))
                    .enqueue(new Callback<JSONObject>() {
                        @Override
                        public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                            try {
                                if ("OK".equals(response.body().getString("status"))) {
                                    try {
                                        SharedPrefUtils.deleteMyUserInfo();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            } catch (Exception e) {
                                Timber.d(e.toString());
                            }
                        }

                        @Override
                        public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {

                        }

                    });

            ImageUtils.setImageURL(selectedFrameImage, frameUri, ImageUtils.squareResizeOptions());
            selectedFrameId = frameId;
        }
    }

    /**
     * Replaces both lists. Owned frames take their id from "frame_id" and store frames from "id".
     * Missing fields become "" or 0 through the opt getters. An element that is not an object
     * throws JSONException. If several owned frames are active, the last one wins the preview. If
     * none is active, selectedFrameId keeps its previous value.
     */
    public void parseFrames(@Nullable JSONArray ownedFramesArray, @Nullable JSONArray storeFramesArray) throws JSONException {

        ownedFrames.clear();
        storeFrames.clear();

        if (ownedFramesArray != null) {
            for (int i = 0; i < ownedFramesArray.length(); i++) {
                Frame f = new Frame();
                JSONObject frame = ownedFramesArray.getJSONObject(i);
                f.setImageUri(frame.optString("photo_url"));
                f.setName(frame.optString("name"));
                f.setId(frame.optInt("frame_id"));
                f.setProductId(frame.optString("product_id"));
                // optString returns "" when "expires_at" is missing, so formatTimeLeft gets ""
                // rather than null. Parsing then fails and it reports 0 days.
                f.setTimeLeft(formatTimeLeft(frame.optString("expires_at")));
                f.setOwned(true);
                ownedFrames.add(f);
                if (frame.optInt("active") == 1) {
                    selectedFrameId = frame.optInt("frame_id");
                    f.setSelected(true);
                    ImageUtils.setImageURL(selectedFrameImage, frame.optString("photo_url"), ImageUtils.squareResizeOptions());
                }
            }
        }
        if (storeFramesArray != null) {
            for (int i = 0; i < storeFramesArray.length(); i++) {
                Frame f = new Frame();
                JSONObject frame = storeFramesArray.getJSONObject(i);
                f.setImageUri(frame.optString("photo_url"));
                f.setName(frame.optString("name"));
                f.setId(frame.optInt("id"));
                f.setProductId(frame.optString("product_id"));
                // Price text depends on the FrameProduct prices that applySkuDetails sets.
                f.setPrice(formatPrice(frame.optString("product_id")));
                f.setOwned(false);
                storeFrames.add(f);

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);
        // The application context outlives the activity and is used for the local broadcast and
        // the touch listeners.
        context = getActivity().getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();
    }


    public void launchBillingFlow(final int frameId, String productId) {
        // Recorded before the product check, so an unknown productId still overwrites
        // purchaseFrameId but launches nothing.
        purchaseFrameId = frameId;
        FrameProduct product = null;

        if (productId.equals(productFrame1.getId())) {
            product = productFrame1;
        } else if (productId.equals(productFrame2.getId())) {
            product = productFrame2;
        } else if (productId.equals(productFrame3.getId())) {
            product = productFrame3;
        }

        if (product != null) {
            // The flag is set before the billing flow opens. Success, failure and the SKU load all
            // clear it.
            SharedPrefUtils.setPurchaseInProgress(true);
            billingDataSource.launchBillingFlow(getActivity(), product.getId());
        }
    }

    /**
     * Compares only day-of-month numbers. When the expiry day is on or before today, it assumes
     * next month and adds the current month's length. Today the 28th of a 30-day month with expiry
     * on the 3rd gives 3+30-28=5. Today the 12th with expiry on the 20th gives 8. The same day
     * gives 30. Null or unparsable input gives 0.
     */
    public String formatTimeLeft(@Nullable String expiresAt) {

        if (expiresAt == null) {
            return getContext().getString(R.string.days_left, 0);
        }

        try {
            // The pattern has no zone, so the text is parsed in the device's default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = new Date();
            int curDay = Integer.parseInt("" + android.text.format.DateFormat.format("dd", date));

            Date exp = dateFormat.parse(expiresAt);
            int expDay = Integer.parseInt("" + android.text.format.DateFormat.format("dd", exp));

            if (expDay <= curDay) {
                Calendar c = Calendar.getInstance();
                int maxDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                return getContext().getString(R.string.days_left, (expDay + maxDays - curDay));
            } else {
                return getContext().getString(R.string.days_left, (expDay - curDay));
            }


        } catch (Exception ex) {
        }

        return getContext().getString(R.string.days_left, 0);
    }


    public void setupAdapters() {
        // A container becomes visible only when its list has items. New adapters wrap the same
        // list objects on every call.
        if (ownedFrames.size() > 0) {
            ownedFramesContainer.setVisibility((View.VISIBLE));
        }
        if (storeFrames.size() > 0) {
            storeFramesContainer.setVisibility((View.VISIBLE));
        }
        ownedFrameAdapter = new FrameListAdapter(ownedFrames);
        ownedFrameList.setAdapter(ownedFrameAdapter);

        storeFrameAdapter = new FrameListAdapter(storeFrames);
        frameStoreList.setAdapter(storeFrameAdapter);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_add_frame, container, false);

        profilePic = view.findViewById(R.id.fragment_add_frame_profile_pic);
        selectedFrameImage = view.findViewById(R.id.fragment_add_frame_image);
        ownedFrameList = view.findViewById(R.id.frame_list);
        frameStoreList = view.findViewById(R.id.get_frame_list);
        ownedFramesContainer = view.findViewById(R.id.frames_you_own_container);
        storeFramesContainer = view.findViewById(R.id.get_frames_container);

        // Both lists use three-column grids.
        ownedFrameList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        frameStoreList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        progressContainer = view.findViewById(R.id.add_frame_progress_container);

        // The tapped position indexes ownedFrames directly. Any exception, such as a stale
        // position before a refresh, is logged and ignored.
        ownedFrameList.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    Frame frame = ownedFrames.get(position);
                    int frameId = frame.getId();
                    String frameUri = frame.getImageUri();
                    onOwnedFrameClick(frameId, frameUri, frame);
                } catch (Exception ex) {
                    Timber.d(ex);
                }
            }

            @Override
            public void onItemLongPress(View view, int position) {

            }
        }));
        // Store taps start billing with the frame's id and product id.
        frameStoreList.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    Frame frame = storeFrames.get(position);
                    int frameId = frame.getId();
                    String productId = frame.getProductId();
                    launchBillingFlow(frameId, productId);
                } catch (Exception ex) {
                    Timber.d(ex);
                }
            }

            @Override
            public void onItemLongPress(View view, int position) {

            }
        }));

        // The observers use the host activity as lifecycle owner, so they stay active as long as
        // the activity does, not just while this fragment's view exists.
        billingDataSource.getBillingReady().observe(getActivity(), this::loadSkuDetails);
        billingDataSource.getNewPurchase().observe(getActivity(), this::handlePurchase);
        billingDataSource.getPurchaseInProgress().observe(getActivity(), this::onPurchaseInProgressChanged);

        // The profile photo URL is built from the saved user name.
        ImageUtils.setImageURL(profilePic, UserUtils.getProfilePhotoUrl(SharedPrefUtils.getUserName()), ImageUtils.squareResizeOptions());

        fetchFrames();

        return view;
    }

    /**
     * Runs only when both a saved user name and a saved password exist. Either "user_frames" or
     * "profile_frames" may be absent: optJSONArray then gives null and parseFrames leaves that
     * list empty. Network failures are ignored.
     */
    public void fetchFrames() {
        String username = SharedPrefUtils.getUserName();
        String password = SharedPrefUtils.getPassword();

        if (username != null && password != null) {

            apiService.fetchAllProfileFrames().enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonResponse = response.body();
                            JSONArray ownedFramesArray = jsonResponse.optJSONArray("user_frames");
                            JSONArray storeFramesArray = jsonResponse.optJSONArray("profile_frames");
                            parseFrames(ownedFramesArray, storeFramesArray);
                            setupAdapters();
                        } catch (Exception e) {
                            Timber.d("Exception:%s", e.toString());
                        }
                    }else {
                        ServerUtils.logApiError(response);
                    }
                }

                @Override
                public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {

                }
            });

        }
    }

    /**
     * The single place that clears the shared-preference purchase flag.
     */
    private void clearPurchaseInProgress() {
        SharedPrefUtils.setPurchaseInProgress(false);
    }

    /**
     * Makes the purchased frame the active profile frame. purchaseFrameId resets and the activity
     * finishes on an "OK" status, on an exception and on a network failure. A readable body with
     * another status does neither.
     */
    public void removeFrameAndExit(final int frameId) {
        apiService.updateProfileFrame(String.valueOf(frameId))
                .enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                        try {
                            if ("OK".equals(response.body().getString("status"))) {
                                try {
                                    SharedPrefUtils.deleteMyUserInfo();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                purchaseFrameId = 0;
                                getActivity().finish();
                            }
                        } catch (Exception e) {
                            purchaseFrameId = 0;
                            getActivity().finish();
                            Timber.d(e.toString());
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                        purchaseFrameId = 0;
                        getActivity().finish();
                    }

                });
    }


    /**
     * Only calls super. No fields are saved, so the frames come back through fetchFrames.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

}
