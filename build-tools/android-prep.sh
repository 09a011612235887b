#!/usr/bin/env bash
# Android build steps that Maven has no plugin for. Run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin copied every AAR to target/aar/<scope>/ (initialize phase).
#   1. unzip each AAR; put its classes.jar (+ libs/*.jar) on the class path:
#      compile/runtime AARs -> target/classes, test AARs -> target/test-classes
#   2. jetify library classes that still reference android.support.* (rxlifecycle-components)
#   3. Debian aapt: app res + every AAR's res -> R.java for the app and each library package,
#      plus the resource APK that Robolectric loads
#   4. com/android/tools/test_config.properties for Robolectric (binary resources mode)
# Usage: android-prep.sh <project basedir> <build directory>
set -euo pipefail
BASE=$1; T=$2
APP_PKG=${APP_PKG:-com.auto.pad}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }
X=$T/aar-x; GEN=$T/generated-sources/r; OUT=$T/android
rm -rf "$X" "$GEN" "$OUT"; mkdir -p "$X" "$GEN" "$OUT" "$T/classes" "$T/test-classes"

RES=(); PKGS=()
for scope in compile runtime test; do
  for aar in "$T/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d=$X/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    dest=$T/classes; [ "$scope" = test ] && dest=$T/test-classes
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$dest" -x 'META-INF/MANIFEST.MF' 2>/dev/null || [ $? -eq 11 ]; fi
    done
    [ "$scope" = test ] && continue          # test AARs (androidx.test:monitor ...) need no resources
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt 1 (Android 10) fixes:
      #  - newer AGP writes <id name="x"/>; aapt 1 only knows <item type="id" name="x"/>
      #  - androidx.core >= 1.7 declares android:lStar (API 31) in ColorStateListItem; the API 29
      #    framework-res.apk has no such attribute -> drop it (R field re-added below)
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
      RES+=(-S "$d/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # a library needs an R class if it declares or uses resources (non-empty R.txt)
    if [ -s "$d/R.txt" ] && [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then PKGS+=("$pkg"); fi
  done
done

# jetify: rewrite android.support.* type references to AndroidX (Gradle's enableJetifier), only in
# library classes that mention such a type
mapfile -t SUPPORT < <(grep -rlE 'Landroid/support/|android/support/v[0-9]+/|android/support/annotation/' \
  --include='*.class' "$T/classes" | grep -v "^$T/classes/android/support/" || true)
if [ ${#SUPPORT[@]} -gt 0 ]; then
  java -cp "$(cat "$T/asm-classpath.txt")" "$BASE/build-tools/Jetify.java" "${SUPPORT[@]}"
fi

EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
CMD=("$AAPT" package -f -m --auto-add-overlay --no-version-vectors
  -M "$BASE/src/main/AndroidManifest.xml"
  -S "$BASE/src/main/res" "${RES[@]}" "${ASSETS[@]}"
  -I "$FW" --extra-packages "$EXTRA"
  -J "$GEN" -F "$OUT/resources.ap_" --output-text-symbols "$OUT")
printf '%q ' "${CMD[@]}" > "$OUT/aapt-command.txt"
"${CMD[@]}"

# androidx.core reads R.styleable.ColorStateListItem_android_lStar (removed above): alias it to the
# index of the app-namespace lStar attribute of the same styleable (same meaning, API < 31 path)
find "$GEN" -name R.java -exec sed -i -E \
  's#(public static (final )?int ColorStateListItem_lStar *= *([0-9]+);)#\1 public static final int ColorStateListItem_android_lStar=\3;#' {} +

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-prep: $(echo "${RES[@]}" | grep -o -- '-S' | wc -l) AAR res dirs, R for $APP_PKG + ${#PKGS[@]} library packages, $OUT/resources.ap_"
