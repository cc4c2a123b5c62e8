#!/bin/bash
# Builds the native library stand-ins into $1 (the folder put on java.library.path) with gcc
# against the JDK's JNI headers ($2 is the JDK's home).
set -e
cd "$(dirname "$0")"
mkdir -p "$1"
for c in *.c; do
  gcc -shared -fPIC -O2 -I"$2/include" -I"$2/include/linux" -o "$1/lib${c%.c}.so" "$c"
done
