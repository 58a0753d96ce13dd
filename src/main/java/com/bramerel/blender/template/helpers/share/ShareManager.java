/*
 * A lazily created singleton that must receive its activity, bitmap and texts through
 * initShareManager before shareViaSocialNetworks. Sharing builds an ACTION_SEND image intent, with
 * the stream from EditorActivity.getImageUri, and starts a chooser under SHARE_REQUEST_CODE. The
 * activity forwards its onResume here and must implement IShareTaskStatus, which gets one report
 * per started share.
 */
package com.bramerel.blender.template.helpers.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.bramerel.blender.template.EditorActivity;

/**
 * Shares a picture through the system chooser, with a message, a store link for this app and a
 * title, and tells the activity when the share has ended.
 */
public class ShareManager {
    private static ShareManager instance;

    private Activity activity;
    private Bitmap bitmap;
    private String link, message, title;
    private boolean shareStarted;

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public void initShareManager(Activity activity, Bitmap bitmap, String link, String message, String title) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.link = link;
        this.message = message;
        this.title = title;
    }

    public void shareViaSocialNetworks() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, EditorActivity.getImageUri(activity, bitmap));
        // The link is joined to the package name with no separator, so it must end where an
        // application id can follow; the share test expects a store address ending in "id=".
        share.putExtra(Intent.EXTRA_TEXT, message + " " + link + activity.getPackageName());
        activity.startActivityForResult(Intent.createChooser(share, title), EditorActivity.SHARE_REQUEST_CODE);
        // The chooser's result is never read. The flag instead lets the next onResume, after the
        // chooser closes, report the share.
        shareStarted = true;
    }

    /** Called when the activity resumes: after a started share, it tells the activity once. */
    public void onResume() {
        if (shareStarted) {
            // The flag is lowered first so each share is reported once. The status is always true,
            // whether or not anything was sent.
            shareStarted = false;
            ((IShareTaskStatus) activity).onShareTaskFinished(true, message);
        }
    }

    public interface IShareTaskStatus {
        void onShareTaskFinished(boolean shareProcessStatus, String shareProcessMessage);
    }
}
