#!/usr/bin/env python3
"""Build step that Maven runs (pom.xml, generate-sources), after it has copied the AARs to
target/aar-files: unpacks each AAR, puts its classes on the class path (target/classes), makes
its resources readable to Debian's aapt (v1) and links them with the app's into R.java for the
app and every library package, and into the resource package that Robolectric loads.

Usage: link_resources.py <project dir> <target dir> <framework-res.apk>
"""
import glob
import os
import re
import subprocess
import sys
import zipfile

PACKAGE = "com.veltalix.lmcmeterreader"
# Inline resources that only aapt2 reads, and the folder that each moves to.
INLINE = re.compile(r'(<[\w-]+\b[^>]*)>\s*<aapt:attr name="android:(\w+)">\s*'
                    r'(<(\w+)\b.*?</\4>|<\w+[^>]*/>)\s*</aapt:attr>', re.S)
FOLDERS = {"drawable": "drawable", "animation": "animator"}


def fix_resources(res):
    """Rewrites what aapt2 accepts and aapt v1 does not, in the unpacked copy."""
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        fixed = text.replace("<id name=", '<item type="id" name=')
        count = 0

        def move_out(match):
            nonlocal count
            folder = FOLDERS[match.group(2)]
            name = "%s__%d" % (os.path.basename(path)[:-4], count)
            count += 1
            os.makedirs(os.path.join(res, folder), exist_ok=True)
            with open(os.path.join(res, folder, name + ".xml"), "w", encoding="utf-8") as out:
                out.write('<?xml version="1.0" encoding="utf-8"?>\n' + re.sub(
                    r"^<(\w+)", r'<\1 xmlns:android="http://schemas.android.com/apk/res/android"',
                    match.group(3), count=1))
            return '%s android:%s="@%s/%s">' % (match.group(1), match.group(2), folder, name)

        while INLINE.search(fixed):
            fixed = INLINE.sub(move_out, fixed, count=1)
        if fixed != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(fixed)


def main(project, target, framework):
    classes = os.path.join(target, "classes")
    res_dirs, packages = [os.path.join(project, "src", "main", "res")], []
    for aar in sorted(glob.glob(os.path.join(target, "aar-files", "*.aar"))):
        out = os.path.join(target, "aar", os.path.basename(aar)[:-4])
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in glob.glob(os.path.join(out, "classes.jar")) + glob.glob(os.path.join(out, "libs", "*.jar")):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes)
        if os.path.isdir(os.path.join(out, "res")):
            fix_resources(os.path.join(out, "res"))
            res_dirs.append(os.path.join(out, "res"))
            with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as f:
                packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))

    manifest = os.path.join(project, "src", "main", "AndroidManifest.xml")
    resource_apk = os.path.join(target, "app.ap_")
    r_dir = os.path.join(target, "generated-sources", "r")
    os.makedirs(r_dir, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
               "-I", framework, "-J", r_dir, "-F", resource_apk,
               "--extra-packages", ":".join(sorted(set(packages)))]
    for res in res_dirs:
        command += ["-S", res]
    subprocess.run(command, check=True)

    # Robolectric finds the app's resources through this file on the test class path.
    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (manifest, resource_apk, PACKAGE))


if __name__ == "__main__":
    main(*sys.argv[1:4])
