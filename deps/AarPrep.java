// Build tool of this project (run by deps/pom.xml through exec-maven-plugin, JDK only):
// puts the classes of every AAR on the class path, builds the resource apk with Debian's aapt 1
// from the app's res and every AAR's res, merges the manifests, and writes the R classes.
// Args: <aar dir> <classes out> <work dir> <app src/main dir> <R java out> <android-all jar> <app packages, comma separated>
import java.io.*;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

public class AarPrep {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    static Path aarDir, classesOut, work, appMain, rOut;
    static Set<String> frameworkAttrs = new HashSet<>();
    static Map<String, Integer> newerAttrs = new HashMap<>(); // android attrs aapt 1 lacks -> real ids
    static Map<String, List<String>> removedStyleableAttrs = new HashMap<>(); // styleable -> android attrs removed

    public static void main(String[] args) throws Exception {
        aarDir = Paths.get(args[0]);
        classesOut = Paths.get(args[1]);
        work = Paths.get(args[2]);
        appMain = Paths.get(args[3]);
        rOut = Paths.get(args[4]);
        Path androidAll = Paths.get(args[5]);
        List<String> appPackages = Arrays.asList(args[6].split(","));
        Files.createDirectories(classesOut);
        Files.createDirectories(work);

        List<Path> aars = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(aarDir, "*.aar")) {
            for (Path p : ds) aars.add(p);
        }
        Collections.sort(aars);

