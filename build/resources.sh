set -e
T=target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S=""; P=""
for a in $T/aar/*.aar; do d=${a%.aar}; [ -d $d ] || unzip -qo $a -d $d; done
for d in $T/aar/*/; do
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo ../../$d/classes.jar -x 'META-INF/*' || true)
  # androidx resources (and utilcodex's, built on them) clash with the support library's in aapt; their classes stay
  case $d in $T/aar/androidx.*|$T/aar/com.blankj.*) continue;; esac
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res $S -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r ${P:+--extra-packages ${P#:}} -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.albenix.ai
P
