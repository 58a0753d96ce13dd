/*
 * Shows two cropped photos blended into one square picture, lets the user step through seven blend
 * modes and lay a frame over the result, then saves or shares what is on screen. initialize reads
 * both crops from the Constants singleton and calls BlendImages, which redraws
 * imageViewForBlending whenever currentFx changes, while setFrame fills frameHolder from the
 * horizontal frame list. Save and share both capture the imageHolder layout with getViewBitmap and
 * pass it to SaveHelper or ShareManager, whose callbacks set imageSaved and request interstitials.
 * Leaving with nothing saved first asks for confirmation, then deletes the cropped source files in
 * the background before finishing.
 */
package com.bramerel.blender.template;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.NativeAd;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bramerel.blender.template.adapters.ItemsAdapterRecycle;
import com.bramerel.blender.template.customComponents.CustomDialog;
import com.bramerel.blender.template.helpers.Constants;
import com.bramerel.blender.template.helpers.Helper;
import com.bramerel.blender.template.helpers.SaveHelper;
import com.bramerel.blender.template.helpers.share.ShareManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class EditorActivity extends MasterActivity implements View.OnClickListener, ItemsAdapterRecycle.RecyclerViewClickListener, ShareManager.IShareTaskStatus, SaveHelper.ISaveHelperInterface {

    /**
     * Read in the dismiss listeners of the leave-confirmation dialog: only the value 1 makes the
     * activity delete the crops and leave; initialize resets it to 0 so an answer left over from
     * an earlier editor session is not reused.
     */
    public static int dialogCloseResponse;
    /**
     * onActivityResult compares the request code with this value to request the SaveShare
     * interstitial once a share activity returns.
     */
    public static final int SHARE_REQUEST_CODE = 3000;
    ImageView backButton, saveButton, shareButton, fxButton;
    ImageView fxNextButton, fxPrevButton;
    /**
     * Index 0 to 6 into the blend-mode switch of BlendImages; the prev and next buttons wrap
     * around, so next from 6 gives 0 and prev from 0 gives 6.
     */
    int currentFx = 0;
    ImageView frameHolder;
    RecyclerView recyclerView;
    ItemsAdapterRecycle itemsAdapterRecycle;
    RelativeLayout imageHolder;

    ImageView imageViewForBlending;

    Bitmap imageOne, imageTwo;

    /**
     * Cleared and refilled with the click area each time a native ad is shown, so it holds at most
     * one view.
     */
    ArrayList<View> registration = new ArrayList<>();

    NativeAd nativeAd = null;
    /**
     * Set only by saveFinish; while false, back asks for confirmation instead of leaving at once.
     */
    boolean imageSaved;
    boolean holderready = false;
    boolean nativeready = false;

    public ProgressDialog pDialog;
    RelativeLayout BannerHolder, nativeAdHolder;

    /**
     * Shared by save and share, so a tap on either is ignored if it comes within 1000 ms of the
     * last accepted tap on either.
     */
    private long mLastClickTime = 0;

    SaveHelper saveHelper;

    /**
     * Position 0 clears the frame; position n loads the drawable named "frame" + n, so position 3
     * loads "frame3", scaled to a CROPPED_DIMENSION square so it lines up with the blended image
     * underneath.
     */
    public void setFrame(int position) {
        if (position > 0) {
            //load new frame
            int identif = getResources().getIdentifier("frame" + position, "drawable", getPackageName());
            Bitmap frame = BitmapFactory.decodeResource(getResources(), identif);
            frame = Bitmap.createScaledBitmap(frame, SplashActivity.CROPPED_DIMENSION, SplashActivity.CROPPED_DIMENSION, false);

            frameHolder.setImageBitmap(frame);
        } else {
            //dont use frame
            frameHolder.setImageDrawable(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_editor);

        initialize();
        setBackButtonId(getString(R.string.Back));
    }

    /**
     * Used only in nativeAvaiableForActionID to load the ad icon into its ImageView.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Views must be found before BlendImages runs at the end, because it writes into
     * imageViewForBlending.
     */
    public void initialize() {
        BannerHolder = findViewById(R.id.BannerHolder);
        nativeAdHolder = findViewById(R.id.native_ad_holder);
        holderready = true;
        imageHolder = findViewById(R.id.layout_for_image);
        frameHolder = findViewById(R.id.image_view_for_frame);
        recyclerView = findViewById(R.id.image_list_recycler);
        // The adapter reports taps back through recyclerViewListClicked, which turns the position
        // into a frame via setFrame.
        itemsAdapterRecycle = new ItemsAdapterRecycle(this, this);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setAdapter(itemsAdapterRecycle);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        fxButton = findViewById(R.id.fx_button);
        fxPrevButton = findViewById(R.id.fx_prev_button);
        fxPrevButton.setOnClickListener(this);
        fxNextButton = findViewById(R.id.fx_next_button);
        fxNextButton.setOnClickListener(this);

        backButton = findViewById(R.id.button_back);
        backButton.setOnClickListener(this);
        saveButton = findViewById(R.id.button_save);
        saveButton.setOnClickListener(this);
        shareButton = findViewById(R.id.button_share);
        shareButton.setOnClickListener(this);

        imageViewForBlending = findViewById(R.id.image_view_for_blending);

        imageOne = Constants.getInstance().cropImage1;
        // Only the width is compared: a crop narrower than CROPPED_DIMENSION is stretched to a
        // CROPPED_DIMENSION square, while a wider one keeps its own size.
        if (imageOne.getWidth() < SplashActivity.CROPPED_DIMENSION) {
            imageOne = Bitmap.createScaledBitmap(imageOne, SplashActivity.CROPPED_DIMENSION, SplashActivity.CROPPED_DIMENSION, false);
        }
        imageTwo = Constants.getInstance().cropImage2;
        // imageTwo is painted through a CLAMP shader over a rectangle the size of imageOne, so any
        // area beyond imageTwo's edges is filled by repeating its edge pixels.
        if (imageTwo.getWidth() < SplashActivity.CROPPED_DIMENSION) {
            imageTwo = Bitmap.createScaledBitmap(imageTwo, SplashActivity.CROPPED_DIMENSION, SplashActivity.CROPPED_DIMENSION, false);
        }

        dialogCloseResponse = 0;
        currentFx = 0;

        BlendImages();
    }

    @Override
    public void onBackPressed() {
        // With a saved image the activity leaves directly; finish is called here only when
        // showInterstitialForActionID reports that no Back interstitial was shown.
        if (imageSaved) {
            MainActivity.RETURN_INTENT_FROM_EDITOR = true;
            if (!CMSMain.showInterstitialForActionID(this, getString(R.string.Back))) {
                finish();
            }
        } else {
            // Without a save the user is asked first; the static dialogCloseResponse carries the
            // answer into the dismiss listener.
            CustomDialog cd = new CustomDialog(EditorActivity.this, 1);
            cd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dialogCloseResponse == 1) {
                        MainActivity.RETURN_INTENT_FROM_EDITOR = true;
                        // Deletes the cropped source files in the background. Its onPostExecute
                        // then tries an interstitial and finishes the activity.
                        new DeleteFiles().execute();
                    }
                }
            });
            cd.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same leave logic as onBackPressed, so both paths set RETURN_INTENT_FROM_EDITOR and
            // ask before discarding unsaved work.
            case R.id.button_back:
                if (imageSaved) {
                    MainActivity.RETURN_INTENT_FROM_EDITOR = true;
                    if (!CMSMain.showInterstitialForActionID(this, getString(R.string.Back))) {
                        finish();
                    }
                } else {
                    CustomDialog cd = new CustomDialog(EditorActivity.this, 1);
                    cd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (dialogCloseResponse == 1) {
                                MainActivity.RETURN_INTENT_FROM_EDITOR = true;
                                new DeleteFiles().execute();
                            }
                        }
                    });
                    cd.show();
                }
                break;
            case R.id.button_save:
                // Debounce: elapsedRealtime is monotonic, so the 1000 ms gap still holds if the
                // wall clock changes.
                if (SystemClock.elapsedRealtime() - mLastClickTime >= 1000) {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    saveImage();
                }
                break;
            case R.id.button_share:
                if (SystemClock.elapsedRealtime() - mLastClickTime >= 1000) {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    shareImage();
                }
                break;

            case R.id.fx_prev_button:
                // Wraps from the first mode to the last; the redraw here happens before the
                // interstitial request, while next requests the interstitial first.
                if (currentFx > 0) {
                    currentFx--;
                } else {
                    currentFx = 6;
                }
                BlendImages();
                CMSMain.showInterstitialForActionID(this, getString(R.string.Click));
                break;
            case R.id.fx_next_button:
                if (currentFx < 6) {
                    currentFx++;
                } else {
                    currentFx = 0;
                }
                CMSMain.showInterstitialForActionID(this, getString(R.string.Click));
                BlendImages();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SHARE_REQUEST_CODE) {
            CMSMain.showInterstitialForActionID(this, getString(R.string.SaveShare));
        }
    }

    /**
     * A new SaveHelper is kept in the field so onRequestPermissionsResult can forward permission
     * answers to it; success comes back through saveFinish.
     */
    public void saveImage() {
        saveHelper = new SaveHelper(this);
        saveHelper.save(getViewBitmap(imageHolder));
    }

    public static Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage stores the bitmap in the media store with empty title and description and
        // returns the new entry's URI as a string, which is parsed into a Uri.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "", "");
        return Uri.parse(path);
    }

    /**
     * Captures what the view currently shows by temporarily forcing its drawing cache on with a
     * transparent background, then restores the caching flag and background color it had before.
     */
    private Bitmap getViewBitmap(View v) {
        // Focus and pressed state are cleared so no highlight is drawn into the captured picture.
        v.clearFocus();
        v.setPressed(false);

        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        // A cache built earlier with a non-zero background color is thrown away so the rebuild
        // uses the transparent background.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        // Returns null when no cache could be built; save and share pass the result on without
        // checking.
        if (cacheBitmap == null) {
            return null;
        }

        // The result is taken from the cache before destroyDrawingCache below releases it.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    /**
     * ShareManager is a singleton: it is set up with this activity and the captured bitmap first,
     * and only then asked to share; it reports back through onShareTaskFinished.
     */
    public void shareImage() {

        ShareManager
                .getInstance()
                .initShareManager(
                        EditorActivity.this,
                        getViewBitmap(imageHolder),
                        "https://play.google.com/store/apps/details?id=",
                        getString(R.string.message),
                        getString(R.string.title)
                );

        ShareManager
                .getInstance()
                .shareViaSocialNetworks();
    }

    /**
     * Runs on the DeleteFiles background thread, so it must not touch views.
     */
    public void deleteCroppedImages() {
        Helper.deleteImageFile(this, MainActivity.imageOnePath);
        Helper.deleteImageFile(this, MainActivity.imageTwoPath);
    }

    /**
     * Starts from a mutable ARGB_8888 copy of imageOne, draws imageOne into it, then fills a
     * rectangle the size of imageOne with imageTwo through a BitmapShader using the PorterDuff
     * mode picked by currentFx. Each call allocates a new result bitmap.
     */
    public void BlendImages() {
        Bitmap result = imageOne.copy(Bitmap.Config.ARGB_8888, true);
        Paint p = new Paint();

        switch (currentFx) {
            case 0:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
                break;
            case 1:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
                break;
            case 2:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                break;
            case 3:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                break;
            case 4:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
                break;
            case 5:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
                break;
            case 6:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                break;
        }
        // Alpha 135 of 255 is about 53 percent, so imageTwo's contribution is weakened before the
        // mode is applied.
        p.setAlpha(135);

        p.setShader(new BitmapShader(imageTwo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas c = new Canvas();
        c.setBitmap(result);

        // Draw the image
        c.drawBitmap(imageOne, 0, 0, null);
        c.drawRect(0, 0, imageOne.getWidth(), imageOne.getHeight(), p);

        imageViewForBlending.setImageBitmap(result);
        System.gc();
    }

    /**
     * Position comes from the frame adapter; 0 removes the frame.
     */
    @Override
    public void recyclerViewListClicked(View v, int position) {
        Log.v("ITEM_CLICK_TEST", "clicked on " + position);
        CMSMain.showInterstitialForActionID(this, getString(R.string.Click));
        setFrame(position);
    }

    @Override
    public void onShareTaskFinished(boolean shareProcessStatus, String shareProcessMessage) {
        // The SaveShare interstitial is requested only for a successful share.
        if (shareProcessStatus == true) {
            CMSMain.showInterstitialForActionID(this, getString(R.string.SaveShare));
        }
    }

    @Override
    public void saveStart() {

    }

    @Override
    public void saveFinish() {
        // Marking the image saved lets back leave without the confirmation dialog.
        imageSaved = true;
        Toast.makeText(getApplicationContext(), getString(R.string.messageSaved), Toast.LENGTH_SHORT).show();
        CMSMain.showInterstitialForActionID(this, getString(R.string.SaveShare));
    }

    @Override
    public void saveFailed() {

    }

    /**
     * Rotates through the available ads using the static Constants.NATIVE_INDEX: with 3 ads and
     * the index at 4, ad 4 % 3 = 1 is shown and the index becomes 5. Nothing is shown when offline
     * or when the list is null or empty.
     */
    @Override
    public void nativeAvaiableForActionID(String actionId) {
        super.nativeAvaiableForActionID(actionId);

        mynativeAds = CMSMain.getNativeAdsForActionID(this, actionId);
        if (mynativeAds != null && mynativeAds.size() > 0) {
            if (isOnline(getApplicationContext())) {
                CMSAd nativeAd = mynativeAds.get(Constants.NATIVE_INDEX % mynativeAds.size());
                Constants.NATIVE_INDEX++;
                if (nativeAd != null) {
                    Log.v("NATIVE_TEST", "object received");
                    RelativeLayout nativeContainer = (RelativeLayout) ((LayoutInflater) getApplicationContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.native_ad_view_editor, null);

                    ImageView nativeIcon = nativeContainer.findViewById(R.id.native_ad_icon);

                    try {
                        imageLoader.displayImage(nativeAd.iconLink(), nativeIcon);
                    } catch (Exception e) {
                        Log.e("NATIVE_TEST", "Can not load ad icon for error: " + e.toString());
                    }

                    TextView nativeText = nativeContainer.findViewById(R.id.native_ad_text);
                    String s = nativeAd.getName();
                    // Long names are cut to 20 characters plus "...", so a 25-character name shows
                    // its first 20 characters followed by "...".
                    if (s.length() > 20) {
                        s = s.subSequence(0, 20).toString().concat("...");
                    }

                    nativeText.setText(s);

                    Button nativeButton = nativeContainer.findViewById(R.id.native_ad_button);
                    nativeButton.setText(nativeAd.getCallToAction());

                    RelativeLayout nativeAdClick = nativeContainer.findViewById(R.id.native_ad_click_button);
                    registration.clear();
                    registration.add(nativeAdClick);

                    // Only the click area is registered, so taps elsewhere on the ad view do not
                    // count as ad clicks.
                    nativeAd.registerViewForInteraction(this, nativeAdClick);

                    // The view from mustIncludeView replaces whatever sits in the choice slot;
                    // when it is null the slot keeps the layout's own content.
                    View nativeChoiseView = nativeAd.mustIncludeView(getApplicationContext());
                    RelativeLayout chView = nativeContainer.findViewById(R.id.native_ad_choise_view);
                    if (nativeChoiseView != null) {
                        chView.removeAllViews();
                        chView.addView(nativeChoiseView);
                    }

                    // The holder is emptied first so a newly delivered ad replaces the previous
                    // one instead of stacking.
                    nativeAdHolder.removeAllViews();
                    nativeAdHolder.setVisibility(View.VISIBLE);
                    nativeAdHolder.addView(nativeContainer);
                } else
                    Log.v("NATIVE_TEST", "object NOT received");
            }
        }
    }

    @Override
    public void onResume() {
        // ShareManager is told about the resume before the base class handles it.
        ShareManager.getInstance().onResume();
        super.onResume();
    }

    /**
     * Shows a non-cancelable progress dialog, deletes both cropped files off the main thread, then
     * on the main thread dismisses the dialog and leaves the activity.
     */
    class DeleteFiles extends AsyncTask<Integer, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(EditorActivity.this);
            pDialog.setMessage("Going back...");
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(true);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // pDialog is public and shared, so it is checked and nulled here after being
            // dismissed.
            if (pDialog != null) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                pDialog = null;
            }

            if (!CMSMain.showInterstitialForActionID(EditorActivity.this, getString(R.string.Back))) {
                EditorActivity.this.finish();
            }
        }

        @Override
        protected String doInBackground(Integer... params) {
            deleteCroppedImages();
            return null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // saveHelper is null until the first save, so permission results arriving before that are
        // not forwarded.
        if (saveHelper != null) {
            saveHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
