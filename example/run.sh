#!/bin/bash
# Starts the host example: the real Eclipse workbench in Equinox with both plug-ins and the
# stand-ins (building first if needed). Needs a display: run it as `xvfb-run -a example/run.sh`
# where there is none. Arguments go to the host application (-caller NAME NUMBER).
# Settings: SOFTPHONE_PORT (where the softphone stand-in listens), URL_HANDLER_LOG (where the
# rundll32.exe stand-in writes the URLs it opens), HOST_RUN_DIR (the host's work area, by
# default example/run). Notes data is kept in notes.txt there,
# copied from stubs/data on the first start.
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
ROOT=$(dirname "$HERE")
B="$HERE/host/target/bundles"
if [ ! -d "$B" ]; then (cd "$ROOT" && mvn -B -q install -DskipTests); fi
RUN="${HOST_RUN_DIR:-$HERE/run}"
mkdir -p "$RUN/configuration"
[ -f "$RUN/notes.txt" ] || cp "$ROOT/stubs/data/notes.txt" "$RUN/notes.txt"
OSGI_JAR=$(ls "$B"/org.eclipse.osgi-[0-9]*.jar)

entry() {
  case "$(basename "$1")" in
    org.eclipse.osgi-[0-9]*) ;;
    org.eclipse.equinox.common-[0-9]*|org.apache.felix.scr-[0-9]*|org.eclipse.equinox.event-[0-9]*) echo "reference:file:$1@2:start" ;;
    org.eclipse.core.runtime-[0-9]*) echo "reference:file:$1@4:start" ;;
    *) echo "reference:file:$1" ;;
  esac
}
BUNDLES=""
for f in "$B"/*.jar "$HERE"/host/target/example.host-*.jar; do
  e=$(entry "$f"); [ -n "$e" ] && BUNDLES="${BUNDLES:+$BUNDLES,}$e"; done

cat > "$RUN/configuration/config.ini" <<INI
osgi.bundles=$BUNDLES
osgi.bundles.defaultStartLevel=4
osgi.framework=file:$OSGI_JAR
osgi.install.area=file:$RUN/
osgi.instance.area=file:$RUN/workspace/
osgi.user.area=file:$RUN/user/
eclipse.application=example.host.app
eclipse.consoleLog=true
osgi.clean=true
INI

export PATH="$ROOT/stubs/bin:$PATH" URL_HANDLER_LOG="${URL_HANDLER_LOG:-$RUN/opened-urls.txt}"
export NO_AT_BRIDGE=1 GDK_BACKEND=x11
exec java -Dnotes.data="$RUN/notes.txt" -Dsametime.data="$ROOT/stubs/data/sametime.txt" \
  -Dsoftphone.port="${SOFTPHONE_PORT:-47600}" -Duser.home="$RUN/home" \
  -cp "$OSGI_JAR" org.eclipse.core.runtime.adaptor.EclipseStarter \
  -configuration "file:$RUN/configuration/" -data "$RUN/workspace" -consoleLog -clearPersistedState "$@"
