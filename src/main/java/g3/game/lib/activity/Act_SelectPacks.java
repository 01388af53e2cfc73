/*
 * Pack-selection screen that adds a custom-pack button and its own row rendering to the base pack
 * list. Init runs the base setup, clears the custom-mode flag and styles the button. Unless the
 * screen size is reported as hdpi, and only when isRunWordListAnim is set, it also slides the
 * button in after a delay. ProcEvent sets the list's item listener after the base event setup, so
 * a tapped row opens level selection with its position passed as "PackIdx". GetPackView fills each
 * row from objAppData by position, and onResume clears the custom-mode flag on every return.
 */
package g3.game.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;

import g3.game.lib.R;
import g3.game.lib.app.GlobalVariable;

public class Act_SelectPacks extends g0.game.lib.activity.Act_SelectPacks {
	GlobalVariable gv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void Init() {
		super.Init();

		gv = (GlobalVariable) getApplication();
		gv.CustomMode = false;

		LinearLayout llCustomBtn = (LinearLayout) findViewById(R.id.llCustomBtn);
		TextView tvCustomPack = (TextView) findViewById(R.id.tvCustomPack);
		tvCustomPack.setTypeface(gv.custFont);
		MyTools.addClickEffectToView(llCustomBtn);
		llCustomBtn.setOnClickListener(new LinearLayout.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				Intent intent = new Intent();
				StartActivity_CustomLevel(intent);
			}
		});
		if (!MyTools.GetScreenSize(getContext()).equals("hdpi")) {
			if (isRunWordListAnim) {
				Animation anim1 = AnimationUtils.loadAnimation(this.getContext(), g0.game.lib.R.anim.slide_in_right5);
	            // A 1200 ms delay; fill-before holds the button at the animation's start position
	            // during the delay, and fill-after keeps it at the end position afterwards.
	            anim1.setStartOffset(1200);
	            anim1.setFillEnabled(true);
	            anim1.setFillBefore(true);
	            anim1.setFillAfter(true);
	            llCustomBtn.startAnimation(anim1);
			}			
		}

	}

	@Override
	public void ProcEvent() {
		super.ProcEvent();
		
		// Registered after super.ProcEvent(), so this listener replaces any item listener the base
		// class set.
		lvPacks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				gv.objAppData.getPackID(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The row position doubles as the pack index, the same index GetPackView uses for
				// its objAppData lookups.
				bundle.putInt("PackIdx", position);
				intent.putExtras(bundle);
				StartActivity_SelectLevels(intent);
			}
		});
	}

	public void StartActivity_CustomLevel(Intent intent) {
		this.startActivity(intent);
		// Called right after startActivity so that this transition applies to the screen switch
		// just started.
		overridePendingTransition(R.anim.slide_in_right2, R.anim.slide_out_left2);
	}

	@Override
	public View GetPackView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: the layout is inflated and the click effect attached only for a new
		// view, while every field below is set again on each call so a reused row shows the
		// current pack.
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.pack_item, null);
			RelativeLayout rlPackItem = (RelativeLayout) convertView.findViewById(R.id.rlPackItem);
			MyTools.addClickEffectToView(rlPackItem);
		}

		TextView tvPackInfo1 = (TextView) convertView.findViewById(R.id.tvPackInfo1);
		TextView tvPackInfo2 = (TextView) convertView.findViewById(R.id.tvPackInfo2);
		ImageView ivPackIcon = (ImageView) convertView.findViewById(R.id.ivPackIcon);
		ImageView ivPackPreview = (ImageView) convertView.findViewById(R.id.ivPackPreview);
		ImageView ivPackTimer = (ImageView) convertView.findViewById(R.id.ivPackTimer);

		tvPackInfo1.setTypeface(gv.custFont);
		tvPackInfo1.setText(gv.objAppData.getPackName(this, position));
		String packID = gv.objAppData.getPackID(position);
		// Progress is shown as passed/total, for example 3 passed of 20 levels gives "3/20".
		tvPackInfo2.setText(gv.objAppData.getPackPassCount(position) + "/" + gv.objAppData.getPackTotalLevels(position));
		
		// The icon drawable is looked up by the name pack_<packID>, e.g. pack_pk02; an id of 0 or
		// less means there is no such drawable, and the icon keeps its previous image.
		int id = MyTools.getResourceIdByName(getContext(), "drawable", "pack_" + gv.objAppData.getPackID(position));
		if (id > 0) {
			ivPackIcon.setImageResource(id);	
		}
		// Hidden by default so a recycled row never keeps a visible timer; only pk04 shows it, and
		// any other ID leaves the preview and timer images as they were.
		ivPackTimer.setVisibility(View.INVISIBLE);
		if (packID.equals("pk01")) {
			ivPackPreview.setImageResource(R.drawable.preview);
			ivPackTimer.setImageResource(R.drawable.timer_no);
		} else if (packID.equals("pk02")) {
			ivPackPreview.setImageResource(R.drawable.preview);
			ivPackTimer.setImageResource(R.drawable.timer_no);
		} else if (packID.equals("pk03")) {
			ivPackPreview.setImageResource(R.drawable.preview_no);
			ivPackTimer.setImageResource(R.drawable.timer_no);
		} else if (packID.equals("pk04")) {
			ivPackPreview.setImageResource(R.drawable.preview_no);
			ivPackTimer.setImageResource(R.drawable.timer);
			ivPackTimer.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	@Override
	public void onResume() {
		// Cleared on every return because AppData's load, save and reset methods set this flag to
		// true.
		gv.CustomMode = false;
		super.onResume();
	}
	
	@Override
	public void onPause() {

		super.onPause();
		gv.objPromoMgr.isProcSmartRating = true;
	}
	
	
}
