#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (see pom.xml, maven-antrun-plugin).
# 1) unpacks every AAR copied by dependency:copy-dependencies into target/aar/<name>/
# 2) extracts each AAR's classes.jar and libs/*.jar into target/classes
#    (target/classes is on javac's, kotlinc's and surefire's class path)
# 3) runs Debian's aapt on app res + all AAR res: R.java for the app package and
#    for every AAR package (--extra-packages) and a resource APK for Robolectric
# 4) writes com/android/tools/test_config.properties for Robolectric
# usage: android-res.sh <project.basedir> <project.build.directory> <app package>
set -euo pipefail
BASE=$1; OUT=$2; APP_PKG=$3
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAR_FILES=$OUT/aar-files; X=$OUT/aar; CLASSES=$OUT/classes; GEN=$OUT/generated-sources/r
APK=$OUT/resources.ap_; CFG=$OUT/test-classes/com/android/tools
rm -rf "$X" "$GEN" "$APK"; mkdir -p "$X" "$CLASSES" "$GEN" "$CFG"
rm -rf "$OUT/assets"; mkdir -p "$OUT/assets"; cp -R "$BASE/src/main/assets/." "$OUT/assets/"
resdirs=(); pkgs=()
while IFS= read -r aar; do
  d=$X/$(basename "$aar" .aar); mkdir -p "$d"
  # exit code 11 = "a pattern matched nothing" (e.g. no libs/, no res/): fine
  unzip -q -o "$aar" classes.jar 'libs/*.jar' 'res/*' 'assets/*' AndroidManifest.xml R.txt -d "$d" || [ $? -eq 11 ]
  # the AARs' raw assets (e.g. android-device-names' database) go into the resource APK beside the app's
  [ -d "$d/assets" ] && cp -R "$d/assets/." "$OUT/assets/"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    # keep META-INF/*.kotlin_module: kotlinc needs it to see top-level Kotlin functions
    [ -f "$j" ] && { unzip -q -o "$j" -x 'META-INF/MANIFEST.MF' -d "$CLASSES" || [ $? -eq 11 ]; }
  done
  if [ -d "$d/res" ]; then
    # make aapt2-era values readable by aapt (v1):
    #  <id name="x"/>                         -> <item type="id" name="x"/>
    #  <attr format="float" name="android:a"/> -> <attr name="android:a"/>  (no re-definition of android attrs)
    find "$d/res" -path '*/values*' -name '*.xml' -exec perl -pi -e '
      s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<attr format="[^"]*" name="(android:[^"]+)"}{<attr name="$1"}g;
      s{<attr name="(android:[^"]+)" format="[^"]*"}{<attr name="$1"}g;' {} +
    #  layouts: aapt (v1) rejects a forward "@id/x" that no "@+id/x" declared yet (material 1.4)
    find "$d/res" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +
    resdirs+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done < <(find "$AAR_FILES" -name '*.aar' | sort)
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd: -)
# first -S wins; with --auto-add-overlay the later -S dirs are overlays that may add resources
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${resdirs[@]}" \
  -A "$OUT/assets" \
  -I "$FW" \
  -J "$GEN" \
  -F "$APK" \
  --extra-packages "$extra"
cat > "$CFG/test_config.properties" <<CFGEOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=$APP_PKG
CFGEOF
echo "android-res: ${#pkgs[@]} AAR packages, R.java for $APP_PKG + $extra"
