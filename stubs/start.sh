#!/usr/bin/env bash
# The README's start command: the stand-in servers, then the app in Robolectric from its manifest's
# launcher (StartScreen): prints the texts the screen shows and writes target/start-screen.png.
cd "$(dirname "$0")/.."
trap 'bash stubs/stop-servers.sh' EXIT
bash stubs/start-servers.sh || exit 1
mvn -B -q test -Dtest=StartScreen -Dc2m.start=true
