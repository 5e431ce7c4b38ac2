#!/usr/bin/env bash
# Runs in Maven's generate-sources phase, before android-res.sh (see pom.xml).
# Copies the .java and .kt files of src/main/java into target/java-src, less the files
# named in build/excluded-sources.txt (one path a line, relative to src/main/java;
# '#' starts a comment). Both kotlinc and javac compile that copy: kotlinc has no excludes.
# usage: copy-sources.sh <project.basedir> <project.build.directory>
set -euo pipefail
BASE=$1; OUT=$2
SRC=$BASE/src/main/java; DST=$OUT/java-src; LIST=$BASE/build/excluded-sources.txt
rm -rf "$DST"; mkdir -p "$DST"
cd "$SRC"
find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | LC_ALL=C sort \
  | { grep -vxF -f <(sed -e "s/#.*//" -e "s/[[:space:]]*$//" "$LIST" | grep -v "^$") || true; } \
  | tar -cf - -T - | tar -C "$DST" -xf -
echo "copy-sources: $(find "$DST" -type f | wc -l) files compiled, $(sed -e 's/#.*//' "$LIST" | grep -c .) left out"
