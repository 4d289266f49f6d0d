#!/usr/bin/env bash
# Android resource + AAR step, run by the pom (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin has copied the AARs to target/aars/*.aar (compile/runtime scope) and
# target/test-aars/*.aar (test scope).
#  1. unzips each AAR into target/aar/<name>/, then its classes.jar (and libs/*.jar) into target/classes (test AARs: target/test-classes),
#     which puts them on javac's and surefire's class paths;
#  2. runs Debian's aapt (v10) over src/main/res + every AAR's res/, linking against the API-29
#     framework-res.apk: writes R.java for the app and for each library package (--extra-packages)
#     into target/generated-sources/aapt, and the compiled resources to target/resources.ap_;
#  3. writes com/android/tools/test_config.properties for Robolectric into target/test-classes.
# Needs: apt-get install -y aapt android-framework-res
set -euo pipefail
base=$(cd "${1:-.}" && pwd)
target="$base/target"
manifest="$base/src/main/AndroidManifest.xml"
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$fw" ] || {
  echo "android-res.sh: needs Debian's aapt and framework-res: apt-get install -y aapt android-framework-res" >&2; exit 1; }

gen="$target/generated-sources/aapt"
rm -rf "$gen" "$target/aar"; mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"

unpack_classes() { # $1 = unpacked AAR dir, $2 = destination class dir
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -d "$2"
  done
  return 0
}

unpack_aar() { # $1 = .aar file; prints the dir it was unpacked to
  local d="$target/aar/$(basename "$1" .aar)"
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$1" -d "$d"
  # aapt2-isms that aapt v1 rejects in the AARs' values: a format on a framework attr inside
  # declare-styleable ("Attribute android:translationZ has already been defined": the framework
  # defines it) and the <id name=".."/> shorthand ("Found tag id where item is expected").
  [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
    -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' {} +
  echo "$d"
}

res_args=(); pkgs=()
for f in "$target"/aars/*.aar; do
  [ -f "$f" ] || continue
  d=$(unpack_aar "$f")
  unpack_classes "$d" "$target/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for f in "$target"/test-aars/*.aar; do
  [ -f "$f" ] || continue
  d=$(unpack_aar "$f")
  unpack_classes "$d" "$target/test-classes"
done

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
app_res=(); [ -d "$base/src/main/res" ] && app_res=(-S "$base/src/main/res")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

# The first -S wins over later ones; the AARs' dirs are overlays, hence --auto-add-overlay.
aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${app_res[@]}" "${res_args[@]}" "${assets[@]}" \
  -I "$fw" \
  -J "$gen" ${extra:+--extra-packages "$extra"} \
  -F "$target/resources.ap_"

# drop the copies, so that the next build copies the current set afresh (no stale versions)
rm -f "$target"/aars/*.aar "$target"/test-aars/*.aar

pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=$pkg
PROPS
