/*
 * Keeps string key/value settings in an in-memory java.util.Properties and moves them to and from
 * an app-private file named configurationFile. Call Load before get to read the file, and
 * savetofile after set to persist. Both report failure by printing the error and returning false.
 */
package g0.game.lib.common;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 一般 OO 設定檔操作類別
 */
public class Config {
    private Properties configuration;
    private Context mContext;
    public String configurationFile;

    public Config(Context context, String configurationFile){
        this.mContext = context;
        this.configurationFile = configurationFile;
        configuration = new Properties();
    }

    public boolean Load() {
        try {
            FileInputStream fis = mContext.openFileInput(configurationFile);
            // Loaded entries are added on top of any already in memory; nothing is cleared first.
            configuration.load(fis);
            fis.close();
            return true;
        } catch (IOException e) {
            System.out.println("Configuration error: " + e.getMessage());
        }
        return false;
    }

    public boolean savetofile() {
        try {
            FileOutputStream fos = mContext.openFileOutput(configurationFile, Context.MODE_PRIVATE);
            configuration.store(fos, null);
            fos.close();
            return true;
        } catch (IOException e) {
            System.out.println("Configuration error: " + e.getMessage());
        }
        return false;
    }

    public void set(String key, String value) {
        configuration.setProperty(key, value);
    }

    public String get(String key) {
        // Returns null for a key that is not set.
        return configuration.getProperty(key);
    }
}
