/*
 * Main screen of the app, where the user types up to two lines of banner text, picks a team and a
 * colour, and opens a preview. The team choice is a league index and a team index. It travels to
 * and from ChooserTeamActivity as a "league;team" string and is saved in the default shared
 * preferences, so onCreate can restore its image and label on the next launch. The colour choice
 * is an index returned by ChooserColorActivity and kept only in memory. The proceed button packs
 * text, colour and team into an Intent for ResultActivity, while an ad banner follows the activity
 * lifecycle.
 */
package belbevel.tifo.v2;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import belbevel.tifo.v2.utils.ArrayResources;
import belbevel.tifo.v2.utils.Tools;

import org.codechimp.apprater.AppRater;

import tifo.belbevel.R;

public class MainActivity extends FragmentActivity {

    private static final String DEFAULT_POSITION_LEGA = "0";
    private static final String DEFAULT_POSITION_TEAM = "5";
    private static final String PREF_POSITION_LEGA = "position_lega";
    private static final String PREF_POSITION_TEAM = "position_team";
    private static final String PREF_LABEL_TEAM = "label_team";

    /**
     * Index into the colour arrays; if the user never opens the colour chooser, 0 is sent as the
     * "color" extra.
     */
    private int currentColor = 0;
    private Context context;
    private Typeface titleTypeface, buttonTypeface;
    private EditText firstBanner, secondBanner;
    private ImageView teamChooser, colorChooser;
    private TextView firstCount, secondCount, textTeamChooser, textColorChooser;
    /**
     * Request codes that onActivityResult uses to tell which chooser returned.
     */
    public static final int ACTIVITY_CHOOSER_TEAM = 100;
    public static final int ACTIVITY_CHOOSER_COLOR = 200;
    private int positionSelectedTeam, positionSelectedLega;
    /**
     * Team selection encoded as "league;team"; for example league 1, team 3 gives "1;3".
     */
    private String selezione;
    private ArrayResources circleResources, colorLabelsResources;
    private AdView adView;

    // variabili per l'interstitial
    public static boolean interstitialIsViewed = false;
    /**
     * Static, so the count is shared by all instances and survives recreation of the activity
     * within the same process; it grows by one per preview launched.
     */
    public static int countBannerGenerated = 0;
    public static final int MAX_BANNER_GENERATED = 5;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle to the ad view so it stops and resumes its work along with the
        // screen; the null check covers the case where onCreate has not assigned it.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The ad view is destroyed before super.onDestroy so it releases its resources while the
        // activity still exists.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);
        // Kept so the anonymous listeners below can reach the activity for toasts, preferences and
        // intents.
        context = this;

        DataAnalysis.logView(this, "Schermata iniziale (Filtri)");

        // font
        titleTypeface = Typeface.createFromAsset(getAssets(), "fonts/tradizione.ttf");
        buttonTypeface = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Regular.ttf");

