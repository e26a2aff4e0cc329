#!/usr/bin/env bash
# Unpacks the AARs Maven copied into $1/aars (Maven puts none on a class path), has Debian's aapt make R
# for the app and every library package, tells Robolectric where the resources are, and makes the
# stand-in server's TLS keystore.
set -euo pipefail
T="$1"; B="$(cd "$(dirname "$0")" && pwd)"
mkdir -p "$T/classes" "$T/generated-sources/r"
res=(); pkgs=()
for aar in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && { unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }; done
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$extra"
mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=com.britenia.app.sifamcr
P
if [ -f "$B/stubs/server/make-keystore.sh" ] && [ ! -f "$T/stub-keystore.p12" ]; then
  bash "$B/stubs/server/make-keystore.sh" "$T"
fi
