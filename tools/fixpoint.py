#!/usr/bin/env python3
"""Run mvn compile; add each file with a compile error to left-out.txt; repeat until clean."""
import re, subprocess, sys, os
os.chdir(sys.argv[1] if len(sys.argv) > 1 else '.')
SRC = os.path.abspath('target/src-main') + '/'
kt = re.compile(r'^(?:e: |\[ERROR\] )file://(\S+?\.kt):\d+:\d+ ')
jv = re.compile(r'^\[ERROR\] (/\S+?\.java):\[\d+,\d+\]')
it = 0
while True:
    it += 1
    r = subprocess.run(['mvn', '-B', 'compile'], capture_output=True, text=True)
    out = r.stdout + r.stderr
    bad = set()
    for line in out.splitlines():
        m = kt.match(line) or jv.match(line)
        if m and m.group(1).startswith(SRC):
            bad.add(m.group(1)[len(SRC):])
    print(f'iteration {it}: rc={r.returncode} bad={len(bad)}', flush=True)
    if r.returncode == 0:
        break
    if not bad:
        print(out[-5000:]); sys.exit(1)
    # files that come from stubs/ are not in src/main/java: report them
    real = sorted(b for b in bad if os.path.exists('src/main/java/' + b))
    other = sorted(set(bad) - set(real))
    if other:
        print('errors outside src/main/java:', other); sys.exit(1)
    with open('left-out.txt', 'a') as f:
        for b in real: f.write(b + '\n')
