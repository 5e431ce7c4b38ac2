/*
 * Sells timed promotion packages of 5, 15 and 30 minutes plus a monthly subscription, buys them
 * through a shared BillingProcessor, and has the server check each receipt. onCreateView wires the
 * views and creates the processor. onResume rebuilds the processor and asks the server how much
 * promotion time is left. onBillingInitialized loads store prices on a background thread, and
 * setDetails then fills in the prices and enables the buttons. A purchase goes from
 * purchaseSelected or the subscribe button to the store, comes back through onProductPurchased
 * into processReceipt, and on server approval is consumed, refreshes the status and is logged,
 * while a purchase-in-progress flag in shared preferences and the isPaused and isAdded checks
 * decide when status checks and screen resets may run.
 */
package com.torrenor.ozzy.c2m.screen.main.promote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.billing.BillingDataSource;
import com.torrenor.ozzy.c2m.data.PromoteProduct;
import com.torrenor.ozzy.c2m.screen.main.BottomNavFragment;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.plus.PlusIntroAdapter;
import app.api.EmptyCallback;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.UserUtils;
import com.torrenor.ozzy.c2m.util.Utils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleCountDownTimer;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleViewPagerListener;
import com.facebook.drawee.view.SimpleDraweeView;

import dagger.hilt.android.AndroidEntryPoint;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Implements IBillingHandler so that the static processor created here reports initialization,
 * purchases and errors back to this instance. scrollToTop is its BottomNavFragment hook.
 */
@AndroidEntryPoint
public class PromoteFragment extends BasePromoteFragment implements BillingProcessor.IBillingHandler, BottomNavFragment {
    /**
     * Set when rootView is inflated and cleared by onViewCreated, so the setup in onViewCreated
     * runs only once for each inflation of the cached root view.
     */
    private boolean firstCreate;
    /**
     * Drives the slider auto-advance. It is built in onViewCreated, started in each onResume, and
     * cancelled in onPause or as soon as the user drags the pager.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Holds 1, 2 or 3, which purchaseSelected maps to the 5-, 15- and 30-minute products. It is
     * saved under OPTION_SELECTED so the highlighted option survives recreation.
     */
    private int optionSelected;
    private static final String OPTION_SELECTED = "option_selected";

    private RelativeLayout mPromoteOptionsLayout;
    private TextView mPromoteOption1Price, mPromoteOption2Price, mPromoteOption3Price;
    private TextView mPromoteOption2Discount, mPromoteOption3Discount;
    private ImageView mPromoteOption1Selected, mPromoteOption2Selected, mPromoteOption3Selected;
    private LinearLayout mPromoteRestore;
    private LinearLayout mSubscribeButton;
    private TextView mPlusPrice;
    private TextView mPlusPriceAfterTrial;
    private LinearLayout mPlusRestore;
    private String mNick;
    private String mUsername;

    private LinearLayout mPurchaseButtonOption1, mPurchaseButtonOption2, mPurchaseButtonOption3;
    private TextView promoteRemainingText;
    private TextView promotePlusBonusHeader, promotePlusBonus1, promotePlusBonus2, promotePlusBonus3;
    private TextView promoteOption1Minutes, promoteOption2Minutes, promoteOption3Minutes;
    private SimpleDraweeView profileImage;
    private View mPromoteOptionsOverlay;
    private LinearLayout plusSubscribe, plusSettings;

    private Switch plusIcon;
    /**
     * Stays false until the server's badge settings have been applied to the switch, so the switch
     * listener does not send those programmatic changes back to the server.
     */
    private boolean settingsSynced = false;

    /**
     * One indicator image per real slider page. onPageSelected checks the one at position modulo
     * page count.
     */
    private ImageView[] dots;
    private int dotsCount;

    private int mPageCount = 5;
    private long mScrollInterval = 2500L;
    /**
     * Works out to (600000 / 2500) * 2 = 480 virtual pages. Starting near the middle at 239 leaves
     * 240 forward pages, which at one page per 2.5 s is ten minutes of auto-advance before the
     * last page.
     */
    private int virtualCount = ((600000/(int)mScrollInterval)*2);
    private ViewPager mViewPager;

    /**
     * Seconds of active promotion left, as reported by the server and then counted down locally
     * once a second. While it is above zero the purchase options are hidden.
     */
    private int promoteRemaining = 0;

    private Space promoteOptionsSpace1, promoteOptionsSpace2, promoteOptionsSpace3;
    /**
     * Starts true until the first onResume. restoreScreen does nothing while it is true, and
     * onBillingError defers its UI work instead.
     */
    private boolean isPaused = true;
    /**
     * Set by onBillingError when it fires while paused or detached, so that onResume applies the
     * skipped reset of the screen.
     */
    private boolean restoreScreenPending = false;

    private float screenDensity;
    private ScrollView mScrollView;

    /**
     * Empty for a plain tap on an option. It holds the host activity's search text when
     * checkOpenForPurchase starts the purchase, and processReceipt then adds it to the analytics
     * item name and type.
     */
    private String promoteButtonOrigin = "";

    /**
     * One processor shared by every instance of this fragment. refreshPromotePackages replaces it
     * and onDestroy releases it. When it is null, every purchase and restore path shows an error
     * toast instead.
     */
    public static BillingProcessor bp;
    public static final String PLUS_SUBSCRIPTION_PRODUCT_ID = "plus30";

    private LinearLayout mDiscountIcon, mDiscountDetails;
    private TextView mDiscountRemaining;
    private ImageView mDiscountToggleIcon;
    private CountDownTimer promoteCountDownTimer, discountCountDownTimer;
    /**
     * Whether the discount card shows its details (true) or only its small icon. The toggle flips
     * it and setDiscountLayout renders it.
     */
    private boolean isExpanded = true;

    private Context mApplicationContext;

    private FragmentManager mFragmentManager;

    @Inject
    BillingDataSource billingDataSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // optionSelected is restored so a highlighted option survives rotation.
        if (savedInstanceState != null) {
            // Restore value of members from saved state
            optionSelected = savedInstanceState.getInt(OPTION_SELECTED);
        }
        else{
            // The middle, 15-minute package is preselected on a fresh start.
            optionSelected = 2;
        }
        // Needed for onOptionsItemSelected to receive the home button.
        setHasOptionsMenu(true);
        // The application context outlives the activity; it is used for the billing processor,
        // toasts, local broadcasts and the slider dot views.
        mApplicationContext = getActivity().getApplicationContext();
        mFragmentManager = getActivity().getSupportFragmentManager();

