// Small working replacement for the photo picker me.crosswall.photo.pick (see PickConfig): a grid of
// the device's photos, and of native ads when it is given some.
package me.crosswall.photo.pick.views;

import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.kovacnicaCmsLibrary.models.ads.CMSAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import me.crosswall.photo.pick.adapter.ThumbPhotoAdapter;

public class CustomPickPhotoView extends RecyclerView {

    public enum TYPE {GALLERY_WITH_IMAGES}

    private IProgressSetter progressSetter;
    private ThumbPhotoAdapter adapter;
    private final ArrayList<String> paths = new ArrayList<>();

    public CustomPickPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressSetter(IProgressSetter progressSetter) {
        this.progressSetter = progressSetter;
    }

    /**
     * Lists the jpg, jpeg and png files under the public Pictures and DCIM folders, newest first,
     * in spanCount columns. The listener is the activity that holds this view. Only the arguments
     * named here are used; the others are taken as GalleryActivity passes them.
     */
    public void setup(TYPE type, int arg1, int spanCount, int pickMode, int arg4, boolean arg5,
                      int arg6, int arg7, int arg8, int arg9, int nativeColor, int arg11) {
        progressSetter.startProgressBar();
        paths.clear();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        Collections.sort(paths, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(new File(b).lastModified(), new File(a).lastModified());
            }
        });
        ThumbPhotoAdapter.IItemsListener listener = (ThumbPhotoAdapter.IItemsListener) getContext();
        int cellSize = getResources().getDisplayMetrics().widthPixels / spanCount;
        adapter = new ThumbPhotoAdapter(listener, pickMode, cellSize, nativeColor);
        adapter.setItems(new ArrayList<CMSAd>(), paths);
        setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        setAdapter(adapter);
        progressSetter.stopProgressBar();
        listener.dataReady();
    }

    private void collect(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collect(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                paths.add(file.getAbsolutePath());
            }
        }
    }

    public void refreshNativeAds(ArrayList<CMSAd> ads) {
        adapter.setItems(ads, paths);
    }

    public interface IProgressSetter {
        void startProgressBar();

        void stopProgressBar();
    }
}
