package belbevel.tifo.v2;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import tifo.belbevel.R;

/**
 * Preview of the banner: shows, full size, the image file whose path ResultActivity passes as the
 * "path" extra.
 */
public class GalleryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ImageView imageView = (ImageView) findViewById(R.id.image_gallery);
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
    }
}
