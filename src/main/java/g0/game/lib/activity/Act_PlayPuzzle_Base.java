/*
 * An Android activity base for a timed puzzle level, holding the title bar, countdown timer,
 * pause/finish/fail overlays, score counting and ad timing. onCreate picks a default layout and ad
 * placement; Init binds views and reads PackIdx, LevelPos and CustomMode from the intent extras;
 * ProcEvent routes each button and the countdown listener to overridable handler methods.
 * mPuzzleState goes from INIT to START in PuzzleReady, toggles between START and PAUSE through the
 * pause button, and ends in FINISH via PuzzleSuccess or FAIL via PuzzleFail, which the countdown's
 * end also reaches. ProcAD raises isBlockUI while a full-screen ad or expand dialog is pending,
 * and the finish/fail dialog buttons ignore taps until a delayed reset clears it. GotoNextLevel,
 * ShowStartDialog, SaveData and RestoreData are empty here for subclasses to fill.
 */
package g0.game.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.plattysoft.leonids.ParticleSystem;

import g0.game.lib.R;
import g0.game.lib.ad.AD_Manager3;
import g0.game.lib.ad.Act_AdView;
import g0.game.lib.ad.Promo_Manager;
import g0.game.lib.app.LevelDataBase;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;
import g0.game.lib.dialog.SelectBonus;
import g0.game.lib.ui.CountDownProgressBar;
import g0.game.lib.ui.ScoreInfo;

