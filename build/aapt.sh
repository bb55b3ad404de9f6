#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/libclasses (a
# folder of its own: maven-compiler-plugin clears target/classes), and their res is compiled with
# the app's by Debian's aapt into R.java (target/generated-sources/r) and the resources file
# target/mibetro.ap_ that Robolectric loads (src/test/resources/com/android/tools).
# Argument: the framework-res.apk of Debian's android-framework-res.
set -euo pipefail
t=target
rm -rf "$t/aar-x" "$t/libclasses" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/libclasses" "$t/generated-sources/r"
res=()
pkgs=()
for aar in "$t"/aar/*.aar; do
    d="$t/aar-x/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/libclasses"
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$1" -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -F "$t/mibetro.ap_"