        // The banner is built in code and placed into an empty RelativeLayout from the layout
        // file.
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.main_ad_unit_id));
        RelativeLayout admobLayout = (RelativeLayout) findViewById(R.id.main_admob_banner);
        admobLayout.addView(adView);

        // Requests from the registered test devices receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.device_id_emulator))
                .addTestDevice(getString(R.string.device_id_my_nexus_5))
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        adView.loadAd(adRequest);

        // action bar
        TextView titleActionBar = (TextView) findViewById(R.id.titleActionBar);
        titleActionBar.setTypeface(titleTypeface);

        ImageView infoView = (ImageView) findViewById(R.id.icActionInfo);
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CreditsActivity.class);
                context.startActivity(intent);
            }
        });

        // inizializzo le view
        TextView title = (TextView) findViewById(R.id.text_title);
        title.setTypeface(titleTypeface);

        firstBanner = (EditText) findViewById(R.id.first_edit_text);
        firstCount = (TextView) findViewById(R.id.first_text_count);
        // The counter starts at the full limit; onTextChanged then shows the limit minus the
        // current length, so a limit of 20 with 7 characters typed shows 13.
        firstCount.setText("" + getResources().getInteger(R.integer.first_max_length));
        firstBanner.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                firstCount.setText("" + (getResources().getInteger(R.integer.first_max_length) - s.length()));
            }
        });

        secondBanner = (EditText) findViewById(R.id.second_edit_text);
        secondCount = (TextView) findViewById(R.id.second_text_count);
        secondCount.setText("" + getResources().getInteger(R.integer.second_max_length));
        secondBanner.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                secondCount.setText("" + (getResources().getInteger(R.integer.second_max_length) - s.length()));
            }
        });

        // team chooser
        this.teamChooser = (ImageView) findViewById(R.id.team_chooser);
        this.teamChooser.setOnClickListener(this.chooseTeamOnClickListener);
        this.textTeamChooser = (TextView) findViewById(R.id.text_team_chooser);
        // Restores the last saved team name for the label under the team image.
        String label = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_LABEL_TEAM, "Fiorentina");
        this.textTeamChooser.setText(label);

        // preparo l'immagine della squadra scelta l'ultima volta
        this.positionSelectedLega = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_POSITION_LEGA, DEFAULT_POSITION_LEGA));
        TypedArray imagesType = this.getResources().obtainTypedArray(ChooserTeamActivity.arraysIcons[this.positionSelectedLega]);
        this.positionSelectedTeam = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_POSITION_TEAM, DEFAULT_POSITION_TEAM));
        Drawable myDrawable = imagesType.getDrawable(this.positionSelectedTeam);
        this.teamChooser.setImageDrawable(myDrawable);
        // TypedArray must be recycled after use; the drawable has already been taken out.
        imagesType.recycle();

        // color chooser
        this.colorChooser = (ImageView) findViewById(R.id.color_chooser);
        this.colorChooser.setOnClickListener(this.chooseColorOnClickListener);
        this.textColorChooser = (TextView) findViewById(R.id.text_color_chooser);
        // The label is set to the black string resource directly and is not derived from
        // currentColor.
        this.textColorChooser.setText(R.string.black);

        // These two lists are indexed by the same colour position in onActivityResult, so they
        // must have the same order and length.
        this.circleResources = new ArrayResources(this, R.array.circle_array);
        this.colorLabelsResources = new ArrayResources(this, R.array.color_labels);

        // button preview
        Button button = (Button) findViewById(R.id.button_proceed);
        button.setTypeface(buttonTypeface);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ResultActivity.class);

                // With both fields empty the preview is not started and only a toast is shown.
                if (firstBanner.getText().length() == 0 && secondBanner.getText().length() == 0) {
                    Toast.makeText(context, getString(R.string.toast_insert_text), Toast.LENGTH_SHORT).show();
                } else {
                    intent.putExtra("color", currentColor);

                    // ResultActivity always receives "first". "second" is sent only when both
                    // fields have text; if only the second field is filled, its text is sent as
                    // "first".
                    if (firstBanner.getText().length() > 0) {
                        intent.putExtra("first", firstBanner.getText().toString());

                        if (secondBanner.getText().length() > 0) {
                            intent.putExtra("second", secondBanner.getText().toString());
                        }
                    } else {
                        intent.putExtra("first", secondBanner.getText().toString());
                    }

                    // Logs the raw texts of both fields and the team label, whatever was packed
                    // into the Intent.
                    DataAnalysis.logEvent(context, DataAnalysis.CATEGORY_STRISCIONI, DataAnalysis.ACTION_CREA_STRISCIONE, Tools.buildStringLabel(firstBanner.getText().toString(), secondBanner.getText().toString(), textTeamChooser.getText().toString()));

                    // Rebuilt here so the preview gets the current team even if the chooser was
                    // never opened.
                    selezione = positionSelectedLega + ";" + positionSelectedTeam;
                    intent.putExtra("positionSelected", selezione);
                    intent.putExtra("team", textTeamChooser.getText().toString());

                    // Counted before the launch, once for each successful tap on the button.
                    countBannerGenerated++;
                    startActivity(intent);
                }

            }
        });

        // Configures the rating prompt before app_launched registers this launch with AppRater.
        AppRater.setNumLaunchesForRemindLater(2);
        AppRater.setVersionCodeCheckEnabled(true);
        AppRater.setLightTheme();
        AppRater.app_launched(this);
    }

    // Click listener scelta squadra
    View.OnClickListener chooseTeamOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MainActivity.this, ChooserTeamActivity.class);
            // Sends the current selection in the same "league;team" form that the chooser returns.
            selezione = positionSelectedLega + ";" + positionSelectedTeam;
            intent.putExtra("positionSelected", selezione);
            startActivityForResult(intent, ACTIVITY_CHOOSER_TEAM);
        }
    };
    // Click listener scelta colore
    View.OnClickListener chooseColorOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MainActivity.this, ChooserColorActivity.class);
            startActivityForResult(intent, ACTIVITY_CHOOSER_COLOR);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACTIVITY_CHOOSER_TEAM) {
            if (resultCode == RESULT_OK) {
                // Expects "league;team" with two integer parts; a missing part or a non-numeric
                // part throws in split or parseInt.
                selezione = data.getStringExtra("positionSelected");
                String[] split = selezione.split(";");

                this.positionSelectedLega = Integer.parseInt(split[0]);
                this.positionSelectedTeam = Integer.parseInt(split[1]);
                String text = data.getStringExtra("label");
                this.textTeamChooser.setText(text);
                // The image is refreshed the same way as in onCreate, from the new league and team
                // indexes.
                TypedArray imagesType = this.getResources().obtainTypedArray(ChooserTeamActivity.arraysIcons[this.positionSelectedLega]);
                Drawable myDrawable = imagesType.getDrawable(this.positionSelectedTeam);
                this.teamChooser.setImageDrawable(myDrawable);
                imagesType.recycle();
                // mi salvo il nome per usarlo come label google analytics
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_POSITION_LEGA, Integer.toString(positionSelectedLega)).commit();
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_POSITION_TEAM, Integer.toString(positionSelectedTeam)).commit();
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_LABEL_TEAM, this.textTeamChooser.getText().toString()).commit();
            }
        } else if (requestCode == ACTIVITY_CHOOSER_COLOR) {
            if (resultCode == RESULT_OK) {
                // If the extra is missing, this falls back to position 0; the same index selects
                // both the circle image and its label.
                int position = data.getIntExtra("colorSelected", 0);
                this.currentColor = position;
                this.colorChooser.setImageResource(this.circleResources.getResourcesList().get(position));
                this.textColorChooser.setText(this.colorLabelsResources.getResourcesList().get(position));
            }
        }
    }

}
