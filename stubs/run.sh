#!/usr/bin/env bash
# Stand-ins for what this machine lacks: runs "$@" with an X display (Xvfb) when DISPLAY is
# unset, a sound device (PulseAudio's null output) when no sound server answers, and the CDDB
# server stand-in (CddbServer.java on port 8880, entries in stubs/freedb) when that port is
# free. Only what is missing is started, and what was started is stopped again, by its process id.
set -u
here=$(cd "$(dirname "$0")" && pwd)
pids=()
cleanup() { for p in "${pids[@]}"; do kill "$p" 2>/dev/null; done; wait 2>/dev/null; }
trap cleanup EXIT

if [ -z "${DISPLAY:-}" ]; then
    display=:$(( 90 + RANDOM % 100 ))
    Xvfb "$display" -screen 0 1280x1024x24 -nolisten tcp >/dev/null 2>&1 &
    pids+=($!)
    export DISPLAY=$display
    for i in $(seq 50); do xdpyinfo >/dev/null 2>&1 && break; sleep 0.1; done
fi

if ! pactl info >/dev/null 2>&1; then
    pulseaudio -D --exit-idle-time=-1 >/dev/null 2>&1
    for i in $(seq 50); do pactl info >/dev/null 2>&1 && break; sleep 0.1; done
    pid=$(pgrep -n -x pulseaudio) && pids+=("$pid")
fi

cddb_up() { (exec 3<>/dev/tcp/127.0.0.1/8880) 2>/dev/null; }
if ! cddb_up; then
    java "$here/CddbServer.java" 8880 "$here/freedb" &
    pids+=($!)
    for i in $(seq 100); do cddb_up && break; sleep 0.1; done
fi

"$@"
