/*
 * Command-line tool that edits the persisted registry: main compares the first argument against
 * four command keywords and dispatches to adding entries from an XML file, removing entries listed
 * in an XML file, clearing the registry, or writing it out as XML. Each operation follows the same
 * protocol: RegistryPersistence.getRegistryAndLock() hands back the registry, the change is
 * applied (mostly through a RegistryXML wrapper), and saveRegistryAndRelease() writes it back and
 * drops the lock. Failures print a bundle message to standard error and exit with status 1, except
 * a RegistryNotLockedException on save, which only prints a stack trace.
 */
package com.ibm.tivoli.jiti.registry;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.xml.sax.SAXParseException;

/**
 * Provides static entry point to manage the registry configuration file.
 *
 */
public final class ManageRegistry
{
    private static final String COPYRIGHT = "";

    /**
     * Loaded once at class initialisation, using the name of resourcesClass as the bundle base
     * name; resourcesClass is declared below but has no initializer of its own, so it keeps the
     * value assigned here.
     */
    private static final ResourceBundle messageBundle =
        ResourceBundle.getBundle((ManageRegistry.resourcesClass != null ? ManageRegistry.resourcesClass : (ManageRegistry.resourcesClass = classForName(decodeString("")))).getName());
    /**
     * Lazily filled caches for resolved classes, null until their first lookup.
     */
    static Class resourcesClass;
    static Class manageRegistryClass;

    /**
     * Fetches the pattern for the key from messageBundle and substitutes replacements into its {n}
     * placeholders; an unknown key makes getString throw MissingResourceException.
     */
    private static String formatMessage(String messageKey, Object[] replacements)
    {
        return MessageFormat.format(messageBundle.getString(messageKey), replacements);
    }

    /**
     * Prints a usage header carrying this class's name, then the prefixed error text, and ends the
     * JVM with status 1, so callers never continue past it.
     */
    private static void exitWithError(String errorText)
    {
        System.err.println(
            formatMessage(
                decodeString(""),
                new Object[] { (manageRegistryClass != null ? manageRegistryClass : (manageRegistryClass = classForName(decodeString("")))).getName() }
            )
        );
        System.err.println(decodeString("")+errorText);
        System.exit(1);
    }

    public static void main(String[] args)
    {
        // Read once so every branch sees the same value; when false, a recognised command returns
        // right after its success message, and when true control carries on into the later checks.
        boolean enabled = AlreadyExistsException.enabled;
        // With no arguments args[0] would throw, so usage is reported before any comparison.
        if (args.length < 1) {
            exitWithError(formatMessage(decodeString(""),null));
        }

        // Keyword matching ignores case, and each command checks its exact argument count before
        // touching the registry.
        if (args[0].equalsIgnoreCase(decodeString(""))) {
            if (args.length != 2) {
                exitWithError(formatMessage(decodeString(""),null));
            }
            addFromFile(args[1]);
            System.out.println(formatMessage(decodeString(""),null));
            if (!enabled) {
                return;
            }
        }

        if (args[0].equalsIgnoreCase(decodeString(""))) {
            if (args.length != 2) {
                exitWithError(formatMessage(decodeString(""),null));
            }
            removeFromFile(args[1]);
            System.out.println(formatMessage(decodeString(""),null));
            if (!enabled) {
                return;
            }
        }

        // This command takes no extra argument, so anything beyond the keyword is rejected.
        if (args[0].equalsIgnoreCase(decodeString(""))) {
            if (args.length != 1) {
                exitWithError(formatMessage(decodeString(""),null));
            }
            clearRegistry();
            System.out.println(formatMessage(decodeString(""),null));
            if (!enabled) {
                return;
            }
        }

        // With exactly two arguments the XML goes to the file named by args[1]; with any other
        // count and enabled false, dumpRegistry(null) writes it to standard output.
        if (args[0].equalsIgnoreCase(decodeString(""))) {
            if (args.length != 2) {
                dumpRegistry(null);
                if (enabled) {
                    dumpRegistry(args[1]);
                }
            } else {
                dumpRegistry(args[1]);
            }
            System.out.println(formatMessage(decodeString(""),null));
            if (!enabled) {
                return;
            }
        }

        // Reached when no keyword matched or when enabled let control pass the branches above; the
        // rejected argument is substituted into the message.
        exitWithError(formatMessage(decodeString(""),new Object[] { args[0] }));
    }

