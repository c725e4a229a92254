#!/bin/bash
# Points every host that the app's code names at this machine, for runs and tests:
# TARGET/test-hosts (read through -Djdk.net.hosts.file) maps them to 127.0.0.1, and
# TARGET/stub-keystore.p12 holds a certificate for all of them that the backend stand-in serves and
# the JVM trusts (-Djavax.net.ssl.trustStore). usage: test-hosts.sh TARGET_DIR SRC_DIR
set -euo pipefail
T=$1 SRC=$2
hosts=$({ grep -rhoE 'https?://[A-Za-z][A-Za-z0-9.-]*[A-Za-z]' "$SRC" | sed 's#.*://##'
  printf '%s\n' s3.us-west-2.amazonaws.com classup.s3.us-west-2.amazonaws.com classup.s3-us-west-2.amazonaws.com \
    cognito-identity.us-west-2.amazonaws.com; } | sort -u)
mkdir -p "$T"
{ for h in $hosts; do echo "127.0.0.1 $h"; done; echo "127.0.0.1 localhost"; } > "$T/test-hosts"
ks="$T/stub-keystore.p12"
if [ ! -s "$ks" ] || [ "$T/test-hosts" -nt "$ks" ]; then
  rm -f "$ks"
  san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done; echo 'dns:localhost,ip:127.0.0.1')
  keytool -genkeypair -keystore "$ks" -storetype PKCS12 -storepass changeit -keypass changeit \
    -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost -ext "SAN=$san" >/dev/null 2>&1
fi
