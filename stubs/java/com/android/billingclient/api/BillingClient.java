// Stand-in for the Google Play Billing client (com.android.billingclient:billing), only what goo.lib.my.MyBilling
// calls. It answers unpaid: the connection sets up, product details come back for the ids asked, nothing is
// owned, and a purchase flow ends in ERROR without a purchase. Answers are posted to the main looper.
// OwnedPurchases is what queryPurchasesAsync answers: only test code may put a purchase in it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final List<Purchase> OwnedPurchases = new ArrayList<>();

    public interface BillingResponseCode {
        int OK = 0;
        int ERROR = 6;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    final PurchasesUpdatedListener listener;
    boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener l) {
            listener = l;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void startConnection(final BillingClientStateListener l) {
        post(new Runnable() {
            public void run() {
                ready = true;
                l.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener l) {
        final List<Purchase> owned = new ArrayList<>(OwnedPurchases);
        post(new Runnable() {
            public void run() {
                l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned);
            }
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener l) {
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) details.add(new ProductDetails(p.productId));
        post(new Runnable() {
            public void run() {
                l.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        post(new Runnable() {
            public void run() {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ERROR), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }
}
