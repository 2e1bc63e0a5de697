package belbevel.tifo.v2;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals("" + (max - 5), text(activity, R.id.first_text_count));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
