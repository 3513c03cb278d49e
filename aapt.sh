#!/bin/sh
# Called by Maven (antrun, generate-sources) as: sh aapt.sh <source root>, in the project dir,
# after maven-dependency-plugin copied every resolved AAR (all scopes) to target/aar.
# 1. unzips each AAR's classes.jar (and libs/*.jar) into target/classes, so javac, kotlinc and
#    surefire see them (kotlinc writes elsewhere: see kotlin-compile in pom.xml)
# 2. aapt: src/main/res + every AAR's res/ -> R.java for the app package and, via --extra-packages,
#    for the app's own module packages (one res/, the same ids) and
#    for every AAR package (written into <source root>), and the resource APK target/resources.ap_
# 3. writes com/android/tools/test_config.properties, read by Robolectric (binary resources mode)
set -e
SRC=$1; T=target; X=$T/aar/x
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf $X; mkdir -p $X $T/classes $T/test-classes/com/android/tools "$SRC"
RES=""; PKGS=":com.brirenix.hanju:com.brirenix.tv:com.brirenix.thirdparty:com.ixvolio.mallsdk:com.ralmeza.common.advertisement:com.brirenix.hanju.tv_library"
for aar in $T/aar/*.aar; do
  d=$X/$(basename "$aar" .aar); unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes -x META-INF/MANIFEST.MF; done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
ASSETS=""; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" -S src/main/res $RES $ASSETS \
  ${PKGS:+--extra-packages ${PKGS#:}} -J "$SRC" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
PROPS
