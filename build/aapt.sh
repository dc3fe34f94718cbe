#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs listed in target/aars.txt
# (classes onto target/classes, res into target/aar/<name>), then makes R for
# the app and for every library with resources, and target/resources.ap_.
set -euo pipefail
framework_res=$1
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/classes" "$out/aar" "$out/generated-sources/r"

res_args=(-S src/main/res)
packages=()
IFS=':' read -r -a aars <<< "$(cat "$out/aars.txt" 2>/dev/null || true)"
for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    dir="$out/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$out/classes" -x 'META-INF/*'
        done
        if [ -d "$dir/res" ]; then
            # aapt v1 does not read a few aapt2 forms
            find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*"\s+(name="android:)#<attr \1#g'
            find "$dir/res" -path '*/values*' -prune -o -name '*.xml' -print0 | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'
        fi
    fi
    if [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=()
if [ ${#packages[@]} -gt 0 ]; then
    extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
    -I "$framework_res" -J "$out/generated-sources/r" "${extra[@]}" -F "$out/resources.ap_"
