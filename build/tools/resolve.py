#!/usr/bin/env python3
"""Gradle-like dependency resolver for Android libraries, producing a flat Maven dependency list.

Why: Maven cannot consume AndroidX/KMP publications as-is:
  * dependencyManagement (and BOMs) key on type, so <type>aar</type> deps are never managed;
  * AndroidX POMs pin siblings with hard ranges ([1.13.0]) that clash under Maven;
  * many POMs name AARs without <type>aar</type> (Maven then looks for a .jar that does not exist);
  * KMP root modules (androidx.compose.ui:ui) only redirect to -android/-jvm variants through
    Gradle module metadata (.module files), which Maven ignores;
  * Maven picks "nearest" versions, Gradle picks "highest" (the libraries are tested with highest).
So this script reads .module files (falling back to POMs), resolves highest-wins with Gradle
dependency constraints, redirects KMP roots to their android (else jvm) variant, determines the
file type (aar/jar) and writes a flat list: deps-main.txt / deps-test.txt (g:a:v:type per line).
The lists are committed; run this only when changing versions. Only Maven Central is used.

usage: resolve.py roots.txt out-prefix
roots.txt: lines "main g:a:v" or "test g:a:v" or "force g:a:v" or "redirect g:a g2:a2" or "drop g:a"
"""
import json, os, re, sys, urllib.request, urllib.error, xml.etree.ElementTree as ET
from functools import cmp_to_key

REPO = "https://repo.maven.apache.org/maven2"
CACHE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "..", "target", "resolve-cache")
os.makedirs(CACHE, exist_ok=True)


def fetch(path):
    p = os.path.join(CACHE, path.replace("/", "_"))
    if os.path.exists(p):
        d = open(p, "rb").read()
        return None if d == b"404" else d.decode("utf-8", "replace")
    try:
        d = urllib.request.urlopen(REPO + "/" + path, timeout=60).read()
    except urllib.error.HTTPError as e:
        if e.code == 404:
            open(p, "wb").write(b"404")
            return None
        raise
    open(p, "wb").write(d)
    return d.decode("utf-8", "replace")


def gpath(g, a, v, ext):
    return f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.{ext}"


def vkey(v):
    parts = re.split(r"[.\-]", v)
    out = []
    for p in parts:
        if p.isdigit():
            out.append((2, int(p), ""))
        else:
            # qualifiers sort below releases (alpha < beta < rc < release)
            out.append((1, 0, p))
    return out


def vmax(a, b):
    if a is None:
        return b
    if b is None:
        return a
    return a if vkey(a) >= vkey(b) else b


def clean_version(v):
    if not v:
        return None
    v = v.strip()
    m = re.match(r"^[\[(]([^,\])]*)(,([^\])]*))?[\])]$", v)
    if m:  # range: take lower bound (or upper if lower empty)
        return m.group(1) or m.group(3)
    return v


NS = "{http://maven.apache.org/POM/4.0.0}"


def pom_info(g, a, v, depth=0):
    """returns (packaging, deps[(g,a,v,scope,optional,type)], props, depmgmt{(g,a):v})"""
    txt = fetch(gpath(g, a, v, "pom"))
    if txt is None:
        return None
    txt = re.sub(r"xmlns=\"[^\"]+\"", "", txt, count=1)
    root = ET.fromstring(txt)
    props, mgmt = {}, {}
    parent = root.find("parent")
    if parent is not None and depth < 6:
        pg, pa, pv = parent.findtext("groupId"), parent.findtext("artifactId"), parent.findtext("version")
        pi = pom_info(pg, pa, pv, depth + 1)
        if pi:
            props.update(pi[2]); mgmt.update(pi[3])
    props["project.version"] = root.findtext("version") or (parent.findtext("version") if parent is not None else v)
    props["project.groupId"] = root.findtext("groupId") or (parent.findtext("groupId") if parent is not None else g)
    pe = root.find("properties")
    if pe is not None:
        for c in pe:
            props[c.tag] = (c.text or "").strip()

    def interp(s):
        if s is None:
            return None
        for _ in range(5):
            s2 = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s)
            if s2 == s:
                break
            s = s2
        return s
    dm = root.find("dependencyManagement/dependencies")
    if dm is not None:
        for d in dm.findall("dependency"):
            dg, da, dv = interp(d.findtext("groupId")), interp(d.findtext("artifactId")), interp(d.findtext("version"))
            if d.findtext("scope") == "import" and depth < 6:
                bi = pom_info(dg, da, clean_version(dv), depth + 1)
                if bi:
                    for k, val in bi[3].items():
                        mgmt.setdefault(k, val)
            else:
                mgmt[(dg, da)] = dv
    deps = []
    de = root.find("dependencies")
    if de is not None:
        for d in de.findall("dependency"):
            dg, da = interp(d.findtext("groupId")), interp(d.findtext("artifactId"))
            dv = interp(d.findtext("version")) or mgmt.get((dg, da))
            deps.append((dg, da, clean_version(dv), d.findtext("scope") or "compile",
                         (d.findtext("optional") or "").strip() == "true", d.findtext("type") or "jar"))
    return (root.findtext("packaging") or "jar", deps, props, mgmt)


