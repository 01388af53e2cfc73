/*
 * Keeps one billing client per process, reads the SKU list from the raw store_items resource and
 * connects at construction. Each successful connection, or resume() while connected, runs
 * QueryAll(), which sends two asynchronous queries: owned in-app purchases, mirrored into
 * MyPurchase, and product details, cached in hmSkuDetails. Each change and failure is reported to
 * the single listener, which is called without a null check and so has to be set before the first
 * result arrives. Buy() launches the store flow from the activity of the latest getInstance()
 * call, and onPurchasesUpdated() records completed purchases and ends the flow.
 */
package goo.lib.my;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import goo.lib.iapv6.R;

/**
 * Process-wide billing helper. The SKUs are the lines of raw store_items; owned SKUs go into
 * MyPurchase only when the billing service reports them PURCHASED.
 */
public class MyBilling implements PurchasesUpdatedListener, BillingClientStateListener {
    public interface OnMyBillingListener {
        void onSkuDetailsResponseOk();
        void onSkuDetailsResponseFail();
        void onQueryPurchasesSuccess();
        void onQueryPurchasesFail();
        void onSkuPurchaseStateChanged(String sku);
        void onSkuDetailsChanged(String sku);
        void onAllSkuDetailsLoaded();
        void onBillingFlowInProcessChanged(boolean InProcess);
    }

    static final int OK = BillingClient.BillingResponseCode.OK;
    static MyBilling objBilling;
    String TAG = "iap4>MyBilling";
    Activity mActivity;
    BillingClient billingClient;
    MyPurchase myPurchase;
    OnMyBillingListener mListener;
    /**
     * SKUs in file order, trimmed, with blank lines skipped; duplicates are kept.
     */
    public ArrayList<String> alSkus = new ArrayList<>();
    /**
     * Details by product ID; each successful query replaces entries, and none are removed.
     */
    public HashMap<String, ProductDetails> hmSkuDetails = new HashMap<>();

    private MyBilling(Application app) {
        myPurchase = MyPurchase.getInstance(app);
        try (BufferedReader br = new BufferedReader(new InputStreamReader(app.getResources().openRawResource(R.raw.store_items)))) {
            String line;
            while ((line = br.readLine()) != null) {
                if (!line.trim().isEmpty()) alSkus.add(line.trim());
            }
        } catch (IOException e) {
            // A read failure keeps the SKUs read before it, and the client still connects.
            Log.e(TAG, "store_items: " + e.getMessage());
        }
        // This instance receives both purchase updates and connection state.
        billingClient = BillingClient.newBuilder(app).setListener(this).enablePendingPurchases().build();
        // The answer comes later on the main thread, after the caller has set its listener.
        billingClient.startConnection(this);
    }

    /**
     * The activity of the latest call is the one a purchase flow starts from.
     */
    public static synchronized MyBilling getInstance(Application app, Activity activity) {
        // Built only once, so the Application passed on the first call is the one used.
        if (objBilling == null) {
            objBilling = new MyBilling(app);
        }
        objBilling.mActivity = activity;
        return objBilling;
    }

    public void SetOnMyBillingListener(OnMyBillingListener l) {
        mListener = l;
    }

    public void resume() {
        if (billingClient.isReady()) {
            QueryAll();
        } else {
            // Reconnects after a dropped connection; the queries then run from
            // onBillingSetupFinished once setup succeeds.
            billingClient.startConnection(this);
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        if (result.getResponseCode() == OK) {
            QueryAll();
        } else {
            // A failed connection is reported as a details failure, and purchases are not queried.
            mListener.onSkuDetailsResponseFail();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // resume() connects again
    }

    void QueryAll() {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (result, purchases) -> {
                    if (result.getResponseCode() != OK) {
                        mListener.onQueryPurchasesFail();
                        return;
                    }
                    // Every listed SKU is set, so a SKU missing from the owned list is removed
                    // from MyPurchase; pending purchases count as not owned, and products outside
                    // store_items are ignored.
                    for (String sku : alSkus) {
                        boolean owned = false;
                        for (Purchase p : purchases) {
                            if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED && p.getProducts().contains(sku)) owned = true;
                        }
                        SetPurchased(sku, owned);
                    }
                    mListener.onQueryPurchasesSuccess();
                });

        // One in-app product entry per listed SKU.
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String sku : alSkus) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(BillingClient.ProductType.INAPP).build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (result, details) -> {
                    if (result.getResponseCode() != OK) {
                        mListener.onSkuDetailsResponseFail();
                        return;
                    }
                    // Reported before the new entries are cached, so at that moment the map still
                    // holds the earlier results.
                    mListener.onSkuDetailsResponseOk();
                    for (ProductDetails pd : details) {
                        hmSkuDetails.put(pd.getProductId(), pd);
                        mListener.onSkuDetailsChanged(pd.getProductId());
                    }
                    // Fires only when every listed SKU has details, counting entries cached by
                    // earlier queries; e.g. two of three SKUs returned leaves it unsent, and with
                    // no SKUs listed it fires on each successful query.
                    if (hmSkuDetails.keySet().containsAll(alSkus)) mListener.onAllSkuDetailsLoaded();
                });
    }

    void SetPurchased(String sku, boolean owned) {
        // No change means no callback; e.g. an owned SKU reported as owned again stays silent.
        if (owned == myPurchase.isPurchaseSku(sku)) return;
        if (owned) myPurchase.addPurchase(sku);
        else myPurchase.removePurchase(sku);
        mListener.onSkuPurchaseStateChanged(sku);
    }

    /**
     * Starts the purchase flow of a SKU whose details have loaded; the flow ends with
     * onBillingFlowInProcessChanged(false).
     */
    public void Buy(String sku) {
        // The start of the flow is reported first. A refused launch reports the end at once;
        // otherwise onPurchasesUpdated() reports it.
        mListener.onBillingFlowInProcessChanged(true);
        BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(hmSkuDetails.get(sku)).build())).build();
        if (billingClient.launchBillingFlow(mActivity, params).getResponseCode() != OK) {
            mListener.onBillingFlowInProcessChanged(false);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == OK && purchases != null) {
            for (Purchase p : purchases) {
                if (p.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                // Updates here only add ownership; removals come from the next QueryAll().
                for (String sku : p.getProducts()) SetPurchased(sku, true);
            }
        }
        // Runs for every result, including cancelled or failed ones, so the flow is always
        // reported as ended.
        mListener.onBillingFlowInProcessChanged(false);
    }
}
