/*
 * Maps fixed sound IDs to raw audio resources and plays them through the resource-based pool of
 * SoundManager_Base. Init runs from the base constructor, so the map is filled during
 * construction, and playSound3 turns an ID into its resource before passing it to the base class.
 */
package g0.game.lib.common;

import android.content.Context;

import g0.game.lib.R;

import java.util.HashMap;

public class SoundManager extends SoundManager_Base {
    private static SoundManager mSoundManager;
    /**
     * Has no initializer, so the value that Init assigns during the base constructor is not reset
     * afterwards.
     */
    HashMap<Integer, Integer> mySoundPoolMap;

    /**
     * ID 3 is not mapped, so playing it returns -1.
     */
    public static int
            SOUNDPOOLSND_PRESS_BTN = 0,
            SOUNDPOOLSND_TURN_PAGE = 1,
            SOUNDPOOLSND_DIALOG_ENTER = 2,
            SOUNDPOOLSND_LEVEL_PASS = 4,
            SOUNDPOOLSND_WHEEL = 5,
            SOUNDPOOLSND_RIGHT =6,
            SOUNDPOOLSND_FINISH_PACK_ALL = 7,
            SOUNDPOOLSND_COIN = 11,
            SOUNDPOOLSND_LEVEL_PASS_2=9,
            SOUNDPOOLSND_LEVEL_PASS_3=10,
            SOUNDPOOLSND_FAIL=8;


    public static SoundManager getInstance(Context mContext) {
        if (mSoundManager == null)
            mSoundManager = new SoundManager(mContext);
        return mSoundManager;
    }

    public SoundManager(Context ctx) {
        super(ctx);
    }

    @Override
    public void Init() {
        // Set before super.Init so that both pools are built with 12 streams, and so that the base
        // class's cache limit on loaded sounds is also 12.
        MaxSounds2 = 12;
        MaxSounds3 = 12;
        super.Init();

        mySoundPoolMap = new HashMap<>();

        mySoundPoolMap.put(SOUNDPOOLSND_WHEEL, R.raw.wheel);
        mySoundPoolMap.put(SOUNDPOOLSND_PRESS_BTN, R.raw.press_button);
        mySoundPoolMap.put(SOUNDPOOLSND_TURN_PAGE, R.raw.next3);
        mySoundPoolMap.put(SOUNDPOOLSND_DIALOG_ENTER, R.raw.swish1);

        mySoundPoolMap.put(SOUNDPOOLSND_LEVEL_PASS, R.raw.ya);
        mySoundPoolMap.put(SOUNDPOOLSND_LEVEL_PASS_2,R.raw.win);
        mySoundPoolMap.put(SOUNDPOOLSND_LEVEL_PASS_3,R.raw.win2);
        mySoundPoolMap.put(SOUNDPOOLSND_FAIL,R.raw.fail);

        mySoundPoolMap.put(SOUNDPOOLSND_RIGHT, R.raw.right);
        mySoundPoolMap.put(SOUNDPOOLSND_FINISH_PACK_ALL, R.raw.finish_all_puzzles);
        mySoundPoolMap.put(SOUNDPOOLSND_COIN,R.raw.coin);
    }

    @Override
    public int playSound3(int resID) {
        // Example: SOUNDPOOLSND_COIN (11) plays R.raw.coin. An ID that is not in the map returns
        // -1 without touching the pool.
        if (mySoundPoolMap.containsKey(resID))
            return super.playSound3(mySoundPoolMap.get(resID));
        else
            return -1;
    }
}
