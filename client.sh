#!/usr/bin/env bash
# Starts the stand-in client with the mod (game directory: $1, default run/); console lines on standard input.
set -e
cd "$(dirname "$0")"
export JAVA_HOME=/usr/lib/jvm/temurin-25-jdk-amd64
mvn -q -B -f stubs/pom.xml install >&2
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=compile >&2
exec "$JAVA_HOME/bin/java" -javaagent:"$HOME/.m2/repository/mireza/projection/host-stubs/1.0/host-stubs-1.0.jar" \
    -cp "target/classes:$(cat target/classpath.txt)" net.minecraft.client.main.Main "${1:-run}"
