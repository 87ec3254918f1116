#!/bin/sh
# Unpacks the AARs given as arguments onto the class path and links the app's and their resources into R.
set -e
cd "$(dirname "$0")"
mkdir -p target/aar target/classes target/gen
res="" packages=""
for aar in "$@"; do
    name=$(basename "$aar" .aar)
    dir=target/aar/$name
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*'
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    if [ -s "$dir/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
sed -i 's/<id name=/<item type="id" name=/g' target/aar/*/res/values*/*.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J target/gen -F target/app.ap_ \
    --extra-packages "${packages#:}"
javac -nowarn -d target/classes $(find target/gen -name R.java)
