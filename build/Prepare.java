/*
 * Prepares everything the Maven build compiles and tests against, under a target folder resolved
 * from the working directory. main first rewrites one AAR in place through Jetifier, so the loop
 * that follows unpacks the AndroidX form. aars lists each folder's AARs in name order. unpack
 * expands each AAR beside itself and merges its classes.jar into a shared class folder, using
 * unzip for both steps. idsInAaptForm edits library values files in place, and the single aapt
 * call at the end uses the -S folders and package names the loop gathers.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step, run by exec-maven-plugin before compiling: maps the support-library AHBottomNavigation AAR
 * to AndroidX with Jetifier, unpacks every AAR copied by maven-dependency-plugin (its classes into the
 * class output), then runs aapt for each package's R and the resource table that Robolectric loads.
 */
public class Prepare {
    /**
     * Relative, so the step must run from the project root, which is also where the src/main paths
     * given to aapt are resolved.
     */
    static final Path TARGET = Path.of("target");
    // The first commit holds this package's R; aapt must not write a second one.
    static final String OWN_R = "androidx.cardview";

    public static void main(String[] args) throws Exception {
        Path bottom = TARGET.resolve("aars/com.aurelhubert.ahbottomnavigation.aar");
        Path mapped = TARGET.resolve("ahbottomnavigation-androidx.aar");
        // Writes the AndroidX form to a second file instead of over its input; the move below then
        // puts it where the unpack loop looks.
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, false, false, false, null)
                .transform2(Set.of(new FileMapping(bottom.toFile(), mapped.toFile())), true, false);
        Files.move(mapped, bottom, StandardCopyOption.REPLACE_EXISTING);

        List<String> res = new ArrayList<>();
        // A LinkedHashSet drops a package name that two AARs share and keeps first-seen order, so
        // --extra-packages names each package once.
        Set<String> packages = new LinkedHashSet<>();
        for (Path aar : aars("aars")) {
            Path dir = unpack(aar, "classes");
            if (Files.isDirectory(dir.resolve("res"))) {
                res.add("-S");
                res.add(dir.resolve("res").toString());
                idsInAaptForm(dir.resolve("res"));
            }
            // Takes the first package attribute in the manifest, so package="a.b" yields a.b;
            // every unpacked AAR must hold an AndroidManifest.xml, or readString throws.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            if (m.find() && !m.group(1).equals(OWN_R)) {
                packages.add(m.group(1));
            }
        }
        // Test AARs only supply classes; their resources are unpacked but never passed to aapt.
        for (Path aar : aars("test-aars")) {
            unpack(aar, "test-classes");
        }

        Path r = TARGET.resolve("generated-sources/r");
        Files.createDirectories(r);
        // -f overwrites earlier output, -m puts R.java under package folders inside the -J folder,
        // and --auto-add-overlay accepts resources that only a later -S folder has; the app's own
        // res comes first.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"));
        aapt.addAll(res);
        // --extra-packages makes aapt also write an R class for each library package,
        // colon-joined, as in a.b:c.d.
        aapt.addAll(List.of("-I", "/usr/share/android-framework-res/framework-res.apk", "-J", r.toString(),
                "--extra-packages", String.join(":", packages), "-F", TARGET.resolve("resources.ap_").toString()));
        int code = new ProcessBuilder(aapt).inheritIO().start().waitFor();
        if (code != 0) {
            throw new IllegalStateException("aapt failed: " + code);
        }
    }

    /**
     * A missing folder gives an empty list, so main skips it; sorting fixes the order of the -S
     * arguments and of classes that overwrite each other.
     */
    static List<Path> aars(String folder) throws Exception {
        Path dir = TARGET.resolve(folder);
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(dir)) {
            return files.filter(f -> f.toString().endsWith(".aar")).sorted().toList();
        }
    }

    /** Unpacks the AAR beside itself and its classes.jar into target/{classes}; returns the AAR's folder. */
    static Path unpack(Path aar, String classes) throws Exception {
        // Strips only a trailing .aar, so target/aars/x.aar unpacks into target/aars/x.
        Path dir = Path.of(aar.toString().replaceAll("\\.aar$", ""));
        unzip(aar, dir);
        Path jar = dir.resolve("classes.jar");
        if (Files.exists(jar)) {
            // Every AAR's classes land in one folder and unzip replaces existing files, so when
            // two AARs hold the same class path, the one listed last wins.
            unzip(jar, TARGET.resolve(classes));
        }
        return dir;
    }

    static void unzip(Path zip, Path into) throws Exception {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = into.resolve(e.getName()).normalize();
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** aapt 10 does not read the values tag {@code <id name="x"/>}; {@code <item type="id" name="x"/>} is the same. */
    static void idsInAaptForm(Path res) throws Exception {
        try (Stream<Path> files = Files.walk(res)) {
            // Keeps files whose own folder starts with values, such as res/values-pt/ids.xml but
            // not res/layout/main.xml.
            for (Path f : files.filter(f -> f.getParent().getFileName().toString().startsWith("values")).toList()) {
                String xml = Files.readString(f);
                // A plain text replace: only the exact spelling with one space is rewritten, and
                // files without it are never written.
                if (xml.contains("<id name=")) {
                    Files.writeString(f, xml.replace("<id name=", "<item type=\"id\" name="));
                }
            }
        }
    }
}
