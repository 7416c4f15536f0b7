#!/bin/sh
# Run by Maven in generate-sources: sources.sh <basedir> <build dir>
# Copies src/main/java and each stubs/<library>/ folder (stubs/server goes with the tests) into
# <build dir>/src-main, the one source root that kotlinc and javac compile, less the files that
# left-out.txt names (a path under src/main/java a line; '#' starts a comment).
set -eu
cd "$1"; T="$2"; O="$T/src-main"
rm -rf "$O"; mkdir -p "$O"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' left-out.txt > "$T/left-out.list"
tar -C src/main/java -cf - --anchored -X "$T/left-out.list" $(ls src/main/java) | tar -C "$O" -xf -
for d in stubs/*/; do
  if [ -d "$d" ] && [ "$d" != stubs/server/ ]; then cp -R "$d". "$O"/; fi
done
