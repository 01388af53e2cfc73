/*
 * Runs one level of a memory-card puzzle on top of Act_PlayPuzzle_Base, in custom, time-limited or
 * lives-based mode. Init loads LevelData and binds views. The start dialog spins a theme wheel and
 * then calls StartPuzzle, which hands the theme's card data to the Puzzle_Memory2 view. The
 * listener registered in ProcEvent turns the puzzle's events into either the success path or the
 * fail path. On success, PuzzleSuccess leads to chained star animations, then ProcSecondAnim shows
 * the word list and particles. On failure, PuzzleFail schedules a dim, a reveal of all cards and
 * the fail dialog. objPuzzle, ldata, mPuzzleState and isBlockBackPress are shared by all of these.
 * Dispose sets objPuzzle to null, so many callbacks and delayed runnables check for null before
 * touching it.
 */
package g3.game.lib.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.plattysoft.leonids.ParticleSystem;

import g0.game.lib.activity.Act_PlayPuzzle_Base;
import g0.game.lib.ad.Promo_Manager;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;
import g0.game.lib.ui.AutofitTextView;
import g0.game.lib.ui.CountDownAnimation;

import g3.game.lib.R;
import g3.game.lib.app.GlobalVariable;
import g3.game.lib.app.LevelData;
import g3.game.lib.common.mySoundManager;
import g3.game.lib.puzzle.Puzzle_Memory2;
import g3.game.lib.puzzle.Puzzle_MemoryCard2;

import java.util.ArrayList;
import java.util.HashMap;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * Level screen whose delayed Handler runnables and animation listeners can fire after Dispose.
 * That is why most of them check objPuzzle or isDispose first.
 */
public class Act_PlayPuzzle extends Act_PlayPuzzle_Base {

    GlobalVariable gv;
    /**
     * Set to true once the star sequence or the fail dialog is finished. MyTimer starts the finish
     * or fail logo animation only while this is true and the screen is active.
     */
    boolean isShowDogAnim = false;
    WheelView wvSelectTheme;
    /**
     * The puzzle view found in Init. Dispose sets it to null, which is the signal that listeners
     * and delayed runnables check before using it.
     */
    public Puzzle_Memory2 objPuzzle=null;

    ImageButton ibFinish_Dialog_Replay;
    ImageButton ibPause_Dialog_Speech;

    /**
     * Read from the "Preview" intent extra, which defaults to true. The cards are shown open at
     * start only when this is set and the level has a positive PreviewSec.
     */
    boolean isPreview;
    ImageView ivSpeech;
    int an_star_count=0;
    RelativeLayout rlDialog_PuzzleFinish_cust;

    TextView tvLife;//General

    //For Time
    TextView tvCountDown;//Time

    /**
     * aShowStar and ivScoreStar are built in PuzzleSuccess with one slot per earned star. Index i
     * pairs the star view ivScoreStar(i+1) with its animation.
     */
    Animation[] aShowStar;
    ImageView[] ivScoreStar;
    LevelData ldata;
    TextView tvCRateInfo;
    TextView tvBestRec;
    ImageView ivBestRec;

    ListView lvWordList;
    /**
     * Distinct, non-bomb, non-empty cards collected by the WordListAdapter constructor. A list
     * row's position indexes this list, both for drawing and for the click sound.
     */
    ArrayList<Puzzle_MemoryCard2> alCards;
    ArrayList<Integer> alWordListShowRec;
    /**
     * True only during the first 1000 ms after ShowWordsDialog. While it is set, getView slides
     * each row in.
     */
    boolean isRunWordListAnim = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * gv is fetched before super.Init and the sound manager is re-initialised right after it.
     * Everything after that reads gv.
     */
    public void Init()
    {
        gv = (GlobalVariable)getApplication();

        super.Init();

        gv.mySoundMgr.ReInit();

        // getExtras() is dereferenced directly, so the activity must be started with extras.
        isPreview=this.getIntent().getExtras().getBoolean("Preview", true);
        objPuzzle = (Puzzle_Memory2) findViewById(R.id.Puzzle);

        View vGeneral = findViewById(R.id.rlPuzzleLife);
        View vTime = findViewById(R.id.rlPuzzleTimer);

        tvLife= (TextView) findViewById(R.id.tvLife);
        tvCountDown= (TextView) findViewById(R.id.tvCountDown);

        ivSpeech = (ImageView) findViewById(R.id.ivSpeech);
        ibPause_Dialog_Speech = (ImageButton) findViewById(R.id.ibPause_Dialog_Speech);
        tvCRateInfo= (TextView) findViewById(R.id.tvCRateInfo);
        ivBestRec= (ImageView) findViewById(R.id.ivBestRec);
        tvBestRec= (TextView) findViewById(R.id.tvBestRec);
        rlDialog_PuzzleFinish_cust= (RelativeLayout) findViewById(R.id.rlDialog_PuzzleFinish_cust);

        ibFinish_Dialog_Replay = (ImageButton) rlDialog_PuzzleFinish.findViewById(R.id.ibFinish_Dialog_Replay);
        MyTools.addClickEffectToImageView(ibFinish_Dialog_Replay);

        //--------------------------------------------------
        ldata= gv.myAppData.getMyLevelData(PackIdx,LevelPos);

        objPuzzle.InitPuzzle(ldata);

        // aryScoreRanger has three roles. Index 2 is the starting life count here. Indexes 0 and 1
        // are second thresholds used by CountDown_Tick and the time-mode star rating.
        int StartLives = ldata.aryScoreRanger[2];

        tvPuzzleInfo.setText("");
        tvCRateInfo.setTypeface(gv.custFont);
        tvBestRec.setTypeface(gv.custFont);
        tvBestRec.setText("");


        myCountDownProgressBar.setDrawable(R.drawable.progressbar_3);

        isShowBannerAD=gv.objPromoMgr.isShowBannerAD(this,ldata.PackIdx,ldata.LevelIdx);

        // Custom mode hides both the lives panel and the timer panel. Time mode shows only the
        // timer. Any other mode shows only the lives count.
        if (gv.CustomMode) //Cust Mode
        {
            vGeneral.setVisibility(View.GONE);
            vTime.setVisibility(View.GONE);
        }
        else  if (ldata.gameMode == LevelData.GameMode.Time) //Time
        {
            vTime.setVisibility(View.VISIBLE);
            vGeneral.setVisibility(View.GONE);

            String TimeStr = MyTools.getTimeDurationStr(ldata.LimitSec);
            // Drops the first character of the duration text before it is shown.
            TimeStr=TimeStr.substring(1);

            tvPuzzleTime.setText(TimeStr);
            myCountDownProgressBar.setVisibility(View.VISIBLE);

            // The weight is changed on the existing params object in place.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) flPuzzle.getLayoutParams();
            params.weight = 8.9f;

            // Only time mode changes MatchFailDelayRun. The other modes keep the puzzle's own
            // value.
            objPuzzle.MatchFailDelayRun =300;
        }
        else //General Mode
        {
            vTime.setVisibility(View.GONE);
            vGeneral.setVisibility(View.VISIBLE);
            tvLife.setText(""+StartLives);
        }
    }

