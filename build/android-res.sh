#!/bin/bash
# Puts the AARs' classes on the class path and links the app's res/ with the AARs' res by
# Debian's aapt into a resource apk and R classes that Robolectric and javac read (README).
set -euo pipefail
T="$1"; cd "$(dirname "$0")/.."; B="$PWD"
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/aars"
unpack() { # aar, dir with classes
  local n; n=$(basename "$1" .aar); local d="$T/aars/$n"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -q -o "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || true; done
    if [ -d "$d/res" ]; then # aapt v1 reads no AAPT2-only syntax
      find "$d/res" -maxdepth 1 -type d -regex '.*-v3[0-9].*' -exec rm -rf {} +
      find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+)%</dimen>#<item type="dimen" format="fraction" name="\1">\2%</item>#g' {} +
      find "$d/res" -path '*layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  fi
  echo "$d"
}
main=$(tr ':' '\n' < "$T/aar-main.txt" | grep . || true)
args=(); pkgs=()
for a in $main; do
  d=$(unpack "$a" "$T/classes")
  if [ -d "$d/res" ] && [ -s "$d/R.txt" ]; then
    args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for a in $(tr ':' '\n' < "$T/aar-test.txt" | grep . || true); do
  echo "$main" | grep -qxF "$a" || unpack "$a" "$T/test-classes" >/dev/null
done
rm -rf "$T/gen"; mkdir -p "$T/gen" "$T/generated-sources/r-app"; rm -rf "$T/generated-sources/r-libs"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$FW" \
  -S src/main/res "${args[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) -J "$T/gen" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.ap_"
# the app's R at a path other than the committed src/main/java/com/wellevel/ytk/R.java (excluded)
mv "$T/gen/com/wellevel/ytk/R.java" "$T/generated-sources/r-app/R.java"
mv "$T/gen" "$T/generated-sources/r-libs"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.wellevel.ytk\n' \
  "$B/src/main/AndroidManifest.xml" "$(cd "$T" && pwd)/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
