/*
 * Builds a square level-selection tile. It inflates level_item_2 into itself and fills the
 * level-number and info labels from a LevelDataBase, using the custom font held by the
 * application's GlobalVariable. setLevelData must run before setLevelNo, because setLevelNo reads
 * the lock state from ItemData.
 */
package g3.game.lib.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import g0.game.lib.app.GlobalVariable;
import g0.game.lib.app.LevelDataBase;

import g3.game.lib.R;

public class LevelItem2 extends LinearLayout {
    FrameLayout flItem;
    Context mContext;
    public LevelDataBase ItemData;
    public GlobalVariable gv;

    public LevelItem2(Context context) {
        super(context);
        mContext = context;
        // The application context must be a GlobalVariable, or this cast throws
        // ClassCastException.
        gv = (GlobalVariable) context.getApplicationContext();
        Init();
    }
    void Init(){
        flItem= (FrameLayout)inflate(mContext, R.layout.level_item_2, null);
        flItem.setLayoutParams(new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(flItem);
    }

    public void setLevelData(LevelDataBase levelData){
        ItemData=levelData;
        // With an empty string, the label shows the LevelItem template formatted with nothing in
        // its placeholder.
        setLevelNo("");
        setLevelInfo(levelData.LevelInfo );
        setLevelBackground();
    }

    public void setLevelNo(String s){
        String sNo= String.format(mContext.getString(R.string.LevelItem),s);
        TextView tvLevelNo=findViewById(R.id.tvLevelNo);
        tvLevelNo.setTypeface(gv.custFont);
        // A locked level shows a blank number unless the app is in test mode, where every level is
        // labelled.
        if(!gv.objAppData.isTestMode()&&ItemData.getLevelState()== LevelDataBase.LevelState.LOCK) {
            tvLevelNo.setText("");
        }else{
          tvLevelNo.setText(sNo);
        }
    }

    public void setLevelInfo(String s){
        TextView tvLevelInfo=findViewById(R.id.tvLevelInfo);
        tvLevelInfo.setTypeface(gv.custFont);
        tvLevelInfo.setText(s);
    }

    public void setLevelBackground(){
        // Resource id 0 removes any background. Clearing the icon's animation stops one left
        // running from an earlier use of this tile.
        flItem.setBackgroundResource(0);
        RelativeLayout rlIcon= (RelativeLayout)findViewById(R.id.rlLevelIcon);
        rlIcon.clearAnimation();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width=MeasureSpec.getSize(widthMeasureSpec);
        int height=MeasureSpec.getSize(heightMeasureSpec);
        // Both sides take the smaller size, so a 300 by 500 spec becomes an exact 300 by 300
        // square. A spec size of 0 on either side gives 0 by 0.
        int size=Math.min(width,height);
        super.onMeasure(MeasureSpec.makeMeasureSpec(size,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(size,MeasureSpec.EXACTLY));
    }
}
