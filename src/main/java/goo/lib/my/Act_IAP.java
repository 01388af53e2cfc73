/*
 * Base activity for in-app purchase screens. In onCreate it shows ContentLayoutId, gets the shared
 * MyBilling and MyPurchase instances, and registers a listener. That listener logs each billing
 * callback and passes it on to an empty On… hook that subclasses override. onResume waits one
 * second, then asks MyBilling to resume and calls OnBillingOnResume. ShowDialog shows a one-button
 * alert that can also end the activity.
 */
package goo.lib.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import goo.lib.iapv6.R;

public class Act_IAP extends Activity {
    public MyBilling myBilling;
    public MyPurchase myPurchase;
    public String SkuID ="";
    public  boolean RunConsumeFlag=false;
    String TAG = "iap4>Act_IAP";
    /**
     * Keeps an existing myBilling and fetches the singleton only when the field is null.
     * myPurchase is fetched on every call, and getInstance hands back the same object each time.
     */
    public void Init(){
        if(myBilling !=null){
        }else {
            myBilling =MyBilling.getInstance(this.getApplication(), this);
        }

        myPurchase= MyPurchase.getInstance(this);
    }

    /**
     * A subclass can point this at another layout before onCreate uses it.
     */
    public int  ContentLayoutId= R.layout.act_iap;

    MyBilling.OnMyBillingListener onMyBillingEvent;

    @Override
     public void onCreate(Bundle savedInstanceState) {
        setContentView(ContentLayoutId);
        super.onCreate(savedInstanceState);
        // Init must run before ProcEvent, because ProcEvent registers its listener on myBilling.
        Init();
        ProcEvent();
    }

    void ProcEvent(){
        // Each callback logs its name under TAG and then calls the hook of the same name with a
        // capital O. A new callback added to OnMyBillingListener needs a matching hook here.
        onMyBillingEvent =new MyBilling.OnMyBillingListener() {
            @Override
            public void onSkuDetailsResponseOk() {
                Log.d(TAG,"call back onSkuDetailsResponseOk()");
                OnSkuDetailsResponseOk();
            }
            @Override
            public void onSkuDetailsResponseFail() {
                Log.d(TAG,"call back onSkuDetailsResponseFail()");
                OnSkuDetailsResponseFail();
            }
            @Override
            public void onQueryPurchasesSuccess() {
                Log.d(TAG,"call back onQueryPurchasesSuccess()");
                OnQueryPurchasesSuccess();
            }
            @Override
            public void onQueryPurchasesFail() {
                Log.d(TAG,"call back onQueryPurchasesFail()");
                OnQueryPurchasesFail();
            }
            @Override
            public void onSkuPurchaseStateChanged(String sku){
                Log.d(TAG,"call back onSkuPurchaseStateChanged("+sku+")");
                OnSkuPurchaseStateChanged(sku);
            }
            @Override
            public void onSkuDetailsChanged(String sku) {
                Log.d(TAG,"call back onSkuDetailsChanged("+sku+")");
                OnSkuDetailsChanged(sku);
            }
            @Override
            public void onAllSkuDetailsLoaded() {
                Log.d(TAG,"call back onAllSkuDetailsLoaded()");
                OnAllSkuDetailsLoaded();
            }

            @Override
            public void onBillingFlowInProcessChanged(boolean InProcess) {
                Log.d(TAG,"call back onBillingFlowInProcessChanged("+InProcess+")");
                OnBillingFlowInProcessChanged(InProcess);
            }

        };
        myBilling.SetOnMyBillingListener(onMyBillingEvent);
    }

    /**
     * Every hook is empty, so an event a subclass does not override is only logged.
     */
    public void OnSkuDetailsResponseOk(){
    }
    public void OnSkuDetailsResponseFail(){
    }
    public void OnBillingOnResume(){
    }
    public void OnQueryPurchasesSuccess(){
    }
    public void OnQueryPurchasesFail(){
    }
    public void OnSkuPurchaseStateChanged(String sku){
    }
    public void OnSkuDetailsChanged(String Sku){
    }
    public void OnAllSkuDetailsLoaded(){
    }
    public void OnBillingFlowInProcessChanged(boolean InProcess){

    }


    /**
     * TitleID and MessageID are string resource ids, while the button label is the literal OK.
     * With CloseFlag true, pressing OK also finishes the activity.
     */
    public void ShowDialog(int TitleID, int MessageID, final boolean CloseFlag){
        AlertDialog.Builder dialog=new AlertDialog.Builder(getContext());
        dialog.setTitle(TitleID);
        dialog.setMessage(MessageID);
        dialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        if (CloseFlag){
                        finish();}
                    }
                }
        ).show();
    }

    /**
     * getContext returns this activity, so this cast succeeds unless a subclass overrides
     * getContext.
     */
    public Activity getActivity() {
        return (Activity) getContext();
    }
    public Context getContext() {
        return this;
    }
    @Override
    public void onResume() {
        super.onResume();
       // The Handler is tied to the thread that runs onResume. About 1000 ms later it calls
       // myBilling.resume first and the OnBillingOnResume hook second.
       new Handler().postDelayed(new Runnable() {
            public void run() {
                myBilling.resume();
                OnBillingOnResume();
            }
        }, 1000);
    }
}
