#!/usr/bin/env bash
# Unpacks each AAR that Maven copied, then runs aapt over the app's resources and each AAR's: R.java for com.template and every
# library package, the resource apk, and the file through which Robolectric finds both.
set -euo pipefail
aars=target/aar
gen=target/generated-sources/r
mkdir -p "$aars" "$gen" target/test-classes/com/android/tools
for file in target/aar-files/*.aar; do
    unzip -qo "$file" -d "$aars/$(basename "$file" .aar)"
done
res=()
packages=()
for aar in "$aars"/*/; do
    [ -d "$aar/res" ] && res+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.template
PROPS
