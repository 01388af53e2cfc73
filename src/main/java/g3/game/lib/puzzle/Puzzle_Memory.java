/*
 * Runs a memory card-matching board inside a LinearLayout. InitPuzzle must be called before Start,
 * because card generation reads objLevel, gv and mSoundPool, which InitPuzzle sets up. Start
 * builds a grid of Puzzle_MemoryCard objects on a worker thread from the level's CardTypeXY
 * layout, then posts to ProcHandler so that ProcUI installs PuzzleAdapter, whose getView binds
 * each card to a view. Clicks flip cards into alOpenCards; once it holds objLevel.Matchs cards,
 * their CardName values decide between a match, a bomb and a failure, and each outcome is reported
 * through OnPuzzleListener. LockFlag, alOpenCards, RemainCards and LifeCount are the shared game
 * state, and delayed Handler runnables put the animations and callbacks in order.
 */
package g3.game.lib.puzzle;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
import g3.game.lib.app.GlobalVariable;
import g3.game.lib.app.LevelData;
import g3.game.lib.app.LevelData.GameMode;
import g3.game.lib.common.mySoundManager;
import g3.game.lib.puzzle.Puzzle_MemoryCard.Card_State;
import g3.game.lib.puzzle.Puzzle_MemoryCard.Card_Type;

import java.util.ArrayList;
import java.util.HashMap;

public class Puzzle_Memory extends LinearLayout {
	/**
	 * Grid view that hosts the card views; created and added in Init, and given its adapter in
	 * ProcUI.
	 */
	Puzzle_Boxs mPuzzleBoxs; 
	
	/**
	 * Null until InitPuzzle runs, so every other entry point assumes InitPuzzle has already been
	 * called.
	 */
	public LevelData objLevel;
	GlobalVariable gv;
	AudioManager mAudioManager;
	SoundPool mSoundPool;
	private Context mContext;
	private OnPuzzleListener onPuzzleListener;
	
	/**
	 * onMatchSuccess and onMatchFail receive running totals. onBomb_0 fires when all opened cards
	 * are bombs and onBomb after the flash animation. onSuccess_0 fires when the last non-bomb
	 * cards go and onSuccess after a delay. onReady and onInitFail report the result of
	 * generation.
	 */
	public interface OnPuzzleListener {
	    void onSuccess_0();
	    void onSuccess();
	    void onBomb_0();
	    void onBomb();
	    void onMatchSuccess(int totalSucess);
	    void onMatchFail(int totalFail);
	    void onDead();
	    void onInitFail();
	    void onReady();
	}	
	
	/**
	 *	設定Listener
	 */
    public void setOnPuzzleListener(OnPuzzleListener listener) {
        this.onPuzzleListener = listener;
    }
	
	public Puzzle_Memory(Context context) {
		super(context);
		mContext = context;
		
	}

	public Puzzle_Memory(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public Puzzle_Memory(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}	
	
	
	LinearLayout LinearLayoutBg;
    /**
     * Delays in milliseconds, used with Handler.postDelayed and Animation.setStartOffset to space
     * out the close, remove, hide and bomb steps.
     */
    public int MatchFailDelayRun = 700;
    public int RemoveMatchCardsDelayRun = 400;
    public int HideRemoveMatchCardsDelayRun = 250;
    public int BombDelayRun = 300;
    
    
    public int FlipAnimDurationForTimeMode = 100;
    public int RemoveCardAnimResID = R.anim.remove_match_card;
    View.OnClickListener CardViewOnClick;
    
    /**
     * Set by setPuzzleFail; getView then draws bomb_b for bombs and the real picture for speech
     * cards.
     */
    boolean isFail = false;
    /**
     * Gates both clicks and RemoveMatchCard; cleared by Pause, by setPuzzleFail and on success.
     */
    boolean isEnabled = true;
    
    public boolean isTurnOnSpeech = true;
    
    /**
     * True while a full set of open cards is being judged or shown; CardOpen does nothing until it
     * is released.
     */
    boolean LockFlag = false;
    /**
     * Cards not yet removed, bombs included; starts at TotalCards and drops by the set size on
     * each match.
     */
    int RemainCards = 0;
   
    //GameRecord 使用
    public int FlipCardCount_Total = 0;
    public int MatchCount_Success = 0;
    public int MatchCount_Fail = 0;
    
    
    /**
     * Stars is recomputed only in Life mode on success. LifeCount starts at aryScoreRanger[2] and
     * drops once per failed match.
     */
    public int Stars = 1;
    public int LifeCount  = 0;
    
    /**
     * Cards that are face up and not yet matched or closed; its size is compared against
     * objLevel.Matchs.
     */
    ArrayList<Puzzle_MemoryCard> alOpenCards = new ArrayList<Puzzle_MemoryCard>();
    public Puzzle_MemoryCard[][] objCards;
    /**
     * Every non-empty card starts in this state; Start switches it to Open for StartType 1.
     */
    public Puzzle_MemoryCard.Card_State initCardState = Card_State.Back;
   
    public int StartType = 0;
    String[] aryCardsData;
    
    private final static int GEN_PUZZLE_FAILED = -1;
    private final static int GEN_PUZZLE_COMPLETE = 0;
    boolean mIsPlayStartAnim = true;
    
    /**
     * Built without a Looper argument, so it runs on the thread that constructed the view; results
     * from the worker thread therefore reach ProcUI on that thread, where views can be touched.
     */
    private final Handler ProcHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
					case GEN_PUZZLE_COMPLETE:
						ProcUI();
						break;
						
					case GEN_PUZZLE_FAILED:
						if(onPuzzleListener != null)
                        	onPuzzleListener.onInitFail();
						break;
			}
			return true;
		}
    });      
    
