/*
 * Lets the user pick a league and a team from two linked pagers and returns the pick to the
 * caller. onCreate reads the starting pick from the "positionSelected" extra in "league;team"
 * form. It fills the league pager with text pages and the team pager with that league's images.
 * Selecting a league page rebuilds the team pager at index 0, and each pager recomputes its
 * prev/next arrows once scrolling stops. Confirm sets mPositionSelected, so the overridden finish
 * returns RESULT_OK with "positionSelected" and "label"; any other exit returns RESULT_CANCELED. A
 * help overlay appears on the first launch only and hides when tapped.
 */
package belbevel.tifo.v2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import belbevel.tifo.v2.adapter.PagerImageAdapter;
import belbevel.tifo.v2.adapter.PagerTextAdapter;
import belbevel.tifo.v2.utils.ArrayResources;

import java.util.ArrayList;

import tifo.belbevel.R;

/**
 * ARRAYs contains index:
 * 0 = serie a
 * 1 = serie b
 * 2 = premier
 * 3 = liga
 * 4 = bundesliga
 * 5 = ligue
 * 6 = sudamericane
 * 7 = mondiali
 */
public class ChooserTeamActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Tags set on the clickable views in onCreate; onClick picks its branch by comparing tags with
     * equals, so each value must stay distinct.
     */
    public static String TAG_BUTTON_CONFIRM = "CONFIRM";
    public static String TAG_BUTTON_LEGHE_NEXT = "LEGHE_NEXT";
    public static String TAG_BUTTON_LEGHE_PREV = "LEGHE_PREV";
    public static String TAG_BUTTON_TEAM_NEXT = "TEAM_NEXT";
    public static String TAG_BUTTON_TEAM_PREV = "TEAM_PREV";

    public static String TAG_VIEW_OVERLAY = "OVERLAY_VIEW";

    /**
     * Preference key for the flag that records the overlay as shown; changing its text means the
     * stored flag is no longer found and the overlay shows again.
     */
    private static final String OVERLAY_IS_VIEWED = "overlay_is_viewd";

    //ARRAY
    public static int[] arraysImages = {R.array.serie_a_images, R.array.serie_b_images, R.array.premier_images, R.array.liga_images, R.array.bundesliga_images, R.array.ligue_images, R.array.sudamericane_images, R.array.mondiali_images };
    /**
     * Matches arraysImages except in its last entry, which uses the flags array; this is the array
     * the team pager loads. The arrays here run parallel and are indexed by mPositionLeghe.
     */
    public static int[] arraysImagesForChooserTeam = {R.array.serie_a_images, R.array.serie_b_images, R.array.premier_images, R.array.liga_images, R.array.bundesliga_images, R.array.ligue_images, R.array.sudamericane_images, R.array.mondiali_flags };
    public static int[] arraysIcons = {R.array.serie_a_loghi, R.array.serie_b_loghi, R.array.premier_loghi, R.array.liga_loghi, R.array.bundesliga_loghi, R.array.ligue_loghi, R.array.sudamericane_loghi, R.array.mondiali_loghi};
    public static int[] arraysBanner = {R.array.serie_a_bunner_positions, R.array.serie_b_banner_positions, R.array.premier_banner_positions, R.array.liga_banner_positions, R.array.bundesliga_banner_positions, R.array.ligue_banner_positions, R.array.sudamericane_banner_positions, R.array.mondiali_bunner_positions};
    /**
     * setTeamPager indexes this entry with mPositionTeams, so each league's label array needs at
     * least as many items as its image array in arraysImagesForChooserTeam, or the label lookup
     * goes out of bounds.
     */
    public static int[] arraysLabels = {R.array.serie_a_labels, R.array.serie_b_labels, R.array.premier_labels, R.array.liga_labels, R.array.bundesliga_labels, R.array.ligue_labels, R.array.sudamericane_labels, R.array.mondiali_labels};

    //TOTAL TEAMS
    private int mTotalLeghe = 0;
    /**
     * Size of the team image list most recently loaded by setTeamsFragment; setTeamPager uses it
     * to decide which arrows to show.
     */
    private int mTotalTeam;

    private PagerImageAdapter mPagerImageAdapter;
    private PagerTextAdapter mPagerTextAdapter;
    private ArrayResources mImages;
    private ArrayResources mStrings;
    private String[] mLabelsList;
    private ArrayList<Integer> mImagesResourcesList;
    private ArrayList<Integer> mStringsResourcesList;
    private TextView textTeamSelected;
    private ViewPager mViewPagerLeghe;
    private ViewPager mViewPagerTeam;
    private ImageView buttonTeamNext;
    private ImageView buttonTeamPrev;
    private ImageView buttonLegheNext;
    private ImageView buttonLeghePrev;
    private Button confirmButton;

    private View mOverlayLayout;

    /**
     * -1 until confirm is tapped, and finish returns RESULT_OK only when it is not -1. It copies
     * mPositionTeams, so confirming team 0 still counts.
     */
    private int mPositionSelected = -1;
    private int mPositionLeghe;
    private int mPositionTeams;

    ViewPager.OnPageChangeListener changeListenerTeam = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

            switch (state) {
                // The arrows are recomputed once scrolling stops and hide while the user swipes.
                // Settling leaves them as they are.
                case ViewPager.SCROLL_STATE_IDLE:
                    setTeamPager();
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    buttonTeamPrev.setVisibility(View.INVISIBLE);
                    buttonTeamNext.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The label changes as soon as a page is selected, before scrolling settles; the
            // arrows wait for the idle state.
            mPositionTeams = position;
            textTeamSelected.setText(mLabelsList[mPositionTeams]);
        }
    };

    ViewPager.OnPageChangeListener changeListenerLeghe = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    // mPositionLeghe has already been set by onPageSelected, so the arrows reflect
                    // the page just landed on.
                    setLeghePager();
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    buttonLeghePrev.setVisibility(View.INVISIBLE);
                    buttonLegheNext.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mPositionLeghe = position;
            // A new league always starts at its first team: going from league 2, team 5 to league
            // 3 shows league 3, team 0.
            setTeamsFragment(arraysImagesForChooserTeam[mPositionLeghe], 0);
        }
    };

    private AdView adView;

    @Override
    public void onResume() {
        super.onResume();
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
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooser_team);
        DataAnalysis.logView(this, "Schermata scelta curva");
        // Expects an extra of the form "league;team", for example "2;5" for league 2, team 5. A
        // missing extra or a non-numeric part throws here.
        String positionSelectedString = getIntent().getExtras().getString("positionSelected");
        String[] splitPositionSelectedString = positionSelectedString.split(";");
        mPositionLeghe = Integer.parseInt(splitPositionSelectedString[0]);
        mPositionTeams = Integer.parseInt(splitPositionSelectedString[1]);
        ImageView icBack = (ImageView) findViewById(R.id.icAction);
        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // ADD OVERLAY
        mOverlayLayout = findViewById(R.id.layoutOverlay);
        mOverlayLayout.setOnClickListener(this);
        mOverlayLayout.setTag(TAG_VIEW_OVERLAY);

        mViewPagerLeghe = (ViewPager) findViewById(R.id.viewPagerLega);
        mStrings = new ArrayResources(this, R.array.leghe);
        mStringsResourcesList = mStrings.getResourcesList();
        // The league count comes from the leghe array, so setLeghePager's last-page test follows
        // that array's length.
        mTotalLeghe = mStringsResourcesList.size();

        mPagerTextAdapter = new PagerTextAdapter(this, mStringsResourcesList);
        mViewPagerLeghe.setAdapter(mPagerTextAdapter);
        mViewPagerLeghe.setTag("VIEW_PAGER_LEGHE");

        // SET BUTTONS
        confirmButton = (Button) findViewById(R.id.button_confirm);
        Typeface typeFont = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Regular.ttf");
        confirmButton.setTypeface(typeFont);
        confirmButton.setTag(TAG_BUTTON_CONFIRM);
        confirmButton.setOnClickListener(this);

        buttonLeghePrev = (ImageView) findViewById(R.id.buttonLeghePrev);
        buttonLeghePrev.setTag(TAG_BUTTON_LEGHE_PREV);
        buttonLeghePrev.setOnClickListener(this);
        buttonLegheNext = (ImageView) findViewById(R.id.buttonLegheNext);
        buttonLegheNext.setTag(TAG_BUTTON_LEGHE_NEXT);
        buttonLegheNext.setOnClickListener(this);

        buttonTeamPrev = (ImageView) findViewById(R.id.buttonTeamPrev);
        buttonTeamPrev.setTag(TAG_BUTTON_TEAM_PREV);
        buttonTeamPrev.setOnClickListener(this);
        buttonTeamNext = (ImageView) findViewById(R.id.buttonTeamNext);
        buttonTeamNext.setTag(TAG_BUTTON_TEAM_NEXT);
        buttonTeamNext.setOnClickListener(this);

        textTeamSelected = (TextView) findViewById(R.id.textTeam);

        // The league pager is moved before its listener is attached at the end of
        // setTeamsFragment, so this jump cannot fire onPageSelected and reset the team back to 0.
        mViewPagerLeghe.setCurrentItem(mPositionLeghe);
        setLeghePager();
        mViewPagerTeam = (ViewPager) findViewById(R.id.viewPagerTeams);
        // The starting team comes from the intent here, unlike a league swipe, which always passes
        // 0.
        setTeamsFragment(arraysImagesForChooserTeam[mPositionLeghe], mPositionTeams);

        // CHECK IF OVERLAY SI GIA' STATO VISUALIZZATO
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!prefs.getBoolean(OVERLAY_IS_VIEWED, false)) {
            mOverlayLayout.setVisibility(View.VISIBLE);
            // commit writes synchronously, so the flag is stored before the user can leave the
            // screen.
            prefs.edit().putBoolean(OVERLAY_IS_VIEWED, true).commit();
        }

    }

    /**
     * Replaces the team pager's adapter with a new one built from arrayResId. mPositionTeams is
     * set first, so setTeamPager draws the arrows and label for the target team before the pager
     * is moved there. The team listener is attached before setCurrentItem, so a move to a nonzero
     * position goes through onPageSelected.
     */
    public void setTeamsFragment(int arrayResId, int position) {

        mPositionTeams = position;

        mImages = new ArrayResources(this, arrayResId);
        mImagesResourcesList = mImages.getResourcesList();
        mTotalTeam = mImagesResourcesList.size();
        mPagerImageAdapter = new PagerImageAdapter(this.getSupportFragmentManager(), mImagesResourcesList);
        mViewPagerTeam.setAdapter(mPagerImageAdapter);
        mViewPagerTeam.setOnPageChangeListener(changeListenerTeam);
        setTeamPager();
        mViewPagerTeam.setCurrentItem(position);
        // Attaching the league listener only here, after the first team load, keeps the initial
        // league positioning in onCreate from triggering a rebuild.
        mViewPagerLeghe.setOnPageChangeListener(changeListenerLeghe);
    }

    /**
     * Hides prev on the first league and next on the last, and shows both otherwise; with 8
     * leagues, index 7 hides next.
     */
    public void setLeghePager() {
        if (mPositionLeghe == 0 && mTotalLeghe > 0) {
            buttonLeghePrev.setVisibility(View.INVISIBLE);
            buttonLegheNext.setVisibility(View.VISIBLE);
        } else if (mPositionLeghe == mTotalLeghe - 1 && mTotalLeghe > 0) {
            buttonLeghePrev.setVisibility(View.VISIBLE);
            buttonLegheNext.setVisibility(View.INVISIBLE);
        } else {
            buttonLeghePrev.setVisibility(View.VISIBLE);
            buttonLegheNext.setVisibility(View.VISIBLE);
        }
    }

    public void setTeamPager() {


        // Checked first because with a single team index 0 is both first and last, and the
        // first-item branch would leave next visible.
        if (mTotalTeam == 1) {
            buttonTeamPrev.setVisibility(View.INVISIBLE);
            buttonTeamNext.setVisibility(View.INVISIBLE);
        } else if (mPositionTeams == 0 && mTotalTeam > 0) {// first item
            buttonTeamPrev.setVisibility(View.INVISIBLE);
            buttonTeamNext.setVisibility(View.VISIBLE);
        } else if (mPositionTeams == mTotalTeam - 1 && mTotalTeam > 0) { // last item
            buttonTeamPrev.setVisibility(View.VISIBLE);
            buttonTeamNext.setVisibility(View.INVISIBLE);
        } else {
            buttonTeamPrev.setVisibility(View.VISIBLE);
            buttonTeamNext.setVisibility(View.VISIBLE);
        }
        // The labels are read again from the current league on every call, so after a league
        // change the label text follows the new league.
        mLabelsList = getResources().getStringArray(arraysLabels[mPositionLeghe]);
        textTeamSelected.setText(mLabelsList[mPositionTeams]);
    }

    @Override
    public void finish() {
        // The back icon and the back key reach here with mPositionSelected still -1 and give
        // RESULT_CANCELED; only confirm sets it.
        if (mPositionSelected != -1) {
            Intent intent = new Intent();
            intent.putExtra("positionSelected", mPositionLeghe + ";" + mPositionTeams);
            // Sends the label text shown on screen, which setTeamPager and onPageSelected keep in
            // step with mPositionTeams.
            intent.putExtra("label", textTeamSelected.getText());
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Every view registered with this listener gets a tag in onCreate, and each branch below
        // relies on that tag being present.
        if (v.getTag().equals(TAG_BUTTON_CONFIRM)) {
            mPositionSelected = mPositionTeams;
            finish();
        } else if (v.getTag().equals(TAG_BUTTON_LEGHE_PREV)) {
            // Arrow taps move one page with smooth scrolling. The page change then runs through
            // the pager listener, which updates the positions, label and arrows.
            int current = mViewPagerLeghe.getCurrentItem() - 1;
            mViewPagerLeghe.setCurrentItem(current, true);
        } else if (v.getTag().equals(TAG_BUTTON_LEGHE_NEXT)) {
            int current = mViewPagerLeghe.getCurrentItem() + 1;
            mViewPagerLeghe.setCurrentItem(current, true);
        } else if (v.getTag().equals(TAG_BUTTON_TEAM_PREV)) {
            if (mViewPagerTeam != null) {
                int current = mViewPagerTeam.getCurrentItem() - 1;
                mViewPagerTeam.setCurrentItem(current, true);
            }
        } else if (v.getTag().equals(TAG_BUTTON_TEAM_NEXT)) {
            if (mViewPagerTeam != null) {
                int current = mViewPagerTeam.getCurrentItem() + 1;
                mViewPagerTeam.setCurrentItem(current, true);
            }
        } else if (v.getTag().equals(TAG_VIEW_OVERLAY)) {
            if (mOverlayLayout != null) {
                // GONE rather than INVISIBLE, so the overlay takes no space and no longer catches
                // touches.
                mOverlayLayout.setVisibility(View.GONE);
            }
        }


    }

}
