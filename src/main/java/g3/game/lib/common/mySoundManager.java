/*
 * Maps the game's five sound keys to raw resources and plays them through the base class's
 * playSound3. getInstance() builds one shared instance on first use. Init() sets MaxSounds2 and
 * MaxSounds3 before the base Init() runs and then fills the key map. playSound3 turns a key into
 * its resource id and returns -1 for any key not in the map.
 */
package g3.game.lib.common;

import android.content.Context;

import g0.game.lib.common.SoundManager_Base;

import g3.game.lib.R;

import java.util.HashMap;

/**
 * The game's own sounds, played by key like g0's SoundManager.
 */
public class mySoundManager extends SoundManager_Base {
    private static mySoundManager mSoundManager;
    HashMap<Integer, Integer> mySoundPoolMap;

    public static int
            SOUNDPOOLSND_STAR_1 = 0,
            SOUNDPOOLSND_STAR_2 = 1,
            SOUNDPOOLSND_STAR_3 = 2,
            SOUNDPOOLSND_BOBM = 3,
            SOUNDPOOLSND_ONBOBM = 4;

    public static mySoundManager getInstance(Context mContext) {
        // Only the Context of the first call builds the instance; later calls ignore theirs.
        if (mSoundManager == null)
            mSoundManager = new mySoundManager(mContext);
        return mSoundManager;
    }

    public mySoundManager(Context ctx) {
        super(ctx);
    }

    @Override
    public void Init() {
        // Both values are assigned before super.Init() runs.
        MaxSounds2 = 0;
        MaxSounds3 = 6;
        super.Init();

        mySoundPoolMap = new HashMap<>();
        mySoundPoolMap.put(SOUNDPOOLSND_STAR_1, R.raw.star1);
        mySoundPoolMap.put(SOUNDPOOLSND_STAR_2, R.raw.star2);
        mySoundPoolMap.put(SOUNDPOOLSND_STAR_3, R.raw.star3);
        mySoundPoolMap.put(SOUNDPOOLSND_BOBM, R.raw.bomb_flip);
        mySoundPoolMap.put(SOUNDPOOLSND_ONBOBM, R.raw.bomb_explode);
    }

    @Override
    public int playSound3(int key) {
        // The base method receives the resource id, not the key; e.g. key 3 plays R.raw.bomb_flip.
        if (mySoundPoolMap.containsKey(key))
            return super.playSound3(mySoundPoolMap.get(key));
        else
            return -1;
    }
}
