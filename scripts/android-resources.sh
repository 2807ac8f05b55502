#!/usr/bin/env bash
# Maven's part of what the Android build tools would do: unpacks every AAR the app uses (classes
# into target/classes, test-only ones into target/test-classes), runs Debian's aapt over the app's
# res/ and the libraries' res/ to make R for each package and the resource apk, and tells
# Robolectric where the manifest and that apk are. Run by pom.xml in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$target/aars" "$target/generated-sources/r"
mkdir -p "$target/aars" "$target/generated-sources/r" "$target/classes" "$target/test-classes" "$target/assets"

res_args=(-S src/main/res)
packages=()
n=0

# unpack an AAR into its own numbered folder $dir (two AARs share a file name), its classes into $2
unpack() {
    local aar=$1 into=$2
    n=$((n + 1))
    dir="$target/aars/$n"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    chmod -R u+w "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$into"; fi
    done
}

IFS=: read -r -a compile_aars < "$target/aar-compile.txt" || true
for aar in "${compile_aars[@]}"; do
    unpack "$aar" "$target/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -d "$dir/assets" ]; then
        cp -r "$dir/assets/." "$target/assets/"
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

# the test-only AARs (androidx.test monitor and the like) stay out of aapt
IFS=: read -r -a test_aars < "$target/aar-test.txt" || true
for aar in "${test_aars[@]}"; do
    case " ${compile_aars[*]} " in *" $aar "*) continue ;; esac
    unpack "$aar" "$target/test-classes"
done

if [ -d src/main/assets ]; then
    cp -r src/main/assets/. "$target/assets/"
fi

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I "$framework" \
    "${res_args[@]}" \
    -A "$target/assets" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"
# the app keeps its own Manifest class for its permission; aapt's copy of it would clash
rm -f "$target/generated-sources/r/com/alnovo/eosdealer/Manifest.java"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.alnovo.eosdealer
EOF