import java.util.Date;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class Act_PlayPuzzle_Base extends Act_AdView {
	/**
	 * Read by the pause toggle, onPause and onBackPressed; only TitleBar_PauseClick moves between
	 * START and PAUSE.
	 */
	public PuzzleState mPuzzleState = PuzzleState.INIT;
	public enum PuzzleState {
		INIT, START, PAUSE, FINISH, FAIL
	}
	public int PackIdx = 0;
	public int LevelPos = 0;
	/**
	 * Stays 0 unless a subclass changes it; it selects the title-bar theme icon and the package
	 * names tried in TitleBar_ThemeIconClick.
	 */
	public int ThemeIdx = 0;
	public LevelDataBase ldata;

	public Activity this_activity = this;

	// TopBar
	public RelativeLayout rlTitleBar;
	public ImageButton ibPuzzlePause;
	public TextView tvPuzzleInfo;
	public RelativeLayout rlPuzzleTimer;
	public TextView tvPuzzleTime;
	public ImageView ivPuzzleTheme;
	public ProgressBar pbLoading;
	public ImageView ivFinish_FinishLogo;
	// 计时器
	public CountDownProgressBar myCountDownProgressBar;

	/**
	 * Set by ProcAD while an ad or expand dialog is pending and cleared by a delayed task; while
	 * true the finish/fail buttons return early and PuzzleSuccess skips the review prompt.
	 */
	public boolean isBlockUI = false;
	/**
	 * Whole seconds left at which the timer bar flashes; 0 turns the flash off.
	 */
	public int mTriggerFlashTime = 0;

	public FrameLayout flPuzzle;
	/**
	 * Set first in Dispose so a countdown finish arriving after the player left does not run
	 * PuzzleFail.
	 */
	public boolean isDispose = false;
	// [过关Dialog]
	public RelativeLayout rlDialog_PuzzleFinish;
	public ImageButton ibFinish_Dialog_NextLevel;
	public ImageButton ibFinish_Dialog_Back;

	// 单词
	public TextView tvFinish_Dialog_WordInfo;

	// [Pause Dialog]:
	public LinearLayout llDialog_PuzzlePause;
	public RelativeLayout rlPause_Funbar;
	public ImageButton ibPause_Dialog_Back;
	public ImageButton ibPause_Dialog_Continue;
	public ImageButton ibPause_Dialog_Replay;

	// [Fail Dialog]
	public RelativeLayout rlDialog_PuzzleFail;
	public ImageButton ibFail_Dialog_Replay;
	public ImageButton ibFail_Dialog_Back;

	// 得分显示
	public ScoreInfo myScoreInfo;
	/**
	 * Points still to be counted up by CountScore, decremented by one per tick.
	 */
	int AddScore;
	Handler handlerCountScore = new Handler();
	/**
	 * Milliseconds between single-point increments; 0 makes CountScore add the whole AddScore in
	 * one step.
	 */
	public int AddCoinInterval = 150;
	/**
	 * Example with AddScore 3 and interval 150: points land at about 10, 160 and 310 ms; after the
	 * third AddScore is 0, so no repost happens and the sound stops.
	 */
	private Runnable CountScore = new Runnable() {
		public void run() {
			if (AddCoinInterval == 0) {
				gv.objAppData.mScoreManager.addScore(AddScore);
				gv.mSoundManager.stopSound();
			} else {
				gv.objAppData.mScoreManager.addScore(1);
				if (myScoreInfo != null)
					myScoreInfo.Refresh();
				AddScore--;
				if (AddScore > 0)
					handlerCountScore.postDelayed(this, AddCoinInterval);
				else
					gv.mSoundManager.stopSound();
			}
		}
	};

	/**
	 * 在OnCreate中初始化部分信息
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Checked before super.onCreate so a layout chosen earlier by a subclass is kept; only a
		// non-positive id falls back to act_puzzle.
		if (ContentLayoutId <= 0)
			ContentLayoutId = R.layout.act_puzzle;
		super.onCreate(savedInstanceState);

		// 初始化广告参数
		gv.objAD_Manager.AdBannerPlace = AD_Manager3.AD_Banner_Place.PlayPuzzle;
		gv.objAD_Manager.PreInitFullAD();
		gv.objAD_Manager.CountFullAd(this, 1);

		// Shows the start dialog 200 ms later rather than during onCreate.
		ProcShowStartDialog();
	}

	@Override
	public void Init() {
		// Both flags are set before super.Init() so the base class sees them; the banner is loaded
		// later by StartPuzzle instead.
		isLoadBannerOnStart = false;
		LogScreen = false;
		super.Init();
		gv.mSoundManager.ReInit();
		// Runs before any view lookup; the base RestoreData does nothing.
		RestoreData();

		flPuzzle = (FrameLayout) this.findViewById(R.id.flPuzzle);
		rlTitleBar = (RelativeLayout) this.findViewById(R.id.rlTitleBar);
		ibPuzzlePause = (ImageButton) this.findViewById(R.id.ibPuzzlePause);
		tvPuzzleInfo = (TextView) this.findViewById(R.id.tvTitleInfo);
		rlPuzzleTimer = (RelativeLayout) this.findViewById(R.id.rlPuzzleTimer);
		tvPuzzleTime = (TextView) this.findViewById(R.id.tvPuzzleTime);
		ivPuzzleTheme = (ImageView) this.findViewById(R.id.ivPuzzleTheme);
		pbLoading = (ProgressBar) this.findViewById(R.id.pbLoading);
		ivFinish_FinishLogo = (ImageView) this.findViewById(R.id.ivFinish_FinishLogo);

		myCountDownProgressBar = (CountDownProgressBar) this
				.findViewById(R.id.myCountDownProgressBar);

		// [过关Dialog]
		rlDialog_PuzzleFinish = (RelativeLayout) this
				.findViewById(R.id.rlDialog_PuzzleFinish);
		ibFinish_Dialog_NextLevel = (ImageButton) this
				.findViewById(R.id.ibFinish_Dialog_NextLevel);
		ibFinish_Dialog_Back = (ImageButton) this
				.findViewById(R.id.ibFinish_Dialog_Back);
		tvFinish_Dialog_WordInfo = (TextView) this
				.findViewById(R.id.tvFinish_Dialog_WordInfo);

		// [Pause Dialog]
		llDialog_PuzzlePause = (LinearLayout) this
				.findViewById(R.id.llDialog_PuzzlePause);
		rlPause_Funbar = (RelativeLayout) this.findViewById(R.id.rlPause_Funbar);
		ibPause_Dialog_Back = (ImageButton) this
				.findViewById(R.id.ibPause_Dialog_Back);
		ibPause_Dialog_Continue = (ImageButton) this
				.findViewById(R.id.ibPause_Dialog_Continue);
		ibPause_Dialog_Replay = (ImageButton) this
				.findViewById(R.id.ibPause_Dialog_Replay);

		// [Fail Dialog]
		rlDialog_PuzzleFail = (RelativeLayout) this
				.findViewById(R.id.rlDialog_PuzzleFail);
		ibFail_Dialog_Replay = (ImageButton) this
				.findViewById(R.id.ibFail_Dialog_Replay);
		ibFail_Dialog_Back = (ImageButton) this
				.findViewById(R.id.ibFail_Dialog_Back);

		MyTools.addClickEffectToImageView(ibFinish_Dialog_NextLevel);
		MyTools.addClickEffectToImageView(ibFinish_Dialog_Back);
		MyTools.addClickEffectToImageView(ibFail_Dialog_Replay);
		MyTools.addClickEffectToImageView(ibFail_Dialog_Back);

		MyTools.addClickEffectToImageView(ibPause_Dialog_Continue);
		MyTools.addClickEffectToImageView(ibPause_Dialog_Back);
		MyTools.addClickEffectToImageView(ibPause_Dialog_Replay);

		final Bundle extras = this.getIntent().getExtras();
		// Without extras the activity finishes and ldata stays null, so StartPuzzle, LogSuccess
		// and isShowFullAD must not be reached in that case.
		if (extras == null) {
			finish();
		} else {
			PackIdx = extras.getInt("PackIdx", 0); // 0
			LevelPos = extras.getInt("LevelPos", 0);
			gv.CustomMode = extras.getBoolean("CustomMode", false); // 定制模式

			ldata = gv.objAppData.getLevelDataBase(PackIdx, LevelPos);
		}
	}

	/**
	 * Needs Init to have bound the views and loaded ldata.
	 */
	public void StartPuzzle() {
		tvPuzzleInfo.setText(String.format(getString(R.string.Puzzle_LevelInfo),
				ldata.LevelNo));
		int Theme_Respath_ID = gv.objAppData.getThemeIconResource(
				this.getContext(), gv.objAppData.getThemeID(ThemeIdx));
		ivPuzzleTheme.setImageResource(Theme_Respath_ID);

		LoadBannerAd(false);
	}

	public void ProcEvent() {
		super.ProcEvent();

		ivPuzzleTheme.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The icon is disabled for one second so a double tap does not launch two apps or
				// dialogs.
				MyTools.DisableViewTemporary(v, 1000);
				TitleBar_ThemeIconClick();
			}
		});
		ibPuzzlePause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TitleBar_PauseClick();
			}
		});

		ibFail_Dialog_Back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FailDialog_BackClick();
			}
		});
		ibFail_Dialog_Replay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FailDialog_ReplayClick();
			}
		});

		ibPause_Dialog_Back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PauseDialog_BackClick();
			}
		});
		ibPause_Dialog_Continue.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PauseDialog_ContinueClick();
			}
		});
		ibPause_Dialog_Replay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PauseDialog_ReplayClick();
			}
		});

		ibFinish_Dialog_NextLevel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FinishDialog_NextLevelClick();
			}
		});
		ibFinish_Dialog_Back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FinishDialog_BackClick();
			}
		});

		myCountDownProgressBar
				.setOnCountDownListener(new CountDownProgressBar.OnCountDownListener() {
					public void onTick(int millisUntilFinished) {
						CountDown_Tick(millisUntilFinished);
					}

					public void onFinish() {
						CountDown_Finish();
					}
				});
	}

	public void CountDown_Tick(int millisUntilFinished) {
		// Integer division drops the remainder: 65,432 ms gives 65 s, which is formatted and shown
		// with its first character removed.
		int iDuration = millisUntilFinished / 1000;
		String sDuration = MyTools.getTimeDurationStr(iDuration);
		tvPuzzleTime.setText(sDuration.substring(1));
		// The flash starts on the tick whose whole-second value equals mTriggerFlashTime.
		if (mTriggerFlashTime > 0 && iDuration == mTriggerFlashTime)
			MyTools.addFlashAnimation(this,
					myCountDownProgressBar.mProgressBar, 450, 0.8f);
	}

	public void CountDown_Finish() {
		if (isDispose) // back 中退出
			return;
		// Stops any flash started by CountDown_Tick before the fail state is entered.
		if (myCountDownProgressBar != null)
			myCountDownProgressBar.mProgressBar.clearAnimation();
		PuzzleFail();
	}

	public void PuzzleReady() {
		// LogSuccess and LogFail subtract StartTime, so PuzzleReady must run before either of
		// them.
		StartTime = new Date();
		pbLoading.setVisibility(View.INVISIBLE);
		mPuzzleState = PuzzleState.START;

		rlTitleBar.setVisibility(View.VISIBLE);
		ibPuzzlePause.setVisibility(View.VISIBLE);
	}

	public Date StartTime;

	public void PuzzleSuccess() {
		mPuzzleState = PuzzleState.FINISH;
		// ProcAD runs before the isBlockUI check below, so a pending full-screen ad or expand
		// dialog suppresses the in-app review prompt.
		ProcAD();
		LogSuccess();
		gv.objAppData.setLevelPass(ldata);

		ibPuzzlePause.setVisibility(View.INVISIBLE);
		ShowFinishDialog();

		// Static counters shared with Promo_Manager, bumped once per solved level.
		Promo_Manager.forInAppReviewTempCount++;
		Promo_Manager.forSmartRateTempCount++;
		gv.objPromoMgr.ProcShowMenuRateUsButton();
		if (!isBlockUI)
			ProcInAppReviewDialog("puzzle", true);
	}

	public void ProcInAppReviewDialog(String PlaceFlag, boolean isForced) {
		// The base isShowExpandDialog returns false, so this early return only applies when a
		// subclass overrides it.
		if (isShowExpandDialog())
			return;
		gv.objPromoMgr.ProcInAppReview(this, this, PlaceFlag, isForced);
	}

	public void PuzzleFail() {
		// An ad after a failure is shown only when the string resource isShowADAfterFail is
		// exactly "Y".
		if (getString(R.string.isShowADAfterFail).equals("Y"))
			ProcAD();
		mPuzzleState = PuzzleState.FAIL;
		// Only hides the pause button and function bar; the fail overlay itself is shown by
		// ShowFailDialog.
		ibPuzzlePause.setVisibility(View.INVISIBLE);
		rlPause_Funbar.setVisibility(View.INVISIBLE);
	}

	public void LogSuccess() {
		// The cast applies to the millisecond difference before dividing: 90,500 ms becomes 90
		// seconds.
		int iDuration = (int) (System.currentTimeMillis() - StartTime.getTime()) / 1000;
		String sDuration = MyTools.getTimeDurationStr(iDuration);

		gv.mMyLogManager.LevelPass(ldata.PackID, ldata.LevelNo, sDuration, "", -1);
	}

	public void LogFail(String FailReason) {
		int iDuration = (int) (System.currentTimeMillis() - StartTime.getTime()) / 1000;
		String sDuration = MyTools.getTimeDurationStr(iDuration);
		gv.mMyLogManager.LevelPass(ldata.PackID, ldata.LevelNo, sDuration, FailReason, -1);
	}

	public void TitleBar_ThemeIconClick() {
		// Acts only once the pack's passed-level index reaches 10. A "mix" theme opens the expand
		// dialog; otherwise the pro package is launched if installed, then the regular one, else
		// the dialog.
		if (gv.objAppData.getCurPassLevelIdx(PackIdx) >= 10) {
			String PkgName = gv.objAppData.getThemePkageName(ThemeIdx);
			String PkgProName = gv.objAppData.getThemeProPkageName(ThemeIdx);
			if (PkgName.equals("mix")) {
				ShowExpandInfoDialog();
			} else if (MyTools.CheckAppExist(getContext(), PkgProName))
				MyTools.RunApp(getContext(), PkgProName);
			else if (MyTools.CheckAppExist(getContext(), PkgName))
				MyTools.RunApp(getContext(), PkgName);
			else
				ShowExpandInfoDialog();
		}
	}

	public boolean AutoTestFlag = false;

	/**
	 * 在暂停与继续之间切换
	 */
	public void TitleBar_PauseClick() {
		if (mPuzzleState == PuzzleState.START) {
			AutoTestFlag = false;
			// Pausing stops the countdown, swaps the icon to play, and re-enables Continue before
			// the pause overlay appears.
			ibPuzzlePause.setImageResource(R.drawable.play);
			mPuzzleState = PuzzleState.PAUSE;
			myCountDownProgressBar.Pause();
			ibPause_Dialog_Continue.setEnabled(true);
			ShowPauseDialog(true);
		} else if (mPuzzleState == PuzzleState.PAUSE) {
			// Continue is disabled on resume so a second tap cannot toggle again while the overlay
			// closes.
			ibPause_Dialog_Continue.setEnabled(false);
			isHideBannerAD(false);
			mPuzzleState = PuzzleState.START;
			ibPuzzlePause.setImageResource(R.drawable.pause);
			ClosePauseDialog();
			myCountDownProgressBar.Conutine();
		}
	}

	public void Dispose() {
		isDispose = true;
		// Calls super.onDestroy directly before finish; isDispose is already true so a late
		// countdown finish is ignored.
		super.onDestroy();
		finish();
	}

	public void PauseDialog_BackClick() {
		ClosePauseDialog();
		this.Dispose();
	}

	public void PauseDialog_ContinueClick() {
		// Reuses the pause button so resuming follows the same toggle path as the title bar.
		ibPuzzlePause.performClick();
	}

	public void PauseDialog_ReplayClick() {
		// Disabled so repeated taps do not start several restarts; Replay runs 300 ms later.
		ibPause_Dialog_Replay.setEnabled(false);
		new Handler().postDelayed(new Runnable() {
					public void run() {
						Replay();
					}
				}, 300);
	}

	public void FinishDialog_NextLevelClick() {
		// 处理无网络情况, cfg_OfflineCards
		if (!gv.objAppData.isRemoveAds() && !gv.objAppData.isTestMode()
				&& !MyTools.isInternetConnected(this.getContext())) {
			// Offline rule, applied only when ads are on, test mode is off and there is no
			// connection: with cfg_OfflineCards 5, LevelNo 4 may continue (5 ≤ 5), while LevelNo 5
			// gets the no-internet dialog (6 > 5).
			if ((ldata.LevelNo + 1) > gv.objAD_Manager.cfg_OfflineCards())
				MyTools.ShowDialog2(this.getContext(), R.string.InfoTitle,
						R.string.NoInternetConnected);
			else if (!isBlockUI) {
				// Disabled before ProcNextLevel so a second tap cannot start the transition twice.
				ibFinish_Dialog_NextLevel.setEnabled(false);
				ProcNextLevel();
			}
		} else if (!isBlockUI) {
			ibFinish_Dialog_NextLevel.setEnabled(false);
			ProcNextLevel();
		}
	}

	public void FinishDialog_BackClick() {
		if (isBlockUI)
			return;
		// Disabled, then the overlay close animation starts, and Dispose runs 100 ms later.
		ibFinish_Dialog_Back.setEnabled(false);
		CloseNextDialog();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Dispose();
			}
		}, 100);
	}

	public void FailDialog_BackClick() {
		if (isBlockUI)
			return;
		ibFail_Dialog_Back.setEnabled(false);
		CloseFailDialog();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Dispose();
			}
		}, 100);
	}

	public void FailDialog_ReplayClick() {
		if (isBlockUI)
			return;
		// Same pattern as the back button, but the delayed step restarts the level.
		ibFail_Dialog_Replay.setEnabled(false);
		CloseFailDialog();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Replay();
			}
		}, 100);
	}

	public void ProcScoreInfo(int Cnt_LetterBonus) {
		// The first point is added 10 ms after this call; a bonus of 0 adds none.
		AddScore = Cnt_LetterBonus;
		// The first point is added 10 ms after this call; a bonus of 0 adds none.
		if (AddScore > 0)
			handlerCountScore.postDelayed(CountScore, 10);
	}

	public void SaveData() {
	}

	public void RestoreData() {
	}

	public void ProcNextLevel() {
		// The finish overlay starts closing, and GotoNextLevel (empty here) runs 400 ms later.
		CloseNextDialog();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				GotoNextLevel();
			}
		}, 400);
	}

	public void ShowExpandInfoDialog() {
		gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
		Intent intent = new Intent();
		StartActivity_ExpandTheme(intent);
	}

	public void StartActivity_ExpandTheme(Intent intent) {
		// The result comes back through onActivityResult with this request code.
		startActivityForResult(intent, THEMES_CHANGE_REQUEST);
	}

	public final int THEMES_CHANGE_REQUEST = 1;

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply for the theme request reloads the level.
		if (requestCode == THEMES_CHANGE_REQUEST && resultCode == RESULT_OK) {
			Reload();
		}
	}

	public void Replay() {
		// Restarts with the same intent, so PackIdx, LevelPos and CustomMode carry over; Dispose
		// runs before the new start.
		Intent intent = getIntent();
		this.Dispose();
		startActivity(intent);
	}

	/**
	 * Only animates and never changes visibility; with fillAfter the view keeps the end state, and
	 * a non-positive ResId does nothing.
	 */
	public void ShowDialog(View vTarget, int ResId) {
		if (ResId > 0) {
			Animation a = AnimationUtils.loadAnimation(this.getContext(), ResId);
			a.setFillEnabled(true);
			a.setFillBefore(true);
			a.setFillAfter(true);
			vTarget.startAnimation(a);
		}
	}

	public void CloseDialog(View vTarget, int ResId) {
		if (ResId > 0) {
			Animation a = AnimationUtils.loadAnimation(this.getContext(), ResId);
			a.setFillEnabled(true);
			a.setFillBefore(true);
			a.setFillAfter(false);
			vTarget.startAnimation(a);
		}
		// Visibility is set to INVISIBLE right away, even when no animation id is given.
		vTarget.setVisibility(View.INVISIBLE);
	}

	/* Puzzle全部自定义Dialog
	     */
	// [Fail Dialog]
	public void ShowFailDialog() {
		ShowDialog(this.rlDialog_PuzzleFail, R.anim.puzzle_fail_dialog_in);
	}

	public void CloseFailDialog() {
		gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_DIALOG_ENTER);
		CloseDialog(this.rlDialog_PuzzleFail, R.anim.puzzle_fail_dialog_out);
	}

	// [Pause Dialog]
	public boolean ShowPauseDialog(boolean isBannerHidden) {
		// Hides the banner and always returns false.
		isHideBannerAD(true);

		ShowDialog(llDialog_PuzzlePause, R.anim.puzzle_pause_dialog_in);
		return false;
	}

	/**
	 * The base never reports an expand dialog, so ProcAD's expand branch needs a subclass
	 * override.
	 */
	public boolean isShowExpandDialog() {
		return false;
	}

	public void ClosePauseDialog() {
		gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_DIALOG_ENTER);
		CloseDialog(this.llDialog_PuzzlePause, R.anim.puzzle_pause_dialog_out);
	}

	// [Finish Dialog]
	public void SetNextLevelButtonVisibleState() {
		// Hidden on the pack's last level (e.g. 20 levels, LevelPos 19) or when the next level is
		// LOCK2; otherwise shown.
		if (LevelPos >= (gv.objAppData.getPackTotalLevels(PackIdx) - 1))
			ibFinish_Dialog_NextLevel.setVisibility(View.INVISIBLE);
		else if (gv.objAppData.getLevelState(PackIdx, LevelPos+1) == LevelDataBase.LevelState.LOCK2)
			ibFinish_Dialog_NextLevel.setVisibility(View.INVISIBLE);
		else
			ibFinish_Dialog_NextLevel.setVisibility(View.VISIBLE);
	}

	public void ShowFinishDialog() {
		SetNextLevelButtonVisibleState();
		ShowDialog(rlDialog_PuzzleFinish, R.anim.puzzle_next_dialog_in);
	}

	public void CloseNextDialog() {
		gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_DIALOG_ENTER);
		CloseDialog(rlDialog_PuzzleFinish, R.anim.puzzle_next_dialog_out);
	}

	// 自动触发
	public void ProcShowStartDialog() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				ShowStartDialog();
			}
		}, 200);
	}

	public void ShowStartDialog() {
		// The base only skips work for a finishing activity; subclasses add the dialog.
		if (isFinishing())
			return;
	}

	public void ProcAD() {
		if (gv.objAppData.isRemoveAds())
			return;
		// By default the block lifts after 2000 ms. A full ad appears after 3000 ms with the block
		// lifted at 5000 ms; an expand dialog appears after 1000 ms with the block lifted at 2000
		// ms. The reset below is posted in every branch.
		int delayTime = ShowExpandDialog_DelayBlockTime; /*
		 * 2秒 解除屏蔽时间 ,注意(不是显示延迟2秒)
		 */
		if (gv.objAD_Manager.isReachFullShowCount()
				&& gv.objAD_Manager.isFullADReady() && isShowFullAD()) {
			isBlockUI = true;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					gv.objAD_Manager.ShowFullAD(getContext());
				}
			}, FullAd_Show_DelayTime);
			delayTime = FullAd_Show_DelayBlockTime;
		} else if (isShowExpandDialog()) {
			isBlockUI = true;
			delayTime = ShowExpandDialog_DelayBlockTime;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					ShowExpandInfoDialog();
				}
			}, ShowExpandDialog_DelayTime);
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				isBlockUI = false;
			}
		}, delayTime); // 解除屏蔽
	}

	public int FullAd_Show_DelayTime = 3000;
	public int FullAd_Show_DelayBlockTime = 5000;

	boolean isShowFullAD() {
		// The level with LevelIdx 0 never gets a full-screen ad.
		return ldata.LevelIdx > 0;
	}

	public int ShowExpandDialog_DelayTime = 1000;
	public int ShowExpandDialog_DelayBlockTime = 2000; /*
	 * 从自动触发，到 解除
	 * 屏蔽
	 */

	public void GotoNextLevel() {
		// override it
	}

	public void PlaySuccessAnimation(long conutinueFromLastSec) {
		// Two Leonids systems, one per top-corner emitter, each up to 120 stars emitted at 15 per
		// second for 2000 ms; the argument is the particles' time to live.
		new ParticleSystem(this_activity, 120, R.drawable.star_s4, conutinueFromLastSec)
				.setSpeedModuleAndAngleRange(0.3f, 1f, 0, 180)
				.setScaleRange(0.7f, 1.3f).setRotationSpeed(200)
				.setAcceleration(0.0001f, 90)
				.setFadeOut(200, new AccelerateInterpolator())
				.emit(findViewById(R.id.emiter_top_right), 15, 2000);

		new ParticleSystem(this_activity, 120, R.drawable.star_s5, conutinueFromLastSec)
				.setSpeedModuleAndAngleRange(0.3f, 1f, 0, 180)
				.setScaleRange(0.7f, 1.3f).setRotationSpeed(200)
				.setAcceleration(0.0001f, 90)
				.setFadeOut(200, new AccelerateInterpolator())
				.emit(findViewById(R.id.emiter_top_left), 15, 2000);
	}

	/**
	 * Supplies wheel items from alEnabledThemesIDs by index, reusing cachedView when given.
	 */
	public class SelectThemeAdapter extends AbstractWheelAdapter {
		public View getItem(int index, View cachedView, ViewGroup parent) {
			ImageView img;
			if (cachedView != null)
				img = (ImageView) cachedView;
			else
				img = new ImageView(getContext());
			String ThemeID = gv.objAppData.alEnabledThemesIDs.get(index);
			int Theme_Respath_ID = gv.objAppData.getThemeIconResource(
					getContext(), ThemeID);
			img.setImageResource(Theme_Respath_ID);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setAdjustViewBounds(true);
			// Row height comes from the SelectTheme_Wheel_Image_Width dimension while width fills
			// the parent.
			int Height = (int) getResources().getDimension(
					R.dimen.SelectTheme_Wheel_Image_Width);
			img.setLayoutParams(new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, Height
					));
			return img;
		}

		public int getItemsCount() {
			return gv.objAppData.alEnabledThemesIDs.size();
		}
	}

	public SelectBonus dlgSelBonus;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen mid-puzzle pauses through the pause button, stopping the timer and
		// showing the pause overlay.
		if (mPuzzleState == PuzzleState.START) // Puzzle中，可以Pause
			ibPuzzlePause.performClick();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		AutoTestFlag = false;
		// isBlockBackPress comes from the base class and makes back do nothing.
		if (isBlockBackPress)
			return;
		// A back press during play only pauses and shows a toast; in every other state, PAUSE
		// included, it disposes the activity.
		if (mPuzzleState == PuzzleState.START) { // Puzzle中，可以Pause
			ibPuzzlePause.performClick();
			MyTools.ShowToastMsg(this, R.string.Exit_Level_Msg, Toast.LENGTH_LONG,
					Gravity.BOTTOM, 0, 100);
		} else
			this.Dispose();
	}

	public void onDestroy() {
		super.onDestroy();
	}
}
