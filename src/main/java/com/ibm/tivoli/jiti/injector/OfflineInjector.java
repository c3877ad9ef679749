/*
 * Command-line tool that runs the probe injector over class files outside a running JVM. main
 * scans option/value pairs: one option names an input jar, one an output name, and one a registry
 * XML file, which is parsed into a temporary in-memory registry and handed to BaseRegistryFactory
 * before any injection happens. With a jar, instrumentJar writes a new jar with the matching
 * entries probed; otherwise the last argument is taken as a class file path or class name and
 * extractClassFile writes one probed class. Both paths call injectProbes, which reads a stream
 * into memory and runs a new ProbeInjectorManager on it. Failures end the process with exit code 2
 * (registry), 3 (class not found) or 4 (I/O or injection).
 */
package com.ibm.tivoli.jiti.injector;

import com.ibm.tivoli.jiti.registry.BaseRegistryFactory;
import com.ibm.tivoli.jiti.registry.RegistryPersistence;
import com.ibm.tivoli.jiti.registry.RegistryXML;
import com.ibm.tivoli.jiti.registry.ThrowSAXParseExceptionErrorHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;

/**
 * This command line utility applies the probe injector to the entries of
 * a jar file or to a single class, writing the results to new files.
 *
 * A registry file given on the command line is loaded into a temporary
 * in-memory registry.
 *
 */
public class OfflineInjector {

    /**
     * One CRC32 shared by all entries; instrumentJar resets it before each use.
     */
    private static final CRC32 crc = new CRC32();
    private static final String COPYRIGHT =
            "";

    /**
     * Message texts come from a resource bundle located by a class's name, resolved once when this
     * class initializes; a missing class raises NoClassDefFoundError here.
     */
    private static final ResourceBundle resources = ResourceBundle.getBundle(
            (OfflineInjector.jitiResourcesClass == null ? (OfflineInjector.jitiResourcesClass = classForName(decodeString(
                    ""))) : OfflineInjector.jitiResourcesClass).getName());

    static Class jitiResourcesClass;

    /**
     * Fills the placeholders of the bundle text for key with the given parameters.
     */
    private static String formatMessage(String key, Object[] parameters) {
        return MessageFormat.format(resources.getString(key), parameters);
    }

    private static void printUsage() {
        System.err.println(formatMessage(
                decodeString(""), new Object[]{(offlineInjectorClass == null ? (offlineInjectorClass = classForName(decodeString(
                        ""))) : offlineInjectorClass).getName()}));
    }

    static Class offlineInjectorClass;

