/*
 * Shows the activity_coreografia layout and applies the SMB-Deluxe font from assets to its text_2
 * view; the screen has no other behavior and returns no result.
 */
package belbevel.tifo.v2;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import tifo.belbevel.R;

public class CoreografiaActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coreografia);
		TextView descriptionSub = (TextView)findViewById(R.id.text_2);
		Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/SMB-Deluxe.ttf");
		descriptionSub.setTypeface(typeface);
	}
	
}
