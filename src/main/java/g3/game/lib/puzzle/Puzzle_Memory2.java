/*
 * Runs one memory-matching board: InitPuzzle restores the speech setting, adds a Puzzle_Boxs grid
 * and seeds counters from the LevelData, then Start builds the card grid on a worker thread and
 * passes control back through ProcHandler, which installs PuzzleAdapter and reports onReady. A tap
 * opens a back-facing card through CardOpen, and each card's open-animation end calls
 * ProcCardOpenEnd. Once Matchs cards are open, it compares their CardName values and then removes
 * the set, sets off a bomb, or flips the cards back and spends a life. alOpenCards, LockFlag,
 * isEnabled and RemainCards are shared across these steps, and results go to OnPuzzleListener.
 * InitPuzzle must run before Start, because generation reads objLevel, gv and mSoundPool that Init
 * sets up.
 */
package g3.game.lib.puzzle;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import g0.game.lib.common.MyTools;
import g0.game.lib.ui.AutofitTextView;

import g3.game.lib.R;
import g3.game.lib.app.Constants;
import g3.game.lib.app.GlobalVariable;
import g3.game.lib.app.LevelData;
import g3.game.lib.common.mySoundManager;
import g3.game.lib.puzzle.Puzzle_MemoryCard2.Card_State;
import g3.game.lib.puzzle.Puzzle_MemoryCard2.Card_Type;
import g3.game.lib.puzzle.Puzzle_MemoryCard2.OnCardStateChangeListener;

import java.util.ArrayList;
import java.util.HashMap;

public class Puzzle_Memory2 extends LinearLayout {
	/**
	 * Codes the generator thread posts to ProcHandler so the UI work runs on the handler's thread.
	 */
	private static final int GEN_PUZZLE_COMPLETE = 0;
	private static final int GEN_PUZZLE_FAILED = -1;

	/**
	 * CardsAllClose gets MatchFailDelayRun as its start offset, so mismatched cards stay visible
	 * this many milliseconds before flipping back.
	 */
	public int MatchFailDelayRun = 700;// 翻牌失敗 等待多久後關閉
	/**
	 * RemoveMatchCardsDelayRun is the start offset of each removal animation and is also part of
	 * the bomb-reveal timing in ProcMatchCard.
	 */
	public int RemoveMatchCardsDelayRun = 400;// 成功多久後將卡片移除
	/**
	 * After this delay CardRemove hides the removed card's view.
	 */
	public int HideRemoveMatchCardsDelayRun = 250;
	/**
	 * Delay before RemoveAllOpenCards refreshes the fall icons on fall-down levels.
	 */
	public int UpdateFallIconDelayRun = 1000;
	public int BombDelayRun = 300;
	public int FlipAnimDurationForTimeMode = 100;

	/**
	 * CardRemove loads a fresh copy of this animation for each removed card.
	 */
	public int RemoveCardAnimResID = R.anim.remove_match_card;

	String[] aryCardsData;
	public LevelData objLevel;
    Puzzle_Boxs mPuzzleBoxs;
	GlobalVariable gv;

	private Context mContext;
	SoundPool mSoundPool = null;
    /**
     * isFail switches how Speech and Bomb faces are drawn in getView. isEnabled gates taps and
     * match evaluation; Pause, setPuzzleFail and level success clear it.
     */
    boolean isFail =false;		boolean isEnabled = true;
    public boolean isTurnOnSpeech = true;
    /**
     * Set when alOpenCards reaches Matchs, or by CardsAllOpen. While set, CardOpen refuses new
     * cards until a match or mismatch clears it.
     */
    boolean LockFlag = false;
    public Puzzle_MemoryCard2[][]  objCards;
    LinearLayout LinearLayoutBg;
    /**
     * Starts at TotalCards and drops by the size of each removed set. ProcMatchCard compares it
     * with the bomb-card count to detect a won level.
     */
    int RemainCards = 0;
    public int FlipCardCount_Total=0;
    public int MatchCount_Success=0;
    public int MatchCount_Fail=0;
    public int Stars =1;
    /**
     * Starts at aryScoreRanger[2] and loses one per mismatch. In Life mode its final value is
     * graded against aryScoreRanger[0] and [1] for stars.
     */
    public int LifeCount=0;
    /** 多對連翻-記錄當前已開啟之卡片 **/
    ArrayList<Puzzle_MemoryCard2> alOpenCards = new  ArrayList<Puzzle_MemoryCard2>();
    /**
     * Stays Back unless Start receives StartType 1. In that case every non-empty card is created
     * Open and recorded in alOpenCards.
     */
    public Card_State initCardState = Card_State.Back;
	public int StartType=0;
	private OnPuzzleListener onPuzzleListener;
	boolean mIsPlayStartAnim = true;

	public interface OnPuzzleListener {
		public void onReady();
		public void onSuccess();
		public void onDead();
		public void onMatchSuccess(int MatchCount);
		public void onMatchFail(int MatchCount);
		public void onBomb();
		public void onInitFail();
        public void onSuccess_0();
        public void onBomb_0();

	}
    AudioManager mAudioManager;
    Animation animCardRemove;
    
    OnCardStateChangeListener CardStateChangeListener;
    View.OnClickListener CardViewOnClick;

    /**
     * The context is kept for resources and preferences, and Init later casts its application
     * context to GlobalVariable.
     */
    public Puzzle_Memory2(Context context) {
        super(context);
        mContext = context;
    }

