#!/usr/bin/env bash
# Android steps of the Maven build (called from maven-antrun-plugin).
#   android-resources.sh unpack <aar.dir>
#       unzip each target/aars/{main,test}/*.aar into target/aars/exploded/{main,test}/<name>/
#   android-resources.sh aapt <src/main> <aar.dir> <gen.dir> <resources.ap_> <android-all.jar> [pkgs]
#       aapt over the app's res + the main AARs' res: R.java for the app and every library
#       package (same ids), and the resources .ap_ that Robolectric loads; pkgs (a:b:c) are
#       more package names that get a copy of the app's R class.
#   android-resources.sh classes <aar.dir> <target/classes> <target/test-classes>
#       classes.jar of the main AARs into target/classes, of the test AARs into test-classes
set -euo pipefail

FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

need_tools() {
  local missing=()
  command -v unzip >/dev/null || missing+=(unzip)
  command -v aapt >/dev/null || missing+=(aapt)
  [ -f "$FRAMEWORK_RES" ] || missing+=(android-framework-res)
  if [ ${#missing[@]} -gt 0 ]; then
    if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
      echo "android-resources.sh: installing ${missing[*]}" >&2
      apt-get update -qq >/dev/null && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${missing[@]}" >/dev/null
    else
      echo "android-resources.sh: missing ${missing[*]}: apt-get install -y ${missing[*]}" >&2; exit 1
    fi
  fi
}

# target/aars/{main,test}/*.aar are copied afresh by every build (the pom empties those
# folders first), so their names are exactly the pom's list.  An AAR's file name carries its
# version and a released AAR never changes: unzip only names not seen before, drop the rest.
cmd_unpack() {
  local aars=$1 kind f d name out
  need_tools
  for kind in main test; do
    [ -d "$aars/$kind" ] || continue
    mkdir -p "$aars/exploded/$kind"
    for f in "$aars/$kind"/*.aar; do
      name=$(basename "$f" .aar); out="$aars/exploded/$kind/$name"
      [ -f "$out/.done" ] && continue
      rm -rf "$out"; mkdir -p "$out"
      unzip -q -o "$f" -d "$out" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || true
      [ -f "$out/classes.jar" ] || { echo "no classes.jar in $f" >&2; exit 1; }
      touch "$out/.done"
    done
    for d in "$aars/exploded/$kind"/*/; do
      d=${d%/}; [ -f "$aars/$kind/$(basename "$d").aar" ] || rm -rf "$d"
    done
    (cd "$aars/$kind" && ls *.aar | sort) > "$aars/exploded/$kind/.list"
  done
}

# aapt (v1, Android 10) and framework-res API 29 reject some things that newer AARs contain
sanitize() {
  local res=$1
  # resources for API 31+ name framework resources that framework-res (API 29) lacks
  find "$res" -maxdepth 1 -type d -regex '.*-v3[0-9].*' -exec rm -rf {} +
  find "$res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<attr format="color" name="cursorColor"/>#<attr format="reference|color" name="cursorColor"/>#' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#'
  # aapt v1 takes no forward reference to an id that a later layout declares
  find "$res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
  # <macro> (material 1.9+) is unknown to aapt v1: put each macro's value where it is used
  if grep -rq '<macro ' "$res"; then
    perl -e 'my %m; for my $f (@ARGV) { open my $h, "<", $f; while (<$h>) { $m{$1} = $2 if m#<macro name="([^"]+)">([^<]*)</macro>#; } }
      for my $f (@ARGV) { local @ARGV = ($f); local $^I = ""; while (<>) { next if m#<macro #; s#\@macro/([A-Za-z0-9_]+)#$m{$1}#g; print; } }' \
      $(grep -rl -e '<macro ' -e '@macro/' "$res")
  fi
}

# framework-res.apk is API 29; newer AARs name attributes of API 30+ (androidx.core:
# <attr name="android:lStar"/> in a declare-styleable).  Build a tiny second "android"
# package (aapt -x gives package id 0x01) holding just those attributes, with their real
# public ids read from android-all's android.R$attr, and pass it as a second -I.
framework_extra() {
  local android_all=$1 out=$2
  [ -f "$out" ] && [ "$out" -nt "$android_all" ] && return 0
  local w; w=$(mktemp -d)
  (cd "$w" && unzip -q -o "$android_all" 'android/R$attr.class')
  javap -constants -classpath "$w" 'android.R$attr' \
    | sed -nE 's/.*static final int ([A-Za-z_0-9]+) = ([0-9]+);/\1 \2/p' | sort > "$w/new.txt"
  aapt dump resources "$FRAMEWORK_RES" 2>/dev/null \
    | sed -nE 's#.*spec resource 0x[0-9a-f]+ android:attr/([A-Za-z_0-9]+):.*#\1#p' | sort -u > "$w/old.txt"
  mkdir -p "$w/res/values"
  join -v1 "$w/new.txt" "$w/old.txt" | awk '
    BEGIN { print "<resources>" }
    { printf "  <attr name=\"%s\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n", $1
      printf "  <public type=\"attr\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $2 }
    END { print "</resources>" }' > "$w/res/values/attrs.xml"
  printf '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n' > "$w/AndroidManifest.xml"
  mkdir -p "$(dirname "$out")"
  aapt package -f -x -M "$w/AndroidManifest.xml" -S "$w/res" -F "$out"
  rm -rf "$w"
}

cmd_aapt() {
  local src=$1 aars=$2 gen=$3 apk=$4 android_all=$5 more_pkgs=${6:-}
  need_tools
  local extra_fw; extra_fw="$(dirname "$apk")/android-extra-attrs.apk"
  framework_extra "$android_all" "$extra_fw"
  # up to date: nothing in the manifest, res/ or the unpacked AARs is newer than the .ap_
  if [ -f "$apk" ] && [ -d "$gen" ] && [ -z "$(find "$src/AndroidManifest.xml" "$src/res" \
        "$aars/exploded/main" "$0" -newer "$apk" -print -quit 2>/dev/null)" ]; then
    return 0
  fi
  local args=() pkgs=() name pkg
  [ -d "$src/res" ] && args+=(-S "$src/res")
  rm -rf "$aars/res"
  for d in "$aars"/exploded/main/*/; do
    d=${d%/}; name=$(basename "$d")
    if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -size +0 -print -quit)" ]; then
      mkdir -p "$aars/res/$name"; cp -r "$d/res" "$aars/res/$name/"
      sanitize "$aars/res/$name/res"
      args+=(-S "$aars/res/$name/res")
    fi
    # every library whose R.txt is not empty gets its own R class (same ids as the app's)
    if [ -s "$d/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && pkgs+=("$pkg")
    fi
  done
  rm -rf "$gen"; mkdir -p "$gen" "$(dirname "$apk")"
  [ -n "$more_pkgs" ] && IFS=: read -r -a more <<< "$more_pkgs" && pkgs+=("${more[@]}")
  local extra; extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
  # (aapt warns "ResourceType W ... entry count inconsistent" about the second android
  #  package, once per lookup; those lines are dropped)
  aapt package -f -m --auto-add-overlay \
    -M "$src/AndroidManifest.xml" "${args[@]}" \
    -I "$FRAMEWORK_RES" -I "$extra_fw" -J "$gen" -F "$apk" \
    --extra-packages "$extra" 2> >(grep -v '^ResourceType W' >&2) || { rm -f "$apk"; exit 1; }
}

# classes.jar (+ libs/*.jar) of the main AARs -> target/classes, of the test AARs ->
# target/test-classes.  Skipped while the AAR list equals the one last unzipped there; when
# it differs (a version changed), that output folder is emptied first so no stale class stays.
cmd_classes() {
  local aars=$1 classes=$2 test_classes=$3
  local kind dir stamp list j
  for kind in main test; do
    [ "$kind" = main ] && dir=$classes || dir=$test_classes
    list="$aars/exploded/$kind/.list"
    [ -f "$list" ] || continue
    stamp="$dir/.aar-classes.list"
    [ -f "$stamp" ] && cmp -s "$stamp" "$list" && continue
    [ -f "$stamp" ] && rm -rf "$dir"
    mkdir -p "$dir"
    for j in "$aars/exploded/$kind"/*/classes.jar "$aars/exploded/$kind"/*/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -q -o "$j" -d "$dir" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
    done
    cp "$list" "$stamp"
  done
}

case "${1:-}" in
  classes) shift; cmd_classes "$@" ;;
  unpack) shift; cmd_unpack "$@" ;;
  aapt) shift; cmd_aapt "$@" ;;
  *) echo "usage: $0 unpack|aapt|classes ..." >&2; exit 2 ;;
esac
