/*
 * Exercises the main screen: its defaults, the live character countdown, round trips to the team
 * and colour choosers, persistence of the chosen team and the path from the info icon to the
 * privacy page. Chooser results are handed back by hand, because Robolectric does not return from
 * a built activity to its caller.
 */
package belbevel.tifo.v2;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import tifo.belbevel.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsDefaultsAndCountsDown() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int max = activity.getResources().getInteger(R.integer.first_max_length);

        assertEquals("Fiorentina", text(activity, R.id.text_team_chooser));
        assertEquals("" + max, text(activity, R.id.first_text_count));
        assertEquals("" + activity.getResources().getInteger(R.integer.second_max_length), text(activity, R.id.second_text_count));
        assertEquals(activity.getString(R.string.black), text(activity, R.id.text_color_chooser));

        ((EditText) activity.findViewById(R.id.first_edit_text)).setText("FORZA");
        // Each counter starts at its configured maximum and drops by one per character, so five
        // letters leave max minus 5.
        assertEquals("" + (max - 5), text(activity, R.id.first_text_count));
    }

    /** Taps a view of the main screen and starts the activity it asked for. */
    private static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
        from.findViewById(viewId).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Building with the captured intent gives the opened screen the same extras that a real
        // start would.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static void handBack(MainActivity main, Activity chooser) {
        ShadowActivity shadow = shadowOf(chooser);
        // receiveResult matches the pending request by its intent and passes the chooser's result
        // code and data to onActivityResult.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void chosenTeamAndColourShowAndTheTeamIsRemembered() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.team_chooser).performClick();
        // peek leaves the request queued, so handBack can still take it.
        Intent teamIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals("0;5", teamIntent.getStringExtra("positionSelected"));
        ChooserTeamActivity teams = Robolectric.buildActivity(ChooserTeamActivity.class, teamIntent).setup().get();
        // One team back from the default Fiorentina is Lazio, as in the chooser test.
        teams.findViewById(R.id.buttonTeamPrev).performClick();
        teams.findViewById(R.id.button_confirm).performClick();
        handBack(main, teams);
        assertEquals("Lazio", text(main, R.id.text_team_chooser));

        main.findViewById(R.id.color_chooser).performClick();
        ChooserColorActivity colours = Robolectric.buildActivity(ChooserColorActivity.class,
                shadowOf(main).peekNextStartedActivityForResult().intent).setup().get();
        GridView grid = (GridView) colours.findViewById(R.id.gridview);
        // The grid has been laid out, so child 2 exists. Position 2 comes back as the colour
        // index, which the main screen shows as blue.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(2, shadowOf(colours).getResultIntent().getIntExtra("colorSelected", -1));
        handBack(main, colours);
        assertEquals(main.getString(R.string.blue), text(main, R.id.text_color_chooser));

        // A new activity with no intent still shows Lazio, so the choice is stored outside the
        // activity instance.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Lazio", text(restarted, R.id.text_team_chooser));
    }

    @Test
    public void infoOpensCreditsWhosePrivacyEntryOpensTheWebPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CreditsActivity credits = open(main, R.id.icActionInfo, CreditsActivity.class);
        WebViewActivity web = open(credits, R.id.text_privacy, WebViewActivity.class);
        assertEquals(WebViewActivity.PRIVACY_URL, web.getIntent().getStringExtra(WebViewActivity.ARGS_WEBVIEW_URL));
        assertEquals(main.getString(R.string.privacy_policy), text(web, R.id.titleActionBar));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
