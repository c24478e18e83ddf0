#!/usr/bin/env bash
# Starts the stand-in (stubs/StandIn.java) by hand on 127.0.0.1 and prints the -D flags that
# point a run of the app at it; then prints each request it answers. Ctrl-C ends it.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test.classpath
exec java -cp "target/test-classes:$(cat target/test.classpath)" stubs.StandIn