    public Puzzle_Memory2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public Puzzle_Memory2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * objLevel must be assigned before Init, which reads it. ProcEvent creates the listeners that
     * generation and getView attach later.
     */
    public void InitPuzzle(LevelData Level) {
        objLevel = Level;
        Init();
        ProcEvent();
    }

    void Init() {
    	/** 還原使用者設定資料 **/
    	RestoreData();
    	// The application object must be a GlobalVariable or this cast throws ClassCastException.
    	gv = (GlobalVariable) mContext.getApplicationContext();
    	// Pool used to load card speech clips during generation and to play them in PlayCardSound.
    	// Dispose releases it.
    	mSoundPool = gv.mSoundManager.CreateSoundPool(60);
		// Lets card views draw outside this layout's bounds, for example while the start animation
		// slides rows in from several card widths away.
		setClipChildren(false);

        mPuzzleBoxs = new Puzzle_Boxs(mContext);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        mPuzzleBoxs.setLayoutParams(lparams);
        addView(mPuzzleBoxs);

        /** Set default info **/
        /** 設定剩餘可翻牌數**/
    	RemainCards =objLevel.TotalCards ;
    	/** 設定初始可翻錯的次數*/
    	LifeCount = objLevel.aryScoreRanger[2] ;
    	mPuzzleBoxs.SetInitValue(mContext, objLevel.Rows, objLevel.Columns, objLevel.VisibleRows);
    	
    	
    	// Time-mode levels give the fall icons a smaller top margin.
    	if (objLevel.gameMode ==LevelData.GameMode.Time){
    	
	    	int FallDownTopMargin = MyTools.GetPixFromDipResource(mContext, R.dimen.FallIconTopMarginSamll);
	    	 mPuzzleBoxs.SetFallIconTopMargin(FallDownTopMargin);
    	}
        
    }

    public void Dispose() {
    	// The speech flag is saved before the pool is released. Nulling the pool makes later
    	// PlayCardSound calls do nothing.
    	SaveData();
    	
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
    }

    public void setOnPuzzleListener(OnPuzzleListener listener) {
    	onPuzzleListener = listener;
    }
    
