#!/usr/bin/env bash
# The README's test command: checks the servers' packages, starts the stand-in servers, runs
# "mvn -B test" (extra arguments are passed on), always stops the servers, and exits with mvn's code.
cd "$(dirname "$0")/.."
for cmd in prosody prosodyctl openssl keytool javac; do
  command -v "$cmd" >/dev/null || { echo "missing $cmd: apt-get install prosody openssl (and a JDK)" >&2; exit 1; }
done
trap 'bash stubs/stop-servers.sh' EXIT
bash stubs/start-servers.sh || exit 1
mvn -B test "$@"
exit $?
