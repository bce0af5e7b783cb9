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
# Assets: src/main/assets as it is, plus each SQLite database built from its SQL scripts:
# src/main/sql/db/<name>.db/*.sql, run in name order, make the asset db/<name>.db (which the host's
# start copies) and the same file at the asset root (where the modules' own start copies it from).
rm -rf $T/assets; mkdir -p $T/assets
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
if [ -d src/main/sql ]; then
  python3 - $T/assets <<'PY'
import os, sqlite3, sys
out = sys.argv[1]
for root, dirs, files in os.walk('src/main/sql'):
    if not root.endswith('.db'):
        continue
    rel = os.path.relpath(root, 'src/main/sql')
    dest = os.path.join(out, rel)
    os.makedirs(os.path.dirname(dest), exist_ok=True)
    if os.path.exists(dest):
        os.remove(dest)
    con = sqlite3.connect(dest)
    for f in sorted(files):
        if f.endswith('.sql'):
            con.executescript(open(os.path.join(root, f), encoding='utf-8').read())
    con.commit()
    con.close()
    if rel.startswith('db/'):
        with open(dest, 'rb') as a, open(os.path.join(out, os.path.basename(dest)), 'wb') as b:
            b.write(a.read())
PY
fi
assets=(-A $T/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$pkgs" -F $T/resources.ap_
# aapt writes a Manifest class only when the manifest declares permissions; the tree keeps its own.
find $T/generated-sources/r -name Manifest.java -delete
