/*
 * Shows the custom level packs as a paged gallery, one page per pack, with the pack's icons, a
 * fall or bomb badge, and up to 16 level tiles. Init reads the pack count, binds views and
 * installs a CustPageAdapter; ProcEvent wires the arrow, reset, preview and back buttons and the
 * shared tile listener. A tile tap decodes its "pack-level" tag, and GotoLevel launches the puzzle
 * screen with pack, level, preview flag and custom mode as extras. Each gallery selection runs
 * UpdateUI, which hides the arrow at either end. The static currentPagePos is shared across
 * instances and reset in Init.
 */
package g3.game.lib.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import g0.game.lib.EcoGallery.EcoGalleryAdapterView;
import g0.game.lib.app.LevelDataBase;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;
import g0.game.lib.ui.MyGallery2;

import g3.game.lib.R;
import g3.game.lib.app.GlobalVariable;
import g0.game.lib.common.MyActivity;
import g3.game.lib.ui.LevelItem2;

public class Act_CustomPackLevels extends MyActivity {
	
	/**
	 * Last pack index handed to GetPageView. It is static, so it outlives the activity instance;
	 * Init resets it to -1 so the first page built counts as new.
	 */
	static int currentPagePos=-1;
	GlobalVariable gv;
	/**
	 * Copied from aryCustomPackIDs in Init. It is the gallery's item count and the upper bound for
	 * the Next button.
	 */
	int TotalPacks = 0;
	MyGallery2 mgyCustLevels;
	ImageView ivReset,ivBackButton;
	/**
	 * Sent as the "Preview" extra when a level starts. It starts true and is toggled by ibPreview.
	 */
	boolean isPreview = true;
	ImageButton ib_Next,ib_Prev,ibPreview;
		
	
	public void onCreate(Bundle savedInstanceState) {
		
		// Assigned before super.onCreate runs, so the base class already has the layout id during
		// creation.
		ContentLayoutId= R.layout.act_customlevels_2;
		super.onCreate(savedInstanceState);

	}

	public void Init(){
		currentPagePos=-1;
		gv = (GlobalVariable) getApplication();
		// Set on the shared application object before super.Init, so the base initialisation
		// already runs in custom mode.
		gv.CustomMode = true;
		super.Init();
		
		TotalPacks =  gv.objAppData.aryCustomPackIDs.length;
		ivReset = (ImageView) findViewById(R.id.ivReset);
		ibPreview = (ImageButton) findViewById(R.id.ibPreview);
		ivBackButton = (ImageView) findViewById(R.id.ivBackButton);
		ib_Next = (ImageButton) findViewById(R.id.ib_Next);
		ib_Prev = (ImageButton) findViewById(R.id.ib_Prev);
		TextView tvTitleInfo= (TextView) findViewById(R.id.tvTitleInfo);
		mgyCustLevels = (MyGallery2)findViewById(R.id.mgyCustLevels);
		// The ratio is stored as a string resource and parsed here; a non-numeric value throws
		// NumberFormatException during Init.
		mgyCustLevels.Fling_Dist_Ratio = Float.parseFloat(getString(R.string.Fling_Dist_Ratio));
		MyTools.addClickEffectToImageView(ib_Next);
		MyTools.addClickEffectToImageView(ib_Prev);
		tvTitleInfo.setText(getString(R.string.SelectPack));		
		
		//Init Gallery
		PreProcEvent();		

		
		mgyCustLevels.setVisibility(View.VISIBLE);
		// With this off, onItemSelected, and so UpdateUI, fires only when a fling settles, not on
		// every page passed.
		mgyCustLevels.setCallbackDuringFling(false);
		mgyCustLevels.setUnselectedAlpha(1.0f);
		int gallerySpace=MyTools.GetPixFromDipResource(this,R.dimen.CustLevelGallerySpace);
		mgyCustLevels.setSpacing(gallerySpace);
		mgyCustLevels.setAdapter(new CustPageAdapter(this));

		// Sets the arrows for the initial selection before any selection event arrives.
		UpdateUI();
	}
	
	
	
	
	
	
	
