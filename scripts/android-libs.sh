#!/usr/bin/env bash
# Unpacks the AndroidX AARs that Maven copied to target/aar: their classes go on the class path
# (target/classes), and aapt compiles the app's res/ together with theirs, so that the library R
# classes exist at run time and Robolectric reads the compiled resources (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
aars=target/aar
unpacked=target/aar-unpacked
gen=target/generated-sources/aapt
rm -rf "$unpacked" "$gen" target/kotlin-sources
mkdir -p "$unpacked" "$gen" target/classes

res_args=()
packages=()
for aar in "$aars"/*.aar; do
  dir="$unpacked/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d target/classes
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Debian's aapt (Android 10) reads neither <id name=".."/> nor android:lStar (API 31).
    find "$dir/res" -name '*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
      -e '/android:lStar/d' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F target/resources.ap_
# The checked-in R.java is the app's R; aapt's copy of it is not compiled.
rm -f "$gen/com/example/R.java"
