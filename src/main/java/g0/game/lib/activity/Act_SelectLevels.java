/*
 * Shows the levels of one pack, chosen by the "PackIdx" extra, as a grid whose cells follow a
 * snake path, with connector lines between consecutive levels. Tapping a cell opens a level, opens
 * the store, or calls a final-item hook. Init reads the pack and sets the column count. onResume
 * then calls SetTitleInfo, which fills total_levels, before BindData installs a LevelsAdapter that
 * sizes itself from that count. getItemView maps each grid cell to a level index and picks its
 * lines. getLevelItem, getFinalLevelItem, StartActivity_PlayPuzzle and FinalItemClick let a
 * subclass swap item views and the play target.
 */
package g0.game.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import g0.game.lib.R;
import g0.game.lib.app.LevelDataBase;
import g0.game.lib.common.MyActivity;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;
import g0.game.lib.ui.LevelItem_Base;
import g0.game.lib.ui.LevelItem_final;

public class Act_SelectLevels extends MyActivity {
	public int PackIdx = 0;
	public String PackName = "";
	public GridView gvLevels;
	ImageView ivBackButton;
	TextView tvTitleInfo;
	public int FinalLogoResId = 0;
	int LevelGridViewNumCols = 5;
	/**
	 * Total levels in the pack, set by SetTitleInfo; the adapter's cell count and the last-level
	 * tests in getItemView rely on it being current.
	 */
	public int total_levels = 0;
	/**
	 * When true, one extra cell after the last level holds a LevelItem_final and its taps go to
	 * FinalItemClick.
	 */
	public boolean show_final_level = false;
	
	/**
	 * Test-mode switch toggled by a long press on the title; while on, tapping a cell marks that
	 * level passed instead of opening it.
	 */
	boolean isAutoAddScoreModeOn = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only sets a default, so a subclass that sets ContentLayoutId before calling this keeps
		// its own layout.
		if (ContentLayoutId == 0) {
			ContentLayoutId = R.layout.act_levels;
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void Init() {
		RestoreData();
		super.Init();
		gv.objAD_Manager.ClearFullCount();
		ivBackButton = (ImageView) findViewById(R.id.ivBackButton);
		tvTitleInfo = (TextView) findViewById(R.id.tvTitleInfo);
		ImageView ivPackIcon = (ImageView) findViewById(R.id.ivPackIcon);

		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			// Without extras there is no pack to show, so the screen closes; gvLevels then stays
			// null, which ProcEvent checks before adding the click listener.
			finish();
		} else {
			PackIdx = extras.getInt("PackIdx", 0);
			PackName = gv.objAppData.getPackName(this, PackIdx);
			tvTitleInfo.setText(PackName);
			// The pack icon appears only if a drawable named "pack_" plus the pack ID exists;
			// otherwise the view keeps its layout visibility.
			int pack_logo_id = MyTools.getResourceIdByName(getContext(),
					"drawable",
					"pack_" + gv.objAppData.getPackID(PackIdx));
			if (pack_logo_id > 0) {
				ivPackIcon.setImageResource(pack_logo_id);
				ivPackIcon.setVisibility(View.VISIBLE);
			}
			gvLevels = (GridView) findViewById(R.id.gvLevels);
			// The resource value replaces the default of 5 and drives both the grid and the
			// adapter's row arithmetic.
			LevelGridViewNumCols = getResources().getInteger(R.integer.LevelGridViewNumCols);
			gvLevels.setNumColumns(LevelGridViewNumCols);
		}
		MyTools.addClickEffectToImageView(ivBackButton);
	}

	public void SetTitleInfo() {
		int nPass = gv.objAppData.getPackPassCount(PackIdx);
		// Sets total_levels as a side effect, which the adapter built by BindData reads.
		total_levels = gv.objAppData.getPackTotalLevels(PackIdx);
		String strTitleInfo = nPass + "/" + total_levels;
		TextView tv = (TextView) findViewById(R.id.tvTitleInfo2);
		tv.setText(strTitleInfo);
	}

