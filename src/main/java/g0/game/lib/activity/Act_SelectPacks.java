/*
 * Lists one row per pack ID and, for the first second after Init, slides the rows in one after
 * another. Row views come from GetPackView, which only inflates pack_item, so filling rows with
 * pack data is left to overrides. onResume resets the promo counter and redraws every row. The
 * theme list button is shown only when the promo manager allows the expand dialog, and it hands an
 * empty intent to StartActivity_ExpandTheme.
 */
package g0.game.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import g0.game.lib.R;
import g0.game.lib.common.MyActivity;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;

public class Act_SelectPacks extends MyActivity {
	ImageButton ibThemeList;
	ImageView ivBackButton;
	public ListView lvPacks;
	/**
	 * True only for the first 1000 ms after the adapter is set; rows bound later appear without
	 * the slide-in.
	 */
	public boolean isRunWordListAnim = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ContentLayoutId = R.layout.act_packs;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void Init() {
		super.Init();
		
		TextView tv = (TextView) findViewById(R.id.tvTitleInfo);
		tv.setText(getString(R.string.SelectPack));
		
		ivBackButton = (ImageView) findViewById(R.id.ivBackButton);
		ibThemeList = (ImageButton) findViewById(R.id.ibThemeList);
		
		lvPacks = (ListView) findViewById(R.id.lvLevelPacks);
        isRunWordListAnim = true;
		lvPacks.setAdapter(new AllPacksAdapter());

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isRunWordListAnim = false;
			}
		}, 1000);
		
        if (gv.objPromoMgr.isShowExpandDialog()) {
			ibThemeList.setVisibility(View.VISIBLE);
		}else {
			ibThemeList.setVisibility(View.INVISIBLE);
		}

		MyTools.addClickEffectToImageView(ivBackButton);
		MyTools.addClickEffectToImageView(ibThemeList);
	}

	@Override
	public void ProcEvent() {
		super.ProcEvent();

		ivBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		ibThemeList.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
				// Disables the button for a second so a quick second tap cannot start the screen
				// twice.
				MyTools.DisableViewTemporary(v, 1000);
				gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				
				Intent intent = new Intent();
				StartActivity_ExpandTheme(intent);
			}
		});
	}
	
	public void StartActivity_ExpandTheme(Intent intent){
		startActivity(intent);
	}

	public void StartActivity_SelectLevels(Intent intent){
		startActivity(intent);
    	// Applies the slide transition right after starting the levels screen.
    	overridePendingTransition(R.anim.slide_in_right2, R.anim.slide_out_left2);
	}

	public View GetPackView(int position, View convertView, ViewGroup parent){
		if (convertView == null) {
			// Recycled rows are returned unchanged.
			convertView = View.inflate(getContext(), R.layout.pack_item, null);
		} 
		return convertView;
	}

	@Override
	public void onResume() {
		super.onResume();
		gv.objPromoMgr.ResetTempCount();
		AllPacksAdapter adp = (AllPacksAdapter) lvPacks.getAdapter();
    	adp.notifyDataSetChanged();
	}

	public class AllPacksAdapter extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				convertView = GetPackView(position, convertView, parent);
				// Clears any animation left on a recycled row before a new one may start.
				convertView.clearAnimation();

			// Rows are staggered 200 ms apart, starting at 400 ms: position 0 starts at 400 ms and
			// position 3 at 1000 ms. Screens reported as "hdpi" skip the effect. Fill before and
			// after hold each row at the start frame while it waits and at the end frame once
			// done.
			if (!MyTools.GetScreenSize(getContext()).equals("hdpi") && isRunWordListAnim) {
				Animation anim =
						AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right5);
				anim.setStartOffset((position+2) * 200);
				anim.setFillEnabled(true);
				anim.setFillBefore(true);
				anim.setFillAfter(true);
				convertView.startAnimation(anim);
			}
			return convertView;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return gv.objAppData.aryPackIDs.length;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}
}
