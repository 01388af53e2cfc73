/*
 * Models one memory-game card: its grid position, kind, names, sound id, the view that draws it,
 * and a state that moves between Back and Open. FlipCardOpen and FlipCardClose build a
 * FlipAnimation between the back and face child views of CardView. Each flip sets the in-between
 * state ToOpen or ToBack when the first half starts and the final state when the second half ends,
 * and calls the optional listener at both points. CardClose turns the card face down at once, with
 * no animation and no listener call. CardView must be assigned before any flip or child-view
 * lookup.
 */
package g3.game.lib.puzzle;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import g0.game.lib.common.FlipAnimation;
import g0.game.lib.ui.SquareFrameLayout;

import g3.game.lib.R;

public class Puzzle_MemoryCard2 {
    /**
     * ToBack and ToOpen last only while a flip runs. The flip methods require Back or Open, so a
     * card that is mid-animation ignores any further flip call.
     */
    public enum Card_State {
        Empty, Back, Open, Remove, Hide,
        ToBack, ToOpen,  // 動畫中
    }

    public enum Card_Type {
        Normal, Normal1, Normal2, Black, Word, Speech, Bomb,
        Empty
    }

    public int Y, X, pos;
    public Card_Type CardType = Card_Type.Normal;
    public Card_State CardState = Card_State.Back;
    public String CardName = "";
    public String CardName2 = "";
    public String CardThemeID="";
    public int SoundId = -1;           // 説話音效
    public View CardView = null;       // 用動畫翻牌

    private OnCardStateChangeListener onStateChangeListener;
    private Context mContext;

    /**
     * The flip animations call these methods. A caller of FlipCardClose can switch the close
     * callbacks off for that one flip.
     */
    public interface OnCardStateChangeListener {
        void onOpenStart();      // 翻開開始
        void onOpenEnd();        // 翻開結束
        void onCloseStart();     // 蓋上開始
        void onCloseEnd();       // 蓋上結束
    }

    public Puzzle_MemoryCard2(Context context) {
        this.mContext = context;
    }

    /**
     * Returns null until CardView is assigned. Otherwise it finds the child with id card_face
     * inside CardView; the other getters below look up their children the same way.
     */
    public View getCardFaceView() {
        if (CardView == null) return null;
        return CardView.findViewById(R.id.card_face);
    }

    public View getCardBackView() {
        if (CardView == null) return null;
        return CardView.findViewById(R.id.card_back);
    }

    public ImageView getFaceImageView() {
        return CardView.findViewById(R.id.ivPic);
    }

    public ImageView getCardFallView() {
        if (CardView == null) return null;
            return CardView.findViewById(R.id.ivCardFall);
        }

        // 設置enablefalse時, 卡片不會縮放成方型
        public void setSquareCardEnabled(boolean val){
	        SquareFrameLayout mView= CardView.findViewById(R.id.CardSquare);
	        mView.SquareEnabled = val;
        }

    public void setOnCardStateChangeListener(OnCardStateChangeListener listener) {
        onStateChangeListener = listener;
    }

    // 使用動畫效果
    public void FlipCardOpen(long duration) {
          // Only a card lying face down can start opening. Open, Remove, Hide and both in-between
          // states return at once, so repeated taps during a flip do nothing.
          if (CardState != Card_State.Back) return;
        // The back view is passed first and the face second, so the flip goes from back to face.
        // FlipCardClose passes the same two views in the reverse order.
        FlipAnimation flipAnimation = new FlipAnimation(mContext, getCardBackView(), getCardFaceView());
        flipAnimation.setOnAnimation1Listener(new FlipAnimation.OnAnimationListener() {
            @Override
            public void onAnimationStart() {
                if (onStateChangeListener != null) onStateChangeListener.onOpenStart();
                // The state changes after onOpenStart, so the listener still sees Back inside that
                // callback.
                CardState = Card_State.ToOpen;
            }

            @Override
            public void onAnimationEnd() {
            }
        });
        flipAnimation.setOnAnimation2Listener(new FlipAnimation.OnAnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                // The state becomes Open before onOpenEnd, so the listener already sees the card
                // as open.
                CardState = Card_State.Open;
                if (onStateChangeListener != null) onStateChangeListener.onOpenEnd();
            }
        });
        flipAnimation.flipCard(duration);
    }

    /**
     * When StateChangeListenerEnabled is false, the card still animates and its state still goes
     * ToBack and then Back, but onCloseStart and onCloseEnd are skipped.
     */
    public void FlipCardClose(long duration, final boolean StateChangeListenerEnabled) {
        if (CardState != Card_State.Open) return;
        FlipAnimation flipAnimation = new FlipAnimation(mContext, getCardFaceView(), getCardBackView());
        flipAnimation.setOnAnimation1Listener(new FlipAnimation.OnAnimationListener() {
            @Override
            public void onAnimationStart() {
                if (StateChangeListenerEnabled)
                    if (onStateChangeListener != null) onStateChangeListener.onCloseStart();
                // This runs whatever the flag is, so the state machine stays correct even when
                // callbacks are off.
                CardState = Card_State.ToBack;
            }

            @Override
            public void onAnimationEnd() {


            }
        });
        flipAnimation.setOnAnimation2Listener(new FlipAnimation.OnAnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                CardState = Card_State.Back;
                if (StateChangeListenerEnabled)
                    if (onStateChangeListener != null) onStateChangeListener.onCloseEnd();
            }
        });
        flipAnimation.flipCard(duration);
    }

    /**
     * Sets Back from any state without checking it, then shows the back view and removes the face
     * view from layout directly.
     */
    void CardClose() {
        CardState = Card_State.Back;
        getCardBackView().setVisibility(View.VISIBLE);
        getCardFaceView().setVisibility(View.GONE);
    }
}
