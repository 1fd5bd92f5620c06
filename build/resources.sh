#!/bin/bash
# Puts each unpacked AAR's classes on the class path and has Debian's aapt make R and the resource table.
# Usage: resources.sh AARS_DIR (the copied .aar files) CLASSES_DIR R_SOURCES_DIR TARGET_DIR
set -e
aars=$1 classes=$2 rsrc=$3 target=$4
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$classes" "$target/test-classes" "$rsrc"
res_args=() packages=()
# The libraries' assets go in with the app's, as the Android build merges them (the app's win).
merged=$target/merged-assets
rm -rf "$merged"; mkdir -p "$merged"
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}/
  [ "$dir" -nt "$aar" ] || { rm -rf "$dir"; unzip -qo "$aar" -d "$dir"; }
  out=$classes
  case $(basename "$dir") in *.monitor) out=$target/test-classes ;; esac
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$out"
  done
  if [ -d "$dir"res ] && [ -n "$(ls -A "$dir"res)" ]; then
    res_args+=(-S "$dir"res)
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir"AndroidManifest.xml | head -1)")
  fi
  [ -d "$dir"assets ] && cp -r "$dir"assets/. "$merged"/
done
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$merged"/
assets=(-A "$merged")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$rsrc" --extra-packages "$extra" \
  -F "$target/resources.ap_"
