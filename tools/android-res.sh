#!/bin/bash
# Explode the AARs, put their classes on the class path, compile and link the resources with Debian's aapt2.
# usage: android-res.sh TARGET_DIR APP_PACKAGE MANIFEST APP_RES FRAMEWORK_RES_APK OUT_APK
set -euo pipefail
T=$1 PKG=$2 MANIFEST=$3 APPRES=$4 FW=$5 OUTAPK=$6
here=$(cd "$(dirname "$0")" && pwd)

# 0. jetify: the AARs still built on android.support.* are rewritten to androidx.*
if [ ! -d "$T/aar-files/jetified" ]; then
  mkdir -p "$T/aar-files/jetified"; args=()
  for f in "$T/aar-files/main"/*.aar; do
    case "$(basename "$f")" in androidx.*|com.google.*) continue;; esac
    if unzip -p "$f" classes.jar 2>/dev/null | python3 -c 'import sys,zipfile,io; z=zipfile.ZipFile(io.BytesIO(sys.stdin.buffer.read())); sys.exit(0 if any(b"android/support/" in z.read(n) for n in z.namelist() if n.endswith(".class")) else 1)'; then
      args+=("$f" "$T/aar-files/jetified/$(basename "$f")")
    fi
  done
  if [ ${#args[@]} -gt 0 ]; then
    java -cp "$T/jetifier-lib/*" "$here/Jetify.java" "${args[@]}" > "$T/aar-files/jetify.log"
    cp "$T/aar-files/jetified"/*.aar "$T/aar-files/main/"
  fi
fi

# 1. explode target/aar-files/{main,test}/*.aar; classes.jar + libs/*.jar -> classes / test-classes
explode() { # $1 = main|test, $2 = class output dir
  mkdir -p "$2"
  for f in "$T/aar-files/$1"/*.aar; do
    [ -e "$f" ] || continue
    d="$T/aars/$1/$(basename "$f" .aar)"
    [ -d "$d" ] && continue
    mkdir -p "$d"; unzip -q -o "$f" -x 'jni/*' -d "$d" || [ $? = 11 ]
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] || continue
      unzip -q -o "$j" -x 'META-INF/*' -d "$2" || [ $? = 11 ]
    done
  done
}
explode main "$T/classes"
explode test "$T/test-classes"

# 2. resources: fix the AARs' res for aapt2 (Android 10), compile each, link with the app's res on top
A="$T/aapt2"; GEN="$T/generated-sources/aapt"
rm -rf "$A" "$GEN"; mkdir -p "$A/flat" "$GEN"
python3 "$here/fixres.py" "$A/res" "$T"/aars/main/* > "$A/order.txt"
overlays=()
while read -r d; do
  f="$A/flat/$(basename "$d").zip"
  aapt2 compile --dir "$d" -o "$f"
  overlays+=(-R "$f")
done < "$A/order.txt"
aapt2 compile --dir "$APPRES" -o "$A/flat/app.zip"
# an R class for every AAR package that has resources (their classes.jar lack R)
extra=$(for d in "$T"/aars/main/*/; do
  if [ -s "$d/R.txt" ] || { [ ! -e "$d/R.txt" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; }; then
    sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1
  fi; done | sort -u | grep -vx "$PKG" | paste -sd:)
aapt2 link -I "$FW" --manifest "$MANIFEST" --auto-add-overlay \
  --custom-package "$PKG" --extra-packages "$extra" \
  "${overlays[@]}" -R "$A/flat/app.zip" \
  --java "$GEN" -o "$OUTAPK"
echo "android-res: $(echo "$extra" | tr ':' '\n' | wc -l) extra R packages, $(ls "$T/aars/main" | wc -l) main AARs"
