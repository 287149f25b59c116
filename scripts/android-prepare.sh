#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: their classes go on the class paths (target/classes,
# or target/test-classes for androidx.test), their res and packages go to aapt, which makes R and the
# resource package that Robolectric reads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
pkgs=()
for a in "$t"/aars/*.aar; do
    n=$(basename "$a" .aar)
    d=$t/aar/$n
    unzip -qo "$a" -d "$d"
    out=$t/classes
    [[ $n == androidx.test.* ]] && out=$t/test-classes
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        # (unzip's caution about a jar with no META-INF is dropped; a failure still stops the build)
        [ -f "$j" ] && unzip -qqo "$j" -x 'META-INF/*' -d "$out" 2>/dev/null
    done
    [[ $n == androidx.test.* ]] && continue
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    # The androidx res clash with the support library's; their R classes still come from --extra-packages.
    if [[ -d $d/res && ( $n != androidx.* || $n == androidx.browser.* ) ]]; then
        res+=(-S "$d/res")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
    -A src/main/assets -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=apps.mojisticker.magiccube
PROPS
