#!/bin/sh
# Run by Maven in generate-sources: android-res.sh <basedir> <build dir>
# Needs Debian's aapt and android-framework-res (see setup.sh).
set -eu
cd "$1"; T="$2"
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "android-res.sh: apt-get install aapt android-framework-res first" >&2; exit 1; }
# Nothing changed since the last run: keep the outputs (and so javac's up-to-date check).
if [ -f "$T/resources.ap_" ] && [ -z "$(find pom.xml "$0" src/main/AndroidManifest.xml src/main/res src/main/assets "$T/aars" -newer "$T/resources.ap_" | head -n1)" ]; then exit 0; fi
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }
mkdir -p "$T/classes" "$T/test-classes/com/android/tools"
rm -rf "$T/generated-sources/r" "$T/r-not-linked.txt"; mkdir -p "$T/generated-sources/r"

# 1. Unpack each AAR (copied by maven-dependency-plugin); its classes.jar and libs/*.jar go into
#    target/classes (target/test-classes for test-only AARs): Maven puts no AAR on a class path.
unpack() { # $1 = folder of .aar files, $2 = classes folder
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    d="${a%.aar}"; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
    if [ -d "$d/res" ]; then # AAR res/ is written by aapt2; make it readable by aapt (v1)
      find "$d/res" -path '*/values*/*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#="@id/#="@+id/#g' {} +
    fi
  done
}
unpack "$T/aars" "$T/classes"
unpack "$T/test-aars" "$T/test-classes"

# 2. Link the app's res with every AAR's res: resources.ap_, the app's R.java and R.txt.
S=""
for d in "$T"/aars/*/; do if [ -d "$d/res" ]; then S="$S -S $d/res"; fi; done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FW" -S src/main/res $S \
  -F "$T/resources.ap_" -J "$T/generated-sources/r" --output-text-symbols "$T"
# Assets go in stored (openFd needs that) by jar: aapt (v1) refuses non-ASCII names (the emoji).
if [ -d src/main/assets ]; then jar -u0Mf "$T/resources.ap_" -C src/main assets; fi

# 3. An R class for each AAR package, with the symbols of its R.txt and the ids just linked.
#    Symbols that nothing linked (an AAR's R.txt also lists what its compile-time deps had)
#    are left out and listed in target/r-not-linked.txt: look there on a NoSuchFieldError.
for d in "$T"/aars/*/; do
  [ -s "$d/R.txt" ] || continue
  p=$(pkg "$d/AndroidManifest.xml"); o="$T/generated-sources/r/$(echo "$p" | tr . /)"; mkdir -p "$o"
  awk -v nl="$T/r-not-linked.txt" 'NR==FNR { v[$2 " " $3] = $0; next } ($2 " " $3) in v { print v[$2 " " $3]; next }
       { print FILENAME ": " $2 "/" $3 >> nl }' "$T/R.txt" "$d/R.txt" |
  sort -s -k2,2 | awk -v p="$p" '
    BEGIN { print "package " p ";\npublic final class R {" }
    $2 != c { if (c != "") print "  }"; c = $2; print "  public static final class " c " {" }
    { t = $1; n = $3; $1 = $2 = $3 = ""; sub(/^ +/, ""); print "    public static final " t " " n " = " $0 ";" }
    END { if (c != "") print "  }"; print "}" }' > "$o/R.java"
done

# 4. Tell Robolectric (as Android Gradle Plugin does) where the linked resources and the manifest are.
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS
