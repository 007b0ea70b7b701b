#!/usr/bin/env bash
# Android resources for the Maven build: unpacks the AAR/apklib dependencies that
# target/aar-files holds, puts their classes on the class path (target/classes), links
# the app's and the libraries' resources with Debian's aapt into R classes and a
# resources .ap_, merges assets, and tells Robolectric where they are.
# Usage: bash build/android-res.sh <basedir> <build directory>
set -euo pipefail
base=$1
out=$2
cd "$base"
framework=/usr/share/android-framework-res/framework-res.apk
aars=$out/aars
mkdir -p "$aars" "$out/classes" "$out/test-classes/com/android/tools"

packages=""
res_args=()
rm -rf "$out/aar-res" "$out/merged-assets"
mkdir -p "$out/aar-res" "$out/merged-assets"
for f in "$out"/aar-files/*; do
  name=$(basename "$f"); name=${name%.*}
  dir=$aars/$name
  if [ ! -d "$dir" ] || [ "$f" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$f" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out/classes"
    done
  fi
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$out/merged-assets/"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$out/aar-res/$name"
    find "$out/aar-res/$name" -path '*/values*/*.xml' -exec sed -E -i \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    res_args+=(-S "$out/aar-res/$name")
  fi
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$out/merged-assets/"

# Packages whose R classes the code names for the app's own resources.
packages="$packages:com.chinalwb.are:com.grayquest.android.payment.sdk:com.folioreader"
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -J "$out/generated-sources/r" \
  -M src/main/AndroidManifest.xml \
  -A "$out/merged-assets" \
  -S src/main/res "${res_args[@]}" \
  --extra-packages "${packages#:}" \
  -I "$framework" \
  -F "$out/resources.ap_"

# The https certificate of the OpenID provider stand-in, made for this machine; surefire's argLine
# gives it to the test JVM as its key store and trust store.
if [ ! -f "$out/oidc-localhost.p12" ]; then
  keytool -genkeypair -keystore "$out/oidc-localhost.p12" -storetype PKCS12 -storepass standin \
    -alias oidc -keyalg RSA -keysize 2048 -validity 3650 -dname CN=127.0.0.1 -ext SAN=ip:127.0.0.1
fi

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$out/merged-assets
android_custom_package=com.velvero.myclassboard
EOF
