#!/bin/bash
# 1. Extracts each AAR copied by maven-dependency-plugin (target/aar-files, target/test-aar-files)
#    into its own folder (target/aars/<name>, target/test-aars/<name>).
# 2. Runs aapt once: R.java for the app package and for every AAR package that has res/ or a non-empty R.txt,
#    plus the binary resource package resources.ap_ that Robolectric loads.
# Usage: tools/aar-aapt.sh <project.basedir> <project.build.directory>
# Needs: Debian's aapt + android-framework-res (apt-get install aapt android-framework-res), JDK's jar.
set -euo pipefail
BASEDIR=${1:?basedir}
BUILD=${2:?build directory}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
JAR=${JAVA_HOME:+$JAVA_HOME/bin/}jar
[ -x "$(command -v "$JAR")" ] || JAR=jar

command -v "$AAPT" >/dev/null || { echo "aar-aapt.sh: '$AAPT' not found; run: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "aar-aapt.sh: $FRAMEWORK_RES missing; run: apt-get install android-framework-res" >&2; exit 1; }

extract() {   # extract <dir with .aar files> <destination root>
  local src=$1 dst=$2 f d
  rm -rf "$dst"; mkdir -p "$dst"
  [ -d "$src" ] || return 0
  for f in "$src"/*.aar; do
    [ -e "$f" ] || continue
    d="$dst/$(basename "$f" .aar)"
    mkdir -p "$d"
    (cd "$d" && "$JAR" xf "$f")
  done
}
extract "$BUILD/aar-files" "$BUILD/aars"
extract "$BUILD/test-aar-files" "$BUILD/test-aars"

GEN=$BUILD/generated-sources/r
OUT=$BUILD/aapt
rm -rf "$GEN"; mkdir -p "$GEN" "$OUT"

res_args=(-S "$BASEDIR/src/main/res")    # app resources first: the leftmost -S wins
pkgs=()
for aar in "$BUILD"/aars/*/; do
  aar=${aar%/}
  has_res=false
  [ -n "$(ls -A "$aar/res" 2>/dev/null)" ] && has_res=true
  $has_res && res_args+=(-S "$aar/res")
  # a library needs its own R class if it has resources or its R.txt lists any
  $has_res || [ -s "$aar/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
# two AARs may share a package (support-vector-drawable, animated-vector-drawable)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

asset_args=()
[ -d "$BASEDIR/src/main/assets" ] && asset_args=(-A "$BASEDIR/src/main/assets")

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"
set +x
# the app keeps its own Manifest.java (the permission names); aapt's copy would clash with it
rm -f "$GEN/com/zalteren/jkt48lovers/Manifest.java"
