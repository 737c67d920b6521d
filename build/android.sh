#!/usr/bin/env bash
# Android build step for Maven (generate-sources): puts the AAR libraries' classes on the class path and
# makes R classes and the binary resources (resources.ap_) with Debian's aapt2.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p src/main/assets $T/classes $T/aar $T/aapt $T/generated-sources/r $T/test-classes/com/android/tools
pkgs=()
for aar in $T/aars/*.aar; do
  n=$(basename "$aar" .aar); d=$T/aar/$n
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      # META-INF stays out but for the .kotlin_module files, by which kotlinc finds top-level functions
      [ -f "$j" ] || continue
      unzip -qo "$j" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
      unzip -qo "$j" 'META-INF/*.kotlin_module' -d $T/classes 2>/dev/null || true
    done
    if [ -d "$d/res" ]; then
      # aapt2 here knows no <macro> (material) and links against API 29, which lacks android:lStar
      python3 build/prepare-res.py "$d/res"
      aapt2 compile --dir "$d/res" -o $T/aapt/$n.zip
    fi
  fi
  if [ -d "$d/res" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -f $T/aapt/app.zip
aapt2 compile --dir src/main/res -o $T/aapt/app.zip
libs=(); for z in $T/aapt/*.zip; do [ "$z" != $T/aapt/app.zip ] && libs+=(-R "$z"); done
aapt2 link -I $FW "${libs[@]}" -R $T/aapt/app.zip --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" --java $T/generated-sources/r \
  --manifest src/main/AndroidManifest.xml -A src/main/assets -o $T/resources.ap_
# androidx.core reads R.styleable.ColorStateListItem_android_lStar, which the API 29 link can't make (see
# prepare-res.py): point it at the library's own lStar attribute, which the code reads in its place.
grep -rl 'int ColorStateListItem_lStar=' $T/generated-sources/r | xargs sed -i -E \
  's/^( *)public static (final )?int ColorStateListItem_lStar=([0-9]+);/&\n\1public static \2int ColorStateListItem_android_lStar=\3;/'
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.zalratec.books
P
