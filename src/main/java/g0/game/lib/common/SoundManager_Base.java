/*
 * Plays short sounds through two SoundPools: pool 2 loads files from assets by name, and pool 3
 * loads raw resources by ID. The first play of a sound only loads it, and the load-complete
 * listener starts it. Later plays reuse the sample ID cached for that sound. When a pool's cache
 * has grown past its limit, the next new sound releases the pool and rebuilds it empty. The last
 * stream ID from each pool is kept so that stopSound can stop it.
 */
package g0.game.lib.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

public class SoundManager_Base {
    public SoundPool mSoundPool2, mSoundPool3;
    HashMap<String, Integer> mSoundPoolMap2;
    public HashMap<Integer, Integer> mSoundPoolMap3;
    public Context mContext;

    public int MaxSounds2 = 10, curPlayStreamID2 = 0;
    public int MaxSounds3 = 10, curPlayStreamID3 = 0;
    /**
     * Static, so it mutes pool 3 for every instance. playSound2 does not check it.
     */
    public static boolean isSoundTurnedOff = false;
    public final int defaultPlayLoop = 0;
    public final float defaultPlayRate = 1.0f;
    /**
     * One-shot settings: they apply to the next cached playSound3 play and are then reset to the
     * defaults. A first-time load plays through the listener, which does not use them.
     */
    public int PlayLoop = 0;
    public float PlayRate = 1.0f;

    public SoundManager_Base(Context ctx) {
        mContext = ctx;
        // Init can be overridden, so a subclass's Init runs here, before that subclass's field
        // initializers.
        Init();
    }

    public void Init() {
        if (MaxSounds2 > 0) {
            mSoundPool2 = CreateSoundPool(MaxSounds2);
            mSoundPool2.setOnLoadCompleteListener(Sound2LoadCompleteListener);
            mSoundPoolMap2 = new HashMap<>();
        }
        if (MaxSounds3 > 0) {
            mSoundPool3 = CreateSoundPool(MaxSounds3);
            mSoundPool3.setOnLoadCompleteListener(Sound3LoadCompleteListener);
            mSoundPoolMap3 = new HashMap<>();
        }
    }

    public void stopSound() {
        if (mSoundPool2 != null)
            mSoundPool2.stop(curPlayStreamID2);

        Log.d("stopSound3", curPlayStreamID3 + "");
        if (mSoundPool3 != null)
            mSoundPool3.stop(curPlayStreamID3);
    }

    /**
     * After Release, both pools and maps are null, so every play returns -1 until Init or ReInit
     * is called.
     */
    public void ReInit() {
        Release();
        Init();
    }

    public void Release() {
        // Sound Pool2
        if (mSoundPool2 != null) {
            mSoundPool2.release();
            mSoundPool2 = null;
        }
        mSoundPoolMap2 = null;

        // Sound Pool3
        if (mSoundPool3 != null) {
            mSoundPool3.release();
            mSoundPool3 = null;
        }
        mSoundPoolMap3 = null;
    }

    public int playSound3(int resID) {
        if (isSoundTurnedOff)
            return -1;
        if (mSoundPool3 == null)
            return -1;
        try {
            if (mSoundPoolMap3.containsKey(resID)) {
                int keyID = mSoundPoolMap3.get(resID);
                // Returns the sample ID, not the stream ID; the stream ID is kept in
                // curPlayStreamID3.
                curPlayStreamID3 = mSoundPool3.play(keyID, 1.0f, 1.0f, 1, PlayLoop, PlayRate);
                PlayLoop = defaultPlayLoop;
                PlayRate = defaultPlayRate;
                return keyID;
            } else {
                // The check uses ">", so with a limit of 12 a thirteenth distinct sound still
                // loads, and the fourteenth clears the cache and rebuilds the pool.
                if (mSoundPoolMap3.size() > MaxSounds3) {
                    mSoundPool3.release();
                    mSoundPool3 = null;
                    mSoundPoolMap3.clear();
                }
                if (mSoundPool3 == null) {
                    mSoundPool3 = CreateSoundPool(MaxSounds3);
                    mSoundPool3.setOnLoadCompleteListener(Sound3LoadCompleteListener);
                }
                // Returns before loading has finished; the listener plays the sound once it is
                // ready.
                int keyID = mSoundPool3.load(mContext, resID, 1);
                mSoundPoolMap3.put(resID, keyID);
                return keyID;
            }
        } catch (Exception ex) {
            Log.e("playSound3()", ex.getMessage());
        }
        return -1;
    }

    public int playSound2(Context ctx, String fileName) {
        if (mSoundPool2 == null)
            return -1;
        try {
            if (mSoundPoolMap2.containsKey(fileName)) {
                int keyID = mSoundPoolMap2.get(fileName);
                curPlayStreamID2 = mSoundPool2.play(keyID, 1.0f, 1.0f, 1, 0, 1f);
                return keyID;
            } else {
                // The asset is opened before any rebuild of the pool, and a missing file throws,
                // which is logged and gives -1.
                AssetFileDescriptor afd = ctx.getAssets().openFd(fileName);
                if (mSoundPoolMap2.size() > MaxSounds2) {
                    mSoundPool2.release();
                    mSoundPool2 = null;
                    mSoundPoolMap2.clear();
                }
                if (mSoundPool2 == null) {
                    mSoundPool2 = CreateSoundPool(MaxSounds2);
                    mSoundPool2.setOnLoadCompleteListener(Sound2LoadCompleteListener);
                }
                // The descriptor is closed right after load is called.
                int keyID = mSoundPool2.load(afd, 1);
                afd.close();
                mSoundPoolMap2.put(fileName, keyID);
                return keyID;
            }
        } catch (Exception ex) {
            Log.e("playSound2()", ex.getMessage());
        }
        return -1;
    }

    public SoundPool CreateSoundPool(int max) {
        return new SoundPool.Builder()
                .setMaxStreams(max).build();
    }

    SoundPool.OnLoadCompleteListener Sound2LoadCompleteListener = new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            // Uses the mSoundPool2 field rather than the soundPool argument. Every completed load,
            // including a load that finished after a rebuild, starts playing at once.
            curPlayStreamID2 = mSoundPool2.play(sampleId, 1f, 1f, 1, 0, 1f);
        }
    };

    SoundPool.OnLoadCompleteListener Sound3LoadCompleteListener = new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            curPlayStreamID3 = mSoundPool3.play(sampleId, 1f, 1f, 1, 0, 1f);
            Log.d("onLoadComplete3", curPlayStreamID3 + "");
        }
    };
}
