#!/usr/bin/env python3
"""The Android part of the Maven build (run by exec-maven-plugin in generate-sources).

1. Unpacks each AAR's classes.jar and libs/*.jar into target/classes (main AARs) or
   target/test-classes (AARs only the tests bring), renaming META-INF/*.kotlin_module apart.
2. Compiles src/main/res with the AARs' resources through Debian's aapt v1 into
   target/resources.ap_. The AARs' res folders are rewritten for aapt v1 first. The app's ids stay
   those of the committed R.java: a values/public.xml is generated from it for what res/ defines.
3. Writes an R class for each library package (names from the AAR's R.txt, ids from aapt's R.txt).
4. Writes com/android/tools/test_config.properties for Robolectric.
The manifest given to aapt and Robolectric is src/main/AndroidManifest.xml merged with the two
library components that register code at start: Firebase's ComponentDiscoveryService and
androidx.startup's InitializationProvider, each with the meta-data every AAR lists for it, and
with the Facebook SDK's own activities (FacebookActivity and its custom-tab login activities).
"""
import glob, os, re, shutil, subprocess, sys, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else os.path.join(BASE, 'target')
APP_PKG = 'com.valvovex.outyplay'
MANIFEST = os.path.join(BASE, 'src/main/AndroidManifest.xml')
APP_RES = os.path.join(BASE, 'src/main/res')
R_JAVA = os.path.join(BASE, 'src/main/java/com/valvovex/outyplay/R.java')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def stem(p):
    return os.path.splitext(os.path.basename(p))[0]


def unpack_classes(aars, dest):
    stamp = os.path.join(dest, '.aars-unpacked')
    want = '\n'.join(sorted(stem(a) for a in aars))
    if os.path.exists(stamp) and open(stamp).read() == want:
        return
    os.makedirs(dest, exist_ok=True)
    for aar in aars:
        with zipfile.ZipFile(aar) as z:
            for name in z.namelist():
                if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                    tmp = os.path.join(T, 'tmp.jar')
                    with open(tmp, 'wb') as f:
                        f.write(z.read(name))
                    with zipfile.ZipFile(tmp) as j:
                        for e in j.namelist():
                            if e.endswith('/') or e.startswith('META-INF/versions/'):
                                continue
                            out = e
                            if e.startswith('META-INF/') and e.endswith('.kotlin_module'):
                                out = 'META-INF/%s-%s' % (stem(aar), os.path.basename(e))
                            elif e.startswith('META-INF/'):
                                continue
                            path = os.path.join(dest, out)
                            os.makedirs(os.path.dirname(path), exist_ok=True)
                            with open(path, 'wb') as f:
                                f.write(j.read(e))
                    os.remove(tmp)
    with open(stamp, 'w') as f:
        f.write(want)


# ---- rewriting an AAR's res for aapt v1 -------------------------------------------------------

def skip_dir(d):
    m = re.search(r'-v(\d+)(-|$)', d)
    return bool(m and int(m.group(1)) >= 30)


