#!/bin/sh
# Unpacks the AARs Maven copied to target/aar (classes into target/classes, res for aapt),
# pins the app's ids from src/main/java/com/obdazo/eyes/R.java in a generated public.xml,
# and packages the resources with aapt into target/resources.ap_ plus the libraries' R classes.
set -e
T=target
FW=/usr/share/android-framework-res/framework-res.apk
APP_R=src/main/java/com/obdazo/eyes/R.java
mkdir -p $T/classes $T/aar-x $T/generated-sources/r $T/public/values
RES_ARGS=""
PKGS=""
for aar in $T/aar/*.aar; do
  [ -e "$aar" ] || continue
  d=$T/aar-x/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    (cd "$d" && jar xf "$OLDPWD/$aar")
    if [ -d "$d/res" ]; then
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    fi
  fi
  if [ -f "$d/classes.jar" ]; then (cd $T/classes && jar xf "$OLDPWD/$d/classes.jar"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS="$RES_ARGS -S $d/res"
    PKGS="$PKGS${PKGS:+:}$pkg"
  fi
done
rm -rf $T/classes/META-INF

# Names R.java gives, as "type name value".
r_fields() {
  sed -n -E 's/.*static final class ([a-z]+) \{.*/class \1/p; s/.*public static (final )?int ([A-Za-z0-9_]+) ?= ?(0x[0-9a-f]+);.*/\2 \3/p' "$1" |
    awk '$1 == "class" { t = $2; next } { print t, $1, $2 }'
}

# Every R.id name as a declared id, so layouts may write @id/x for names R holds.
mkdir -p $T/ids/values
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  r_fields $APP_R | awk '$1 == "id" { printf "  <item type=\"id\" name=\"%s\"/>\n", $2 }'
  echo '</resources>'
} > $T/ids/values/ids.xml

# First pass without pins: which of R.java's names exist as resources ("type javaname realname").
rm -rf $T/r-probe && mkdir -p $T/r-probe
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $T/ids $RES_ARGS \
  -I $FW -F $T/r-probe/probe.ap_
aapt dump resources $T/r-probe/probe.ap_ | sed -n -E 's/^ *spec resource 0x[0-9a-f]+ [^:]+:([a-z]+)\/([^:]+):.*/\1 \2/p' |
  awk '{ j = $2; gsub(/\./, "_", j); print $1, j, $2 }' > $T/r-probe/present
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  r_fields $APP_R | sort -k1,1 -k2,2 | awk -v present=$T/r-probe/present '
    BEGIN { while ((getline line < present) > 0) { split(line, f, " "); have[f[1] " " f[2]] = f[3] } }
    $1 == "id" { printf "  <item type=\"id\" name=\"%s\"/>\n  <public type=\"id\" name=\"%s\" id=\"%s\"/>\n", $2, $2, $3; next }
    ($1 " " $2) in have { printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", $1, have[$1 " " $2], $3 }'
  echo '</resources>'
} > $T/public/values/public.xml

rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $T/public $RES_ARGS \
  $ASSETS -I $FW -F $T/resources.ap_ -m -J $T/generated-sources/r ${PKGS:+--extra-packages $PKGS}
rm -f $T/generated-sources/r/com/obdazo/eyes/R.java
