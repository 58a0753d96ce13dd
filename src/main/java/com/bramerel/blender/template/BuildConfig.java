package com.bramerel.blender.template;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.DTAD.Blend.Collage.Photo.Editor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comDTADBlendCollagePhotoEditor";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.2";
}
