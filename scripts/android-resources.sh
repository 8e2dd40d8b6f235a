#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars, puts their classes into the output folders
# and builds R (the app's and each library's) and the resource APK that Robolectric loads, with
# Debian's aapt against Debian's framework resources.
set -euo pipefail
cd "$(dirname "$0")/../target"
mkdir -p classes test-classes generated-sources/r aar
res=() packages=()
for aar in aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    out=test-classes
    [ -e "aars/main/$name.aar" ] && out=classes
    unzip -qo "$aar" -d "aar/$name"
    unzip -qo "aar/$name/classes.jar" -d "$out"
    if [ "$out" = classes ] && [ -d "aar/$name/res" ]; then
        res+=(-S "aar/$name/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$name/AndroidManifest.xml")")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J generated-sources/r -F resources.ap_
