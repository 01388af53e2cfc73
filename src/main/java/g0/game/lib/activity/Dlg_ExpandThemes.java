/*
 * Lists the expansion themes, which are all themes except index 0, each with its name, an expand
 * info string, an icon and an installed or download mark. Tapping a theme that is not installed
 * opens its store page. Each list position maps to theme index position + 1, in both the adapter
 * and the click handler. Init also schedules the expand info dialog when not all expansions are
 * installed. onResume redraws the rows so the marks reflect installs made while the screen was
 * away.
 */
package g0.game.lib.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import g0.game.lib.R;
import g0.game.lib.common.MyActivity;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;

public class Dlg_ExpandThemes extends MyActivity {
		ImageButton ibDialogClose;
		ImageButton ibDialogInfo;
		ListView lvThemes;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			ContentLayoutId = R.layout.act_expand2;			
			super.onCreate(savedInstanceState);
		}

		@Override
		public void Init() {
			super.Init();
		
			ibDialogClose = (ImageButton) findViewById(R.id.ibDialogClose);
			ibDialogInfo = (ImageButton) findViewById(R.id.ibDialogInfo);
			lvThemes = (ListView) findViewById(R.id.lvThemes);
			lvThemes.setAdapter(new AllThemesAdapter());
			
			// Theme 0 is never listed, so all expansions are installed once the count reaches
			// length - 1; below that, the info message opens after one second unless the screen
			// was closed by then.
			if (gv.objAppData.getExpandInstallThemesCount() < gv.objAppData.aryThemeIDs.length - 1) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isFinishing()) return;
						MyTools.ShowDialog2(getContext(), R.string.InfoTitle, R.string.ExpandPuzzleDataMsg);
					}
				}, 1000);
			}
		}

		@Override
		public void ProcEvent() {		
			ibDialogClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
					// Plays the press sound and ends the screen.
					finish();
				}
			});
			
			ibDialogInfo.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
					MyTools.ShowDialog2(getContext(), R.string.InfoTitle, R.string.ExpandPuzzleDataMsg);
				}
			});
			
			lvThemes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {		
					gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
	            	// Position + 1 skips theme 0, matching the adapter. Only the regular package
	            	// name is checked here: if it is installed the player is told so, otherwise
	            	// the store page opens.
	            	String package_name = gv.objAppData.getThemePkageName(position + 1);
	            	if (MyTools.CheckAppExist(getContext(), package_name)) {
		            	MyTools.ShowDialog2(getContext(), R.string.InfoTitle, R.string.AlreadyExpandMsg);
	            	} else {
		            	MyTools.GotoPlayMarket(getContext(), package_name);
	            	}
				}
			});
		}

		@Override
		public void onResume() {
			super.onResume();
			// Rebinding every row rechecks installed packages, for example after returning from
			// the store.
			AllThemesAdapter adp = (AllThemesAdapter) lvThemes.getAdapter();
	    	adp.notifyDataSetChanged();
		}
		
		public class AllThemesAdapter extends BaseAdapter {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(getContext(), R.layout.theme_item, null);
				} 
				
				TextView tvThemeName = (TextView) convertView.findViewById(R.id.tvThemeName);
				TextView tvExpandInfo = (TextView) convertView.findViewById(R.id.tvExpandInfo);
				ImageView ivThemeIcon = (ImageView) convertView.findViewById(R.id.ivThemeIcon);
				ImageView ivAction = (ImageView) convertView.findViewById(R.id.ivAction);
				
		        tvThemeName.setTypeface(gv.custFont);
				
				int item_idx = position + 1;
				String theme_id = gv.objAppData.getThemeID(item_idx);
				String title_str = gv.objAppData.getThemeName(getContext(), item_idx);
				
				tvThemeName.setText(title_str);
				// The ExpandPercentage array is indexed by theme index, so it needs an entry for
				// every theme, theme 0 included.
				tvExpandInfo.setText(getContext().getResources().getStringArray(R.array.ExpandPercentage)[item_idx]);
				
				// The icon is set only when a drawable named "cate_" plus the theme ID exists.
				int pack_logo_id = MyTools.getResourceIdByName(getContext(), "drawable", "cate_" + theme_id);
				if (pack_logo_id > 0) {
					ivThemeIcon.setImageResource(pack_logo_id);
				}
				
            	String package_name = gv.objAppData.getThemePkageName(item_idx);
            	String package_name_pro = gv.objAppData.getThemeProPkageName(item_idx);
				// A theme counts as installed if either its regular or its pro package is present.
				boolean bInstalled = MyTools.CheckAppExist(getContext(), package_name) || MyTools.CheckAppExist(getContext(), package_name_pro);
				if (bInstalled) {
					ivAction.setImageResource(R.drawable.ok);
				} else {
					ivAction.setImageResource(R.drawable.download);
				}
				
				return convertView;
			}
			
			@Override
			public Object getItem(int position) {
				return position;
			}
			
			@Override
			public int getCount() {
				// One less than the theme count, because theme 0 is not listed.
				return gv.objAppData.aryThemeIDs.length - 1;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
		}
}
