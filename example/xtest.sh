#!/bin/bash
# End-to-end checks, as a user makes them: starts the softphone stand-in and the host (under Xvfb
# where there is no display), then calls John Smith from the Notes View's context menu, dials Jane
# Doe with the Buddy List's Dial button and starts a video collab on the memo "Quarterly plan",
# looking for each request in the softphone's output. Its data, log and screenshots go to example/run/xtest.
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
PASSED=0; FAILED=0
check() {  # check WHAT REQUEST SHOT: counts whether REQUEST reached the softphone
  if wait_for "$2" 15 "$RUN/softphone.log"; then echo "e2e: $1 reached the softphone: $2"; PASSED=$((PASSED + 1))
  else import -window root "$RUN/shots/$3-failed.png"; echo "e2e: $1: no \"$2\" reached the softphone"; FAILED=$((FAILED + 1)); fi
}
xdotool mousemove 60 101 click 1; sleep 1.5
xdotool mousemove 60 101 click 3; sleep 1.2
import -window root "$RUN/shots/context-menu.png"
xdotool mousemove 100 118 click 1
check "Call on John Smith" "Dial 555-0142" call
xdotool mousemove 356 78 click 1; sleep 1.5
xdotool mousemove 710 47 click 1
check "Dial button on Jane Doe" "Dial 555-0100" dial
xdotool mousemove 79 147 click 1; sleep 1.5
xdotool mousemove 79 147 click 3; sleep 1.2
xdotool mousemove 128 189 click 1; sleep 1.2
import -window root "$RUN/shots/collab-menu.png"
xdotool mousemove 215 206 click 1
check "Start Video Collab on the memo" "InviteToVideoCollab jane.doe@acme.example;john.smith@globex.example" collab
[ $FAILED -eq 0 ] || cat "$RUN/softphone.log"
echo "$PASSED passed, $FAILED failed"; [ $FAILED -eq 0 ]
