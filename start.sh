#!/usr/bin/env bash
# Starts the app: the content server stand-in (port 80, unless one already answers there) and the app under
# Robolectric from its launcher activity; the first screen is written to target/first-screen.png.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
if ! (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; then
  java stubs/server/ContentServer.java > target/content-server.log 2>&1 &
  server=$!
  trap 'kill $server 2>/dev/null || true' EXIT
  sleep 2
fi
mvn -B -q test -Dtest=HomeScreenTest#startsFromLauncher -Dsurefire.failIfNoSpecifiedTests=false
echo "first screen: target/first-screen.png"
