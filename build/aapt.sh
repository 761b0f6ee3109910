#!/usr/bin/env bash
# Fetches Cordova 8.1.0's framework source, unpacks the aar dependencies (classes into target/classes,
# resources beside them) and makes R with aapt for every R package the code uses.
set -euo pipefail
t=target
if [ ! -d $t/cordova/package ]; then mkdir -p $t/cordova; (cd $t/cordova && npm pack -q cordova-android@8.1.0 >/dev/null && tar xzf cordova-android-8.1.0.tgz package/framework/src); fi
res=(-S src/main/res)
pkgs=(com.hnichr.eln.out com.alritec.commonlib com.example.paylib com.pelvador.uilibs com.pelvador.business
  com.pelvador.business_interactive com.zxy.gensee com.yongchun.library com.cyvolio.recorder)
mkdir -p $t/classes $t/generated-sources/r
for aar in $t/aar/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*' 2>/dev/null || true
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
