#!/bin/bash
# The start: builds, runs the stand-in backend (stubs/server) on a free local port, runs the example
# (example/Start.java) against it under Robolectric, then stops the backend.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
java -cp "target/test-classes:$(cat target/cp.txt)" backend.Backend 0 > target/backend.log 2>&1 &
backend=$!
trap 'kill $backend' EXIT
until url=$(grep -so 'http://127.0.0.1:[0-9]*/' target/backend.log | head -1) && [ -n "$url" ]; do sleep 0.2; done
mvn -B -q surefire:test -Dtest=Start -Diball.server="$url" | grep -E '(started|reached|on screen|server|screenshot): '
