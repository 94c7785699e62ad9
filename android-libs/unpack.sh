#!/usr/bin/env bash
# Unzips each copied AAR into target/aar/<name>/ and merges their classes.jar into
# target/android-libs.jar, the one jar that the app module puts on its classpath.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf classes && mkdir classes
for aar in aar/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # exit 11: an empty classes.jar (support-v4 is only a bundle of others)
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d classes || [ $? -eq 11 ]; fi
done
rm -rf classes/META-INF android-libs.jar
jar cf android-libs.jar -C classes .
