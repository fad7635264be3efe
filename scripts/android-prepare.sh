#!/usr/bin/env bash
# generate-sources: unzip target/aars/{main,test}/*.aar, put classes.jar + libs/*.jar into
# target/classes | target/test-classes, patch AAR res for aapt v1, run aapt -> R.java + resources.ap_
# Args: basedir target r-package extra-r-packages(colon-separated) [framework-res.apk]
# Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail
basedir=$1; target=$2; rpackage=$3; extra=$4; framework=${5:-/usr/share/android-framework-res/framework-res.apk}
for t in aapt unzip; do command -v $t >/dev/null || { echo "$t missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }; done
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

fix_res_for_aapt1() { # AAR res is written for aapt2
  find "$1" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r sed -i \
    -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e '/<attr [^>]*name="android:/ s/ format="[^"]*"//'
  find "$1" -type f -name '*.xml' -not -path '*/values*/*' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
}
shopt -s nullglob
extract() { # scope classes-dir
  local aar dir jar; mkdir -p "$2"
  for aar in "$target/aars/$1"/*.aar; do
    dir=${aar%.aar}; rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi; done
    if [ -d "$dir/res" ]; then fix_res_for_aapt1 "$dir/res"; fi
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
extract main "$target/classes"
extract test "$target/test-classes"

out_r=$target/generated-sources/r; out=$target/aapt
rm -rf "$out_r" "$out/assets"; mkdir -p "$out_r" "$out/assets"
if [ -d "$basedir/src/main/assets" ]; then cp -r "$basedir/src/main/assets/." "$out/assets/"; fi  # what Robolectric reads as the merged assets
res=(-S "$basedir/src/main/res"); pkgs=(${extra//:/ })
for dir in "$target"/aars/main/*/; do dir=${dir%/}
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  if [ -s "$dir/R.txt" ] && [ -n "$pkg" ]; then pkgs+=("$pkg"); fi  # declares resources -> needs an R
done
assets=(); if [ -d "$basedir/src/main/assets" ]; then assets=(-A "$basedir/src/main/assets"); fi
cmd=(aapt package -f -m --auto-add-overlay --custom-package "$rpackage"
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)"
  -M "$basedir/src/main/AndroidManifest.xml" -I "$framework" "${res[@]}" "${assets[@]}"
  -J "$out_r" -F "$out/resources.ap_")
printf '%q ' "${cmd[@]}" > "$out/aapt-command.txt"
"${cmd[@]}" || { echo "aapt failed: $(cat "$out/aapt-command.txt")" >&2; exit 1; }
