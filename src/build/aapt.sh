#!/bin/bash
# Bound to generate-sources by pom.xml, after maven-dependency-plugin copied every AAR (incl. transitive) to target/aar/.
# 1) unzips each AAR; its classes.jar goes into target/classes (Maven puts no AAR on a class path),
# 2) aapt (v1) compiles app res + every AAR's res into target/resources.ap_ (+ assets) and R.java for the app and each AAR package,
# 3) javac compiles the R classes into target/classes.
set -euo pipefail
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ] ||
  { echo "missing tools: run  apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
cd "$(dirname "$0")/../.."
T=target; mkdir -p $T/classes $T/r src/main/assets
S=(); P=()
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"
  unzip -qqo "$a" classes.jar AndroidManifest.xml 'res/*' -d "$d" >/dev/null 2>&1 || [ $? = 11 ]  # 11: no res/
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -x META-INF/MANIFEST.MF -d $T/classes >/dev/null 2>&1
  P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  S+=(-S "$d/res")
  { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i 's/<id name=/<item type="id" name=/g'  # aapt v1 lacks <id>
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${P[*]}")" \
  -J $T/r -F $T/resources.ap_
javac -nowarn -d $T/classes $(find $T/r -name R.java)
