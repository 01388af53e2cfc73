/*
 * Collects static helpers used across the app: random picking without repeats, number parsing and
 * formatting, resource and bitmap access, package queries, store and share intents, an HTTP fetch,
 * dialogs, and touch or animation effects on views. Nothing is stored between calls. GetUrlData
 * blocks on network I/O, so callers such as ConfigManager and MyAppBar run it on worker threads.
 */
package g0.game.lib.common;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens.
 */
public class MyTools {
    /**
     * Base of every store link built below.
     */
    static final String STORE_URL = "https://play.google.com/store/";

    /******************************[ Random ]******************************/

    /**
     * count distinct values of min..max. The forced values (in range) come first; values in
     * excluded (the recent picks, oldest first) are used only when nothing else is left, the
     * least recently used first.
     */
    public static ArrayList<Integer> GetRandomArrayList(int min, int max, int count, int[] forced, ArrayList<Integer> excluded) {
        // Forced values are taken in order, skipping out-of-range values and repeats, and never
        // more than count of them.
        ArrayList<Integer> result = new ArrayList<>();
        if (forced != null)
            for (int v : forced)
                if (v >= min && v <= max && !result.contains(v) && result.size() < count)
                    result.add(v);

        ArrayList<Integer> spare = new ArrayList<>();
        if (excluded != null)
            for (int i = excluded.size() - 1; i >= 0; i--) {
                int v = excluded.get(i);
                if (v >= min && v <= max && !result.contains(v) && !spare.contains(v))
                    spare.add(0, v);
            }

        ArrayList<Integer> pool = new ArrayList<>();
        for (int i = min; i <= max; i++)
            if (!result.contains(i) && !spare.contains(i))
                pool.add(i);
        Collections.shuffle(pool);
        // Fresh values come first in random order, then the recently used ones, least recently
        // used first.
        pool.addAll(spare);

        // Example: min 1, max 5, count 4, forced {3, 9} and excluded [2, 4] give result [3], spare
        // [2, 4] and a pool such as [5, 1, 2, 4], so the answer is [3, 5, 1, 2]. When the range
        // holds fewer than count usable values, the list is shorter than count.
        for (int i = 0; result.size() < count && i < pool.size(); i++)
            result.add(pool.get(i));
        return result;
    }

    public static Integer[] GetRandomArray(int min, int max, int count, int[] forced) {
        // Same picking, with no recent values to avoid.
        return GetRandomArrayList(min, max, count, forced, null).toArray(new Integer[0]);
    }

    /******************************[ Text / arrays ]******************************/

