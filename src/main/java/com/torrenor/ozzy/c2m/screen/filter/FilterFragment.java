/*
 * Shows the Plus subscription page, with an auto-advancing intro pager and page dots, price labels
 * filled in from Google Play billing, subscribe and restore buttons, and an action bar that fades
 * in as the content scrolls. onCreate saves the context, fragment manager and density that
 * onCreateView needs. onViewCreated builds the pager timer, which onResume starts and onPause
 * cancels. The static BillingProcessor calls back into this fragment. Once billing is ready the
 * buttons are enabled, and a purchase or restore sends the Play token to the server through
 * processReceipt.
 */
package com.torrenor.ozzy.c2m.screen.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.billing.BillingDataSource;
import com.torrenor.ozzy.c2m.screen.plus.PlusIntroAdapter;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleCountDownTimer;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleViewPagerListener;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

@AndroidEntryPoint
public class FilterFragment extends HiltFilterFragment implements BillingProcessor.IBillingHandler {

    @Inject
    BillingDataSource billingDataSource;

    /**
     * FilterActivity's page; openedForBanAppeal tells that the ban appeal sent the user here.
     */
    public static FilterFragment newInstance(boolean openedForBanAppeal) {
        FilterFragment fragment = new FilterFragment();
        Bundle args = new Bundle();
        args.putBoolean("extra_open_reason_ban_appeal", openedForBanAppeal);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static instance used by the click listeners and the billing callbacks; each onCreateView
     * replaces it, and onDestroy releases and clears it.
     */
    static BillingProcessor bp;

    private FragmentManager mFragmentManager;
    private Context mApplicationContext;
    private CountDownTimer mCountDownTimer;

    private FrameLayout mProgress;

    private TextView mPlusPriceTop;
    private TextView mPlusPriceBottom;
    private TextView mPlusPriceAfterTrialTop;
    private TextView mPlusPriceAfterTrialBottom;
    private LinearLayout mSubscribeButtonTop;
    private LinearLayout mSubscribeButtonBottom;
    private LinearLayout mPlusRestore;
    private LinearLayout plusSubscribe;

    private String mUsername;
    private ViewPager mViewPager;
    private TextView filterTitle;
    private ScrollView mScrollView;

    /**
     * True once the action bar is fully opaque and its title has faded in, so the fade runs only
     * on the first scroll past the header and not on every scroll event.
     */
    private boolean opaque;

    private ImageView[] dots;
    private int dotsCount;
    /**
     * Number of real intro pages; pager positions are folded onto them with position % mPageCount.
     */
    private int mPageCount = 5;
    private float screenDensity;

    /**
     * Milliseconds between automatic page advances; it also sizes virtualCount: 600000 / 2500 =
     * 240, doubled to 480.
     */
    private long mScrollInterval = 2500L;
    // enough pages for ten minutes of auto-scrolling, doubled so the pager can start in the middle
    private int virtualCount = (int) (10 * 60000 / mScrollInterval) * 2;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        mScrollView = view.findViewById(R.id.filter_scrollview);
        filterTitle = view.findViewById(R.id.filter_title);

        mUsername = SharedPrefUtils.getUserName();

        mSubscribeButtonTop = view.findViewById(R.id.subscribe_plus_top);
        mSubscribeButtonBottom = view.findViewById(R.id.subscribe_plus_bottom);

        // Both subscribe buttons share this listener; it disables them while the Play purchase
        // flow runs so that a second tap cannot start another purchase, and onBillingError or
        // restoreScreen enables them again.
        View.OnClickListener subscribeOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bp.subscribe(getActivity(), "plus30");
                mSubscribeButtonTop.setEnabled(false);
                mSubscribeButtonBottom.setEnabled(false);
            }
        };
        mSubscribeButtonTop.setOnClickListener(subscribeOnClick);
        mSubscribeButtonBottom.setOnClickListener(subscribeOnClick);
        // Stay disabled until onBillingInitialized reports that billing is ready, so no purchase
        // starts before bp has initialized.
        mSubscribeButtonTop.setEnabled(false);
        mSubscribeButtonBottom.setEnabled(false);

        mPlusPriceTop = view.findViewById(R.id.subscribe_plus_price_top);
        mPlusPriceBottom = view.findViewById(R.id.subscribe_plus_price_bottom);
        // Placeholder prices, shown until onBillingInitialized puts in the listing from Play.
        mPlusPriceTop.setText(getString(R.string.only_s_month, "..."));
        mPlusPriceBottom.setText(getString(R.string.only_s_month, "..."));
        mPlusPriceAfterTrialTop = view.findViewById(R.id.subscribe_plus_price_after_trial_top);
        mPlusPriceAfterTrialBottom = view.findViewById(R.id.subscribe_plus_price_after_trial_bottom);
        mPlusPriceAfterTrialTop.setText(getString(R.string.subscription_price_after_trial, "..."));
        mPlusPriceAfterTrialBottom.setText(getString(R.string.subscription_price_after_trial, "..."));
        mPlusRestore = view.findViewById(R.id.plus_restore);
        // Restore reads the stored Play transaction for plus30 and verifies it with the server
        // again, with subscribing false so no new subscription event is logged; with no
        // transaction the spinner is just hidden.
        mPlusRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgress.setVisibility(View.VISIBLE);
                TransactionDetails transactionDetails = bp.getSubscriptionTransactionDetails("plus30");
                if (transactionDetails != null) {
                    processReceipt(mUsername, transactionDetails.purchaseInfo.purchaseData.purchaseToken,
                            transactionDetails.purchaseInfo.purchaseData.productId, false);
                } else {
                    mProgress.setVisibility(View.GONE);
                }
            }
        });
        // Enabled in onBillingInitialized together with the subscribe buttons.
        mPlusRestore.setEnabled(false);

        plusSubscribe = view.findViewById(R.id.subscription_purchase);

        mProgress = view.findViewById(R.id.filter_progress);
        mProgress.setVisibility(View.GONE);

        // Built again each time the view is created; this fragment receives its initialization,
        // purchase and error callbacks.
        bp = new BillingProcessor(getActivity(), "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);

        LinearLayout sliderDotPanel = view.findViewById(R.id.viewPagerCountDots);

        dotsCount = mPageCount;
        dots = new ImageView[dotsCount];

        // Uses screenDensity from onCreate, truncated to an int before scaling: at density 3.0 a
        // dot is 27 px with 6 px margins.
        int dotSize = 9 * (int) screenDensity;
        int dotMargin = 2 * (int) screenDensity;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
        params.leftMargin = dotMargin;
        params.rightMargin = dotMargin;

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(mApplicationContext);
            dots[i].setImageResource(R.drawable.plus_unchecked);
            dots[i].setLayoutParams(params);
            sliderDotPanel.addView(dots[i]);
        }

        // The first dot starts highlighted; onPageSelected moves the highlight later.
        dots[0].setImageResource(R.drawable.plus_checked);

        PlusIntroAdapter plusIntroAdapter = new PlusIntroAdapter(mFragmentManager, virtualCount, mPageCount);

        mViewPager = view.findViewById(R.id.promote_view_pager);
        mViewPager.setAdapter(plusIntroAdapter);
        mViewPager.addOnPageChangeListener(new SimpleViewPagerListener() {
            @Override
            public void onPageSelected(int position) {
                // Folds the virtual position onto a real page: position 242 lights dot 242 % 5 =
                // 2.
                int pos = position % mPageCount;
                for (int i = 0; i < dotsCount; i++) {
                    dots[i].setImageResource(R.drawable.plus_unchecked);
                }
                dots[pos].setImageResource(R.drawable.plus_checked);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A manual drag stops auto-advance until onResume starts the timer again.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mCountDownTimer.cancel();
                }
            }
        });

        // Starts near the middle of the virtual range so the user can swipe backward as well as
        // forward: 480 / 2 - 1 = 239, which is real page 239 % 5 = 4.
        int index = virtualCount / 2 - 1;
        mViewPager.setCurrentItem(index);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops auto-advance while the fragment is not in the foreground; the timer comes from
        // onViewCreated.
        mCountDownTimer.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's home button closes the host activity.
        if (itemId == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                int scrollY = mScrollView.getScrollY();
                int headerHeight = filterTitle.getBottom();
                // Negative scroll offsets are clamped to zero.
                int realDistance = scrollY < 0 ? 0 : scrollY;

                try {

                    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

                    // Alpha is the scroll distance over the title's bottom edge, turned into a
                    // two-digit hex alpha byte: 100 px under a 200 px header gives 0.5, then 127,
                    // then "7f", and 5 px gives 6, padded to "06".
                    float alpha = (float) realDistance / headerHeight;
                    String hex = Integer.toHexString(!(alpha >= 1f) ? (int) (alpha * 255) : 255);
                    if (hex.length() == 1) {
                        hex = "0" + hex;
                    }

                    // Past the header the bar is fully opaque. The title fades in over 200 ms only
                    // on the first crossing, and later scroll events past the header return early
                    // without touching the background.
                    if (realDistance >= headerHeight) {
                        hex = "FF";
                        if (!opaque) {

                            TextView actionBarTitle = actionBar.getCustomView().findViewById(android.R.id.title);
                            actionBarTitle.setAlpha(1.0f);

                            AlphaAnimation fadeTargetIn = new AlphaAnimation(0.0f, 1.0f);
                            fadeTargetIn.setDuration(200);

                            actionBarTitle.startAnimation(fadeTargetIn);

                            opaque = true;
                        } else {
                            return;
                        }
                    } else {
                        // Below the header the title is hidden and opaque is reset, so the next
                        // crossing plays the fade again.
                        TextView actionBarTitle = actionBar.getCustomView().findViewById(android.R.id.title);
                        actionBarTitle.setAlpha(0f);
                        opaque = false;
                    }

                    // Putting the alpha byte in front of the fixed RGB value gives an ARGB string
                    // such as #7f5C60B8 for Color.parseColor.
                    String hexValue = "#" + hex + "5C60B8";
                    actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(hexValue)));
                    actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor(hexValue)));

                } catch (Exception e) {
                    // Failures here, such as a host that is not an AppCompatActivity or an action
                    // bar with no custom view, are logged instead of crashing the scroll callback.
                    Timber.e(e);
                }
            }
        });

        // Runs for Long.MAX_VALUE ms, so in practice it does not end, and moves the pager one page
        // forward every mScrollInterval; onResume starts it.
        mCountDownTimer = new SimpleCountDownTimer(Long.MAX_VALUE, mScrollInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                int nextItem = mViewPager.getCurrentItem() + 1;
                mViewPager.setCurrentItem(nextItem, true);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        mCountDownTimer.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onOptionsItemSelected receive the home button.
        setHasOptionsMenu(true);
        // onCreateView runs after onCreate and reads these values to build the dots and the pager.
        mApplicationContext = getActivity().getApplicationContext();
        mFragmentManager = getActivity().getSupportFragmentManager();
        screenDensity = getActivity().getResources().getDisplayMetrics().density;
    }

    @Override
    public void onBillingInitialized() {
        try {
            // Loads owned purchases from Play before the listing is read; the restore button later
            // reads the stored transaction.
            bp.loadOwnedPurchasesFromGoogle();
            // With a trial, the main labels show the trial length from a feature flag and the
            // secondary labels show the regular price; without one, only the monthly price is
            // shown.
            if (bp.getSubscriptionListingDetails("plus30").haveTrialPeriod) {
                mPlusPriceTop.setText(getString(R.string.start_free_trial, String.valueOf(FeatureFlagUtils.SUBSCRIPTION_TRIAL_DURATION.getValue())));
                mPlusPriceBottom.setText(getString(R.string.start_free_trial, String.valueOf(FeatureFlagUtils.SUBSCRIPTION_TRIAL_DURATION.getValue())));
                mPlusPriceAfterTrialTop.setVisibility(View.VISIBLE);
                mPlusPriceAfterTrialBottom.setVisibility(View.VISIBLE);
                mPlusPriceAfterTrialTop.setText(getString(R.string.subscription_price_after_trial, bp.getSubscriptionListingDetails("plus30").priceText));
                mPlusPriceAfterTrialBottom.setText(getString(R.string.subscription_price_after_trial, bp.getSubscriptionListingDetails("plus30").priceText));
            } else {
                mPlusPriceTop.setText(getString(R.string.only_s_month, bp.getSubscriptionListingDetails("plus30").priceText));
                mPlusPriceBottom.setText(getString(R.string.only_s_month, bp.getSubscriptionListingDetails("plus30").priceText));
            }
        } catch (Exception e) {
            // A failure to read the listing is only logged: the labels keep their placeholders,
            // and the buttons below are still enabled.
            Timber.e(e);
        }
        mSubscribeButtonTop.setEnabled(true);
        mSubscribeButtonBottom.setEnabled(true);
        mPlusRestore.setEnabled(true);
    }

    @Override
    public void onProductPurchased(String productId, final TransactionDetails details) {
        Timber.i("" + details);
        // Consumes the purchase, then sends its token to the server with subscribing true, so a
        // successful verification logs the analytics event.
        bp.consumePurchase(productId);
        processReceipt(mUsername, details.purchaseInfo.purchaseData.purchaseToken, productId, true);
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        // Billing can report an error after the fragment is detached, and then the views are left
        // alone; otherwise the subscribe buttons return so the user can retry.
        if (!isAdded()) return;
        mSubscribeButtonTop.setEnabled(true);
        mSubscribeButtonBottom.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        // bp is static, so it is released and cleared here; onCreateView builds a new one.
        if (bp != null) {
            bp.release();
            bp = null;
        }
        super.onDestroy();
    }

    /**
     * Sends the Play purchase token and product id to the server. A successful response whose
     * result is OK stores the receipt, marks the account as Plus, logs the event only for new
     * purchases, hides the purchase section, shows a toast and finishes the activity; any other
     * result or parsing error only hides the spinner.
     */
    private void processReceipt(final String username, final String receipt, final String sku, final boolean subscribing) {
        apiService.verifyPlusReceipt(receipt, sku).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = response.body();
                        String result = jsonObject.getString("result");

                        if (result.equals("OK")) {
                            SharedPrefUtils.setPlayStoreReceipt(receipt);
                            SharedPrefUtils.setPlusAccount(true);
                            if (subscribing) {
                                AnalyticsUtils.logEvent("Plus Subscription");
                            }
                            // The response can arrive after the user has left; the Plus state
                            // above is saved even then, but UI updates are skipped.
                            if (isAdded()) {
                                plusSubscribe.setVisibility(View.GONE);

                                try {
                                    Toast.makeText(mApplicationContext, R.string.plus_subscribe_restore, Toast.LENGTH_LONG).show();
                                    getActivity().finish();

                                } catch (Exception e) {
                                    Timber.e(e);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // Non-successful HTTP responses are logged; the spinner is hidden below, but
                    // the buttons stay as they are.
                    ServerUtils.logApiError(response);
                }
                mProgress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // A network failure hides the spinner and enables the subscribe buttons again for
                // a retry.
                restoreScreen();
            }
        });
    }

    private void restoreScreen() {
        // Runs from an asynchronous callback, so it does nothing once the fragment is detached.
        if (!isAdded()) return;
        mProgress.setVisibility(View.GONE);
        mSubscribeButtonTop.setEnabled(true);
        mSubscribeButtonBottom.setEnabled(true);
    }
}
