#!/usr/bin/env bash
# Android build step run by Maven (generate-sources): puts the unpacked AARs' classes where javac, kotlinc
# and the tests see them, compiles the resources with Debian's aapt into R classes and the resource package
# Robolectric reads.
# Usage: android.sh BASEDIR TARGET
set -euo pipefail
base=$1 target=$2
framework=/usr/share/android-framework-res/framework-res.apk

# Library classes (classes.jar and libs/*.jar of each AAR), Kotlin module files included.
unpack() { # dir-of-aars out-dir
    mkdir -p "$2"
    for file in "$1"/*.aar; do
        [ -e "$file" ] || continue
        aar=${file%.aar}
        if [ ! -d "$aar" ]; then
            unzip -qo "$file" -d "$aar"
            for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
                if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
            done
        fi
    done
}
# material-dialogs 0.9 and its materialprogressbar, and arouter-api (ActivityCompat, Fragment), are built on the old
# support libraries: Jetifier rewrites them to androidx (classes, resources, manifest) before they are unpacked.
for file in "$target"/aars/com.afollestad.material-dialogs.*.aar "$target"/aars/me.zhanghai.android.*.aar "$target"/aars/com.alibaba.arouter-api-*.aar; do
    if [ -e "$file" ] && [ ! -d "${file%.aar}" ]; then
        java -cp "$target/jetifier/*" "$base/build/Jetify.java" "$file" "$file.jetified"
        mv "$file.jetified" "$file"
    fi
done
unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-classes"

# Library resources, rewritten where Debian's aapt 1 rejects what AARs hold.
res_args=(-S "$base/src/main/res")
packages=(com.luojilab.component.basiclib net.calritix.alertdialog net.sytavex.account net.sytavex.clouddisk
    net.sytavex.coach net.sytavex.homepage net.sytavex.homework net.sytavex.media net.sytavex.member
    net.sytavex.mine net.sytavex.qa net.sytavex.record net.sytavex.setting wkb.core2 com.luojilab.share.kotlin
    com.bilibili.boxing_impl com.dueeeke.videocontroller)
rm -rf "$target/aar-res"
for aar in "$target"/aars/*/; do
    aar=${aar%/}
    name=$(basename "$aar")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        cp -r "$aar/res" "$target/aar-res/$name" 2>/dev/null || { mkdir -p "$target/aar-res"; cp -r "$aar/res" "$target/aar-res/$name"; }
        find "$target/aar-res/$name" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
            s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
            s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g;
            s/<attr format="[^"]*" (name="android:[^"]+")/<attr $1/g;
            s/"\@id\//"\@+id\//g;'
        res_args+=(-S "$target/aar-res/$name")
        if [ -n "$pkg" ]; then packages+=("$pkg"); fi
    fi
done

mkdir -p "$target/generated-sources/r"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" "${assets[@]}" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

# Robolectric reads the resources and the manifest through this file on the test class path.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.cynovan.teacher
EOF
