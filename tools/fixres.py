#!/usr/bin/env python3
"""Make exploded-AAR res/ folders digestible for Debian's aapt2 (Android 10 vintage).

usage: fixres.py OUT_DIR AAR_DIR...   (AAR_DIRs: target/aars/main/<name>, each with res/)
Writes OUT_DIR/<NNN>-<name>/ (a copy of <name>/res with fixes) and prints the copies in link
order (lowest priority first).
  * an <attr> defined by more than one library -> aapt2 refuses conflicting overlays: the first
    definition gets the union of all formats and enum/flag values, the others become references.
  * <attr name="android:lStar"/> (API 31, unknown to the API-29 framework-res.apk) -> app attr
    'android_lStar', so that R.styleable.X_android_lStar still exists.
"""
import os, re, shutil, sys
import xml.etree.ElementTree as ET

out = sys.argv[1]
order = [d for d in sys.argv[2:] if os.path.isdir(os.path.join(d, 'res')) and os.listdir(os.path.join(d, 'res'))]
shutil.rmtree(out, ignore_errors=True)
link_order = []

def is_definition(attr_el):
    return attr_el.get('format') is not None or len(list(attr_el)) > 0

def values_files(dst):
    for sub in sorted(os.listdir(dst)):
        if sub.startswith('values'):
            for fn in sorted(os.listdir(os.path.join(dst, sub))):
                if fn.endswith('.xml'):
                    yield os.path.join(dst, sub, fn)

def attr_defs(root):
    for el in list(root):
        if el.tag == 'attr':
            yield el, True
        elif el.tag == 'declare-styleable':
            for a in el.findall('attr'):
                if a.get('name') == 'android:lStar':
                    a.set('name', 'android_lStar'); a.set('format', 'float')
                if is_definition(a):
                    yield a, False

parsed = {}
for i, d in enumerate(order):
    dst = os.path.join(out, '%03d-%s' % (i, os.path.basename(d)))
    shutil.copytree(os.path.join(d, 'res'), dst)
    link_order.append(dst)
    for p in values_files(dst):
        text = open(p, encoding='utf-8').read()
        if '<attr' not in text:
            continue
        for pfx, uri in re.findall(r'xmlns:(\w+)="([^"]+)"', text):
            if not re.match(r'ns\d+$', pfx):
                ET.register_namespace(pfx, uri)
        parsed[p] = ET.fromstring(text)

merged = {}
for p, root in parsed.items():
    for a, top in attr_defs(root):
        m = merged.setdefault(a.get('name'), {'formats': [], 'kids': {}, 'tag': None})
        for f in (a.get('format') or '').split('|'):
            if f and f not in m['formats']:
                m['formats'].append(f)
        for c in a:
            if c.tag in ('enum', 'flag'):
                m['tag'] = m['tag'] or c.tag
                if c.tag == m['tag']:
                    m['kids'].setdefault(c.get('name'), c.get('value'))

done = set()
for p, root in parsed.items():
    for a, top in list(attr_defs(root)):
        n = a.get('name')
        if n in done:
            if top:
                root.remove(a)
            else:
                for c in list(a):
                    a.remove(c)
                a.attrib.pop('format', None)
            continue
        done.add(n)
        m = merged[n]
        if m['formats']:
            a.set('format', '|'.join(m['formats']))
        if m['kids']:
            for c in list(a):
                a.remove(c)
            for k, v in m['kids'].items():
                ET.SubElement(a, m['tag'], {'name': k, 'value': v})
    ET.ElementTree(root).write(p, encoding='utf-8', xml_declaration=True)

# aapt2: later -R overlays override earlier ones -> print lowest priority first
for p in reversed(link_order):
    print(p)
