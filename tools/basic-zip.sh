#!/bin/sh
# Rebuilds src/main/assets/basic.zip (the settings and screens the app unpacks at first start)
# from src/main/basic. Run after changing a file there.
cd "$(dirname "$0")/../src/main/basic" && rm -f ../assets/basic.zip && zip -q -X -r ../assets/basic.zip Data Work $(ls -d View Image 2>/dev/null)
