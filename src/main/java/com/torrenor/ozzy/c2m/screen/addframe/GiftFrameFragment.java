/*
 * Lets the user buy one of three profile frames as a gift for another user, who is named by the
 * nick in the arguments. onCreateView reads the nick and picture URL, fetches the frame list, and
 * subscribes to three billing streams: readiness loads prices into the FrameProduct fields,
 * purchases are sent to the server as gifts, and connection loss clears the in-progress flag.
 * Tapping a grid cell records the frame id and launches billing for its product key. A server
 * reply of OK consumes the purchase, messages the recipient and closes the host. A
 * shared-preference flag and the activity's purchaseInProgress field track the purchase along this
 * path.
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
import android.widget.TextView;
import android.widget.Toast;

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
import com.torrenor.ozzy.c2m.service.xmpp.XmppService;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import dagger.hilt.android.AndroidEntryPoint;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

@AndroidEntryPoint
public class GiftFrameFragment extends GiftFrameFragmentBase {
    @Inject
    BillingDataSource billingDataSource;
    private final User user = new User();
    /**
     * Filled by parseFrames and handed to the adapter by showFrames; tap positions index into this
     * list.
     */
    private final ArrayList<Frame> frames = new ArrayList<>();
    /**
     * Frame id of the most recent tap; purchaseFrame sets it and sendGift sends it, so the gift
     * request carries the last selection.
     */
    private int frameId = 0;
    /**
     * Recipient nick: shown in the header and description, sent with the gift request and used as
     * the chat message recipient.
     */
    private String nick = "";
    /**
     * Recipient's picture URL, shown in the header and copied onto every parsed Frame as its user
     * image.
     */
    private String profilePicUrl = "";
    private FragmentManager fragmentManager;
    private FrameLayout progressContainer;
    private SimpleDraweeView profilePicView;
    private SimpleDraweeView frameImageView;
    private RecyclerView frameList;
    private RelativeLayout framesContainer;
    private TextView nickView;
    private TextView descriptionView;
    private UserFrameListAdapter adapter;
    /**
     * The three purchasable products, matched by id against SKU keys; applyProductDetails fills in
     * their price, currency and price text.
     */
    private FrameProduct profileFrame1Product = new FrameProduct(FrameProduct.PROFILE_FRAME_ID_1);
    private FrameProduct profileFrame2Product = new FrameProduct(FrameProduct.PROFILE_FRAME_ID_2);
    private FrameProduct profileFrame3Product = new FrameProduct(FrameProduct.PROFILE_FRAME_ID_3);
    /**
     * Keeps onProductsReady from applying prices again when readiness is reported more than once.
     */
    private boolean productsLoaded = false;
    /**
     * Application context taken in onCreate; used for the local broadcast and the item-click
     * listener.
     */
    private Context appContext;

    /**
     * These keys must match the ones read in onCreateView; a null nick or URL is stored and shown as given.
     */
    public static GiftFrameFragment newInstance(String nick, String picUrl) {
        Bundle args = new Bundle();
        args.putString("gift_frame_nick_key", nick);
        args.putString("gift_frame_profile_picture_key", picUrl);
        GiftFrameFragment fragment = new GiftFrameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the progress overlay and sends the gift as a new purchase rather than a restore, so no
     * restore analytics event is logged.
     */
    private void giftFrame(String orderId, String sku, String purchaseToken, boolean autoConsume) {
        showProgress();
        sendGift(orderId, sku, purchaseToken, autoConsume, false);
    }

    private void sendGift(final String orderId, final String frameKey, final String purchaseToken, final boolean autoConsume, final boolean isRestore) {
        // A known product id supplies its stored price; any other key falls through to the billing
        // details below.
        FrameProduct frameProduct = findProduct(frameKey);
        Double price = null;
        String currency = null;
        if (frameProduct != null) {
            price = frameProduct.getPrice().doubleValue();
            currency = frameProduct.getCurrency();
        } else {
            // Unknown product: take price and currency from the billing client's details
            try {
                SkuDetails skuDetails = billingDataSource.getSkuDetails(frameKey);
                // Micros to units: 1,990,000 / 1,000,000 = 1.99. If this lookup throws, price and
                // currency stay null and the request is still sent with them.
                price = ((double) skuDetails.getPriceAmountMicros()) / 1000000.0;
                currency = skuDetails.getPriceCurrencyCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The request carries the SKU key from the purchase, the frame id of the last tap and the
        // recipient nick.
        apiService.purchaseGiftProfileFrame(orderId, frameKey, frameId, price, currency, nick).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                // Only a successful response whose result field is exactly OK completes the gift;
                // any other result string changes nothing here.
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().getString("result");
                        if (result.equals("OK")) {
                            // Consumes the purchase for this SKU key only after the server has
                            // recorded the gift.
                            billingDataSource.consumePurchase(frameKey);
                            try {
                                if(isRestore) {
                                    AnalyticsUtils.logEvent("Restore Purchases Success", new JSONObject().put("type", "shuffle"));
                                }
                            } catch(Exception e) {}
                            clearPurchaseInProgress();
                            onGiftSent();
                            // Runs after onGiftSent, which still uses getActivity() for the toast and the
                            // message.
                            getActivity().finish();
                        }
                    } catch (Exception e) {
                        // Reached when the body or its result key is missing or a later step
                        // throws; the overlay is hidden but the stored flag is left as is.
                        hideProgress();
                        e.printStackTrace();
                    }
                } else {
                    // HTTP error: the overlay is hidden and the error logged, while the stored
                    // in-progress flag stays set.
                    hideProgress();
                    ServerUtils.logApiError(response);
                }
            }

            @Override
            public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                // Network failure clears only the stored flag; the overlay is not hidden on this
                // path.
                onGiftFailed();
            }
        });
    }

    /**
     * Only clears the stored in-progress flag, and only when isAdded() is true.
     */
    private void onGiftFailed() {
        if (!isAdded()) {
            return;
        }
        clearPurchaseInProgress();
    }

    /**
     * Shows a toast on the host activity, then sends the recipient a chat message that carries
     * frameId, with the stored user name as sender; getResources and getActivity need the fragment
     * to still be attached.
     */
    private void onGiftSent() {
        Context activity = getActivity();
        Toast.makeText(activity, R.string.gift_frame_sent, Toast.LENGTH_LONG).show();
        String from = SharedPrefUtils.getUserName();
        String giftMessage = getResources().getString(R.string.gift_message_body);
        XmppService.sendMessageWithIndex(activity, from, nick, giftMessage, Message.Type.chat, true, frameId);
    }

    /**
     * Copies each SKU's price, currency and display text into its FrameProduct, converting micros
     * to units (2,490,000 becomes 2.49). It then clears the stored in-progress flag and sends
     * ready_for_purchase_signal locally. Its caller has already checked that the list holds one
     * entry per frame SKU.
     */
    private void applyProductDetails(List<SkuDetails> skuDetailsList) {
        SkuDetails skuDetails1 = findSkuDetails(profileFrame1Product.getId(), skuDetailsList);
        SkuDetails skuDetails2 = findSkuDetails(profileFrame2Product.getId(), skuDetailsList);
        SkuDetails skuDetails3 = findSkuDetails(profileFrame3Product.getId(), skuDetailsList);

        profileFrame1Product.setPrice(BigDecimal.valueOf(skuDetails1.getPriceAmountMicros() / 1E6));
        profileFrame1Product.setCurrency(skuDetails1.getPriceCurrencyCode());
        profileFrame1Product.setPriceText(skuDetails1.getPrice());

        profileFrame2Product.setPrice(BigDecimal.valueOf(skuDetails2.getPriceAmountMicros() / 1E6));
        profileFrame2Product.setCurrency(skuDetails2.getPriceCurrencyCode());
        profileFrame2Product.setPriceText(skuDetails2.getPrice());

        profileFrame3Product.setPrice(BigDecimal.valueOf(skuDetails3.getPriceAmountMicros() / 1E6));
        profileFrame3Product.setCurrency(skuDetails3.getPriceCurrencyCode());
        profileFrame3Product.setPriceText(skuDetails3.getPrice());
        clearPurchaseInProgress();
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("ready_for_purchase_signal"));
    }

    private void hideProgress() {
        // The cast or field write throws when the host is null or not a GiftFrameActivity; the
        // exception is swallowed so the overlay still hides.
        try {
            ((GiftFrameActivity) getActivity()).purchaseInProgress = false;
        } catch (Exception e) {
            // Pass
        }
        progressContainer.setVisibility(View.GONE);
    }

    /**
     * Builds the display string from the matching product's price and the first product's
     * currency, e.g. 1.99 followed by a space and the code; keys matching none of the three ids
     * give 0.0.
     */
    private String formatPrice(String frameKey) {
        double price = 0;
        if(frameKey.equals(profileFrame1Product.PROFILE_FRAME_ID_1)) {
            price = profileFrame1Product.getPrice().doubleValue();
        } else if(frameKey.equals(profileFrame1Product.PROFILE_FRAME_ID_2)) {
            price = profileFrame2Product.getPrice().doubleValue();
        } else if(frameKey.equals(profileFrame1Product.PROFILE_FRAME_ID_3)) {
            price = profileFrame3Product.getPrice().doubleValue();
        }
        return Double.toString(price) + " " + profileFrame1Product.getCurrency();
    }

    /**
     * Returns null for any key other than the three product ids; sendGift then reads the price
     * from billing details instead.
     */
    private FrameProduct findProduct(String frameKey) {
        if(frameKey.equals(profileFrame1Product.getId())) {
            return profileFrame1Product;
        } else if(frameKey.equals(profileFrame2Product.getId())) {
            return profileFrame2Product;
        } else if(frameKey.equals(profileFrame3Product.getId())) {
            return profileFrame3Product;
        }
        return null;
    }

    /**
     * Linear search by SKU; returns null for a null id, a null list or no match.
     */
    private SkuDetails findSkuDetails(String productId, List<SkuDetails> skuDetailsList) {
        if(productId == null || skuDetailsList == null) {
            return null;
        }
        for (SkuDetails details : skuDetailsList) {
            if(details.getSku().equals(productId)) {
                return details;
            }
        }
        return null;
    }

    /**
     * Applies prices only on a ready signal where the billing list has one entry per frame SKU; a
     * short or null list is ignored until a later signal.
     */
    private void onProductsReady(Boolean isReady) {
        if(isReady && !productsLoaded) {
            List<SkuDetails> skuDetails = billingDataSource.getSkuDetailsList(BillingSkus.frameSkus);
            if(skuDetails != null && skuDetails.size() == BillingSkus.frameSkus.size()) {
                productsLoaded = true;
                applyProductDetails(skuDetails);
            }
        }
    }

    private void onPurchase(Purchase purchase) {
        // Starts one gift request per SKU in the purchase, and each request shows the progress
        // overlay.
        ArrayList<String> skuList = purchase.getSkus();
        for(String sku : skuList) {
            giftFrame(purchase.getPurchaseToken(), sku, purchase.getOrderId(), true);
        }
    }

    private void onBillingConnectionChanged(Boolean isConnected) {
        // A lost billing connection is handled like a failed gift: only the stored flag is
        // cleared.
        if (!isConnected) {
            onGiftFailed();
        }
    }

    private void showProgress() {
        // Marks the host activity busy, ignoring a host of any other type; progressContainer is
        // only set once onCreateView has run.
        try {
            ((GiftFrameActivity) getActivity()).purchaseInProgress = true;
        } catch (Exception e) {
            // Pass
        }
        progressContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the list from scratch, and a null array leaves it empty. Missing keys fall back to
     * the optString and optInt defaults (empty string, 0). Every frame gets the recipient's
     * picture and is marked not owned. Prices are formatted from the product fields at parse time,
     * so they show whatever applyProductDetails has set by then.
     */
    public void parseFrames(@Nullable JSONArray framesJson) throws JSONException {
        frames.clear();
        if(framesJson == null) {
            return;
        }
        for(int i = 0; i < framesJson.length(); i++) {
            Frame frame = new Frame();
            JSONObject frameJson = framesJson.getJSONObject(i);
            frame.setImageUri(frameJson.optString("photo_url"));
            frame.setUserImageUri(profilePicUrl);
            frame.setName(frameJson.optString("name"));
            frame.setId(frameJson.optInt("id"));
            frame.setProductId(frameJson.optString("product_id"));
            frame.setPrice(formatPrice(frameJson.optString("product_id")));
            frame.setOwned(false);
            frames.add(frame);
        }
    }

    /**
     * Stores frameId first so the later gift request carries it. Billing is launched only for a
     * key that matches one of the three products; any other key changes nothing but frameId.
     */
    public void purchaseFrame(int frameId, String frameKey) {
        this.frameId = frameId;
        FrameProduct frameProduct = null;
        if(frameKey.equals(profileFrame1Product.getId())) {
            frameProduct = profileFrame1Product;
        } else if(frameKey.equals(profileFrame2Product.getId())) {
            frameProduct = profileFrame2Product;
        } else if(frameKey.equals(profileFrame3Product.getId())) {
            frameProduct = profileFrame3Product;
        }
        if(frameProduct != null){
            SharedPrefUtils.setPurchaseInProgress(true);
            billingDataSource.launchPurchase(getActivity(), frameProduct.getId());
        }
    }

    /**
     * The container is made visible only when frames exist and is never hidden here; each call
     * replaces the adapter with a new one.
     */
    public void showFrames() {
        if(frames.size() > 0) {
            framesContainer.setVisibility(View.VISIBLE);
        }
        adapter = new UserFrameListAdapter(frames);
        frameList.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // Needs an attached host; both values are read once, before any view exists.
        appContext = getActivity().getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();
    }

    /**
     * Makes no request when either the stored user name or password is missing. On success the
     * profile_frames array is parsed and shown, and a missing array clears the list.
     */
    public void loadFrames() {
        String username = SharedPrefUtils.getUserName();
        String password = SharedPrefUtils.getPassword();
        if (username == null || password == null) {
            return;
        }
        apiService.fetchProfileFrames().enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONArray framesJson = response.body().optJSONArray("profile_frames");
                        parseFrames(framesJson);
                        showFrames();
                    } catch (Exception e) {
                        Timber.d("Exception:%s", e.toString());
                    }
                } else {
                    ServerUtils.logApiError(response);
                }
            }
            // A network failure leaves the current list as it was.
            @Override
            public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                // Pass
            }
        });
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Nothing extra is saved, because nick and picture URL are read again from the arguments.
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_frame, container, false);
        profilePicView = (SimpleDraweeView) view.findViewById(R.id.fragment_add_frame_profile_pic);
        frameImageView = (SimpleDraweeView) view.findViewById(R.id.fragment_add_frame_image);
        frameList = (RecyclerView) view.findViewById(R.id.get_frame_list);
        framesContainer = (RelativeLayout) view.findViewById(R.id.get_frames_container);
        // Three-column grid of frames.
        frameList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        Bundle arguments = getArguments();
        nick = arguments.getString("gift_frame_nick_key");
        profilePicUrl = arguments.getString("gift_frame_profile_picture_key");
        nickView = (TextView) view.findViewById(R.id.fragment_add_frame_nick);
        progressContainer = (FrameLayout) view.findViewById(R.id.gift_frame_progress_container);
        nickView.setText(nick);
        descriptionView = (TextView) view.findViewById(R.id.fragment_add_frame_description);
        descriptionView.setText(getResources().getString(R.string.fragment_gift_frame_description, nick));
        // A tap maps the adapter position into frames; an out-of-range position throws inside the
        // try and is only logged.
        frameList.addOnItemTouchListener(
            new RecyclerItemClickListener(appContext, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                try {
                    Frame frame = frames.get(position);
                    int frameId = frame.getId();
                    String productId = frame.getProductId();
                    purchaseFrame(frameId, productId);
                }
                catch (Exception e) {
                    Timber.d(e);
                }

            }

            @Override public void onItemLongPress(View view, int position) {
                // do nothing
            }
        }));
        // Observers use getActivity() as lifecycle owner, so they live as long as the host, and each onCreateView call
        // adds another set.
        billingDataSource.getReadyLiveData().observe(getActivity(), isReady -> onProductsReady(isReady));
        billingDataSource.getPurchaseLiveData().observe(getActivity(), purchase -> onPurchase(purchase));
        billingDataSource.getConnectionLiveData().observe(getActivity(), isConnected -> onBillingConnectionChanged(isConnected));
        // Loads the recipient's picture into the header with square resize options.
        ImageUtils.setImageURL(profilePicView, profilePicUrl, ImageUtils.squareResizeOptions());
        loadFrames();
        return view;
    }

    /**
     * Clears only the stored flag, not the activity field or the overlay.
     */
    private void clearPurchaseInProgress() {
        SharedPrefUtils.setPurchaseInProgress(false);
    }
}
