#!/usr/bin/env bash
# Starts the app with Robolectric as its host: the stub API server on a free loopback port, then
# the launcher, followed to MainActivity. Prints the visible texts and the path of a screenshot.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
