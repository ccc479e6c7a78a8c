#!/usr/bin/env bash
# Build step (phase initialize, run by exec-maven-plugin): copies the sources that the pom lists
# into target/app-src, unpacks the AAR dependencies, links src/main/res with every AAR's res
# through Debian's aapt, writes the R classes and the kotlinx.android.synthetic accessors.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk

# 1. The sources in the build.
rm -rf $T/app-src && mkdir -p $T/app-src
for p in $1; do
  if [ -d "src/main/java/$p" ]; then
    mkdir -p "$T/app-src/$p" && cp -r "src/main/java/$p/." "$T/app-src/$p/"
  else
    mkdir -p "$T/app-src/$(dirname "$p")" && cp "src/main/java/$p" "$T/app-src/$p"
  fi
done

# 2. Jetifier for ARouter (built against the old support library): its compiler, installed as
# version 1.5.2-jetified for kapt, and its api's classes below.
M2=$HOME/.m2/repository
[ -f $T/jetifier.cp ] || mvn -q -f build/jetifier.xml dependency:build-classpath -Dmdep.outputFile=$PWD/$T/jetifier.cp
jetify() { java -cp "$(cat $T/jetifier.cp)" build/Jetify.java "$1" "$2" 2>/dev/null; }
AC=$M2/com/alibaba/arouter-compiler
if [ ! -f $AC/1.5.2-jetified/arouter-compiler-1.5.2-jetified.jar ]; then
  mvn -q dependency:get -Dartifact=com.alibaba:arouter-compiler:1.5.2
  jetify $AC/1.5.2/arouter-compiler-1.5.2.jar $T/arouter-compiler.jar
  sed 's#<version>1.5.2</version>#<version>1.5.2-jetified</version>#' $AC/1.5.2/arouter-compiler-1.5.2.pom > $T/arouter-compiler.pom
  mvn -q install:install-file -Dfile=$T/arouter-compiler.jar -DpomFile=$T/arouter-compiler.pom
fi

# 3. AARs: classes and res.
mkdir -p $T/aar-classes $T/aar-test-classes $T/classes
unpack() { # order-file dest classes-dir
  while read -r aar; do
    [ -n "$aar" ] || continue
    name=$(basename "$aar" .aar); d=$2/$name
    if [ ! -f "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
      case "$aar" in */com/android/support/*|*/android/arch/*) rm -rf "$d/res";; esac
      if [ -d "$d/res" ]; then
        find "$d/res" -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"( */)?>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
        find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
      fi
      case "$name" in arouter-api-*) jetify "$d/classes.jar" "$d/classes-jetified.jar" && mv "$d/classes-jetified.jar" "$d/classes.jar";; esac
      mkdir -p "$d/cls"
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$d/cls" && unzip -qo "$OLDPWD/$j" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' '*/R.class' '*/R$*.class' 2>/dev/null || true)
      done
      touch "$d/.done"
    fi
    cp -r "$d/cls/." "$3/"
  done < "$1"
}
for f in main test; do { tr '|' '\n' < $T/aars/$f.order; echo; } > $T/aars/$f.list; done
unpack $T/aars/main.list $T/aars/main $T/aar-classes
grep -vxF -f $T/aars/main.list $T/aars/test.list > $T/aars/test-only.order || true
unpack $T/aars/test-only.order $T/aars/test $T/aar-test-classes
cp -r $T/aar-classes/. $T/classes/

# 4. aapt: one resource table for the app and every AAR.
mkdir -p $T/android/gen
res_args=(-S src/main/res)
while read -r aar; do
  d=$T/aars/main/$(basename "$aar" .aar)
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
done < $T/aars/main.list
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" --auto-add-overlay \
  -I $FW -m -J $T/android/gen --output-text-symbols $T/android -F $T/android/resources.ap_ >$T/android/aapt.log 2>&1 \
  || { cat $T/android/aapt.log; exit 1; }

# 5. R classes: every symbol for the app and its modules, each library its own symbols.
rm -rf $T/generated-sources/r
rjava() { # package [filter R.txt]
  out=$T/generated-sources/r/${1//.//}/R.java; mkdir -p "$(dirname "$out")"
  awk -v pkg="$1" -v filter="${2:-}" -f build/r-java.awk $T/android/R.txt > "$out"
}
for p in cn.welverex.tairan $(ls src/main/java/cn/welverex/lzm | sed 's/^/cn.welverex.lzm./'); do rjava "$p"; done
while read -r aar; do
  d=$T/aars/main/$(basename "$aar" .aar)
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ ! -f "$T/generated-sources/r/${pkg//.//}/R.java" ] && rjava "$pkg" "$d/R.txt"
done < $T/aars/main.list

# 6. kotlinx.android.synthetic accessors from the layouts.
rm -rf $T/generated-sources/synthetic
python3 build/synthetic.py src/main/res/layout $T/generated-sources/synthetic
