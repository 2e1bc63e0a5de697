/*
 * Drives the team chooser with a pair of indices, league then team, as the assertions show: "0;5"
 * opens on Fiorentina, and changing the league resets the team to 0. After each arrow tap the
 * pager's scroll is let finish before the name and the arrow visibilities are checked. Confirm and
 * back are then checked for the result code and extras they hand back. The second test relies on
 * the overlay showing only until it has been dismissed once.
 */
package belbevel.tifo.v2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import tifo.belbevel.R;

@RunWith(RobolectricTestRunner.class)
public class ChooserTeamActivityTest {

    /**
     * setup() runs create, start and resume, so the views and the first page are in place on
     * return.
     */
    private static ChooserTeamActivity start(String positionSelected) {
        Intent intent = new Intent().putExtra("positionSelected", positionSelected);
        return Robolectric.buildActivity(ChooserTeamActivity.class, intent).setup().get();
    }

    /** Taps a view, then lets the pager's smooth scroll run to its end, as frames would. */
    private static void tapAndSettle(Activity activity, int viewId, int pagerId) {
        activity.findViewById(viewId).performClick();
        ViewPager pager = (ViewPager) activity.findViewById(pagerId);
        // The clock moves on a second so the smooth scroll's time is over. With no frames drawn,
        // computeScroll is called directly to apply the end position, and the last idle runs
        // whatever the page change posts.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
        shadowOf(activity.getMainLooper()).idle();
    }

    private static String label(Activity activity) {
        return ((TextView) activity.findViewById(R.id.textTeam)).getText().toString();
    }

    private static void assertArrows(Activity activity, int prevId, int prev, int nextId, int next) {
        assertEquals(prev, activity.findViewById(prevId).getVisibility());
        assertEquals(next, activity.findViewById(nextId).getVisibility());
    }

    @Test
    public void arrowsAndLeagueChangeThenConfirmReturnsTheTeam() {
        ChooserTeamActivity activity = start("0;5");
        assertEquals("Fiorentina", label(activity));
        // Team 5 shows only its previous arrow, so it is the last team of league 0. League 0 is
        // the first league, so its previous arrow is hidden.
        assertArrows(activity, R.id.buttonTeamPrev, View.VISIBLE, R.id.buttonTeamNext, View.INVISIBLE);
        assertArrows(activity, R.id.buttonLeghePrev, View.INVISIBLE, R.id.buttonLegheNext, View.VISIBLE);

        tapAndSettle(activity, R.id.buttonTeamPrev, R.id.viewPagerTeams);
        assertEquals("Lazio", label(activity));
        assertArrows(activity, R.id.buttonTeamPrev, View.VISIBLE, R.id.buttonTeamNext, View.VISIBLE);

        tapAndSettle(activity, R.id.buttonLegheNext, R.id.viewPagerLega);
        assertEquals("Bari", label(activity));
        // Moving to league 1 resets the team to index 0, which hides the team's previous arrow.
        assertArrows(activity, R.id.buttonTeamPrev, View.INVISIBLE, R.id.buttonTeamNext, View.VISIBLE);
        assertArrows(activity, R.id.buttonLeghePrev, View.VISIBLE, R.id.buttonLegheNext, View.VISIBLE);

        activity.findViewById(R.id.button_confirm).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // League 1, team 0 is Bari, the name shown above.
        assertEquals("1;0", shadow.getResultIntent().getStringExtra("positionSelected"));
        assertEquals("Bari", shadow.getResultIntent().getStringExtra("label"));
    }

    @Test
    public void overlayOnFirstVisitOnlyAndBackCancels() {
        ChooserTeamActivity first = start("7;2");
        assertEquals("Argentina", label(first));
        assertArrows(first, R.id.buttonLeghePrev, View.VISIBLE, R.id.buttonLegheNext, View.INVISIBLE);
        View overlay = first.findViewById(R.id.layoutOverlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        ChooserTeamActivity second = start("7;2");
        // The dismissal outlives the first activity: a fresh start finds the overlay already gone.
        assertEquals(View.GONE, second.findViewById(R.id.layoutOverlay).getVisibility());
        second.findViewById(R.id.icAction).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second).getResultCode());
    }
}
