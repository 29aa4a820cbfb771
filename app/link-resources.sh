#!/usr/bin/env bash
# Links the app's manifest and resources with those of every unpacked AAR (Debian's aapt v1,
# against Debian's framework-res.apk): writes R.java for the app and each library that has
# resources, and the resource package that Robolectric loads.
# Usage: link-resources.sh <src dir> <unpacked AARs dir> <R output dir> <resource package file> <assets dir>
set -euo pipefail
src=$1 aars=$2 rdir=$3 apk=$4 assets=$5
mkdir -p "$rdir"
pkgs=$(for d in "$aars"/*; do
  [ -s "$d/R.txt" ] && sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1
done | sort -u | paste -sd:)
libres=()
for r in "$aars"/*/res; do libres+=(-S "$r"); done
aapt package -f -m --auto-add-overlay -M "$src/AndroidManifest.xml" -S "$src/res" "${libres[@]}" -A "$assets" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$apk" -J "$rdir" --extra-packages "$pkgs"
