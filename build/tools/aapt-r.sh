#!/usr/bin/env bash
# Compiles app + library resources with aapt (v1) into one resource APK and generates R.java for the
# app package and every library package (the R classes that AAR classes.jar files do not contain),
# then writes com/android/tools/test_config.properties so Robolectric (binary resources mode, the
# default) loads that APK and the manifest, as AGP's includeAndroidResources would.
# usage: ANDROID_ALL_JAR=<android-all jar> aapt-r.sh <module dir> <out dir> <test-classes dir> <app AARs dir> <test AARs dir>...
set -euo pipefail
mod=$1; out=$2; testclasses=$3; shift 3
platform=${ANDROID_PLATFORM_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
manifest="$mod/src/main/AndroidManifest.xml"
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
rm -rf "$out/r"; mkdir -p "$out/r" "$testclasses/com/android/tools"
S=(); P=()
[ -d "$mod/src/main/res" ] && S+=(-S "$mod/src/main/res")
for aars in "$@"; do
  for d in "$aars"/*/; do
    d=${d%/}
    [ -d "$d/res" ] && S+=(-S "$d/res")
    [ -f "$d/AndroidManifest.xml" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # a library needs an R class only if it declares resources (non-empty R.txt)
    [ -n "$pkg" ] && [ -s "$d/R.txt" ] || continue
    # packages whose R.java is checked in (hand-kept, fixed ids) must not be generated again
    [ -f "$mod/src/main/java/${pkg//.//}/R.java" ] && continue
    [ "$pkg" = "$app_pkg" ] && continue
    P+=("$pkg")
  done
done
extra=$(printf '%s\n' "${P[@]}" | sort -u | paste -sd: -)
here=$(dirname "$0")
# the app's manifest merged with the libraries' (the first AARs dir holds the app's, the others
# the tests'), as the Android Gradle plugin would
python3 "$here/merge-manifests.py" "$manifest" "$out/main/AndroidManifest.xml" "$1"
python3 "$here/merge-manifests.py" "$manifest" "$out/test/AndroidManifest.xml" "$@"
# newer platform names the libraries use, which framework-res.apk (API 29) lacks
python3 "$here/platform-ext.py" "$ANDROID_ALL_JAR" "$platform" "$out/platform-ext.apk" "${S[@]}"
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$out/main/AndroidManifest.xml" -I "$platform" -I "$out/platform-ext.apk" "${S[@]}" \
  -J "$out/r" -F "$out/resources.ap_" --extra-packages "$extra"
# the app's own R.java is checked in for the real project: drop the generated one in that case
[ -f "$mod/src/main/java/${app_pkg//.//}/R.java" ] && rm -f "$out/r/${app_pkg//.//}/R.java"
# the tests' resource APK carries the tests' merged manifest (Robolectric reads it from the APK)
aapt package -f --auto-add-overlay --non-constant-id \
  -M "$out/test/AndroidManifest.xml" -I "$platform" -I "$out/platform-ext.apk" "${S[@]}" -F "$out/resources-test.ap_"
cat > "$testclasses/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(readlink -f "$out/test/AndroidManifest.xml")
android_resource_apk=$(readlink -f "$out/resources-test.ap_")
android_custom_package=$app_pkg
PROPS
echo "aapt-r: $(printf '%s\n' "${P[@]}" | sort -u | wc -l) library R classes + $app_pkg; ${#S[@]} -S args"