    /**
     * Shows successful matches over total flipped cards, for example "4/10". It does nothing once
     * Dispose has cleared objPuzzle.
     */
    void UpdateCRateInfo()
    {
        if (objPuzzle!=null)
        {
            tvCRateInfo.setText(objPuzzle.MatchCount_Success+"/"+objPuzzle.FlipCardCount_Total);
        }
    }

    /**
     * i is taken as milliseconds and turned into whole seconds. With thresholds {10, 20}: 25 s
     * keeps progressbar_3 from Init, 15 s switches to progressbar_2, and 8 s switches to
     * progressbar_1.
     */
    public void CountDown_Tick(int i)
    {
        super.CountDown_Tick(i);
        int sec=i/1000;
        if (sec <= ldata.aryScoreRanger[0])
            myCountDownProgressBar.setDrawable(R.drawable.progressbar_1);
        else if (sec <= ldata.aryScoreRanger[1])
            myCountDownProgressBar.setDrawable(R.drawable.progressbar_2);
    }

    /**
     * Registers the puzzle listener and button handlers. objPuzzle and ibFinish_Dialog_Replay are
     * dereferenced here, so Init must already have bound them.
     */
    @Override
    public void ProcEvent() {
        super.ProcEvent();

        objPuzzle.setOnPuzzleListener(new Puzzle_Memory2.OnPuzzleListener() {
            // Marks the level FINISH, pauses the timer and blocks Back. This state is what
            // isShowExpandDialog and MyTimer test later.
            @Override
            public void onSuccess_0() {
                Log.d( "Act_PlayPuzzle", "onSuccess_0");

                isBlockBackPress = true;
                myCountDownProgressBar.Pause();
                mPuzzleState = PuzzleState.FINISH;

                ibPuzzlePause.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess() {
                PuzzleSuccess();
            }

            // Uses the same preview condition as the flag that StartPuzzle passes to
            // objPuzzle.Start. Both sides therefore agree on whether a preview phase happens.
            @Override
            public void onReady() {

                if ((isPreview) && (ldata.PreviewSec>0))
                    Proc_PreviewAllCards();
                else
                    PuzzleReady();

                pbLoading.setVisibility(View.INVISIBLE);
            }

            // Refreshes the shown life count from the puzzle after a miss.
            @Override
            public void onMatchFail(int MatchCount_Success) {
                if ( objPuzzle==null) return;
                tvLife.setText("" + objPuzzle.LifeCount);
                UpdateCRateInfo();
            }

            @Override
            public void onMatchSuccess(int MatchCount_Success) {
                UpdateCRateInfo();
            }

            @Override
            public void onInitFail() {
                Dispose();
            }

            // Sets the FAIL state and stops the timer before onBomb runs the fail sequence.
            // MyTimer then drives the fail logo.
            @Override
            public void onBomb_0() {
                Log.d( "PuzzleFail", "onBomb_0");

                myCountDownProgressBar.Pause();
                isBlockBackPress = true;
                mPuzzleState = PuzzleState.FAIL;
            }

            @Override
            public void onBomb() {
                Log.d("PuzzleFail", "onBomb");

                UpdateCRateInfo();
                PuzzleFail();
            }

            // In custom mode a death is ignored, because the lives panel is hidden there.
            @Override
            public void onDead() {
                Log.d("PuzzleFail", "onDead");
                if (!gv.CustomMode) {
                    isBlockBackPress = true;
                    tvLife.setText("" + objPuzzle.LifeCount);
                    PuzzleFail();
                }
            }
        });


        // The button is disabled right away so a second tap cannot queue a second Replay. Replay
        // runs 300 ms later.
        ibFinish_Dialog_Replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBlockUI)
                    return;

                ibFinish_Dialog_Replay.setEnabled(false);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Replay();
                    }
                }, 300);
            }} );

        // Toggles the puzzle's speech flag and updates the pause-dialog icon to match.
        ibPause_Dialog_Speech.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (objPuzzle == null)
                    return;

                objPuzzle.isTurnOnSpeech = !objPuzzle.isTurnOnSpeech;
                RefreshSpeechUI();
            }

            });
        }

    /**
     * In time mode the bar is started with LimitSec*1000 and 1000. For example, a 60-second limit
     * passes 60000.
     */
    public void PuzzleReady() {
        super.PuzzleReady();
        if (ldata.gameMode == LevelData.GameMode.Time) {
            myCountDownProgressBar.Start(ldata.LimitSec*1000,1000);
        }
    }

    /**
     * In custom mode the info text shows the grid size, for example "4 x 5". Otherwise it shows
     * the formatted level number.
     */
    public void StartPuzzle() {
        super.StartPuzzle();

        if (gv.CustomMode) {
            String str=""+ldata.Columns+" x "+ldata.Rows;
            tvPuzzleInfo.setText(str);

            // A missing or non-numeric stored record parses to 0, so the best-record icon stays
            // hidden.
            int rec =MyTools.TryParseInt(ldata.getCustBestRec(),0);
            if (rec>0) {
                ivBestRec.setVisibility(View.VISIBLE);
                tvBestRec.setText(rec + "%");
            }
        }
        else
            tvPuzzleInfo.setText(String.format(getString(R.string.Puzzle_LevelInfo),ldata.LevelNo));

        String[] CardsArray =gv.objAppData.getTagetCardsDataArray(ThemeIdx,true);

        // The second argument is 1 when a preview will run and 0 otherwise, matching the test in
        // onReady.
        objPuzzle.Start(CardsArray, (isPreview && ldata.PreviewSec > 0) ? 1 : 0, true);
    }

    /**
     * Counts down PreviewSec on tvCountDown, then closes all cards and calls PuzzleReady after
     * PreviewSec*1000 ms. For example, 3 seconds gives 3000 ms. The isDispose check skips this if
     * the level was torn down meanwhile.
     */
    void Proc_PreviewAllCards()
    {
        CountDownAnimation mCountDownAnimation;

        // Start Count Down Animation (preview seconds down)
        mCountDownAnimation = new CountDownAnimation(tvCountDown, ldata.PreviewSec, 1);
        mCountDownAnimation.start();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                if (!isDispose) {
                    objPuzzle.CardsAllClose(0, false);
                    PuzzleReady();
                }
            }
        }, ldata.PreviewSec*1000);
    }

    /**
     * Shows the custom-mode result as a percentage. The stored best percentage is updated only
     * when it is beaten.
     */
    void ShowCustFinishDialog()
    {
        RelativeLayout rlDlg = rlDialog_PuzzleFinish_cust;

        //Show The Dialog
        ShowDialog(rlDlg,R.anim.puzzle_next_dialog_in);

        TextView tvCustRecord= (TextView) rlDlg.findViewById(R.id.tvCustRecord);
        ImageButton ibCustFinishBack = (ImageButton) rlDlg.findViewById(R.id.ibCustFinish_Dialog_Back);
        ImageButton ibCustFinishReplay = (ImageButton) rlDlg.findViewById(R.id.ibCustFinish_Dialog_Replay);
        ImageView ivNewRecIcon= (ImageView) rlDlg.findViewById(R.id.ivNewRecIcon);

        MyTools.addClickEffectToImageView(ibCustFinishBack);
        MyTools.addClickEffectToImageView(ibCustFinishReplay);

        // Back and Replay each disable the tapped view and play the dialog's exit animation. The
        // action itself runs 100 ms later.
        ibCustFinishBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (isBlockUI)
                    return;

                v.setEnabled(false);
                CloseDialog(rlDialog_PuzzleFinish_cust,R.anim.puzzle_next_dialog_out);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Dispose();
                    }
                }, 100);
            }});

        ibCustFinishReplay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isBlockUI)
                    return;

                v.setEnabled(false);
                CloseDialog(rlDialog_PuzzleFinish_cust,R.anim.puzzle_next_dialog_out);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Replay();
                    }
                }, 100);
            }});

        int BestRec = MyTools.TryParseInt(ldata.getCustBestRec(),0);
        // Uses integer arithmetic. For example, 6 successes over 9 flips gives 600/9 = 66.
        int ThisRec=100 * objPuzzle.MatchCount_Success / objPuzzle.FlipCardCount_Total;

        tvCustRecord.setText("Score : "+ThisRec+"%");
        ivNewRecIcon.setVisibility(View.INVISIBLE);

        // Strictly greater, so equalling the stored score neither updates nor logs anything.
        if (ThisRec>BestRec) {
            if (ldata.LevelNo > 3) {
                //Log level pass
                int iTimeSpent = (int) (System.currentTimeMillis() - StartTime.getTime()) / 1000;

                String strTimeSpent = MyTools.getTimeDurationStr(iTimeSpent);
                gv.mMyLogManager.LevelPass(ldata.PackID, ldata.LevelNo, strTimeSpent, "" + ThisRec+"%", -1);
            }

            //Update local record
            ldata.setCustBestRec("" + ThisRec);

            // BestRec is 0 both when no record exists and when the stored text does not parse. So
            // the crown and sound appear only when an earlier positive record is beaten.
            if (BestRec>0) { //to make sure IS NOT first completed level
                ivNewRecIcon.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.new_rec_crown);
                ivNewRecIcon.startAnimation(anim);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_STAR_3);
                    }
                }, 1500);
            }
        }
    }
    /**
     * Hides the word list, resets and drops the star animations, detaches the list adapter and
     * disposes the puzzle. Setting objPuzzle to null here is what the pending callbacks check for.
     */
    @Override
    public void Dispose()
    {
        RelativeLayout rlWordListDlgRoot = (RelativeLayout) findViewById(R.id.rlWordListDlgRoot);
        if ( rlWordListDlgRoot!=null)
            rlWordListDlgRoot.setVisibility(View.INVISIBLE);

        if (aShowStar!=null)
        {
            for (int i=0;i < aShowStar.length;i++)
                if (aShowStar[i]!=null)
                {
                    aShowStar[i].reset();
                    aShowStar[i]= null;
                }
        }

        if (lvWordList!=null)
        {
            lvWordList.setAdapter(null);
            lvWordList=null;
        }

        if (objPuzzle!=null)
        {
            objPuzzle.Dispose();
            objPuzzle = null;
        }


        super.Dispose();

    }
    /**
     * Disposes the puzzle only if Dispose has not already cleared objPuzzle.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (objPuzzle!=null)
            objPuzzle.Dispose();
    }
    /**
     * Custom mode uses shorter ad and expand-dialog delays and shows the percentage dialog. The
     * other modes rate stars and run the star animation first.
     */
    @Override
    public void PuzzleSuccess()
    {
        if (gv.CustomMode) //For Custom Mode
        {
            FullAd_Show_DelayTime=2500;
            FullAd_Show_DelayBlockTime=3500;
            ShowExpandDialog_DelayTime=2000;
            ShowExpandDialog_DelayBlockTime=3000;
            ProcAD();

            ShowCustFinishDialog();
            ProcSecondAnim();

            isBlockBackPress=false;
            Promo_Manager.forSmartRateTempCount++;
        }
        else
        {
            // Time mode rates stars by the milliseconds left on the bar, with strict comparisons.
            // With thresholds {10, 20}: 25000 gives 3, 15000 gives 2, and 10000 gives 1. Other
            // modes keep the star count the puzzle set.
            if (ldata.gameMode==LevelData.GameMode.Time) {
                objPuzzle.Stars=1;

                int remainMillis=myCountDownProgressBar.mProgressBar.getProgress();
                if (remainMillis > ldata.aryScoreRanger[1]*1000)
                    objPuzzle.Stars =3;
                else if (remainMillis > ldata.aryScoreRanger[0]*1000)
                    objPuzzle.Stars =2;
            }
            ldata.setBestRec(""+ objPuzzle.Stars);

            // Both arrays have one slot per star. PlayStarAnimation reads slot 0, so this path
            // expects at least one star.
            ivScoreStar = new ImageView[objPuzzle.Stars];
            aShowStar= new Animation[objPuzzle.Stars];

            for (int i = 0;i < objPuzzle.Stars;i++)
            {
                // Looks up the views ivScoreStar1 to ivScoreStar3 by name. Stars 2 and 3 get their
                // own animation resources, and setFillAfter keeps each star at its final frame.
                int resId = MyTools.getResourceIdByName(this, "id", "ivScoreStar" + (i + 1));
                ivScoreStar[i] = (ImageView) rlDialog_PuzzleFinish.findViewById(resId);

                int anim_resource = R.anim.get_star;
                if (i == 1) anim_resource = R.anim.get_star2;
                if (i == 2) anim_resource = R.anim.get_star3;

                aShowStar[i]= AnimationUtils.loadAnimation(getContext(), anim_resource);
                aShowStar[i].setFillAfter(true);
            }

            // These delays are longer than in custom mode, leaving time for the star sequence
            // before ads or the expand dialog.
            FullAd_Show_DelayTime=5000;
            FullAd_Show_DelayBlockTime=6000;
            ShowExpandDialog_DelayTime=5000;
            ShowExpandDialog_DelayBlockTime=5500;

            super.PuzzleSuccess();

            // The finish buttons stay hidden until ProcSecondAnim shows them once the last star
            // has played.
            ibFinish_Dialog_Back.setVisibility(View.INVISIBLE);
            ibFinish_Dialog_Replay.setVisibility(View.INVISIBLE);

            ibFinish_Dialog_NextLevel.setVisibility(View.INVISIBLE);

            PlayStarAnimation();
        }
    }
    /**
     * One star shows dog_good1 and two stars show dog_good2. Any other count shows dog_good3. The
     * 1000 ms timer lets MyTimer run the logo animation.
     */
    @Override
    public void ShowFinishDialog() {
        super.ShowFinishDialog();
        if (objPuzzle.Stars==1)
            ivFinish_FinishLogo.setImageResource(R.drawable.dog_good1_anim);
        else if (objPuzzle.Stars==2)
            ivFinish_FinishLogo.setImageResource(R.drawable.dog_good2_anim);
        else
            ivFinish_FinishLogo.setImageResource(R.drawable.dog_good3_anim);


        StartMyTimer(1000);
    }

    /**
     * Computes whole seconds since StartTime, as the custom dialog does. It logs the stars with
     * the pack's total stars.
     */
    @Override
    public void LogSuccess()
    {
        //Log level pass
        int iTimeSpent = (int) (System.currentTimeMillis() - StartTime.getTime()) / 1000;
        String strTimeSpent = MyTools.getTimeDurationStr(iTimeSpent);

        gv.mMyLogManager.LevelPass(ldata.PackID,ldata.LevelNo,strTimeSpent,""+objPuzzle.Stars, gv.objAppData.getTotalLevelStars(ldata.PackID));
    }

    /**
     * Chains the stars. Star 1 starts after 700 ms. When a star ends, the next one starts if it
     * was earned; otherwise ProcSecondAnim runs. The third star always ends in ProcSecondAnim, so
     * ProcSecondAnim follows the last earned star.
     */
    public void PlayStarAnimation()
    {
        aShowStar[0].setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationEnd(Animation animation)
            {
                if ( objPuzzle==null) return;
                if ( objPuzzle.Stars >= 2 ) {
                    ivScoreStar[1].setImageResource(R.drawable.star_a);
                    ivScoreStar[1].startAnimation(aShowStar[1]);
                }
                else
                    ProcSecondAnim();
            }

            public void onAnimationRepeat(Animation animation)
            {
            }

            public void onAnimationStart(Animation animation)
            {
                gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_STAR_1);
            }
        });

        // Listeners for stars 2 and 3 are attached only when the arrays have those slots.
        if ( aShowStar.length > 1 ) {
            aShowStar[1].setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    if ( objPuzzle==null) return;
                    if (objPuzzle.Stars >= 3) {
                        ivScoreStar[2].setImageResource(R.drawable.star_a);
                        ivScoreStar[2].startAnimation(aShowStar[2]);
                    }
                    else
                        ProcSecondAnim();
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_STAR_2);
                }
            });
        }
        if ( aShowStar.length > 2 ) {
            aShowStar[2].setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    ProcSecondAnim();
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_STAR_3);
                }
            });
        }

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                an_star_count=1;
                ivScoreStar[0].setImageResource(R.drawable.star_a);
                ivScoreStar[0].startAnimation(aShowStar[0]);
            }
        }, 700);

    }

    /**
     * Runs once the stars are done, and in custom mode directly from PuzzleSuccess. It shows the
     * word list, plays a pass sound by star count, fires particles and brings back the finish
     * buttons. Star counts outside 1 to 3 play no sound.
     */
    void ProcSecondAnim()
    {
        if ( objPuzzle==null) return;

        ShowWordsDialog();

        switch (objPuzzle.Stars)
        {
            case 1:
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_LEVEL_PASS_3);
                break;
            case 2:
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_LEVEL_PASS_2);
                break;
            case 3:
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_LEVEL_PASS);
                break;
        }

        int iFireTime=6000;
        // LevelPos is zero-based, so in a 20-level pack this triggers at position 19. The
        // pack-finished message and sound, outside custom mode, come 2 s later. The particles last
        // 12000 ms instead of 6000.
        if ( LevelPos >= gv.objAppData.getPackTotalLevels(PackIdx)-1 )
        {
            if (!gv.CustomMode)
            {
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        MyTools.play_resid(getContext(), R.raw.finish_all_puzzles);
                        MyTools.ShowDialog2(getContext(),R.string.InfoTitle, R.string.FinishPackMsg);
                    }
                }, 2000);
            }

            iFireTime=12000;

        }

        SetNextLevelButtonVisibleState();
        PlaySuccessAnimation(iFireTime,objPuzzle.Stars);

        ibFinish_Dialog_Back.setVisibility(View.VISIBLE);
        // Replay is offered only when fewer than three stars were earned.
        if ( objPuzzle.Stars < 3)
            ibFinish_Dialog_Replay.setVisibility(View.VISIBLE);

        if (objPuzzle.Stars >=1)
            isShowDogAnim=true;

        isBlockBackPress=false;
    }

    /**
     * Fires two particle bursts from the top corners. One star uses star_s4 twice, two stars use
     * star_s3 and star_s4, and three stars use star_s3 and star_s5.
     */
    public void PlaySuccessAnimation(long duration,int starcount)
    {
        int star_a = R.drawable.star_s4;
        int star_b = R.drawable.star_s4;

        if (starcount==2) {
            star_a = R.drawable.star_s3;
            star_b = R.drawable.star_s4;
        }
        else if (starcount==3) {
            star_a = R.drawable.star_s3;
            star_b = R.drawable.star_s5;
        }
        ParticleSystem ps;
        //----------------------------------------------------

        ps=new ParticleSystem(this_activity, 120, star_a, duration);
        ps.setSpeedModuleAndAngleRange(0.3f, 1f,0,180)
                .setScaleRange(0.7f, 1.3f)
                .setRotationSpeed(200f)
                .setAcceleration(0.0001f, 90)
                .setFadeOut(200, new AccelerateInterpolator());

        // Emits 15 particles per second for 2000 ms from the emitter view.
        ps.emit(findViewById(R.id.emiter_top_right), 15, 2000);

        ps=new ParticleSystem(this_activity, 120, star_b, duration);
        ps.setSpeedModuleAndAngleRange(0.3f, 1f,0,180)
                .setScaleRange(0.7f, 1.3f)
                .setRotationSpeed(200f)
                .setAcceleration(0.0001f, 90)
                .setFadeOut(200,new AccelerateInterpolator());
        ps.emit(findViewById(R.id.emiter_top_left), 15, 2000);

    }

    /**
     * Syncs the speech icon with the puzzle flag before the base class shows or hides the dialog.
     */
    @Override
    public boolean ShowPauseDialog(boolean bShow)
    {
        RefreshSpeechUI();
        return super.ShowPauseDialog(bShow);
    }
    void RefreshSpeechUI()
    {
        if ( objPuzzle==null)
            return;
        if (objPuzzle.isTurnOnSpeech)
            ibPause_Dialog_Speech.setImageResource(R.drawable.speech);
        else
            ibPause_Dialog_Speech.setImageResource(R.drawable.speech_off);
    }
    /**
     * Builds a fresh adapter, which rebuilds alCards from the current grid. It keeps the slide-in
     * animation on for 1000 ms, and a row tap plays that card's sound.
     */
    void ShowWordsDialog()
    {
        //-------------Show Word List
        final RelativeLayout rlDlg = (RelativeLayout) findViewById(R.id.rlWordListDlgRoot);
        rlDlg.setVisibility(View.VISIBLE);

        lvWordList = (ListView) rlDlg.findViewById(R.id.lvWordList);
        lvWordList.setAdapter(new WordListAdapter());

        isRunWordListAnim=true;
        ((WordListAdapter)lvWordList.getAdapter()).notifyDataSetChanged();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                isRunWordListAnim=false;
            }
        }, 1000);

        lvWordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                objPuzzle.PlayCardSound(alCards.get(position).SoundId);
            }
        });
    }

    /**
     * Pauses play and hides the fail buttons. At 350 ms it dims the puzzle to half opacity. At 550
     * ms it reveals all cards and shows the fail dialog and sound. About 2550 ms in, the buttons
     * return and the logo timer starts.
     */
    public void PuzzleFail()
    {
        super.PuzzleFail();

        objPuzzle.Pause();
        isBlockBackPress=true;
        myCountDownProgressBar.Pause();

        ibFail_Dialog_Back.setVisibility(View.INVISIBLE);
        ibFail_Dialog_Replay.setVisibility(View.INVISIBLE);

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                if (objPuzzle == null) return;
                objPuzzle.setAlpha(0.50f);
            }
        }, 350);

        Handler h2 = new Handler();
        h2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (objPuzzle == null) return;
                objPuzzle.setPuzzleFail();
                objPuzzle.CardsAllOpen(false);

                ShowFailDialog();
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_FAIL);
                isBlockBackPress = false;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        ibFail_Dialog_Back.setVisibility(View.VISIBLE);
                        ibFail_Dialog_Replay.setVisibility(View.VISIBLE);

                        isBlockBackPress = false;
                        isShowDogAnim = true;
                        StartMyTimer(1000);
                    }
                }, 2000);

            }
        }, 550);

    }
    /**
     * The puzzle is paused before the base class handles the time-out.
     */
    @Override
    public void CountDown_Finish()
    {
        Log.d( "PuzzleFail", "CountDown_Finish");
        objPuzzle.Pause();

        super.CountDown_Finish();
    }

    /**
     * The theme icon does nothing when the test_mode string resource is "Y".
     */
    public void TitleBar_ThemeIconClick()
    {
        if (getString(R.string.test_mode).equals("Y"))
            return;
        super.TitleBar_ThemeIconClick();
    }
    /**
     * The base call updates mPuzzleState first, then the puzzle view is paused or resumed to match
     * it.
     */
    public void TitleBar_PauseClick()
    {
        if ( objPuzzle==null)
            return;

        super.TitleBar_PauseClick();

        if (mPuzzleState==PuzzleState.PAUSE)
            objPuzzle.Pause();
        else if (mPuzzleState==PuzzleState.START)
            objPuzzle.Conutine();
    }

    /**
     * True only for a finished level whose number is a multiple of 15, for example 30, while fewer
     * than three expand themes are installed.
     */
    public boolean isShowExpandDialog()
    {
        if (mPuzzleState==PuzzleState.FINISH)
        {
            if ( ((ldata.LevelNo%15)==0) && gv.objAppData.getExpandInstallThemesCount()<3)
                return true;
        }
        return false;
    }

    /**
     * Reuses the current intent and its extras with LevelPos set to LevelIdx+1. Dispose runs
     * before the new activity starts, and the extras must already be present.
     */
    public void GotoNextLevel()
    {
        Intent intent = this.getIntent();
        Bundle b = intent.getExtras();

        b.putInt("ThemeIdx",ldata.ThemeIdx);
        b.putBoolean("Preview", isPreview);
        b.putInt("PackIdx", ldata.PackIdx);
        b.putInt("LevelPos", ldata.LevelIdx+1);

        intent.putExtras(b);
        Dispose();

        startActivity(intent);
    }

    public void ShowStartDialog()
    {

        if (isFinishing())
            return;

        gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_DIALOG_ENTER);

        int dialogLayout=R.layout.dialog_puzzle_start_1;


        // The dialog cannot be cancelled, so it closes only through the play button.
        final Dialog mDialog = new Dialog(this,R.style.NoTitleDialog);
        mDialog.setContentView(dialogLayout);
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.setCancelable(false);

        FrameLayout flDialog = (FrameLayout) mDialog.findViewById(R.id.flDialog);

        final Button btnPuzzlePlay = (Button) mDialog.findViewById(R.id.btnPuzzlePlay);
        wvSelectTheme = (WheelView) mDialog.findViewById(R.id.wvSelectTheme);

        TextView tvLevelInfo2 = (TextView) mDialog.findViewById(R.id.tvLevelInfo2);
        TextView tvPreviewSecs = (TextView) mDialog.findViewById(R.id.tvPreviewSecs);
        TextView tvPackSplite2 = (TextView) mDialog.findViewById(R.id.tvPackSplite2);
        TextView tvPackInfo = (TextView) mDialog.findViewById(R.id.tvPackInfo);

        ImageView ivStart_Dialog_preview = (ImageView) mDialog.findViewById(R.id.ivStart_Dialog_preview);

        ImageView ivPackIcon1 = (ImageView) mDialog.findViewById(R.id.ivPackIcon1);
        ImageView ivPackIcon2 = (ImageView) mDialog.findViewById(R.id.ivPackIcon2);
        ImageView ivPackIcon3 = (ImageView) mDialog.findViewById(R.id.ivPackIcon3);
        ImageView ivPackIcon4 = (ImageView) mDialog.findViewById(R.id.ivPackIcon4);

        ImageView ivFall1 = (ImageView) mDialog.findViewById(R.id.ivFall1);
        ImageView ivFall2 = (ImageView) mDialog.findViewById(R.id.ivFall2);
        ImageView ivFall3 = (ImageView) mDialog.findViewById(R.id.ivFall3);

        ImageView ivExpand = (ImageView) mDialog.findViewById(R.id.ivExpand);
        if (gv.objPromoMgr.isShowExpandDialog())
            MyTools.addClickEffectToImageView(ivExpand);
        else
            ivExpand.setVisibility(View.GONE);

        final LinearLayout llDialog_fg = (LinearLayout) mDialog.findViewById(R.id.llDialog_fg);
        LinearLayout llStartDialogLimitSec =(LinearLayout)mDialog.findViewById(R.id.llStartDialogLimitSec);

        // Play stays hidden until the wheel settles on a theme, or at once for the "mix" theme.
        wvSelectTheme.setVisibility(View.VISIBLE);
        btnPuzzlePlay.setVisibility(View.INVISIBLE);

        MyTools.addClickEffectToView(btnPuzzlePlay);

        //---Show limited secs
        if (ldata.gameMode== LevelData.GameMode.Time)
        {
            llStartDialogLimitSec.setVisibility(View.VISIBLE);
            TextView tvLimit= (TextView) mDialog.findViewById(R.id.tvLimitSecs);
            tvLimit.setText(""+ ldata.LimitSec);
        }
        else
            llStartDialogLimitSec.setVisibility(View.GONE);

        String str = ""+ ldata.Columns+" x "+ ldata.Rows;
        tvLevelInfo2.setText(str);

        ivFall1.setVisibility(View.GONE);
        ivFall2.setVisibility(View.GONE);
        ivFall3.setVisibility(View.GONE);

        if (isPreview)
        {
            ivStart_Dialog_preview.setImageResource(R.drawable.preview);

            tvPreviewSecs.setText(""+ ldata.PreviewSec);
        }
        else
        {
            ivStart_Dialog_preview.setImageResource(R.drawable.preview_no);

            tvPreviewSecs.setText("0");
        }

        // aryCardType must have at least two entries. A third entry adds the third pack icon and
        // separator.
        ivPackIcon1.setImageResource(gv.myAppData.getPackIconResId(ldata.aryCardType[0]));
        ivPackIcon2.setImageResource(gv.myAppData.getPackIconResId(ldata.aryCardType[1]));

        if (ldata.aryCardType.length > 2)
        {
            tvPackSplite2.setVisibility(View.VISIBLE);
            ivPackIcon3.setVisibility(View.VISIBLE);
            ivPackIcon3.setImageResource(gv.myAppData.getPackIconResId(ldata.aryCardType[2]));
        }
        else
        {
            tvPackSplite2.setVisibility(View.GONE);
            ivPackIcon3.setVisibility(View.GONE);
        }
        // Fall-down markers follow the visible pack icons, so the third one appears only when a
        // third pack is shown.
        if (ldata.isFallDown)
        {
            ivFall1.setVisibility(View.VISIBLE);
            ivFall2.setVisibility(View.VISIBLE);

            if (ivPackIcon3.getVisibility() ==View.VISIBLE)
                ivFall3.setVisibility(View.VISIBLE);
        }
        TextView tvLevelInfo = (TextView) mDialog.findViewById(R.id.tvLevelInfo);
        if (gv.CustomMode)
        {
            tvLevelInfo.setText(str);
        }
        else
            tvLevelInfo.setText(String.format(getString(R.string.Puzzle_LevelInfo),ldata.LevelNo));

        ((TextView)mDialog.findViewById(R.id.tvBombCount)).setText("x "+(ldata.BombMatchs*ldata.Matchs));

        // Disabled on the first tap to block repeats. The loading indicator shown here is hidden
        // again in onReady.
        btnPuzzlePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                btnPuzzlePlay.setEnabled(false);
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_DIALOG_ENTER);

                mDialog.cancel();
                pbLoading.setVisibility(View.VISIBLE);
                StartPuzzle();
            }
        });

        ivExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                Intent intent=new Intent();
                StartActivity_ExpandTheme(intent);
            }
        });


        // Tapping the foreground overlay stops the wheel early and hides the overlay.
        llDialog_fg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FroceStopWheel();
                llDialog_fg.setVisibility(View.GONE);
            }
        });

        wvSelectTheme.setViewAdapter(new SelectThemeAdapter());
        wvSelectTheme.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_WHEEL);
                    }
                });
            }

            // The wheel index selects from alEnabledThemesIDs. That sets both ThemeIdx, which
            // StartPuzzle uses for card data, and the level's theme ID.
            public void onScrollingFinished(WheelView wheel)
            {
                llDialog_fg.setVisibility(View.GONE);
                int viewselect = wheel.getCurrentItem();

                String selected_theme_id=gv.objAppData.alEnabledThemesIDs.get(viewselect);
                ThemeIdx=gv.objAppData.getThemeIdxByThemeID(selected_theme_id);
                ldata.setThemeID(selected_theme_id);
                btnPuzzlePlay.setVisibility(View.VISIBLE);


            }
        });

        wvSelectTheme.setCyclic(true);
        wvSelectTheme.setDrawShadows(false);
        // The wheel is disabled for touch and moves only through the scroll call below.
        wvSelectTheme.setEnabled(false);

        // A "mix" level skips the spin, takes item 0 and shows play at once.
        if (ldata.ThemeID.equals("mix"))
        {
            wvSelectTheme.setCurrentItem(0);
            btnPuzzlePlay.setVisibility(View.VISIBLE);
            llDialog_fg.setVisibility(View.GONE);
        }
        else {
            // Math.random()*10 cast to int gives a start item from 0 to 9, and the cyclic wheel
            // wraps it. The scroll of -800 over 2500 ms starts 100 ms later.
            wvSelectTheme.setCurrentItem((int) (Math.random() * 10));

            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    wvSelectTheme.scroll(-800, 2500);
                }
            }, 100);

        }

        mDialog.show();

        // In auto-test mode the wheel is stopped and play is clicked 1500 ms after the dialog
        // shows.
        if ( AutoTestFlag)
        {
            Handler h = new Handler();
            h.postDelayed(new Runnable()
            {
                @Override
                public void run() {
                    FroceStopWheel();
                    btnPuzzlePlay.performClick();
                }
            }, 1500);
        }

    }
    /**
     * Stops the wheel's scrolling and the sound manager's playing sound.
     */
    void FroceStopWheel() {
        wvSelectTheme.setEnabled(false);
        gv.mSoundManager.stopSound();
        wvSelectTheme.stopScrolling();
    }

    /**
     * Runs on the timer started by StartMyTimer. The logo animation for the current state is
     * stopped while the screen is inactive or isShowDogAnim is false, and started when both hold.
     */
    @Override
    public void MyTimer()
    {
        try {
            if (mPuzzleState == PuzzleState.FINISH) {
                if ( ivFinish_FinishLogo==null) return;

                AnimationDrawable imgAnim = (AnimationDrawable)ivFinish_FinishLogo.getDrawable();
                if ( imgAnim==null)return;

                if ((isShowDogAnim) && (!isActive) && (imgAnim.isRunning()) )
                    imgAnim.stop();
                else if ((!isShowDogAnim) && (imgAnim.isRunning()) )
                        imgAnim.stop();
                else if ((isShowDogAnim) && (isActive) && ( !imgAnim.isRunning()))
                    imgAnim.start();

            } else if (mPuzzleState == PuzzleState.FAIL) {
                ImageView ivFail_FailLogo=(ImageView) findViewById(R.id.ivFail_FailLogo);
                if ( ivFail_FailLogo==null) return;

                AnimationDrawable imgAnim = (AnimationDrawable) ivFail_FailLogo.getDrawable();
                if ( imgAnim==null) return;

                if ((isShowDogAnim) && (!isActive) && (imgAnim.isRunning()))
                    imgAnim.stop();
                else if ((!isShowDogAnim) && (imgAnim.isRunning()))
                    imgAnim.stop();
                else if ((isShowDogAnim) && (isActive) && (!imgAnim.isRunning()))
                    imgAnim.start();
            }
        }
        catch (Exception e) {
            //Errors while updating the logo animation are ignored
        }
    }

    /**
     * The constructor assigns the outer alCards and alWordListShowRec. Because it collects cards
     * through a HashMap, row order follows the map rather than the grid.
     */
    public class WordListAdapter extends BaseAdapter {
        HashMap<String, Puzzle_MemoryCard2> hCards;
        public WordListAdapter()
        {
            hCards = new HashMap<String, Puzzle_MemoryCard2>();

            alWordListShowRec = new ArrayList<Integer>();

            for (int r=0;r<objPuzzle.objCards.length;r++)
                for (int c=0;c<objPuzzle.objCards[r].length;c++)
                {
                    Puzzle_MemoryCard2 cd = objPuzzle.objCards[r][c];
                    if ((cd.CardType!= Puzzle_MemoryCard2.Card_Type.Bomb) && (cd.CardState!= Puzzle_MemoryCard2.Card_State.Empty) )
                    {
                        // Only the first card seen for each CardName is kept, so matched pairs
                        // appear once.
                        if (!hCards.containsKey(cd.CardName))
                            hCards.put(cd.CardName,cd);
                    }
                }

            alCards= new ArrayList<Puzzle_MemoryCard2>(hCards.values());
        }

        /**
         * Reuses convertView when given and clears any focused view. The label is set from
         * CardName2 while the image is looked up by CardName.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            if(convertView == null)
            {
                LayoutInflater inflater =LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.item_word_list, parent, false);
            }

            View view = ((Activity)getContext()).getCurrentFocus();
            if (view != null) {
                view.clearFocus();
            }

            final Puzzle_MemoryCard2 cd = alCards.get(position);
            String CardName = cd.CardName;
            String CardName2 = cd.CardName2;
            String ThemeID = cd.CardThemeID;

            AutofitTextView tvCardName = (AutofitTextView) convertView.findViewById(R.id.tvCardName);
            ImageView ivCardPic = (ImageView) convertView.findViewById(R.id.ivCardPic);

            tvCardName.setText(CardName2);
            tvCardName.setSizeToFit();

            Bitmap image = gv.objAppData.getCardImage(ThemeID,CardName, "a");

            if (image !=null)
            {
                // Scales the bitmap by the PuzzleImage_Resize_Factor string times 0.25. For
                // example, a factor of 1.0 gives a quarter size.
                Bitmap bmp= MyTools.ResizeBitmap(image,Float.parseFloat(getContext().getResources().getString(R.string.PuzzleImage_Resize_Factor))* 0.25f);
                ivCardPic.setImageBitmap(bmp);
            }

            if (isRunWordListAnim)
            {
                final Animation  anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right3);
                // Rows are staggered by (position+1)*150 ms. Row 0 starts after 150 ms and row 2
                // after 450 ms.
                anim.setStartOffset((position+1)*150);
                convertView.startAnimation(anim);
            }

            return convertView;

        } //end of public View getView(final int position, View convertView, ViewGroup parent)

        /**
         * getItem and getItemId both return the position. Callers use alCards to get the card.
         */
        @Override
        public Object getItem(int arg0) {return arg0;}

        @Override
        public int getCount() {
            return alCards.size();
        }

        @Override
        public long getItemId(int arg0) { return arg0; }
    }//end of public class WordListAdapter extends BaseAdapter


}