def module_json(g, a, v):
    txt = fetch(gpath(g, a, v, "module"))
    if txt is None:
        return None
    try:
        return json.loads(txt)
    except Exception:
        return None


def variant_pick(mod):
    """choose the android variant (else jvm): runtime + api variants, best first"""
    vs = mod.get("variants", [])

    def plat(x):
        return x.get("attributes", {}).get("org.jetbrains.kotlin.platform.type")

    def usage(x):
        return x.get("attributes", {}).get("org.gradle.usage")

    def ok(x):
        return (usage(x) in ("java-runtime", "java-api")
                and x.get("attributes", {}).get("org.gradle.category", "library") in ("library", "platform")
                and "sources" not in x.get("name", "").lower())
    groups = [
        ("androidJvm", [x for x in vs if ok(x) and plat(x) == "androidJvm"]),
        ("android", [x for x in vs if ok(x) and plat(x) == "jvm" and x.get("name", "").lower().startswith("android")]),
        ("jvm", [x for x in vs if ok(x) and plat(x) == "jvm" and not x.get("name", "").lower().startswith("android")]),
        (None, [x for x in vs if ok(x) and plat(x) is None]),
    ]
    out = []
    for want, cands in groups:
        rel = [x for x in cands if "debug" not in x.get("name", "").lower()]
        out.append((want, rel or cands))
    return out


class Node:
    def __init__(self):
        self.deps = []         # (g,a,v)
        self.constraints = []  # (g,a,v)
        self.type = "jar"
        self.redirect = None   # (g,a,v)
        self.missing = False


_nodes = {}


def node(g, a, v, redirects, drops):
    key = (g, a, v)
    if key in _nodes:
        return _nodes[key]
    n = Node()
    _nodes[key] = n
    if (g, a) in redirects:
        g2, a2 = redirects[(g, a)]
        n.redirect = (g2, a2, v)
        return n
    mod = module_json(g, a, v)
    vars_ = []
    if mod is not None:
        for plat, cands in variant_pick(mod):
            if not cands:
                continue
            avs = [c.get("available-at") for c in cands if c.get("available-at")]
            if avs:
                tgt = (avs[0]["group"], avs[0]["module"], avs[0]["version"])
                if fetch(gpath(*tgt, "pom")) is None:
                    continue  # variant not served here: try the next platform
                n.redirect = tgt
                return n
            vars_ = cands
            break
    if mod is not None and vars_:
        files = set()
        for var in vars_:
            for d in var.get("dependencies", []):
                dv = d.get("version", {})
                ver = dv.get("strictly") or dv.get("requires") or dv.get("prefers")
                ver = clean_version(ver)  # None: the version comes from a platform (BOM) constraint
                if (d["group"], d["module"]) not in drops:
                    n.deps.append((d["group"], d["module"], ver))
            for d in var.get("dependencyConstraints", []):
                dv = d.get("version", {})
                ver = clean_version(dv.get("strictly") or dv.get("requires") or dv.get("prefers"))
                if ver:
                    n.constraints.append((d["group"], d["module"], ver))
            for f in var.get("files", []):
                files.add(f["name"])
        if any(f.endswith(".aar") for f in files):
            n.type = "aar"
        elif any(f.endswith(".jar") for f in files):
            n.type = "jar"
        else:
            n.type = "none"  # e.g. a platform/BOM-like module with no files
        return n
    pi = pom_info(g, a, v)
    if pi is None:
        n.missing = True
        return n
    pack, deps, _, _ = pi
    n.type = {"aar": "aar", "pom": "none", "bundle": "jar"}.get(pack, "jar")
    if pack == "pom" and fetch(gpath(g, a, v, "jar")) is not None:
        n.type = "jar"
    for dg, da, dv, scope, opt, typ in deps:
        if scope in ("compile", "runtime") and not opt and dv and (dg, da) not in drops:
            n.deps.append((dg, da, dv))
    return n


