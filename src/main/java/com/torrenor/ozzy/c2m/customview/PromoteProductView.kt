/*
 * Sells timed promote products through a custom view, loading remaining promote minutes from the
 * server and showing the price of the 5, 15 or 30 minute option once billing reports its SKU
 * details. A tap on the view starts a billing flow for the option picked by promoteDuration. When
 * billing emits a new purchase, the receipt goes to the server, and an "OK" result consumes the
 * SKU, refetches the minutes and logs analytics. The three PromoteProduct fields are filled with
 * prices by setDetails and read again during verification. A purchase-in-progress flag in
 * SharedPrefUtils is set before the flow and cleared after verification or after details load, and
 * the host context must be a ChatActivity because several methods cast it.
 */
package com.torrenor.ozzy.c2m.customview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import app.ui.binding.PromoteMessageProductBinding
import com.android.billingclient.api.SkuDetails
import com.torrenor.ozzy.c2m.C2MApplication
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.billing.BillingDataSource
import com.torrenor.ozzy.c2m.billing.BillingSkus
import com.torrenor.ozzy.c2m.data.PromoteProduct
import com.torrenor.ozzy.c2m.screen.chat.ChatActivity
import com.torrenor.ozzy.c2m.screen.pickusername.PickUserNameActivity
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.torrenor.ozzy.c2m.util.extensions.hide
import com.torrenor.ozzy.c2m.util.extensions.isVisible
import com.torrenor.ozzy.c2m.util.extensions.show
import dagger.hilt.android.AndroidEntryPoint
import java.math.BigDecimal
import javax.inject.Inject
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@AndroidEntryPoint
class PromoteProductView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PromoteProductViewBase(context, attrs, defStyleAttr) {

    private lateinit var binding: PromoteMessageProductBinding
    /**
     * Becomes true only once a complete SKU list has been fetched, so later true emissions of
     * getCanPurchase do not fetch again.
     */
    private var canPurchase = false
    private var remainingMinutes = 0
    /**
     * Shared by every sendPromotePurchase call from this view and not reset here, so the retry
     * limit counts failures across all purchases.
     */
    private var failedAttempts = 0
    /**
     * Kept so setPromoteDuration can redraw prices for a new option without asking billing again.
     */
    private var skuDetailsList: ArrayList<SkuDetails>? = null
    private var fiveMinSku: SkuDetails? = null
    private var fifteenMinSku: SkuDetails? = null
    private var thirtyMinSku: SkuDetails? = null
    /**
     * Stops a second call from adding duplicate click listeners and LiveData observers.
     */
    private var clickListenerSet: Boolean = false
    /**
     * Holds the last showOverlay or hideOverlay request so setDetails can restore that state after
     * loading.
     */
    private var overlayVisible: Boolean = false
    /**
     * Must equal one of the PromoteDuration strings, or clicks fall back to the fifteen minute
     * product and no price is drawn.
     */
    private var promoteDuration: String = "15"
    private var fiveProduct = PromoteProduct(PromoteProduct.PROMOTE_ID_5, 5)
    private var fifteenProduct = PromoteProduct(PromoteProduct.PROMOTE_ID_15, 15)
    private var thirtyProduct = PromoteProduct(PromoteProduct.PROMOTE_ID_30, 30)

    @Inject
    lateinit var billingDataSource: BillingDataSource

    /**
     * Read once on first access, so a username saved later is not seen, and a null value makes
     * fetchRemainingMinutes do nothing.
     */
    private val usernameProvider: String? by lazy {
        SharedPrefUtils.getUserName()
    }

    init {
        initView()
    }

    private fun clearPurchaseInProgress() {
        SharedPrefUtils.setPurchaseInProgress(false)
    }