	public void GotoLevel(int LevelPos) {
		// Outside test mode and without ad removal, an offline player can open only the first
		// cfg_OfflineCards levels: with a limit of 10, LevelPos 9 passes and LevelPos 10 shows the
		// no-connection dialog.
		if (gv.objAppData.isTestMode() == false && gv.objAppData.isRemoveAds() == false) {
			if (!MyTools.isInternetConnected(this)) {
				if ((LevelPos + 1) > gv.objAD_Manager.cfg_OfflineCards()) {
					MyTools.ShowDialog2(getContext(), R.string.InfoTitle, R.string.NoInternetConnected);
					return;
				}
			} 
		}
		// The intent carries only the pack and level extras and no target class; it is handed as
		// is to StartActivity_PlayPuzzle.
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putInt("PackIdx", PackIdx);
		b.putInt("LevelPos", LevelPos);
		intent.putExtras(b);
		StartActivity_PlayPuzzle(intent);
	}

	public void StartActivity_PlayPuzzle(Intent intent){
		startActivity(intent);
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

		if (gvLevels != null) {
			gvLevels.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The level index comes from the tapped item's data rather than from position,
					// because odd rows show their levels in reverse order.
					int level_idx = ((LevelItem_Base) view).ItemData.LevelIdx;
					if (isAutoAddScoreModeOn && gv.objAppData.isTestMode()) {
						gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
						LevelDataBase objLevelDataBase = gv.objAppData.getLevelDataBase(PackIdx, level_idx);
						gv.objAppData.setLevelPass(objLevelDataBase);
						// Records a result of "3" for the level and refreshes the grid so the new
						// state is drawn at once.
						gv.objAppData.SetPackLevelRec(gv.objAppData.getPackID(PackIdx), level_idx, "3");
						LevelsAdapter objLevelsAdapter = (LevelsAdapter) gvLevels
								.getAdapter();
						objLevelsAdapter.notifyDataSetChanged();
						return;
					}

					LevelDataBase.LevelState enum_state = gv.objAppData
							.getLevelState(PackIdx, level_idx);
					// The final cell goes to FinalItemClick, with whether it is open, before any
					// lock checks run.
					if (show_final_level && (enum_state == LevelDataBase.LevelState.FINAL_ON || enum_state == LevelDataBase.LevelState.FINAL_OFF)) {						
						FinalItemClick(enum_state == LevelDataBase.LevelState.FINAL_ON); 
						return;
					}
					// Test mode opens any level; otherwise LOCK2 levels go through
					// ClickLock2LevelItem and LOCK levels ignore the tap.
					if (gv.objAppData.isTestMode() || (enum_state != LevelDataBase.LevelState.LOCK && enum_state != LevelDataBase.LevelState.LOCK2)) {
						gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
						GotoLevel(level_idx);	
					} else if (enum_state == LevelDataBase.LevelState.LOCK2) {
						ClickLock2LevelItem(PackIdx, level_idx);
					}
				}
			});
		}
		
        tvTitleInfo.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if (gv.objAppData.isTestMode()) {
					isAutoAddScoreModeOn = !isAutoAddScoreModeOn;
					tvTitleInfo.setText(gv.objAppData.getPackName(getContext(), PackIdx) + (isAutoAddScoreModeOn?" [On]": ""));
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}
	
	public void ClickLock2LevelItem(int PackIdx, int LevelIdx) {
		// Ad removal unlocks LOCK2 levels; without it the tap opens the store screen.
		if (gv.objAppData.isRemoveAds()) {
			gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
			GotoLevel(LevelIdx);
		} else {
			Intent intent = new Intent();  
			intent.setClass(Act_SelectLevels.this, Act_MyStore3.class); 
			startActivity(intent);			
		}
	}

	public void BindData() {
		Handler adpHandler = new Handler();
		// Posted rather than run directly, so the adapter is set and the grid scrolled to the
		// current level on a later pass of this thread's message queue.
		adpHandler.post(new Runnable() {
			@Override
			public void run() {
				gvLevels.setAdapter(new LevelsAdapter(getContext()));
				int cur_sel = gv.objAppData.getCurPassLevelIdx(PackIdx);
				gvLevels.setSelection(cur_sel);
			}
		});
	}

	public class LevelsAdapter extends BaseAdapter {

		Context mContext;

		public LevelsAdapter(Context c) {
			mContext = c;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getItemView(position, convertView, parent);
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public int getCount() {
			// Rounds up to whole rows and always adds one. For example, 12 levels plus the final
			// make 13, which with 5 columns gives (13/5+1)*5 = 15 cells. A count of 10 also gives
			// 15, so an exact multiple gets an extra row; getItemView hides every cell past the
			// last level.
			return ((total_levels + (show_final_level ? 1 : 0)) / LevelGridViewNumCols + 1) * LevelGridViewNumCols;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	@Override
	public void onResume() {
		Log.d("LifeCycle", "onResume");

		super.onResume();
		RestoreData();

		// Must run before BindData so total_levels is current when the adapter is built.
		SetTitleInfo();
		BindData();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onRestart() {
		super.onRestart();

		RestoreData();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("LifeCycle", "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void RestoreData() {
	}

	public LevelItem_Base getLevelItem() {
		return new LevelItem_Base(getContext());
	}
	
	public LevelItem_Base getFinalLevelItem() {
		LevelItem_final item = new LevelItem_final(this);
		item.FinalLogoResId = FinalLogoResId;
		return item;
	}

	public View getItemView(int position, View convertView, ViewGroup parent) {
		// levels run in a snake path: odd rows are drawn right to left
		int row_v = position / LevelGridViewNumCols;
		int col_v = position % LevelGridViewNumCols;
		int draw_position = 0;
		if (row_v % 2 == 1) {
			// With 5 columns, position 5 (row 1, column 0) gives (1+1)*5-0-1 = 9 and position 9
			// gives 5, so row 1 shows levels 5 to 9 from right to left.
			draw_position = (row_v + 1) * LevelGridViewNumCols - col_v - 1;
		} else {
			draw_position = position;
		}

		boolean draw_left = false;
		boolean draw_right = false;
		boolean draw_top = false;
		boolean draw_bottom = false;

		LevelItem_Base item;
		// When the final level is shown, its cell's draw_position equals total_levels, and that
		// cell gets a new LevelItem_final on every call.
		if (show_final_level && draw_position + 1 == total_levels + (show_final_level ? 1 : 0)) {
			item = getFinalLevelItem();
		} else if (convertView == null) {
			item = getLevelItem();
		} else {// recycle
			// A recycled view is reused only when LevelItem_final cannot be assigned to its class;
			// otherwise a new plain item is built.
			if (convertView.getClass().isAssignableFrom(LevelItem_final.class)) {
				item = getLevelItem();
			} else {
				item = (LevelItem_Base) convertView;
			}
		}
		
		// Padding cells past the last level are returned hidden so the grid keeps whole rows.
		if (draw_position >= (total_levels + (show_final_level ? 1 : 0))) {
			item.setVisibility(View.INVISIBLE);
			return item;
		}else {
			item.setVisibility(View.VISIBLE);			
		}

		// Each flag turns on the connector toward a neighbour on the path; position 0 links only
		// to the right, toward level 1.
		if (position == 0) {
			draw_right = true;
		} else if (row_v % 2 == 0) {
			// The last level's predecessor lies to its left, unless it sits in column 0, where
			// the path comes from the row above.
			if (position == total_levels + (show_final_level ? 1 : 0) - 1) {
				if (col_v != 0) {
					draw_left = true;
				} else {
					draw_top = true;
				}
			} else {
				// Column 0 of an even row is entered from the cell above and leads right; the last
				// column comes from the left and leads down into the next row.
				if (col_v == 0) {
					draw_top = true;
					draw_right = true;
				} else if (col_v == LevelGridViewNumCols - 1) {
					draw_left = true;
					draw_bottom = true;
				} else {
					draw_left = true;
					draw_right = true;
				}
			}
		} else if (row_v % 2 == 1) {
			// Odd rows run right to left, so the last level links right to its predecessor, or up
			// when it sits in the last column, where the row is entered.
			if (draw_position + 1 == total_levels + (show_final_level ? 1 : 0)) {
				if (col_v != LevelGridViewNumCols - 1) {
					draw_right = true;
				} else {
					draw_top = true;
				}
			} else {
				// An odd row leaves at column 0, downward, having come from the right; its last
				// column is entered from above and leads left.
				if (col_v == 0) {
					draw_bottom = true;
					draw_right = true;
				} else if (col_v == LevelGridViewNumCols - 1) {
					draw_top = true;
					draw_left = true;
				} else {
					draw_left = true;
					draw_right = true;
				}
			}
		}

		// Binds the level at draw_position, not position, so the snake order holds.
		item.setLevelData(gv.objAppData.getLevelDataBase(PackIdx, draw_position));
		item.SetLineVisibled(draw_top, draw_bottom, draw_left, draw_right);
		item.SetLineColor();
		return item;
	}
	
	//for override 
	public void FinalItemClick(boolean bOpen) {
		
	}
}
