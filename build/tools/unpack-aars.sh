#!/usr/bin/env bash
# Unpacks every AAR in <aar-dir> into <out>/<name>/ (classes.jar, libs/, res/, R.txt, manifest, assets/)
# and merges all classes.jar + libs/*.jar contents into <classes-dir> (the module's target/classes).
# usage: unpack-aars.sh <aar-dir> <out> <classes-dir>
set -euo pipefail
src=$1; out=$2; classes=$3
mkdir -p "$out" "$classes"
stamp="$classes/.aars-merged"
if [ -f "$stamp" ] && [ -z "$(find "$src" -name '*.aar' -newer "$stamp" -print -quit)" ]; then
  exit 0
fi
x() { # unzip with the JDK's jar tool as fallback
  local zipf=$1 dest=$2; shift 2
  if command -v unzip >/dev/null; then unzip -qq -o "$zipf" "$@" -d "$dest" 2>/dev/null || [ $? -eq 11 ]  # 11 = a pattern matched nothing (its "caution" lines are hidden)
  else (mkdir -p "$dest" && cd "$dest" && jar xf "$zipf"); fi
}
n=0
for aar in "$src"/*.aar; do
  name=$(basename "$aar" .aar)
  d="$out/$name"
  rm -rf "$d"; mkdir -p "$d"
  x "$aar" "$d" 'classes.jar' 'libs/*.jar' 'res/*' 'R.txt' 'AndroidManifest.xml' 'assets/*'
  # aapt (v1) predates some aapt2-only XML used in AAR res/: rewrite it to the v1 spelling.
  # It links against Debian's framework-res.apk (API 29): folders for API 31 and up override
  # resources that the base folders define too, with platform values API 29 lacks, so they go,
  # as does androidx.core's use of the API 31 attribute android:lStar in a styleable.
  if [ -d "$d/res" ]; then
    find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[1-9]\|[4-9][0-9]\)' -exec rm -rf {} +
    find "$d/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
      -e 's#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item name="\1" type="id"/>#g' \
      -e '/<attr name="android:lStar"\/>/d'
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    if command -v unzip >/dev/null; then
      unzip -qq -o "$j" -d "$classes"
    else (cd "$classes" && jar xf "$j"); fi
  done
  n=$((n+1))
done
# signatures, manifests and module descriptors of the merged jars mean nothing in a merged directory
rm -f "$classes"/META-INF/MANIFEST.MF "$classes"/META-INF/*.SF "$classes"/META-INF/*.RSA "$classes"/META-INF/*.DSA "$classes"/module-info.class
touch "$stamp"
echo "unpack-aars: $n AARs merged into $classes"
