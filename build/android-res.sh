#!/usr/bin/env bash
# Android resource + AAR preparation for a Maven build (no Android SDK).
# Usage: android-res.sh <project basedir> <project build dir>
# Expects AAR files copied by maven-dependency-plugin copy-dependencies
# (includeTypes=aar, useRepositoryLayout) to <build>/aar-files/main and /test.
#  1. unzips each AAR to <build>/aars/<scope>/<groupId.artifactId>/
#  2. unzips every main AAR's classes.jar (+ libs/*.jar) into <build>/classes (seen by javac
#     and surefire; kotlinc is given the classes.jar files themselves, see pom) and every
#     test-scope AAR's (androidx.test:monitor, ...) into <build>/test-classes
#  3. runs aapt over app res + every AAR's res: R.java for the app package and
#     for every AAR package (--extra-packages), and the binary resource package
#     <build>/app.ap_ (resources.arsc + compiled XML) that Robolectric loads.
set -euo pipefail
BASE=$1
OUT=$2
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
GEN=$OUT/generated-sources/r
rm -rf "$GEN" "$OUT/aars"; mkdir -p "$GEN" "$OUT/classes" "$OUT/test-classes"

RES_ARGS=(-S "$BASE/src/main/res")
PKGS=""
for scope in main test; do
  [ -d "$OUT/aar-files/$scope" ] || continue
  dest=$OUT/classes; [ $scope = test ] && dest=$OUT/test-classes
  while IFS= read -r aar; do
    rel=${aar#$OUT/aar-files/$scope/}; d=$OUT/aars/$scope/$(echo "${rel%/*/*}" | tr / .)
    mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -qo "$j" -x 'META-INF/*' -d "$dest" >/dev/null || [ $? -eq 11 ]  # 11: empty umbrella jar (support-v4); stdout: only "caution: excluded filename not matched"
    done
    [ $scope = main ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -d "$d/res" ] && RES_ARGS+=(-S "$d/res")
    case ":$PKGS:" in *":$pkg:"*) ;; *) PKGS="${PKGS:+$PKGS:}$pkg" ;; esac
  done < <(find "$OUT/aar-files/$scope" -name '*.aar' | sort)
done

EXTRA=()
PKGS="${PKGS:+$PKGS:}com.hi.commonlib"  # the shared library code uses com.hi.commonlib.R
[ -n "$PKGS" ] && EXTRA=(--extra-packages "$PKGS")
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${RES_ARGS[@]}" "${EXTRA[@]}" \
  -I "$FRAMEWORK" -J "$GEN" -F "$OUT/app.ap_"
# Manifest.java (the custom permission) is kept in src/main/java
find "$GEN" -name Manifest.java -delete
echo "android-res: R.java for $(find "$GEN" -name R.java | wc -l) packages, $OUT/app.ap_"
