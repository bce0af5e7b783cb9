#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies left in target/aar (their classes into target/classes),
# then runs aapt over the app's resources and theirs: R classes for every package the code
# imports, and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r $T/aar-x
res_args=()
pkgs=com.ixvivel.cloudaqjc:com.ixvivel.mobilecloudzljc:com.ixvivel.mobilejlpz:com.ixvivel.mobiletzgl:com.ixvivel.mobilewzys:com.ixvivel.molilejzqy:com.ixvivel.xmxtcommonlib:com.ixvivel.zlys:com.ixvivel.commonlib:com.example.mobileloginlib
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes; done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$pkgs" -F $T/resources.ap_
# aapt writes a Manifest class only when the manifest declares permissions; the tree keeps its own.
find $T/generated-sources/r -name Manifest.java -delete
