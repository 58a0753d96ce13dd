#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven puts no AAR or apklib on a class path, so this unpacks the
# ones it copied to target/libs: their classes go into target/classes, the apklib's sources are
# compiled with the app, and aapt makes R and the compiled resources for the app and each library
# that has resources. Robolectric finds the result through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/android $T/apklib $T/generated-sources/r
mkdir -p $T/android $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=()
packages=()
for aar in $T/libs/*.aar; do
    dir=$T/android/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d $T/classes
    fi
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
for apklib in $T/libs/*.apklib; do
    unzip -qo "$apklib" -d $T/apklib
    res+=(-S $T/apklib/res)
    packages+=("$(grep -o 'package="[^"]*"' $T/apklib/AndroidManifest.xml | head -1 | cut -d'"' -f2)")
done
# The apklib's private hasDividerBeforeChildAt clashes with android-all's hidden method of that name.
sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' \
    $T/apklib/src/com/viewpagerindicator/IcsLinearLayout.java
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    --custom-package com.bramerel.blender.template --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F $T/blender.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/blender.ap_
android_custom_package=com.bramerel.blender.template
PROPERTIES
