#!/usr/bin/env bash
# Starts the app: the stub server (stubs/stubserver), then the app under Robolectric, Android's host here.
set -euo pipefail
cd "$(dirname "$0")"
SERVER=http://localhost:18080
mvn -B -q -Dtuitui.server=$SERVER test-compile
java -Dtuitui.server=$SERVER -cp target/classes stubserver.StubServer &
trap 'kill $!' EXIT
sleep 1
mvn -B -q -Dtuitui.server=$SERVER surefire:test -Dtest=Launcher
