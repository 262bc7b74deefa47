#!/usr/bin/env bash
# Starts the app in Robolectric against the stand-in server (stubs/), saves alert preferences with
# a destination, runs the scheduled delivery work and prints what was scheduled and posted.
set -euo pipefail
cd "$(dirname "$0")/.."
port="${STAND_IN_PORT:-8089}"
java stubs/CoastalStandIn.java "$port" &
stand_in=$!
trap 'kill $stand_in 2>/dev/null || true' EXIT
for _ in $(seq 1 50); do
  (echo > "/dev/tcp/127.0.0.1/$port") 2>/dev/null && break
  sleep 0.2
done
mvn -q -B test -Dtest=AppStartRun -Dsurefire.failIfNoSpecifiedTests=false \
  -Dcoastal.api.baseUrl="http://127.0.0.1:$port/"
