#!/usr/bin/env python3
"""Which files of src/pending/java compile together with src/main/java and stubs/java?

Compiles the candidates with kotlinc, then javac, drops every file that has an error and repeats
until the rest compiles. Prints the files that compile and, per dropped file, its first errors.
  scripts/pending-check.py [--move] [--errors N] [path-prefix ...]
  scripts/pending-check.py --all [--errors N] [path-prefix ...]
Prefixes (relative to src/pending/java) narrow the candidates. --move git-mv's the files that
compile to src/main/java. --all compiles every pending file together once and lists each file's
errors (for the prefixes), so a cycle of files shows what it really lacks; while any Kotlin file
has errors, kotlinc writes no classes, and javac's errors about Kotlin classes are left out. Needs a build first (mvn -q compile): it reads the class path and the R
sources from target/.
"""
import json, os, re, shutil, subprocess, sys, tempfile

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
args = sys.argv[1:]
move = '--move' in args
all_once = '--all' in args
nerr = int(args[args.index('--errors') + 1]) if '--errors' in args else 3
prefixes = [a for i, a in enumerate(args) if not a.startswith('--') and (i == 0 or args[i - 1] != '--errors')]
m2 = os.path.expanduser('~/.m2/repository/')
kv = '2.2.21'
kc = ':'.join(m2 + p for p in [
    f'org/jetbrains/kotlin/kotlin-compiler-embeddable/{kv}/kotlin-compiler-embeddable-{kv}.jar',
    f'org/jetbrains/kotlin/kotlin-stdlib/{kv}/kotlin-stdlib-{kv}.jar',
    f'org/jetbrains/kotlin/kotlin-script-runtime/{kv}/kotlin-script-runtime-{kv}.jar',
    'org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar',
    f'org/jetbrains/kotlin/kotlin-daemon-embeddable/{kv}/kotlin-daemon-embeddable-{kv}.jar',
    'org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/kotlinx-coroutines-core-jvm-1.8.0.jar',
    'org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar',
    'org/jetbrains/annotations/13.0/annotations-13.0.jar'])
tmp = tempfile.mkdtemp(prefix='pending-check-')
subprocess.run(['mvn', '-q', '-o', 'dependency:build-classpath', '-Dmdep.outputFile=' + tmp + '/cp'],
               cwd=base, check=True, stdout=subprocess.DEVNULL)
cp = open(tmp + '/cp').read().strip() + ':' + base + '/target/classes'  # with the AARs' classes

def sources(root):
    out = []
    for d, _, fs in os.walk(root):
        out += [os.path.join(d, f) for f in fs if f.endswith(('.java', '.kt'))]
    return sorted(out)

fixed = sources(base + '/src/main/java') + sources(base + '/stubs/java') + sources(base + '/target/generated-sources/r')
pending_root = base + '/src/pending/java/'
cands = [f for f in sources(pending_root) if not prefixes or any(f[len(pending_root):].startswith(p) for p in prefixes)]

def kotlinc(files):
    shutil.rmtree(tmp + '/k', ignore_errors=True)
    kts = [f for f in files if f.endswith('.kt')]
    if not kts:
        return []
    p = subprocess.run(['java', '-Xmx2500m', '-cp', kc, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-no-stdlib',
                        '-no-reflect', '-jvm-target', '17', '-Xnullability-annotations=@android.annotation:warn',
                        '-nowarn', '-cp', cp, '-d', tmp + '/k'] + kts + [f for f in files if f.endswith('.java')],
                       capture_output=True, text=True, cwd=base)
    errs = [(os.path.abspath(os.path.join(base, f)), l, m) for f, l, m in
            re.findall(r'^(\S+\.(?:kt|java)):(\d+):\d+: error: (.*)$', p.stderr, re.M)]
    if p.returncode and not errs:
        sys.exit('kotlinc failed:\n' + p.stderr[-3000:])
    return errs

