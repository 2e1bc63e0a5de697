/*
 * Shows a grid of colors and hands the tapped cell's position back to the caller. A tap stores the
 * position and calls finish. The overridden finish sets the result just before closing: RESULT_OK
 * with a "colorSelected" extra, or RESULT_CANCELED if nothing was tapped, as with the back key.
 */
package belbevel.tifo.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import belbevel.tifo.v2.adapter.GridColorAdapter;

import tifo.belbevel.R;

public class ChooserColorActivity extends Activity {

    /**
     * Stays -1 until a cell is tapped, and finish reads -1 as no choice; a tap on cell 0 still
     * counts, since 0 is not -1.
     */
    private int colorSelected = -1;

    AdapterView.OnItemClickListener onColorClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v,
                                int position, long id) {
            colorSelected = position;
            finish();
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooser_color);
        GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(new GridColorAdapter(this));
        gridView.setOnItemClickListener(onColorClickListener);
	}
	@Override
	public void finish() {
		if (colorSelected != -1) {
			Intent intent = new Intent();
			intent.putExtra("colorSelected", colorSelected);
			setResult(Activity.RESULT_OK, intent);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		super.finish();

	}

}
