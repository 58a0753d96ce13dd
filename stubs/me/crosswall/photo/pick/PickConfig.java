// Small working replacement for the photo picker me.crosswall.photo.pick, which no registry serves:
// the pick mode that GalleryActivity asks for.
package me.crosswall.photo.pick;

public class PickConfig {
    public static final int MODE_SINGLE_PICK = 1;
}
