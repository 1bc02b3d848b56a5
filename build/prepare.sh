#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs onto the class paths,
# makes R with aapt, and points Robolectric at the packed resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar/x
res_args=() pkgs=()
for aar in $T/aar/all/*.aar; do
  name=$(basename "$aar" .aar) dir=$T/aar/x/$name
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  dest=$T/test-classes
  if [ -f "$T/aar/main/$name.aar" ]; then
    dest=$T/classes
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
  [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$dest" -x "META-INF/*"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$T/resources.ap_" \
  "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
# libGDX 1.9.10 maps Linux aarch64 to libgdx.so, which none of its jars holds; 1.9.12's Arm build serves it.
unzip -qo -j $T/natives/gdx-platform-1.9.12-natives-desktop.jar libgdxarm64.so -d $T/natives
cp $T/natives/libgdxarm64.so $T/test-classes/libgdx.so
