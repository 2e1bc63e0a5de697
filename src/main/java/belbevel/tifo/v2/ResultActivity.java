/*
 * Builds one composite banner bitmap in onCreate and then serves three actions on it: preview,
 * share and save. onCreate reads the intent extras, parses "positionSelected" into league and team
 * indexes, and picks the team picture and strip positions from those indexes. It then renders each
 * non-empty text onto a strip bitmap and stacks the strips and a watermark on a copy of the
 * picture. Each click first passes through checkStoragePermission; when that has to ask, the
 * isSaveClicked and isShareClicked flags carry the pending action into onRequestPermissionsResult.
 * mTmpFile and mPathImageSaved cache the written files so that repeat clicks reuse them, while the
 * ads share static counters with MainActivity.
 */
package belbevel.tifo.v2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import belbevel.tifo.v2.utils.ArrayResources;
import belbevel.tifo.v2.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import tifo.belbevel.R;

/**
 * Screen that builds the final banner image and lets the user preview, save or share it. The team
 * picture comes from the league and team indexes in the intent, with one or two text strips and an
 * "BELBEVEL" watermark drawn over it. Preview, save and share all need the storage permission
 * first.
 */
public class ResultActivity extends Activity implements View.OnClickListener {

    private static final String TAG = ResultActivity.class.getCanonicalName();

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not look at it,
     * so any permission result resumes the pending action.
     */
    private static final int REQUEST_STORAGE_PERMISSIONS = 100;

    /**
     * Request code used when showSettingsDialog opens this app's details screen in the system
     * settings.
     */
    private static final int REQUEST_PERMISSION_SETTING = 200;
    /**
     * League index taken from the first field of "positionSelected"; it indexes
     * ChooserTeamActivity.arraysImages and arraysBanner.
     */
    private int positionSelectedLega = -1;
    /**
     * Team index taken from the second field of "positionSelected"; it indexes the picture array
     * and the coordinate array of the chosen league.
     */
    private int positionSelectedTeam = 0;
    /**
     * Stays 0 without a "color" extra; drawTextToBannerDefinitive then sets alpha 153, so the text
     * comes out as black at 60% opacity (0x99000000).
     */
    private int color;

    /**
     * Temporary JPEG shared by preview and share, created lazily on the first successful write and
     * reused afterwards.
     */
    private File mTmpFile;
    /**
     * Built once in onCreate; it is the only source for the temporary file and the saved copy.
     */
    private Bitmap mBitmapImageResult;


    private String firstText,secondText,teamText;
    /**
     * Raw "league;team" string, for example "2;5".
     */
    private String selezione;
    /**
     * While non-empty, further save clicks show the saved message again without writing a new
     * file.
     */
    private String mPathImageSaved;

    private AdView adView;

    private Context context;

    /**
     * Set before the permission check so that a granted result knows to run the save.
     */
    private boolean isSaveClicked;
    /**
     * Set before the permission check so that a granted result knows to run the share.
     */
    private boolean isShareClicked;
    /**
     * Becomes true at the first denial, so only the second and later denials open the settings
     * dialog; being an instance field, it starts false again when the activity is recreated.
     */
    private boolean permissionRequested;


    private InterstitialAd interstitial;




    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Does nothing if the ad has not loaded yet. Once shown, it marks the interstitial as viewed
     * and resets the shared generation counter when it has reached MAX_BANNER_GENERATED.
     */
    public void displayInterstitial() {
        // show() is reached only after a completed load, whether called from onAdLoaded or from
        // elsewhere.
        if (interstitial.isLoaded()) {
            interstitial.show();
            MainActivity.interstitialIsViewed = true;
            // The counter is reset only when it equals the limit exactly, which is the case that
            // let onAdLoaded show the ad again.
            if(MainActivity.countBannerGenerated == MainActivity.MAX_BANNER_GENERATED){
                MainActivity.countBannerGenerated = 0;
            }
        }
    }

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
        setContentView(R.layout.activity_result);

        context = this;

        DataAnalysis.logView(this, "Schermata risultato finale" );

