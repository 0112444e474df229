// Android build steps Maven has no plugin for. Run by gmavenplus-plugin at generate-sources, with
// `project` (the MavenProject) and `log` bound. It:
//  1. unpacks every resolved AAR (any scope) into target/aars/<groupId>/<artifactId>/ and points the
//     Maven artifact at its classes.jar, marked as a class-path type, so kotlin-maven-plugin,
//     maven-compiler-plugin and surefire all see the AAR classes as ordinary dependencies;
//  2. runs aapt (v1) over src/main/res plus every AAR's res/, generating R.java for the app package
//     and for every library package that has resources (--extra-packages), and a resource APK;
//  3. writes com/android/tools/test_config.properties so Robolectric (binary resources) finds the
//     manifest, the resource APK, the assets and the package;
//  4. generates a view-binding class for every layout that has none in src/main/java, as the Android
//     build does (a data-binding layout, <layout> with <data>, gets its variables and its
//     @{vm.x} / @={vm.x} text bindings; aapt sees the layout without them);
//  5. adds stubs/android (stand-ins of outside libraries) as a source root and stubs/server (the
//     backend replacement) and stubs/geocoder (a Robolectric shadow) as test source roots.
// Properties read from the POM: android.aapt, android.framework.res, android.package.

import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.model.Resource

import groovy.xml.XmlSlurper

import java.util.zip.ZipFile

File base = project.basedir
File target = new File(project.build.directory)
Properties props = project.properties
String aapt = props.getProperty('android.aapt', 'aapt')
File frameworkRes = new File(props.getProperty('android.framework.res',
        '/usr/share/android-framework-res/framework-res.apk'))
String appPackage = props.getProperty('android.package')
File manifest = new File(base, 'src/main/AndroidManifest.xml')
File appRes = new File(base, 'src/main/res')
File appAssets = new File(base, 'src/main/assets')

File aarRoot = new File(target, 'aars')
File rDir = new File(target, 'generated-sources/r')
File resApk = new File(target, 'resources.ap_')
File mergedAssets = new File(target, 'merged-assets')
File testConfigRoot = new File(target, 'generated-test-resources/robolectric')

// ---------------------------------------------------------------- 1. AARs onto the class path
def classPathJar = new DefaultArtifactHandler('jar')
classPathJar.extension = 'jar'
classPathJar.language = 'java'
classPathJar.addedToClasspath = true

def unzip = { File zip, File dir ->
    dir.deleteDir()
    dir.mkdirs()
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            File out = new File(dir, e.name)
            if (!out.canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
                throw new IllegalStateException("Bad entry ${e.name} in ${zip}")
            }
            if (e.directory) {
                out.mkdirs()
            } else {
                out.parentFile.mkdirs()
                zf.getInputStream(e).withCloseable { ins -> out.withOutputStream { it << ins } }
            }
        }
    }
}

// aapt v1 rejects two constructs that aapt2 accepts and that AARs contain; rewrite them after unpacking:
//  - <id name="x"/>                            -> <item type="id" name="x"/>
//  - <attr name="android:x" format="dimension"/> (re-declaring a framework attr's format) -> no format
//  - "@id/x" before x is defined (forward reference) -> "@+id/x", in layouts, menus, xml etc.
final String AAPT1_PATCH = 'aapt1-patch-2'
def patchForAapt1 = { File resDir ->
    resDir.eachDir { typeDir ->
        if (typeDir.name.startsWith('values')) {
            return
        }
        typeDir.eachFileMatch(~/.*\.xml/) { f ->
            String xml = f.getText('UTF-8')
            String fixed = xml.replace('="@id/', '="@+id/')
            if (fixed != xml) {
                f.setText(fixed, 'UTF-8')
            }
        }
    }
    resDir.eachDirMatch(~/values.*/) { valuesDir ->
        valuesDir.eachFileMatch(~/.*\.xml/) { f ->
            String xml = f.getText('UTF-8')
            String fixed = xml
                    .replaceAll(/(?s)<id(\s[^>]*?)\/>/, '<item type="id"$1/>')
                    .replaceAll(/(?s)<id(\s[^>]*?)>\s*<\/id>/, '<item type="id"$1/>')
                    .replaceAll(/<attr\s[^>]*name="android:[^"]*"[^>]*>/) { String tag ->
                        tag.replaceAll(/\s+format="[^"]*"/, '')
                    }
            if (fixed != xml) {
                f.setText(fixed, 'UTF-8')
            }
        }
    }
}

