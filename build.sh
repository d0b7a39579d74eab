#!/usr/bin/env bash
# The build step that Maven can't do alone (run by exec-maven-plugin in generate-sources, after
# the AARs are copied to target/aars): unpacks each AAR's classes into target/classes, and links
# the app's res/ with the AARs' res/ through aapt2 into R.java (the app's package and each library
# package that reads its R) and target/res.apk, which Robolectric reads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=target
APP=com.draleria.color.edgelighting
rm -rf $T/aar $T/res-zip $T/generated-sources/r
mkdir -p $T/aar $T/res-zip $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

libs=()
pkgs=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/MANIFEST.MF'
    done
    if [ -d "$dir/res" ]; then
        aapt2 compile --dir "$dir/res" -o $T/res-zip/$name.zip
        libs+=(-R $T/res-zip/$name.zip)
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # androidx.cardview's R is the app's own source, src/main/java/androidx/cardview/R.java.
    if [ -s "$dir/R.txt" ] && [ "$pkg" != androidx.cardview ]; then
        pkgs+=("$pkg")
    fi
done

# Pins the ids of androidx/cardview/R.java in the resource table, so the two can't drift.
awk -v app=$APP '
    /static final class/ { type = $5 }
    type != "styleable" && /static final int [A-Za-z_]+ = [0-9]+;/ {
        name = $5; id = $7; sub(";", "", id)
        if (type == "style") gsub("_", ".", name)
        printf "%s:%s/%s = 0x%08x\n", app, type, name, id
    }' src/main/java/androidx/cardview/R.java > $T/stable-ids.txt

aapt2 compile --dir src/main/res -o $T/res-zip/app.zip
aapt2 link -o $T/res.apk -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml -A src/main/assets \
    "${libs[@]}" $T/res-zip/app.zip --auto-add-overlay \
    --stable-ids $T/stable-ids.txt \
    --java $T/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/res.apk
android_custom_package=$APP
EOF
