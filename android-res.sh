#!/bin/sh
# Prepares the Android parts of the Maven build (called by exec-maven-plugin in generate-sources).
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aar/{main,test}
#  2. puts the AARs' classes.jar (and libs/*.jar) classes on the class path:
#       main AARs -> target/classes, test AARs (androidx.test:monitor ...) -> target/test-classes
#  3. runs Debian's aapt once over the app's res/ and every AAR's res/, giving
#       target/generated-sources/aapt/**/R.java (app R + the R of every AAR package that has res/)
#       target/android/resources.ap_ (binary manifest + resources.arsc + res/ + assets/) for Robolectric
set -eu
T=${1:-target}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

GEN=$T/generated-sources/aapt
OUT=$T/android
rm -rf "$GEN" "$OUT"
mkdir -p "$GEN" "$OUT/aar" "$T/classes" "$T/test-classes"

RES_ARGS=""
PACKAGES=""
for kind in main test; do
  [ "$kind" = main ] && CLASSES=$T/classes || CLASSES=$T/test-classes
  for aar in "$T/aar/$kind"/*.aar; do
    [ -f "$aar" ] || continue
    dir=$OUT/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$CLASSES"; fi
    done
    # an AAR whose res/ is not empty needs its own R class (its code reads <package>.R)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      RES_ARGS="$RES_ARGS -S $dir/res"
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      PACKAGES="$PACKAGES${PACKAGES:+:}$pkg"
    fi
  done
done

# The app's own res/ comes first: on a clash aapt keeps the first -S (left to right).
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res $RES_ARGS \
  -A src/main/assets \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  ${PACKAGES:+--extra-packages "$PACKAGES"} \
  -F "$OUT/resources.ap_"

# target/aar is refilled by maven-dependency-plugin on every build: drop it so that an AAR
# left over from an older dependency version can never be picked up by the loop above
rm -rf "$T/aar"
