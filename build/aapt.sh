#!/usr/bin/env bash
# Unpacks the aar libraries and runs Debian's aapt to make R for the app and every library package.
#   $1 = the build directory (target/)
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
out="$1"
aars="$out/aars"; libs="$out/aar-res"; gen="$out/generated-sources/r"
mkdir -p "$libs" "$gen" "$out/classes" "$out/test-classes/com/android/tools" "$out/device/data/data/dil.shrimp_recipe"
res_args=(); packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar); dir="$libs/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" 'res/*' AndroidManifest.xml classes.jar -d "$dir" 2>/dev/null || true
    [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" -d "$out/classes" || [ $? -eq 11 ]; }
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
# aapt 1 refuses an @id/x used above its @+id/x in one layout: declare every library id up front.
ids="$out/aar-ids/values"; mkdir -p "$ids"
{ echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$libs"/*/res 2>/dev/null | sed 's/@+id\///' | sort -u | sed 's/.*/<item type="id" name="&"\/>/'
  echo '</resources>'; } > "$ids/ids.xml"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" -S "$out/aar-ids" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$gen" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=dil.shrimp_recipe
PROPS
