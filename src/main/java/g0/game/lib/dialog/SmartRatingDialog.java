/*
 * Shows a dialog with five tappable stars and a later button. A tap on a star closes the dialog
 * and saves its star count. When that count reaches the threshold from the promotion manager, the
 * app is marked as rated and its store page opens.
 */
package g0.game.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import g0.game.lib.R;
import g0.game.lib.app.GlobalVariable;
import g0.game.lib.common.MyTools;

/**
 * Five stars. The choice is saved; at the configured number of stars or more the rating is
 * recorded and the store page opens.
 */
public class SmartRatingDialog {
    Context ctx;
    GlobalVariable gv;

    public SmartRatingDialog(Context context) {
        ctx = context;
        gv = (GlobalVariable) context.getApplicationContext();
    }

    public void ShowDialog() {
        final Dialog dlg = new Dialog(ctx, R.style.NoTitleDialog);
        dlg.setContentView(R.layout.dialog_smart_rating);
        LinearLayout llStars = dlg.findViewById(R.id.llRateStars);
        for (int i = 1; i <= 5; i++) {
            // A fresh copy on each pass, so each star's listener keeps its own count from 1 to 5.
            final int stars = i;
            ImageView ivStar = new ImageView(ctx);
            ivStar.setImageResource(R.drawable.rate_star);
            ivStar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dlg.dismiss();
                    gv.objAppData.SaveSmartRating(stars);
                    // With a threshold of 4, taps on 4 or 5 stars go to the store, while 1 to 3
                    // stars are only saved.
                    if (stars >= gv.objPromoMgr.getStarsToPlayStoreAtSmartRateDialog()) {
                        gv.objPromoMgr.SaveHasRateUs();
                        MyTools.GotoPlayMarket(ctx);
                    }
                }
            });
            // Width 0 with weight 1 gives the five stars equal shares of the row.
            llStars.addView(ivStar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        dlg.findViewById(R.id.btnRateLater).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.show();
    }
}
