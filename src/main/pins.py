#!/usr/bin/env python3
"""Pins every resource that src/main/res defines to the value the checked-in R.java gives it,
so that aapt's ids agree with R.java. Writes <out>/values/public.xml and <out>/values/ids.xml
(ids that layouts name with @+id/ are declared there, as aapt pins only declared ids)."""
import os, re, sys

RES, RJAVA = "src/main/res", "src/main/java/com/velnofen/xinmai/R.java"
out = sys.argv[1]
r, kind = {}, None
for line in open(RJAVA, encoding="utf-8"):
    m = re.search(r"class (\w+) \{", line)
    if m:
        kind = m.group(1)
    m = re.search(r"int (\w+) = (0x7f[0-9a-f]{6});", line)
    if m and kind != "styleable":
        r[(kind, m.group(1))] = m.group(2)

defined, ids = {}, set()
def add(kind, name):
    defined[(kind, name.replace(".", "_"))] = name
VALUE = re.compile(r'<(string|color|dimen|style|attr|integer|bool|string-array|integer-array|array|item)\b([^>]*)>')
for d in sorted(os.listdir(RES)):
    base = d.split("-")[0]
    for f in sorted(os.listdir(os.path.join(RES, d))):
        text = open(os.path.join(RES, d, f), encoding="utf-8", errors="replace").read() \
            if f.endswith(".xml") else ""
        if base != "values":
            add(base, f.split(".")[0])
        else:
            for tag, attrs in VALUE.findall(text):
                name = re.search(r'name="([^"]+)"', attrs)
                typ = re.search(r'type="([^"]+)"', attrs)
                if not name or name.group(1).startswith("android:"):
                    continue
                if tag == "item":
                    if typ: add(typ.group(1), name.group(1))
                else:
                    add("array" if tag.endswith("array") else tag, name.group(1))
        ids.update(re.findall(r'@\+id/(\w+)', text))

bad = [i for i in ids if ("id", i) not in r]
bad += ["%s/%s" % k for k in defined if k not in r]
if bad:
    sys.exit("resources not in R.java: " + ", ".join(sorted(bad)))
os.makedirs(os.path.join(out, "values"), exist_ok=True)
with open(os.path.join(out, "values", "ids.xml"), "w") as f:
    f.write("<resources>\n%s</resources>\n" % "".join(
        '  <item type="id" name="%s"/>\n' % i for i in sorted(ids) if ("id", i) not in defined))
for i in ids:
    defined[("id", i)] = i
with open(os.path.join(out, "values", "public.xml"), "w") as f:
    f.write("<resources>\n%s</resources>\n" % "".join(
        '  <public type="%s" name="%s" id="%s"/>\n' % (k[0], n, r[k]) for k, n in sorted(defined.items())))