def resolve(roots, forced, redirects, drops):
    """highest-wins fixpoint. returns {(g,a): v} and type map"""
    sel = {}
    for g, a, v in roots:
        sel[(g, a)] = vmax(sel.get((g, a)), v)
    sel.update({k: v for k, v in forced.items() if k in sel})
    for _ in range(50):
        changed = False
        reach = set()
        stack = [(g, a) for g, a, _ in roots]
        cons = {}
        while stack:
            ga = stack.pop()
            if ga in reach:
                continue
            reach.add(ga)
            v = forced.get(ga, sel.get(ga))
            if v is None:
                continue
            n = node(ga[0], ga[1], v, redirects, drops)
            edges = [n.redirect] if n.redirect else n.deps
            for dg, da, dv in edges:
                k = (dg, da)
                if k in drops:
                    continue
                nv = forced.get(k, vmax(sel.get(k), dv))
                if nv is not None and sel.get(k) != nv:
                    sel[k] = nv
                    changed = True
                stack.append(k)
            for cg, ca, cv in n.constraints:
                cons[(cg, ca)] = vmax(cons.get((cg, ca)), cv)
        for k, cv in cons.items():
            if k in reach and k not in forced:
                nv = vmax(sel.get(k), cv)
                if nv != sel.get(k):
                    sel[k] = nv
                    changed = True
        if not changed:
            break
    # collect concrete artifacts reachable
    out = {}
    stack = [(g, a) for g, a, _ in roots]
    seen = set()
    while stack:
        ga = stack.pop()
        if ga in seen:
            continue
        seen.add(ga)
        v = forced.get(ga, sel.get(ga))
        if v is None:
            print("WARN no version for", ga, file=sys.stderr)
            continue
        n = node(ga[0], ga[1], v, redirects, drops)
        if n.redirect:
            stack.append(n.redirect[:2])
            continue
        if n.missing:
            print("WARN missing", ga, v, file=sys.stderr)
            continue
        if n.type != "none":
            out[ga] = (v, n.type)
        for dg, da, _ in n.deps:
            if (dg, da) not in drops:
                stack.append((dg, da))
    return out


def main():
    roots = {"main": [], "test": []}
    forced, redirects, drops = {}, {}, set()
    for line in open(sys.argv[1]):
        line = line.split("#")[0].strip()
        if not line:
            continue
        kind, rest = line.split(None, 1)
        if kind in roots:
            g, a, v = rest.split(":")
            roots[kind].append((g, a, v))
        elif kind == "force":
            g, a, v = rest.split(":")
            forced[(g, a)] = v
        elif kind == "redirect":
            src, dst = rest.split()
            redirects[tuple(src.split(":"))] = tuple(dst.split(":"))
        elif kind == "drop":
            drops.add(tuple(rest.split(":")))
    allres = resolve(roots["main"] + roots["test"], forced, redirects, drops)
    main_only = resolve(roots["main"], forced, redirects, drops)
    prefix = sys.argv[2]
    with open(prefix + "-main.txt", "w") as f:
        for (g, a) in sorted(main_only):
            v, t = allres[(g, a)]  # versions from the combined graph, so main and test agree
            if v != main_only[(g, a)][0]:
                print(f"note: {g}:{a} main {main_only[(g, a)][0]} -> combined {v}", file=sys.stderr)
            f.write(f"{g}:{a}:{v}:{t}\n")
    with open(prefix + "-test.txt", "w") as f:
        for (g, a) in sorted(allres):
            if (g, a) not in main_only:
                v, t = allres[(g, a)]
                f.write(f"{g}:{a}:{v}:{t}\n")


if __name__ == "__main__":
    main()