        Path stamp = work.resolve("resources.ap_");
        long newest = newestMtime(appMain.resolve("res"), appMain.resolve("assets"), appMain.resolve("AndroidManifest.xml"), aarDir);
        if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).toMillis() > newest && Files.exists(rOut)) {
            System.out.println("AarPrep: up to date");
            return;
        }
        loadFrameworkAttrs(androidAll);

        Map<String, String> macros = new HashMap<>();
        List<String[]> libs = new ArrayList<>(); // name, package, res dir or null, R.txt path or null
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = work.resolve("aars").resolve(name);
            unpack(aar, dir);
            Path manifest = dir.resolve("AndroidManifest.xml");
            String pkg = Files.exists(manifest) ? parse(manifest).getDocumentElement().getAttribute("package") : "";
            Path res = dir.resolve("res");
            collectMacros(res, macros);
            libs.add(new String[]{name, pkg, Files.isDirectory(res) ? res.toString() : null,
                    Files.exists(dir.resolve("R.txt")) ? dir.resolve("R.txt").toString() : null});
        }
        for (String[] lib : libs) {
            if (lib[2] != null) fixRes(Paths.get(lib[2]), macros);
        }

        Path merged = work.resolve("AndroidManifest.xml");
        mergeManifests(appMain.resolve("AndroidManifest.xml"), libs, merged, appPackages.get(0));

        Path symbols = work.resolve("symbols");
        deleteTree(symbols);
        Files.createDirectories(symbols);
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
                "-M", merged.toString(), "-I", FRAMEWORK, "-F", stamp.toString(), "--output-text-symbols", symbols.toString(),
                "-J", symbols.toString(), "-m"));
        if (Files.isDirectory(appMain.resolve("assets"))) {
            cmd.add("-A");
            cmd.add(appMain.resolve("assets").toString());
        }
        if (Files.isDirectory(appMain.resolve("res"))) {
            cmd.add("-S");
            cmd.add(appMain.resolve("res").toString());
        }
        for (String[] lib : libs) {
            if (lib[2] != null) {
                cmd.add("-S");
                cmd.add(lib[2]);
            }
        }
        Files.deleteIfExists(stamp);
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        writeRClasses(symbols.resolve("R.txt"), appPackages, libs);
        System.out.println("AarPrep: " + aars.size() + " AARs, resources in " + stamp);
    }

    static long newestMtime(Path... roots) throws IOException {
        long newest = 0;
        for (Path root : roots) {
            if (!Files.exists(root)) continue;
            try (java.util.stream.Stream<Path> s = Files.walk(root)) {
                for (Path p : (Iterable<Path>) s::iterator) newest = Math.max(newest, Files.getLastModifiedTime(p).toMillis());
            }
        }
        return newest;
    }

    /** Attrs that aapt's framework-res (API 29) knows, and the ids of newer ones from android-all. */
    static void loadFrameworkAttrs(Path androidAll) throws Exception {
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Pattern attr = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/(\\w+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = attr.matcher(line);
                if (m.find()) frameworkAttrs.add(m.group(1));
            }
        }
        p.waitFor();
        try (URLClassLoader cl = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (Field f : cl.loadClass("android.R$attr").getFields()) {
                if (!frameworkAttrs.contains(f.getName())) newerAttrs.put(f.getName(), f.getInt(null));
            }
        }
    }

    static void unpack(Path aar, Path dir) throws IOException {
        deleteTree(dir);
        Files.createDirectories(dir);
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    unpackJar(new ByteArrayInputStream(zin.readAllBytes()));
                } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                    Path out = dir.resolve(n);
                    Files.createDirectories(out.getParent());
                    Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void unpackJar(InputStream in) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
                        || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
                Path out = classesOut.resolve(n);
                Files.createDirectories(out.getParent());
                Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");

    static void collectMacros(Path res, Map<String, String> macros) throws IOException {
        if (!Files.isDirectory(res)) return;
        for (Path f : list(res, "values")) {
            Matcher m = MACRO.matcher(read(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
    }

    /** Changes that aapt 1 needs in the AARs' resources (see BUILD.md). */
    static void fixRes(Path res, Map<String, String> macros) throws IOException {
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(res)) {
            for (Path d : ds) {
                Matcher v = Pattern.compile("-v(\\d+)(-|$)").matcher(d.getFileName().toString());
                if (v.find() && Integer.parseInt(v.group(1)) >= 30) deleteTree(d);
            }
        }
        try (java.util.stream.Stream<Path> s = Files.walk(res)) {
            for (Path f : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".xml"))::iterator) {
                String dir = f.getParent().getFileName().toString();
                String text = read(f), orig = text;
                text = MACRO.matcher(text).replaceAll("");
                Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(text);
                StringBuilder sb = new StringBuilder();
                while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
                m.appendTail(sb);
                text = sb.toString();
                if (dir.startsWith("values")) {
                    text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item name=\"$1\" type=\"id\"/>");
                    text = text.replaceAll("<id name=\"([^\"]+)\">([^<]*)</id>", "<item name=\"$1\" type=\"id\">$2</item>");
                    text = text.replaceAll("<attr name=\"android:(\\w+)\" format=\"[^\"]*\"", "<attr name=\"android:$1\"");
                    text = text.replaceAll("<attr format=\"[^\"]*\" name=\"android:(\\w+)\"", "<attr name=\"android:$1\"");
                    text = text.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                    text = dropNewerAndroidAttrs(text);
                }
                if (dir.startsWith("layout")) text = text.replace("\"@id/", "\"@+id/");
                Matcher a = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"").matcher(text);
                sb = new StringBuilder();
                while (a.find()) a.appendReplacement(sb, Matcher.quoteReplacement(newerAttrs.containsKey(a.group(1)) ? "" : a.group()));
                a.appendTail(sb);
                text = sb.toString();
                if (!text.equals(orig)) Files.write(f, text.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** Styleable attrs and style items that API 29's framework lacks; styleable ones come back in R. */
    static String dropNewerAndroidAttrs(String text) {
        Matcher st = Pattern.compile("(<declare-styleable name=\"([^\"]+)\"[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL).matcher(text);
        StringBuilder sb = new StringBuilder();
        while (st.find()) {
            String body = st.group(3);
            Matcher at = Pattern.compile("<attr name=\"android:(\\w+)\"\\s*/>").matcher(body);
            StringBuilder b2 = new StringBuilder();
            while (at.find()) {
                boolean drop = newerAttrs.containsKey(at.group(1));
                if (drop) removedStyleableAttrs.computeIfAbsent(st.group(2), k -> new ArrayList<>()).add(at.group(1));
                at.appendReplacement(b2, Matcher.quoteReplacement(drop ? "" : at.group()));
            }
            at.appendTail(b2);
            st.appendReplacement(sb, Matcher.quoteReplacement(st.group(1) + b2 + st.group(4)));
        }
        st.appendTail(sb);
        Matcher it = Pattern.compile("<item name=\"android:(\\w+)\"[^>]*>[^<]*</item>").matcher(sb.toString());
        StringBuilder out = new StringBuilder();
        while (it.find()) it.appendReplacement(out, Matcher.quoteReplacement(newerAttrs.containsKey(it.group(1)) ? "" : it.group()));
        it.appendTail(out);
        return out.toString();
    }

    static void mergeManifests(Path appManifest, List<String[]> libs, Path out, String appPackage) throws Exception {
        Document doc = parse(appManifest);
        Element root = doc.getDocumentElement();
        Element app = (Element) root.getElementsByTagName("application").item(0);
        Map<String, Element> byName = new HashMap<>();
        for (Node n = app.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) byName.put(((Element) n).getAttributeNS(ANDROID_NS, "name"), (Element) n);
        }
        Set<String> perms = new HashSet<>();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) perms.add(((Element) n).getTagName() + ((Element) n).getAttributeNS(ANDROID_NS, "name"));
        }
        for (String[] lib : libs) {
            Path m = work.resolve("aars").resolve(lib[0]).resolve("AndroidManifest.xml");
            if (!Files.exists(m)) continue;
            Element lroot = parse(m).getDocumentElement();
            for (Node n = lroot.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element)) continue;
                Element e = (Element) n;
                String tag = e.getTagName();
                if ((tag.equals("uses-permission") || tag.equals("permission")) && perms.add(tag + e.getAttributeNS(ANDROID_NS, "name"))) {
                    root.insertBefore(doc.importNode(e, true), app);
                }
                if (!tag.equals("application")) continue;
                for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (!(c instanceof Element)) continue;
                    String name = ((Element) c).getAttributeNS(ANDROID_NS, "name");
                    Element have = byName.get(name);
                    if (have == null) {
                        Element copy = (Element) doc.importNode(c, true);
                        app.appendChild(copy);
                        byName.put(name, copy);
                    } else if (have.getTagName().equals("provider")) {
                        for (Node mc = c.getFirstChild(); mc != null; mc = mc.getNextSibling()) {
                            if (mc instanceof Element) have.appendChild(doc.importNode(mc, true));
                        }
                    }
                }
            }
        }
        cleanAttributes(root);
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out.toFile()));
        Files.write(out, read(out).replace("${applicationId}", appPackage).getBytes(StandardCharsets.UTF_8));
    }

    static void cleanAttributes(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            String local = a.getLocalName() == null ? a.getName() : a.getLocalName();
            if ("http://schemas.android.com/tools".equals(a.getNamespaceURI()) || a.getName().startsWith("xmlns:tools")
                    || (ANDROID_NS.equals(a.getNamespaceURI()) && newerAttrs.containsKey(local))) {
                e.removeAttributeNode(a);
            }
        }
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) cleanAttributes((Element) c);
        }
    }

    // ---- R classes ----
    static class Sym {
        final String type, name;
        String value; // hex int or {a, b}

        Sym(String type, String name, String value) {
            this.type = type;
            this.name = name;
            this.value = value;
        }
    }

    static void writeRClasses(Path rTxt, List<String> appPackages, List<String[]> libs) throws IOException {
        Map<String, Sym> all = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] p = line.split(" ", 4);
            if (p.length == 4) all.put(p[1] + "/" + p[2], new Sym(p[1], p[2], p[3]));
        }
        restoreNewerAttrs(all);
        deleteTree(rOut);
        for (String pkg : appPackages) writeR(pkg, all.values());
        Map<String, List<Sym>> byPkg = new TreeMap<>();
        for (String[] lib : libs) {
            if (lib[3] == null || lib[1].isEmpty() || appPackages.contains(lib[1])) continue;
            List<Sym> syms = byPkg.computeIfAbsent(lib[1], k -> new ArrayList<>());
            for (String line : Files.readAllLines(Paths.get(lib[3]))) {
                String[] p = line.split(" ", 4);
                if (p.length < 3) continue;
                Sym s = all.get(p[1] + "/" + p[2]);
                if (s != null && !syms.contains(s)) syms.add(s);
            }
        }
        for (Map.Entry<String, List<Sym>> e : byPkg.entrySet()) writeR(e.getKey(), e.getValue());
    }

    /** Puts the android attrs that aapt 1 could not know back into their styleables, with their real ids. */
    static void restoreNewerAttrs(Map<String, Sym> all) {
        for (Map.Entry<String, List<String>> e : removedStyleableAttrs.entrySet()) {
            Sym arr = all.get("styleable/" + e.getKey());
            if (arr == null) continue;
            List<String[]> entries = new ArrayList<>(); // id, attr symbol name
            List<String> ids = new ArrayList<>();
            String inner = arr.value.replaceAll("[{}\\s]", "");
            if (!inner.isEmpty()) ids.addAll(Arrays.asList(inner.split(",")));
            Map<Integer, String> nameByIndex = new HashMap<>();
            for (Sym s : all.values()) {
                if (s.type.equals("styleable") && e.getKey().equals(ownerOf(all, s.name)) && !s.value.startsWith("{")) {
                    nameByIndex.put(Integer.decode(s.value), s.name);
                }
            }
            for (int i = 0; i < ids.size(); i++) entries.add(new String[]{ids.get(i), nameByIndex.get(i)});
            for (String attr : new LinkedHashSet<>(e.getValue())) {
                entries.add(new String[]{String.format("0x%08x", newerAttrs.get(attr)), e.getKey() + "_android_" + attr});
            }
            entries.sort(Comparator.comparingLong(x -> Long.decode(x[0])));
            StringBuilder v = new StringBuilder("{ ");
            for (int i = 0; i < entries.size(); i++) {
                v.append(i == 0 ? "" : ", ").append(entries.get(i)[0]);
                String n = entries.get(i)[1];
                if (n != null) {
                    Sym s = all.get("styleable/" + n);
                    if (s == null) all.put("styleable/" + n, s = new Sym("styleable", n, ""));
                    s.value = Integer.toString(i);
                }
            }
            arr.value = v.append(" }").toString();
        }
    }

    /** The longest styleable array name that, followed by "_", starts the given index symbol name. */
    private static String ownerOf(Map<String, Sym> all, String name) {
        String owner = null;
        for (int i = name.indexOf('_'); i >= 0; i = name.indexOf('_', i + 1)) {
            Sym a = all.get("styleable/" + name.substring(0, i));
            if (a != null && a.value.startsWith("{")) owner = a.name;
        }
        return owner;
    }

    static void writeR(String pkg, Collection<Sym> syms) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (Sym s : syms) {
            StringBuilder b = types.computeIfAbsent(s.type, k -> new StringBuilder());
            if (s.value.startsWith("{")) {
                b.append("    public static final int[] ").append(s.name).append(" = ").append(s.value).append(";\n");
            } else {
                b.append("    public static final int ").append(s.name).append(" = ").append(s.value).append(";\n");
            }
        }
        StringBuilder out = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            out.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        }
        out.append("}\n");
        Path f = rOut.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.write(f, out.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ----
    static Document parse(Path p) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(p.toFile());
    }

    static List<Path> list(Path res, String prefix) throws IOException {
        List<Path> out = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(res)) {
            for (Path d : ds) {
                if (!d.getFileName().toString().startsWith(prefix)) continue;
                try (DirectoryStream<Path> fs = Files.newDirectoryStream(d, "*.xml")) {
                    for (Path f : fs) out.add(f);
                }
            }
        }
        return out;
    }

    static String read(Path p) throws IOException {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (java.util.stream.Stream<Path> s = Files.walk(p)) {
            List<Path> all = new ArrayList<>();
            s.forEach(all::add);
            Collections.reverse(all);
            for (Path x : all) Files.delete(x);
        }
    }
}
