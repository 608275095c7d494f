#!/usr/bin/env bash
# The start: runs the news server replacement (stubs/NewsServer.java) on localhost:8080, launches
# the app's launcher under Robolectric against it (src/test/.../Start.java) and prints the home
# screen; then stops the server.
set -e
cd "$(dirname "$0")"
java stubs/NewsServer.java 8080 &
server=$!
trap 'kill $server' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/8080) 2>/dev/null; do sleep 0.2; done
mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
