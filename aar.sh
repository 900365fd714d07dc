#!/bin/bash
# Unpacks the AAR dependencies copied to target/aar: classes into target/classes, resources for aapt
# (rewriting what Debian's aapt cannot read), and records each AAR's package for --extra-packages.
set -e
cd target/aar
rm -rf x res tmp && mkdir -p x res tmp ../classes
pkgs=""
dirs=""
for a in *.aar; do
  n=${a%.aar}
  unzip -o -q "$a" classes.jar -d "tmp/$n" && (cd x && unzip -o -q "../tmp/$n/classes.jar")
  if unzip -l "$a" 'res/*' >/dev/null 2>&1; then
    unzip -o -q "$a" 'res/*' -d "res/$n"
    find "res/$n" -name '*.xml' -exec sed -i -e '/android:lStar/d' -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
    dirs="$dirs -S target/aar/res/$n/res"
  fi
  p=$(unzip -p "$a" AndroidManifest.xml | grep -o 'package="[^"]*"' | cut -d'"' -f2)
  pkgs="$pkgs:$p"
done
cp -r x/. ../classes/
echo "${pkgs#:}" > extra-packages
echo "$dirs" > res-dirs
