#!/usr/bin/env bash
# Stand-ins for what this machine lacks: runs "$@" with an X display (Xvfb) when DISPLAY is
# unset and a sound device (PulseAudio's null output) when no sound server answers. Only what is
# missing is started, and what was started is stopped again, by its process id.
set -u
pids=()
cleanup() { for p in "${pids[@]}"; do kill "$p" 2>/dev/null; done; }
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

"$@"