        // Pixels per density-independent pixel, used later to size the slider dots.
        screenDensity = getActivity().getResources().getDisplayMetrics().density;
        mNick = SharedPrefUtils.getUserName();

    }


    private View rootView;
    /**
     * Each product starts with only its ID and minute count; setDetails fills in price, currency
     * and price text once store details arrive.
     */
    private PromoteProduct sPromote5 = new PromoteProduct(PromoteProduct.PROMOTE_ID_5, 5);
    private PromoteProduct sPromote15 = new PromoteProduct(PromoteProduct.PROMOTE_ID_15, 15);
    private PromoteProduct sPromote30 = new PromoteProduct(PromoteProduct.PROMOTE_ID_30, 30);

    // BroadcastReceiver gets notified of discount and price refreshes
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "refresh_promote_discount": {
                    // Re-renders the discount card, then restarts its countdown from the current
                    // shared remaining value.
                    setDiscountLayout(isExpanded);
                    setDiscountCountDown();
                    break;
                }
                case "refresh_promote_prices":{
                    // Rebuilds the billing processor, which reloads every price from the store.
                    refreshPromotePackages();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Shows the overlay so options can't be used while prices reload. It then releases the old
     * processor and recreates the three products, dropping any cached prices. The new processor
     * triggers onBillingInitialized again, and setDetails hides the overlay once the prices
     * arrive.
     */
    private void refreshPromotePackages(){
        mPromoteOptionsOverlay.setVisibility(View.VISIBLE);
        if (bp != null){
            bp.release();
            bp = null;
        }
        sPromote5 = new PromoteProduct(PromoteProduct.PROMOTE_ID_5, 5);
        sPromote15 = new PromoteProduct(PromoteProduct.PROMOTE_ID_15, 15);
        sPromote30 = new PromoteProduct(PromoteProduct.PROMOTE_ID_30, 30);

        bp = new BillingProcessor(mApplicationContext, "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);
    }

    /**
     * Draws the current value at once, then replaces any running discount timer so two timers
     * never decrement the shared counter together.
     */
    private void setDiscountCountDown(){
        setDiscountRemainingText();

        if(discountCountDownTimer!=null){
            discountCountDownTimer.cancel();
        }
        if (FeatureFlagUtils.DISCOUNT_REMAINING > 0){
            // Long.MAX_VALUE makes the timer effectively endless. It ticks every second until the
            // countdown below cancels it.
            discountCountDownTimer = new SimpleCountDownTimer(Long.MAX_VALUE, 1000L){
                @Override
                public void onTick(long millisUntilFinished) {
                    // A tick after the fragment is detached would touch dead views, so the timer
                    // stops itself.
                    if (!isAdded()) {
                        discountCountDownTimer.cancel();
                        return;
                    }
                    // Displays first and decrements afterwards. From 3 it shows 3, 2 and 1, and on
                    // the tick that finds 0 it takes the else branch.
                    if (FeatureFlagUtils.DISCOUNT_REMAINING>0){
                        setDiscountRemainingText();
                        FeatureFlagUtils.DISCOUNT_REMAINING--;

                    } else {
                        // When the discount window ends, options are blocked, the packages are
                        // fetched again and DISCOUNT_HOURS is cleared so setDiscountLayout hides
                        // the card. The broadcast reaches this fragment's own receiver, whose call
                        // to setDiscountCountDown starts no timer because the remaining value is
                        // no longer positive.
                        mPromoteOptionsOverlay.setVisibility(View.VISIBLE);
                        FeatureFlagUtils.getPromotePackages();
                        FeatureFlagUtils.DISCOUNT_HOURS = false;

                        LocalBroadcastManager.getInstance(C2MApplication.getInstance()).sendBroadcast(new Intent("refresh_promote_discount"));

                        discountCountDownTimer.cancel();
                    }

                }
            }.start();
        }
    }

    /**
     * Builds the view hierarchy once per fragment instance and returns the cached rootView
     * afterwards. Listeners and the billing processor are therefore not recreated when the
     * fragment's view comes back.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        if (this.rootView != null) {
            // Do not inflate the layout again.
            return rootView;
        }
        this.rootView = inflater.inflate(R.layout.fragment_promote, container, false);
        // Tells onViewCreated that this call really inflated the layout.
        if(!firstCreate){
            firstCreate = true;
        }

        mScrollView = (ScrollView) rootView.findViewById(R.id.promote_scrollview);
        mPromoteOptionsLayout = (RelativeLayout) rootView.findViewById(R.id.promote_options_layout);
        mPromoteOptionsOverlay = rootView.findViewById(R.id.promote_options_layout_overlay);
        mUsername = SharedPrefUtils.getUserName();
        promotePlusBonusHeader = (TextView) rootView.findViewById(R.id.promote_plus_bonus_header);
        mPurchaseButtonOption1 = (LinearLayout) rootView.findViewById(R.id.purchase_shuffle_option_1);

        // A manual tap clears any search origin. Through setOptionSelected, a tap on the option
        // that is already selected starts the purchase, and a tap on another option only moves the
        // highlight.
        mPurchaseButtonOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promoteButtonOrigin = "";
                setOptionSelected(1);
            }
        });
        mPromoteOption1Price = (TextView) rootView.findViewById(R.id.purchase_shuffle_option_1_price);
        // Placeholder shown until setDetails writes the store's localized price.
        mPromoteOption1Price.setText("...");
        mPromoteOption1Selected = (ImageView) rootView.findViewById(R.id.purchase_shuffle_option_1_selected);
        promotePlusBonus1 = (TextView) rootView.findViewById(R.id.promote_plus_bonus_1);
        mPurchaseButtonOption2 = (LinearLayout) rootView.findViewById(R.id.purchase_shuffle_option_2);
        mPurchaseButtonOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promoteButtonOrigin = "";
                setOptionSelected(2);
            }
        });
        mPromoteOption2Price = (TextView) rootView.findViewById(R.id.purchase_shuffle_option_2_price);
        mPromoteOption2Price.setText("...");
        mPromoteOption2Selected = (ImageView) rootView.findViewById(R.id.purchase_shuffle_option_2_selected);
        mPromoteOption2Discount = (TextView) rootView.findViewById(R.id.purchase_shuffle_option_2_discount);
        promotePlusBonus2 = (TextView) rootView.findViewById(R.id.promote_plus_bonus_2);
        mPurchaseButtonOption3 = (LinearLayout) rootView.findViewById(R.id.purchase_shuffle_option_3);
        mPurchaseButtonOption3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promoteButtonOrigin = "";
                setOptionSelected(3);
            }
        });
        mPromoteOption3Price = (TextView) rootView.findViewById(R.id.purchase_shuffle_option_3_price);
        mPromoteOption3Price.setText("...");
        mPromoteOption3Selected = (ImageView) rootView.findViewById(R.id.purchase_shuffle_option_3_selected);
        mPromoteOption3Discount = (TextView) rootView.findViewById(R.id.purchase_shuffle_option_3_discount);
        promotePlusBonus3 = (TextView) rootView.findViewById(R.id.promote_plus_bonus_3);
        promoteOption1Minutes = (TextView) rootView.findViewById(R.id.purchase_shuffle_option_1_minutes);
        promoteOption2Minutes = (TextView) rootView.findViewById(R.id.purchase_shuffle_option_2_minutes);
        promoteOption3Minutes = (TextView) rootView.findViewById(R.id.purchase_shuffle_option_3_minutes);

        // Base minute counts. showPlusBonus later swaps them for the larger Plus amounts.
        promoteOption1Minutes.setText(getString(R.string.n_minutes, String.valueOf(sPromote5.getMins())));
        promoteOption2Minutes.setText(getString(R.string.n_minutes, String.valueOf(sPromote15.getMins())));
        promoteOption3Minutes.setText(getString(R.string.n_minutes, String.valueOf(sPromote30.getMins())));

        // The bonus row repeats the base minutes and is struck through below, so Plus members see
        // the old amount crossed out next to the increased one.
        promotePlusBonus1.setText(getString(R.string.n_minutes, String.valueOf(sPromote5.getMins())));
        promotePlusBonus2.setText(getString(R.string.n_minutes, String.valueOf(sPromote15.getMins())));
        promotePlusBonus3.setText(getString(R.string.n_minutes, String.valueOf(sPromote30.getMins())));

        promotePlusBonus1.setPaintFlags(promotePlusBonus1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        promotePlusBonus2.setPaintFlags(promotePlusBonus2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        promotePlusBonus3.setPaintFlags(promotePlusBonus3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // All check marks start hidden; onViewCreated highlights the restored or default option
        // without buying.
        mPromoteOption1Selected.setVisibility(View.INVISIBLE);
        mPromoteOption2Selected.setVisibility(View.INVISIBLE);
        mPromoteOption3Selected.setVisibility(View.INVISIBLE);

        promoteOptionsSpace1 = (Space) rootView.findViewById(R.id.promote_options_space_1);
        promoteOptionsSpace2 = (Space) rootView.findViewById(R.id.promote_options_space_2);
        promoteOptionsSpace3 = (Space) rootView.findViewById(R.id.promote_options_space_3);

        LinearLayout mPurchaseShuffle = (LinearLayout) rootView.findViewById(R.id.purchase_shuffle);
        // The main buy button purchases whichever option is highlighted.
        mPurchaseShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseSelected();
            }
        });
        mSubscribeButton = (LinearLayout) rootView.findViewById(R.id.subscribe_plus);
        mSubscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a processor the subscription can't start, so an error toast is shown
                // instead.
                if (bp == null) {
                    Toast.makeText(mApplicationContext, R.string.error_message, Toast.LENGTH_LONG).show();

                } else {
                    // Setting the flag before leaving for the store makes onResume skip
                    // checkPromoteStatus while the purchase dialog is open.
                    SharedPrefUtils.setPurchaseInProgress(true);

                    bp.subscribe(getActivity(), PLUS_SUBSCRIPTION_PRODUCT_ID);
                    // Disabled to block double taps. It is enabled again by setDetails or
                    // restoreScreen.
                    mSubscribeButton.setEnabled(false);
                }
            }
        });
        mPlusPrice = (TextView) rootView.findViewById(R.id.subscribe_plus_price);
        // The "..." placeholders stay until setDetails writes the subscription price text.
        mPlusPrice.setText(getString(R.string.only_s_month, "..."));

        mPlusPriceAfterTrial = rootView.findViewById(R.id.subscribe_plus_price_after_trial);
        mPlusPriceAfterTrial.setText(getString(R.string.subscription_price_after_trial, "..."));

        // The restore and subscribe buttons stay disabled until setDetails has loaded prices.
        mSubscribeButton.setEnabled(false);
        mPlusRestore = (LinearLayout) rootView.findViewById(R.id.plus_restore);
        mPlusRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plus restore button re-verifies an existing subscription.
                if (bp==null ) {
                    Toast.makeText(mApplicationContext, R.string.error_message, Toast.LENGTH_LONG).show();

                } else {
                    showProgressIndicator(true);
                    // Reads the subscription receipt the library has cached. If one is found it is
                    // re-verified with fFireEvent false, so no new-subscription event is logged;
                    // otherwise the spinner is dismissed.
                    TransactionDetails subscriptionTransactionDetails =
                            bp.getSubscriptionTransactionDetails(PLUS_SUBSCRIPTION_PRODUCT_ID);
                    if (subscriptionTransactionDetails != null) {
                        processReceipt(mUsername, subscriptionTransactionDetails.purchaseInfo.purchaseData.purchaseToken,
                                subscriptionTransactionDetails.purchaseInfo.purchaseData.productId,
                                subscriptionTransactionDetails.purchaseInfo.purchaseData.orderId, false);
                    } else {
                        showProgressIndicator(false);
                    }
                }

            }
        });
        mPlusRestore.setEnabled(false);
        mPromoteRestore = (LinearLayout) rootView.findViewById(R.id.promote_restore);
        mPromoteRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bp==null ) {
                    Toast.makeText(mApplicationContext, R.string.error_message, Toast.LENGTH_LONG).show();

                } else {
                    try
                    {
                        // A failure to build or log the analytics event is ignored so the restore
                        // still runs.
                        AnalyticsUtils.logEvent("Restore Purchases Click", new JSONObject().put("type", "shuffle"));
                    }catch(Exception e){

                    }

                    restorePromote();
                }
            }
        });
        mPromoteRestore.setEnabled(false);
        promoteRemainingText = (TextView) rootView.findViewById(R.id.promote_remaining);
        profileImage = (SimpleDraweeView) rootView.findViewById(R.id.promote_profile_image);
        ImageUtils.setImageURL(profileImage, UserUtils.getProfilePhotoUrl(mNick), ImageUtils.squareResizeOptions());

        plusSubscribe = (LinearLayout) rootView.findViewById(R.id.subscription_purchase);
        plusSettings = (LinearLayout) rootView.findViewById(R.id.subscription_settings);
        plusIcon = (Switch) rootView.findViewById(R.id.plus_setting_show_icon);
        plusIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Ignores the setChecked call made while loading server settings, which happens
                // before settingsSynced becomes true. Only user toggles after that are sent.
                if (!settingsSynced) {
                    return;
                }
                try {
                    JSONObject settings = new JSONObject();
                    // Sends "1" or "0", the same string form that the bio fetch reads back into
                    // the switch.
                    settings.put("plus", b ? "1" : "0");
                    apiService.updateBadgeSettings(settings.toString()).enqueue(new EmptyCallback<>());
                } catch (Exception e) {
                    Timber.d(e.toString());
                }
            }
        });
        // Plus members see the badge settings instead of the subscribe block, and the switch is
        // initialized from the server's bio.
        if (SharedPrefUtils.getPlusAccount()) {
            plusSubscribe.setVisibility(View.GONE);
            plusSettings.setVisibility(View.VISIBLE);
            apiService.fetchMeBioWithIdle().enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response.isSuccessful()) {
                        noConnectionView.setVisibility(View.GONE);
                        try {
                            JSONObject bio = response.body();
                            JSONObject badgeSettings = bio.getJSONObject("badge_settings");
                            // A missing badge_settings or plus key throws, which leaves
                            // settingsSynced false so later toggles are not sent.
                            plusIcon.setChecked(badgeSettings.getString("plus").equals("1"));
                            settingsSynced = true;
                        } catch (Exception e) {
                            Timber.d(e.toString());
                        }
                    } else { ServerUtils.logApiError(response); }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    noConnectionView.setVisibility(View.VISIBLE);
                }
            });
            showPlusBonus();
        } else {
            plusSubscribe.setVisibility(View.VISIBLE);
            plusSettings.setVisibility(View.GONE);
            hidePlusBonus();
        }

        // SETUP Promote purchase
        bp = new BillingProcessor(mApplicationContext, "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);

        // ------------------------------SLIDER--------------------------------------------------//
        LinearLayout sliderDotspanel = (LinearLayout) rootView.findViewById(R.id.viewPagerCountDots);
        // Computes dot sizes from density. The density is cast to int before multiplying, so at
        // density 2.75 a dot is 2 * 9 = 18 pixels with 4-pixel side margins.
        dotsCount = mPageCount;
        dots = new ImageView[dotsCount];

        int dotSize = 9;
        float factor = screenDensity;
        int size = (int) factor * dotSize;
        int dotMargin = 2;
        int dotPadding = (int) factor * dotMargin;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size,size);
        params.leftMargin = dotPadding;
        params.rightMargin = dotPadding;

        // add dots programmatically
        for (int i = 0; i < dotsCount; i++) {
            // Each dot gets the same LayoutParams instance and starts unchecked; the first one is
            // then marked as the current page.
            dots[i] = new ImageView(mApplicationContext);
            dots[i].setImageResource(R.drawable.plus_unchecked);
            dots[i].setLayoutParams(params);
            sliderDotspanel.addView(dots[i]);
        }
        dots[0].setImageResource(R.drawable.plus_checked);

        // The adapter is given both the virtual page count, which allows long forward scrolling,
        // and the real page count of 5 that the content repeats.
        PlusIntroAdapter adapter = new PlusIntroAdapter(mFragmentManager, virtualCount, mPageCount);

        mViewPager = (ViewPager) rootView.findViewById(R.id.promote_view_pager);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new SimpleViewPagerListener() {

            @Override
            public void onPageSelected(int position) {
                // Maps a virtual position to a real page. For example, 239 % 5 = 4 checks the last
                // dot.
                int positionOnPanel = position % mPageCount;
                // figure out which dot should be selected
                for (int i = 0; i < dotsCount; i++) {
                    dots[i].setImageResource(R.drawable.plus_unchecked);
                }
                dots[positionOnPanel].setImageResource(R.drawable.plus_checked);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag stops auto-advance for the rest of this visit. The next onResume restarts
                // the timer.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mCountDownTimer.cancel();
                }
            }
        });

        mDiscountLayout = (CardView) rootView.findViewById(R.id.promote_discount_layout);
        mDiscountDetails = (LinearLayout) rootView.findViewById(R.id.promote_discount_details);
        mDiscountIcon = (LinearLayout) rootView.findViewById(R.id.promote_discount_icon);
        mDiscountToggleIcon = (ImageView) rootView.findViewById(R.id.promote_discount_toggle_icon);
        mDiscountRemaining = (TextView) rootView.findViewById(R.id.promote_discount_remaining);
        LinearLayout mDiscountToggle = (LinearLayout) rootView.findViewById(R.id.promote_discount_toggle);
        // Flips the discount card between expanded details and the compact icon.
        mDiscountToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isExpanded = !isExpanded;
                setDiscountLayout(isExpanded);
            }
        });

        // Starts at 480 / 2 - 1 = 239 so the user can swipe both ways and the timer has room to
        // advance.
        mViewPager.setCurrentItem((virtualCount / 2) - 1);

        return rootView;
    }

    private CardView mDiscountLayout;

    /**
     * Shows the discount card only while DISCOUNT_HOURS is set. Expanded shows details with a
     * collapse icon; collapsed hides details and shows the compact icon with an expand icon.
     */
    private void setDiscountLayout(boolean isExpanded){
        if (FeatureFlagUtils.DISCOUNT_HOURS) {
            mDiscountLayout.setVisibility(View.VISIBLE);
            if(isExpanded){
                mDiscountDetails.setVisibility(View.VISIBLE);
                mDiscountIcon.setVisibility(View.INVISIBLE);
                mDiscountToggleIcon.setImageResource(R.drawable.collapse_icon);
            }
            else{
                mDiscountDetails.setVisibility(View.GONE);
                mDiscountIcon.setVisibility(View.VISIBLE);
                mDiscountToggleIcon.setImageResource(R.drawable.expand_icon);
            }
        }
        else{
            mDiscountLayout.setVisibility(View.GONE);
        }

    }

    /**
     * The variant used by option taps, where a second tap on the current option buys it.
     */
    private void setOptionSelected(int optionSelected){
        setOptionSelected(optionSelected, true);
    }

    /**
     * When tryStartPurchase is true and the option is already selected, this purchases instead of
     * reselecting. Otherwise it resets all three backgrounds and check marks and then highlights
     * only the given option; a value outside 1 to 3 leaves none highlighted.
     */
    private void setOptionSelected(int optionSelected, boolean tryStartPurchase) {
        if(this.optionSelected == optionSelected && tryStartPurchase){
            purchaseSelected();
        }
        else{
            this.optionSelected = optionSelected;
            mPurchaseButtonOption1.setBackgroundResource(R.drawable.promote_option_background);
            mPurchaseButtonOption2.setBackgroundResource(R.drawable.promote_option_background);
            mPurchaseButtonOption3.setBackgroundResource(R.drawable.promote_option_background);
            mPromoteOption1Selected.setVisibility(View.INVISIBLE);
            mPromoteOption2Selected.setVisibility(View.INVISIBLE);
            mPromoteOption3Selected.setVisibility(View.INVISIBLE);
            switch(optionSelected){
                case 1:
                    mPurchaseButtonOption1.setBackgroundResource(R.drawable.promote_option_selected);
                    mPromoteOption1Selected.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mPurchaseButtonOption2.setBackgroundResource(R.drawable.promote_option_selected);
                    mPromoteOption2Selected.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    mPurchaseButtonOption3.setBackgroundResource(R.drawable.promote_option_selected);
                    mPromoteOption3Selected.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Starts a store purchase of the product that matches the current option. The in-progress flag
     * is set first, and the overlay covers the options until setDetails or restoreScreen hides it.
     */
    private void purchaseSelected(){
        if (bp==null ) {
            Toast.makeText(mApplicationContext, R.string.error_message, Toast.LENGTH_LONG).show();
        }
        else{
            PromoteProduct prom = null;
            switch(optionSelected) {
                case 1:
                    prom = sPromote5;
                    break;
                case 2:
                    prom = sPromote15;
                    break;
                case 3:
                    prom = sPromote30;
                    break;
            }

            // prom stays null when optionSelected is not 1, 2 or 3, and in that case nothing
            // happens.
            if(prom!=null) {
                SharedPrefUtils.setPurchaseInProgress(true);

                bp.purchase(getActivity(), prom.getId());
                mPromoteOptionsOverlay.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // unregister broadcast receiver
        LocalBroadcastManager.getInstance(mApplicationContext).unregisterReceiver(mBroadcastReceiver);

        isPaused = true;

        // mCountDownTimer is never null here because onViewCreated creates it before the first
        // resume.
        mCountDownTimer.cancel();
    }

    /**
     * Asks the server how much promotion time is left. A positive answer starts a one-second local
     * countdown that keeps the options hidden. Zero, or a network failure, resets the screen so
     * the options show.
     */
    private void checkPromoteStatus() {
        apiService.promoteWithPassword(SharedPrefUtils.getPassword()).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    noConnectionView.setVisibility(View.GONE);
                    try {
                        JSONObject result = response.body();
                        // "n" means no active promotion and becomes 0. Any other value is parsed
                        // as seconds; a non-numeric value throws and is logged below, leaving the
                        // previous count.
                        promoteRemaining = result.getString("remaining").equals("n")?0:Integer.parseInt(result.getString("remaining"));

                        if(promoteRemaining>0) {
                            setPromoteRemainingText();

                            // Cancels any earlier countdown so repeated status checks never
                            // decrement promoteRemaining twice per second.
                            if (promoteCountDownTimer != null) {
                                promoteCountDownTimer.cancel();
                            }
                            promoteCountDownTimer = new SimpleCountDownTimer(Long.MAX_VALUE, 1000L) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    if (!isAdded()) {
                                        promoteCountDownTimer.cancel();
                                        return;
                                    }
                                    if (promoteRemaining > 0) {
                                        setPromoteRemainingText();
                                        promoteRemaining--;

                                    } else {
                                        // When the countdown reaches zero, restoreScreen brings
                                        // the purchase options back.
                                        restoreScreen();
                                        promoteCountDownTimer.cancel();
                                    }
                                }
                            }.start();
                        }
                        else{
                            restoreScreen();
                        }

                    } catch (Exception e) {
                        Timber.d(e.toString());
                    }
                } else { ServerUtils.logApiError(response); }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // Shows the retry view, whose click handler calls checkPromoteStatus again.
                noConnectionView.setVisibility(View.VISIBLE);
                if (!isAdded()) {
                    return;
                }
                restoreScreen();
            }
        });
    }

    /**
     * Formats the shared discount seconds as HH:MM:SS. For example, 3725 gives hours 1, minutes
     * (3725 - 3600) / 60 = 2 and seconds 5, shown as "01:02:05". Hours above 99 print with more
     * digits.
     */
    private void setDiscountRemainingText() {
        int timeInSec = FeatureFlagUtils.DISCOUNT_REMAINING;
        int hours = timeInSec/3600;
        int min = (timeInSec-hours*60*60)/60;
        int sec = timeInSec%60;
        String stringHour = (hours<10?"0"+hours:String.valueOf(hours));
        String stringMin = (min<10?"0"+min:String.valueOf(min));
        String stringSec = (sec<10?"0"+sec:String.valueOf(sec));
        String stringTime = stringHour+":"+stringMin+":"+stringSec;
        mDiscountRemaining.setText(stringTime);
    }

    /**
     * Splits promoteRemaining into minutes and seconds and uses plural resources for each. For
     * example, 125 gives "2 minutes 5 seconds", 60 gives only the minutes part and 45 only the
     * seconds. It also hides the options and the bonus rows.
     */
    private void setPromoteRemainingText() {
    	String multiplePlurals = "";
        int mins = promoteRemaining/60;
        int seconds = (promoteRemaining - mins*60);
        if (mins>0) {
            multiplePlurals += getResources().getQuantityString(R.plurals.minutes, mins, mins) + " ";
        }
        if (seconds>0) {
            multiplePlurals += getResources().getQuantityString(R.plurals.seconds, seconds, seconds);
        }

        promoteRemainingText.setText(getString(R.string.promote_remaining, "\n" + multiplePlurals));
        promoteRemainingText.setVisibility(View.VISIBLE);

        mPromoteOptionsLayout.setVisibility(View.GONE);
        hidePlusBonus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // allow going back
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (rootView != null && !firstCreate){
            return;
        }
        if(firstCreate){
            firstCreate = false;
        }

        // Highlights the restored or default option without triggering a purchase.
        setOptionSelected(optionSelected, false);
        // Advances the slider one virtual page every 2.5 seconds, with animation. onResume starts
        // it and onPause or a drag cancels it.
        mCountDownTimer = new SimpleCountDownTimer(Long.MAX_VALUE, mScrollInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                int currentPage = mViewPager.getCurrentItem() + 1;
                mViewPager.setCurrentItem(currentPage, true);
            }
        };
    }

    @Override
    protected void onNoConnectionClicked() {
        checkPromoteStatus();
    }

    @Override
    public void onResume() {
        super.onResume();

        isPaused = false;

        // Applies a screen reset that onBillingError could not do while paused.
        if (restoreScreenPending) {
            restoreScreen();
            restoreScreenPending = false;
        }

        // While a store purchase is still open, the status check is skipped; the purchase result
        // path refreshes the status itself.
        if (!SharedPrefUtils.getPurchaseInProgress()) {
            checkPromoteStatus();
        }
        mCountDownTimer.start();
        ImageUtils.setImageURL(profileImage, UserUtils.getProfilePhotoUrl(mNick), ImageUtils.squareResizeOptions());

        if (SharedPrefUtils.getPlusAccount()) {
            plusSubscribe.setVisibility(View.GONE);
            plusSettings.setVisibility(View.VISIBLE);
            showPlusBonus();
        } else {
            hidePlusBonus();
        }

        // Broadcasts that arrived while paused were missed, so the discount layout, prices and
        // countdown are refreshed directly below.
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_promote_discount");
        filter.addAction("refresh_promote_prices");
        // register broadcast receiver
        LocalBroadcastManager.getInstance(mApplicationContext).registerReceiver(mBroadcastReceiver,
                filter);
        setDiscountLayout(isExpanded);
        // Rebuilds the billing processor on every resume, so prices reload and the buttons stay
        // disabled until setDetails runs again.
        refreshPromotePackages();
        setDiscountCountDown();
        scrollToTop();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the selected option is persisted; all other state is rebuilt from the server and
        // the store.
        savedInstanceState.putInt(OPTION_SELECTED, optionSelected);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onBillingInitialized() {
        Timber.d("onBillingInitialized");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Refreshes the library's owned-purchase cache from Google before the restore
                    // paths read it.
                    bp.loadOwnedPurchasesFromGoogle();
                    final ArrayList prod = new ArrayList<>(bp.getPurchaseListingDetails(new ArrayList<>(Arrays.asList(sPromote5.getId(),
                            sPromote15.getId(),
                            sPromote30.getId()))));
                    // Adds the subscription details to the same list as the three packages.
                    // setDetails finds each entry by productId, so their order does not matter.
                    prod.add(bp.getSubscriptionListingDetails(PLUS_SUBSCRIPTION_PRODUCT_ID));

                    // setDetails touches views, so it runs on the UI thread. Any exception here,
                    // including a detached activity, is swallowed and leaves the overlay showing.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setDetails(prod);
                        }
                    });
                }
                catch (Exception e){

                }
            }
        }).start();

        checkOpenForPurchase();
    }

    /**
     * If the host activity carries search text, it is stored as the purchase origin and the
     * matching option is selected and bought at once. The text is then cleared so this runs only
     * once. It requires the host to be C2MMainActivity.
     */
    private void checkOpenForPurchase(){
        if(getActivity()!=null && ((C2MMainActivity) getActivity()).getSearchText() != null) {
            // Compares only the part of the stored promote ID before the first underscore; with
            // "abc_def" the prefix is "abc". No match on the 5- or 30-minute product falls back to
            // option 2.
            String promoteId = SharedPrefUtils.getPromoteID().split("_")[0];
            promoteButtonOrigin = ((C2MMainActivity) getActivity()).getSearchText();
            if (sPromote5.getId().startsWith(promoteId))
                setOptionSelected(1, false);
            else if (sPromote30.getId().startsWith(promoteId))
                setOptionSelected(3, false);
            else
                setOptionSelected(2, false);

            purchaseSelected();
            ((C2MMainActivity) getActivity()).setSearchText(null);
        }
    }
    /**
     * Linear search by product ID that returns -1 when the ID is absent. setDetails then calls
     * get(-1), which throws and ends up in its catch block.
     */
    private int findDetailIndex(ArrayList<SkuDetails> details, String id){
        for (int i=0;i<details.size();i++)
        {
            if(details.get(i).productId.equals(id))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Applies store details to the products and labels, computes discount badges, and, only if
     * every lookup succeeds, hides the overlay, enables the buttons and announces readiness. Any
     * failure is logged and leaves the screen blocked.
     */
    private void setDetails(ArrayList<SkuDetails> result)
    {
        try
        {
            SkuDetails option1Details = result.get(findDetailIndex(result, sPromote5.getId()));
            SkuDetails option2Details = result.get(findDetailIndex(result, sPromote15.getId()));
            SkuDetails option3Details = result.get((findDetailIndex(result, sPromote30.getId())));
            SkuDetails plusPackageDetails = result.get((findDetailIndex(result, PLUS_SUBSCRIPTION_PRODUCT_ID)));

            sPromote5.setPrice(BigDecimal.valueOf(option1Details.priceValue));
            sPromote5.setCurrency(option1Details.currency);
            sPromote5.setPriceText(option1Details.priceText);

            sPromote15.setPrice(BigDecimal.valueOf(option2Details.priceValue));
            sPromote15.setCurrency(option2Details.currency);
            sPromote15.setPriceText(option2Details.priceText);

            sPromote30.setPrice(BigDecimal.valueOf(option3Details.priceValue));
            sPromote30.setCurrency(option3Details.currency);
            sPromote30.setPriceText(option3Details.priceText);

            mPromoteOption1Price.setText(option1Details.priceText);
            mPromoteOption2Price.setText(option2Details.priceText);
            mPromoteOption3Price.setText(option3Details.priceText);

            // Discount is measured against buying the 5-minute package repeatedly: 3 times for 15
            // minutes and 6 times for 30. For example, with prices 1.99, 4.99 and 8.99: (5.97 -
            // 4.99) / 5.97 gives 16, and (11.94 - 8.99) / 11.94 gives 25.
            int discountP2=Math.round((sPromote5.getPrice().floatValue()*3- sPromote15.getPrice().floatValue())/(sPromote5.getPrice().floatValue()*3)*100);
            int discountP3=Math.round((sPromote5.getPrice().floatValue()*6- sPromote30.getPrice().floatValue())/(sPromote5.getPrice().floatValue()*6)*100);

            String discountLabel = getText(R.string.discount).toString();
            mPromoteOption2Discount.setText(String.format(discountLabel, String.valueOf(discountP2)));
            mPromoteOption2Discount.setVisibility(View.VISIBLE);
            mPromoteOption3Discount.setText(String.format(discountLabel, String.valueOf(discountP3)));
            mPromoteOption3Discount.setVisibility(View.VISIBLE);

            // With a trial, the main label advertises the trial length from feature flags and the
            // second line shows the regular price; otherwise only the monthly price is shown.
            if (plusPackageDetails.haveTrialPeriod) {
                mPlusPrice.setText(getString(R.string.start_free_trial, String.valueOf(FeatureFlagUtils.SUBSCRIPTION_TRIAL_DURATION.getValue())));
                mPlusPriceAfterTrial.setVisibility(View.VISIBLE);
                mPlusPriceAfterTrial.setText(getString(R.string.subscription_price_after_trial, plusPackageDetails.priceText));
            } else {
                mPlusPrice.setText(getString(R.string.only_s_month, plusPackageDetails.priceText));
            }

            mPromoteOptionsOverlay.setVisibility(View.INVISIBLE);
            mSubscribeButton.setEnabled(true);
            mPlusRestore.setEnabled(true);
            mPromoteRestore.setEnabled(true);
            // Prices are now loaded, so any earlier purchase-in-progress flag is cleared and
            // onResume status checks resume.
            resetIsPurchaseInProgress();

            // Tells other local-broadcast listeners that purchases can now be made.
            LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(new Intent("ready_for_purchase_signal"));
        }
        catch(Exception e)
        {
            AnalyticsUtils.logException(e);
        }

    }

    /**
     * Clears the flag; any failure while writing the preference is ignored.
     */
    private void resetIsPurchaseInProgress() {
        try {
            SharedPrefUtils.setPurchaseInProgress(false);
        } catch (Exception err) {
        }
    }

    /**
     * Matches a product ID exactly against the three packages. Returns null for any other ID,
     * including the subscription.
     */
    private PromoteProduct getPromoteProduct(String productId){
        if (productId.equals(sPromote5.getId())){
            return sPromote5;
        }
        else if (productId.equals(sPromote15.getId())) {
            return sPromote15;
        }
        else if (productId.equals(sPromote30.getId())) {
            return sPromote30;
        }
        return null;
    }

    /**
     * Re-verifies only the first owned product, and only if it is a promotion package. The restore
     * flag makes processReceipt log a restore-success event.
     */
    private void restorePromote() {
        List<String> list = bp.listOwnedProducts();
        if (list != null && list.size() > 0) {
            String productId = list.get(0);

            if (!productId.startsWith("shuffle")) {
                return;
            }

            TransactionDetails purchaseTransactionDetails = bp.getPurchaseTransactionDetails(productId);
            if (purchaseTransactionDetails == null) {
               return;
            }

            showProgressIndicator(true);
            String receipt = purchaseTransactionDetails.purchaseInfo.purchaseData.purchaseToken;
            String orderId = purchaseTransactionDetails.purchaseInfo.purchaseData.orderId;
            processReceipt(mUsername, receipt, productId, orderId, false, true);
        }
    }

    /**
     * Non-restore variant used for new purchases and the plus restore.
     */
    private void processReceipt(final String nick, final String receipt,
                                final String productId, final String orderId, final boolean fFireEvent) {
        processReceipt(nick, receipt, productId, orderId, fFireEvent, false);
    }

    /**
     * Routes a receipt by product prefix. Promotion packages are verified with price and currency,
     * then consumed so they can be bought again; the subscription is verified and marks the
     * account as Plus. Any other ID just hides the spinner.
     */
    private void processReceipt(final String nick, final String receipt,
                                final String productId, final String orderId, final boolean fFireEvent, final boolean isRestore) {
        if (productId.startsWith("shuffle")){

            Double price = null;
            String currency = null;

            PromoteProduct promoteProduct = getPromoteProduct(productId);
            // Price and currency come from the loaded products when possible, otherwise from the
            // store listing. If neither gives both values, the method returns without contacting
            // the server.
            if (promoteProduct != null) {
                price = promoteProduct.getPrice().doubleValue();
                currency = promoteProduct.getCurrency();
            } else {
                try {
                    SkuDetails pd = bp.getPurchaseListingDetails(productId);
                    price = pd.priceValue;
                    currency = pd.currency;
                }
                catch(Exception e){

                }
            }
            if (price == null || currency == null) {
                return;
            }

            apiService.verifyShufflePromoteReceipt(receipt, productId, price, currency).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response.isSuccessful()) {
                        try {
                            // Only an explicit "OK" result counts. Any other result leaves the
                            // spinner and the in-progress flag unchanged, and parse errors are
                            // swallowed.
                            if (response.body().getString("result").equals("OK")) {
                                try {
                                    // Consuming the purchase lets the same package be bought
                                    // again; a failure here does not block the status refresh or
                                    // analytics.
                                    bp.consumePurchase(productId);
                                }
                                catch(Exception e){

                                }

                                if (productId.startsWith("shuffle")) {
                                    // Reloads the remaining time, which starts the countdown and
                                    // hides the options for the new promotion.
                                    checkPromoteStatus();


                                    PromoteProduct promoteProduct = getPromoteProduct(productId);

                                    if(promoteProduct!=null){
                                        String currency = promoteProduct.getCurrency();
                                        String itemName = String.format("Shuffle Promote %s", promoteProduct.getMins());
                                        BigDecimal currencyValue = promoteProduct.getPrice();

                                        // Records the verified package so checkOpenForPurchase can
                                        // preselect it by prefix next time.
                                        SharedPrefUtils.setPromoteId(promoteProduct.getId());

                                        String promoteType = "default";
                                        String source = SharedPrefUtils.getShufflePromoteSource();

                                        // A non-empty origin is added to the item name, and its
                                        // lower-case form becomes the promote type. For example,
                                        // the 15-minute package with origin "Search" logs "Shuffle
                                        // Promote 15 (Search)" with type "search".
                                        if (!promoteButtonOrigin.isEmpty()){
                                            itemName = String.format("Shuffle Promote %1$s (%2$s)", promoteProduct.getMins(), promoteButtonOrigin);
                                            promoteType = promoteButtonOrigin.toLowerCase();
                                        }
                                        AnalyticsUtils.logPurchase(currencyValue, itemName, productId, orderId, currency, source, promoteType);
                                    }

                                }
                                if (isRestore) {
                                    try
                                    {
                                        AnalyticsUtils.logEvent("Restore Purchases Success", new JSONObject().put("type", "shuffle"));
                                    }catch(Exception e){

                                    }
                                }
                                showProgressIndicator(false);
                                resetIsPurchaseInProgress();
                            }
                        } catch (Exception e) {
                        }
                    } else { ServerUtils.logApiError(response); }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    restoreScreen();
                }
            });
        }
        else if (productId.startsWith("plus30")){
            // On "OK" the receipt and Plus status are stored even if the fragment has detached;
            // the view swap and toast need isAdded.
            apiService.verifyPlusReceipt(receipt, productId).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response.isSuccessful()) {
                        try {
                            if (response.body().getString("result").equals("OK")) {
                                SharedPrefUtils.setPlayStoreReceipt(receipt);
                                SharedPrefUtils.setPlusAccount(true);
                                // fFireEvent is true only for purchases arriving through
                                // onProductPurchased, so restores do not log a new subscription.
                                if(fFireEvent){AnalyticsUtils.logEvent("Plus Subscription");}
                               if(isAdded()){
                                    plusSubscribe.setVisibility(View.GONE);
                                    plusSettings.setVisibility(View.VISIBLE);
                                    Toast.makeText(mApplicationContext, R.string.plus_subscribe_restore, Toast.LENGTH_LONG).show();
                                   showPlusBonus();
                                }

                                showProgressIndicator(false);
                                resetIsPurchaseInProgress();
                            }
                        } catch (Exception e) {
                        }
                    } else { ServerUtils.logApiError(response); }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    restoreScreen();
                }
            });
        } else {
            // Unknown product prefixes get no verification; only the spinner is dismissed.
            showProgressIndicator(false);
        }
    }

    /**
     * Plus members get 20% more minutes, truncated to int: 5 becomes 6, 15 becomes 18 and 30
     * becomes 36. The struck-through base amounts show beside them, and the spacers are removed to
     * make room.
     */
    private void showPlusBonus() {
        promotePlusBonusHeader.setVisibility(View.VISIBLE);
        promotePlusBonus1.setVisibility(View.VISIBLE);
        promotePlusBonus2.setVisibility(View.VISIBLE);
        promotePlusBonus3.setVisibility(View.VISIBLE);

        promoteOption1Minutes.setText(getString(R.string.n_minutes, String.valueOf((int)(sPromote5.getMins()* 1.2f))));
        promoteOption2Minutes.setText(getString(R.string.n_minutes, String.valueOf((int)(sPromote15.getMins()* 1.2f))));
        promoteOption3Minutes.setText(getString(R.string.n_minutes, String.valueOf((int)(sPromote30.getMins()* 1.2f))));

        promoteOptionsSpace1.setVisibility(View.GONE);
        promoteOptionsSpace2.setVisibility(View.GONE);
        promoteOptionsSpace3.setVisibility(View.GONE);
    }

    /**
     * Reverses showPlusBonus: base minute labels, no bonus rows, and the spacers shown again.
     */
    private void hidePlusBonus() {
        promotePlusBonusHeader.setVisibility(View.GONE);
        promotePlusBonus1.setVisibility(View.GONE);
        promotePlusBonus2.setVisibility(View.GONE);
        promotePlusBonus3.setVisibility(View.GONE);

        promoteOption1Minutes.setText(getString(R.string.n_minutes, String.valueOf(sPromote5.getMins())));
        promoteOption2Minutes.setText(getString(R.string.n_minutes, String.valueOf(sPromote15.getMins())));
        promoteOption3Minutes.setText(getString(R.string.n_minutes, String.valueOf(sPromote30.getMins())));

        promoteOptionsSpace1.setVisibility(View.VISIBLE);
        promoteOptionsSpace2.setVisibility(View.VISIBLE);
        promoteOptionsSpace3.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the purchase UI from promoteRemaining. A positive value shows the remaining-time
     * text; zero shows the options, with Plus bonuses for members. Either way the overlay is
     * hidden, subscribe is enabled and the purchase flag is cleared. It does nothing while paused
     * or detached.
     */
    private void restoreScreen() {
        if (isAdded() && !isPaused) {
            showProgressIndicator(false);
            if (promoteRemaining > 0) {
                promoteRemainingText.setVisibility(View.VISIBLE);
                mPromoteOptionsLayout.setVisibility(View.GONE);
                hidePlusBonus();
            } else {
                promoteRemainingText.setVisibility(View.GONE);
                mPromoteOptionsLayout.setVisibility(View.VISIBLE);
                if (SharedPrefUtils.getPlusAccount()) {
                    showPlusBonus();
                }
            }
            mPromoteOptionsOverlay.setVisibility(View.INVISIBLE);
            mSubscribeButton.setEnabled(true);

            resetIsPurchaseInProgress();
        }
    }

    /**
     * Store callback for a finished purchase or subscription; the receipt is forwarded to the
     * server with fFireEvent true.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details)
    {


        Timber.d("onProductPurchased");
        if (productId.startsWith("shuffle")){
            // The stored promote ID is cleared when a package is bought and set again in
            // processReceipt only after the server accepts the receipt.
            SharedPrefUtils.removePromoteId();
        }
        processReceipt(mUsername, details.purchaseInfo.purchaseData.purchaseToken, details.purchaseInfo.purchaseData.productId, details.purchaseInfo.purchaseData.orderId, true);
    }

    @Override
    public void onBillingError(int errorCode, Throwable error)
    {

        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                resetIsPurchaseInProgress();
                if (isAdded() && !isPaused) {
                    if (promoteRemaining > 0) {
                        promoteRemainingText.setVisibility(View.VISIBLE);
                        mPromoteOptionsLayout.setVisibility(View.GONE);
                        hidePlusBonus();
                    } else {
                        promoteRemainingText.setVisibility(View.GONE);
                        mPromoteOptionsLayout.setVisibility(View.VISIBLE);
                        if (SharedPrefUtils.getPlusAccount()) {
                            showPlusBonus();
                        }
                    }
                    mPromoteOptionsOverlay.setVisibility(View.INVISIBLE);
                    mSubscribeButton.setEnabled(true);
                } else {
                    restoreScreenPending = true;
                }
            });
        }


    }

    @Override
    public void onPurchaseHistoryRestored()
    {
        Timber.d("onPurchaseHistoryRestored");
    }

    @Override
    public void onDestroy()
    {
        if (bp != null)
        {bp.release();
            bp = null;}
        super.onDestroy();
    }


    /**
     * Posts through a Handler on the calling thread's looper, so the indicator changes on a later
     * turn of the message loop instead of inside the current callback.
     */
    private void showProgressIndicator(boolean show) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Utils.showProgressIndicator(mApplicationContext, show);
            }
        });

    }

    @Override
    public void scrollToTop() {
        if(mScrollView!=null) {
            mScrollView.smoothScrollTo(0, 0);
        }
    }
}
