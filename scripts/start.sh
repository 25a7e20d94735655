#!/bin/sh
# Starts the app as a user starts it: the backend replacement, then the manifest's launcher under
# Robolectric, for a new user and for a signed-in one. Prints each screen's activity and texts;
# the PNGs of the screens are in target/start/.
set -e
cd "$(dirname "$0")/.."
rm -rf target/start
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
cat target/start/screens.txt
ls target/start/*.png
