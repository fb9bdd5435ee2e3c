#!/bin/sh
# Builds the MIDlet, starts the news server stand-in (stubs/) and opens the MIDlet in
# MicroEmulator's window as a 240x320 phone that reaches the stand-in as its HTTP proxy.
set -e
cd "$(dirname "$0")"
PORT=${PORT:-8082}
mvn -q package -DskipTests
mvn -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
java -cp target/newsreader-stubs.jar newsserver.NewsServer "$PORT" stubs/news.xml target/feedback.txt &
SERVER=$!
trap 'kill $SERVER' EXIT INT TERM
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" \
    -cp "$(cat target/classpath.txt):target/newsreader.jar:target/newsreader-stubs.jar" org.microemu.app.Main \
    --resizableDevice 240 320 --rms file --appclassloader system --propertiesjad target/newsreader.jad "$@" \
    com.melmelia.mobile.bbc.BBCMain
