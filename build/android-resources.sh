#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: puts the classes of every unpacked AAR on the
# class path, writes R.java for the app's packages and each AAR package with Debian's aapt, the
# resources apk, and the test_config.properties through which Robolectric finds them.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
app_packages=com.calmeto.commonlib:com.calmeto.bindandretrieve:com.calmeto.wificonfig

mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=(-S "$base/src/main/res")
packages="$app_packages"
for file in "$target"/aar/*.aar; do
    aar="${file%.aar}"
    # both once per clean: the AAR's own folder and its classes in target/classes
    [ -d "$aar" ] || {
        unzip -qo "$file" -d "$aar"
        if [ -f "$aar/classes.jar" ]; then unzip -qo "$aar/classes.jar" -d "$target/classes"; fi
    }
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res_args+=(-S "$aar/res")
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)"
    fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$framework" \
    --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.calmeto.watchpower
PROPS
