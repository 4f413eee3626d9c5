#!/usr/bin/env bash
# Android part of the Maven build: unpacks each AAR and puts its classes on the class path (the
# output folder), compiles src/main/res and the libraries' res with Debian's aapt2 into a resource
# package, generates R for the app and each library package, and writes the config Robolectric reads.
set -euo pipefail
out="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/aars" "$out/res-zip" "$out/generated-sources/r" "$out/robolectric/com/android/tools"

resargs=()
paquetes=()
for f in "$out"/aar-files/*.aar; do
    n=$(basename "$f" .aar)
    d="$out/aars/$n"
    if [ ! -d "$d" ]; then
        unzip -qo "$f" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out/classes"
        for jar in "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"; done
        if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
            aapt2 compile --dir "$d/res" -o "$out/res-zip/$n.zip"
        fi
    fi
    [ -f "$out/res-zip/$n.zip" ] && resargs+=(-R "$out/res-zip/$n.zip")
    paquete=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # androidx.recyclerview's R is given in src/main/java (its ids kept by res/values/public.xml)
    if [ -n "$paquete" ] && [ "$paquete" != "androidx.recyclerview" ]; then
        paquetes+=("$paquete")
    fi
done

rm -f "$out/res-zip/app.zip"
aapt2 compile --dir "$root/src/main/res" -o "$out/res-zip/app.zip"
tmp="$out/aapt-gen"
rm -rf "$tmp" && mkdir -p "$tmp"
# libraries first, the app's res last: a later overlay wins
aapt2 link -o "$out/resources.ap_" -I "$fw" --manifest "$root/src/main/AndroidManifest.xml" \
    "${resargs[@]}" -R "$out/res-zip/app.zip" --auto-add-overlay -A "$root/src/main/assets" \
    --java "$tmp" --extra-packages "$(IFS=:; echo "${paquetes[*]}")"
# copy only what changed, so an unchanged R doesn't make javac start over
(cd "$tmp" && find . -name R.java) | while read -r f; do
    mkdir -p "$(dirname "$out/generated-sources/r/$f")"
    cmp -s "$tmp/$f" "$out/generated-sources/r/$f" || cp "$tmp/$f" "$out/generated-sources/r/$f"
done

cat > "$out/robolectric/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.solnenia.imagensatelitalargentina
PROPS
