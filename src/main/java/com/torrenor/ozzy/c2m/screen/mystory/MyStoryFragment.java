/*
 * Shows the user's own stories in a pull-to-refresh list. Each row has view and like counts, age
 * and a delete button, plus either a promotion progress bar or buttons to buy a promotion package.
 * Stories are fetched from apiService on every resume, refresh and successful delete, filling
 * storyItems and the parallel storiesJson that the adapter and story viewer read. Prices come from
 * billingDataSource: once details for all promote SKUs are ready, applyPrices sets each package's
 * price, currency and discount. A positive restartStoryId relaunches billing for a story whose
 * promotion ended, but only after both stories and prices have loaded. Purchases reported by
 * billing start the foreground promote service, and local broadcasts reload the list while the
 * fragment is resumed.
 */
package com.torrenor.ozzy.c2m.screen.mystory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.billing.BillingDataSource;
import com.torrenor.ozzy.c2m.billing.BillingSkus;
import com.torrenor.ozzy.c2m.data.StoryDisplayOrigin;
import com.torrenor.ozzy.c2m.data.storydiscover.DiscoverableStory;
import com.torrenor.ozzy.c2m.data.storydiscover.UserImage;
import com.torrenor.ozzy.c2m.data.storypromote.PromotedStory;
import com.torrenor.ozzy.c2m.data.storypromote.StoryPromotePackage;
import com.torrenor.ozzy.c2m.screen.story.display.StoryDisplayActivity;
import com.torrenor.ozzy.c2m.service.StoryPromoteForegroundService;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.StoryPromoteUtils;
import com.torrenor.ozzy.c2m.util.UserUtils;
import com.torrenor.ozzy.c2m.util.Utils;
import com.torrenor.ozzy.c2m.util.storydisplay.StoryUserConverterUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import dagger.hilt.android.AndroidEntryPoint;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

@AndroidEntryPoint
public class MyStoryFragment extends MyStoryFragmentBase {

    /**
     * One row parsed from the stories response. activePromote is the promotion progress bar's
     * maximum and promotedViewsRemaining its current value; a positive remaining count marks the
     * story as being promoted.
     */
    public static class StoryEntry {
        int storyId;
        String url;
        String thumbUrl;
        String type;
        long storyDate;
        int viewCount;
        int likeCount;
        int activePromote;
        int promotedViewsRemaining;
    }

    private Context appContext;
    /**
     * Holds the raw story objects in the same order as storyItems, so a row position indexes both;
     * openStory hands the whole array to the story viewer.
     */
    private JSONArray storiesJson;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout progressLayout;

    /**
     * Recomputed on each non-empty load: true when no story has promoted views remaining, which
     * decides whether the promotion header is shown.
     */
    private boolean noActivePromotions;
    /**
     * Guards applyPrices so SKU details are applied once per fragment instance, even if readiness
     * is reported again.
     */
    private boolean skuDetailsLoaded = false;
    /**
     * Set on the first non-empty load; resumePendingPromotion checks it so a restart is not
     * attempted before storyItems is filled.
     */
    private boolean storiesLoaded = false;

    private List<StoryPromotePackage> storyPromotePackages;
    /**
     * Backing list shared with StoryAdapter; it is cleared and refilled in place, so
     * notifyDataSetChanged is enough to redraw.
     */
    private final ArrayList<StoryEntry> storyItems = new ArrayList<>();

    /**
     * Story whose ended promotion should be bought again; any value of zero or less means none.
     * Reset to -1 once billing is relaunched or validation finishes.
     */
    private int restartStoryId = -1;
    /**
     * Ended promotion popped in applyPrices for restartStoryId, with its package replaced by the
     * priced instance from storyPromotePackages.
     */
    private PromotedStory pendingPromotedStory = null;

    /**
     * Inflated only when the promote feature flag is on; loadStories adds it as the list header or
     * removes it.
     */
    private View headerView;

    /**
     * Non-private so field injection can assign it; Hilt sets it when the fragment attaches,
     * before onCreateView observes its LiveData.
     */
    @Inject BillingDataSource billingDataSource;

