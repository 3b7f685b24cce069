#!/usr/bin/env bash
# Maven's generate-sources step for an Android app built without Gradle:
# puts each AAR's classes on the class path, makes R with Debian's aapt,
# and writes the resources apk and the config through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
target=${1:-$base/target}
app=$base/src/main
aars=$target/aars
work=$target/aar
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/generated-sources/r"

resargs=()
packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"; done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 does not read some values that newer AAPT2-built libraries hold
    find "$dir/res" -name '*.xml' -print0 | xargs -0 sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"\s*/>#<attr name="\1"/>#g' \
      -e '/android:lStar/d' -e 's/ android:lStar="[^"]*"//g'
    resargs+=(-S "$dir/res")
  fi
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^jp\.co\.welrirel' | paste -sd: -)
assets=()
[ -d "$app/assets" ] && assets=(-A "$app/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$app/AndroidManifest.xml" -S "$app/res" "${resargs[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"

# the libraries' classes still read the android:lStar attribute that was dropped above: give its index the app's lStar
find "$target/generated-sources/r" -name R.java -print0 | xargs -0 sed -i -E \
  's/^( *public static final int (\w+)_lStar = ([0-9]+);)$/\1\n        public static final int \2_android_lStar = \3;/'

mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$app/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=jp.co.welrirel.printsystem.networkprint
PROPS
