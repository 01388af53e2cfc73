/*
 * Keeps the purchased SKU strings in a static list that TinyDB stores under one key. The singleton
 * loads the list once when it is created. Each add or remove that changes the list writes the
 * whole list back.
 */
package goo.lib.my;

import android.content.Context;
import g0.game.lib.common.TinyDB;

import java.util.ArrayList;

public class MyPurchase {
    /**
     * This list is static and shared. It holds data only after getInstance has run at least once.
     */
    public static ArrayList<String> alPurchaseSku;
    static MyPurchase objPurchase;
    static TinyDB myDB;
    String KEY_PURCHASE = "db_key_for_purchase";
    private MyPurchase(Context context) {
        myDB = new TinyDB(context);
        loadPurchaseData();
    }

    /**
     * synchronized, so concurrent first calls still create just one instance. Only the context
     * from the first call is used.
     */
    public static synchronized MyPurchase getInstance(Context context) {
        if (objPurchase == null) {
            objPurchase = new MyPurchase(context);
        }
        return objPurchase;
    }

    public boolean isPurchaseSku(String sku) {
        return alPurchaseSku.contains(sku);
    }
    public boolean isPurchased() {
        return alPurchaseSku.size()>0;
    }

    /**
     * A duplicate sku is ignored, and storage is written only when the list actually changes.
     */
    public void addPurchase(String sku) {
        if (!alPurchaseSku.contains(sku)) {
            alPurchaseSku.add(sku);
            savePurchaseData();
        }
    }
    public void removePurchase(String sku) {
        if (alPurchaseSku.contains(sku)) {
            alPurchaseSku.remove(sku);
            savePurchaseData();
        }
    }

    public void savePurchaseData() {
        myDB.putListString(KEY_PURCHASE,alPurchaseSku);
    }
    public void loadPurchaseData() {
        alPurchaseSku=myDB.getListString(KEY_PURCHASE);
        // Missing data becomes an empty list, so isPurchased returns false and the checks never
        // see null.
        if (alPurchaseSku==null){
            alPurchaseSku=new ArrayList<>();
        }
    }
}
