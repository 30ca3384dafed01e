#!/usr/bin/env bash
# Android steps Maven has no plugin for, run by maven-antrun-plugin:
#   android-build.sh unpack TARGET_DIR  - puts the classes of each AAR that Maven copied into TARGET_DIR/aar
#                                         on the class path (target/classes, test AARs target/test-classes)
#   android-build.sh aapt TARGET_DIR    - makes R (the app's and each library's) and the resource apk with
#                                         Debian's aapt, and the test_config.properties Robolectric reads
set -euo pipefail
target=$2
aars=$target/aar
case $1 in
unpack)
  for scope in main test; do
    out=$target/classes; [ $scope = test ] && out=$target/test-classes
    mkdir -p "$out"
    for aar in $(cd "$aars" && find $scope -name '*.aar'); do
      [ $scope = test ] && [ -e "$aars/main/${aar#test/}" ] && continue
      d=$aars/x/${aar%.aar}
      mkdir -p "$d"; unzip -qo "$aars/$aar" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$out" -x 'META-INF/*'; fi
      done
    done
  done ;;
aapt)
  gen=$target/generated-sources/r; mkdir -p "$gen"
  res=() pkgs=''
  for d in $(find "$aars/x/main" -mindepth 2 -maxdepth 2 -type d | sort); do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
      pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
  done
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    -J "$gen" --extra-packages "${pkgs#:}" -F "$target/resources.ap_"
  t=$target/test-classes/com/android/tools; mkdir -p "$t"
  printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.brinomex.videomaker\n' \
    "$PWD/src/main/AndroidManifest.xml" "$target/resources.ap_" > "$t/test_config.properties" ;;
esac
