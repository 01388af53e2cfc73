/*
 * Runs the main menu screen. onCreate sets the main-activity flag and the layout id, then hands
 * off to MyActivity. The Init override looks up the menu views and shows the version label, and
 * the ProcEvent override attaches the button handlers and builds a billing listener. Each onResume
 * attaches that listener, refreshes the no-ads button, restarts the play-button animation, starts
 * or refreshes the app bar and shows or hides the promo buttons; onPause stops the animations.
 * Shared state such as the sound, promo, ad and app-data objects lives in gv, which the handlers
 * read and change.
 */
package g0.game.lib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import g0.game.lib.R;
import g0.game.lib.ad.Promo_Manager;
import g0.game.lib.common.MyActivity;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;
import g0.game.lib.dialog.MyAppsGridView;

import goo.lib.my.MyBilling;

public class Act_Main2 extends MyActivity {
    /**
     * Tag for every Log.d call in this class, including the billing callbacks below.
     */
    String TAG = "iap4>Act_Main2";

    /**
     * Request code given to startActivityForResult for the settings screen; onActivityResult
     * compares against it before reloading.
     */
    public final int LANGUAGE_CHANGE_REQUEST = 9;

    // counts down on logo taps; test mode unlocks at zero
    int setTestModeCount = 10;
    
    RelativeLayout rlRoot = null;
    ImageButton btnPlay = null;
    ImageButton btnSettings = null;
    ImageButton btnMoreApps = null;
    ImageButton btnRate = null;
    ImageButton btnShare = null;
    ImageButton ibNoAds = null;
    ImageView ivAppName = null;
    ImageView ivLogo = null;
    ImageView ivProIcon = null;

    ImageButton ibtnSoundEffect;
    public ImageButton ibtnMHouse = null;
    TextView tvAppVersion;

    int curLevelNo = 1;

