#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar, puts their classes on both class paths
# (target/classes) and compiles the app's and their resources with Debian's aapt into R
# (target/generated-sources/r) and target/app.ap_, which Robolectric reads.
set -e
cd target
res="-S ../src/main/res"
pkgs=""
for aar in aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d classes
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    if [ -d "$dir/res" ]; then
        # aapt v1 does not know the short <id name=".."/> tag.
        grep -rl '<id ' "$dir/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
        res="$res -S $dir/res"
    fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F app.ap_ \
    --extra-packages "${pkgs#:}"
