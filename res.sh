#!/bin/bash
# Unpacks the AAR dependencies into target/classes and builds R and the resource package with aapt.
set -e
cd target/aar
for a in *.aar; do d=${a%.aar}; mkdir -p $d; unzip -qo $a -d $d; [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d ../classes; done
cd ../..
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  -S target/aar/com.android.support.recyclerview-v7/res -S target/aar/com.android.support.gridlayout-v7/res \
  --extra-packages android.support.v7.recyclerview:android.support.v7.gridlayout \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
