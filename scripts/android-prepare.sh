#!/bin/sh
# Build step run by Maven (generate-sources): puts the unpacked AARs' classes on the class path,
# makes the R classes and resources.ap_ with Debian's aapt, writes Robolectric's
# test_config.properties and builds the native stand-in library (stubs/native) with gcc.
set -e
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}
AARS=$T/aars
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/native" "$T/assets"

RES=""
PKGS=""
for aar in $(find "$AARS" -name '*.aar' | sort); do
  dir=${aar%.aar}
  [ "$dir/.unpacked" -nt "$aar" ] || { rm -rf "$dir"; mkdir -p "$dir"; (cd "$dir" && unzip -qo "$aar" && touch .unpacked); }
  manifest=$dir/AndroidManifest.xml
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    # unzip exits 11 for a jar that holds nothing but META-INF
    [ ! -f "$jar" ] || (cd "$T/classes" && unzip -qqo "$jar" -x 'META-INF/*' 2>/dev/null) || [ $? -eq 11 ]
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES="$RES -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
    PKGS="$PKGS${PKGS:+:}$pkg"
  fi
done

ASSETS=src/main/assets
[ -d "$ASSETS" ] || ASSETS=$T/assets
aapt package -f -m --auto-add-overlay --extra-packages "$PKGS" \
  -M src/main/AndroidManifest.xml -S src/main/res $RES -A "$ASSETS" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$ASSETS
android_custom_package=com.fentevio30
PROPS

if [ -d stubs/native ]; then
  JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
  # Native.java loads openh264, then native60 (SDK 23 and up), then native: the first two hold
  # nothing here, all of the JNI methods are in libnative.so.
  for lib in openh264 native60; do
    gcc -shared -fPIC -x c -o "$T/native/lib$lib.so" /dev/null
  done
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$T/native/libnative.so" \
    stubs/native/native.c -lpthread
fi