    public static int TryParseInt(String s, int defaultValue) {
        try {
            // A null string, spaces around the digits, a decimal point or an overflow all throw
            // and give defaultValue.
            return Integer.parseInt(s);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float TryParseFloat(String s, float defaultValue) {
        try {
            // A null string throws here and is caught, so it gives defaultValue like any text that
            // is not a number.
            return Float.parseFloat(s);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** mm:ss, minutes not wrapped at an hour */
    public static String getTimeDurationStr(int secs) {
        // For example, 3725 gives "62:05".
        return String.format(Locale.US, "%02d:%02d", secs / 60, secs % 60);
    }

    public static long GetSecsBetweenTwoDate(Date d1, Date d2) {
        // Positive when d1 is later. The division truncates toward zero, so 1999 ms gives 1.
        return (d1.getTime() - d2.getTime()) / 1000;
    }

    public static String JoinString(Object[] items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) sb.append(separator);
            // Items are appended in their string form, so a null item appears as "null".
            sb.append(items[i]);
        }
        return sb.toString();
    }

    public static Integer[] ConvertStringArrayToIntegerArray(String[] items) {
        Integer[] result = new Integer[items.length];
        for (int i = 0; i < items.length; i++)
            result[i] = Integer.valueOf(items[i]);
        return result;
    }

    public static String[] CombineArray(String[] a, String[] b) {
        String[] result = new String[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /******************************[ Resources ]******************************/

    public static int getResourceIdByName(Context ctx, String type, String name) {
        // Returns 0 when no resource of that type and name exists in this package.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static Resources getResourceByAppInfo(Context ctx, ApplicationInfo appInfo) {
        try {
            return ctx.getPackageManager().getResourcesForApplication(appInfo);
        } catch (PackageManager.NameNotFoundException e) {
            // Returns null when the package is not installed.
            return null;
        }
    }

    public static int getColor(Context ctx, int resId) {
        return ctx.getColor(resId);
    }

    public static int GetPixFromDipResource(Context ctx, int dimenResId) {
        return ctx.getResources().getDimensionPixelSize(dimenResId);
    }

    /** Density bucket of the screen: ldpi, mdpi, hdpi, xhdpi, xxhdpi or xxxhdpi. */
    public static String GetScreenSize(Context ctx) {
        int dpi = ctx.getResources().getDisplayMetrics().densityDpi;
        // Each bucket covers densities up to its own constant; 400 dpi lies above the xhdpi limit
        // of 320 and so reports xxhdpi.
        if (dpi <= DisplayMetrics.DENSITY_LOW) return "ldpi";
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) return "mdpi";
        if (dpi <= DisplayMetrics.DENSITY_HIGH) return "hdpi";
        if (dpi <= DisplayMetrics.DENSITY_XHIGH) return "xhdpi";
        if (dpi <= DisplayMetrics.DENSITY_XXHIGH) return "xxhdpi";
        return "xxxhdpi";
    }

    public static Bitmap getBitmapFromAsset(Context ctx, String path) throws Exception {
        InputStream is = ctx.getAssets().open(path);
        // The stream is closed even when decoding throws. Data that cannot be decoded returns null
        // rather than throwing.
        try {
            return BitmapFactory.decodeStream(is);
        } finally {
            is.close();
        }
    }

    public static Bitmap ResizeBitmap(Bitmap bm, float factor) {
        // Each side is rounded and kept at least 1 pixel. A 100x30 bitmap at factor 0.01 becomes
        // 1x1, since 0.3 rounds to 0.
        int w = Math.max(1, Math.round(bm.getWidth() * factor));
        int h = Math.max(1, Math.round(bm.getHeight() * factor));
        return Bitmap.createScaledBitmap(bm, w, h, true);
    }

    /** Covers the image with black of the given opacity (0..1). */
    public static void SetImageViewToBlack(ImageView iv, float opacity) {
        // An opacity of 0.5 gives alpha 128. SRC_ATOP tints only where the image has pixels, so
        // transparent parts stay clear.
        iv.setColorFilter(Color.argb(Math.round(255 * opacity), 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
    }

    /******************************[ App / package ]******************************/

    public static String GetAppVerStr(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static float GetAppVerValue(Context ctx) {
        // A version name that is not a single float, such as "1.2.3", gives 0.
        return TryParseFloat(GetAppVerStr(ctx), 0);
    }

    public static long GetAppInstallDays(Context ctx) {
        try {
            long first = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).firstInstallTime;
            // Whole days since the first install, rounded down.
            return (System.currentTimeMillis() - first) / (24L * 60 * 60 * 1000);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean CheckAppExist(Context ctx, String packageName) {
        try {
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void RunApp(Context ctx, String packageName) {
        Intent i = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
        // Does nothing when the package is not installed or has no launchable activity.
        if (i != null) ctx.startActivity(i);
    }

    public static void QuitApp(Activity a) {
        a.finish();
    }

    static void OpenUrl(Context ctx, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets callers pass a context that is not an activity, such as the application.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);
    }

    /** Store page of this app. */
    public static void GotoPlayMarket(Context ctx) {
        GotoPlayMarket(ctx, ctx.getPackageName());
    }

    public static void GotoPlayMarket(Context ctx, String packageName) {
        OpenUrl(ctx, STORE_URL + "apps/details?id=" + packageName);
    }

    /** Store page of the publisher's apps. */
    public static void GotoMyPlayMarket(Context ctx, String publisher) {
        // The publisher name is URL-encoded, so spaces and symbols survive in the query.
        OpenUrl(ctx, STORE_URL + "search?q=pub:" + Uri.encode(publisher));
    }

    public static void shareTo(Context ctx, String subject, String text, String title) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lets the user pick the target app and shows title as its heading.
        ctx.startActivity(Intent.createChooser(i, title));
    }

    public static boolean isInternetConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as offline.
        return ni != null && ni.isConnected();
    }

    /** GET url (POST postData when not empty) and return the body as UTF-8 text. */
    public static String GetUrlData(String url, String postData) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each give up after 10 seconds with an exception.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            if (postData != null && !postData.isEmpty()) {
                // Turning on output makes the request a POST; without it the call stays a GET.
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                os.write(postData.getBytes("UTF-8"));
                os.close();
            }
            // A 4xx or 5xx status throws here, so callers only receive bodies of successful
            // replies.
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) > 0; ) bos.write(buf, 0, n);
            is.close();
            // The body is decoded as UTF-8, whatever charset the server names.
            return bos.toString("UTF-8");
        } finally {
            // The connection is released whether the read succeeds or throws.
            conn.disconnect();
        }
    }

    public static void play_resid(Context ctx, int resId) {
        MediaPlayer mp = MediaPlayer.create(ctx, resId);
        // create returns null when the resource cannot be played, and then nothing happens.
        if (mp == null) return;
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer p) {
                // Each player frees itself when it finishes, so callers need no cleanup and calls
                // may overlap.
                p.release();
            }
        });
        mp.start();
    }

    /******************************[ Dialogs ]******************************/

    public static void ShowDialog2(Context ctx, int titleResId, int msgResId) {
        new AlertDialog.Builder(ctx).setTitle(titleResId).setMessage(msgResId)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void ShowToastMsg(Context ctx, int msgResId, int duration, int gravity, int xOffset, int yOffset) {
        Toast t = Toast.makeText(ctx, msgResId, duration);
        t.setGravity(gravity, xOffset, yOffset);
        t.show();
    }

    public static void ShowWebViewDialog(Context ctx, String title, String html) {
        WebView wv = new WebView(ctx);
        wv.loadData(html, "text/html; charset=utf-8", "UTF-8");
        new AlertDialog.Builder(ctx).setTitle(title).setView(wv)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /******************************[ View effects ]******************************/

    /** Darkens the image while it is pressed. */
    public static void addClickEffectToImageView(ImageView iv) {
        iv.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN)
                    ((ImageView) v).setColorFilter(0x55000000, PorterDuff.Mode.SRC_ATOP);
                else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL)
                    ((ImageView) v).clearColorFilter();
                // Returning false leaves the touch unhandled, so click listeners still fire.
                // Setting this listener replaces any touch listener set before.
                return false;
            }
        });
    }

    /** Fades the view while it is pressed. */
    public static void addClickEffectToView(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN)
                    v.setAlpha(0.6f);
                else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL)
                    v.setAlpha(1f);
                // Returning false lets the click listener still run after these alpha changes.
                return false;
            }
        });
    }

    public static void DisableViewTemporary(final View v, int ms) {
        v.setEnabled(false);
        // The view re-enables itself after ms through its own message queue, and while it is
        // disabled taps do not fire its click.
        v.postDelayed(new Runnable() {
            public void run() {
                v.setEnabled(true);
            }
        }, ms);
    }

    /** Blinks the view down to minAlpha and back, until its animation is cleared. */
    public static void addFlashAnimation(Context ctx, View v, int duration, float minAlpha) {
        Animation a = new AlphaAnimation(1f, minAlpha);
        a.setDuration(duration);
        a.setRepeatMode(Animation.REVERSE);
        // Runs until the animation is cleared. REVERSE makes every second repeat play back from
        // minAlpha to 1.
        a.setRepeatCount(Animation.INFINITE);
        v.startAnimation(a);
    }

    /** Pulses the view up to scale and back, until its animation is cleared. */
    public static void addScaleAnimation(Context ctx, View v, int duration, float scale) {
        // The pivot sits at half the view's own width and height, so the view grows around its
        // middle.
        Animation a = new ScaleAnimation(1f, scale, 1f, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(duration);
        a.setRepeatMode(Animation.REVERSE);
        a.setRepeatCount(Animation.INFINITE);
        v.startAnimation(a);
    }

    public static void PlayRubberBandAnimation(Context ctx, View v, int duration) {
        // Keyframes are spread evenly over duration. Width and height move in opposite directions,
        // so the view squashes and stretches before settling at 1.
        ObjectAnimator.ofPropertyValuesHolder(v,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.25f, 0.75f, 1.15f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.75f, 1.25f, 0.85f, 1f))
                .setDuration(duration).start();
    }
}
