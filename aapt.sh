#!/bin/bash
# Makes R.java and the resource apk with Debian's aapt, unpacks the AARs' classes and
# writes the Robolectric test config. Called by Maven with the build folder as $1.
set -e
cd "$(dirname "$0")"
T=${1:-$PWD/target}; S=""; PK=""
mkdir -p $T/classes $T/generated-sources/r
for f in $T/aar-files/*.aar; do
  d=$T/aar/$(basename "$f" .aar); mkdir -p "$d"; unzip -qo "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*' || [ $? -eq 11 ]; fi
  if [ -d "$d/res" ]; then
    S="$S -S $d/res"
    PK="$PK:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
# packages whose code uses R and that have no R.java of their own
OWN=$(grep -rlE '\bR\.(layout|id|string|drawable|style|color|array|dimen|xml|mipmap|anim|raw)\b' src/main/java stubs 2>/dev/null \
  | xargs -r sed -n 's/^package \(.*\);/\1/p' | sort -u)
for p in $OWN; do [ -f "src/main/java/${p//.//}/R.java" ] || PK="$PK:$p"; done
for p in $(grep -rhoE 'import com\.ixriza[a-z.]*\.R;' src/main/java stubs 2>/dev/null | sed 's/import \(.*\)\.R;/\1/' | sort -u); do
  [ -f "src/main/java/${p//.//}/R.java" ] || PK="$PK:$p"
done
PK=$(echo "${PK#:}" | tr ':' '\n' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$PK" -F $T/resources.ap_ $([ -d src/main/assets ] && echo -A src/main/assets)
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.ixriza.wolves.gos
P