def libraries = []   // [dir, package, artifact] in resolution order
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File aar = a.file
    File dir = new File(aarRoot, "${a.groupId}/${a.artifactId}")
    File stamp = new File(dir, '.unpacked-from')
    String id = "${aar.absolutePath} ${aar.length()} ${aar.lastModified()} ${AAPT1_PATCH}"
    if (!stamp.isFile() || stamp.text != id) {
        unzip(aar, dir)
        File res = new File(dir, 'res')
        if (res.isDirectory()) {
            patchForAapt1(res)
        }
        stamp.text = id
    }
    File classes = new File(dir, 'classes.jar')
    if (classes.isFile()) {
        a.file = classes
        a.artifactHandler = classPathJar
    }
    File libs = new File(dir, 'libs')
    if (libs.isDirectory() && libs.listFiles().any { it.name.endsWith('.jar') }) {
        log.warn("${a}: jars in libs/ are not put on the class path: ${libs.list().join(', ')}")
    }
    def m = new File(dir, 'AndroidManifest.xml').text =~ /package\s*=\s*"([^"]+)"/
    if (!m.find()) {
        log.warn("${a}: no package in AndroidManifest.xml, no R class generated for it")
        return
    }
    libraries << [dir: dir, pkg: m.group(1), artifact: a, id: id]
}

// ---------------------------------------------------------------- 2. aapt: R.java + resource APK
def nonEmpty = { File d -> d.isDirectory() && d.listFiles().any { it.isDirectory() ? it.list().length > 0 : true } }
def resLibs = libraries.findAll { nonEmpty(new File(it.dir, 'res')) || new File(it.dir, 'R.txt').length() > 0 }
// The app's resources go to aapt as a copy in which data-binding layouts are plain layouts.
File processedRes = new File(target, 'app-res')
Map<String, Map> dataBindings = [:]   // layout name -> [variables: [name: type], texts: [[id, expr, twoWay]]]
processedRes.deleteDir()
appRes.eachFileRecurse { f ->
    if (!f.isFile()) {
        return
    }
    File out = new File(processedRes, appRes.toPath().relativize(f.toPath()).toString())
    out.parentFile.mkdirs()
    String text = f.name.endsWith('.xml') ? f.getText('UTF-8') : null
    if (text == null || !f.parentFile.name.startsWith('layout') || !(text =~ /<layout[\s>]/)) {
        out.bytes = f.bytes
        return
    }
    def variables = [:]
    (text =~ /<variable\s+name="([^"]+)"\s+type="([^"]+)"\s*\/>/).each { variables[it[1]] = it[2] }
    def texts = []
    String body = text.replaceAll(/(?s)<data>.*?<\/data>/, '')
    String nsAttrs = (text =~ /(?s)<layout([^>]*)>/)[0][1]
    body = body.replaceAll(/(?s)<layout[^>]*>/, '').replaceAll(/<\/layout>/, '')
    // Each bound view: its id and the expression on android:text.
    body = body.replaceAll(/(?s)<([\w.]+)(\s[^>]*?)android:text="@(=?)\{([^}]+)\}"([^>]*)>/) { all, tag, before, eq, expr, after ->
        String attrs = before + after
        def id = (attrs =~ /android:id="@\+?id\/(\w+)"/)
        if (!id.find()) {
            throw new IllegalStateException("${f.name}: a bound view needs an id")
        }
        texts << [id.group(1), expr.trim(), eq == '=']
        "<${tag}${before}${after}>"
    }
    // The first element of the view tree takes the namespaces of <layout>.
    def rootTag = (body =~ /(?s)<[\w.][^>]*>/)[0]
    String missing = (nsAttrs =~ /xmlns:\w+="[^"]*"/).findAll { !rootTag.contains(it.tokenize('=')[0] + '=') }.collect { ' ' + it }.join('')
    body = body.replaceFirst(/(?s)(<\?xml[^>]*\?>\s*)?(\s*<[\w.]+)/) { all, decl, open -> (decl ?: '') + open + missing }
    out.setText(body, 'UTF-8')
    dataBindings[f.name - '.xml'] = [variables: variables, texts: texts]
}
List<File> resDirs = [processedRes] + resLibs.collect { new File(it.dir, 'res') }.findAll { nonEmpty(it) }
List<String> extraPackages = resLibs.collect { it.pkg }.unique() - [appPackage]

