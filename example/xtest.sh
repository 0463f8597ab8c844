#!/bin/bash
# End-to-end check of a call from the Notes View, as a user makes it: starts the softphone
# stand-in and the host (under Xvfb where there is no display), selects John Smith, right-clicks,
# clicks Call and looks for the dial in the softphone's output. Its data, log and screenshots go to example/run/xtest.
set -u
HERE=$(cd "$(dirname "$0")" && pwd); ROOT=$(dirname "$HERE")
export HOST_RUN_DIR="$HERE/run/xtest"; RUN=$HOST_RUN_DIR; mkdir -p "$RUN/shots"
if [ -z "${DISPLAY:-}" ] || ! xdpyinfo >/dev/null 2>&1; then exec xvfb-run -a -s "-screen 0 1024x768x24" "$0" "$@"; fi
export SOFTPHONE_PORT=$(python3 -c 'import socket; s=socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
rm -f "$RUN/notes.txt"
java -cp "$ROOT"/stubs/target/stubs-*.jar softphone.Softphone "$SOFTPHONE_PORT" > "$RUN/softphone.log" 2>&1 & PHONE=$!
"$HERE/run.sh" > "$RUN/host.log" 2>&1 & HOST=$!
trap 'kill $HOST $PHONE 2>/dev/null; wait 2>/dev/null' EXIT
wait_for() { for i in $(seq $(($2 * 5))); do grep -q -- "$1" "$3" && return 0; sleep 0.2; done; return 1; }
wait_for "plug-ins started" 90 "$RUN/host.log" || { echo "host did not start"; tail -40 "$RUN/host.log"; echo "0 passed, 1 failed"; exit 1; }
sleep 3  # the selection manager registers its listener a second after the plug-in starts
xdotool mousemove 60 101 click 1; sleep 1.5
xdotool mousemove 60 101 click 3; sleep 1.2
import -window root "$RUN/shots/context-menu.png"
xdotool mousemove 100 118 click 1
if wait_for "Dial 555-0142" 15 "$RUN/softphone.log"; then
  echo "e2e: Call on John Smith reached the softphone: $(grep Dial "$RUN/softphone.log")"; echo "1 passed, 0 failed"; exit 0
fi
import -window root "$RUN/shots/failed.png"
echo "e2e: no dial reached the softphone"; cat "$RUN/softphone.log"; echo "0 passed, 1 failed"; exit 1