	/**
	 * Clears isStopOnLayoutEvent, which GetPageView sets when the same page is rebuilt, then
	 * refreshes the arrows. Exceptions are swallowed so a selection change cannot crash the
	 * screen.
	 */
	void PreProcEvent(){
		mgyCustLevels.setOnItemSelectedListener(new EcoGalleryAdapterView.OnItemSelectedListener() {			
			public void onItemSelected(EcoGalleryAdapterView<?> parent, View view,int position, long id) {
				Log.d("GallerySelected","pos="+position);				
				
				try{
					mgyCustLevels.isStopOnLayoutEvent=false;
					UpdateUI();
				}catch(Exception e){}
			}
			
			public void onNothingSelected(EcoGalleryAdapterView<?> parent) {
			}
		});	

	}

	
	/**
	 * With one pack, position 0 is both first and last, so both arrows are hidden. With 5 packs
	 * and selection 4, Prev shows and Next hides.
	 */
	void UpdateUI(){
		if(mgyCustLevels.getSelectedItemPosition()==0){
			ib_Prev.setVisibility(View.INVISIBLE);
		}else{
			ib_Prev.setVisibility(View.VISIBLE);
		}
		
		if(mgyCustLevels.getSelectedItemPosition()==gv.objAppData.aryCustomPackIDs.length-1){
			ib_Next.setVisibility(View.INVISIBLE);
		}else{
			ib_Next.setVisibility(View.VISIBLE);
		}
	}
	

