#!/bin/sh
# Drop every tool-added line (no '#') from left-out.txt, then let fixpoint.py add back what fails.
set -e
grep '#' left-out.txt > left-out.txt.new || true
mv left-out.txt.new left-out.txt
exec python3 tools/fixpoint.py .
