#!/usr/bin/env bash
# Makes the stand-in server's key (one certificate, a SAN for each host the app calls) and a trust
# store holding its certificate, once per build folder; and the hosts file the tests' JVM reads.
set -euo pipefail
dir="$1"
mkdir -p "$dir"
# the hosts the app calls, on the loopback address this run's server listens on
sed "s/127\.0\.0\.1/$2/" "$(dirname "$0")/../stubs/hosts" > "$dir/hosts"
[ -f "$dir/confianza.p12" ] && exit 0
san="dns:www.smn.gob.ar,dns:ws1.smn.gob.ar,dns:estaticos.smn.gob.ar,dns:api.accuweather.com,dns:api.weather.com,dns:api2.weather.com,dns:localhost"
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=standin" \
    -ext "SAN=$san" -keystore "$dir/servidor.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias standin -keystore "$dir/servidor.p12" -storepass changeit -file "$dir/standin.crt"
keytool -importcert -noprompt -alias standin -file "$dir/standin.crt" -keystore "$dir/confianza.p12" \
    -storetype PKCS12 -storepass changeit