// Assets: the app's first, then each library's (libphonenumber-android ships its data as assets).
List<File> assetDirs = ([appAssets] + libraries.collect { new File(it.dir, 'assets') }).findAll { nonEmpty(it) }

if (!frameworkRes.isFile()) {
    throw new IllegalStateException("${frameworkRes} missing: apt-get install aapt android-framework-res")
}
List<String> cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
        '-M', manifest.path, '-I', frameworkRes.path, '-J', rDir.path, '-F', resApk.path]
if (extraPackages) {
    cmd += ['--extra-packages', extraPackages.join(':')]
}
resDirs.each { cmd += ['-S', it.path] }
if (assetDirs) {
    cmd += ['-A', mergedAssets.path]
}

// Skip aapt when nothing changed since its last run (same command and AAR files, no app input newer
// than its output).
File cmdStamp = new File(target, 'aapt-inputs.txt')
String fingerprint = (cmd + libraries.collect { it.id }).join('\n')
long newestInput = ([manifest] + [appRes, appAssets].findAll { it.exists() }.collectMany { d ->
    def files = []
    d.eachFileRecurse { files << it }
    files
}).collect { it.lastModified() }.max() ?: 0L
boolean upToDate = resApk.isFile() && cmdStamp.isFile() && cmdStamp.text == fingerprint &&
        resApk.lastModified() >= newestInput && new File(rDir, appPackage.replace('.', '/') + '/R.java').isFile()
if (upToDate) {
    log.info("aapt: resources up to date (${resDirs.size()} res dirs, ${extraPackages.size()} library packages)")
} else {
    mergedAssets.deleteDir()
    assetDirs.reverse().each { src ->   // later copies win, so copy the app's last
        src.eachFileRecurse { f ->
            if (f.isFile()) {
                File out = new File(mergedAssets, src.toPath().relativize(f.toPath()).toString())
                out.parentFile.mkdirs()
                out.bytes = f.bytes
            }
        }
    }
    rDir.deleteDir()
    rDir.mkdirs()
    log.info("aapt: linking ${resDirs.size()} res dirs, R for ${appPackage} + ${extraPackages.size()} library packages")
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
    String out = p.inputStream.text
    int rc = p.waitFor()
    if (rc != 0) {
        throw new IllegalStateException("aapt failed (${rc}):\n${out}\ncommand: ${cmd.join(' ')}")
    }
    if (out.trim()) {
        log.debug(out)
    }
    cmdStamp.text = fingerprint
}
project.addCompileSourceRoot(rDir.path)

