#!/usr/bin/env bash
# Developer check: regenerate R privately and compile all main sources (and test sources with -t)
# into a temporary folder, printing javac's errors. Safe to run while others work in the tree.
# Needs one earlier `mvn generate-sources` (AARs unpacked into target/classes, target/cp.txt).
cd "$(dirname "$0")/.." || exit 2
T=$(mktemp -d /tmp/check.XXXX); trap 'rm -rf "$T"' EXIT
res=(-S src/main/res); for d in target/aars-unpacked/*/res; do [ -n "$(ls -A "$d" 2>/dev/null)" ] && res+=(-S "$d"); done
extra=$(sed -n 's/.*--extra-packages \(.*\)$/\1/p' target/android-prepare.log | head -1)
mkdir -p "$T/gen" "$T/out"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" -A src/main/assets -J "$T/gen" --extra-packages "$extra" -F "$T/r.ap_" > "$T/aapt.log" 2>&1 || { cat "$T/aapt.log"; echo "aapt failed"; exit 1; }

srcs=$(find src/main/java stubs/android/java "$T/gen" -name '*.java' 2>/dev/null; find target/generated-sources/android -name BuildConfig.java)
cp="target/classes:$(cat target/cp.txt)"
if [ "${1:-}" = -t ]; then srcs="$srcs $(find src/test/java stubs/server/java -name '*.java' 2>/dev/null)"; cp="$cp:target/test-classes"; fi
javac -nowarn -proc:none -encoding UTF-8 --release 8 -Xmaxerrs 5000 -d "$T/out" -cp "$cp" $srcs 2>&1 | grep -v '^Note:' 
echo "check done"
