#!/usr/bin/env python3
"""Debian's framework-res.apk, which aapt links against, is Android 10 (API 29): the libraries'
references to newer platform resources (material3's dynamic-colour palette, @android:color/system_*,
and androidx.core's android:lStar attribute) do not resolve against it. This builds a small
package "android" (id 0x01) that declares just those names, each under its public id as the
platform the app runs on (android-all's android.R) gives it; aapt takes it as a second -I beside
framework-res.apk. Its values are placeholders: at run time the platform supplies the real ones.

usage: platform-ext.py <android-all jar> <framework-res.apk> <out apk> [-S] <res dir>...
"""
import os, re, subprocess, sys, tempfile

jar, framework, out = sys.argv[1:4]
res_dirs = [a for a in sys.argv[4:] if a != '-S']
wanted = {'color': set(), 'attr': set()}
for res in res_dirs:
    for root, _, files in os.walk(res):
        for name in files:
            if name.endswith('.xml'):
                text = open(os.path.join(root, name), encoding='utf-8', errors='replace').read()
                wanted['color'] |= set(re.findall(r'@android:color/(system_\w+)', text))
                wanted['attr'] |= {a for a in re.findall(r'<attr name="android:(\w+)"\s*/>', text) if a == 'lStar'}


def public_ids(kind):
    listing = subprocess.run(['javap', '-constants', '-cp', jar, f'android.R${kind}'], capture_output=True, text=True, check=True).stdout
    return {m.group(1): int(m.group(2)) for m in re.finditer(r'int (\w+) = (-?\d+);', listing)}


work = tempfile.mkdtemp()
os.makedirs(os.path.join(work, 'res', 'values'))
values, public = [], []
for kind in ('attr', 'color'):
    ids = public_ids(kind)
    for name in sorted(wanted[kind], key=lambda n: ids[n]):
        values.append(f'<attr name="{name}" format="float"/>' if kind == 'attr' else f'<color name="{name}">#00000000</color>')
        public.append(f'<public type="{kind}" name="{name}" id="0x{ids[name]:08x}"/>')
with open(os.path.join(work, 'res', 'values', 'values.xml'), 'w') as f:
    f.write('<resources>\n' + '\n'.join(values + public) + '\n</resources>\n')
with open(os.path.join(work, 'AndroidManifest.xml'), 'w') as f:
    f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
subprocess.run(['aapt', 'package', '-f', '-x', '-M', os.path.join(work, 'AndroidManifest.xml'), '-I', framework,
                '-S', os.path.join(work, 'res'), '-F', out], check=True, stderr=subprocess.DEVNULL)
print(f"platform-ext: {len(wanted['color'])} colours, {len(wanted['attr'])} attributes")
