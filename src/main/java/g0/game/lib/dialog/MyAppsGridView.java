package g0.game.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import g0.game.lib.R;
import g0.game.lib.app.GlobalVariable;
import g0.game.lib.common.MyTools;
import g0.game.lib.myappbar.MyAppBar;

/**
 * A dialog with a grid of the app bar's apps that are not installed; a tap opens the store page.
 */
public class MyAppsGridView {
    Context ctx;
    MyAppBar myAppBar;

    public MyAppsGridView(Context context) {
        ctx = context;
        myAppBar = ((GlobalVariable) context.getApplicationContext()).myAppBar;
    }

    /**
     * The list is loaded again first when the language changed or it has not loaded yet.
     */
    public void ShowDialog(boolean isLangChanged) {
        if (isLangChanged || !myAppBar.LoadSuccessed) {
            myAppBar.MyAppBarPage = ctx.getString(R.string.MyAppBarPage);
            myAppBar.Load(new Runnable() {
                public void run() {
                    Show();
                }
            });
        } else {
            Show();
        }
    }

    void Show() {
        final Dialog dlg = new Dialog(ctx, R.style.NoTitleDialog);
        dlg.setContentView(R.layout.dialog_myapps);
        GridView gvApps = dlg.findViewById(R.id.gvMyApps);
        gvApps.setAdapter(new ArrayAdapter<>(ctx, R.layout.myapps_item, myAppBar.alObjs_NotExist));
        gvApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyTools.GotoPlayMarket(ctx, myAppBar.alObjs_NotExist.get(position).PkgName);
            }
        });
        dlg.findViewById(R.id.btnMyAppsClose).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.show();
    }
}
