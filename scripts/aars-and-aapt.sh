#!/bin/sh
# Unpacks the AARs that dependency:copy-dependencies put in target/aar (their classes into
# target/classes, as Maven puts no AAR on a class path), then makes R and target/app.apk with aapt.
set -e
res=""
pkgs=""
mkdir -p target/classes target/generated-sources/r
for aar in target/aar/*.aar; do
    d="${aar%.aar}"
    rm -rf "$d"
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d target/classes -x 'META-INF/*'
    done
    if [ -d "$d/res" ]; then
        # aapt 1 refuses <id name="x"/> inside values files
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
        res="$res -S $d/res"
    fi
    if [ -s "$d/R.txt" ]; then
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    ${pkgs:+--extra-packages ${pkgs#:}} -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/app.apk
