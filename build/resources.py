#!/usr/bin/env python3
"""Links the app's resources with those of its Android libraries, as the Android build would.

Called by build/app/pom.xml in generate-sources:
  resources.py <aar dir> <project root> <target dir> <app type>
Writes <target>/resources.ap_ (read by Robolectric), R.java for the manifest's package and for every
package whose R the code or the libraries read (<target>/generated-sources/r), the BuildConfig classes
(<target>/generated-sources/buildconfig) and com/android/tools/test_config.properties.

Debian's aapt2 predates two things that the libraries' resources use, and both are bridged here:
- <macro> (material 1.9.0): each macro is expanded into the places that name it;
- framework resources newer than Debian's framework-res.apk (API 29), such as android:attr/lStar and the
  API 31 system colours: build/framework-extra defines them at their real ids in a second include APK.
"""
import os
import re
import shutil
import subprocess
import sys

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"

# The libraries whose resources are linked, and the packages their classes read an R from.
LIBRARIES = [
    "core", "appcompat-resources", "appcompat", "customview-poolingcontainer", "recyclerview",
    "constraintlayout", "fragment", "activity", "lifecycle-runtime", "lifecycle-viewmodel", "savedstate",
    "startup-runtime", "coordinatorlayout", "drawerlayout", "cardview", "transition", "viewpager2",
    "swiperefreshlayout", "material", "play-services-basement", "play-services-base", "play-services-maps",
    "play-services-auth", "android-maps-utils", "firebase-common", "firebase-messaging",
    "facebook-common", "facebook-login", "react-android", "glide", "library", "roundedimageview",
    "subsampling-scale-image-view-androidx", "tooltips", "flow",
]
LIBRARY_PACKAGES = [
    "androidx.core", "androidx.appcompat.resources", "androidx.appcompat", "androidx.customview.poolingcontainer",
    "androidx.recyclerview", "androidx.constraintlayout.widget", "androidx.fragment", "androidx.activity",
    "androidx.lifecycle.runtime", "androidx.lifecycle.viewmodel", "androidx.savedstate", "androidx.startup",
    "androidx.coordinatorlayout", "androidx.drawerlayout", "androidx.cardview", "androidx.transition",
    "androidx.viewpager2", "androidx.swiperefreshlayout", "com.google.android.material",
    "com.google.android.gms.common", "com.google.android.gms.base", "com.google.android.gms.maps",
    "com.google.maps.android", "com.facebook.common", "com.facebook.login", "com.facebook.react",
    "com.bumptech.glide", "com.sothree.slidinguppanel.library", "com.makeramen.roundedimageview",
    "com.davemorrissey.labs.subscaleview", "com.tomergoldst.tooltips",
]

MACRO = re.compile(r'<macro name="([^"]+)">([^<]*)</macro>\s*\n?')


def run(*cmd):
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit("failed: " + " ".join(cmd[:3]))
    return result


def copy_expanding_macros(src, dst):
    """Copies a res folder; <macro> definitions are dropped and each @macro/name becomes its value."""
    shutil.copytree(src, dst)
    macros = {}
    for root, _, files in os.walk(dst):
        for name in files:
            if name.endswith(".xml"):
                with open(os.path.join(root, name), encoding="utf-8") as f:
                    macros.update(MACRO.findall(f.read()))
    if not macros:
        return

    def expand(value):
        while value.startswith("@macro/"):
            value = macros[value[len("@macro/"):]]
        return value

    for root, _, files in os.walk(dst):
        for name in files:
            if not name.endswith(".xml"):
                continue
            path = os.path.join(root, name)
            with open(path, encoding="utf-8") as f:
                text = f.read()
            new = MACRO.sub("", text)
            new = re.sub(r"@macro/[A-Za-z0-9_]+", lambda m: expand(m.group(0)), new)
            if new != text:
                with open(path, "w", encoding="utf-8") as f:
                    f.write(new)


def r_packages(source_dirs):
    """Packages whose R the sources read: imported ones, and the own package of files using a bare R."""
    found = set()
    imports = re.compile(r"^import\s+([\w.]+)\.R(?:\.\w+)?;?\s*$", re.M)
    qualified = re.compile(r"\b((?:[a-z]\w*\.)+)R\.(?:string|id|layout|drawable|color|dimen|style|attr|styleable|"
                           r"integer|bool|anim|animator|array|plurals|raw|xml|font|menu|mipmap|interpolator)\b")
    package = re.compile(r"^package\s+([\w.]+)", re.M)
    bare = re.compile(r"(?<![\w.])R\.(?:string|id|layout|drawable|color|dimen|style|attr|styleable|integer|bool|"
                      r"anim|animator|array|plurals|raw|xml|font|menu|mipmap|interpolator)\b")
    for source_dir in source_dirs:
        for root, _, files in os.walk(source_dir):
            for name in files:
                if not name.endswith((".kt", ".java")):
                    continue
                with open(os.path.join(root, name), encoding="utf-8", errors="replace") as f:
                    text = f.read()
                found.update(imports.findall(text))
                found.update(p.rstrip(".") for p in qualified.findall(text))
                own = package.search(text)
                if own and bare.search(text) and not re.search(r"^import\s+[\w.]+\.R;?\s*$", text, re.M):
                    found.add(own.group(1))
    return found


