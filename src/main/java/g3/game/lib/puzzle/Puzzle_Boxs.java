/*
 * Splits the adapter's cards into Columns vertical Column layouts by position modulo Columns, so
 * each column stacks its cards top to bottom in row order. Each Column gives weight 1 to its
 * lowest VisibleRows cards that are not GONE and weight 0 to the rest, so hiding a card lets the
 * card above it take the freed slot, animated when rows are waiting. SetInitValue() has to run
 * before setAdapter(), and the adapter's change notices rebind the existing card views. The fall
 * icon marks the top shown card of any column that still has cards waiting.
 */
package g3.game.lib.puzzle;

import android.animation.LayoutTransition;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import g3.game.lib.R;

/**
 * The board: Columns columns of Rows cards (adapter position = row * Columns + column). Only the
 * bottom VisibleRows cards of a column show; the waiting cards above have zero height and drop in
 * as removed (GONE) cards leave the column.
 */
public class Puzzle_Boxs extends LinearLayout {
	public boolean isFallAnimPlay = false;
	int Rows, Columns, VisibleRows;
	/**
	 * A negative value leaves the icon's layout margin untouched.
	 */
	int FallIconTopMargin = -1;
	BaseAdapter mAdapter;
	View[] CardViews;
	Column[] aryColumns;

	public Puzzle_Boxs(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setClipChildren(false);
	}

	public void SetInitValue(Context context, int rows, int columns, int visibleRows) {
		Rows = rows;
		Columns = columns;
		VisibleRows = visibleRows;
	}

	public void SetFallIconTopMargin(int px) {
		FallIconTopMargin = px;
	}

	public BaseAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
		removeAllViews();
		// Columns and VisibleRows have to be set through SetInitValue() first, since they size the
		// columns and their weight sums.
		aryColumns = new Column[Columns];
		for (int x = 0; x < Columns; x++) {
			aryColumns[x] = new Column(getContext());
			addView(aryColumns[x], new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// One slot per adapter position; a null slot tells BindViews() that the card has not been
		// added yet.
		CardViews = new View[adapter.getCount()];
		BindViews();
		for (Column c : aryColumns)
			if (VisibleRows < Rows)
				c.setLayoutTransition(new LayoutTransition());
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// Rebinds every card, passing its existing view back to the adapter for reuse.
				BindViews();
			}
		});
	}

	void BindViews() {
		for (int pos = 0; pos < CardViews.length; pos++) {
			// Example: with 4 columns, position 9 is row 2 of column 1, and cards join each column
			// in row order, top first.
			Column col = aryColumns[pos % Columns];
			View v = mAdapter.getView(pos, CardViews[pos], col);
			// Only the first bind adds the view, so rebinding does not duplicate cards.
			if (CardViews[pos] == null)
				col.addView(v);
			CardViews[pos] = v;
		}
	}

	/** Shows the fall icon on the top card of each column that still holds waiting cards. */
	public void UpdateFallIcon() {
		if (aryColumns == null)
			return;
		for (Column c : aryColumns) {
			// Number of shown cards above the visible rows; the shown card at that index is the
			// top visible card.
			int top = c.getWaitingCount();
			int n = 0;
			for (int i = 0; i < c.getChildCount(); i++) {
				View card = c.getChildAt(i);
				if (card.getVisibility() == GONE)
					continue;
				View icon = card.findViewById(R.id.ivCardFall);
				// Example: 5 shown cards with 3 visible rows give top 2, so only the third shown
				// card gets the icon; with nothing waiting, no icon shows.
				icon.setVisibility((top > 0 && n == top) ? VISIBLE : GONE);
				if (FallIconTopMargin >= 0)
					((FrameLayout.LayoutParams) icon.getLayoutParams()).topMargin = FallIconTopMargin;
				n++;
			}
		}
	}

	public void ShowFallDownBtnAnimation() {
		// Refreshes which icons are visible first, because only visible icons are animated.
		UpdateFallIcon();
		if (aryColumns == null)
			return;
		for (Column c : aryColumns) {
			for (int i = 0; i < c.getChildCount(); i++) {
				View icon = c.getChildAt(i).findViewById(R.id.ivCardFall);
				if (icon.getVisibility() != VISIBLE)
					continue;
				// Moves the icon down by half its height and back at 300 ms per leg; a repeat
				// count of 5 plays six legs in all.
				TranslateAnimation a = new TranslateAnimation(0, 0, 0, icon.getHeight() / 2f);
				a.setDuration(300);
				a.setRepeatCount(5);
				a.setRepeatMode(Animation.REVERSE);
				a.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
						// The flag is shared by the animations of all icons, and the end of any
						// one of them clears it.
						isFallAnimPlay = true;
					}

					public void onAnimationEnd(Animation animation) {
						isFallAnimPlay = false;
					}

					public void onAnimationRepeat(Animation animation) {
					}
				});
				icon.startAnimation(a);
			}
		}
	}

	/** A column of cards: the bottom VisibleRows cards that are not GONE share its height. */
	class Column extends LinearLayout {
		Column(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setGravity(Gravity.BOTTOM);
			// The weight sum equals VisibleRows, so each weighted card takes 1/VisibleRows of the
			// height even when fewer cards are shown, and bottom gravity leaves the spare space at
			// the top.
			setWeightSum(VisibleRows);
			setClipChildren(false);
		}

		int getWaitingCount() {
			int shown = 0;
			for (int i = 0; i < getChildCount(); i++)
				if (getChildAt(i).getVisibility() != GONE)
					shown++;
			// Example: 7 cards with 2 GONE and 3 visible rows give 2 waiting.
			return Math.max(0, shown - VisibleRows);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int waiting = getWaitingCount();
			// Weights are reassigned on every measure, from the top: the first waiting shown cards
			// get 0 (zero height) and the rest get 1, so the weights follow cards as they are set
			// GONE.
			for (int i = 0; i < getChildCount(); i++) {
				View card = getChildAt(i);
				if (card.getVisibility() == GONE)
					continue;
				((LinearLayout.LayoutParams) card.getLayoutParams()).weight = waiting-- > 0 ? 0 : 1;
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