    private fun sendPromotePurchase(purchaseToken: String, sku: String, orderId: String) {
        // An unknown SKU resolves to the fifteen minute product, so its price and currency are
        // reported.
        val product = getProductById(sku)
        val price = product.price.toDouble()
        val currency = product.currency

        val app = (context as ChatActivity).application as C2MApplication
        app.getApiRequests()
            .verifyShufflePromoteReceipt(purchaseToken, sku, price, currency)
            .enqueue(object : Callback<JSONObject> {

                override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {

                    // Any result other than a successful "OK" body leaves the SKU unconsumed and
                    // the purchase-in-progress flag still set.
                    if (response.isSuccessful) {
                        response.body()?.let {
                            if (it.getString("result") == "OK") {
                                billingDataSource.consumeSku(sku)
                                fetchRemainingMinutes()
                                val msg = String.format("Shuffle Promote %s", product.mins)
                                SharedPrefUtils.setPromoteId(product.id)
                                AnalyticsUtils.logPurchase(
                                    product.price,
                                    msg,
                                    sku,
                                    orderId,
                                    currency,
                                    "promote_message",
                                    "default"
                                )

                                AnalyticsUtils.logEvent(
                                    "Purchase From Promotion",
                                    JSONObject().put(
                                        "itemName", promoteDuration
                                    )
                                )

                                clearPurchaseInProgress()
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                    // Starting from zero, the first and second failures retry and the third stops,
                    // so at most three requests are made.
                    failedAttempts++
                    if (failedAttempts < 3) {
                        sendPromotePurchase(purchaseToken, sku, orderId)
                    }
                }
            })
    }


    /**
     * Replaces the products with fresh ones that have no price, currency or price text until
     * setDetails runs.
     */
    private fun resetProducts() {
        binding.promoteOverlay.show()
        fiveProduct =
            PromoteProduct(PromoteProduct.PROMOTE_ID_5, 5)
        fifteenProduct =
            PromoteProduct(PromoteProduct.PROMOTE_ID_15, 15)
        thirtyProduct =
            PromoteProduct(PromoteProduct.PROMOTE_ID_30, 30)
    }

    /**
     * Example for a Plus account on the fifteen option: the struck-through label reads 15 minutes
     * and the main label reads 18, from 15 × 1.2. A null SkuDetails returns before any view
     * changes.
     */
    private fun updatePriceViews(skuDetails: SkuDetails?, promoteProduct: PromoteProduct) {
        // Plus accounts get 20% more minutes; the regular amount is shown struck through
        val bonus = if (skuDetails == null)
            return
        else if (SharedPrefUtils.getPlusAccount()) {
            binding.nonPlusMinutesOffer.paintFlags =
                binding.nonPlusMinutesOffer.paintFlags or STRIKE_THRU_TEXT_FLAG
            binding.nonPlusMinutesOffer.text =
                context.getString(R.string.n_minutes, promoteProduct.mins.toString())
            binding.nonPlusMinutesOffer.show()
            1.2
        } else {
            1.0
        }

        binding.shufflePromotePrice.text = skuDetails.price
        binding.actualMinutesOffer.text =
            context.getString(R.string.n_minutes, (promoteProduct.mins * bonus).toInt().toString())

    }

    private fun setDetails(skuDetailsList: List<SkuDetails>) {
        // The caller still caches the list, so a later setPromoteDuration can draw prices once the
        // view is shown.
        if (!isVisible()) {
            return
        }
        fiveMinSku = findSkuDetails(fiveProduct.id, skuDetailsList)
        fifteenMinSku = findSkuDetails(fifteenProduct.id, skuDetailsList)
        thirtyMinSku = findSkuDetails(thirtyProduct.id, skuDetailsList)

        // Integer division drops the fraction, so 4,990,000 micros becomes a price of 4, and a
        // missing SKU becomes 0.
        fiveProduct.price = BigDecimal.valueOf((fiveMinSku?.priceAmountMicros ?: 0L) / 1000000)
        fiveProduct.currency = fiveMinSku?.priceCurrencyCode
        fiveProduct.priceText = fiveMinSku?.price

        fifteenProduct.price = BigDecimal.valueOf((fifteenMinSku?.priceAmountMicros ?: 0L) / 1000000)
        fifteenProduct.currency = fifteenMinSku?.priceCurrencyCode
        fifteenProduct.priceText = fifteenMinSku?.price

        thirtyProduct.price = BigDecimal.valueOf((thirtyMinSku?.priceAmountMicros ?: 0L) / 1000000)
        thirtyProduct.currency = thirtyMinSku?.priceCurrencyCode
        thirtyProduct.priceText = thirtyMinSku?.price

        // Only the selected option reaches the price labels, and a duration that matches none
        // leaves them unchanged.
        if (promoteDuration == PromoteDuration.FIVE.duration) {
            updatePriceViews(fiveMinSku, fiveProduct)
        } else if (promoteDuration == PromoteDuration.FIFTEEN.duration) {
            updatePriceViews(fifteenMinSku, fifteenProduct)
        } else if (promoteDuration == PromoteDuration.THIRTY.duration) {
            updatePriceViews(thirtyMinSku, thirtyProduct)
        }

        clearPurchaseInProgress()
        // The overlay stays hidden unless showOverlay was called before the details arrived.
        if (!overlayVisible) binding.promoteOverlay.hide() else binding.promoteOverlay.show()
    }

    private fun setupClickListeners() {
        if (clickListenerSet) {
            return
        }
        clickListenerSet = true

        binding.rootLayout.setOnClickListener {
            // Users who postponed registration are sent to pick a username, and no purchase
            // starts.
            if (SharedPrefUtils.getPostponeRegister()) {
                context.startActivity(Intent(context, PickUserNameActivity::class.java))
                return@setOnClickListener
            }

            if (!billingDataSource.isBillingReady()) {
                Toast.makeText(context, R.string.error_message, Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            val product = if (promoteDuration == PromoteDuration.FIVE.duration) fiveProduct
            else if (promoteDuration == PromoteDuration.FIFTEEN.duration) fifteenProduct
            else if (promoteDuration == PromoteDuration.THIRTY.duration) thirtyProduct
            else fifteenProduct

            // Set before the flow launches, and cleared only by a verified "OK" result or a later
            // setDetails call.
            SharedPrefUtils.setPurchaseInProgress(true)
            billingDataSource.launchBillingFlow((context as ChatActivity), product.id)
        }

        // Details are used only when the result has exactly as many entries as the in-app and
        // subscription SKUs together, so a partial list leaves canPurchase false until the next
        // emission.
        billingDataSource.getCanPurchase().observe(context as Activity as LifecycleOwner, {
            if (it && !canPurchase) {
                val skuList = BillingSkus.INAPP_SKUS + BillingSkus.SUBS_SKUS
                skuDetailsList = billingDataSource.getSkuDetails(skuList) as ArrayList<SkuDetails>?
                if (skuDetailsList != null && skuDetailsList?.size == skuList.size) {
                    canPurchase = true
                    setDetails(skuDetailsList!!)
                }
            }
        })

        billingDataSource.getNewPurchase().observe(context as Activity as LifecycleOwner, {
            // Each SKU in the purchase shows a toast and is verified separately, all with the same
            // token and order id.
            for (sku in it.skus) {
                Toast.makeText(context, R.string.promote_message_purchase_success, Toast.LENGTH_LONG)
                    .show()

                // The stored promote id is removed here, and a successful verification stores the
                // new product's id again.
                if (sku.contains("shuffle"))
                    SharedPrefUtils.removePromoteId()

                sendPromotePurchase(
                    it.purchaseToken,
                    sku,
                    it.orderId
                )
            }
        })
    }

    /**
     * The server answers "n" for no minutes, which becomes 0. Any other value is parsed as an
     * integer, and a positive count shows the overlay. A network failure is ignored and the last
     * value stays.
     */
    private fun fetchRemainingMinutes() {
        if (usernameProvider == null) {
            return
        }

        val app = (context as ChatActivity).application as C2MApplication
        app.getApiRequests()
            .promoteWithPassword(SharedPrefUtils.getPassword())
            .enqueue(object : Callback<JSONObject> {

                override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                    if (response.isSuccessful) {
                        val result = response.body()!!
                        remainingMinutes = if (result.getString("remaining") == "n")
                            0
                        else
                            result.getString("remaining").toInt()
                        if (remainingMinutes > 0) {
                            binding.promoteOverlay.show()
                        }
                    }
                }

                override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                }
            })
    }

    /**
     * Used by verification to map a purchased SKU back to the product that holds its price.
     */
    private fun getProductById(productId: String): PromoteProduct {
        return when (productId) {
            fiveProduct.id -> fiveProduct
            fifteenProduct.id -> fifteenProduct
            thirtyProduct.id -> thirtyProduct

            else -> fifteenProduct
        }
    }


    /**
     * Linear search that returns the first entry whose SKU matches, or null when either argument
     * is null or nothing matches.
     */
    private fun findSkuDetails(name: String?, skuDetailsList: List<SkuDetails>?): SkuDetails? {
        if (name == null || skuDetailsList == null) {
            return null
        }

        for (skuDetails in skuDetailsList) {
            if (skuDetails.sku == name) {
                return skuDetails
            }
        }

        return null
    }

    /**
     * The layout must be inflated first, because every later step here touches binding.
     */
    private fun initView() {
        binding = PromoteMessageProductBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

        fetchRemainingMinutes()
        resetProducts()

        setupClickListeners()
    }

    /**
     * Also records the request so a later setDetails keeps the overlay visible.
     */
    fun showOverlay() {
        overlayVisible = true
        binding.promoteOverlay.show()
    }

    /**
     * Redraws at once if details were already fetched. Otherwise the new duration is used when
     * setDetails first runs.
     */
    fun setPromoteDuration(minute: String) {
        promoteDuration = minute
        skuDetailsList?.let {
            setDetails(it)
        }
    }

    /**
     * Also records the request so a later setDetails hides the overlay again.
     */
    fun hideOverlay() {
        overlayVisible = false
        binding.promoteOverlay.hide()
    }

    /**
     * These strings are compared with promoteDuration to choose both the displayed price and the
     * product sent to billing.
     */
    enum class PromoteDuration(var duration: String) {
        FIVE("5"),
        FIFTEEN("15"),
        THIRTY("30")
    }
}
