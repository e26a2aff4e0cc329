#!/bin/sh
# Makes the TLS material of the stand-in backend (stubs/server/StandInServer): a self-signed key
# (stub-keystore.p12) for the server and a trust store holding its certificate
# (stubs-truststore.p12) for the client side, both PKCS12 with password "changeit".
# Usage: make-keystore.sh <target dir>. Existing files are kept.
set -e
dir=${1:?usage: make-keystore.sh <target dir>}
ks="$dir/stub-keystore.p12"
ts="$dir/stubs-truststore.p12"
[ -f "$ks" ] && [ -f "$ts" ] && exit 0
mkdir -p "$dir"
rm -f "$ks" "$ts" "$dir/stub-cert.pem"
san="dns:*.company.example,dns:*.salesapp.example,dns:*.payments.example,dns:*.app-host.example,dns:*.backend.example,dns:app-server.example"
san="$san,dns:demo.company.example,dns:demo.salesapp.example,dns:demo.payments.example,dns:demo.app-host.example,dns:demo.backend.example"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=app-server.example, O=Stand-in backend" -ext "SAN=$san" \
    -storetype PKCS12 -keystore "$ks" -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias stub -keystore "$ks" -storepass changeit -file "$dir/stub-cert.pem"
keytool -importcert -noprompt -alias stub -file "$dir/stub-cert.pem" \
    -storetype PKCS12 -keystore "$ts" -storepass changeit
