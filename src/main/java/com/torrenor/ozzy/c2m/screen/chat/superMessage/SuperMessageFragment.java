/*
 * Shows a popup that offers three super message packs, loads their store prices, starts a purchase
 * for the picked pack and sends completed purchases to the server for verification. Three observed
 * billing values drive it. Billing readiness triggers a one-time price load that fills the option
 * rows and enables the buy button. Each new purchase is submitted with its price and currency. The
 * end of a billing flow clears the shared in-progress flag. selectedOption links the option rows
 * to startPurchase, and a three-page intro carousel with indicator dots runs alongside.
 */
package com.torrenor.ozzy.c2m.screen.chat.superMessage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.billing.BillingDataSource;
import com.torrenor.ozzy.c2m.billing.BillingSkus;
import com.torrenor.ozzy.c2m.data.SuperMessageProduct;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleViewPagerListener;

import dagger.hilt.android.AndroidEntryPoint;

import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@AndroidEntryPoint
public class SuperMessageFragment extends SuperMessageFragmentBase {
    /**
     * Assigned by SuperMessageFragmentInjector; every billing call and observer registration below
     * goes through it.
     */
    @Inject BillingDataSource billingDataSource;
    private LinearLayout optionOneLayout;
    private LinearLayout optionTwoLayout;
    private LinearLayout optionThreeLayout;
    private TextView optionOneCountText;
    private TextView optionTwoCountText;
    private TextView optionThreeCountText;
    private TextView optionOneTitleText, optionOnePriceText;
    private TextView optionTwoTitleText, optionTwoPriceText;
    private TextView optionThreeTitleText, optionThreePriceText;
    private LinearLayout buyButton;

    private FrameLayout loadingView;

    private Context context;
    /**
     * Holds 1, 2 or 3 for the highlighted pack and starts at 2, the same option onCreateView
     * preselects.
     */
    private int selectedOption = 2;
    /**
     * Used as both the page count and the loop size of the intro pager, and to wrap page positions
     * into dot indices.
     */
    private final int maxOptions = 3;

    /**
     * One product per pack, keyed by its SKU id; applySkuDetails fills in price, currency and
     * price text from the store data.
     */
    private SuperMessageProduct superMessageProduct1 = new SuperMessageProduct(SuperMessageProduct.SUPER_MESSAGE_ID_1);
    private SuperMessageProduct superMessageProduct2 = new SuperMessageProduct(SuperMessageProduct.SUPER_MESSAGE_ID_2);
    private SuperMessageProduct superMessageProduct3 = new SuperMessageProduct(SuperMessageProduct.SUPER_MESSAGE_ID_3);

    private ViewPager viewPager;
    private FragmentManager fragmentManager;

    /**
     * Set once a complete price list has been applied, so later billing-ready events do not
     * reapply it.
     */
    private boolean productsLoaded = false;

    /**
     * Only a false value, meaning the billing flow has ended, clears the stored in-progress flag,
     * and only while the fragment is attached.
     */
    private void onPurchaseFlagChanged(Boolean flag) {
        if (!flag) {
            clearPurchaseInProgressIfAttached();
        }
    }

    /**
     * A purchase can carry several SKUs; each is submitted separately with the same token and
     * JSON, marked as a subscription and as not restored.
     */
    private void onPurchaseUpdated(Purchase purchase) {
        for (String sku : purchase.getSkus()) {
            submitPurchaseRecord(purchase.getPurchaseToken(), sku, purchase.getOriginalJson(), true);
        }
    }

    /**
     * Runs on every billing-ready change. It returns early when billing is not ready or prices are
     * already loaded. It also returns early when the store returns a different number of details
     * than BillingSkus lists, e.g. 2 of 3. In that case productsLoaded stays false, so a later
     * ready event can try again.
     */
    private void loadSkuDetails(Boolean isReady) {
        if (!isReady || productsLoaded) {
            return;
        }
        List<String> skus = BillingSkus.skus;
        List<SkuDetails> skuDetails = billingDataSource.getSkuDetailsList(skus);
        if (skuDetails == null || skuDetails.size() != skus.size()) {
            return;
        }
        productsLoaded = true;
        applySkuDetails(skuDetails);
    }

