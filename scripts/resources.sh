#!/usr/bin/env bash
# Build step run by Maven in generate-sources, after the AARs are copied to target/aars:
# puts each AAR's classes on the classpath, packages the app's and the libraries' resources
# with Debian's aapt v1, compiles the library R classes and writes Robolectric's test config.
# Usage: scripts/resources.sh <android-all jar>
set -euo pipefail
cd "$(dirname "$0")/.."
ANDROID_JAR=$1
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=target
rm -rf $T/classes $T/test-classes/lt $T/aar-res $T/r-gen $T/r-classes
mkdir -p $T/classes $T/test-classes/com/android/tools $T/aar-res $T/r-gen

# AAR classes: main-scope ones into target/classes, test-only ones into target/test-classes.
unpack() { # aar, classes dir
  local tmp; tmp=$(mktemp -d)
  unzip -q -o "$1" 'classes.jar' 'libs/*.jar' 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$tmp" 2>/dev/null || true
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  echo "$tmp"
}
PACKAGES=()
RES_ARGS=()
for aar in $T/aars/main/*.aar; do
  tmp=$(unpack "$aar" $T/classes)
  name=$(basename "$aar" .aar)
  if [ -d "$tmp/res" ]; then
    mv "$tmp/res" $T/aar-res/$name
    RES_ARGS+=(-S $T/aar-res/$name)
  fi
  if [ -s "$tmp/R.txt" ]; then
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1)")
  fi
  rm -rf "$tmp"
done
for aar in $T/aars/all/*.aar; do
  [ -f "$T/aars/main/$(basename "$aar")" ] && continue
  rm -rf "$(unpack "$aar" $T/test-classes)"
done

# aapt v1 reads older resource syntax only: mend the extracted library copies.
find $T/aar-res -name '*.xml' -print0 | xargs -0 sed -i -E \
  -e 's/<id name=/<item type="id" name=/g' \
  -e 's/(<attr name="android:[A-Za-z]+") format="[^"]*"/\1/g' \
  -e 's/<attr format="[^"]*" (name="android:[A-Za-z]+")/<attr \1/g' \
  -e '/<attr name="android:lStar"\/>/d'
find $T/aar-res -path '*/values*' -prune -o -name '*.xml' -print0 | xargs -0 sed -i 's/"@id\//"@+id\//g'

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  -I $FRAMEWORK -J $T/r-gen --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")" -F $T/resources.ap_

# The app keeps its own committed R.java; the library R classes are compiled here.
rm -f $T/r-gen/lt/elvavia/smartgate/appswidget/R.java
find $T/r-gen -name R.java -print0 | xargs -0 sed -i -E \
  's/^(\s*)public static (final )?int ColorStateListItem_lStar\s*=\s*([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar=\3;/'
find $T/r-gen -name R.java > $T/r-files.txt
javac -nowarn -encoding UTF-8 -cp "$ANDROID_JAR" -d $T/classes @$T/r-files.txt

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=lt.elvavia.smartgate.appswidget
EOF