    /**
     * Shows the progress overlay, asks the server to delete the story, and on an OK status drops
     * local promotion records and reloads. Any other outcome only hides the overlay, and a
     * connection failure also shows a toast.
     */
    private void deleteStory(int storyId) {
        progressLayout.setVisibility(View.VISIBLE);
        apiService.deleteStoryById(storyId).enqueue(new Callback<>() {
            @Override
            public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                if (isAdded()) {
                    Toast.makeText(appContext, getResources().getString(R.string.chat_fragment_connection_error), Toast.LENGTH_LONG).show();
                    progressLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                try {
                    JSONObject json = response.body();
                    // A null body or a missing status throws here and lands in the catch, which
                    // only hides the overlay.
                    String status = json.getString("status");
                    if ("OK".equals(status)) {
                        // Removes the story from both local promotion records before reloading, so
                        // no stale promotion remains for the deleted id.
                        StoryPromoteUtils.popPromotedStory(storyId);
                        StoryPromoteUtils.popPromoteEndedStory(storyId);

                        if (isAdded()) {
                            // The overlay is not hidden here because loadStories hides
                            // progressLayout first thing.
                            loadStories();
                        }
                    } else if (isAdded()) {
                        progressLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Timber.d(e.toString());
                    if (isAdded()) {
                        progressLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Paired with registration in onResume and unregistration in onPause, so validation results are handled
     * only between those two calls.
     */
    private final BroadcastReceiver validationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "action_story_promote_validation_done":
                    // A finished validation ends any pending restart, so a later price or story
                    // load does not relaunch it.
                    if (restartStoryId > 0) {
                        restartStoryId = -1;
                        pendingPromotedStory = null;
                    }

                    if (getActivity() != null) {
                        // Removes the promote id from the host activity's intent so later reads of
                        // it no longer see the id; onPause does the same.
                        getActivity().getIntent().removeExtra("extra_story_promote_id");
                        if (isAdded()) {
                            loadStories();
                        }
                    }
                    break;
                case "action_story_promote_validation_error":
                    if (isAdded()) {
                        Toast.makeText(appContext, R.string.error_message, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    /**
     * Linear search by SKU id; returns null when either argument is null or no entry matches.
     */
    private SkuDetails findSkuDetails(String skuId, List<SkuDetails> skuDetailsList) {
        if (null == skuId) {
            return null;
        } else if (skuDetailsList == null) {
            return null;
        }

        for (SkuDetails skuDetails : skuDetailsList) {
            if (skuDetails.getSku().equals(skuId)) {
                return skuDetails;
            }
        }

        return null;
    }

    /**
     * Fetches the user's stories and rebuilds storyItems and storiesJson from the response, then
     * tries a pending restart, redraws the list and adjusts the promotion header. Failures show a
     * toast or log the error and clear the refresh indicator.
     */
    private void loadStories() {
        progressLayout.setVisibility(View.GONE);
        setLoading(true);

        String userName = SharedPrefUtils.getUserName();
        String password = SharedPrefUtils.getPassword();
        // Without stored credentials no request is sent.
        if (userName == null || password == null) {
            return;
        }

        apiService.fetchStories(userName).enqueue(new Callback<>() {
            @Override
            public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                if (isAdded()) {
                    Toast.makeText(appContext, getResources().getString(R.string.chat_fragment_connection_error), Toast.LENGTH_LONG).show();
                    setLoading(false);
                }
            }

            @Override
            public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                if (!isAdded()) {
                    return;
                }

                if (response.isSuccessful()) {
                    try {
                        JSONArray stories = response.body().getJSONArray("stories");

                        // An empty list closes the screen rather than showing an empty list, and
                        // leaves the previous items untouched.
                        if (stories.length() > 0) {
                            storyItems.clear();
                            storiesJson = new JSONArray();
                            // Assumed true, then cleared by any story with promoted views
                            // remaining.
                            noActivePromotions = true;
                            storiesLoaded = true;

                            for (int i = 0; i < stories.length(); i++) {
                                JSONObject story = stories.getJSONObject(i);

                                StoryEntry entry = new StoryEntry();
                                entry.storyId = story.getInt("story_id");
                                entry.type = story.getString("type");
                                entry.url = story.getString("url");
                                entry.thumbUrl = story.getString("thumb_url");
                                entry.storyDate = story.getLong("story_date");
                                entry.viewCount = story.getInt("view_count");
                                entry.likeCount = story.getInt("like_count");
                                entry.activePromote = story.getInt("active_story_promote");
                                entry.promotedViewsRemaining = story.getInt("promoted_views_remaining");

                                if (entry.promotedViewsRemaining > 0) {
                                    noActivePromotions = false;
                                }

                                storyItems.add(entry);
                                storiesJson.put(story);
                            }

                            // Also called from onSkuDetailsChanged, so whichever of stories or
                            // prices finishes last relaunches a pending restart.
                            resumePendingPromotion();
                            refreshAdapter();

                            if (FeatureFlagUtils.isStoryPromoteAvailable()) {
                                // The header shows only while no story is being promoted; checking
                                // for 0 or 1 headers keeps it from being added twice or removed
                                // when absent.
                                if (noActivePromotions && getListView().getHeaderViewsCount() == 0) {
                                    getListView().addHeaderView(headerView, null, false);
                                }
                                if (!noActivePromotions && getListView().getHeaderViewsCount() == 1) {
                                    getListView().removeHeaderView(headerView);
                                }
                            }
                        } else {
                            requireActivity().finish();
                        }
                    } catch (Exception e) {
                        // A parse error still redraws and clears loading, with whatever storyItems
                        // holds at that point.
                        Timber.d(e.toString());
                        refreshAdapter();
                    }
                } else {
                    ServerUtils.logApiError(response);
                    setLoading(false);
                }
            }
        });
    }

    /**
     * Analytics errors are ignored so the restore still runs.
     */
    private void onRestorePurchasesClick(View view) {
        try {
            AnalyticsUtils.logEvent("Restore Purchases Click", new JSONObject().put("type", "story"));
        } catch (Exception e) {
        }

        restorePurchases();
    }

    /**
     * Runs when billing reports SKU readiness. It acts only when details exist for every promote
     * SKU (the returned count equals the requested count) and only the first time. It then tries
     * to resume a pending restart.
     */
    private void onSkuDetailsChanged(Boolean ready) {
        if (ready) {
            List<String> skuList = BillingSkus.STORY_PROMOTE_SKUS;
            List<SkuDetails> skuDetailsList = billingDataSource.getSkuDetails(skuList);

            if (null != skuDetailsList && skuDetailsList.size() == skuList.size()) {
                if (!skuDetailsLoaded) {
                    skuDetailsLoaded = true;
                    applyPrices(skuDetailsList);
                    resumePendingPromotion();
                }
            }
        }
    }

    /**
     * Each SKU in the purchase is matched by name against the packages, and every match starts the
     * promote service. The story id used is the one stored when the billing flow began.
     */
    private void onPurchaseUpdated(Purchase purchase) {
        if (null != purchase) {
            for (String purchaseSku : purchase.getSkus()) {
                for (final StoryPromotePackage promotePackage : storyPromotePackages) {
                    if (promotePackage.getName().equals(purchaseSku)) {
                        startPromoteService(promotePackage, purchase);
                    }
                }
            }
        }
    }

    /**
     * Passes the story to restart through the arguments; onCreate reads it back, defaulting to -1.
     */
    public static MyStoryFragment newInstance(int restartStoryId) {
        Bundle args = new Bundle();
        args.putInt("extra_story_promote_restart_id", restartStoryId);

        MyStoryFragment fragment = new MyStoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing, loading state included, until onViewCreated has set the adapter.
     */
    private void refreshAdapter() {
        StoryAdapter adapter = (StoryAdapter) getListAdapter();
        if (null != adapter) {
            adapter.notifyDataSetChanged();
            setLoading(false);
        }
    }

    /**
     * restart is true only if restartStoryId is still positive when the purchase arrives. The
     * story id comes from SharedPrefUtils, stored by startPromotion, because the purchase carries
     * no story id.
     */
    private void startPromoteService(StoryPromotePackage promotePackage, Purchase purchase) {
        boolean restart = restartStoryId > 0;

        if (null != getContext()) {
            StoryPromoteForegroundService.start(
                getContext(), SharedPrefUtils.getStoryId(), purchase.getPurchaseToken(), purchase.getOrderId(),
                promotePackage, restart
            );
        }
    }

    private void startPromotion(String skuName, int storyId) {
        billingDataSource.launchBillingFlow(getActivity(), skuName);
        // Stored for startPromoteService, which runs later when billing reports the purchase.
        SharedPrefUtils.setStoryId(storyId);
    }

    /**
     * Same as startPromotion, but also stores the thumbnail; only the main package button uses
     * this path.
     */
    private void startPromotionWithThumbnail(String skuName, int storyId, String storyThumbnail) {
        billingDataSource.launchBillingFlow(getActivity(), skuName);
        SharedPrefUtils.setStoryId(storyId);
        SharedPrefUtils.setStoryThumbnail(storyThumbnail);
    }

    private void setLoading(boolean isLoading) {
        if (!isAdded()) {
            return;
        }

        // Queued on the view's thread rather than applied at once, because the network callbacks
        // call this.
        swipeRefreshLayout.post(() -> {
            setRefreshingState(isLoading);
        });
    }

    /**
     * Fills each package's price and currency from its SKU details, then derives discounts against
     * the cheapest package. If a restart is pending, it also prepares the ended promotion. It
     * needs a non-empty package list and a non-null details list.
     */
    private void applyPrices(List<SkuDetails> skuDetailsList) {
        if (null != storyPromotePackages && !storyPromotePackages.isEmpty() && null != skuDetailsList) {
            double minimumUnitPrice = 0;
            int minimumTier = 0;

            for (final StoryPromotePackage promotePackage : storyPromotePackages) {
                SkuDetails skuDetails = findSkuDetails(promotePackage.getName(), skuDetailsList);
                // Converts micros to units: 1990000 micros becomes 1.99.
                promotePackage.setPrice(BigDecimal.valueOf((skuDetails.getPriceAmountMicros() / 1000000.0)));
                promotePackage.setCurrency(skuDetails.getPriceCurrencyCode());

                // 0 marks the minimum as unset, so the first package always seeds it; the loop
                // keeps the lowest price and that package's amount.
                if (minimumUnitPrice == 0 || minimumUnitPrice > promotePackage.getPrice().doubleValue()) {
                    minimumUnitPrice = promotePackage.getPrice().doubleValue();
                    minimumTier = promotePackage.getAmount();
                }
            }

            // calculate discounts
            for (final StoryPromotePackage promotePackage : storyPromotePackages) {
                // Compares each package with the cheapest one scaled by amount. For example, if
                // the cheapest is 100 for 1.00 and this package is 500 for 4.00, tierRatio is 5,
                // discountedPrice is 5.00, ratio is 0.8 and the discount is 20. The cheapest
                // package, and any package at the same price, gets 0.
                if (promotePackage.getPrice().doubleValue() > minimumUnitPrice) {
                    double tierRatio = promotePackage.getAmount() / minimumTier;
                    double discountedPrice = tierRatio * minimumUnitPrice;

                    double ratio = promotePackage.getPrice().doubleValue() / discountedPrice;
                    promotePackage.setDiscount((int) ((1.0 - ratio) * 100));
                } else {
                    promotePackage.setDiscount(0);
                }
            }

            // refresh pending promoted story
            if (restartStoryId > 0) {
                // Pops the ended promotion for the restart story and rebinds its package, matched
                // by name, to the freshly priced instance.
                pendingPromotedStory = StoryPromoteUtils.popPromoteEndedStory(restartStoryId);

                if (null != pendingPromotedStory) {
                    for (final StoryPromotePackage promotePackage : storyPromotePackages) {
                        if (pendingPromotedStory.getPromotePackage().getName().equals(promotePackage.getName())) {
                            pendingPromotedStory.setPromotePackage(promotePackage);
                        }
                    }
                }
            }

            refreshAdapter();
        }
    }

    /**
     * Relaunches billing for the ended promotion once stories have loaded and applyPrices has set
     * pendingPromotedStory. It runs only if the story is still in storyItems, then clears the
     * restart state so it happens once.
     */
    private void resumePendingPromotion() {
        if (storiesLoaded && restartStoryId > 0 && null != pendingPromotedStory) {
            for (StoryEntry storyEntry : storyItems) {
                if (pendingPromotedStory.getStoryId() == storyEntry.storyId) {
                    startPromotion(pendingPromotedStory.getPromotePackage().getName(), restartStoryId);
                    restartStoryId = -1;
                    pendingPromotedStory = null;
                    return;
                }
            }

            // story not found
            Toast.makeText(appContext, R.string.error_message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home action closes the host activity instead of going up the back stack.
        if (id == android.R.id.home) {
            if (isAdded()) {
                requireActivity().finish();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with the same removal in the validation receiver, so the promote id does not
        // survive past this screen's resumed period.
        if (null != getActivity()) {
            getActivity().getIntent().removeExtra("extra_story_promote_id");
        }

        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(validationReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the viewer or billing shows current counts.
        loadStories();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_story_promote_validation_done");
        intentFilter.addAction("action_story_promote_validation_error");
        // Registered only while resumed, matching the unregister in onPause.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(validationReceiver, intentFilter);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Uses the same key as the arguments, so onCreate restores from it. A restart already consumed
        // here (-1) is not relaunched after recreation.
        outState.putInt("extra_story_promote_restart_id", restartStoryId);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NotNull View v, Bundle s) {
        super.onViewCreated(v, s);

        // The adapter wraps storyItems directly; rows appear once loadStories fills the list.
        setListAdapter(new StoryAdapter(storyItems));

        if (FeatureFlagUtils.isStoryPromoteAvailable()) {
            headerView = requireActivity().getLayoutInflater().inflate(R.layout.partial_my_story_header, null);
        }

        // With a restart pending, the overlay stays up until loadStories hides it.
        if (restartStoryId > 0) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The application context outlives the fragment, so toasts and the receiver can use it
        // from late callbacks.
        appContext = requireActivity().getApplicationContext();
        // Falls back to an empty list so the loops over packages run without nulls.
        storyPromotePackages = FeatureFlagUtils.STORY_PROMOTE_PACKAGES.getValue();
        if (null == storyPromotePackages) {
            storyPromotePackages = new ArrayList<>();
        }

        // Saved state takes priority over the arguments, so a restart consumed before recreation
        // stays consumed.
        if (savedInstanceState != null) {
            restartStoryId = savedInstanceState.getInt("extra_story_promote_restart_id", -1);
        } else {
            restartStoryId = getArguments().getInt("extra_story_promote_restart_id", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_story, container, false);

        swipeRefreshLayout = view.findViewById(R.id.my_story_swipe_refresh_layout);
        // A pull to refresh runs the same load as onResume.
        swipeRefreshLayout.setOnRefreshListener(this::loadStories);

        progressLayout = view.findViewById(R.id.my_story_progress);

        TextView restorePurchasesView = view.findViewById(R.id.my_story_restore_purchases);
        restorePurchasesView.setOnClickListener(this::onRestorePurchasesClick);

        // billing
        billingDataSource.getSkuDetailsReady().observe(requireActivity(), this::onSkuDetailsChanged);
        // SKU readiness goes to onSkuDetailsChanged and new purchases to onPurchaseUpdated. Both
        // observers are bound to the host activity's lifecycle, not to the fragment's view.
        billingDataSource.getNewPurchase().observe(requireActivity(), this::onPurchaseUpdated);

        return view;
    }

    private void setRefreshingState(boolean active) {
        swipeRefreshLayout.setRefreshing(active);
    }

    private void restorePurchases() {
        billingDataSource.restorePurchases();
    }

    /**
     * Binds storyItems to list rows. Resource id 0 is passed because getView inflates its own
     * layout.
     */
    private class StoryAdapter extends ArrayAdapter<StoryEntry> {
        private StoryAdapter(ArrayList<StoryEntry> stories) {
            super(getActivity(), 0, stories);
        }

        /**
         * Builds a discoverable story from the full stories JSON and this row's position, using
         * the user's profile photo for both image fields. It then opens the story viewer with the
         * MY_STORY origin.
         */
        private void openStory(final int position, View v) {
            final String userName = SharedPrefUtils.getUserName();
            final DiscoverableStory discoverableStory =
                StoryUserConverterUtil.convertStoryItemToDiscoverable(userName,
                    new UserImage(UserUtils.getProfilePhotoUrl(userName), UserUtils.getProfilePhotoUrl(userName)),
                    storiesJson.toString(), position
                );

            Intent intent = StoryDisplayActivity.createIntent(appContext,
                StoryDisplayOrigin.MY_STORY.getType(), discoverableStory
            );
            startActivity(intent);
        }

        private void confirmDelete(final StoryEntry item, View v) {
            // Asks for confirmation; only the positive button deletes, and the negative button
            // just closes the dialog.
            new AlertDialog.Builder(requireActivity(), R.style.DayNightDialogStyle)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getText(R.string.delete))
                .setMessage(getText(R.string.delete_story_confirmation))
                .setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        deleteStory(item.storyId);
                    }
                })
                .setNegativeButton(getText(R.string.no), null)
                .show();
        }

        /**
         * Wires the three fixed promotion slots by package name and fills their amount, price and
         * discount texts. A package with any other name gets no slot, and a slot with no matching
         * package keeps its inflated content.
         */
        private void bindPromoteButtons(View view, final int storyId, final String storyThumbnail) {
            if (null != storyPromotePackages && !storyPromotePackages.isEmpty()) {
                String discountFormat = getText(R.string.discount).toString();

                for (final StoryPromotePackage promotePackage : storyPromotePackages) {
                    // The main slot stores the thumbnail with the story id and has no discount
                    // badge.
                    if (promotePackage.getName().equals("story_promote_0")) {
                        LinearLayout button = view.findViewById(R.id.storyPromoteMainButton);
                        button.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                startPromotionWithThumbnail(promotePackage.getName(), storyId, storyThumbnail);
                            }
                        });

                        TextView amountTextView = view.findViewById(R.id.storyPromoteMainAmountText);
                        amountTextView.setText(promotePackage.getAmountText());

                        TextView priceTextView = view.findViewById(R.id.storyPromoteMainPriceText);
                        priceTextView.setText(promotePackage.getPriceText());
                    } else if (promotePackage.getName().equals("story_promote_1")) {
                        LinearLayout button = view.findViewById(R.id.storyPromoteMiddleButton);
                        button.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                startPromotion(promotePackage.getName(), storyId);
                            }
                        });

                        TextView amountTextView = view.findViewById(R.id.storyPromoteMiddleAmountText);
                        amountTextView.setText(promotePackage.getAmountText());

                        TextView priceTextView = view.findViewById(R.id.storyPromoteMiddlePriceText);
                        priceTextView.setText(promotePackage.getPriceText());

                        // A zero discount hides the badge; any other value fills the format with
                        // the number, for example 20.
                        if (promotePackage.getDiscount() == 0) {
                            view.findViewById(R.id.storyPromoteMiddleDiscountLayout).setVisibility(View.GONE);
                        } else {
                            view.findViewById(R.id.storyPromoteMiddleDiscountLayout).setVisibility(View.VISIBLE);

                            TextView discountTextView = view.findViewById(R.id.storyPromoteMiddleDiscountText);
                            discountTextView.setText(String.format(discountFormat,
                                String.valueOf(promotePackage.getDiscount())));
                        }
                    } else if (promotePackage.getName().equals("story_promote_2")) {
                        LinearLayout button = view.findViewById(R.id.storyPromoteHighButton);
                        button.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                startPromotion(promotePackage.getName(), storyId);
                            }
                        });

                        TextView amountTextView = view.findViewById(R.id.storyPromoteHighAmountText);
                        amountTextView.setText(promotePackage.getAmountText());

                        TextView priceTextView = view.findViewById(R.id.storyPromoteHighPriceText);
                        priceTextView.setText(promotePackage.getPriceText());

                        if (promotePackage.getDiscount() == 0) {
                            view.findViewById(R.id.storyPromoteHighDiscountLayout).setVisibility(View.GONE);
                        } else {
                            view.findViewById(R.id.storyPromoteHighDiscountLayout).setVisibility(View.VISIBLE);

                            TextView discountTextView = view.findViewById(R.id.storyPromoteHighDiscountText);
                            discountTextView.setText(String.format(discountFormat,
                                String.valueOf(promotePackage.getDiscount())));
                        }
                    }
                }
            }
        }

        /**
         * Fills one row from storyItems. The row shows the promotion progress when views remain,
         * and buy buttons when none remain and the feature flag is on.
         */
        @Override
        public @NonNull View getView(final int position, @Nullable View view, @NonNull ViewGroup parent) {
            final StoryEntry item = storyItems.get(position);

            if (view == null) {
                LayoutInflater inflater = requireActivity().getLayoutInflater();
                // Inflated without a parent, so root layout parameters from the XML are not
                // applied.
                view = inflater.inflate(R.layout.list_item_my_story, null);
            }

            // open story
            LinearLayout activeLayout = view.findViewById(R.id.my_story_active);
            // Listeners are set again on each bind, so a recycled row acts on its current story.
            activeLayout.setOnClickListener(v -> openStory(position, v));

            // thumbnail
            SimpleDraweeView thumbnailImage = view.findViewById(R.id.my_story_thumb);
            ImageUtils.setImageURL(thumbnailImage, item.thumbUrl);

            // view count
            TextView viewsTextView = view.findViewById(R.id.my_story_views);
            Resources resources = appContext.getResources();
            viewsTextView.setText(resources.getQuantityString(R.plurals.views, item.viewCount, item.viewCount));

            // like count
            TextView likeTextView = view.findViewById(R.id.my_story_like);
            likeTextView.setText(resources.getQuantityString(R.plurals.n_likes, item.likeCount, item.likeCount));

            // time
            TextView timelineTextView = view.findViewById(R.id.my_story_time);
            // storyDate is in seconds. A story dated 3600 seconds before now gives 60 minutes
            // elapsed.
            long currentTime = System.currentTimeMillis() / 1000;
            long minutesElapsed = (currentTime - item.storyDate) / 60;
            timelineTextView.setText(Utils.getElapsedTime(getContext(), minutesElapsed));

            // delete button
            LinearLayout deleteButton = view.findViewById(R.id.my_story_delete_button);
            deleteButton.setOnClickListener(v -> confirmDelete(item, v));

            // promotion progress bar
            ProgressBar progressBar;
            RelativeLayout promoteCounterContainer = view.findViewById(R.id.my_story_promote_counter_layout);
            TextView promoteHeaderText = view.findViewById(R.id.my_story_promote_promoted_text);
            LinearLayout promoButtonLayout = view.findViewById(R.id.storyPromoteLayout);

            // All promotion views are hidden first because rows are recycled and may still show
            // another story's state.
            promoButtonLayout.setVisibility(View.GONE);
            promoteCounterContainer.setVisibility(View.GONE);
            promoteHeaderText.setVisibility(View.GONE);

            if (item.promotedViewsRemaining > 0) {
                promoButtonLayout.setVisibility(View.GONE);
                promoteCounterContainer.setVisibility(View.VISIBLE);
                promoteHeaderText.setVisibility(View.VISIBLE);

                progressBar = promoteCounterContainer.findViewById(R.id.my_story_promote_counter_progress);
                progressBar.setMax(item.activePromote);
                progressBar.setProgress(item.promotedViewsRemaining);

                // Chooses the bar colour by the fraction of views left. For example, 250 of 1000
                // gives 0.25, which is low. Exactly 0.7 falls to medium and exactly 0.3 to low.
                double tierFraction = ((float) item.promotedViewsRemaining / (float) item.activePromote);
                int progressDrawable;
                if (tierFraction > 0.7) {
                    progressDrawable = R.drawable.promote_story_high;
                } else if (tierFraction <= 0.3) {
                    progressDrawable = R.drawable.promote_story_low;
                } else {
                    progressDrawable = R.drawable.promote_story_medium;
                }
                progressBar.setProgressDrawable(getResources().getDrawable(progressDrawable));

                TextView counterText = promoteCounterContainer.findViewById(R.id.my_story_promote_counter_text);
                counterText.setText(String.format(getString(R.string.s_views_left), String.valueOf(item.promotedViewsRemaining)));
            } else if (FeatureFlagUtils.isStoryPromoteAvailable()) {
                // promote buttons
                promoButtonLayout.setVisibility(View.VISIBLE);
                // Only stories without remaining promoted views get buy buttons, and only with the
                // flag on; otherwise the row shows neither.
                bindPromoteButtons(view, item.storyId, item.thumbUrl);
            }

            return view;
        }
    }
}
