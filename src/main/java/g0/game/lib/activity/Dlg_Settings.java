/*
 * Settings screen activity that fills a language spinner, shows or hides the Expand, Rate Us and
 * Update rows according to the shared promo manager, and wires click handlers for closing,
 * resetting progress, promotions and language choice. Init looks up the views and sets the initial
 * spinner selection, and ProcEvent attaches listeners to those same fields, so Init has to run
 * first or the listeners would be attached to null views. Choosing a language writes its code to
 * shared preferences, sets the static isLangChanged flag that the More Apps handler reads, reports
 * RESULT_OK and calls Reload.
 */
package g0.game.lib.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import g0.game.lib.R;
import g0.game.lib.common.LangLib;
import g0.game.lib.common.MyActivity;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;
import g0.game.lib.dialog.MyAppsGridView;

import java.util.ArrayList;
import java.util.Arrays;

public class Dlg_Settings extends MyActivity
{
    //UI Parts
    ImageButton ibDialogClose;
    public LinearLayout llBtnReset;
    public LinearLayout llBtnUpdate;
    public LinearLayout llBtnExpand;
    public LinearLayout llBtnMoreApps;
    public LinearLayout llBtnRateUs;
    public LinearLayout llBtnLanguage;
    public Spinner spLanguage;

    /**
     * Starts false so the first onItemSelected, which is fired for the selection made in Init and
     * not by the user, only flips this flag and saves nothing.
     */
    public boolean RunLangSelectFlag = false;
    /**
     * Static so it outlives this activity instance; it is set when a language is saved and cleared
     * once the More Apps dialog has been shown with it.
     */
    public static boolean isLangChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate so the layout id is already in place for anything the
        // base class does with it during creation.
        ContentLayoutId = R.layout.act_settings;
        super.onCreate(savedInstanceState);
    }//onCreate()

    @Override
    public void Init()
    {
        super.Init();

        ibDialogClose = (ImageButton) findViewById(R.id.ibDialogClose);

        spLanguage = (Spinner) findViewById(R.id.spOptionsLanguage);
        llBtnReset = (LinearLayout) findViewById(R.id.llBtnReset);
        llBtnExpand = (LinearLayout) findViewById(R.id.llBtnExpand);
        llBtnMoreApps = (LinearLayout) findViewById(R.id.llBtnMoreApps);
        llBtnRateUs = (LinearLayout) findViewById(R.id.llBtnRateUs);
        llBtnLanguage = (LinearLayout) findViewById(R.id.llBtnLanguage);
        llBtnUpdate = (LinearLayout) findViewById(R.id.llBtnUpdate);

        ((TextView) findViewById(R.id.tvDialogTitle)).setTypeface(gv.custFont);
        ((TextView) findViewById(R.id.tvReset)).setTypeface(gv.custFont);
        ((TextView) findViewById(R.id.tvExpand)).setTypeface(gv.custFont);
        ((TextView) findViewById(R.id.tvMoreApps)).setTypeface(gv.custFont);
        ((TextView) findViewById(R.id.tvRateUs)).setTypeface(gv.custFont);
        ((TextView) findViewById(R.id.tvUpdate)).setTypeface(gv.custFont);

        //initialize the Spinner for language select item
        String[] LangCaptions = getResources().getStringArray(R.array.LanguageNames);
        ArrayList<String> items =  new ArrayList<String>();
        items.addAll(Arrays.asList(LangCaptions));
        // Adapter positions follow R.array.LanguageNames, and the selection handler indexes
        // R.array.LanguageCodes by the same position, so both arrays must list languages in the
        // same order and have the same length.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.myspinner, items);
        adapter.setDropDownViewResource(R.layout.myspinner_dropdown_item);
        spLanguage.setAdapter(adapter);

        int langSelIdx = LangLib.GetLangIdx(getContext());
        // A result of -1 falls back to position 0, so setSelection always receives a valid index.
        if (langSelIdx == -1) langSelIdx = 0;
        spLanguage.setSelection(langSelIdx);

        // Each optional row is either shown or set to GONE according to the promo manager's flag,
        // and GONE also removes the row's space from the layout.
        if (gv.objPromoMgr.isShowExpandDialog()) llBtnExpand.setVisibility(View.VISIBLE);
        else llBtnExpand.setVisibility(View.GONE);

        if (gv.objPromoMgr.isShowMenuRateUsButton()) llBtnRateUs.setVisibility(View.VISIBLE);
        else llBtnRateUs.setVisibility(View.GONE);

        if (gv.objPromoMgr.isShowMenuUpdateButton()) llBtnUpdate.setVisibility(View.VISIBLE);
        else llBtnUpdate.setVisibility(View.GONE);

        //Add ClickEffect for ImageView
        MyTools.addClickEffectToImageView(ibDialogClose);
    }//Init()

    @Override
    public void ProcEvent()
    {
        ibDialogClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //play button click sound
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                //Close dialog
                finish();
            }
        });

        llBtnReset.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //play button click sound
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                // The reset runs only after the user confirms with YES; NO has an empty handler,
                // so the dialog just closes and level state is left untouched.
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.WarnningTitle)
                        .setMessage(R.string.ResetConfirmMsg)
                        .setPositiveButton("YES", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                //play button click sound
                                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                                ProcReset();
                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        })
                        .show();
            }
        });

        llBtnExpand.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //disable view in ms
                MyTools.DisableViewTemporary(llBtnExpand, 1000);

                //play button click sound
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                Intent in = new Intent();
                // An empty Intent is passed to StartActivity_ExpandTheme, which starts it as
                // given.
                StartActivity_ExpandTheme(in);
            }
        });

        llBtnMoreApps.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //disable view in ms
                MyTools.DisableViewTemporary(llBtnMoreApps, 1000);

                //play button click sound
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                //is show dialog or direct goto Google play?
                if (gv.objPromoMgr.isShowMyAppDialog())
                {
                    // The static isLangChanged is handed to the dialog and then cleared, so only
                    // the first More Apps dialog after a language change receives true.
                    MyAppsGridView dlgMyApps = new MyAppsGridView(getContext());
                    dlgMyApps.ShowDialog(isLangChanged);
                    isLangChanged = false;
                }
                else
                {
                    MyTools.GotoMyPlayMarket(getContext(), "");
                }
            }
        });

        llBtnRateUs.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //disable view in ms
                MyTools.DisableViewTemporary(llBtnRateUs, 1000);

                //play button click sound
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                //Rate us
                gv.objPromoMgr.ProcRateUs(getContext());
            }
        });

        llBtnUpdate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //disable view in ms
                MyTools.DisableViewTemporary(llBtnUpdate, 1000);

                //play button click sound
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                //goto Google play for app update
                MyTools.GotoPlayMarket(getContext());
            }
        });

        llBtnLanguage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //disable view in ms
                MyTools.DisableViewTemporary(llBtnLanguage, 1000);

                //play button click sound
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                // Opens the spinner's dropdown as if the spinner itself had been tapped, so the
                // whole row works as the language picker.
                spLanguage.performClick();
            }
        });

        spLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                //the first call comes from the initial selection and is skipped
                if (RunLangSelectFlag)
                {
                    //play button click sound
                    gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                    // The position is read back from the spinner; inside onItemSelected it matches
                    // the i parameter.
                    int sel = spLanguage.getSelectedItemPosition();

                    //get language code of selected item
                    String[] captions_code = getResources().getStringArray(R.array.LanguageCodes);
                    // Example: picking the third caption gives sel 2, so the code saved is the
                    // third entry of LanguageCodes.
                    String langCode = captions_code[sel];
                    SharedPreferences mSharedPref = getSharedPreferences(gv.AppID, MODE_PRIVATE);
                    SharedPreferences.Editor editor = mSharedPref.edit();
                    // commit writes synchronously, so the new code is already stored before Reload
                    // runs.
                    editor.putString(PREF_LANGUAGE, langCode).commit();
                    isLangChanged = true;

                    Intent in = new Intent();
                    // RESULT_OK with an empty Intent lets an activity that started this one for a
                    // result tell that the language was changed.
                    setResult(RESULT_OK, in);

                    Reload();
                }
                else RunLangSelectFlag = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView){}
        });
    }//ProcEvent()

    /**
     * Clears all level progress through the shared app data object and confirms with a short toast
     * near the bottom; it is reached from the YES button of the reset dialog.
     */
    public void ProcReset()
    {
        //reset all level state
        gv.objAppData.ResetAllLevelState();

        //show toast message
        MyTools.ShowToastMsg(getContext(), R.string.ResetFinishMsg, Toast.LENGTH_SHORT, Gravity.BOTTOM, 0, 30);
    }//ProcReset()

    /**
     * Starts whatever Intent it is given; the Expand click handler supplies it.
     */
    public void StartActivity_ExpandTheme(Intent in)
    {
        startActivity(in);
    }//StartActivity_ExpandTheme()

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // After the default handling it only writes a log entry at error level; nothing on the
        // screen is rebuilt here.
        Log.e("Dlg_Options", "onConfigurationChanged");
    }//onConfigurationChanged
}//class