        // The banner is created in code and added to the layout's container; onResume, onPause and
        // onDestroy forward the lifecycle to it.
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.result_ad_unit_id));
        RelativeLayout content = (RelativeLayout) findViewById(R.id.result_admob_banner);
        content.addView(adView);
        // Requests registered for test devices get test ads on those devices.
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.device_id_emulator))
                .addTestDevice(getString(R.string.device_id_my_nexus_5))
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        adView.loadAd(adRequest);


        //inizializzo interstitial ad
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.intertitial_ad_unit_id));
        AdRequest interstitialRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.device_id_emulator))
                .addTestDevice(getString(R.string.device_id_my_nexus_5))
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        interstitial.loadAd(interstitialRequest);
        interstitial.setAdListener(new AdListener() {
            /** Called when an ad is loaded. */
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Shows the ad as soon as it loads, either if none has been viewed yet or once
                // MAX_BANNER_GENERATED banners have been generated.
                if(!MainActivity.interstitialIsViewed || MainActivity.countBannerGenerated == MainActivity.MAX_BANNER_GENERATED){
                    displayInterstitial();
                }

            }
        });



        TextView textView = (TextView) findViewById(R.id.titleActionBar);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/tradizione.ttf");
        textView.setTypeface(typeface);

        // "positionSelected" is required: it is split and parsed below with no check, while the
        // other extras are read only when present.
        Bundle extras = getIntent().getExtras();

        if (getIntent().hasExtra("first")) {
            firstText = extras.getString("first");
        }

        if (getIntent().hasExtra("second")) {
            secondText = extras.getString("second");
        }

        if (getIntent().hasExtra("team")) {
            teamText = extras.getString("team");
        }


        if (getIntent().hasExtra("color")) {
            // Index into color_array; ArrayResources yields the color resource ids, and getColor
            // turns the id at that index into an ARGB value.
            final int position = extras.getInt("color", 0);
            ArrayResources ar = new ArrayResources(this, R.array.color_array);
            color = getResources().getColor(ar.getResourcesList().get(position));
        }

        selezione = extras.getString("positionSelected");
        // For "2;5" this gives league 2 and team 5; a string without ";" or with a non-number
        // throws when parsed.
        String[] selectedSplitted = selezione.split(";");
        positionSelectedLega = Integer.parseInt(selectedSplitted[0]);
        positionSelectedTeam = Integer.parseInt(selectedSplitted[1]);

        ImageView ic = (ImageView) findViewById(R.id.icAction);
        ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        ImageView icActionInfo = (ImageView) findViewById(R.id.icActionInfo);
        icActionInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, CreditsActivity.class);
                context.startActivity(i);
            }
        });


        // Screen density factor, for example 3.0 on an xxhdpi screen; it scales the text sizes of
        // the strips and the watermark.
        float scale = getResources().getDisplayMetrics().density;

        // The league selects a typed array of team pictures, and the team index selects a drawable
        // inside it.
        final TypedArray images = getResources().obtainTypedArray(ChooserTeamActivity.arraysImages[this.positionSelectedLega]);


        Bitmap teamBitmap = generate(getResources().getDrawable(images.getResourceId(positionSelectedTeam, -1)));

        // The resource id has been read, so the typed array can be released before the bitmaps are
        // built.
        images.recycle();

        // The plain strip is the default; teams listed in striscione_2_labels get the second strip
        // style.
        int imageStriscione = R.drawable.striscione;
        List<String> striscione_2_labels = Arrays.asList(getResources().getStringArray(R.array.striscione_2_labels));
        if (striscione_2_labels.contains(teamText)){
            imageStriscione = R.drawable.striscione_2;
        }

        // A strip is built only for non-empty text; a null strip is skipped by
        // drawImageDefinitive.
        Bitmap scritta1 = null;
        if (!TextUtils.isEmpty(firstText)) {
            // Parametro size = 26
            scritta1 = drawTextToBannerDefinitive(imageStriscione, firstText, this.color, "fonts/tradizione.ttf", scale);
        }


        Bitmap scritta2 = null;
        if (!TextUtils.isEmpty(secondText)) {
            scritta2 = drawTextToBannerDefinitive(imageStriscione, secondText, this.color, "fonts/tradizione.ttf", scale);
        }

        // Each entry of the league's banner array is "y1;y2" in dp for the team at that index, for
        // example "120;200".
        final String[] coords = getResources().getStringArray(ChooserTeamActivity.arraysBanner[this.positionSelectedLega])[positionSelectedTeam].split(";");
        // Both positions are moved up, so "120;200" places the strips at 100 dp and 182 dp;
        // dipToPixels then converts them to pixels.
        final int y1 = (Integer.parseInt(coords[0]) - 20);
        final int y2 = (Integer.parseInt(coords[1]) - 18);


        mBitmapImageResult = drawImageDefinitive(teamBitmap, scritta1, scritta2, dipToPixels(y1), dipToPixels(y2), scale);


        ImageView resultImageView = (ImageView) findViewById(R.id.image_generated);
        resultImageView.setImageBitmap(mBitmapImageResult);
        // This click and those of the two buttons below are routed through the activity's onClick
        // switch.
        resultImageView.setOnClickListener(this);
        ImageView shareView = (ImageView) findViewById(R.id.share_button);
        shareView.setOnClickListener(this);
        ImageView saveView = (ImageView) findViewById(R.id.save_button);
        saveView.setOnClickListener(this);
    }

    /**
     * Sends the temporary file directly to the activity chosen in the bottom sheet, as a file Uri
     * and with the share text.
     */
    private void shareImage(ResolveInfo app) {
        final Intent sharing = new Intent(Intent.ACTION_SEND);
        sharing.setClassName(app.activityInfo.packageName, app.activityInfo.name);
        sharing.setType("image/jpg");
        sharing.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_to_share) + " ");
        sharing.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mTmpFile));
        startActivity(sharing);
    }

    /**
     * Lists every activity that answers a text/plain ACTION_SEND and uses its label and icon as a
     * sheet entry.
     */
    private void showShareBottomView() {
        final ArrayList<String> labels = new ArrayList<>();
        BottomSheet.Builder mBuilder = new BottomSheet.Builder(this).title(getString(R.string.share));

        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");


        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> activityList = pm.queryIntentActivities(sendIntent, 0);
        for (int i = 0; i < activityList.size(); i++) {
            try {
                final ApplicationInfo applicationInfo = pm.getApplicationInfo(activityList.get(i).activityInfo.packageName, 0);
                String label = applicationInfo.loadLabel(getPackageManager()).toString();
                // The sheet item id is the loop index i, which is the value the listener later
                // receives as which and uses to pick the entry in activityList.
                mBuilder.sheet(i, applicationInfo.loadIcon(getPackageManager()), label);
                labels.add(label);
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        mBuilder.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DataAnalysis.logEvent(context, DataAnalysis.CATEGORY_STRISCIONI, labels.get(which),
                        Tools.buildStringLabel(firstText,
                                secondText,
                                teamText)
                );
                final ResolveInfo app = activityList.get(which);
                shareImage(app);

            }
        }).show();
    }

    /**
     * Save image generated
     * @param image
     *      bitmap to save
     * @return
     *      path file image saved
     */
    private String saveImageToExternalStorage(Bitmap image) {
        //TODO - Should be processed in another thread
        String fullPathName = null;
        String fname = null;

        try {
            // The saved copy goes to the public Pictures folder under a subfolder named after the
            // app, so it stays outside the app's own storage.
            String fullImgPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            String nameDirectory = getString(R.string.app_name);

            File myDir = new File(fullImgPath + "/" + nameDirectory);
            myDir.mkdirs();
            Random generator = new Random();
            // A random number from 0 to 99999 names the file; a file already holding that name is
            // deleted and replaced.
            int n = generator.nextInt(100000);
            fname = "BelbeVel-" + n +".jpg";
            File file = new File(myDir, fname);
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream fos = new FileOutputStream(file);

            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            // get path
            final String path = file.getPath();

            // Tell the media scanner about the new file so that it is
            // immediately available to the user.
            MediaScannerConnection.scanFile(ResultActivity.this, new String[] { path }, new String[] { "image/jpeg" }, null);
            // Built from the same folder and name as file, so it equals the path handed to the
            // media scanner.
            fullPathName = fullImgPath + "/" + nameDirectory + "/" +fname;
            DataAnalysis.logEvent(this, DataAnalysis.CATEGORY_STRISCIONI, DataAnalysis.ACTION_SALVA,
                    Tools.buildStringLabel(firstText,
                            secondText,
                            teamText));

        } catch (Exception e) {
            // Any failure leaves fullPathName null and shows an error toast; onSaveImageClick then
            // shows the not-saved message as well.
            e.printStackTrace();
            Toast.makeText(context, getString(R.string.error), Toast.LENGTH_SHORT).show();

        }

        return  fullPathName;
    }


    /**
     * Returns null when the temporary file cannot be created or written.
     */
    private File saveImageTemporary(Bitmap bitmapImage) {
        // Stays null when createTempFile throws; when the write fails, the empty file is deleted
        // and null is returned.
        File file = null;
        try {
            file = createTempFile();
            if (!saveBitmap(bitmapImage, file)) {
                file.delete();
                file = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * Each call creates a new uniquely named "temp*.jpg" under the external storage root, in the
     * BelbeVel folder.
     */
    public static File createTempFile() throws IOException {
        File rootDir = getRootDir("BelbeVel");
        rootDir.mkdirs();
        return File.createTempFile("temp", ".jpg", rootDir);
    }

    /**
     * Builds the path as the external storage root plus "/" plus appName, without creating it.
     */
    private static File getRootDir(String appName) {
        String root = Environment.getExternalStorageDirectory().toString();
        return new File(root + "/" + appName);
    }

    /**
     * Writes JPEG at quality 100. Returns false when the write fails.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        try {
            FileOutputStream fos = new FileOutputStream(file);

            // written carries the result of compress; the stream is flushed and closed either way
            // before the result is returned.
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return written;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;



    }


    /**
     * A BitmapDrawable gives back its own bitmap as is; any other drawable is rendered into a new
     * ARGB_8888 bitmap at its intrinsic size, which must be positive for createBitmap.
     */
    private Bitmap generate(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }


    /**
     * For a BitmapDrawable, sizeX and sizeY are ignored and the bitmap keeps its natural size;
     * only other drawables are drawn at the requested size.
     */
    private Bitmap genStriscione(Drawable drawable, int sizeX, int sizeY) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        // Scaling a blank bitmap only yields an empty canvas of sizeX by sizeY, onto which the
        // drawable is then drawn stretched.
        bitmap = Bitmap.createScaledBitmap(bmp, sizeX, sizeY, true);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }


    public Bitmap drawWatermarkBelbeVel(String watermark, float scale) {

        // A 90 by 45 dp strip (for non-bitmap drawables), with black text 24 dp high whose
        // baseline sits 39 dp down and 5 dp from the left edge.
        Bitmap mutableResult = genStriscione(getResources().getDrawable(R.drawable.striscione), dipToPixels(90), dipToPixels(45));


        Canvas canvas = new Canvas(mutableResult);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        p.setDither(true);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/tradizione.ttf");
        p.setTypeface(font);
        p.setColor(Color.BLACK);
        p.setTextSize(24 * scale);
        canvas.drawText(watermark, dipToPixels(5), dipToPixels(39), p);

        return mutableResult;

    }

    public Bitmap drawImageDefinitive(Bitmap resultBitmap, Bitmap primaScritta, Bitmap secondaScritta, int y1, int y2, float scale)
    {

        // Works on a fresh ARGB_8888 copy, so the team picture's bitmap is never drawn on.
        Bitmap mutableResult = Bitmap.createBitmap(resultBitmap.getWidth(), resultBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableResult);
        canvas.drawBitmap(resultBitmap, 0, 0, null);


        if (primaScritta != null) {
            // Centered horizontally: a 1000 px picture and a 400 px strip give x = 300; a strip
            // wider than the picture gets a negative x and is clipped on both sides.
            canvas.drawBitmap(primaScritta, (resultBitmap.getWidth() - primaScritta.getWidth())/2, y1, null);
        }

        if (secondaScritta != null){
            canvas.drawBitmap(secondaScritta, (resultBitmap.getWidth() - secondaScritta.getWidth())/2, y2, null);
        }

        //draw watermark
        canvas.drawBitmap(drawWatermarkBelbeVel("BELBEVEL", scale), dipToPixels(500), dipToPixels(355), null);


        return mutableResult;
    }


    public Bitmap drawTextToBannerDefinitive(int resourcesImage,String gText,  int color, String font, float scale)
    {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        p.setDither(true);
        p.setColor(color);
        // An alpha of 153 out of 255 draws the text at 60% opacity over the strip.
        p.setAlpha(153);
        // 26 dp text, for example 78 px at scale 3.
        p.setTextSize(26 * scale);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), font);
        p.setTypeface(tf);
        float widthText = p.measureText(gText);

        // The width is the measured text plus 10 dp, which gives 5 dp of margin on each side,
        // since the text starts 5 dp in; this sizing applies only when the strip is not a
        // BitmapDrawable.
        Bitmap defBitmap = genStriscione(getResources().getDrawable(resourcesImage), (int)(widthText + dipToPixels(10)), dipToPixels(60));


        // Copying into a new ARGB_8888 bitmap gives a canvas that can be drawn on even when
        // genStriscione returned a resource bitmap.
        Bitmap mutableResult = Bitmap.createBitmap(defBitmap.getWidth(), defBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableResult);
        canvas.drawBitmap(defBitmap, 0, 0, null);
        // The baseline sits 51 dp down in the 60 dp strip, leaving 9 dp below it for descenders.
        canvas.drawText(gText, dipToPixels(5), dipToPixels(51), p);


        return mutableResult;
    }


    /**
     * Multiplies by the display density and truncates: 355 dp at density 2.625 gives 931.875,
     * returned as 931.
     */
    private int dipToPixels(int dipValue) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_button:
                isShareClicked = true;
                if (checkStoragePermission()) {
                    onShareImageClick();
                }
                break;
            case R.id.save_button:
                isSaveClicked = true;
                if (checkStoragePermission()) {
                    onSaveImageClick();
                }
                break;
            case R.id.image_generated:
                // The preview sets no flag, so a grant with both flags clear falls through to the
                // preview.
                if (checkStoragePermission()) {
                    onResultImageClick();
                }
                break;
            default:
                break;
        }
    }

    private void onResultImageClick() {
        // la path del file dove ho salvato temporaneamente l'immagine
        if (mTmpFile == null) {
            mTmpFile = saveImageTemporary(mBitmapImageResult);
        }
        // If the temporary file could not be written, no preview opens, and the next click tries
        // again.
        if (mTmpFile == null) {
            return;
        }
        Intent intent = new Intent(this, GalleryActivity.class);
        // passo la path del file da visualizzare nella finestra di preview
        intent.putExtra("path", mTmpFile.getPath());
        startActivity(intent);
    }

    private void onShareImageClick() {
        // The flag is cleared first, so a later grant triggered by another button does not repeat
        // the share.
        isShareClicked = false;

        if (mTmpFile == null) {
            mTmpFile = saveImageTemporary(mBitmapImageResult);
        }

        // If the temporary file could not be written, nothing is shared, and the next click tries
        // again.
        if (mTmpFile != null) {
            shareImageNew();
        }
    }

    private void shareImageNew() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_to_share) + " ");
        // The stream is a FileProvider content Uri rather than a file Uri; getUriForFile throws
        // when the authority or the file's folder is not set up for the provider.
        share.putExtra(Intent.EXTRA_STREAM, buildUriFromFile());
        share.setType("image/*");
        startActivity(Intent.createChooser(share, "Share Image"));
    }

    private Uri buildUriFromFile() {
        return FileProvider.getUriForFile(this, "tifo.belbevel.provider", mTmpFile);
    }

    private void onSaveImageClick() {
        isSaveClicked = false;

        // The first successful save is cached, so repeat clicks only show the toast again.
        if (TextUtils.isEmpty(mPathImageSaved)) {
            mPathImageSaved = saveImageToExternalStorage(mBitmapImageResult);
        }

        String message = null;
        if (mPathImageSaved != null) {
            message = getString(R.string.saved);
        }else {
            message = getString(R.string.not_saved);
        }

        Log.d("ResultActivity", "message: " + message);

        Toast.makeText(this, message + "", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true only when write access is already granted; otherwise it starts the request and
     * the action resumes in onRequestPermissionsResult.
     */
    private boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSIONS);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, which matches the single permission requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "permission was granted, yay! open photo picker");

            // Save is checked before share, and the preview runs when neither flag is set.
            if (isSaveClicked) {
                onSaveImageClick();
            } else if (isShareClicked) {
                onShareImageClick();
            } else {
                onResultImageClick();
            }

        } else {
            Log.d(TAG, "permission denied, boo! not open photo picker");
            // A refused action is dropped, so a later grant runs only the action asked for then.
            isSaveClicked = false;
            isShareClicked = false;
            // The first denial only sets the flag; from the second denial on, the dialog points
            // the user to the settings screen.
            if (permissionRequested) {
                showSettingsDialog();
            }

            permissionRequested = true;
        }
    }

    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.save);
        builder.setMessage(R.string.save_permission_message);

        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Opens the system details screen for this app's own package, where storage access
                // can be granted by hand.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                Log.d(TAG, "Go to Permissions to Grant Storage");
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }
}