    /**
     * Built in ProcEvent and attached in CheckPurchaseItems on every resume. Only the
     * purchase-state callback does more than log.
     */
    MyBilling.OnMyBillingListener onMyBillingEvent;
   /**
    * The flag and layout id are assigned before super.onCreate, so they are already set when the
    * base class runs.
    */
   public void onCreate(Bundle savedInstanceState) {
        isMainActivity = true;
        ContentLayoutId = R.layout.act_main;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void PreInit() {
        // Initializes AdMob through the shared ad manager, with this activity as the context.
        gv.objAD_Manager.InitAdmob(this);
    }

    boolean isInit = true;

    public void InitFirstData() {

    }

    public void Init() {
        super.Init();
        InitFirstData();
   
        gv.myAppBar = findViewById(R.id.myAppBar);
       // Typeface loaded from the asset path named by the CustFont string resource and kept on gv
       // so it is shared.
       gv.custFont = Typeface.createFromAsset(getAssets(), getString(R.string.CustFont));

        isInit = true;
        
         rlRoot = (RelativeLayout) findViewById(R.id.rlRoot);
         btnPlay = (ImageButton) findViewById(R.id.btnPlay);
         btnSettings = (ImageButton) findViewById(R.id.btnOptions);
         btnMoreApps = (ImageButton) findViewById(R.id.btnMoreApps);
         btnRate = (ImageButton) findViewById(R.id.btnRate);
         btnShare = (ImageButton) findViewById(R.id.btnShare);
         ibtnSoundEffect = (ImageButton) findViewById(R.id.ibSoundOnOff);
         ibNoAds = (ImageButton) findViewById(R.id.ibNoAds);
         ivAppName = (ImageView) findViewById(R.id.ivAppName);
         ivLogo = (ImageView) findViewById(R.id.ivLogo);
         ivProIcon = (ImageView) findViewById(R.id.ivProIcon);
         ibtnMHouse = (ImageButton) findViewById(R.id.ibtnMHouse);

        // The play button starts hidden; onResume hides it again and starts the start_button
        // animation on it.
        btnPlay.setVisibility(View.INVISIBLE);
        
        MyTools.addClickEffectToImageView(btnPlay);
        MyTools.addClickEffectToImageView(btnSettings);
        MyTools.addClickEffectToImageView(btnMoreApps);
        MyTools.addClickEffectToImageView(btnRate);
        MyTools.addClickEffectToImageView(btnShare);
        MyTools.addClickEffectToImageView(ibNoAds);

        // One-second slide-in for the bottom bar. The null check covers layouts without
        // clMainFunbar, since findViewById returns null for an absent id.
        Animation slide_in_bottom = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        slide_in_bottom.setDuration(1000);
        ConstraintLayout clMainFunbar = (ConstraintLayout) findViewById(R.id.clMainFunbar);
        if(clMainFunbar != null) {
            clMainFunbar.startAnimation(slide_in_bottom);
        }

        tvAppVersion = (TextView)findViewById(R.id.tvAppVersion);
        // Suffixes mark the build. With version 1.2, test mode and a pure version, the label reads
        // "Ver 1.2tp". UpdateRemoveAdsUI rebuilds the same text and may append " NoAds".
        tvAppVersion.setText("Ver " + MyTools.GetAppVerStr(this)
                + (gv.objAppData.isTestMode()?"t":"")
                + (gv.objPromoMgr.isPureVer()?"p":"")
        );
        if (gv.objPromoMgr.isPureVer()) {
            tvAppVersion.setTextColor(MyTools.getColor(this, R.color.holo_orange_dark));
        }
        RestoreData();
        // Every Init forces sound on, so a mute left over from before is cleared before
        // UpdateSoundEffectUI picks the icon.
        if(gv.mSoundManager.isSoundTurnedOff ) {
        gv.mSoundManager.isSoundTurnedOff = false;
        }
        UpdateSoundEffectUI();
    }

    /**
     * Passes an empty Intent to StartActivity_SelectPacks, then sets the slide animation for that
     * transition.
     */
    public void GoInto() {
        StartActivity_SelectPacks(new Intent());
        // overridePendingTransition only affects a transition started just before it, so it must
        // follow the startActivity call.
        overridePendingTransition(R.anim.slide_in_right2, R.anim.slide_out_left2);
    
    }

    public void StartActivity_SelectPacks(Intent intent) {
        startActivity(intent);
    }

    /**
     * Started for a result so onActivityResult can reload this screen when settings returns
     * RESULT_OK.
     */
    public void StartActivity_Settings(Intent intent) {
        startActivityForResult( intent, LANGUAGE_CHANGE_REQUEST );
    }

    public void ProcEvent() {
        super.ProcEvent();
        
       btnRate.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
           // Most buttons follow one pattern: disable the view for 1000 ms so quick repeat taps
           // are ignored, play the press sound, then act.
           MyTools.DisableViewTemporary(btnRate, 1000);
           gv.mSoundManager.playSound3(gv.mSoundManager.SOUNDPOOLSND_PRESS_BTN);
           gv.objPromoMgr.ProcRateUs(getContext());
            }
        } );
    
        btnPlay.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
            
                btnPlay.setVisibility(View.VISIBLE);
                gv.mSoundManager.playSound3(gv.mSoundManager.SOUNDPOOLSND_PRESS_BTN);
                GoInto();
            }
        } );
        
        btnSettings.setOnClickListener( new View.OnClickListener() {

            public void onClick( View v ) {
            
           MyTools.DisableViewTemporary(btnSettings, 1000);
           gv.mSoundManager.playSound3(gv.mSoundManager.SOUNDPOOLSND_PRESS_BTN);
                Intent intent = new Intent();
                StartActivity_Settings(intent);
            }
        } );
        

        btnMoreApps.setOnClickListener( new View.OnClickListener() {

            public void onClick( View v ) {
            
           MyTools.DisableViewTemporary(btnMoreApps, 1000);
           gv.mSoundManager.playSound3(gv.mSoundManager.SOUNDPOOLSND_PRESS_BTN);
                // Shows either the in-app grid of apps or the store page. The language-changed
                // flag is passed to the grid and then cleared, so only the first grid shown after
                // a language change gets true.
                if(gv.objPromoMgr.isShowMyAppDialog()) {
                    MyAppsGridView gridView = new MyAppsGridView(getContext());
                    gridView.ShowDialog(Dlg_Settings.isLangChanged);
                    Dlg_Settings.isLangChanged = false;
                } else {
                    MyTools.GotoMyPlayMarket(getContext(), "");
                }
       }
        } );
        
        btnShare.setOnClickListener( new View.OnClickListener() {
            
            public void onClick( View v ) {
            
           MyTools.DisableViewTemporary(btnShare, 1000);
           gv.mSoundManager.playSound3(gv.mSoundManager.SOUNDPOOLSND_PRESS_BTN);
                // Share text is ShareSubject, " * ", app_name, " * ", the store URL for this
                // package and " (Android Only)". The first two strings are looked up by resource
                // name at runtime.
                MyTools.shareTo( getContext(), "",
                        getContext().getString( MyTools.getResourceIdByName(getContext(), "string", "ShareSubject" ) )
                                +" * " + getContext().getString( MyTools.getResourceIdByName( getContext(), "string", "app_name" ) )
                                +" * https://" + "play.google.com/store/apps/details?id=" + getContext().getPackageName()
                                + " (Android Only)"
                        , getContext().getString(R.string.ShareButtonText));
            }
        } );

        // Guarded because the layout may not contain ibSoundOnOff.
        if(ibtnSoundEffect != null) {
            ibtnSoundEffect.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    // The flag is flipped first so that UpdateSoundEffectUI draws the icon for the
                    // new state.
                    gv.mSoundManager.isSoundTurnedOff = !gv.mSoundManager.isSoundTurnedOff;
                    gv.mSoundManager.playSound3(gv.mSoundManager.SOUNDPOOLSND_PRESS_BTN);
                    UpdateSoundEffectUI();

                }
            });
        }

        onMyBillingEvent = new MyBilling.OnMyBillingListener() {
            @Override
            public void onSkuDetailsResponseOk() {
                Log.d(TAG, "call back onSkuDetailsResponseOk()");
            }

            @Override
            public void onSkuDetailsResponseFail() {
                Log.d(TAG, "call back onSkuDetailsResponseFail()");
            }

            @Override
            public void onQueryPurchasesSuccess() {
                Log.d(TAG, "call back onQueryPurchasesSuccess()");
            }

            @Override
            public void onQueryPurchasesFail() {
                Log.d(TAG, "call back onQueryPurchasesFail()");
            }

            @Override
            public void onSkuPurchaseStateChanged(String sku) {
                Log.d(TAG, "call back onSkuPurchaseStateChanged()");
                // A purchase change can switch the no-ads state, so the button, pro icon and
                // version label are redrawn.
                UpdateRemoveAdsUI();
            }

            @Override
            public void onSkuDetailsChanged(String sku) {
                Log.d(TAG, "call back onSkuDetailsChanged()");
            }

            @Override
            public void onAllSkuDetailsLoaded() {
                Log.d(TAG, "call back onAllSkuDetailsLoaded()");
            }

            @Override
            public void onBillingFlowInProcessChanged(boolean isInProcess) {
                Log.d(TAG, "call back onBillingFlowInProcessChanged(" + isInProcess + ")");
            }
        };
        // Opens the store screen with an explicit target class.
        ibNoAds.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                MyTools.DisableViewTemporary(ibNoAds, 1000);
                gv.mSoundManager.playSound3(gv.mSoundManager.SOUNDPOOLSND_PRESS_BTN);
                Intent intent = new Intent();
                intent.setClass( Act_Main2.this, Act_MyStore3.class );
                startActivity(intent);
            }
        });

        ivLogo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setTestModeCount--;
            }
        });

        ivAppName.setOnLongClickListener( new View.OnLongClickListener() {
            public boolean onLongClick( View v ) {
                // Test mode is switched on only once the logo has been tapped at least ten times.
                // Returning false leaves the long click unconsumed.
                if(setTestModeCount <= 0 ) {
                    gv.objAppData.isTestMode = true;
                    UpdateRemoveAdsUI();
                }
                return false;
            }
        } );

        ibtnMHouse.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                MyTools.DisableViewTemporary(ibtnMHouse, 1000);
                gv.mSoundManager.playSound3(gv.mSoundManager.SOUNDPOOLSND_PRESS_BTN);
                // Plays a 300 ms rubber-band animation, then asks the promo manager to show its
                // rate dialog, tagged with the source "ibtnMHouse".
                MyTools.PlayRubberBandAnimation(getContext(), ibtnMHouse, 300);
                gv.objPromoMgr.ShowAskRateDialog(getContext(), "ibtnMHouse");
            }
        } );
    }

    /**
     * Gets the billing singleton for the application and this activity, then attaches the listener
     * built in ProcEvent. Because it runs on each resume, the listener is attached again every
     * time the screen returns.
     */
    void CheckPurchaseItems() {
        MyBilling mMyBilling = MyBilling.getInstance(getApplication(), this);
        mMyBilling.SetOnMyBillingListener(onMyBillingEvent);
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Reloads only when the result comes from the settings request and that screen returned
        // RESULT_OK; a cancelled return leaves the screen as it is.
        if( requestCode == LANGUAGE_CHANGE_REQUEST ) {
            if( resultCode == Activity.RESULT_OK ) {
                Reload();
            }
        }
    }
    
     /**
      * The no-ads button appears only when in-app purchase is enabled in the config. The pro icon
      * uses INVISIBLE rather than GONE, so it keeps its space in the layout.
      */
     void UpdateRemoveAdsUI() {
        if(!gv.objAppData.cfg_IAPFunEnabled()) {
            ibNoAds.setVisibility(View.GONE);
        } else {
            ibNoAds.setVisibility(View.VISIBLE);
        }
        boolean isRemoveAds = gv.objAppData.isRemoveAds();
        if(isRemoveAds) {
            ivProIcon.setVisibility(View.VISIBLE);
        } else {
            ivProIcon.setVisibility(View.INVISIBLE);
        }
        tvAppVersion.setText("Ver " + MyTools.GetAppVerStr(this)
                + (gv.objAppData.isTestMode()?"t":"")
                + (gv.objPromoMgr.isPureVer()?"p":"")
                + (isRemoveAds ? " NoAds":"")
        );
        Log.d(TAG, "UpdateRemoveAdsUI(" + isRemoveAds + ")");

    }

    /**
     * Picks the on or off drawable from the sound manager's flag; nothing happens when the layout
     * has no sound button.
     */
    public void UpdateSoundEffectUI() {
        if(ibtnSoundEffect != null) {
            if(gv.mSoundManager.isSoundTurnedOff) {
                ibtnSoundEffect.setImageResource(R.drawable.sound_effect_off);
            } else {
                ibtnSoundEffect.setImageResource(R.drawable.sound_effect_on);
            }
        }
    }

    /**
     * Order: super.onResume, then attach billing and redraw the ad state, then restart the play
     * animation, then sync the app bar and the promo buttons.
     */
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        CheckPurchaseItems();
        UpdateRemoveAdsUI();

        btnPlay.setVisibility(View.INVISIBLE);

        Animation start_button_anim = AnimationUtils.loadAnimation(this, R.anim.start_button);
        btnPlay.startAnimation(start_button_anim);

        RestoreData();

        // The first resume configures the app bar with its page, the new-version check and this
        // context, then starts it. Later resumes after a successful load only refresh it.
        if(gv.myAppBar != null) {
        if(gv.myAppBar.LoadSuccessed) {
            gv.myAppBar.Refresh();
        } else {
            gv.myAppBar.MyAppBarPage = getString(R.string.MyAppBarPage);
            gv.myAppBar.CheckNewVersion = true;
            gv.myAppBar.mContext = this;
            gv.myAppBar.Start();
        }
        }

        if(gv.objPromoMgr.isShowMoreAppsButton()) {
            btnMoreApps.setVisibility(View.VISIBLE);
        } else {
            btnMoreApps.setVisibility(View.GONE);
        }

        if(gv.objPromoMgr.isShowMenuRateUsButton()) {
            ibtnMHouse.setVisibility(View.VISIBLE);
            btnRate.setVisibility(View.VISIBLE);

            // Pulsing 1.2x scale on ibtnMHouse for 1000 ms, added only while the smart-rating
            // value is 0; onPause clears it.
            if(gv.objAppData.getSmartRating() == 0) {
                MyTools.addScaleAnimation(this, ibtnMHouse, 1000, 1.2f);
            }
        } else {
            ibtnMHouse.setVisibility(View.GONE);
            btnRate.setVisibility(View.GONE);
        }

        // The smart-rating dialog shows only when both checks pass. The flag and the static
        // counter are reset before it is shown, so the dialog is not raised again on the next
        // resume until something sets the flag.
        if (gv.objPromoMgr.isProcSmartRating) {
            if (gv.objPromoMgr.isShowSmartRatingDialog()) {
                Promo_Manager.forSmartRateTempCount = 0;
                gv.objPromoMgr.isProcSmartRating = false;
                gv.objPromoMgr.ShowSmartRatingDialog(this);
            }
        }

    }
    
    public void onPause() {
        super.onPause();
        
        // Stops the running animations while paused; onResume starts the play animation again.
        btnPlay.clearAnimation();
        ibtnMHouse.clearAnimation();
        
        SaveData();
    }
    
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        gv.mSoundManager.playSound3(gv.mSoundManager.SOUNDPOOLSND_PRESS_BTN);

        // The back key never closes the screen directly; it always opens a dialog first. In the
        // rate-us variant, Exit also turns off test mode before finishing; the plain Yes/No
        // variant leaves test mode unchanged. Cancel and No have empty handlers, so those buttons
        // only dismiss the dialog.
        if(gv.objPromoMgr.isShowExitRateUsDialog()) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
            dlg.setTitle(R.string.InfoTitle2);
            dlg.setMessage(R.string.Rate_Us_Msg);
            dlg.setNeutralButton(R.string.RateUs, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    gv.mSoundManager.playSound3(gv.mSoundManager.SOUNDPOOLSND_PRESS_BTN);
                    gv.objPromoMgr.GotoRateUs(getContext());
                }
            });
            dlg.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dlg.setPositiveButton(R.string.ExitButtonText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    gv.objAppData.isTestMode = false;
                    finish();
                }
            });
            dlg.show();
        } else {
            AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
            dlg.setTitle(R.string.Exit_Msg);
            dlg.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dlg.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dlg.show();
        }
    }

    public void ShowRateDialog() {
    }

    private void RestoreData() {
    
    }

    private void SaveData() {
    
    }

}
