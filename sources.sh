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
# Classes compiled earlier from a file that is now left out must not stand in for it: drop the
# project's own classes (every package folder of src/main/java and stubs/) before compiling.
if [ -d "$T/classes" ]; then
  for d in $( (cd src/main/java && find . -type d); for s in stubs/*/; do (cd "$s" && find . -type d); done ); do
    rm -f "$T/classes/$d"/*.class
  done
fi