    /**
     * Inject probes into the specified classes from the specified jar file.
     */
    public static void main(String argv[]) {
        String jarFilename = null;
        String injectedJarFilename = null;
        int i = 0;
        // The loop stops one short of the end so the last argument is never read as an option; an
        // option's value is taken by incrementing i. Example: {opt, value} ends the loop with i ==
        // 2 == argv.length, while a single argument {X} never enters the loop and leaves i == 0.
        for (i = 0; i < argv.length - 1; i++) {
            if (argv[i].equals(decodeString(""))) {
                i++;
                jarFilename = argv[i];
                continue;
            }
            if (argv[i].equals(decodeString(""))) {
                i++;
                injectedJarFilename = argv[i];
                continue;
            }
            if (argv[i].equals(decodeString(""))) {
                i++;
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    FileInputStream fis = new FileInputStream(argv[i]);
                    // Parses the XML into a registry backed by a byte buffer and saves it there,
                    // then initializes the registry singleton from those saved bytes, so later
                    // injection sees the file's content without writing to disk.
                    RegistryPersistence persistence = new RegistryPersistence(null, baos);
                    RegistryXML registry = new RegistryXML(persistence.getRegistryAndLock());
                    registry.addXML(fis, new ThrowSAXParseExceptionErrorHandler());
                    fis.close();
                    persistence.saveRegistryAndRelease();
                    baos.close();
                    ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
                    BaseRegistryFactory.initializeSingleton(bais);
                    bais.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exit code 2 marks a registry file that could not be read or parsed.
                    System.exit(2);
                }
            }
        }
        if (jarFilename != null) {
            if (injectedJarFilename == null) {
                // Drops the last four characters and appends a fixed suffix, so "app.jar" becomes
                // "app" plus that suffix.
                injectedJarFilename = jarFilename.substring(0, jarFilename.length() - 4) + decodeString("");
            }
            System.out.println(formatMessage(
                    decodeString(""), new Object[]{jarFilename}));
            System.out.println(formatMessage(
                    decodeString(""), new Object[]{injectedJarFilename}));
            // Jar mode wins: a trailing class argument is ignored once a jar was given.
            instrumentJar(jarFilename, injectedJarFilename);
            return;
        }
        // i equals argv.length here only when the last argument was used as an option's value,
        // leaving no class to process.
        if (i == argv.length || argv.length == 0) {
            printUsage();
            return;
        }
        // The output option, if given, is reused as the output class file name.
        extractClassFile(argv[argv.length - 1], injectedJarFilename);
    }

    private static void instrumentJar(String sSourceJarFile, String sDestinationJarFile) {
        try {
            JarFile sourceJar = new JarFile(sSourceJarFile);
            Manifest oldManifest = sourceJar.getManifest();
            JarOutputStream probedOutputStream = null;
            // When the source has a manifest, the JarOutputStream constructor writes it as the
            // first entry of the new jar.
            if (null == oldManifest) {
                probedOutputStream = new JarOutputStream(new FileOutputStream(sDestinationJarFile));
            } else {
                probedOutputStream = new JarOutputStream(new FileOutputStream(sDestinationJarFile), sourceJar.getManifest());
            }
            Enumeration entryEnumeration = sourceJar.entries();
            ZipEntry entry = null;
            while (entryEnumeration.hasMoreElements()) {
                entry = (ZipEntry) entryEnumeration.nextElement();

                // Only entries with this name suffix go through the injector; a null result prints
                // a message and falls through to the unchanged copy below.
                if (entry.getName().endsWith(decodeString(""))) {
                    // Inject the entry bytes and create a new entry carrying the original information then add it to the output.
                    InputStream classInputStream = sourceJar.getInputStream(entry);
                    byte[] probedClassFileBytes = injectProbes(classInputStream);
                    classInputStream.close();
                    if (probedClassFileBytes == null) {
                        System.err.println(formatMessage(decodeString(""), new Object[]{entry.getName()}));
                    } else {
                        // A new entry is needed because size and CRC must match the probed bytes;
                        // for a STORED entry ZipOutputStream requires both before data is written.
                        // Name, comment, extra field and method are carried over, and the
                        // timestamp is set to now.
                        ZipEntry probedEntry = new ZipEntry(entry.getName());
                        probedEntry.setSize(probedClassFileBytes.length);
                        crc.reset();
                        crc.update(probedClassFileBytes);
                        probedEntry.setCrc(crc.getValue());
                        probedEntry.setComment(entry.getComment());
                        probedEntry.setExtra(entry.getExtra());
                        probedEntry.setMethod(entry.getMethod());
                        probedEntry.setCompressedSize(-1L);
                        probedEntry.setTime(System.currentTimeMillis());
                        probedOutputStream.putNextEntry(probedEntry);
                        probedOutputStream.write(probedClassFileBytes);
                        probedOutputStream.closeEntry();
                        continue;
                    }
                }
                // Entries with this suffix are left out of the output jar.
                if (entry.getName().endsWith(decodeString(""))) {
                    continue;
                }

                // Any other entry, and a class entry that could not be injected, is copied unchanged.
                // Setting the compressed size to -1 makes the ZIP code recalculate the value.
                entry.setCompressedSize(-1L);
                probedOutputStream.putNextEntry(entry);
                byte[] buf = new byte[1024];
                InputStream entryInputStream = sourceJar.getInputStream(entry);
                int bytesRead = 0;
                while ((bytesRead = entryInputStream.read(buf)) != -1) {
                    probedOutputStream.write(buf, 0, bytesRead);
                }
                entryInputStream.close();
                probedOutputStream.closeEntry();
            }

            // finish writes the central directory; any IOException while reading or writing ends
            // the process with exit code 4.
            probedOutputStream.flush();
            probedOutputStream.finish();
            probedOutputStream.close();
            sourceJar.close();
        } catch (IOException e) {
            e.printStackTrace();
            System.exit(4);
        }
    }

    /**
     * Treats sourceClassFile as a file path when it ends with a given suffix, otherwise as a
     * dotted class name looked up as a resource. Without an explicit output name, a path keeps its
     * location with its last six characters replaced by a suffix, and a class name maps to a
     * relative path whose directories come from its dots.
     */
    private static void extractClassFile(String sourceClassFile, String injectedClassFile) {

        try {
            InputStream classfileInputStream;
            String outputFile = injectedClassFile;
            if (sourceClassFile.endsWith(decodeString(""))) {
                classfileInputStream = new FileInputStream(sourceClassFile);
                if (outputFile == null) {
                    outputFile = sourceClassFile.substring(0, sourceClassFile.length() - 6) + decodeString("");
                }
            } else {
                ClassLoader classLoader = ClassLoader.getSystemClassLoader();
                // Dots become slashes, so a.b.C is looked up as the resource a/b/C plus a suffix
                // through the system class loader, which yields null when nothing is found.
                classfileInputStream = classLoader.getResourceAsStream(sourceClassFile.replace('.', '/') + decodeString(""));
                if (outputFile == null) {
                    outputFile = decodeString("") + sourceClassFile.replace('.', '/') + decodeString("");
                }
            }
            if (classfileInputStream == null) {
                System.err.println(formatMessage(decodeString(""), new Object[]{sourceClassFile}));
                // Exit code 3: the file or resource was not found.
                System.exit(3);
            }
            byte[] classfileBytes = injectProbes(classfileInputStream);
            classfileInputStream.close();
            // injectProbes returns null after printing a failure, which ends the process with code
            // 4.
            if (classfileBytes == null) {
                System.exit(4);
            }
            File outputClassfile = new File(outputFile);
            String outputDir = outputClassfile.getParent();
            // Creates missing parent directories; getParent is null for a bare file name, which is
            // then written to the working directory.
            if (outputDir != null) {
                new File(outputDir).mkdirs();
            }
            FileOutputStream classfileOutputStream = new FileOutputStream(outputClassfile);
            classfileOutputStream.write(classfileBytes);
            classfileOutputStream.close();
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(4);
        }
    }

    /**
     * Reads the whole stream into memory in 64 KB chunks, then runs a new ProbeInjectorManager
     * with no class name and no class loader. An IOException while reading is rethrown as
     * ClassNotFoundException and, like any other Throwable, printed, after which null is returned.
     */
    private static byte[] injectProbes(InputStream inputStream) {
        try {
            byte[] classFileBytes = null;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[64 * 1024];
                int numRead;
                do {
                    numRead = inputStream.read(buffer);
                    if (numRead == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(buffer, 0, numRead);
                } while (true);
                byteArrayOutputStream.flush();
            } catch (IOException ex) {
                throw new ClassNotFoundException(ex.toString());
            } finally {
                try {
                    // Closing a ByteArrayOutputStream leaves its contents intact, so toByteArray
                    // below still works.
                    byteArrayOutputStream.close();
                } catch (IOException ex) {
                }
            }
            classFileBytes = byteArrayOutputStream.toByteArray();
            IProbeInjectorManager injector = new ProbeInjectorManager();
            return injector.probeClass(null, classFileBytes, null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static String decodeString(String s) {
        char[] c = s.toCharArray();
        for (int i = 0, cl = c.length; i < cl; i++) {
            int x = 0;
            switch (i % 5) {
                case 0:
                    x = 0x6b;
                    break;
                case 1:
                    x = 0x7b;
                    break;
                case 2:
                    x = 0x14;
                    break;
                case 3:
                    x = 0x02;
                    break;
                default:
                    x = 0x2c;
                    break;
            }
            c[i] ^= x;
        }
        return new String(c);
    }
}
