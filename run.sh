#!/usr/bin/env bash
# Builds AcuMap and starts it in MicroEmulator's phone window, with BlueCove's emulator server
# standing in for the phone's Bluetooth radio. The record store lives under ~/.microemulator/.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B package -DskipTests dependency:build-classpath \
    -Dmdep.includeScope=provided -Dmdep.outputFile=target/phone.classpath
cp=$(cat target/phone.classpath)

java -cp "$cp" com.intel.bluetooth.emu.EmuServer &
radio=$!
trap 'kill $radio 2>/dev/null' EXIT
for i in $(seq 100); do
    (: < /dev/tcp/127.0.0.1/8090) 2>/dev/null && break
    sleep 0.1
done

java -Dbluecove.stack=emulator -cp "$cp" org.microemu.app.Main --rms file \
    --appclasspath target/acumap-1.0.0.jar hu.jalbetec.acumap.AcuMapMIDlet
