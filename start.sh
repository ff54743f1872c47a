#!/usr/bin/env bash
# Starts the app under Robolectric from its launcher against the stand-in API server, printing
# each screen it reaches (see src/test/java/com/zenmerex/homework/StartApp.kt).
cd "$(dirname "$0")" && mvn -B -q -Dstyle.color=never test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false 2>&1 | grep -oE "== [^]]*]|ERROR.*|FAIL.*"
