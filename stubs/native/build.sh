#!/usr/bin/env bash
# Builds the native engine stand-in libLimeIndoorSdk.so (stubs/native/LimeIndoorSdk.c) for this machine.
# Usage: build.sh JAVA_HOME OUTPUT_DIR   (run by the Maven build; gcc comes from Debian, see .ci/run)
set -euo pipefail
java_home="$1"; out="$2"
[ -f "$java_home/include/jni.h" ] || java_home="$(dirname "$java_home")"
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$out/libLimeIndoorSdk.so" "$(dirname "$0")/LimeIndoorSdk.c"
