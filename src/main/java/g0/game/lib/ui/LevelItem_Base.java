/*
 * Inflates the level_cell layout and binds a level's number, state badge and lock mark to it. It
 * draws its own connecting lines in onDraw: SetLineVisibled() chooses which of the four sides get
 * a line from the centre, and SetLineColor() colours the lines by the bound level's state, so
 * setLevelData() has to come before SetLineColor(). onMeasure makes the cell square by reusing the
 * width spec for the height.
 */
package g0.game.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import g0.game.lib.R;
import g0.game.lib.app.GlobalVariable;
import g0.game.lib.app.LevelDataBase;
import g0.game.lib.common.MyTools;

/**
 * Square level cell: the level number on a badge whose look tells the state, a lock mark on
 * locked levels, and the path lines from the centre to the sides that join it to its neighbours.
 */
public class LevelItem_Base extends FrameLayout {
    public LevelDataBase ItemData;
    public GlobalVariable gv;
    TextView tvCellNo;
    ImageView ivCellMark;
    boolean drawTop, drawBottom, drawLeft, drawRight;
    Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LevelItem_Base(Context context) {
        super(context);
        // The application object has to be a GlobalVariable, since it supplies the custom font.
        gv = (GlobalVariable) context.getApplicationContext();
        inflate(context, R.layout.level_cell, this);
        tvCellNo = (TextView) findViewById(R.id.tvCellNo);
        ivCellMark = (ImageView) findViewById(R.id.ivCellMark);
        // FrameLayout skips onDraw by default; this lets the path lines draw.
        setWillNotDraw(false);
    }

    public void setLevelData(LevelDataBase levelData) {
        ItemData = levelData;
        tvCellNo.setTypeface(gv.custFont);
        tvCellNo.setText(String.valueOf(levelData.LevelNo));
        // The defaults are for a locked level. PASS and PLAY drop the mark, LOCK2 keeps the lock
        // mark with its own badge, and any other state keeps both defaults.
        int bg = R.drawable.lv_cell_lock;
        int mark = R.drawable.lv_lock;
        switch (levelData.getLevelState()) {
            case PASS:
                bg = R.drawable.lv_cell_pass;
                mark = 0;
                break;
            case PLAY:
                bg = R.drawable.lv_cell_play;
                mark = 0;
                break;
            case LOCK2:
                bg = R.drawable.lv_cell_lock2;
                break;
        }
        tvCellNo.setBackgroundResource(bg);
        ivCellMark.setImageResource(mark);
        // A 0 resource id clears the image, and the view is also hidden so it takes no space.
        ivCellMark.setVisibility(mark == 0 ? View.GONE : View.VISIBLE);
    }

    public void SetLineVisibled(boolean top, boolean bottom, boolean left, boolean right) {
        drawTop = top;
        drawBottom = bottom;
        drawLeft = left;
        drawRight = right;
        invalidate();
    }

    public void SetLineColor() {
        int color = R.color.lv_lock;
        // Any state other than PASS or PLAY, including LOCK2, gets the lock colour.
        if (ItemData.getLevelState() == LevelDataBase.LevelState.PASS) color = R.color.lv_pass;
        else if (ItemData.getLevelState() == LevelDataBase.LevelState.PLAY) color = R.color.lv_play;
        linePaint.setColor(MyTools.getColor(getContext(), color));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both sides makes the cell as tall as it is wide.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The stroke is an eighth of the width, e.g. 12 px on a 96 px cell. Each line runs from
        // the centre to an edge, so the lines of two neighbouring cells meet at their shared side.
        linePaint.setStrokeWidth(getWidth() / 8f);
        if (drawTop) canvas.drawLine(cx, cy, cx, 0, linePaint);
        if (drawBottom) canvas.drawLine(cx, cy, cx, getHeight(), linePaint);
        if (drawLeft) canvas.drawLine(cx, cy, 0, cy, linePaint);
        if (drawRight) canvas.drawLine(cx, cy, getWidth(), cy, linePaint);
    }
}
