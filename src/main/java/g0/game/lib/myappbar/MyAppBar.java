/*
 * Downloads a list of the publisher's apps, keeps those that are not installed and shows one store
 * button for each. An update button comes first when the list names a newer version of this app.
 * Load fetches MyAppBarPage on a worker thread; then, on the main thread, Parse fills alObjs and
 * Refresh rebuilds the buttons and the lists alObjs_NotExist and alObjs_NotExist_New, which other
 * screens read. The bar hides itself when it has no buttons.
 */
package g0.game.lib.myappbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

import g0.game.lib.R;
import g0.game.lib.common.MyTools;

/**
 * A bar of buttons for the apps listed at MyAppBarPage (lines "package|name|version|new Y/N")
 * that are not installed; a tap opens the app's store page.
 */
public class MyAppBar extends LinearLayout {
    public Context mContext;
    public String MyAppBarPage = "";
    public boolean CheckNewVersion = false;
    /**
     * Set after the first non-empty download is parsed. A later failed load does not clear it.
     */
    public boolean LoadSuccessed = false;
    public ArrayList<AppItem> alObjs = new ArrayList<>();
    public ArrayList<AppItem> alObjs_NotExist = new ArrayList<>();
    public ArrayList<AppItem> alObjs_NotExist_New = new ArrayList<>();
    /**
     * Version number read from this app's own line in the list; 0 until such a line is parsed.
     */
    float NewVersion = 0;

    public static class AppItem {
        public String PkgName;
        public String Name;
        public boolean isNew;

        @Override
        public String toString() {
            // List adapters such as ArrayAdapter show this name for the item.
            return Name;
        }
    }

    public MyAppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void Start() {
        Load(null);
    }

    /**
     * Reads the list off the UI thread, then on the UI thread refreshes the bar and runs onLoaded.
     */
    public void Load(final Runnable onLoaded) {
        // The page is read once here, so changing MyAppBarPage during a load affects only the next
        // load.
        final String page = MyAppBarPage;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            public void run() {
                String data = "";
                try {
                    data = MyTools.GetUrlData(page, "");
                } catch (Exception e) {
                }
                final String result = data;
                handler.post(new Runnable() {
                    public void run() {
                        // A failed or empty download keeps the earlier list. Refresh and onLoaded
                        // still run, so callers still get their callback.
                        if (result != null && !result.isEmpty()) {
                            Parse(result);
                            LoadSuccessed = true;
                        }
                        Refresh();
                        if (onLoaded != null) onLoaded.run();
                    }
                });
            }
        }.start();
    }

    void Parse(String data) {
        alObjs.clear();
        for (String line : data.split("\n")) {
            // Fields are split on '|'. A line such as "com.example.game|Game|1.5|Y" yields four
            // fields; lines with fewer, including one whose last field is empty, are skipped.
            String[] f = line.trim().split("\\|");
            if (f.length < 4) continue;
            // This app's own line only supplies the version for the update check and gets no
            // button.
            if (f[0].equals(mContext.getPackageName())) {
                NewVersion = MyTools.TryParseFloat(f[2], 0);
                continue;
            }
            AppItem item = new AppItem();
            item.PkgName = f[0];
            item.Name = f[1];
            // Only an exact uppercase Y marks an app as new.
            item.isNew = f[3].equals("Y");
            alObjs.add(item);
        }
    }

    /**
     * Rechecks which listed apps are installed and rebuilds the buttons.
     */
    public void Refresh() {
        alObjs_NotExist.clear();
        alObjs_NotExist_New.clear();
        removeAllViews();
        // Example: a listed version of 1.5 against an installed 1.4 adds the update button.
        if (CheckNewVersion && NewVersion > MyTools.GetAppVerValue(mContext)) {
            AddButton(mContext.getString(R.string.AppBarUpdateText), mContext.getPackageName());
        }
        for (AppItem item : alObjs) {
            // Install state is checked on every refresh, so apps installed since the download drop
            // out.
            if (MyTools.CheckAppExist(mContext, item.PkgName)) continue;
            alObjs_NotExist.add(item);
            if (item.isNew) alObjs_NotExist_New.add(item);
            AddButton(item.isNew ? item.Name + " " + mContext.getString(R.string.AppBarNewText) : item.Name, item.PkgName);
        }
        // GONE frees the bar's space when nothing is left to offer.
        setVisibility(getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    void AddButton(String text, final String pkgName) {
        Button btn = new Button(getContext());
        btn.setText(text);
        btn.setAllCaps(false);
        btn.setTextSize(12);
        btn.setBackgroundResource(R.drawable.myapps_btn_bg);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyTools.GotoPlayMarket(mContext, pkgName);
            }
        });
        // Width 0 with weight 1 shares the row evenly among the buttons. The margins are in
        // pixels, and the text size of 12 is in sp.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        lp.setMargins(4, 4, 4, 4);
        addView(btn, lp);
    }
}
