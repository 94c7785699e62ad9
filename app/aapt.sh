#!/usr/bin/env bash
# Runs Debian's aapt over the app's res and every AAR's res: writes R.java for the app and for
# each library package into $1, and the resource package that Robolectric reads into $2.
set -euo pipefail
gen="$1"; apk="$2"
root="$(cd "$(dirname "$0")/.." && pwd)"
aars="$root/android-libs/target/aar"
args=(-S "$root/src/main/res")
packages=""
for dir in "$aars"/*/; do
    [ -d "$dir/res" ] && args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="${packages:+$packages:}$pkg"
done
mkdir -p "$gen" "$(dirname "$apk")"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${args[@]}" \
    -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$apk" --extra-packages "$packages"
