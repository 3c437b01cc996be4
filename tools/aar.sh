#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven resolved, listed in
# target/aar-compile.txt and target/aar-test.txt in Maven's order. The classes of compile-scope AARs
# go into target/classes, those of test-only AARs into target/test-classes. Then one aapt run
# compiles the app's manifest and res with every AAR's res into target/resources.ap_ (the file
# Robolectric loads) and writes the library R classes; the app keeps its committed R.java.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
aars="$target/aar"
rdir="$target/generated-sources/r"
rm -rf "$aars" "$rdir"
mkdir -p "$aars" "$rdir" "$target/classes" "$target/test-classes"
compile=$(tr ':' '\n' < "$target/aar-compile.txt")
res=()
pkgs=()
for aar in $(tr ':' '\n' < "$target/aar-test.txt"); do
    dir="$aars/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    out="$target/test-classes"
    if grep -qxF "$aar" <<< "$compile"; then out="$target/classes"; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
    if [ "$out" = "$target/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt1 does not know the <id name="x"/> shorthand
        find "$dir/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$rdir" -F "$target/resources.ap_"
# the app's own R is the committed src/main/java/com/ixtarix/mmh_obstetrician/R.java
rm -f "$rdir/com/ixtarix/mmh_obstetrician/R.java"