// ---------------------------------------------------------------- 3. Robolectric test config
File cfg = new File(testConfigRoot, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
def config = new Properties()
config.setProperty('android_merged_manifest', manifest.absolutePath)
config.setProperty('android_resource_apk', resApk.absolutePath)
config.setProperty('android_custom_package', appPackage)
if (assetDirs) {
    config.setProperty('android_merged_assets', mergedAssets.absolutePath)
}
def writer = new StringWriter()
config.store(writer, null)
// Properties.store writes a date comment first: drop it so the file only changes when its content does.
String text = writer.toString().readLines().findAll { !it.startsWith('#') }.sort().join('\n') + '\n'
if (!cfg.isFile() || cfg.text != text) {
    cfg.text = text
}
def testResource = new Resource()
testResource.directory = testConfigRoot.path
project.addTestResource(testResource)

// ---------------------------------------------------------------- 4. view-binding classes
File bindingDir = new File(target, 'generated-sources/bindings')
File ownBindings = new File(base, "src/main/java/${appPackage.replace('.', '/')}/databinding")
Set<String> generated = [] as Set
bindingDir.mkdirs()
def camel = { String s -> s.replaceAll(/_([a-z0-9])/) { all, c -> c.toUpperCase() } }
def viewClass = { String tag ->
    if (tag.contains('.')) {
        return tag
    }
    switch (tag) {
        case ['View', 'ViewGroup', 'ViewStub', 'SurfaceView', 'TextureView']: return "android.view.${tag}"
        case 'WebView': return 'android.webkit.WebView'
        default: return "android.widget.${tag}"
    }
}
new File(processedRes, 'layout').eachFileMatch(~/.*\.xml/) { f ->
    String layout = f.name - '.xml'
    String cls = camel('_' + layout) + 'Binding'
    if (new File(ownBindings, cls + '.java').isFile()) {
        return
    }
    def root = new XmlSlurper(false, false).parse(f)
    def views = new LinkedHashMap<String, String>()   // field -> [id, class]
    def ids = [:]
    def walk
    walk = { node ->
        String id = node.attributes()['android:id']
        String tag = node.name()
        if (id && tag != 'fragment' && tag != 'include' && tag != 'merge') {
            String name = id.replaceFirst(/^@\+?id\//, '')
            String field = camel(name)
            if (!views.containsKey(field)) {
                views[field] = viewClass(tag)
                ids[field] = name
            }
        }
        node.children().each { walk(it) }
    }
    walk(root)
    String rootClass = viewClass(root.name())
    def db = dataBindings[layout]
    def src = new StringBuilder()
    src << "// Generated by build/android.groovy from res/layout/${f.name}.\n"
    src << "package ${appPackage}.databinding;\n\n"
    src << "import android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\nimport ${appPackage}.R;\n\n"
    src << "public final class ${cls} implements androidx.viewbinding.ViewBinding {\n"
    src << "  private final ${rootClass} rootView;\n"
    views.each { field, type -> src << "  public final ${type} ${field};\n" }
    db?.variables?.each { name, type -> src << "  private ${type} ${name};\n" }
    src << "\n  private ${cls}(${rootClass} rootView) {\n    this.rootView = rootView;\n"
    views.each { field, type -> src << "    this.${field} = (${type}) rootView.findViewById(R.id.${ids[field]});\n" }
    db?.texts?.findAll { it[2] }?.each { t ->
        String field = camel(t[0])
        def (String variable, String prop) = t[1].tokenize('.')
        String setter = 'set' + prop[0].toUpperCase() + prop.substring(1)
        src << "    this.${field}.addTextChangedListener(new android.text.TextWatcher() {\n"
        src << "      @Override public void beforeTextChanged(CharSequence s, int a, int b, int c) {}\n"
        src << "      @Override public void onTextChanged(CharSequence s, int a, int b, int c) {}\n"
        src << "      @Override public void afterTextChanged(android.text.Editable s) {\n"
        src << "        if (${variable} != null) ${variable}.${setter}(s.toString());\n      }\n    });\n"
    }
    src << "  }\n\n  @Override\n  public ${rootClass} getRoot() {\n    return rootView;\n  }\n"
    db?.variables?.each { name, type ->
        String cap = name[0].toUpperCase() + name.substring(1)
        src << "\n  public ${type} get${cap}() {\n    return ${name};\n  }\n"
        src << "\n  public void set${cap}(${type} ${name}) {\n    this.${name} = ${name};\n"
        db.texts.findAll { it[1].startsWith(name + '.') }.each { t ->
            String prop = t[1].tokenize('.')[1]
            String getter = 'get' + prop[0].toUpperCase() + prop.substring(1)
            src << "    if (${name} != null) this.${camel(t[0])}.setText(${name}.${getter}());\n"
        }
        src << "  }\n"
    }
    src << "\n  public static ${cls} inflate(LayoutInflater inflater) {\n    return inflate(inflater, null, false);\n  }\n"
    src << "\n  public static ${cls} inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {\n"
    src << "    View root = inflater.inflate(R.layout.${layout}, parent, false);\n"
    src << "    if (attachToParent) {\n      parent.addView(root);\n    }\n    return bind(root);\n  }\n"
    src << "\n  public static ${cls} bind(View rootView) {\n    return new ${cls}((${rootClass}) rootView);\n  }\n}\n"
    File out = new File(bindingDir, "${appPackage.replace('.', '/')}/databinding/${cls}.java")
    out.parentFile.mkdirs()
    generated << out.canonicalPath
    if (!out.isFile() || out.getText('UTF-8') != src.toString()) {   // unchanged files keep their date
        out.setText(src.toString(), 'UTF-8')
    }
}
// Bindings of layouts that are gone go too.
bindingDir.eachFileRecurse { f ->
    if (f.isFile() && !generated.contains(f.canonicalPath)) {
        f.delete()
    }
}
project.addCompileSourceRoot(bindingDir.path)

// ---------------------------------------------------------------- 5. stubs/
project.addCompileSourceRoot(new File(base, 'stubs/android').path)
project.addTestCompileSourceRoot(new File(base, 'stubs/server').path)
project.addTestCompileSourceRoot(new File(base, 'stubs/geocoder').path)
