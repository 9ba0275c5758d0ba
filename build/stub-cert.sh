#!/usr/bin/env bash
# Build step run by Maven (generate-test-resources): a self-signed certificate for the stand-in server
# (stubs/server) naming every host in its hosts file, in OUT/keystore.jks (the server's key) and
# OUT/truststore.jks (what the test JVM trusts); both with the password changeit. Remade when the
# hosts file is newer than the key store. (keytool's warnings, on stderr, are dropped; its errors go to stdout.)
# Usage: stub-cert.sh HOSTS-FILE OUT-DIR
set -euo pipefail
hosts=$1 out=$2
keystore=$out/keystore.jks truststore=$out/truststore.jks
if [ -f "$keystore" ] && [ -f "$truststore" ] && [ "$keystore" -nt "$hosts" ]; then exit 0; fi
mkdir -p "$out"
rm -f "$keystore" "$truststore" "$out/stub.cer"
san=$(sed 's/#.*//' "$hosts" | awk '{for (i = 2; i <= NF; i++) printf "dns:%s,", $i}')ip:127.0.0.1
keytool -genkeypair -noprompt -alias stub-server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=stub-server" -ext "SAN=$san" -storetype JKS \
    -keystore "$keystore" -storepass changeit -keypass changeit 2>/dev/null
keytool -exportcert -noprompt -alias stub-server -keystore "$keystore" -storepass changeit -file "$out/stub.cer" 2>/dev/null
keytool -importcert -noprompt -alias stub-server -file "$out/stub.cer" -storetype JKS \
    -keystore "$truststore" -storepass changeit 2>/dev/null
