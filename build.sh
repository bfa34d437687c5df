#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AndroidX AARs that Maven copied to
# target/aar-files, puts their classes on the class path (target/classes; the test-only ones in
# target/test-classes), makes R.java and the binary resources with Debian's aapt, and tells
# Robolectric where the app's manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")"
framework_res=$1
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res_dirs=()
for f in "$t"/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  unzip -qo "$f" -d "$t/aar/$n"
  case "$n" in
    monitor|espresso-idling-resource) out="$t/test-classes" ;;
    *) out="$t/classes" ;;
  esac
  if [ -f "$t/aar/$n/classes.jar" ]; then unzip -qo "$t/aar/$n/classes.jar" -d "$out"; fi
  if [ "$out" = "$t/classes" ] && [ -d "$t/aar/$n/res" ] && [ -n "$(ls -A "$t/aar/$n/res")" ]; then
    res_dirs+=(-S "$t/aar/$n/res")
  fi
done
rm -rf "$t/classes/META-INF" "$t/test-classes/META-INF"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_dirs[@]}" -I "$framework_res" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages androidx.activity:androidx.appcompat:androidx.appcompat.resources:androidx.constraintlayout.widget:androidx.core:androidx.customview:androidx.drawerlayout:androidx.fragment:androidx.loader:androidx.recyclerview:androidx.vectordrawable:androidx.vectordrawable.animated:androidx.viewpager
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.solvolor
PROPS
