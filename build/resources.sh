#!/usr/bin/env bash
# Packages the app's resources with aapt2 (Maven runs this in generate-sources):
# the libraries' AARs (copied by maven-dependency-plugin into target/aars) give their classes and res/,
# src/main/java/ru/bp/vp/R.java gives every id its number through <public> entries,
# aapt writes the libraries' R classes and target/resources.ap_, and Robolectric is told where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
gen=$t/generated-sources/r
rm -rf "$gen" $t/generated-res && mkdir -p "$gen" $t/generated-res/values $t/classes $t/test-classes/com/android/tools

libs=() packages=()
for file in $t/aars/*.aar; do
  aar=${file%.aar}; name=$(basename "$aar")
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"

  # Classes of an AAR go where javac and surefire find them; test-only AARs to the test classes.
  dest=$t/classes; [[ $name == monitor-* || $name == espresso-* ]] && dest=$t/test-classes
  [ -f "$aar/classes.jar" ] && (cd "$dest" && unzip -qo "$OLDPWD/$aar/classes.jar" )
  [[ $dest == $t/test-classes ]] && continue
  if [ -d "$aar/res" ]; then
    # This aapt refuses <id name="x"/>.
    find "$aar/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    aapt2 compile --dir "$aar/res" -o "$aar/res.zip"
    libs+=(-R "$aar/res.zip")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done

# The numbers of R.java as <public> entries; every id of R.java declared.
awk '
  /static final class/ { type = $5 }
  /public static int/ { name = $4; id = $6; sub(/;/, "", id)
    printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type, name, id
    if (type == "id") printf "  <item type=\"id\" name=\"%s\"/>\n", name }
  BEGIN { print "<resources>" } END { print "</resources>" }
' src/main/java/ru/bp/vp/R.java > $t/generated-res/values/public.xml

aapt2 compile --dir $t/generated-res -o $t/public.zip
aapt2 compile --dir src/main/res -o $t/app.zip
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
# Later overlays win: the libraries, then the numbers, then the app's own resources.
aapt2 link --auto-add-overlay --java "$gen" --manifest src/main/AndroidManifest.xml \
  "${libs[@]}" -R $t/public.zip -R $t/app.zip "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -o $t/resources.ap_
# src/main/java/ru/bp/vp/R.java is the app's R class.
rm "$gen/ru/bp/vp/R.java"

abs=$(pwd)
{
  echo "android_resource_apk=$abs/$t/resources.ap_"
  echo "android_merged_manifest=$abs/src/main/AndroidManifest.xml"
  echo "android_custom_package=ru.bp.vp"
  if [ -d src/main/assets ]; then echo "android_merged_assets=$abs/src/main/assets"; fi
} > $t/test-classes/com/android/tools/test_config.properties