def javac(files):
    shutil.rmtree(tmp + '/j', ignore_errors=True)
    js = [f for f in files if f.endswith('.java')]
    if not js:
        return []
    open(tmp + '/jfiles', 'w').write('\n'.join(js))
    p = subprocess.run(['javac', '-J-Xmx1500m', '-proc:none', '-nowarn', '-Xmaxerrs', '100000', '-XDshould-stop.ifError=FLOW',
                        '--release', '17', '-encoding', 'UTF-8', '-cp', tmp + '/k:' + cp, '-d', tmp + '/j',
                        '@' + tmp + '/jfiles'], capture_output=True, text=True)
    errs = re.findall(r'^(/[^:]+\.java):(\d+): error: (.*)$', p.stdout + p.stderr, re.M)
    if p.returncode and not errs:
        sys.exit('javac failed:\n' + (p.stdout + p.stderr)[-3000:])
    return errs

if all_once:
    everything = sources(pending_root)
    kotlin_names = set()
    for f in everything + fixed:
        if f.endswith('.kt'):
            text = open(f, encoding='utf-8', errors='replace').read()
            m = re.search(r'^package\s+([\w.]+)', text, re.M)
            if m:
                kotlin_names.update(m.group(1).split('.'))
            kotlin_names.update(re.findall(r'^(?:[a-z ]*\s)?(?:class|object|interface)\s+(\w+)', text, re.M))
    errs = kotlinc(everything + fixed)
    if not errs:  # kotlinc wrote its classes: javac sees them, nothing is left out
        kotlin_names = set()
    p = subprocess.run(['javac', '-J-Xmx1500m', '-proc:none', '-nowarn', '-Xmaxerrs', '100000', '-XDshould-stop.ifError=FLOW',
                        '--release', '17', '-encoding', 'UTF-8', '-cp', ('' if errs else tmp + '/k:') + cp, '-d', tmp + '/j'] +
                       [f for f in everything + fixed if f.endswith('.java')], capture_output=True, text=True)
    out = p.stdout + p.stderr
    for m in re.finditer(r'^(/[^:]+\.java):(\d+): error: (.*)\n(?:.*\n){2}(?:\s+symbol:\s+(\w+)\s+(\w+).*\n)?', out, re.M):
        f, l, msg, kind, name = m.groups()
        pk = re.match(r'package ([\w.]+) does not exist', msg)
        if (name and name in kotlin_names) or (pk and pk.group(1).split('.')[-1] in kotlin_names):
            continue
        errs.append((f, l, msg + (f' ({kind} {name})' if name else '')))
    shutil.rmtree(tmp, ignore_errors=True)
    per = {}
    for f, l, m in errs:
        per.setdefault(f, []).append(f'{l}: {m}')
    shown = 0
    for f in sorted(per):
        if f in cands:
            shown += 1
            print(f'{f[len(pending_root):]} ({len(per[f])}) | ' + ' | '.join(per[f][:nerr]))
    print(f'{shown} files with errors of {len(cands)}')
    sys.exit(0)

dropped = {}
while True:
    errs = kotlinc(cands + fixed) or javac(cands + fixed)
    bad = {f for f, _, _ in errs}
    if bad - set(cands):
        for f, l, m in errs:
            if f not in cands:
                print(f'{os.path.relpath(f, base)}:{l}: {m}')
        sys.exit('errors in src/main/java, stubs/java or R: fix them first')
    if not bad:
        break
    for f, l, m in errs:
        if f not in dropped or dropped[f][0] == len(cands):
            dropped.setdefault(f, (len(cands), []))[1].append(f'{l}: {m}')
    cands = [f for f in cands if f not in bad]
shutil.rmtree(tmp, ignore_errors=True)
for f, (_, ms) in sorted(dropped.items()):
    print('pending', f[len(pending_root):], '|', ' | '.join(ms[:nerr]))
for f in cands:
    rel = f[len(pending_root):]
    print('compiles', rel)
    if move:
        os.makedirs(os.path.dirname(base + '/src/main/java/' + rel), exist_ok=True)
        subprocess.run(['git', 'mv', f, base + '/src/main/java/' + rel], cwd=base, check=True)
print(f'{len(cands)} compile, {len(dropped)} pending')
