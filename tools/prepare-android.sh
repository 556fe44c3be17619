#!/bin/bash
# Run by Maven (exec, generate-sources). Resource tooling is Debian's (works on x86_64 and arm64):
#   apt-get install -y aapt android-framework-res     (/usr/bin/aapt2 2.19-debian = Android 10, framework API 29)
#  1. unzips every AAR (maven-dependency-plugin copied them to target/aar-files); classes.jar and libs/*.jar
#     go into target/classes (on every class path);
#  2. copies AAR res to target/aar-res and runs tools/fixres2.py (drop -v31+ folders, expand <macro>,
#     remove android: attrs unknown to API 29 - for these AARs only android:lStar);
#  3. --stable-ids from the hand-made R.java files (the proof of concept kept them in src/handmade-r;
#     the project keeps them in src/main/java). The project writes its real resources in src/main/res.
#  4. aapt2 compile + link against /usr/share/android-framework-res/framework-res.apk, generating
#     R classes for the app and every library package (--extra-packages) into target/generated-sources/r;
#  5. tools/check-ids.py: every int field of every hand-made R.java must equal aapt2's (exit 1 if not);
#  6. writes com/android/tools/test_config.properties for Robolectric's binary-resources mode.
set -euo pipefail
B=$(cd "${1:-.}" && pwd); T=$B/target; TOOLS=$(cd "$(dirname "$0")" && pwd)
AAPT2=${AAPT2:-/usr/bin/aapt2}; AAPT=${AAPT:-/usr/bin/aapt}
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for f in "$AAPT2" "$AAPT" "$FRAMEWORK"; do
  [ -e "$f" ] || { echo "missing $f: apt-get install -y aapt android-framework-res" >&2; exit 1; }; done
HANDMADE=$B/src/handmade-r; [ -d "$HANDMADE" ] || HANDMADE=$B/src/main/java   # the real tree keeps them in src/main/java
APP_PKG=$(grep -oE 'package="[^"]+"' "$B/src/main/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
# sources: src/main/java less the paths in tools/excluded-sources.txt (files that don't compile yet)
rm -rf "$T/src-main"; cp -r "$B/src/main/java" "$T/src-main"
while read -r p; do [ -n "$p" ] && [ "${p#\#}" = "$p" ] && (cd "$T/src-main" && rm -rf -- $p); done < "$B/tools/excluded-sources.txt"
rm -rf "$T/aars" "$T/aar-res" "$T/flat" "$T/res-placeholders" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/aar-res" "$T/flat" "$T/generated-sources/r" "$T/classes/com/android/tools"
PKGS=(); : > "$T/aar-rtxt.list"
for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar); d=$T/aars/$n
  unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/MANIFEST.MF' 'module-info.class' 2>/dev/null || true; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then cp -r "$d/res" "$T/aar-res/$n"; fi
  [ -s "$d/R.txt" ] && echo "$d/R.txt" >> "$T/aar-rtxt.list"
  p=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2); [ -n "$p" ] && PKGS+=("$p")
done
# public android attrs of the framework we link against
"$AAPT" dump resources "$FRAMEWORK" 2>/dev/null | grep -E 'spec resource 0x0101[0-9a-f]{4} android:attr/.*flags=0x40000000' \
  | sed -E 's/.*android:attr\/([A-Za-z0-9_]+):.*/\1/' | sort -u > "$T/framework-attrs.txt"
python3 "$TOOLS/fixres2.py" "$T/framework-attrs.txt" "$T"/aar-res/*
HAND=($(cd "$HANDMADE" && find . -name R.java | sort | sed "s|^\./|$HANDMADE/|"))
for h in "${HAND[@]}"; do PKGS+=("$(grep -oE '^package [a-zA-Z0-9_.]+' "$h" | cut -d' ' -f2)"); done
R=()
for d in "$T"/aar-res/*; do "$AAPT2" compile --dir "$d" -o "$T/flat/$(basename "$d").zip"; R+=(-R "$T/flat/$(basename "$d").zip"); done
"$AAPT2" compile --dir "$B/src/main/res" -o "$T/flat/zz-app.zip"
PKGS+=(${EXTRA_R_PACKAGES:-})
LINK=("$AAPT2" link --manifest "$B/src/main/AndroidManifest.xml" -I "$FRAMEWORK" --auto-add-overlay
  "${R[@]}" -R "$T/flat/zz-app.zip")
# pass 1 only to learn the real resource names (R.java field names are mangled: '.' -> '_')
"${LINK[@]}" -o "$T/names.apk"
"$AAPT2" dump resources "$T/names.apk" > "$T/names.txt"
python3 "$TOOLS/gen-stable-ids.py" "$APP_PKG" "$T/stable-ids.txt" "$T/names.txt" "${HAND[@]}"
"${LINK[@]}" -o "$T/resources.apk" --non-final-ids --stable-ids "$T/stable-ids.txt" --java "$T/generated-sources/r" \
  --extra-packages "$(printf '%s\n' "${PKGS[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd: -)"
python3 "$TOOLS/check-ids.py" "$T/generated-sources/r" "${HAND[@]}" | tee "$T/check-ids.txt"
# hand-made R classes in the compiled sources win over the generated ones (same FQN)
for r in $(cd "$T/generated-sources/r" && find . -name R.java); do [ -f "$B/src/main/java/$r" ] && rm "$T/generated-sources/r/$r"; done
mkdir -p "$T/empty-assets"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=%s\n' \
  "$T/resources.apk" "$B/src/main/AndroidManifest.xml" "$T/empty-assets" "$APP_PKG" > "$T/classes/com/android/tools/test_config.properties"