    /**
     * Wires each option row to onOptionClicked with its 1-based index; the price fields show a
     * placeholder until applySkuDetails replaces it.
     */
    private void bindViews2(View v) {
        optionOneLayout = v.findViewById(R.id.super_message_1);
        optionOneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionClicked(1);
            }
        });
        optionTwoLayout = v.findViewById(R.id.super_message_2);
        optionTwoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionClicked(2);
            }
        });
        optionThreeLayout = v.findViewById(R.id.super_message_3);
        optionThreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionClicked(3);
            }
        });

        optionOneCountText = v.findViewById(R.id.super_message_count_1);
        optionTwoCountText = v.findViewById(R.id.super_message_count_2);
        optionThreeCountText = v.findViewById(R.id.super_message_count_3);

        optionOneTitleText = v.findViewById(R.id.super_message_text_1);
        optionTwoTitleText = v.findViewById(R.id.super_message_text_2);
        optionThreeTitleText = v.findViewById(R.id.super_message_text_3);

        optionOnePriceText = v.findViewById(R.id.super_message_price_1);
        optionTwoPriceText = v.findViewById(R.id.super_message_price_2);
        optionThreePriceText = v.findViewById(R.id.super_message_price_3);

        optionOnePriceText.setText("...");
        optionTwoPriceText.setText("...");
        optionThreePriceText.setText("...");
    }

    /**
     * Passing true makes a tap on the row that is already selected start the purchase instead of
     * reselecting it.
     */
    private void onOptionClicked(int option) {
        selectOption(option, true);
    }

    /**
     * loadingView is bound at the end of onCreateView, so this must only run after the view has
     * been created.
     */
    private void setLoadingVisible(boolean visible) {
        if (visible)
            loadingView.setVisibility(View.VISIBLE);
        else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static SuperMessageFragment newInstance() {
        Bundle b = new Bundle();
        SuperMessageFragment f = new SuperMessageFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setHasOptionsMenu(false);
        // The application context is kept for the toasts, the dot image views and the local
        // broadcast.
        context = getActivity().getApplicationContext();

        //super message pager
        fragmentManager = getActivity().getSupportFragmentManager();
        // Read once here and used in onCreateView to size the carousel dots.
        displayDensity = getActivity().getResources().getDisplayMetrics().density;
    }

    private float displayDensity;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v;
        v = inflater.inflate(R.layout.fragment_super_message_popup, container, false);

        buyButton = v.findViewById(R.id.super_message_popup_buy_button);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPurchase();
            }
        });
        // Buying stays disabled until applySkuDetails has filled in all three prices.
        buyButton.setEnabled(false);

        bindViews2(v);
        // selectedOption already equals 2, so passing false is what keeps selectOption from
        // launching the billing flow while it highlights the middle pack.
        selectOption(2, false);

        // All three observers are bound to the activity as lifecycle owner, not to this fragment's
        // view.
        billingDataSource.getBillingReady().observe(getActivity(), (isReady) -> this.loadSkuDetails(isReady));
        billingDataSource.getNewPurchase().observe(getActivity(), (purchase) -> this.onPurchaseUpdated(purchase));
        billingDataSource.getBillingFlowInProcess().observe(getActivity(), (isPurchased) -> this.onPurchaseFlagChanged(isPurchased));

        //dots
        LinearLayout llayout = v.findViewById(R.id.viewPagerCountDots);
        // One dot per intro page, matching the three pages the adapter is given below.
        pageCount = 3;
        pageDots = new ImageView[pageCount];
        // the density is truncated to a whole number before scaling
        int dotSize = (int) displayDensity * 9;
        int dotMargin = (int) displayDensity * 2;
        // For density 2.75 the cast yields 2, so each dot is 18 by 18 px with a 4 px margin on
        // each side.
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                dotSize, dotSize);
        imgParams.leftMargin = dotMargin;
        imgParams.rightMargin = dotMargin;

        // All dots share one LayoutParams object and start unchecked; the first dot is then
        // checked to match page 0.
        for (int i = 0; i < pageCount; i++) {
            pageDots[i] = new ImageView(context);
            pageDots[i].setImageResource(R.drawable.super_message_intro_unchecked_dot);

            pageDots[i].setLayoutParams(imgParams);
            llayout.addView(pageDots[i]);
        }
        pageDots[0].setImageResource(R.drawable.super_message_intro_checked_dot);

        // Page count and loop size are both maxOptions, so the pager holds exactly three intro
        // pages.
        SuperMessagePagerAdapter superMessagePagerAdapter = new SuperMessagePagerAdapter(fragmentManager, maxOptions, maxOptions);

        viewPager = v.findViewById(R.id.super_message_view_pager);
        // With clipping off, pages styled by the carousel transformer may draw outside the pager's
        // bounds.
        viewPager.setClipChildren(false);
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.pager_margin_for_super_message));
        viewPager.setPageTransformer(false, new CarouselPageTransformer(getActivity()));

        viewPager.setAdapter(superMessagePagerAdapter);

        viewPager.addOnPageChangeListener(new SimpleViewPagerListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Wraps the position into the range 0 to 2 before lighting its dot, e.g. position
                // 4 lights dot 1; every dot is reset first, so only one stays checked.
                int effectivePosition = position % maxOptions;
                for (int i = 0; i < pageCount; i++) {
                    pageDots[i].setImageResource(R.drawable.super_message_intro_unchecked_dot);
                }
                pageDots[effectivePosition].setImageResource(R.drawable.super_message_intro_checked_dot);
            }
        });
        // Overlay toggled by setLoadingVisible.
        loadingView = v.findViewById(R.id.super_message_loading);
        return v;
    }

    /**
     * Skips the reset when the fragment is not added to an activity, as can happen with network or
     * billing callbacks that arrive late.
     */
    private void clearPurchaseInProgressIfAttached() {
        if (!isAdded()) {
            return;
        }
        clearPurchaseInProgress();
    }

    /**
     * Sends the purchase to the server together with the product's price and currency. When the
     * server accepts it, the purchase is finished, a success toast is shown and the activity closes.
     *
     * @param purchaseToken - token of the purchase
     * @param skuId         - SKU ID of the purchased product
     */
    private void submitPurchase(final String purchaseToken, final String skuId, final String purchaseData,
                                boolean isSubscription, final boolean isRestored) {
        // The overlay is hidden again on a non-2xx response, on an exception while reading the
        // body, or after an OK result.
        setLoadingVisible(true);

        // The cached product supplies the price when the SKU is one of the three packs. Otherwise
        // the store is queried, and any failure there leaves price and currency null in the
        // request.
        SuperMessageProduct product = findProduct(skuId);
        Double price = null;
        String currency = null;
        if (product != null) {
            price = product.getPrice().doubleValue();
            currency = product.getCurrency();
        } else {
            // load price on the fly
            try {
                SkuDetails details = billingDataSource.getSkuDetails(skuId);
                // Store prices are in micros, so 1990000 becomes 1.99.
                price = details.getPriceAmountMicros() / 1000000.0;
                currency = details.getPriceCurrencyCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        apiService.verifySuperMessageReceipt(purchaseToken, skuId, price, currency).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    JSONObject jObj;
                    try {
                        jObj = response.body();
                        // Only a result of OK finishes the purchase in billing, shows the toast,
                        // closes the activity and clears the in-progress flag.
                        if (jObj.getString("result").equals("OK")) {
                            billingDataSource.finishPurchase(skuId);
                            showToast(getString(R.string.super_message_purchase_success));
                            getActivity().finish();
                            setLoadingVisible(false);
                            if (isRestored) {
                                try {
                                    // Logged only for restored purchases; any error while building
                                    // or logging the event is ignored.
                                    AnalyticsUtils.logEvent("Restore Purchases Success",
                                            new JSONObject().put("type", "shuffle"));
                                } catch (Exception ignore) {
                                }
                            }
                            clearPurchaseInProgress();
                        }
                    } catch (Exception e) {
                        setLoadingVisible(false);
                        e.printStackTrace();
                    }
                } else {
                    setLoadingVisible(false);
                    ServerUtils.logApiError(response);
                }
            }

            @Override
            public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                // A network failure only clears the in-progress flag, and only while the fragment
                // is attached.
                clearPurchaseInProgressIfAttached();
            }
        });
    }

    /**
     * Copies each pack's store details into its product: the price as a BigDecimal from micros
     * (e.g. 4990000 becomes 4.99), the currency code and the store's formatted price text. It then
     * shows the prices, enables buying, clears any leftover in-progress flag and sends a local
     * broadcast.
     */
    private void applySkuDetails(List<SkuDetails> skuDetails) {
        SkuDetails skuDetails1 = findSkuDetails(superMessageProduct1.getId(), skuDetails);
        SkuDetails skuDetails2 = findSkuDetails(superMessageProduct2.getId(), skuDetails);
        SkuDetails skuDetails3 = findSkuDetails(superMessageProduct3.getId(), skuDetails);

        superMessageProduct1.setPrice(BigDecimal.valueOf(skuDetails1.getPriceAmountMicros() / 1_000_000.0));
        superMessageProduct1.setCurrency(skuDetails1.getPriceCurrencyCode());
        superMessageProduct1.setPriceText(skuDetails1.getPrice());

        superMessageProduct2.setPrice(BigDecimal.valueOf(skuDetails2.getPriceAmountMicros() / 1_000_000.0));
        superMessageProduct2.setCurrency(skuDetails2.getPriceCurrencyCode());
        superMessageProduct2.setPriceText(skuDetails2.getPrice());

        superMessageProduct3.setPrice(BigDecimal.valueOf(skuDetails3.getPriceAmountMicros() / 1_000_000.0));
        superMessageProduct3.setCurrency(skuDetails3.getPriceCurrencyCode());
        superMessageProduct3.setPriceText(skuDetails3.getPrice());

        optionOnePriceText.setText(formatPrice(superMessageProduct1.getId()));
        optionTwoPriceText.setText(formatPrice(superMessageProduct2.getId()));
        optionThreePriceText.setText(formatPrice(superMessageProduct3.getId()));
        buyButton.setEnabled(true);

        clearPurchaseInProgress();
        // Receivers registered with LocalBroadcastManager for this action learn that prices are
        // loaded and buying is possible.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ready_for_purchase_signal"));
    }

    /**
     * Resets the shared-preference flag that startPurchase sets before it opens the billing flow.
     */
    private void clearPurchaseInProgress() {
        SharedPrefUtils.setPurchaseInProgress(false);
    }

    /**
     * A second tap on the current option buys it at once. Otherwise the option is stored, and
     * every row is reset to the dimmed black style before the chosen row is highlighted at full
     * opacity. A value outside 1 to 3 leaves all rows dimmed.
     */
    private void selectOption(int option, boolean selectIfAlreadySelected) {
        if (selectedOption == option && selectIfAlreadySelected) {
            startPurchase();
            return;
        } else {
            this.selectedOption = option;
        }

        optionOneLayout.setBackgroundResource(R.drawable.super_message_popup_option_background);
        optionOneLayout.setAlpha(0.5f);
        optionOneCountText.setTextColor(getResources().getColor(R.color.exact_black));
        optionOneTitleText.setTextColor(getResources().getColor(R.color.exact_black));
        optionOnePriceText.setTextColor(getResources().getColor(R.color.exact_black));

        optionTwoLayout.setBackgroundResource(R.drawable.super_message_popup_option_background);
        optionTwoLayout.setAlpha(0.5f);
        optionTwoCountText.setTextColor(getResources().getColor(R.color.exact_black));
        optionTwoTitleText.setTextColor(getResources().getColor(R.color.exact_black));
        optionTwoPriceText.setTextColor(getResources().getColor(R.color.exact_black));

        optionThreeLayout.setBackgroundResource(R.drawable.super_message_popup_option_background);
        optionThreeLayout.setAlpha(0.5f);
        optionThreeCountText.setTextColor(getResources().getColor(R.color.exact_black));
        optionThreeTitleText.setTextColor(getResources().getColor(R.color.exact_black));
        optionThreePriceText.setTextColor(getResources().getColor(R.color.exact_black));

        switch (option) {
            case 1:
                optionOneLayout.setBackgroundResource(R.drawable.super_message_popup_option_background_selected);
                optionOnePriceText.setTextColor(getResources().getColor(R.color.super_message_selected_color));
                optionOneTitleText.setTextColor(getResources().getColor(R.color.super_message_selected_color));
                optionOneCountText.setTextColor(getResources().getColor(R.color.super_message_selected_color));
                optionOneLayout.setAlpha(1f);
                break;
            case 2:
                optionTwoLayout.setBackgroundResource(R.drawable.super_message_popup_option_background_selected);
                optionTwoPriceText.setTextColor(getResources().getColor(R.color.super_message_selected_color));
                optionTwoTitleText.setTextColor(getResources().getColor(R.color.super_message_selected_color));
                optionTwoCountText.setTextColor(getResources().getColor(R.color.super_message_selected_color));
                optionTwoLayout.setAlpha(1f);
                break;
            case 3:
                optionThreeLayout.setBackgroundResource(R.drawable.super_message_popup_option_background_selected);
                optionThreePriceText.setTextColor(getResources().getColor(R.color.super_message_selected_color));
                optionThreeTitleText.setTextColor(getResources().getColor(R.color.super_message_selected_color));
                optionThreeCountText.setTextColor(getResources().getColor(R.color.super_message_selected_color));
                optionThreeLayout.setAlpha(1f);
                break;
            default:
                break;
        }

    }


    /**
     * Maps selectedOption to its product, marks a purchase as in progress and opens the store
     * flow; a value outside 1 to 3 does nothing. The result comes back through the new-purchase
     * observer registered in onCreateView.
     */
    public void startPurchase() {
        SuperMessageProduct product = null;
        if (selectedOption == 1) {
            product = superMessageProduct1;

        } else if (selectedOption == 2) {
            product = superMessageProduct2;

        } else if (selectedOption == 3) {
            product = superMessageProduct3;

        }

        if (product != null) {
            SharedPrefUtils.setPurchaseInProgress(true);
            billingDataSource.launchBillingFlow(getActivity(), product.getId());
        }
    }


    /**
     * Called by the new-purchase observer; it always submits with the restored flag set to false.
     */
    private void submitPurchaseRecord(final String purchaseToken, final String skuId, final String purchaseData,
                                      boolean isSubscription) {
        submitPurchase(purchaseToken, skuId, purchaseData, isSubscription, false);
    }

    /**
     * Long toast centred on the screen, built from the application context.
     */
    private void showToast(String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Joins the product's numeric price and a currency code, e.g. 4.99 and USD give "4.99 USD",
     * and a price of 5 prints as "5.0". An unknown id gives 0.0. The currency is always read from
     * the first product.
     */
    private String formatPrice(String productId) {
        double price = 0.0;
        if (productId.equals(SuperMessageProduct.SUPER_MESSAGE_ID_1)) {
            price = superMessageProduct1.getPrice().doubleValue();

        } else if (productId.equals(SuperMessageProduct.SUPER_MESSAGE_ID_2)) {
            price = superMessageProduct2.getPrice().doubleValue();

        } else if (productId.equals(SuperMessageProduct.SUPER_MESSAGE_ID_3)) {
            price = superMessageProduct3.getPrice().doubleValue();

        }

        return (price + " " + superMessageProduct1.getCurrency());

    }

    /**
     * Linear search by SKU that returns the first match; it returns null for a null id, a null
     * list or no match.
     */
    private SkuDetails findSkuDetails(String productId, List<SkuDetails> skuDetails) {
        SkuDetails result = null;
        if (productId == null || skuDetails == null) {
            return result;
        }

        for (SkuDetails skuDetail : skuDetails) {
            if (skuDetail.getSku().equals(productId)) {
                result = skuDetail;
                break;
            }
        }

        return result;
    }

    /**
     * Maps a SKU to one of the three cached products, or to null for any other SKU, which makes
     * submitPurchase ask the store for the price.
     */
    private SuperMessageProduct findProduct(String productId) {
        if (productId.equals(superMessageProduct1.getId())) {
            return superMessageProduct1;
        } else if (productId.equals(superMessageProduct2.getId())) {
            return superMessageProduct2;
        } else if (productId.equals(superMessageProduct3.getId())) {
            return superMessageProduct3;
        }
        return null;
    }


    /**
     * Indicator dots, one per intro page, refreshed by the pager listener.
     */
    private ImageView[] pageDots;
    private int pageCount;
}
