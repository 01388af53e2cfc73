/*
 * Play-mode menu with a back image, a theme-list button, and challenge and custom buttons.
 * onCreate sets the layout id before calling the base onCreate. Init finds and styles the views,
 * and ProcEvent then attaches click handlers to the fields Init filled in. Each forward button
 * plays the press sound and passes a new Intent to its own StartActivity method.
 */
package g3.game.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import g0.game.lib.common.MyActivity;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;

import g3.game.lib.R;
import g3.game.lib.app.GlobalVariable;

public class Act_SelectPlayMode extends MyActivity {
	GlobalVariable gv;
	ImageView ivBackButton;
	ImageButton ibThemeList;
	LinearLayout llChallengeBtn;
	LinearLayout llCustomBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned ahead of super.onCreate(), so the value is already in place for anything the
		// base call does with it.
		this.ContentLayoutId = R.layout.act_play_mode;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void Init() {
		super.Init();

		gv = (GlobalVariable) getApplication();

		ivBackButton = (ImageView) findViewById(R.id.ivBackButton);
		ibThemeList = (ImageButton) findViewById(R.id.ibThemeList);

		TextView tvTitleInfo = (TextView) findViewById(R.id.tvTitleInfo);
		tvTitleInfo.setText(getString(R.string.SelectPlayMode));

		llChallengeBtn = (LinearLayout) findViewById(R.id.llChallengeBtn);
		llCustomBtn = (LinearLayout) findViewById(R.id.llCustomBtn);
		MyTools.addClickEffectToView(llChallengeBtn);
		MyTools.addClickEffectToView(llCustomBtn);
		

		((TextView) llChallengeBtn.findViewById(R.id.tvButtonName1)).setTypeface(gv.custFont);
		((TextView) llCustomBtn.findViewById(R.id.tvCustomPack)).setTypeface(gv.custFont);
	}

	@Override
	public void ProcEvent() {
		super.ProcEvent();

		ivBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back image simply triggers the normal back-press handling.
				onBackPressed();
			}
		});

		ibThemeList.setOnClickListener(new LinearLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				Intent intent = new Intent();
				StartActivity_ExpandTheme(intent);
			}
		});
		llChallengeBtn.setOnClickListener(new LinearLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				Intent intent = new Intent();
				StartActivity_SelectPacks(intent);
			}
		});

		llCustomBtn.setOnClickListener(new LinearLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				Intent intent = new Intent();
				StartActivity_CustomLevel(intent);
			}
		});
		
	}
	
    public void StartActivity_ExpandTheme(Intent intent) {
    	// Unlike the other two starters, this one sets no custom transition, so the default
    	// animation plays.
    	this.startActivity(intent);
    }

	public void StartActivity_SelectPacks(Intent intent) {
		this.startActivity(intent);
		// The same slide-in-right / slide-out-left pair is used by the custom-level starter and by
		// Act_SelectPacks.
		overridePendingTransition(R.anim.slide_in_right2, R.anim.slide_out_left2);
	}

	public void StartActivity_CustomLevel(Intent intent) {
		this.startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right2, R.anim.slide_out_left2);
	}
}
