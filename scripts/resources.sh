#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path,
# and makes R and target/resources.ap_ with aapt from the app's and the AARs' resources.
# Java for the AIDL interfaces in src/main/aidl comes from aidl.
set -e
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/generated-sources/r
aidl --lang=java -I src/main/aidl -o $t/generated-sources/r $(find src/main/aidl -name "*.aidl")
res=""
pkgs=""
for f in $t/aar/*; do
  d=$t/aar-x/$(basename "$f" | sed 's/\.[a-z]*$//')
  unzip -qo "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes || [ $? -eq 11 ]; fi
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then res="$res -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then pkgs="$pkgs:$p"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "${pkgs#:}:com.dallara.sdk:com.dallara.resource:com.sylavex.cooperativestorelib" -F $t/resources.ap_
