#!/usr/bin/env bash
# Unpacks every AAR, puts its classes on the class path (target/classes) and runs Debian's aapt over the
# app's res, the stand-ins' res and every AAR's res: R for the app, each library package and com.a.a,
# and resources.ap_ for Robolectric.
set -euo pipefail
aar_dir=$1 gen_dir=$2 out_dir=$3
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out_dir/classes" "$gen_dir"
args=() packages=com.a.a
for aar in "$aar_dir"/*.aar; do
  rm -rf "${aar%.aar}" && unzip -qqo "$aar" -d "${aar%.aar}"
done
while IFS= read -r manifest; do
  dir=$(dirname "$manifest")
  [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$out_dir/classes"
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
done < <(find "$aar_dir" -name AndroidManifest.xml | sort)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" -S "$base/stubs/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen_dir" -F "$out_dir/resources.ap_" --extra-packages "$packages"
