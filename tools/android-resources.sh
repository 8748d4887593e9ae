#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the Android libraries (AARs) that
# dependency:build-classpath listed, puts their classes on the class path and links every
# resource with Debian's aapt into R classes and target/resources.ap_ for Robolectric.
set -euo pipefail
base="$1"
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
aars="$target/aar"
gen="$target/generated-sources/r"
rm -rf "$aars" "$gen" "$target/assets" "$target/ids-res"
mkdir -p "$aars" "$gen" "$target/classes" "$target/test-classes" "$target/assets" "$target/ids-res/values"

unpack() { # unpack <aar> <classes folder>
    local dir="$aars/$(basename "$1" .aar)"
    mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    return 0
}

runtime=$(tr ':' '\n' < "$target/aar-runtime.txt" | grep '\.aar$' || true)
for aar in $runtime; do unpack "$aar" "$target/classes"; done
for aar in $(tr ':' '\n' < "$target/aar-test.txt" | grep '\.aar$' || true); do
    grep -qxF "$aar" <<< "$runtime" || unpack "$aar" "$target/test-classes"
done

res_args=(-S "$base/src/main/res")
packages=()
for dir in "$aars"/*/; do
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/assets/"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -s "$dir/R.txt" ] && [ "$pkg" != "androidx.cardview" ]; then packages+=("$pkg"); fi
done

# aapt v1 refuses "@id/x" before "@+id/x" in one file, so every id is declared up front.
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$base/src/main/res" "$aars"/*/res 2>/dev/null \
        | sed 's/@+id\///' | sort -u | sed 's/.*/    <item type="id" name="&"\/>/'
    echo '</resources>'
} > "$target/ids-res/values/ids.xml"
res_args+=(-S "$target/ids-res")

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    "${res_args[@]}" -A "$target/assets" -J "$gen" -F "$target/resources.ap_" \
    --extra-packages "$extra"
