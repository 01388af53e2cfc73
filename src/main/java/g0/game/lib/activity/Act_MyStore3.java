/*
 * Builds the purchase screen from the billing helper's SKU list and keeps each row in step with
 * billing callbacks. Init inflates one row per SKU and remembers it by SKU. Every later callback
 * about a SKU's details or ownership goes through UpdateRow, which reads the current product
 * details and purchase state. A progress bar covers loading and any running purchase flow, and
 * failures are reported in dialogs.
 */
package g0.game.lib.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.ProductDetails;

import java.util.HashMap;

import g0.game.lib.R;
import goo.lib.my.Act_IAP;

/**
 * The store: one row per SKU of store_items with its title, price and a Buy button.
 */
public class Act_MyStore3 extends Act_IAP {
    /**
     * Maps each SKU to its inflated row; filled in Init and read by UpdateRow.
     */
    HashMap<String, View> hmRows = new HashMap<>();
    View pbWait;

    @Override
    public void Init() {
        super.Init();
        pbWait = findViewById(R.id.progressBar);
        LinearLayout llRoot = findViewById(R.id.llIAPRoot);
        for (final String sku : myBilling.alSkus) {
            View row = View.inflate(this, R.layout.iap_item, null);
            ((TextView) row.findViewById(R.id.tvIapTitle)).setText(sku);
            row.findViewById(R.id.btnIapBuy).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Remembered so that the end of the billing flow can check whether this SKU
                    // became owned.
                    SkuID = sku;
                    myBilling.Buy(sku);
                }
            });
            llRoot.addView(row);
            hmRows.put(sku, row);
            // Until product details arrive, the row shows the SKU itself as its title and its
            // button stays disabled.
            UpdateRow(sku);
        }
    }

    void UpdateRow(String sku) {
        View row = hmRows.get(sku);
        ProductDetails pd = myBilling.hmSkuDetails.get(sku);
        if (pd != null) {
            ((TextView) row.findViewById(R.id.tvIapTitle)).setText(pd.getTitle());
            ((TextView) row.findViewById(R.id.tvIapPrice)).setText(pd.getOneTimePurchaseOfferDetails().getFormattedPrice());
        }
        boolean owned = myPurchase.isPurchaseSku(sku);
        Button btn = row.findViewById(R.id.btnIapBuy);
        btn.setText(owned ? R.string.StorePurchasedText : R.string.StoreBuyText);
        // Buying needs the product details, so the button is also off while they are missing. An
        // owned SKU shows the purchased text and cannot be bought again.
        btn.setEnabled(!owned && pd != null);
    }

    @Override
    public void OnSkuDetailsChanged(String sku) {
        UpdateRow(sku);
    }

    @Override
    public void OnSkuPurchaseStateChanged(String sku) {
        UpdateRow(sku);
    }

    @Override
    public void OnAllSkuDetailsLoaded() {
        pbWait.setVisibility(View.GONE);
    }

    @Override
    public void OnSkuDetailsResponseFail() {
        pbWait.setVisibility(View.GONE);
        ShowDialog(R.string.InfoTitle, R.string.NoBillingServiceText, true);
    }

    @Override
    public void OnQueryPurchasesFail() {
        ShowDialog(R.string.InfoTitle, R.string.QueryPurchaseFailText, false);
    }

    @Override
    public void OnBillingFlowInProcessChanged(boolean InProcess) {
        pbWait.setVisibility(InProcess ? View.VISIBLE : View.GONE);
        // A flow that ends with SkuID still not owned is reported as a failed purchase.
        if (!InProcess && !myPurchase.isPurchaseSku(SkuID)) {
            ShowDialog(R.string.InfoTitle, R.string.PurchaseFailText, false);
        }
    }
}
