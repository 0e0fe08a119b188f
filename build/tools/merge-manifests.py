#!/usr/bin/env python3
"""Merges the libraries' AndroidManifest.xml into the app's, as the Android Gradle plugin's
manifest merger would: their permissions, and the components and meta-data of their <application>
(androidx.startup's InitializationProvider gathers every library's initializer). Names relative to a
library's package are made absolute and ${applicationId} becomes the app's package. An element the
app marks tools:node="remove" keeps the libraries' element of that name out.

usage: merge-manifests.py <app manifest> <merged manifest out> <unpacked AARs dir>...
"""
import copy, os, sys, xml.etree.ElementTree as ET

A = '{http://schemas.android.com/apk/res/android}'
T = '{http://schemas.android.com/tools}'
ET.register_namespace('android', A[1:-1])
ET.register_namespace('tools', T[1:-1])


def key(element):
    return element.tag, element.get(A + 'name')


def absolute(element, package, app_package):
    for attr, value in list(element.attrib.items()):
        value = value.replace('${applicationId}', app_package)
        if attr == A + 'name' and element.tag != 'uses-permission' and value.startswith('.'):
            value = package + value
        element.set(attr, value)
    for child in element:
        absolute(child, package, app_package)


def merge(into, element):
    """Adds element's children to into, by tag and name; what into marks removed stays out."""
    for child in element:
        match = next((c for c in into if key(c) == key(child) and child.get(A + 'name')), None)
        if match is None:
            into.append(copy.deepcopy(child))
        elif match.get(T + 'node') != 'remove':
            merge(match, child)


def strip_tools(element):
    for child in list(element):
        if child.get(T + 'node') == 'remove':
            element.remove(child)
        else:
            strip_tools(child)
    for attr in [a for a in element.attrib if a.startswith(T)]:
        del element.attrib[attr]


def main():
    app, out, roots = sys.argv[1], sys.argv[2], sys.argv[3:]
    tree = ET.parse(app)
    manifest = tree.getroot()
    app_package = manifest.get('package')
    absolute(manifest, app_package, app_package)
    application = manifest.find('application')
    for root in roots:
        for name in sorted(os.listdir(root)):
            path = os.path.join(root, name, 'AndroidManifest.xml')
            if not os.path.isfile(path):
                continue
            library = ET.parse(path).getroot()
            absolute(library, library.get('package'), app_package)
            for permission in library.findall('uses-permission'):
                if not any(key(p) == key(permission) for p in manifest.findall('uses-permission')):
                    manifest.insert(list(manifest).index(application), copy.deepcopy(permission))
            if library.find('application') is not None:
                merge(application, library.find('application'))
    strip_tools(manifest)
    os.makedirs(os.path.dirname(out), exist_ok=True)
    tree.write(out, encoding='utf-8', xml_declaration=True)


if __name__ == '__main__':
    main()