    void ProcEvent(){
    	CardViewOnClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
            	// A disabled board ignores every tap, including replays of an open card's clip.
            	if (!isEnabled) return;
            	
                // getView writes the adapter position into this tag, and getCardObj maps it back
                // to a row and column.
                int pos = Integer.parseInt(v.getTag(R.id.tag_card_pos).toString()) ;
                Puzzle_MemoryCard2 CardObj = getCardObj(pos);
                // Only back-facing cards open while the board is unlocked. Tapping an already open
                // card replays its clip when speech is on and never flips it closed.
                if (CheckActionRight() && !LockFlag
                        && CardObj.CardState == Card_State.Back) {
                    CardOpen(CardObj);
                } else if (CardObj.CardState == Card_State.Open) {
                    if (isTurnOnSpeech) {
                        PlayCardSound(CardObj.SoundId);
                    }
                }
			}
		};
		
		// Cards report their flip animation phases through this listener, and only the open-end
		// callback does any work here.
		CardStateChangeListener = new OnCardStateChangeListener() {

			@Override
			public void onOpenStart() {
				ProcCardOpenStart();
			}

			@Override
			public void onOpenEnd() {
				ProcCardOpenEnd();
			}

			@Override
			public void onCloseStart() {
				ProcCardCloseStart();
			}

			@Override
			public void onCloseEnd() {
				ProcCardCloseEnd();
			}
		};
    }


	public void SaveData(){		
		SharedPreferences Prefer = mContext.getSharedPreferences(
	    		Constants.PREF_SP_PUZZLE_PLAY, Context.MODE_PRIVATE);
        
        Editor orgEditor = Prefer.edit();
        // commit writes synchronously. Only the speech toggle is persisted.
        orgEditor.putBoolean(Constants.PREF_SP_PUZZLE_SPEECH_ONOFF, isTurnOnSpeech).commit();
        
	}
	
	public void RestoreData(){		
        SharedPreferences Prefer = mContext.getSharedPreferences(
	    		Constants.PREF_SP_PUZZLE_PLAY, Context.MODE_PRIVATE);
        
        // The current field value is the default, so the first run keeps speech on.
        isTurnOnSpeech = Prefer.getBoolean(Constants.PREF_SP_PUZZLE_SPEECH_ONOFF, isTurnOnSpeech);
        
	}


	/**
	 * Returns false without building if the context or card data is null. Otherwise it returns
	 * true at once, before any card exists, and the result arrives later as onReady or onInitFail.
	 */
	public boolean Start(final String[] aryCardsData, int StartType, boolean isPlayStartAnim) {
		mIsPlayStartAnim = isPlayStartAnim;
		this.aryCardsData = aryCardsData;
    	if (mContext == null || aryCardsData ==null) return false;
    	this.StartType = StartType;
    	// Any StartType other than 1 leaves initCardState as it already was.
    	if (StartType==1) initCardState =Card_State.Open;

    	GenPuzzleCards();

		return true;
	}

	/**
	 * 產生卡牌
	 * 
	 */
	void GenPuzzleCards() {
		new Thread() {
			public void run() {
				try {
                    /** 產生一次性的Data **/
                    HashMap<String, ArrayList<Integer>> CardTypeRandomData = new HashMap<String, ArrayList<Integer>>();	// key:CardType+index , value:可用卡片Pos ArrayList
                    
                    /**隨機取得app的卡片位置 **/
                    int needCardCount = (objLevel.TotalCards - objLevel.BombMatchs*objLevel.Matchs)/objLevel.Matchs;

                    // Picks needCardCount indices into aryCardsData, from 0 to length - 1, using
                    // MyTools.GetRandomArray.
                    Integer[] CardIndexes = MyTools.GetRandomArray(0, aryCardsData.length - 1,
                    		needCardCount,null);
                    
                    /** 根據關卡 預先產生順序資料 **/
                    for (int y = 0; y < objLevel.aryCardType.length; y++) {
                        String CardType = objLevel.aryCardType[y];
                        
                        /** 注意，若有兩種以上的同一卡片類型，則需所有卡片都要可亂數出現 **/
                        /** 確認 是否有同一種類型的卡片存在 意思就是 目前取得的CardType已經曾經被取得過 **/
                        if (CardTypeRandomData.containsKey(CardType+y)) {
                        	CardTypeRandomData.remove(CardType+y);	// 先移除原本已存在的資料
                        	CardTypeRandomData.put(CardType+y, MyTools.GetRandomArrayList(0, objLevel.TotalCards-1, objLevel.TotalCards,null,null));
                        	break;
                        }
                        
                        /** 1个卡片类型 代表 1种卡片顯示跟功能 **/
                        CardTypeRandomData.put(
                        		CardType+y,
                                MyTools.GetRandomArrayList(0,
                                		needCardCount-1,
                                		needCardCount,null,null));
                    }

                    /** 建立卡牌Object **/
                    objCards = new Puzzle_MemoryCard2[objLevel.Rows][objLevel.Columns];
                    
                   /** 設定每個卡片牌面 **/
                    for (int y = 0; y < objLevel.Rows; y++) {
                        for (int x = 0; x < objLevel.Columns; x++) {
                        	
                        	/** 初始化Puzzle_MemoryCard **/
							objCards[y][x] = new Puzzle_MemoryCard2(getContext());
							objCards[y][x].setOnCardStateChangeListener(CardStateChangeListener);
                            objCards[y][x].X = x;
                            objCards[y][x].Y = y;                            
                            int intCardType =0; 
                            // The cell letters "A", "B" and "C" stand for slots 0 to 2 of
                            // aryCardType and are replaced by that slot's type string. Any other
                            // letter is used directly with slot suffix 0.
                            String strCardType = objLevel.CardTypeXY[y][x];
                            
                            /** 判斷顯示類別 **/
                            if (strCardType.equals("A")){
                            	intCardType = 0;
                            	strCardType = objLevel.aryCardType[intCardType];
                            }else if (strCardType.equals("B")){
                            	intCardType = 1;
                            	strCardType = objLevel.aryCardType[intCardType];
                            }else if (strCardType.equals("C")){
                            	intCardType = 2;
                            	strCardType = objLevel.aryCardType[intCardType];
                            }
   
                            // The card type comes from the resolved string, so an aliased cell
                            // takes its slot's type rather than the letter's.
                            objCards[y][x].CardType = tranCarType(strCardType);
                            /** Set Card Data **/
                            if (strCardType.equals(objLevel.EmptyCardFlag)) { //"#"
                                objCards[y][x].CardState = Card_State.Empty;
                            } else if (strCardType.equals("M")){	// Mine
                            	objCards[y][x].CardName = "bomb";
                            	objCards[y][x].CardState = initCardState;	
                            }else {
                                ArrayList<Integer> RandomIndex = CardTypeRandomData
                                        .get(strCardType+intCardType);
                                
                                /** 從Random 抓出Card指定 **/
                                int RandomPos = RandomIndex.get(0);
                                	RandomIndex.remove(0);
                                                             	
                                // The modulo keeps the index inside CardIndexes if it holds fewer
                                // entries than needCardCount.
                                int CardIndex = CardIndexes[RandomPos % CardIndexes.length];
                                // CardName2 is the text shown on Word cards. The theme id chooses
                                // which theme's image and speech assets are used.
                                String CardName = gv.objAppData.getCardName(objLevel.ThemeID,
                                		aryCardsData,CardIndex);
                                String CardName2 = gv.objAppData.getCardName2(objLevel.ThemeID,
										aryCardsData,CardIndex);

                                String CardThemeID = gv.objAppData.getCardThemeID(objLevel.ThemeID,
										aryCardsData,CardIndex);


								objCards[y][x].CardName = CardName;
                                objCards[y][x].CardName2 = CardName2;
								objCards[y][x].CardThemeID = CardThemeID;
                                objCards[y][x].CardState = initCardState;

                                /** 語音模式 **/
                                if (objLevel.isSpeech
										|| strCardType.equals("S")) {
								  	// The clip path is built from the card's theme id and
								  	// lowercased name, and opened from that theme's own asset
								  	// context.
								  	String mSoundFile=gv.objAppData.getCardSpeechPath(CardThemeID, CardName.toLowerCase());
								  	
								  	AssetFileDescriptor afd =gv.objAppData.getThemeAppContext(gv.objAppData.getThemeIdxByThemeID(CardThemeID)).getAssets().openFd(mSoundFile);
									int SoundId = mSoundPool.load(afd, 1);
									
									objCards[y][x].SoundId = SoundId;
									
									// The descriptor is closed once the pool has loaded from it.
									afd.close();
									
								}
                            }

                            /** 初始化為打開時，則記住此卡牌 **/
                            if (initCardState==Card_State.Open && !strCardType.equals(objLevel.EmptyCardFlag))
                            	alOpenCards.add(objCards[y][x]);
                            
                        }
                    }
                    // The Handler(Callback) in ProcHandler is bound to the looper of the thread
                    // that built this view, so ProcUI runs there and not on this worker.
                    ProcHandler.sendEmptyMessage(GEN_PUZZLE_COMPLETE);
				} catch (Exception e) {
                    // Any exception, such as a missing asset, an unknown slot or an index error,
                    // aborts the whole build.
                    Log.e("GenPuzzleCards", e.toString());
                    ProcHandler.sendEmptyMessage(GEN_PUZZLE_FAILED);
				}
			}
		}.start();
	}

	/**
	 * Maps a type string to Card_Type, and any unmatched string becomes Empty. Because cell letter
	 * "B" is resolved to a slot first, Black is only reached through a "B" in aryCardType.
	 */
	Card_Type tranCarType(String strCardType) {
        if (strCardType.equals("I")) {
            return Card_Type.Normal;
        } else if (strCardType.equals("N")) {
            return Card_Type.Normal1;
        } else if (strCardType.equals("L")) {
            return Card_Type.Normal2;
        } else if (strCardType.equals("B")) {
            return Card_Type.Black;
        } else if (strCardType.equals("S")) {
            return Card_Type.Speech;
        } else if (strCardType.equals("W")) {
            return Card_Type.Word;
        } else if (strCardType.equals("M")) {
            return Card_Type.Bomb;
        } else {
            return Card_Type.Empty;
        }
	}

    private final Handler ProcHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case GEN_PUZZLE_COMPLETE:
            	ProcUI();
                break;

            case GEN_PUZZLE_FAILED:
            	if (onPuzzleListener !=null) onPuzzleListener.onInitFail();
                break;
            }
            return true;
        }
    });
    
    void ProcUI(){
        // The adapter reads objCards, so it can only be installed after generation completes.
        mPuzzleBoxs.setAdapter(new PuzzleAdapter());
        if (mIsPlayStartAnim) {
        	PlayStartAnim();
        }
        // onReady fires straight away, while the start animation may still be running.
        if (onPuzzleListener !=null) onPuzzleListener.onReady();
    }

    /** 開始入場動畫 **/
    void PlayStartAnim(){
    	// Even rows start Columns card widths to the left of their place and odd rows start the
    	// same distance to the right. With 4 columns, an even row starts four of its own widths
    	// left. Both slide home in 500 ms and stay there because fill-after is set.
    	TranslateAnimation AnimEven = new TranslateAnimation(
    			
    			TranslateAnimation.RELATIVE_TO_SELF, -1.0f * objLevel.Columns,	// fromXValue
    			TranslateAnimation.RELATIVE_TO_SELF, 0f,
    			TranslateAnimation.RELATIVE_TO_SELF, 0f,
    			TranslateAnimation.RELATIVE_TO_SELF, 0f
    			);


    	AnimEven.setInterpolator(new DecelerateInterpolator());
    	AnimEven.setFillEnabled(true);
    	AnimEven.setFillBefore(false);
    	AnimEven.setFillAfter(true);
    	AnimEven.setDuration(500);
    	

    	TranslateAnimation AnimOdd = new TranslateAnimation(
    			
    			TranslateAnimation.RELATIVE_TO_SELF, 1.0f * objLevel.Columns,	// fromXValue
    			TranslateAnimation.RELATIVE_TO_SELF, 0f,
    			TranslateAnimation.RELATIVE_TO_SELF, 0f,
    			TranslateAnimation.RELATIVE_TO_SELF, 0f
    			);
    	AnimOdd.setInterpolator(new DecelerateInterpolator());
    	AnimOdd.setFillEnabled(true);
    	AnimOdd.setFillBefore(false);
    	AnimOdd.setFillAfter(true);
    	AnimOdd.setDuration(500);
    	
    	
    	for (int y = 0; y < objLevel.Rows; y++) {
            for (int x = 0; x < objLevel.Columns; x++) {
                // Only Open and Back cards slide in, and empty cells are left in place.
                if (objCards[y][x].CardState == Card_State.Open || objCards[y][x].CardState == Card_State.Back) {
	                if (y % 2 == 0) {
	                    objCards[y][x].CardView.setAnimation(AnimEven);
	                } else {
	                    objCards[y][x].CardView.setAnimation(AnimOdd);
	                }
                }
            }
        }
    	// Only the even-row animation has a listener, so the fall-down button animation begins
    	// when the even rows land.
    	AnimEven.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mPuzzleBoxs.ShowFallDownBtnAnimation();
				
			}
		});
    	// All cards in a row parity share one animation instance, so starting it moves those rows
    	// together.
    	AnimEven.start();
    	AnimOdd.start();
    }

    public void PlayCardSound(int SoundID) {
    	Log.d("Puzzle_Memory", "PlayCardSound:" +  SoundID);
		// Ids of 0 or less and a released pool are skipped. The clip plays once at full volume on
		// both channels at normal rate, and errors from play are swallowed.
		if (mSoundPool != null && SoundID > 0) {
			try {
				mSoundPool.play(SoundID, 
								1,	// leftVolumn
								1,	// rightVolumn
								1, // priotity
								0, // loop
								1.0f //rate
								);
				
			} catch (Exception e) {
			}
		}
	}

    /**
     * 是否為死亡狀態
     * 
     */
    public void setPuzzleFail() {
        // Besides blocking input, isFail makes the next redraw show Speech cards with their
        // picture and bombs with the bomb_b face.
        this.isFail = true;
        this.isEnabled = false;
    }


    /**
     * 牌卡翻轉-開啟
     * 
     * @param obj
     *            欲打開的牌卡
     * 
     */
    void CardOpen(Puzzle_MemoryCard2  obj) {

    	/** 已經有足夠數量的牌卡開啟時 均 視為Lock中 **/
        if (LockFlag)	return;

        /** 確認此卡是否 被加入開啟記錄 **/
		if (alOpenCards.contains(obj))
			return;


        if (obj.CardState != Card_State.Back)	return;
        // With Matchs 2, the first tap adds one card and the second sets LockFlag, so a third tap
        // returns at the top. The locking card still flips, so its open-end callback can trigger
        // evaluation.
        alOpenCards.add(obj);
		if (alOpenCards.size()>= objLevel.Matchs){
			LockFlag=true;
        }

        /** Always voice when open card with card type=S **/
        /** 語音模式 **/
        if (isTurnOnSpeech || obj.CardType== Card_Type.Speech) {
        	// Bomb cards play a mySoundManager effect instead of a card clip.
        	if (obj.CardType ==Card_Type.Bomb)
        		gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_BOBM);
        	else if (obj.SoundId>0)
        		PlayCardSound(obj.SoundId);
        }
        // When this animation finishes, the card calls back through CardStateChangeListener into
        // ProcCardOpenEnd.
        obj.FlipCardOpen(0);
        
    }
    public void ProcBombAnim(){
    	
    	 // Every open card's face flashes. After 1200 ms the flashing stops, a sound plays, every
    	 // face switches to bomb_b and onBomb is reported. LockFlag is never cleared on this path,
    	 // so no further cards open.
    	 for (int i =0 ; i < alOpenCards.size(); i++) {
    		
 	    	ImageView FaceImg = alOpenCards.get(i).getFaceImageView();
 	    	MyTools.addFlashAnimation(mContext,FaceImg,75,0.5f);
    	}
    	 
    	 
    	 
    	Handler handler = new Handler();  
    	handler.postDelayed(new Runnable(){                 
        	   @Override              
        	   public void run() {
        		   gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_ONBOBM);
        			 // All flashing is stopped before any image is replaced, so no face keeps
        			 // animating over its new picture.
        			 for (int i =0 ; i < alOpenCards.size(); i++) {
        				 
        		    	ImageView FaceImg = alOpenCards.get(i).getFaceImageView();
        		    	FaceImg.clearAnimation();
        			 }
        			 for (int i =0 ; i < alOpenCards.size(); i++) {
          		    	Puzzle_MemoryCard2 objCard = alOpenCards.get(i);
          		    	objCard.getFaceImageView().setImageResource(R.drawable.bomb_b);
           			 }
        			 
        			if (onPuzzleListener !=null) onPuzzleListener.onBomb();

        	   }         
        }, 1200);
		
    }
    

    
    /**
     * 牌卡翻轉-全打開
     * 
     */
    public void CardsAllOpen(boolean isBackOnly) {
    	// Sets the state directly without a flip animation and redraws through
    	// notifyDataSetChanged. With isBackOnly false, every card not already Open is marked Open
    	// and recorded, including empty and removed ones. LockFlag keeps the player from opening
    	// cards during the reveal.
    	LockFlag=true;
        for(int y = 0; y < objLevel.Rows; y++) {
            for (int x = 0; x < objLevel.Columns; x++) {
                if ( (isBackOnly && objCards[y][x].CardState == Card_State.Back) || 
                		(!isBackOnly && objCards[y][x].CardState != Card_State.Open) ){
                	objCards[y][x].CardState = Card_State.Open;
                    if (!alOpenCards.contains(objCards[y][x])) alOpenCards.add(objCards[y][x]);
                }
            }
        }

    	mPuzzleBoxs.isFallAnimPlay = false;
    	((PuzzleAdapter)mPuzzleBoxs.getAdapter()).notifyDataSetChanged();
    }

	/**
	 * 牌卡翻轉-全關閉
	 * 
	 */
	public void CardsAllClose(long StartOffset, boolean isBackOnly) {
		// Always closes index 0, because CardClose removes that card from the list and the loop
		// ends once the list is empty. The isBackOnly flag is passed on as CardClose's third
		// argument.
		while (alOpenCards.size() > 0) {
			CardClose(alOpenCards.get(0),StartOffset, isBackOnly);
		}
	}
	
	void RemoveAllOpenCards(){
        // Each open card is removed and the list is cleared, so the next round counts from zero.
        for (int i =0 ; i < alOpenCards.size(); i++) {
	   		Puzzle_MemoryCard2 objCard = alOpenCards.get(i);
	   		CardRemove(objCard);
		}
		alOpenCards.clear();
		
		Handler handler = new Handler();
		// objLevel is checked again because the runnable runs a second later, after the board may
		// have changed.
		handler.postDelayed(new Runnable(){      
			@Override
			public void run() {
				if (objLevel!=null && objLevel.isFallDown) mPuzzleBoxs.UpdateFallIcon();
			}
		}, UpdateFallIconDelayRun);
	}
	
	void ProcMatchCard(){
		if (!isEnabled)   return;
		// The count is reduced before RemoveAllOpenCards empties the list.
		RemainCards -=  alOpenCards.size();
		RemoveAllOpenCards();

		
		/** 還剩餘炸彈同時 關卡成功*/
		if ( (RemainCards - objLevel.BombMatchs * objLevel.Matchs) == 0){			
	 		isEnabled = false;

				if (onPuzzleListener !=null) onPuzzleListener.onSuccess_0();

    	 	// When bombs exist, CardsAllOpen(true) reveals them at DelayTime + 200, which also
    	 	// adds them to alOpenCards, and RemoveAllOpenCards removes them at DelayTime + 1000.
    	 	// With a 300 ms removal duration, DelayTime is 700, the reveal comes at 900 ms and
    	 	// PauseTime becomes 2500.
    	 	int BobmCount = objLevel.BombMatchs * objLevel.Matchs;
    	 	long PauseTime = 1200;
    	 	/** 是否炸彈會被顯示 **/
	 		if (BobmCount> 0 ){
	 			
	 			int RemoveCardDuration = getResources().getInteger(R.integer.AnimationDurationRemoveCard);
	 			long DelayTime = RemoveMatchCardsDelayRun + RemoveCardDuration;
	 			
	 			
	 			Handler handler = new Handler();
		    	handler.postDelayed(new Runnable(){                 
		        	   @Override              
		        	   public void run() {
		        			 CardsAllOpen(true);
		        	   }         
	        	}, DelayTime +200);
		    	
		    	
	    
				handler = new Handler();
		    	handler.postDelayed(new Runnable(){                 
		        	   @Override              
		        	   public void run() {
		        		   RemoveAllOpenCards();
		        	   }         
	        	}, DelayTime +1000);
				
		    	PauseTime = DelayTime + 1500 + RemoveCardDuration;
	 			
	 		}

	 		// For example, with aryScoreRanger {1, 3, 5}, a player who misses twice ends at
	 		// LifeCount 3. That is not above 3 but is above 1, so the level earns 2 stars.
	 		if (objLevel.gameMode ==LevelData.GameMode.Life){
	    	 	Stars =1;
	    	 	if (LifeCount> objLevel.aryScoreRanger[1]) {Stars =3; }
	    	 	else if (LifeCount> objLevel.aryScoreRanger[0]){ Stars =2; }
	 		}

		    	// onSuccess waits PauseTime, which is 1200 ms when no bombs are shown, so removal
		    	// animations can finish first.
		    	if (onPuzzleListener !=null){
		    		Handler handler = new Handler();
					handler.postDelayed(new Runnable(){      
						@Override
						public void run() {
							onPuzzleListener.onSuccess();
						}
					}, PauseTime);
				}
	 		
		}
	}
	
	void CardClose(Puzzle_MemoryCard2  objCard,long StartOffset, boolean playsound) {
		// On fall-down levels a card whose view has zero height closes without animation. Either
		// way the card leaves alOpenCards.
		if (objLevel.isFallDown && objCard.CardView.getHeight()==0){	// 隱藏狀態時
			objCard.CardClose();
		}else{
			objCard.FlipCardClose(StartOffset,playsound);
		}
		alOpenCards.remove(objCard);
	}

    void CardRemove(final Puzzle_MemoryCard2  objCard) {
       	try {
   		if (objCard ==null || objCard.CardView ==null) return;
   		
   		// The state is set first, so a later getView redraw keeps the card hidden.
   		objCard.CardState = Card_State.Remove;
   		
	 			animCardRemove = AnimationUtils.loadAnimation(mContext, RemoveCardAnimResID);
	   		
				// Clears any earlier animation, such as the start slide-in held by fill-after,
				// before the removal animation runs.
				objCard.CardView.clearAnimation();
				
				animCardRemove.setStartOffset(RemoveMatchCardsDelayRun);
				
				objCard.CardView.startAnimation(animCardRemove);
				objCard.CardView.setClickable(false);
        		
				      		
        		Handler handler = new Handler();  
            	// GONE frees the card's space on fall-down levels, while INVISIBLE keeps its slot
            	// in the grid. Any exception in this method is swallowed.
            	handler.postDelayed(new Runnable(){                 
                	   @Override              
                	   public void run() {
                		if (objLevel!=null && objLevel.isFallDown){
                			objCard.CardView.setVisibility(View.GONE);
                       	}else{
                       		objCard.CardView.setVisibility(View.INVISIBLE);
                		}
                		
                		   
                	   }         
                }, HideRemoveMatchCardsDelayRun);
			
		} catch (Exception e) {
		}
	}


	
	public void Pause() {
		isEnabled = false;
    }
    
	public void Conutine(){
		isEnabled = true;
		ProcCardOpenEnd();
    }
	
    Puzzle_MemoryCard2 getCardObj(int pos){
    	// Positions are row-major, with the row width taken from the first row of CardTypeXY. With
    	// 4 columns, position 9 maps to y = 2 and x = 1.
    	int y  = pos/objLevel.CardTypeXY[0].length;
    	int x  = pos % objLevel.CardTypeXY[0].length;
    	
    	return objCards[y][x];
    }
    
    int getReadPos(int ListPos){
    	
    	if (objLevel.CardTypeXY ==null) return ListPos;
    	
    	int index =-1;
    	int pos=ListPos;
    	int CardNum =-1;
    	for (int y  = 0 ; y < objLevel.CardTypeXY.length;y++){
    		for(int x=0 ; x<objLevel.CardTypeXY[y].length ; x++){
    			if ( !objLevel.CardTypeXY[y][x].equals(objLevel.EmptyCardFlag) )
    				CardNum =index+1;
    			else CardNum =index;
    			pos=pos-1;
    			if (pos ==-1) return CardNum;
    			else index = CardNum;
    		}
    	}
    	
    	
    	return CardNum;
    }

	/** 訊息驅動 - 卡片動畫開始後，卡片是否要被關閉 **/
	boolean CheckActionRight() {// 因應遊戲模式不同，此選項會有差異。
		return true;
	}

    public void ProcCardOpenStart() {
    	
    }

    public void ProcCardOpenEnd() {
    	// Runs after each card's open animation. Evaluation waits until exactly Matchs cards are
    	// recorded and all are in Open state, so only the last flip to finish triggers it. A
    	// paused board waits too, and Conutine runs it again.
    	if (!isEnabled) return;
    	if (alOpenCards.size()== objLevel.Matchs){
            for (int i = 0; i < alOpenCards.size(); i++) {
                if (alOpenCards.get(i).CardState != Card_State.Open) return;
            }
            FlipCardCount_Total =FlipCardCount_Total+1;

            /** 判斷開啟牌卡所有數值是否一樣 **/
            boolean isAllCardEqual = true;
            // Cards match on CardName alone, so cards of different types with the same name still
            // pair. With Matchs 3, all three names must be equal.
            String firstCardName = alOpenCards.get(0).CardName;
            for (int i = 1; i < alOpenCards.size(); i++) {
                if (!firstCardName.equals(alOpenCards.get(i).CardName)) {
                    isAllCardEqual = false;
                    break;
                }
            }

            if (isAllCardEqual) {
                /** 確認此回合翻牌中 是否有炸彈 **/
            	if (alOpenCards.get(0).CardType ==Card_Type.Bomb){
	            	/** 死亡狀態 **/
        			if (onPuzzleListener !=null) onPuzzleListener.onBomb_0();
        			// LockFlag stays set after the bomb animation, so the board takes no more
        			// cards.
        			ProcBombAnim();
        			return;
            	}else{         		
            			/** 配對成功 **/
                		MatchCount_Success++;
                		// ProcMatchCard empties alOpenCards before the lock is released. On the
                		// winning match it also disables the board, yet onMatchSuccess is still
                		// reported.
                		ProcMatchCard();
                		LockFlag=false;
                		if (onPuzzleListener !=null) onPuzzleListener.onMatchSuccess(MatchCount_Success);
                		return;
                	
                }
            } else {
        		// A life is spent on every mismatch, even in CustomMode, where running out of
        		// lives never ends the game.
        		LifeCount--;
        		MatchCount_Fail++;
                
	    			/** 判斷是否玩家還有剩餘壽命,還有才把牌關上 **/
	        		if (gv.CustomMode==true || LifeCount > 0 ){
	        			// CardsAllClose empties alOpenCards at once, so counting for the next
	        			// round starts from zero while the close flips are still delayed.
	        			CardsAllClose(MatchFailDelayRun,true);
	        			LockFlag=false;
	        			if (onPuzzleListener !=null) onPuzzleListener.onMatchFail(MatchCount_Fail);
	        		}else {
	        			/** 死亡狀態 **/
	        			if (onPuzzleListener !=null) onPuzzleListener.onDead();
	        		}
                	return;
                }

        }
    }

	public void ProcCardCloseStart() {
		
	}

	public void ProcCardCloseEnd() {
		
	}

	public class PuzzleAdapter extends BaseAdapter {

		float card_radius=0;
		float img_resize_factor =1;
		float img_resize_factor_min =0.2f;
		float img_resize_para =0;
		float card_rds =0;
		public PuzzleAdapter() {
			// Image scale is factor / min(Columns, Rows), with a floor at the minimum. With factor
			// 1.0, a 4x5 grid gives 0.25, while a 6x6 grid gives 0.167 and is raised to a minimum
			// of 0.2.
			img_resize_factor = Float.parseFloat(getContext().getResources().getString(R.string.PuzzleImage_Resize_Factor));
			img_resize_factor_min = Float.parseFloat(getContext().getResources().getString(R.string.PuzzleImage_Resize_Min));

			/** 設定圖片比例 **/
			img_resize_para =1.0f/Math.min(objLevel.Columns, objLevel.Rows) * img_resize_factor;
			img_resize_para = Math.max(img_resize_para, img_resize_factor_min);
			
			/** 設定卡片圓角 **/
			card_radius = MyTools.GetPixFromDipResource(mContext, R.dimen.Card_Radius);
			// Corner radius shrinks by one pixel per card and never goes below 15. A 30 px radius
			// with 12 cards gives 18.
			card_rds = Math.max(card_radius -objLevel.TotalCards, 15 );
		}

		public int getCount() {
			// Every position is passed to getCardObj, so TotalBoxs must fit within Rows by
			// Columns.
			return objLevel.TotalBoxs;
		}

		public Object getItem(int pos) {
			return pos;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int pos, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.card, parent, false);
				// Zero height with weight 1 lets a LinearLayout parent share height evenly among
				// the cards.
				LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.MATCH_PARENT,
		                0, 1);
				convertView.setLayoutParams(lparams);
			}

            /** 關鍵 解決焦點問題 **/
            View view = ((Activity) mContext).getCurrentFocus();

            if (view != null) {
                view.clearFocus();
            }
            
            /**關鍵 解決動畫重疊問題 造成卡牌顯示異常 **/
            convertView.clearAnimation();
            
            /** 重新更新資訊 **/
            Puzzle_MemoryCard2 obj = getCardObj(pos);
            // The view is rebound on every call, so the card object and click tag follow whichever
            // recycled view now shows this position.
            obj.CardView = convertView;
            //行或列達3以上時 不強制為正方型
			if (objLevel.Columns >= 3
					|| objLevel.Rows >= 3) {
				obj.setSquareCardEnabled(false);
			}
            ImageView imgCard = obj.getFaceImageView();
            obj.pos = pos;
            convertView.setTag(R.id.tag_card_pos, pos);
            
    		View viewFront = obj.getCardFaceView();
    		View viewBack = obj.getCardBackView();
    		
    		AutofitTextView tvInfo = (AutofitTextView) convertView.findViewById(R.id.tvCardBackInfo);
    		// Test mode prints the card name on the card back.
    		if (gv.objAppData.isTestMode()){	// 測試模式下顯示背景牌上的字
    			tvInfo.setVisibility(View.VISIBLE);
    		}else{
    			tvInfo.setVisibility(View.GONE);
    		}
    		tvInfo.setText(obj.CardName);
    		
    		// The back drawable is looked up by name from the theme id. Both backgrounds are cast
    		// to LayerDrawable, and the bg_shape layer's radius is changed only when that layer
    		// exists.
    		int BackCardViewID = MyTools.getResourceIdByName(mContext, "drawable", "card_bg_"+objLevel.ThemeID);
    		viewBack.setBackgroundResource(BackCardViewID);
    		
    		/** 修改圓角 **/
    		LayerDrawable LayerBackBg = (LayerDrawable) viewBack.getBackground();
    		GradientDrawable GrandientBackBg = (GradientDrawable)LayerBackBg.findDrawableByLayerId(R.id.bg_shape);
    		if (GrandientBackBg!=null)	GrandientBackBg.setCornerRadius(card_rds);
    		
    		LayerDrawable LayerFrontBg = (LayerDrawable) viewFront.getBackground();
    		GradientDrawable GrandientFrontBg = (GradientDrawable)LayerFrontBg.findDrawableByLayerId(R.id.bg_shape);
    		if (GrandientFrontBg!=null)	GrandientFrontBg.setCornerRadius(card_rds);
    		
    		
    		/** 根據屬性更新卡片顯示內容 **/
    		switch (obj.CardState) {
    		// An empty cell hides its whole view, so it takes up space but shows nothing.
    		case Empty:
    			convertView.setVisibility(View.INVISIBLE);
    			viewFront.setVisibility(View.INVISIBLE);
    			viewBack.setVisibility(View.GONE);
    			break;
    		case Back:
    			viewFront.setVisibility(View.GONE);
    			viewBack.setVisibility(View.VISIBLE);
    			break;
    		case Open:
    			viewFront.setVisibility(View.VISIBLE);
    			viewBack.setVisibility(View.GONE);
    			break;
    		case Remove:
    			if (objLevel.isFallDown){
    				convertView.setVisibility(View.GONE);
                }else
                	convertView.setVisibility(View.INVISIBLE);
    			
    			break;
    		}

			// 根據屬性更新卡片顯示內容
			switch (obj.CardType) {
				case Black:
				case Normal1:
				case Normal2:
				case Normal:
					// Picture faces are scaled by img_resize_para, and Black cards are darkened to
					// 0.75 of their brightness.
					Bitmap bm = gv.objAppData.getCardImage(obj.CardThemeID, obj.CardName, "a");
					if (bm != null) {
						imgCard.setImageBitmap(MyTools.ResizeBitmap(bm, img_resize_para));
						if (obj.CardType == Card_Type.Black)	MyTools.SetImageViewToBlack(imgCard, 0.75f);
					}
					break;
				case Speech:
					// Speech cards show a speaker icon until the board fails, and then show their
					// picture on the speech background.
					if (isFail) {
						bm = gv.objAppData.getCardImage(obj.CardThemeID, obj.CardName, "a");
						if (bm != null) {
							imgCard.setImageBitmap(bm);
						}
						viewFront.setBackgroundResource(R.drawable.card_front_bg2_speak);
					} else {
						imgCard.setImageResource(R.drawable.speaker_b);
					}
					break;
				case Word:
					// Word cards hide the picture and show CardName2 as text instead.
					imgCard.setVisibility(View.GONE);
					AutofitTextView textView = ((AutofitTextView) convertView.findViewById(R.id.tvWordName));
					textView.setText(obj.CardName2);
					textView.setVisibility(View.VISIBLE);
					break;
				case Bomb:
					if (isFail) {	
						imgCard.setImageResource(R.drawable.bomb_b);
					} else {
						imgCard.setImageResource(R.drawable.bomb_a);
					}
					break;
				case Empty:
	    			imgCard.setImageResource(0);
	    			break;
			}

    		// Recycled views keep their old listener, so Empty cards must have it cleared
    		// explicitly.
    		if (obj.CardType !=Card_Type.Empty){
				convertView.setOnClickListener(CardViewOnClick);
			}else{
				convertView.setOnClickListener(null);
			}
            return convertView;
        }

        public int getItemViewType(int position) {
            // Every row uses the same card layout, so a single view type is enough.
            return 0;
        }
    }
    

    
}
