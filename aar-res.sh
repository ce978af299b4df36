#!/usr/bin/env bash
# Run by Maven (generate-sources, after dependency:copy-dependencies put every AAR in target/aars/):
# unpack the AARs, put their classes (and libs/*.jar) in target/classes, run Debian's aapt once over
# src/main/res + every AAR's res -> R.java for the app, each AAR package and EXTRA_PACKAGES, and the
# resource apk Robolectric loads; compile the R classes; write Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
command -v aapt >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ] ||
  { echo "aar-res.sh: needs: apt-get install -y aapt android-framework-res" >&2; exit 1; }
APP_PACKAGE=com.prilano.greenradio
EXTRA_PACKAGES=com.prilano.library:com.prilano.library.video:com.prilano.advertising   # more packages that get an R class
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # API 29
T=target; GEN=$T/generated-sources/r
rm -rf "$GEN" $T/aar; mkdir -p "$GEN" $T/aar $T/classes $T/test-classes/com/android/tools
for f in $T/aars/*.aar; do unzip -qo "$f" -d "$T/aar/$(basename "$f" .aar)"; done

res=(-S src/main/res); pkgs=(${EXTRA_PACKAGES//:/ })
for d in $T/aar/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  # aapt only knows the API 29 framework: drop resource folders qualified for API 30 and up
  find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} + 2>/dev/null || true
  # aapt2-only syntax that aapt v1 rejects: <id name=".."/>, a format on an android: attr,
  # and a forward reference "@id/x" in a layout before its "@+id/x"
  find "$d/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's{="\@id/}{="\@+id/}g' {} + 2>/dev/null || true
  find "$d/res" -path '*/values*/*.xml' -exec perl -pi -e \
    's{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g; s{(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)}{$1$2}g; s{(<attr\b[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"}{$1}g' {} + 2>/dev/null || true
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  # an R class for the AAR's package, unless its R.txt says it uses no resources
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -n "$p" ] && [ "$p" != "$APP_PACKAGE" ] && { [ -s "$d/R.txt" ] || [ ! -f "$d/R.txt" ]; }; then pkgs+=("$p"); fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I "$FRAMEWORK" \
  -J "$GEN" --extra-packages "$extra" -F $T/resources.ap_

javac -nowarn -encoding UTF-8 --release 8 -d $T/classes $(find "$GEN" -name R.java)

cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PACKAGE
EOP
echo "aar-res.sh: $(( ${#res[@]} / 2 )) res dirs, $(echo "$extra" | tr : '\n' | wc -l) extra packages"