def rewrite_values(text, macros):
    text = re.sub(r'<macro name="[^"]*">.*?</macro>', '', text, flags=re.S)
    for n, v in macros.items():
        text = text.replace('@macro/' + n, v)
    text = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]*)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<font name="([^"]*)">(.*?)</font>', r'<item type="font" name="\1">\2</item>', text)
    text = re.sub(r'<dimen name="([^"]*)">([^<]*%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = re.sub(r'<attr name="android:lStar"[^>]*/>', '', text)
    text = re.sub(r'<item name="android:lStar">[^<]*</item>', '', text)
    text = re.sub(r'\s(android|app):lStar="[^"]*"', '', text)

    def styleable(m):
        body, seen = m.group(2), set()

        def attr(a):
            name = a.group(1)
            if name in seen:
                return ''
            seen.add(name)
            s = a.group(0)
            if name.startswith('android:'):
                s = re.sub(r'\sformat="[^"]*"', '', s)
            return s
        body = re.sub(r'<attr name="([^"]+)"[^>]*?(?:/>|>.*?</attr>)', attr, body, flags=re.S)
        return m.group(1) + body + m.group(3)
    text = re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', styleable, text, flags=re.S)
    return text


def collect_macros(res):
    macros = {}
    for f in glob.glob(os.path.join(res, 'values*/*.xml')):
        for n, v in re.findall(r'<macro name="([^"]*)">(.*?)</macro>', open(f, encoding='utf-8').read(), re.S):
            macros[n] = v.strip()
    return macros


def copy_res(src, dst):
    macros = collect_macros(src)
    for d in os.listdir(src):
        if skip_dir(d):
            continue
        for f in os.listdir(os.path.join(src, d)):
            sp, dp = os.path.join(src, d, f), os.path.join(dst, d, f)
            os.makedirs(os.path.dirname(dp), exist_ok=True)
            if f.endswith('.xml'):
                text = open(sp, encoding='utf-8').read()
                if d.startswith('values'):
                    text = rewrite_values(text, macros)
                else:
                    for n, v in macros.items():
                        text = text.replace('@macro/' + n + '"', v + '"')
                    text = re.sub(r'\s(android|app):lStar="[^"]*"', '', text)
                open(dp, 'w', encoding='utf-8').write(text)
            else:
                shutil.copyfile(sp, dp)


ATTR = re.compile(r'<attr\b([^>]*?)(?:/>|>(.*?)</attr>)', re.S)


def hoist_attrs(resdirs, out):
    """aapt v1 wants each attr defined once with one format: every library attr definition is
    replaced by a bare reference and defined once in `out`, formats merged."""
    defs = {}

    def take(m):
        attrs, body = m.group(1), m.group(2)
        name = re.search(r'name="([^"]+)"', attrs).group(1)
        if name.startswith('android:'):
            return '<attr name="%s"/>' % name
        fmt = re.search(r'format="([^"]*)"', attrs)
        d = defs.setdefault(name, [set(), None])
        if fmt:
            d[0].update(fmt.group(1).split('|'))
        if body and body.strip() and d[1] is None:
            d[1] = body
        return '<attr name="%s"/>' % name
    for res in resdirs:
        for f in glob.glob(os.path.join(res, 'values*/*.xml')):
            text = open(f, encoding='utf-8').read()
            new = ATTR.sub(take, text)
            parts = re.split(r'(<declare-styleable[^>]*>.*?</declare-styleable>)', new, flags=re.S)
            new = ''.join(p if p.startswith('<declare-styleable') else re.sub(r'<attr name="[^"]+"/>', '', p)
                          for p in parts)
            if new != text:
                open(f, 'w', encoding='utf-8').write(new)
    with open(out, 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for name, (fmts, body) in sorted(defs.items()):
            fmts.discard('')
            if body:
                if any(k in body for k in ('<enum', '<flag')):
                    fmts -= {'enum', 'flags'}
                f.write('  <attr name="%s"%s>%s</attr>\n' % (name, ' format="%s"' % '|'.join(sorted(fmts)) if fmts else '', body))
            else:
                f.write('  <attr name="%s" format="%s"/>\n' % (name, '|'.join(sorted(fmts)) or 'reference|string|color|dimension|boolean|integer|float|fraction'))
        f.write('</resources>\n')
    return set(defs)


def defined_and_referenced(resdirs):
    ids, attrs, used_ids, used_attrs = set(), set(), set(), set()
    for res in resdirs:
        for f in glob.glob(os.path.join(res, '*/*.xml')):
            text = open(f, encoding='utf-8').read()
            ids.update(re.findall(r'<item type="id" name="([^"]+)"', text))
            attrs.update(re.findall(r'<attr name="(\w[\w.]*)"[^>]*format=', text))
            attrs.update(re.findall(r'<attr name="(\w[\w.]*)"[^/>]*>\s*<(?:enum|flag)', text))
            used_ids.update(re.findall(r'@id/([\w.]+)', text))
            if '/values' in f:
                for body in re.findall(r'<declare-styleable[^>]*>(.*?)</declare-styleable>', text, re.S):
                    used_attrs.update(re.findall(r'<attr name="(\w[\w.]*)"\s*/>', body))
    return ids, attrs, used_ids, used_attrs


# ---- public.xml from R.java ---------------------------------------------------------------------

def r_java_entries():
    entries, kind = [], None
    for line in open(R_JAVA, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s*public static (?:final )?int (\w+) = (\d+);', line)
        if m and kind not in (None, 'styleable'):
            entries.append((kind, m.group(1), int(m.group(2))))
    return entries


def app_defined(res):
    found = {}
    for d in os.listdir(res):
        kind = d.split('-')[0]
        for f in os.listdir(os.path.join(res, d)):
            if kind != 'values':
                found.setdefault(kind, set()).add(f.split('.')[0])
                continue
            text = open(os.path.join(res, d, f), encoding='utf-8').read()
            for t, n in re.findall(r'<(string|color|dimen|style|bool|integer|string-array|integer-array|'
                                   r'array|plurals|attr|declare-styleable|drawable|fraction)\s+name="([^"]+)"', text):
                t = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable'}.get(t, t)
                found.setdefault(t, set()).add(n)
            for t, n in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text):
                found.setdefault(t, set()).add(n)
            for t, n in re.findall(r'<item\s+name="([^"]+)"\s+type="(\w+)"', text):
                found.setdefault(n, set()).add(t)
    return found


def write_app_res(dst):
    shutil.copytree(APP_RES, dst)
    found = app_defined(dst)
    entries = r_java_entries()
    os.makedirs(os.path.join(dst, 'values'), exist_ok=True)
    with open(os.path.join(dst, 'values', 'public_ids.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for kind, name, _ in entries:
            if kind == 'id' and name not in found.get('id', set()):
                f.write('  <item type="id" name="%s"/>\n' % name)
        f.write('</resources>\n')
    found.setdefault('id', set()).update(n for k, n, _ in entries if k == 'id')
    styles = {n.replace('.', '_'): n for n in found.get('style', set())}
    with open(os.path.join(dst, 'values', 'public.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for kind, name, value in entries:
            if kind == 'style' and name in styles:
                name = styles[name]
            elif name not in found.get(kind, set()):
                continue
            f.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, value))
        f.write('</resources>\n')


# ---- library R classes ----------------------------------------------------------------------------

def parse_rtxt(path):
    rows = {}
    for line in open(path, encoding='utf-8'):
        parts = line.split(None, 3)
        if len(parts) == 4:
            rows[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return rows


def write_lib_r(pkg, lib_rows, app_rows, out):
    path = os.path.join(out, *pkg.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    by_type = {}
    for (t, n), (jt, _) in lib_rows.items():
        by_type.setdefault(t, []).append((n, jt))
    lines = ['package %s;' % pkg, '', 'public final class R {']
    for t in sorted(by_type):
        lines.append('  public static final class %s {' % t)
        for n, jt in sorted(by_type[t]):
            if jt == 'int[]':
                v = app_rows.get((t, n), (None, '{ }'))[1]
                lines.append('    public static int[] %s = %s;' % (n, v))
            else:
                v = app_rows.get((t, n), (None, '0'))[1]
                if t == 'styleable':
                    arr = n
                    while '_' in arr and not (lib_rows.get((t, arr), ('',))[0] == 'int[]' and arr != n):
                        arr = arr.rsplit('_', 1)[0]
                    size = len([x for x in app_rows.get((t, arr), (None, '{ }'))[1].strip('{} ').split(',') if x.strip()])
                    if not v.isdigit() or int(v) >= size:
                        v = '0'
                lines.append('    public static int %s = %s;' % (n, v))
        lines.append('  }')
    lines.append('}')
    open(path, 'w').write('\n'.join(lines) + '\n')


def merge_manifest(aars, out):
    merged = {'com.google.firebase.components.ComponentDiscoveryService': [],
              'androidx.startup.InitializationProvider': []}
    activities = []
    for aar in aars:
        with zipfile.ZipFile(aar) as z:
            text = z.read('AndroidManifest.xml').decode()
        if 'package="com.facebook.' in text:
            activities += re.findall(r'<activity\b[^>]*?/>|<activity\b[^>]*[^/]>.*?</activity>', text, re.S)
        for name in merged:
            for body in re.findall(r'android:name="%s".*?>(.*?)</(?:service|provider)>' % re.escape(name), text, re.S):
                for meta in re.findall(r'<meta-data[^>]*?/>', body, re.S):
                    if meta not in merged[name]:
                        merged[name].append(meta)
    extra = ('<service android:name="com.google.firebase.components.ComponentDiscoveryService" '
             'android:exported="false">%s</service>\n' % ''.join(merged['com.google.firebase.components.ComponentDiscoveryService']) +
             '<provider android:name="androidx.startup.InitializationProvider" android:authorities="%s.androidx-startup" '
             'android:exported="false">%s</provider>\n' % (APP_PKG, ''.join(merged['androidx.startup.InitializationProvider'])) +
             re.sub(r'\s+tools:\w+="[^"]*"', '', '\n'.join(activities)).replace('${applicationId}', APP_PKG) + '\n')
    text = open(MANIFEST, encoding='utf-8').read().replace('</application>', extra + '</application>')
    open(out, 'w', encoding='utf-8').write(text)
    return out


def main():
    main_aars = sorted(glob.glob(os.path.join(T, 'aars/main/*.aar')))
    test_aars = [a for a in sorted(glob.glob(os.path.join(T, 'aars/test/*.aar')))
                 if os.path.basename(a) not in {os.path.basename(m) for m in main_aars}]
    unpack_classes(main_aars, os.path.join(T, 'classes'))
    unpack_classes(test_aars, os.path.join(T, 'test-classes'))

    work = os.path.join(T, 'android-res')
    shutil.rmtree(work, ignore_errors=True)
    lib_res, libs = [], []
    for aar in main_aars:
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            pkg = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
            rtxt = os.path.join(work, 'rtxt', stem(aar) + '.txt')
            os.makedirs(os.path.dirname(rtxt), exist_ok=True)
            open(rtxt, 'wb').write(z.read('R.txt') if 'R.txt' in names else b'')
            libs.append((pkg, rtxt))
            if not any(n.startswith('res/') and not n.endswith('/') for n in names):
                continue
            raw = os.path.join(work, 'raw', stem(aar))
            for n in names:
                if n.startswith('res/') and not n.endswith('/'):
                    p = os.path.join(raw, n)
                    os.makedirs(os.path.dirname(p), exist_ok=True)
                    open(p, 'wb').write(z.read(n))
        dst = os.path.join(work, 'lib', stem(aar))
        copy_res(os.path.join(raw, 'res'), dst)
        lib_res.append(dst)

    app = os.path.join(work, 'app')
    write_app_res(app)
    extra = os.path.join(work, 'extra', 'values')
    os.makedirs(extra)
    attrs = hoist_attrs([app] + lib_res, os.path.join(extra, 'attrs.xml'))
    ids, _, used_ids, used_attrs = defined_and_referenced([app] + lib_res)
    with open(os.path.join(extra, 'extra.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for i in sorted(used_ids - ids):
            f.write('  <item type="id" name="%s"/>\n' % i)
        for a in sorted(used_attrs - attrs):
            f.write('  <attr name="%s" format="reference|string|color|dimension|boolean|integer|float|fraction"/>\n' % a)
        f.write('</resources>\n')

    gen = os.path.join(work, 'gen')
    os.makedirs(gen)
    manifest = merge_manifest(main_aars, os.path.join(work, 'AndroidManifest.xml'))
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-S', app]
    for r in lib_res + [os.path.dirname(extra)]:
        cmd += ['-S', r]
    cmd += ['-I', FRAMEWORK, '-J', gen, '--output-text-symbols', gen, '-F', os.path.join(T, 'resources.ap_')]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stderr[-20000:])
        sys.exit('aapt failed')

    app_rows = parse_rtxt(os.path.join(gen, 'R.txt'))
    out = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(out, ignore_errors=True)
    merged = {}
    for pkg, rtxt in libs:
        if pkg != APP_PKG:
            merged.setdefault(pkg, {}).update(parse_rtxt(rtxt))
    for pkg, rows in merged.items():
        write_lib_r(pkg, rows, app_rows, out)

    props = os.path.join(T, 'test-classes', 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(props), exist_ok=True)
    with open(props, 'w') as f:
        f.write('android_merged_manifest=%s\n' % manifest)
        f.write('android_resource_apk=%s\n' % os.path.join(T, 'resources.ap_'))
        f.write('android_custom_package=%s\n' % APP_PKG)
    os.makedirs(os.path.join(T, 'tmp'), exist_ok=True)


if __name__ == '__main__':
    main()