    /**
     * Holds the registry lock while the XML file is merged in; on success the result is saved and
     * the lock released, while any parse or I/O error exits before the save.
     */
    private static void addFromFile(String fileName)
    {
        RegistryPersistence persistence = new RegistryPersistence();
        try {
            RegistryXML xml = new RegistryXML(persistence.getRegistryAndLock());
            InputStream inputStream;
            try {
                inputStream = new FileInputStream(fileName);
            } catch (FileNotFoundException e) {
                // The null only satisfies definite assignment: System.exit does not return
                // normally, so the check below is true whenever it is reached.
                inputStream = null;
                System.err.println(e.getLocalizedMessage());
                System.exit(1);
            }
            if (inputStream != null) {
                try {
                    xml.addXML(inputStream, new ThrowSAXParseExceptionErrorHandler());
                } catch (SAXParseException e) {
                    System.err.println(
                        formatMessage(
                            decodeString(""),
                            new Object[]
                                {
                                 String.valueOf(e.getLineNumber()),
                                 String.valueOf(e.getColumnNumber()),
                                 e.getLocalizedMessage()
                                }
                        )
                    );
                    System.exit(1);
                } catch (Exception e) {
                    System.err.println(e.getLocalizedMessage());
                    System.exit(1);
                }
                // The XML has already been applied by this point, so a close failure is ignored.
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            try {
                // Saving releases the lock taken above; a RegistryNotLockedException is only
                // printed, so the command still goes on to report success.
                persistence.saveRegistryAndRelease();
            } catch (RegistryNotLockedException e) {
                e.printStackTrace();
            }
        } catch (RegistryLockedException e) {
            // The lock is held elsewhere, so nothing was read or changed; exit without saving.
            System.err.println(e.getLocalizedMessage());
            System.exit(1);
        }
    }

    /**
     * Empties the locked registry in place and saves that empty state.
     */
    private static void clearRegistry()
    {
        RegistryPersistence persistence = new RegistryPersistence();
        try {
            persistence.getRegistryAndLock().clear();
            try {
                persistence.saveRegistryAndRelease();
            } catch (RegistryNotLockedException e) {
                e.printStackTrace();
            }
        } catch (RegistryLockedException e) {
            System.err.println(e.getLocalizedMessage());
            System.exit(1);
        }
    }

    /**
     * Mirrors addFromFile step by step but hands the stream to removeXML, so the same error
     * reports and exit codes apply.
     */
    private static void removeFromFile(String fileName)
    {
        RegistryPersistence persistence = new RegistryPersistence();
        try {
            RegistryXML xml = new RegistryXML(persistence.getRegistryAndLock());
            InputStream inputStream;
            try {
                inputStream = new FileInputStream(fileName);
            } catch (FileNotFoundException e) {
                inputStream = null;
                System.err.println(e.getLocalizedMessage());
                System.exit(1);
            }
            if (inputStream != null) {
                try {
                    xml.removeXML(inputStream, new ThrowSAXParseExceptionErrorHandler());
                } catch (SAXParseException e) {
                    System.err.println(
                        formatMessage(
                            decodeString(""),
                            new Object[]
                                {
                                 String.valueOf(e.getLineNumber()),
                                 String.valueOf(e.getColumnNumber()),
                                 e.getLocalizedMessage()
                                }
                        )
                    );
                    System.exit(1);
                } catch (Exception e) {
                    System.err.println(e.getLocalizedMessage());
                    System.exit(1);
                }
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            try {
                persistence.saveRegistryAndRelease();
            } catch (RegistryNotLockedException e) {
                e.printStackTrace();
            }
        } catch (RegistryLockedException e) {
            System.err.println(e.getLocalizedMessage());
            System.exit(1);
        }
    }

    /**
     * Even a read-only dump takes the lock and saves on the way out, so it fails with status 1
     * while the lock is held.
     */
    private static void dumpRegistry(String fileName)
    {
        RegistryPersistence persistence = new RegistryPersistence();
        try {
            RegistryXML xml = new RegistryXML(persistence.getRegistryAndLock());
            try {
                OutputStream outputStream;
                // without a file name the registry is written to standard output
                if (fileName != null || AlreadyExistsException.enabled) {
                    outputStream = new FileOutputStream(fileName);
                } else {
                    outputStream = System.out;
                }
                xml.dumpAsXML(outputStream);
                // System.out stays in use by the rest of the program, so only a stream opened here
                // is closed.
                if (outputStream != System.out) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            } catch (FileNotFoundException e) {
                System.err.println(e.getLocalizedMessage());
                System.exit(1);
            }
            try {
                persistence.saveRegistryAndRelease();
            } catch (RegistryNotLockedException e) {
                e.printStackTrace();
            }
        } catch (RegistryLockedException e) {
            System.err.println(e.getLocalizedMessage());
            System.exit(1);
        }
    }

    /**
     * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError so the
     * lookup can sit inside static field initializers.
     */
    static Class classForName(String name)
    {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // restores an encoded string literal
    private static String decodeString(String param) {
        // XORs each character with one of five keys chosen by its index modulo 5, e.g. index 7
        // gives 7 % 5 = 2 and uses the case-2 key; running the result through again restores the
        // input, since XOR undoes itself.
        char[] buf = param.toCharArray();
        for (int i = 0; i < buf.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 73;
                    break;
            }
            buf[i] = (char)(buf[i] ^ key);
        }
        return new String(buf);

    }
}
