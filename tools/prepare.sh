#!/bin/bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path,
# compiles the app's resources with Debian's aapt into target/resources.ap_ (read by Robolectric)
# and makes the datetimepicker library's own R class from the same resource table.
set -e
T=${1:-target}
mkdir -p $T/classes $T/aar-res $T/generated-sources/aapt $T/aapt-r
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar)
  rm -rf "$T/aar-res/$n"; mkdir -p "$T/aar-res/$n"
  unzip -qo "$a" -d "$T/aar-res/$n"
  if [ -f "$T/aar-res/$n/classes.jar" ]; then unzip -qo "$T/aar-res/$n/classes.jar" -d $T/classes; fi
done
[ -f src/main/AndroidManifest.xml ] || exit 0
DTP=$(ls -d $T/aar-res/com.github.flavienlaurent.datetimepicker.library-*)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -S src/main/res -S "$DTP/res" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages com.fourmob.datetimepicker \
  -J $T/aapt-r -F $T/resources.ap_
mkdir -p $T/generated-sources/aapt/com/fourmob/datetimepicker
cp $T/aapt-r/com/fourmob/datetimepicker/R.java $T/generated-sources/aapt/com/fourmob/datetimepicker/R.java