/*------------------------------------------------------------------------
 * Public Function
 *----------------------------------------------------------------------*/
	public void InitPuzzle(LevelData objLevel)
	{
		this.objLevel = objLevel;
		// Init needs objLevel to be set first, and ProcEvent builds the click listener that
		// getView attaches to each card view.
		Init();
		ProcEvent();
	}
	
	
	void Init()
	{
		RestoreData();
    	
    	gv =  (GlobalVariable) this.mContext.getApplicationContext();
    	// Holds the card speech sounds loaded in GenPuzzleCards; released in Dispose.
    	mSoundPool =  gv.mSoundManager.CreateSoundPool(60);
			
    	mPuzzleBoxs = new Puzzle_Boxs(this.mContext);
    	mPuzzleBoxs.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1.0f));
    	this.addView(mPuzzleBoxs);
    	RemainCards = this.objLevel.TotalCards;
    	
    	// The third entry gives the starting lives; the first two are the star thresholds used in
    	// RemoveMatchCard.
    	LifeCount = this.objLevel.aryScoreRanger[2];
    	
    	mPuzzleBoxs.SetInitValue(this.mContext, objLevel.Rows, objLevel.Columns, objLevel.VisibleRows);
	}
	
	/**
	 * 儲存設定並釋放音效資源
	 */
    public void Dispose()
    {
    	// Saves the speech toggle; releasing and nulling the pool turns PlayCardSound into a no-op
    	// afterwards.
    	SaveData();
		if(mSoundPool != null)
		{
			mSoundPool.release();
			mSoundPool = null;
		}
    }	
	

	
    void ProcEvent()
    {
    	// Reads the position tag that getView stores, then maps it to a card. A Back card is
    	// flipped when the board is unlocked; tapping an already open card replays its speech when
    	// speech is on. Every click is ignored while isEnabled is false.
    	CardViewOnClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (isEnabled) {
            		int index = Integer.parseInt(v.getTag(R.id.tag_card_pos).toString());
                	Puzzle_MemoryCard objCard = getCardObj(index);
                    if (CheckActionRight() && !LockFlag && objCard.CardState == Card_State.Back) {
                    	CardOpen(objCard);
                    } else {
                    	if(objCard.CardState==Card_State.Open && isTurnOnSpeech)
                    	{
                    		PlayCardSound(objCard.SoundId);
                    	}
                    }            		
            	}

            }
        };
    }
    
    
    //---save and restore runtime data---//
	public void SaveData() 
	{
		// Persists only the speech toggle, in the private preference file SP_PUZZLE_PLAY.
		SharedPreferences sp = mContext.getSharedPreferences("SP_PUZZLE_PLAY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("SP_PUZZLE_SPEECH_ONOFF", isTurnOnSpeech);
        editor.commit();
	}	
	
	public void RestoreData()
	{
		SharedPreferences sp = mContext.getSharedPreferences("SP_PUZZLE_PLAY", Context.MODE_PRIVATE);
		// The current field value is the default, so on first run the toggle stays true.
		isTurnOnSpeech = sp.getBoolean("SP_PUZZLE_SPEECH_ONOFF", isTurnOnSpeech);
	}	    
	
    
    //---放要使用的原始Cards路徑---//
    
    /**
     * 必須先設定InitPuzzle
     */
    public boolean Start(String[] aryCardsData,int StartType,boolean isPlayStartAnim) {   
       
    	mIsPlayStartAnim = isPlayStartAnim;
    	this.aryCardsData = aryCardsData;
    	// Returns false without generating when there is no context or no card data. Otherwise
    	// generation runs asynchronously, and the result arrives as onReady or onInitFail.
    	if(mContext == null || this.aryCardsData==null)
    		return false;
    	
    	this.StartType = StartType;
    	
    	//依不同的StartType, 將狀態轉成不同的值
    	if(StartType == 1)
    	{
    		// StartType 1 deals every card face up; any other value keeps them on their backs.
    		initCardState = Card_State.Open;
    	}
    	
    	
    	GenPuzzleCards();  
    	
    	return true;
    }     
    
	/*------------------------------------------------------------------------
     * Private Function
     *----------------------------------------------------------------------*/
	/**
	 * 產生卡片
	 */
    void GenPuzzleCards()
    {
    	// The worker thread only builds card objects and loads sounds; views are bound later, in
    	// ProcUI.
    	new Thread()
		{
    		public	void run()
    		{    			
    			try
    			{
    				HashMap<String,ArrayList<Integer>> hsRandomCardType = new  HashMap<String,ArrayList<Integer>>();
    				// Number of distinct faces needed. For example, 12 cards with 1 bomb set and
    				// Matchs 2 give (12 - 2) / 2 = 5.
    				int TotalCardTypes = (objLevel.TotalCards - (objLevel.BombMatchs * objLevel.Matchs))/objLevel.Matchs;
    				// Pool of indices into aryCardsData; each cell's random number is taken modulo
    				// the pool length to pick an entry.
    				final Integer[] aryArrayTmp =  MyTools.GetRandomArray(0, aryCardsData.length-1, TotalCardTypes,null);
    				
    				
    				//產生每個種類下會出現的卡片Name
    				for(int i=0;i<objLevel.aryCardType.length;i++)
    				{
    					// The key is the type letter plus its slot index, matching the lookup Flag
    					// + CardTypeIdx made for each cell below.
    					String TmpKey = objLevel.aryCardType[i] + i;
    					//若重複，則重生整個陣列
    					if(hsRandomCardType.containsKey(TmpKey))
    					{
    						hsRandomCardType.remove(TmpKey);
    						// On a repeated key, the list is replaced by one spanning the full
    						// TotalCards range, and the loop stops.
    						hsRandomCardType.put(TmpKey, MyTools.GetRandomArrayList(0, objLevel.TotalCards - 1, objLevel.TotalCards,null,null));
    						break;
    					}else
    					{
    						// Each slot gets its own list of random numbers drawn from 0 to
    						// TotalCardTypes - 1, which the cells of that slot consume from the
    						// front.
    						hsRandomCardType.put(TmpKey, MyTools.GetRandomArrayList(0, TotalCardTypes - 1, TotalCardTypes,null,null));	
    					}				
    				}
    				
    				objCards = new Puzzle_MemoryCard[objLevel.Rows][objLevel.Columns];
    				
    				for(int i=0;i<objLevel.Rows;i++)
    				{
    					for(int j=0;j<objLevel.Columns;j++)
    					{
    						objCards[i][j] = new Puzzle_MemoryCard(getContext());
    						
    						objCards[i][j].X = j;
    						objCards[i][j].Y = i;
    						// In the layout grid, A, B and C are slots resolved to
    						// aryCardType[0..2]; any other letter is used directly as the type,
    						// with slot index 0.
    						String Flag = objLevel.CardTypeXY[i][j];
    						int CardTypeIdx = 0;
    						
    						if(Flag.equals("A"))
    						{
    							Flag = objLevel.aryCardType[0];
    							CardTypeIdx = 0;
    						}else if(Flag.equals("B"))
    						{
    							Flag = objLevel.aryCardType[1];
    							CardTypeIdx = 1;
    						}else if(Flag.equals("C"))
    						{
    							Flag = objLevel.aryCardType[2];
    							CardTypeIdx = 2;
    						}
    						
    						// tranCarType receives the resolved letter, not the slot letter.
    						objCards[i][j].CardType  = tranCarType(Flag);
    						
    						//設定初始狀態
    						if(Flag.equals(objLevel.EmptyCardFlag))
    						{
    							objCards[i][j].CardState = Card_State.Empty;
    						}else if(Flag.equals("M"))
    						{
    							//M類型檔名固定
    							objCards[i][j].CardName = "bomb";
    							objCards[i][j].CardState = initCardState;
    						}
    						else
    						{
    							ArrayList<Integer> TmpList = hsRandomCardType.get(Flag + CardTypeIdx);
    							// Takes the front number. Two cells whose numbers select the same
    							// pool entry get the same names and therefore match; for example,
    							// with a pool of length 5, the numbers 2 and 7 both pick entry 2.
    							int ArrayRandomTmpIdx = TmpList.get(0);
    							TmpList.remove(0);
    							int RealCardIdx = aryArrayTmp[ArrayRandomTmpIdx % aryArrayTmp.length];
    							
    							String CardName = gv.objAppData.getCardName(objLevel.ThemeID,aryCardsData,RealCardIdx);
    							String CardName2= gv.objAppData.getCardName2(objLevel.ThemeID,aryCardsData,RealCardIdx);
    							String CardThemeID = gv.objAppData.getCardThemeID(objLevel.ThemeID,aryCardsData,RealCardIdx);
    							
    							objCards[i][j].CardName = CardName;
    							objCards[i][j].CardName2 = CardName2;
    							objCards[i][j].CardThemeID = CardThemeID;
    							
    							objCards[i][j].CardState = initCardState;
    							
    							// Speech is loaded when the level enables it or the card is a
    							// speech card. The id returned by SoundPool.load is stored in
    							// SoundId for PlayCardSound.
    							if(objLevel.isSpeech || Flag.equals("S"))
    							{
    							//LoadCardSound
    								String SpeechPath = gv.objAppData.getCardSpeechPath(CardThemeID, CardName.toLowerCase());
    								Context TmpContext = gv.objAppData.getThemeAppContext(gv.objAppData.getThemeIdxByThemeID(CardThemeID));
    								 AssetFileDescriptor afd_speech =TmpContext.getAssets().openFd(SpeechPath);
    								int soundID = mSoundPool.load(afd_speech, 1);	
    								objCards[i][j].SoundId = soundID;
    								afd_speech.close();
    							}
    						}
    						
    						
    						// With StartType 1, every non-empty card starts in alOpenCards;
    						// CardOpen later ignores these cards because they are not Back.
    						if(initCardState == Card_State.Open)
    						{
    							//當初狀態為Open時，將卡片加入開啟清單
    							if(!Flag.equals(objLevel.EmptyCardFlag))
    								alOpenCards.add(objCards[i][j]);
    							
    						}
    						
    					}
    				}
    				
    				// Any exception raised above, such as a missing asset, is caught below, logged
    				// and turned into GEN_PUZZLE_FAILED, which leads to onInitFail.
    				ProcHandler.sendEmptyMessage(GEN_PUZZLE_COMPLETE);
    				
    			}catch(Exception ex)
    			{
    				Log.e("GenPuzzleCards", ex.toString());
    				ProcHandler.sendEmptyMessage(GEN_PUZZLE_FAILED);
    			}
    		}
    	}.start();
    }
    
    /**
     * Any letter not listed here maps to Card_Type.Empty.
     */
    Card_Type tranCarType(String Flag)
    {
    	if(Flag.equals("I"))
    	{
    		return Card_Type.Normal;
    	}else if(Flag.equals("N"))
    	{
    		return Card_Type.Normal1;
    	}else if(Flag.equals("L"))
    	{
    		return Card_Type.Normal2;
    	}
    	else if(Flag.equals("B"))
    	{
    		return Card_Type.Black;
    	}
    	else if(Flag.equals("S"))
    	{
    		return Card_Type.Speech;
    	}
    	else if(Flag.equals("W"))
    	{
    		return Card_Type.Word;
    	}
    	else if(Flag.equals("M"))
    	{
    		return Card_Type.Bomb;
    	}
    	else 
    		return Card_Type.Empty;
    }
    
    void ProcUI()
    {
    	// Cards receive their views through PuzzleAdapter.getView; onReady fires once the adapter
    	// is set.
    	mPuzzleBoxs.setAdapter(new PuzzleAdapter());
    	
    	if(mIsPlayStartAnim)
		{
    		PlayStartAnim();
		}
    	
    	if(onPuzzleListener != null)
    		onPuzzleListener.onReady();
    }
    
    /**
     * 播放啟始動畫
     */
    void PlayStartAnim()
    {  
    	// Offsets are multiples of the card's own width. With 4 columns, even rows start 4 widths
    	// to the left (animA) and odd rows 4 widths to the right (animB), then decelerate into
    	// place over 500 ms.
    	Animation animA = new TranslateAnimation(Animation.RELATIVE_TO_SELF, objLevel.Columns * -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, 0);
    	animA.setInterpolator(new DecelerateInterpolator());
    	animA.setFillEnabled(true);  
    	animA.setFillBefore(false);  
    	animA.setFillAfter(true);
    	animA.setDuration(500);
    	
    	Animation animB = new TranslateAnimation(Animation.RELATIVE_TO_SELF, objLevel.Columns * 1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, 0);
    	animB.setInterpolator(new DecelerateInterpolator());
    	animB.setFillEnabled(true);  
    	animB.setFillBefore(false);  
    	animB.setFillAfter(true);
    	animB.setDuration(500);
    	
    	for(int i=0;i<objLevel.Rows;i++)
    	{
    		for(int j=0 ;j<objLevel.Columns; j++)
    		{
    			// Only Open or Back cards slide in; Empty and removed cells stay still.
    			if(objCards[i][j].CardState == Card_State.Open || objCards[i][j].CardState == Card_State.Back)
    			{
    				if(i % 2 == 0)
    				{
    					objCards[i][j].CardView.setAnimation(animA);    					
    				}
    				else
    				{
    					objCards[i][j].CardView.setAnimation(animB);    					
    				}
    			}
    		}    		
    	}
    	

    	// Each animation is shared by many views, so starting each one once keeps every card of a
    	// row in step.
    	animA.start();
    	animB.start();
    }
    
    public void PlayCardSound(int soundId)
    {
    	Log.d("Puzzle_Memory", "PlayCardSound:" + soundId);
		// Only positive ids are played; SoundId stays 0 when no speech was loaded. Errors thrown
		// by play are ignored.
		if(mSoundPool != null && soundId > 0)
		{
			try
			{
				mSoundPool.play(soundId, 1, 1, 1, 0, 1.0f); 
			}catch(Exception ex)
			{
				
			}
		}
    }
    
    /**
     * Stops clicks and match removal; views rebound by getView afterwards show the failure
     * artwork.
     */
    public void setPuzzleFail()
    {
    	isFail = true;
    	isEnabled = false;
    }
    
    /**
     * Adds a Back card to alOpenCards, plays its sound and flips it. Once the set reaches Matchs
     * cards, it locks the board and judges the set.
     */
    void CardOpen(Puzzle_MemoryCard objCard) {
        
    	//若鎖定中，或此卡片已在開啟清單中，不反應
    	if(LockFlag) return;
    	if(alOpenCards.contains(objCard))return;
    	if(objCard.CardState != Card_State.Back) return;
    	
        alOpenCards.add(objCard);
        
        // Speech cards always sound; other cards sound only with speech on. A bomb plays the bomb
        // effect instead of speech.
        if(isTurnOnSpeech || objCard.CardType == Card_Type.Speech)
        {
	        if(objCard.CardType	== Card_Type.Bomb)
	        {
	        	gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_BOBM);
	        }else
	        {
		        if(objCard.SoundId > 0)
				{
					PlayCardSound(objCard.SoundId);
				}
	        }
        }

        objCard.FlipCardOpen();
        
        if (alOpenCards.size() == objLevel.Matchs) {
        	LockFlag = true;
        	FlipCardCount_Total++;
        	
        	//確認是否match success
        	boolean isMatchSuccess = true;
        	// Every card must share the first card's CardName. For example, with Matchs 3 and open
        	// names x, x, y, the loop stops at index 2 and the set fails.
        	String CardNameTmp = alOpenCards.get(0).CardName;
        	for(int i=1;i<alOpenCards.size();i++)
        	{
        		if(!CardNameTmp.equals(alOpenCards.get(i).CardName))
        		{
        			//CardName不同
        			isMatchSuccess = false;
        			break;
        		}
        	}
        	
        	
        	if(isMatchSuccess)
        	{
        		//配對成功
        		
        		if(alOpenCards.get(0).CardType == Card_Type.Bomb)
        		{
        			//踩到地雷
        			if(onPuzzleListener != null)
        				onPuzzleListener.onBomb_0();
        			
        			// LockFlag stays true after a bomb, so no further cards can be opened.
        			new Handler().postDelayed(new Runnable() {
    				@Override 
    				public void run() { 
    					ProcBombAnim();
    				}
        			}, BombDelayRun);
        		}
        		else
        		{
	        		MatchCount_Success++;
	        		RemoveMatchCard();
	        		// Unlocked at once, since the removal animation runs on its own delayed
	        		// runnables.
	        		LockFlag = false;
		        	if(onPuzzleListener != null)
		        		onPuzzleListener.onMatchSuccess(MatchCount_Success);
        		}
        	}else
        	{
        		//配對失敗
        		LifeCount--;
        		MatchCount_Fail++;
        		// In custom mode, lives never end the game; on death, LockFlag stays true.
        		if(gv.CustomMode==false && LifeCount <= 0)
        		{
        			//生命值變0，遊戲結束
        			onPuzzleListener.onDead();
        		}else
        		{
        			//生命值還有剩
        			// The cards stay open for MatchFailDelayRun, so the second card can be seen.
        			new Handler().postDelayed(new Runnable() {
    				@Override
    				public void run() {
	        		// Closes every card in alOpenCards, not only the mismatched set.
	        		CardsAllClose();

	        		LockFlag = false;
    				}
        			}, MatchFailDelayRun);
		        	// Fires immediately, before the delayed close.
		        	if(onPuzzleListener != null)
		        		onPuzzleListener.onMatchFail(MatchCount_Fail);
        		}
        	}
        }
    }    
    
    
    /**
     * Flashes every open card, and after 1200 ms stops the flash, shows bomb_b on each card and
     * calls onBomb.
     */
    public void ProcBombAnim()
    {
    	for(int i=0;i<alOpenCards.size();i++)
    	{
    		ImageView image = alOpenCards.get(i).getFaceImageView();
    	    MyTools.addFlashAnimation(mContext,image,75,0.5f);
    	}
    	
    	new Handler().postDelayed(new Runnable() {
				@Override 
				public void run() { 
					gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_ONBOBM);
					for(int i=0;i<alOpenCards.size();i++)
			    	{
			    		alOpenCards.get(i).getFaceImageView().clearAnimation();
			    	}
					
					for(int i=0;i<alOpenCards.size();i++)
			    	{
						alOpenCards.get(i).getFaceImageView().setImageResource(R.drawable.bomb_b);
			    	} 
					
					if(onPuzzleListener != null)
	    				onPuzzleListener.onBomb();
	    			
				}
			}, 1200);  	
    }
    
    public void CardsAllOpen()
    {    	
    	// The lock stays set, so the revealed cards cannot be played.
    	LockFlag = true;    	
    	
    	for(int i=0;i<objLevel.Rows;i++)
		{
			for(int j=0 ;j<objLevel.Columns; j++)
			{
				// Only the state changes here; the faces appear when notifyDataSetChanged rebinds
				// the views through getView.
				if(objCards[i][j].CardState == Card_State.Back)
				{
					objCards[i][j].CardState = Card_State.Open;
					if(!alOpenCards.contains(objCards[i][j]))
						alOpenCards.add(objCards[i][j]);
				}
			}
		}
		mPuzzleBoxs.isFallAnimPlay = false;
		((PuzzleAdapter)mPuzzleBoxs.getAdapter()).notifyDataSetChanged();
    }
    
    public void CardsAllClose()
    {
    	// Always takes index 0, because CardClose removes that card from the list; this is what
    	// lets the loop end.
    	while(alOpenCards.size()>0)
    	{
    		CardClose(alOpenCards.get(0));
    	}
    }
    
    /**
     * Every open card is removed, and the list is then cleared, so the grid's UpdateFallIcon runs
     * after all removals.
     */
    void RemoveAllOpenCards()
    {
    	for(int i=0;i<alOpenCards.size();i++)
    	{
    		CardRemove(alOpenCards.get(i));    		
    	}
    	alOpenCards.clear();
    	mPuzzleBoxs.UpdateFallIcon();
    	
    }
    
    
    void RemoveMatchCard()
    {
    	// While the board is disabled, a match neither counts nor removes its cards.
    	if(!isEnabled)
    		return;
    	
    	// For example, 12 remaining cards minus a matched pair leave 10.
    	RemainCards -= alOpenCards.size();
    	
    	RemoveAllOpenCards();
    	
    	boolean goSuccess = false;
    	int BombCardsCount = objLevel.BombMatchs * objLevel.Matchs;
    	
    	
    	// Success once only bombs remain; for example, with 1 bomb set of 2, success comes when
    	// RemainCards reaches 2.
    	if(RemainCards - BombCardsCount == 0)
    	{
    		isEnabled = false;
    		goSuccess = true;
    		if(onPuzzleListener != null)
    			onPuzzleListener.onSuccess_0();
    	}
    	
    	int SuccessDelayRun = 1000;
    	
    	if(goSuccess)
    	{
    		if(BombCardsCount > 0)
    		{
    			//有地雷, 開啟卡片，看看有哪些卡片
    			final int AnimDuration = this.getResources().getInteger(R.integer.AnimationDurationRemoveCard);
    			
    			// Bomb reveal timeline: once the remove animation, its offset and 200 ms have
    			// passed, the remaining bombs turn face up; 800 ms later they are removed, and
    			// onSuccess waits 2000 ms instead of 1000.
    			new Handler().postDelayed(new Runnable() {
    				@Override 
    				public void run() { 
    					CardsAllOpen();
    				}
    			}, AnimDuration + RemoveMatchCardsDelayRun + 200);   			

    			
    			
    			new Handler().postDelayed(new Runnable() { 
    			@Override
    			public void run() { 
    					RemoveAllOpenCards();
    			}
    			}, AnimDuration + RemoveMatchCardsDelayRun + 1000);  
    			
    			
    			SuccessDelayRun = 2000;
    		}
    		if(objLevel.gameMode == GameMode.Life)
    		{
    			//計算星星星
    			Stars = 1;
				// For example, with thresholds 2 and 4, ending with 5 lives gives 3 stars, 3 lives
				// gives 2 stars and 2 lives gives 1 star.
				if(LifeCount > objLevel.aryScoreRanger[1])
				{
					Stars = 3;
				}else if(LifeCount > objLevel.aryScoreRanger[0])
				{
					Stars = 2;
				}   			
    		}
    		
    		if(onPuzzleListener != null)
    		{
    			
    			new Handler().postDelayed(new Runnable() {
    				@Override 
    				public void run() { 	
    					onPuzzleListener.onSuccess();
    				}
    			}, SuccessDelayRun);    			
    		}    		
    	}
    	
    }
    
    
    /**
     * 卡片關閉
     * @param objCard
     */
    void CardClose(Puzzle_MemoryCard objCard){
    	// Flips the card back and drops it from alOpenCards, which CardsAllClose relies on to end
    	// its loop.
    	objCard.FlipCardClose();
    	alOpenCards.remove(objCard);
        
    }

    
    void CardRemove(final Puzzle_MemoryCard objCard) {
    	try
    	{
    		if (objCard != null && objCard.CardView != null) {
	        	// State Remove is set first, so any later getView hides this view.
	        	objCard.CardState = Card_State.Remove;
	        	
	        	 animCardRemove = AnimationUtils.loadAnimation(mContext, RemoveCardAnimResID);
				objCard.CardView.clearAnimation();
				animCardRemove.setStartOffset(RemoveMatchCardsDelayRun);
				objCard.CardView.startAnimation(animCardRemove);
				
				objCard.CardView.setClickable(false);	
				
				// After the delay the view is hidden. GONE when cards fall down, letting the
				// layout close the gap; INVISIBLE otherwise, keeping the cell's space.
				new Handler().postDelayed(new Runnable() {
					@Override 
					public void run() { 					
						if(objLevel != null && objLevel.isFallDown)
							objCard.CardView.setVisibility(View.GONE);
						else
							objCard.CardView.setVisibility(View.INVISIBLE);
					}
				}, HideRemoveMatchCardsDelayRun); 				

	        }
    	}catch(Exception ex){}
    	      
    }    
    
    
    Animation animCardRemove;
    

   
    /**
     * Clicks are ignored and matches are not removed; delayed runnables already posted still run.
     */
    public void Pause()
    {
    	isEnabled = false;
    }

    public void Conutine()
    {
    	isEnabled = true;
    }
    
    /**
     * Produces one view per box; a position maps to its card through getCardObj.
     */
    public class PuzzleAdapter extends BaseAdapter
    {
    	float card_radius = 0;
    	float img_resize_factor = 1f;
    	float img_resize_factor_min = 0.2f;
    	float img_resize_para = 0f;
    	float card_rds = 0;
    	public PuzzleAdapter()
    	{
    		//計算縮放參數
    		img_resize_factor = Float.parseFloat(getContext().getResources().getString(R.string.PuzzleImage_Resize_Factor));
    		img_resize_factor_min = Float.parseFloat(getContext().getResources().getString(R.string.PuzzleImage_Resize_Min));
    		
    		// For example, with a 4x5 grid and a factor of 1.6, the result is 1/4 × 1.6 = 0.4,
    		// never less than the minimum.
    		img_resize_para = 1.0f/(float)(Math.min(objLevel.Columns, objLevel.Rows)) * img_resize_factor;
    		img_resize_para = Math.max(img_resize_para, img_resize_factor_min);
    		
    		//計算實際的radius
    		card_radius = MyTools.GetPixFromDipResource(mContext, R.dimen.Card_Radius);
    		// Larger boards get rounder corners reduced by the card count. For example, a 40 px
    		// radius with 20 cards gives 20 px, and with 30 cards it is held at 15.
    		card_rds = Math.max(card_radius - objLevel.TotalCards, 15);
    	}
    	
		@Override
		public int getCount() { 
			// Includes empty cells; every position must map to a card in objCards.
			return objLevel.TotalBoxs;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {			
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView ==null)
			{
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.card, parent, false);
				// Height 0 with weight 1 gives each card an equal share of the row.
				convertView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0 ,1f));
			}
			
			//clear all focus
			View focused = ((Activity) mContext).getCurrentFocus();
			if (focused != null)  focused.clearFocus();
			
			// Drops any animation still attached to a recycled view before it is rebound.
			convertView.clearAnimation();
	
			Puzzle_MemoryCard objPuzzleCard = getCardObj(position);
				// Re-pointing CardView makes the card's flip and remove calls act on the view
				// currently shown.
				objPuzzleCard.CardView = convertView;
				
			//若在小空間時，不使用正方形
			if(objLevel.Columns >= 3 || objLevel.Rows>=3)
				objPuzzleCard.setSquareCardEnabled(false);		
			
			ImageView imageCard = objPuzzleCard.getFaceImageView();
			
	    	objPuzzleCard.pos = position;				
			// The click listener reads this tag to find the card.
			convertView.setTag(R.id.tag_card_pos, position);
				
			View cardFront =  objPuzzleCard.getCardFaceView();
			View cardBack = objPuzzleCard.getCardBackView();
			
			//Create Card Back
			AutofitTextView CardBackInfo = (AutofitTextView) convertView.findViewById(R.id.tvCardBackInfo);
			// In test mode, the card name is printed on the back.
			if(gv.objAppData.isTestMode() == false)
				CardBackInfo.setVisibility(View.GONE);
			else
				CardBackInfo.setVisibility(View.VISIBLE);
			
			CardBackInfo.setText(objPuzzleCard.CardName);
			int bg_id = MyTools.getResourceIdByName(mContext, "drawable", "card_bg_" + objLevel.ThemeID);
			cardBack.setBackgroundResource(bg_id);
			
			//set radius to card
			GradientDrawable shape = (GradientDrawable) ((LayerDrawable) cardBack.getBackground()).findDrawableByLayerId(R.id.bg_shape);
			shape.setCornerRadius(card_rds);
			
			GradientDrawable shape_front = (GradientDrawable) ((LayerDrawable) cardFront.getBackground()).findDrawableByLayerId(R.id.bg_shape);
			shape_front.setCornerRadius(card_rds);
			
			//logic
			switch (objPuzzleCard.CardState) {
			case Open:
				cardFront.setVisibility(View.VISIBLE);
				cardBack.setVisibility(View.GONE);
				break;
			case Back:
				cardFront.setVisibility(View.GONE);
				cardBack.setVisibility(View.VISIBLE);
				break;
			case Remove:
				if(objLevel.isFallDown)
				{
					convertView.setVisibility(View.GONE);
				}else
				{
					convertView.setVisibility(View.INVISIBLE);
				}
				break;
			case Empty:
				convertView.setVisibility(View.INVISIBLE);
				cardFront.setVisibility(View.INVISIBLE);
				cardBack.setVisibility(View.GONE);					
				break;
			}			
			
			switch (objPuzzleCard.CardType) {
			case Bomb:
				if(isFail)
					imageCard.setImageResource(R.drawable.bomb_b);
				else
					imageCard.setImageResource(R.drawable.bomb_a);
				break;
				
			case Normal:
			case Normal1:
			case Normal2:
				Bitmap bmCard = gv.objAppData.getCardImage(objPuzzleCard.CardThemeID, objPuzzleCard.CardName, "a");
		        if(bmCard != null)
		        {
		        	bmCard = MyTools.ResizeBitmap(bmCard, img_resize_para);
		        	imageCard.setImageBitmap(bmCard);
		        }
		        break;

			case Speech:
				// A speech card shows only a speaker icon until the puzzle fails; then its picture
				// is revealed.
				if(isFail){	
					Bitmap bmSpeech = gv.objAppData.getCardImage(objPuzzleCard.CardThemeID, objPuzzleCard.CardName, "a");
			        if(bmSpeech !=null)
			        {
			        	imageCard.setImageBitmap(bmSpeech);
			        }
			        
					cardFront.setBackgroundResource(R.drawable.card_front_bg2_speak);
				}
				else
				{
					imageCard.setImageResource(R.drawable.speaker_b);
				}
		        
		        break;
		        
			case Black:
				Bitmap bmCard2 = gv.objAppData.getCardImage(objPuzzleCard.CardThemeID, objPuzzleCard.CardName, "a");
		        if(bmCard2 != null)
		        {
		        	bmCard2 = MyTools.ResizeBitmap(bmCard2, img_resize_para);
		        	imageCard.setImageBitmap(bmCard2);
		        	MyTools.SetImageViewToBlack(imageCard, 0.75f);
		        }
				
				break;
			case Word:
				imageCard.setVisibility(View.GONE);
				
				AutofitTextView tvCardName = (AutofitTextView) convertView.findViewById(R.id.tvWordName);
				// Shows CardName2 as text, while matching still compares CardName.
				tvCardName.setText(objPuzzleCard.CardName2);
				tvCardName.setVisibility(View.VISIBLE);
				
		        break;
				
			case Empty:
				imageCard.setImageResource(0);
				break;					
				
		    default:
		        break;
			}		
			
			//空卡片不接受點擊
			if(objPuzzleCard.CardType != Card_Type.Empty)
				convertView.setOnClickListener(CardViewOnClick);
			else
				convertView.setOnClickListener(null);
			
			return convertView;
		}
    }    
    
   
    Puzzle_MemoryCard getCardObj(int position)
    {
    	// Uses the layout's row width as the column count. For example, with 4 columns, position 6
    	// gives row 1, column 2.
    	int curX = position / objLevel.CardTypeXY[0].length;
    	int curY = position % objLevel.CardTypeXY[0].length;
    	
    	return objCards[curX][curY];
    	
    }    
    
    /**
     * 傳入的是Pos是包含Empty type的ID,去除Empty,回傳真實的id
     * @param current
     * @return
     */
    int getReadPos(int current)
    {
    	// Returns the number of non-empty cells among the first current + 1 cells, minus one. For
    	// example, with the cells non-empty, empty, non-empty, current 2 gives 1, and an empty
    	// first cell with current 0 gives -1.
    	if(objLevel.CardTypeXY == null)
    	{
    		return current;
    	}
    	
    	int ret = -1;
    	ta:for(int i=0;i<objLevel.CardTypeXY.length;i++)
    	{
    		for(int j=0;j<objLevel.CardTypeXY[i].length;j++)
    		{
    			if(!objLevel.CardTypeXY[i][j].equals(objLevel.EmptyCardFlag))
    				ret++;
    			if(--current == -1)
    				break ta;
    		}
    	}
    	
    	return ret;
    }
    
    /**
     * Always true, so a click depends only on LockFlag and the card's state.
     */
    boolean CheckActionRight() {
        return true;
    }
    
}
