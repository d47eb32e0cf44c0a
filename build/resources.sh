#!/usr/bin/env bash
# Unpacks the aar dependencies that Maven copied to target/aars/{main,test}, their classes into
# target/aars/classes, then compiles the app's resources with the library ones through Debian's
# aapt: R.java for the app package and for each library package (same ids), and the resource apk
# that Robolectric loads through com/android/tools/test_config.properties on the test classpath.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
aars=$target/aars
res_args=() packages=()
for aar in "$aars"/main/*.aar "$aars"/test/*.aar; do
  dir=$aars/$(basename "$aar" .aar)
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" "$aars/classes" && (cd "$dir" && jar xf "$aar")
    (cd "$aars/classes" && jar xf "$dir/classes.jar")
  fi
  case $aar in "$aars"/test/*) continue ;; esac
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res_args+=(-S "$dir/res"); fi
  packages+=("$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -E 's/.*package="([^"]+)".*/\1/')")
done
mkdir -p "$target/generated-sources/r" "$target/generated-test-config/com/android/tools" "$target/tmp"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/generated-test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
PROPS
