#!/usr/bin/env bash
# Build step for the Android parts that Maven cannot do itself: puts the classes of the support
# library AARs on the class path, makes R and the resource package with Debian's aapt, and makes
# the backend stand-in's TLS key and the truststore that points the app at it.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
cd "$base"

# Extracts an AAR's classes.jar and libs/*.jar into a class directory.
unpack() {
    local aar=$1 into=$2 dir=$target/aar/$(basename "$1" .aar)
    mkdir -p "$dir" "$into"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -qo "$jar" -x 'META-INF/*' -d "$into" || [ $? -eq 11 ]
    done
}

rm -rf "$target/aar"
res=() packages=()
for aar in "$target"/aars/main/*.aar; do
    unpack "$aar" "$target/classes"
    dir=$target/aar/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in "$target"/aars/test/*.aar; do
    unpack "$aar" "$target/test-classes"
done

mkdir -p "$target/generated-sources/r" "$target/aapt"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/aapt/resources.ap_"
cp src/main/AndroidManifest.xml "$target/aapt/AndroidManifest.xml"

# The stand-in answers https for every host name in stubs/hosts with one certificate.
tls=$target/stub-host
if [ ! -f "$tls/truststore.p12" ]; then
    mkdir -p "$tls"
    san=$(awk '!/^#/ {for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' stubs/hosts)
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-backend \
        -ext "san=$san,ip:127.0.0.1" -keystore "$tls/keystore.p12" -storetype PKCS12 \
        -storepass changeit -keypass changeit -noprompt
    keytool -exportcert -alias stub -keystore "$tls/keystore.p12" -storepass changeit -file "$tls/stub.cer"
    keytool -importcert -alias stub -file "$tls/stub.cer" -keystore "$tls/truststore.p12" \
        -storetype PKCS12 -storepass changeit -noprompt
fi
