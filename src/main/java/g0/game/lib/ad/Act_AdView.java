/*
 * Base activity that places a banner ad in the rlAdViewBanner container using the application-wide
 * AD_Manager3. It points the shared manager at this activity, picks a banner place from the
 * content layout in Init, creates and requests the banner about 100 ms later, and forwards resume,
 * pause and destroy to the manager unless ads are removed. Setting isShowBannerAD or
 * isLoadBannerOnStart to false suppresses banner requests.
 */
package g0.game.lib.ad;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import g0.game.lib.R;
import g0.game.lib.app.GlobalVariable;
import g0.game.lib.common.MyActivity;

public class Act_AdView extends MyActivity
{
    RelativeLayout rlAdViewBanner;
    public boolean isShowBannerAD = true;
    public boolean isLoadBannerOnStart = true;
    public AD_Manager3 AdMgr;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The manager is shared through the application, so its context is repointed to whichever
        // activity is being created, before super.onCreate runs.
        AdMgr = ((GlobalVariable) getApplication()).objAD_Manager;
        AdMgr.mContext = this;
        super.onCreate(savedInstanceState);
    }//onCreate()

    @Override
    public void Init()
    {
        //Set AD banner place by layout
        if (ContentLayoutId == R.layout.act_main) AdMgr.AdBannerPlace = AD_Manager3.AD_Banner_Place.Home;
        else if (ContentLayoutId == R.layout.act_packs) AdMgr.AdBannerPlace = AD_Manager3.AD_Banner_Place.SelectPack;
        else if (ContentLayoutId == R.layout.act_levels) AdMgr.AdBannerPlace = AD_Manager3.AD_Banner_Place.SelectLevel;
        else if (ContentLayoutId == R.layout.act_puzzle) AdMgr.AdBannerPlace = AD_Manager3.AD_Banner_Place.PlayPuzzle;

        rlAdViewBanner = (RelativeLayout) findViewById(R.id.rlAdViewBanner);

        super.Init();

        //Init Banner AD after a short delay
        Handler handler = new Handler();
        // The Handler is created on the UI thread, so InitBannerAD runs there about 100 ms after
        // super.Init has finished.
        handler.postDelayed(new Runnable() {
            public void run()
            {
                InitBannerAD();
            }
        }, 100);
    }//Init()

    @Override
    public void ProcEvent()
    {
        super.ProcEvent();
    }//ProcEvent()

    public void InitBannerAD()
    {
        try
        {
            if (rlAdViewBanner == null) return;

            // The container starts hidden and becomes visible only when LoadBannerAd actually
            // issues a request; with ads removed it stays GONE.
            rlAdViewBanner.setVisibility(View.GONE);

            if (!AdMgr.isRemoveAD())
            {
                View ad_view = AdMgr.InitBannerAD(this);
                rlAdViewBanner.addView(ad_view);
            }
            else rlAdViewBanner.setVisibility(View.GONE);

            // Passing true skips the loading and loaded checks, so a first request is always made
            // when ads are on and isShowBannerAD is set.
            if (isLoadBannerOnStart) LoadBannerAd(true);

        }
        catch (Exception E){System.out.println("load ad error: " + E.getMessage());}
    }//InitBannerAD()

    public void LoadBannerAd(boolean IgnoreCount)
    {
        if (!AdMgr.isRemoveAD() && isShowBannerAD)
        {
            // Without IgnoreCount a request goes out only when none is in flight and none has
            // succeeded, for example after a failed load.
            if (IgnoreCount || (!AdMgr.isBannerAdLoading() && !AdMgr.isBannerAdLoadSuccess))
            {
                AdMgr.RequestBannerAd();
                rlAdViewBanner.setVisibility(View.VISIBLE);
            }
        }
    }//LoadBannerAd()

    public void isHideBannerAD(boolean IsHiden)
    {
        if (rlAdViewBanner == null) return;
        // A GONE container means the banner was never shown, so it stays GONE; hiding uses
        // INVISIBLE, which keeps its space in the layout.
        if (rlAdViewBanner.getVisibility() == View.GONE) return;

        if (IsHiden)
        {
            rlAdViewBanner.setVisibility(View.INVISIBLE);
        }
        else rlAdViewBanner.setVisibility(View.VISIBLE);
    }//isHideBannerAD()

    /** Called when the activity is resumed. */
    @Override
    public void onResume()
    {
        super.onResume();
        // Resume is forwarded after the base class resumes, while pause and destroy are forwarded
        // before the base class handles them.
        if (!AdMgr.isRemoveAD()) AdMgr.onResume(this);
    }//onResume()

    /** Called when the activity is pause. */
    @Override
    public void onPause()
    {
        if (!AdMgr.isRemoveAD()) AdMgr.onPause();
        super.onPause();
    }//onPause()


    /** Called when the activity is close. */
    @Override
    public void onDestroy()
    {
        if (!AdMgr.isRemoveAD()) AdMgr.onDestroy();
        super.onDestroy();
    }//onDestroy()
}//class