	public void ProcEvent(){
		// The base handlers are installed first; the listeners below are added afterwards.
		super.ProcEvent();
		
		ib_Next.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_TURN_PAGE);
				// Clamped to the last pack. With TotalPacks 5 and selection 4, min(5,4)=4, so the
				// gallery stays put.
				int newPos=Math.min(mgyCustLevels.getSelectedItemPosition()+1, TotalPacks-1);
				mgyCustLevels.JumpTo(newPos);	
				UpdateUI();
			}
		});
		
		ib_Prev.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_TURN_PAGE);
				// Clamped at 0, so Prev on the first page jumps to 0 again.
				int newPos=Math.max(mgyCustLevels.getSelectedItemPosition()-1, 0);
				mgyCustLevels.JumpTo(newPos);	
				UpdateUI();
			}
		});		
		
		ivReset.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				// Only YES resets all custom level state and shows the finish toast; NO just
				// closes the dialog.
				new AlertDialog.Builder(getContext())
		        .setTitle(R.string.WarnningTitle) 
		        .setMessage(R.string.ResetConfirmMsg)
		        .setPositiveButton("YES", new DialogInterface.OnClickListener(){
		            public void onClick(DialogInterface dialog, int which) {
		            	gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
		            	gv.myAppData.ResetAllCustLevelState();
		            	MyTools.ShowToastMsg(getContext(),R.string.ResetFinishMsg, Toast.LENGTH_SHORT,Gravity.BOTTOM,0,30);
		            }
		        })
		        .setNegativeButton("NO", new DialogInterface.OnClickListener(){
		            public void onClick(DialogInterface dialog, int which) {
		            }
		        })
		        .show();
			}
		});
		
		
		ibPreview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				// Affects only later GotoLevel calls; the icon swaps to match the new state.
				isPreview=!isPreview;
				((ImageButton)v).setImageResource((isPreview)?R.drawable.preview:R.drawable.preview_no);
			}
		});				
		
		// One listener shared by every tile. The tag set in ProcLvItem has the form
		// "PackIdx-LevelPos", so "3-7" opens pack 3, level 7.
		LvItemClick=new View.OnClickListener(){
			public void onClick(View v) {
				String str=(String)v.getTag();
				String[] ary=str.split("\\-");
				int PackIdx=Integer.parseInt(ary[0]);
				int LevelPos=Integer.parseInt(ary[1]);
				
			    gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
			    GotoLevel(PackIdx,LevelPos);
			}
		};
		
		ivBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	void GotoLevel(int PackIdx,int LevelPos){
		// If offline, only trial levels can be played
    	if(gv.objAppData.isTestMode()|| gv.objAppData.isRemoveAds()  || 
    				  MyTools.isInternetConnected(this)|| 
    				  LevelPos< 2) {	    		
			// Reached for LevelPos 0 or 1 always, and for higher levels only in test mode, with
			// ads removed, or with a connection. Offline with ads, level 2 shows the dialog
			// instead.
			Intent i = new Intent();
			Bundle b = new Bundle();
			b.putInt("PackIdx",PackIdx);
			b.putInt("LevelPos",LevelPos);
			b.putBoolean("Preview",isPreview);
			// Every level started from this screen is flagged as custom mode.
			b.putBoolean("CustomMode",true);
			i.putExtras(b);
			StartActivity_PlayPuzzle(i);			
		}else{
			MyTools.ShowDialog2(getContext(),R.string.InfoTitle,R.string.NoInternetConnected);
		}
	}

	/**
	 * The Intent has no target class here; an overriding subclass such as My_Act_CustomLevels sets
	 * it and then calls up.
	 */
	public void StartActivity_PlayPuzzle(Intent i){
		startActivity(i);			
	}
	
	public void StartActivity_ExpandTheme(Intent i){		
		startActivity(i);
	}	
	
	public void StartActivity_SelectLevels(Intent i){
		startActivity(i);
		// Adds a slide-in-from-right transition for level selection.
		overridePendingTransition(R.anim.slide_in_right2, R.anim.slide_out_left2);		
	}	
	
	
    /**
     * One page per pack; both the item and the id are just the position.
     */
    private class CustPageAdapter extends BaseAdapter {
        Context mContext ;

        public CustPageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
        	return TotalPacks;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }
        

        public View getView(int Pos, View convertView, ViewGroup parent) {
        	Log.d("CustLevelsAdapter","getItem:"+Pos);
        	View pageView=convertView;
        	
        	try{
        		// If building the page throws, the error is logged and convertView is returned
        		// unchanged, which may be null.
        		pageView= GetPageView(convertView,Pos);
        	}catch(Exception e){
        		Log.e("Exception",e.toString());
        	}
        	
        	return pageView;
        }
    }


   View GetPageView(View convertView,int PackIdx){
	   ViewHolder vh = new ViewHolder();
	   
		// When the same pack index is built twice in a row, the gallery's isStopOnLayoutEvent is
		// raised; the selection listener lowers it again.
		if(currentPagePos==PackIdx){
			mgyCustLevels.isStopOnLayoutEvent=true;
		}else{
			currentPagePos=PackIdx;
		}
		
	  
	   // A new page inflates once and caches its child views in the tag; a recycled page reuses
	   // that holder, so the holder created above is dropped.
	   if (convertView == null) {
		   convertView = getLayoutInflater().inflate(R.layout.page_customlevels, mgyCustLevels,false);
		   vh.tvPackNo=(TextView) convertView.findViewById(R.id.tvPackNo);
		   vh.tvPackSplite2=(TextView) convertView.findViewById(R.id.tvPackSplite2);
		   vh.tvPackInfo=(TextView) convertView.findViewById(R.id.tvPackInfo);
		   vh.ivPackIcon1 = (ImageView) convertView.findViewById(R.id.ivPackIcon1);
		   vh.ivPackIcon2 = (ImageView) convertView.findViewById(R.id.ivPackIcon2);
		   vh.ivPackIcon3 = (ImageView) convertView.findViewById(R.id.ivPackIcon3);
		   vh.ivPackIcon4 = (ImageView) convertView.findViewById(R.id.ivPackIcon4);
		   vh.ivFall1=(ImageView) convertView.findViewById(R.id.ivFall1);
		   vh.ivFall2=(ImageView) convertView.findViewById(R.id.ivFall2);
		   vh.ivFall3=(ImageView) convertView.findViewById(R.id.ivFall3);
		   vh.tlLvItems = (TableLayout) convertView.findViewById(R.id.tlLvItems);
		   
		   vh.tvPackNo.setTypeface(gv.custFont);
		   
		   convertView.setTag(vh);   
	   }else{
		   vh= (ViewHolder)convertView.getTag(); 
	   }
	   
	   vh.PackIdx=PackIdx;
	   
	   String PackInfo = gv.objAppData.getCustPackData(PackIdx);
	   
	   // Show Pack No/Total
	   vh.tvPackNo.setText((PackIdx+1)+"/"+gv.objAppData.aryCustomPackIDs.length);

	   // Set Pack Icon	   
	   String[] aryIcons = PackInfo.split("\\:")[1].split("\\-");
	   // The second ':'-separated field of PackInfo holds '-'-separated icon keys. At least two
	   // are required, or indexing throws and getView logs it.
	   vh.ivPackIcon1.setImageResource(gv.myAppData.getPackIconResId(aryIcons[0]));
	   vh.ivPackIcon2.setImageResource(gv.myAppData.getPackIconResId(aryIcons[1]));
	   // The third icon and its separator appear only when there are three or more keys; otherwise
	   // they are GONE so they take no space.
	   if(aryIcons.length>2){
		   vh.tvPackSplite2.setVisibility(View.VISIBLE);
		   vh.ivPackIcon3.setVisibility(View.VISIBLE);
		   vh.ivPackIcon3.setImageResource(gv.myAppData.getPackIconResId(aryIcons[2]));
	   }else{
		   vh.tvPackSplite2.setVisibility(View.GONE);
		   vh.ivPackIcon3.setVisibility(View.GONE);
	   }
	   
	   
	   // Show Fall Icon or Magic Icon
	   vh.ivFall1.setVisibility(View.GONE);
	   // All fall icons are hidden first so a recycled page does not keep the previous pack's
	   // state.
	   vh.ivFall2.setVisibility(View.GONE);
	   vh.ivFall3.setVisibility(View.GONE);
	   // "F" anywhere in PackInfo wins over "M", and the check scans the whole string, icon keys
	   // included. Fall icons follow the icon count, two or three.
	   if( PackInfo.contains("F")){
		   vh.ivPackIcon4.setVisibility(View.GONE);
		   vh.ivFall1.setVisibility(View.VISIBLE);
		   vh.ivFall2.setVisibility(View.VISIBLE);
		   if(aryIcons.length>2){
			   vh.ivFall3.setVisibility(View.VISIBLE);
		   }
		}else if( PackInfo.contains("M")){
			   vh.ivPackIcon4.setVisibility(View.VISIBLE);
			   vh.ivPackIcon4.setImageResource(R.drawable.bomb_a);
		}else{
			  vh.ivPackIcon4.setVisibility(View.GONE);
		}	   
	   
	   // Level tiles are refilled on every bind, including for recycled pages.
	   ProcLvItem(PackIdx,vh.tlLvItems);
	   
	   return convertView;
   }
   

	class ViewHolder{
		TextView tvPackNo,tvPackSplite2,tvPackInfo;
		ImageView ivPackIcon1,ivPackIcon2,ivPackIcon3,ivPackIcon4,ivFall1,ivFall2,ivFall3;
		TableLayout tlLvItems;
		
		int LevelIdx=0;
		int PackIdx=0;
	}

	/**
	 * ProcEvent assigns this field, and ProcLvItem attaches whatever value it holds when a page is
	 * built.
	 */
	View.OnClickListener LvItemClick;
	View.OnClickListener PreviewOnClickListener;

	// Update LevelItem
	void ProcLvItem(int PackIdx,View vParent) {
			// The 16 tile slots are found by resource name, liLevel_0 to liLevel_15. Slots past
			// the pack's level count become INVISIBLE and keep their layout space: with 10 levels,
			// slots 10 to 15 are hidden.
			String aryLevelData[] = gv.objAppData.getPackLevelDataArray(PackIdx);
		   	View viewLvItem;
		   	TextView tvLevelInfo;
		   	
			for(int i=0;i< 16;i++){
				viewLvItem = vParent.findViewById(MyTools.getResourceIdByName(getContext(),"id", "liLevel_"+i));     // Get LevelItem View
				viewLvItem.setOnClickListener(LvItemClick);
				// The tag and listener are set even on hidden slots.
				viewLvItem.setTag(PackIdx+"-"+i);
				
				if(i<gv.objAppData.getPackTotalLevels(PackIdx)){
					tvLevelInfo=(TextView)viewLvItem.findViewById(R.id.tvLevelInfo);
					
					// Each level entry needs at least three '|'-separated fields; the third is
					// shown as the tile label.
					String[] aryInfo=aryLevelData[i].split("\\|");
					tvLevelInfo.setText(aryInfo[2]);
					viewLvItem.setVisibility(View.VISIBLE);
					
				}else{
					viewLvItem.setVisibility(View.INVISIBLE);
				}
			}
	}

	   
    /**
     * Per-level adapter that builds LevelItem2 views. The count comes from getPackTotalLevels, and
     * the label is the third '|' field of each level entry.
     */
    public class LevelsAdapter extends BaseAdapter {

		public int PackIdx;
		String[] aryLevelDatas;
		
		public LevelsAdapter(int PackIndex) {
			PackIdx=PackIndex;
			aryLevelDatas=gv.objAppData.getPackLevelDataArray(PackIdx);
	    }	    

		public Object getItem(int position) {
			return position;
		}
		
		public long getItemId(int position) {
		    return position;
		}		
	    
	    public View getView(int Pos, View convertView, ViewGroup parent) {
	        LevelItem2 liLevel;		
	        
	        if (convertView == null) {
	        	liLevel=new LevelItem2(getContext());
	        } else {
	        	liLevel = (LevelItem2) convertView;
	        }
	        
			LevelDataBase objLevelData= gv.objAppData.getLevelDataBase(PackIdx,Pos);
			// The label is written onto the object returned by getLevelDataBase before it is bound
			// to the view.
			objLevelData.LevelInfo=aryLevelDatas[Pos].split("\\|")[2];
			liLevel.setLevelData(objLevelData);
			
			return liLevel;
	    }
	    
		public int getCount() {
			return gv.objAppData.getPackTotalLevels(PackIdx);
		}		
	}
}