def write_build_config(out, app_type):
    """The BuildConfig classes that the code reads, with the fields it reads."""
    classes = {
        "buildinfo": "    public static final com.syrefen.AppType TYPE = com.syrefen.AppType.%s;\n" % app_type,
        "com.allenex.syrefen": "    public static final com.syrefen.AppType TYPE = com.syrefen.AppType.%s;\n" % app_type,
        "ru.nashestvie.custom": "    public static final String BUILD_TYPE = \"release\";\n"
                                "    public static final boolean DEBUG = false;\n",
    }
    for pkg, fields in classes.items():
        folder = os.path.join(out, *pkg.split("."))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, "BuildConfig.java"), "w") as f:
            f.write("package %s;\n\n/** Written by build/resources.py. */\npublic final class BuildConfig {\n%s}\n"
                    % (pkg, fields))


def main():
    aar_dir, root, target, app_type = sys.argv[1:5]
    work = os.path.join(target, "aapt")
    os.makedirs(work, exist_ok=True)

    # Framework resources newer than Debian's framework-res.apk, at their real ids.
    extra_apk = os.path.join(work, "framework-extra.apk")
    extra_dir = os.path.join(root, "build", "framework-extra")
    run("aapt", "package", "-f", "-x", "-M", os.path.join(extra_dir, "AndroidManifest.xml"),
        "-S", os.path.join(extra_dir, "res"), "-I", FRAMEWORK, "-F", extra_apk)

    overlays = []
    for lib in LIBRARIES:
        res = os.path.join(aar_dir, lib, "res")
        if not os.path.isdir(res):
            sys.exit("missing library resources: " + res)
        compiled = os.path.join(work, lib + ".zip")
        if not os.path.exists(compiled) or os.path.getmtime(compiled) < os.path.getmtime(res):
            copy = os.path.join(work, "res-" + lib)
            shutil.rmtree(copy, ignore_errors=True)
            copy_expanding_macros(res, copy)
            run("aapt2", "compile", "--dir", copy, "-o", compiled)
        overlays.append(compiled)

    app_res = os.path.join(root, "src", "main", "res")
    app_zip = os.path.join(work, "app.zip")
    run("aapt2", "compile", "--dir", app_res, "-o", app_zip)
    overlays.append(app_zip)

    manifest_dir = os.path.join(target, "merged")
    os.makedirs(os.path.join(manifest_dir, "assets"), exist_ok=True)
    manifest = os.path.join(manifest_dir, "AndroidManifest.xml")
    shutil.copyfile(os.path.join(root, "src", "main", "AndroidManifest.xml"), manifest)
    assets = os.path.join(root, "src", "main", "assets")
    merged_assets = os.path.join(manifest_dir, "assets")
    if os.path.isdir(assets):
        shutil.rmtree(merged_assets)
        shutil.copytree(assets, merged_assets)

    packages = set(LIBRARY_PACKAGES) | r_packages([os.path.join(root, "src", "main", "java"),
                                                   os.path.join(root, "stubs")])
    packages.discard("android")
    r_dir = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(r_dir, ignore_errors=True)
    # R's ids are not constants, so an incremental compile keeps no id of an earlier link in a class it didn't
    # recompile (the ids move when a resource is added)
    cmd = ["aapt2", "link", "-o", os.path.join(target, "resources.ap_"), "--java", r_dir, "--non-final-ids",
           "--manifest", manifest, "-I", FRAMEWORK, "-I", extra_apk, "--auto-add-overlay",
           "--no-version-vectors", "--extra-packages", ":".join(sorted(packages))]
    for overlay in overlays:
        cmd += ["-R", overlay]
    # Robolectric reads the assets from the resource package
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    run(*cmd)

    write_build_config(os.path.join(target, "generated-sources", "buildconfig"), app_type)

    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\n"
                "android_custom_package=ru.nashestvie.custom\n"
                % (manifest, os.path.join(target, "resources.ap_"), merged_assets))


if __name__ == "__main__":
    main()
