/*
 * Holds the process-wide Registry and fills it from a serialized stream: getSingleton loads lazily
 * on first use, reload re-reads the configured file, and initializeSingleton takes a
 * caller-supplied stream. Every path ends in deserialize. If there is no stream or reading fails,
 * deserialize falls back to a newly constructed Registry. Otherwise it installs the result as the
 * singleton, or copies it into the existing singleton with copyFrom, so that an instance handed
 * out earlier keeps serving the new content. Opening the file and reading the object run inside
 * AccessController.doPrivileged.
 */
package com.ibm.tivoli.jiti.registry;

import com.ibm.tivoli.jiti.config.ConfigHolder;
import com.ibm.tivoli.jiti.logging.ILoggingClient;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * <code>BaseRegistryFactory</code> holds the singleton <code>Registry</code>.
 * It provides methods to initialize it in one of the following ways:
 * <ul>
 * <li>If the configured serialized file name is set, the specified file is
 * read and deserialized.
 * <li>A serialized registry can be supplied as a stream via
 * <code>initializeSingleton</code>.
 * <li>If no <code>Registry</code> is found through the previous methods, then
 * a default <code>Registry</code> is created.
 * </ul>
 */
public final class BaseRegistryFactory
{
    private static final String COPYRIGHT =
        "";

    /**
     * Fetched once at class initialization and shared with the anonymous actions through
     * getLoggingClient.
     */
    private static final ILoggingClient loggingClient =
        LoggingClientFactory.getSingleton();
    /**
     * This is resolved during static initialization. If the class cannot be found, loadClass
     * throws NoClassDefFoundError, which leaves this factory unusable.
     */
    private static final String registryFactoryClassName = 
        (BaseRegistryFactory.baseRegistryFactoryClass == null 
            ? (BaseRegistryFactory.baseRegistryFactoryClass = loadClass(decode("")))
            : BaseRegistryFactory.baseRegistryFactoryClass).getName();

    /**
     * The configuration key is the registry class name followed by a fixed suffix. loadFromFile
     * looks it up in ConfigHolder to find the serialized file.
     */
    private static final String serializedFileNameConfigKey =
        new StringBuffer()
            .append((BaseRegistryFactory.registryClass == null 
                ? (BaseRegistryFactory.registryClass = loadClass(decode("")))
                : BaseRegistryFactory.registryClass).getName())
            .append(decode(""))
            .toString();

    /**
     * Returns a singleton instance of <code>IRegistryAll</code>, loading it
     * if it has not been loaded yet.
     */
    static synchronized IRegistryAll getSingleton()
    {
        // Synchronized on the class, so concurrent first callers load only once. After that, the
        // same instance is returned without touching the file.
        if (singleton == null)
        {
            loadFromFile();
        }
        return singleton;
    }

    /**
     * Initializes the singleton instance.
     * 
     * @param inputStream The stream to read a serialized registry from, or
     *                    <code>null</code> to use an empty registry.
     */
    public static void initializeSingleton(final InputStream inputStream)
        throws FileNotFoundException
    {
        // Skips the configured file entirely; passing a null stream ends with a newly constructed
        // Registry.
        deserialize(inputStream);
    }

    /**
     * Causes a reload of the singleton from a configured file.
     */
    public static void reload()
    {
        loadFromFile();
    }

    private static void loadFromFile()
    {
        InputStream inputStream;
        // A null value means no file is configured, and the load falls through to a newly
        // constructed Registry.
        final String serFileName =
            ConfigHolder
                .getSingleton()
                .getResolvedValue(
                    serializedFileNameConfigKey);
        if (serFileName != null)
        {
            // Opening the file inside doPrivileged means the check uses this class's permissions
            // rather than those of whatever code called reload or getSingleton.
            inputStream =
                (InputStream) AccessController
                    .doPrivileged(new PrivilegedAction()
                    {
                        public Object run()
                        {
                            Object inputStream = null;
                            try
                            {
                                // If the file is missing, the failure is logged with the file name
                                // and null is returned, so deserialize falls back to a new
                                // Registry.
                                inputStream =
                                    new FileInputStream(serFileName);
                            }
                            catch (FileNotFoundException ex)
                            {
                                // Caller should check that inputStream is not
                                // null
                                getLoggingClient().message(getClassName(),
                                    decode(""),
                                    decode(""),
                                    new Object[] { serFileName });
                            }
                            return inputStream;
                        }

                        // Decodes an encoded string literal.
                        private String decode(String s)
                        {
                            // Each character is XORed with one of five fixed keys chosen by its
                            // position modulo 5, so running the routine twice returns the input.
                            char[] chars = s.toCharArray();
                            for (int i = 0; i < chars.length; i++)
                            {
                                int key;
                                switch (i % 5)
                                {
                                    case 0:
                                        key = 91;
                                        break;
                                    case 1:
                                        key = 74;
                                        break;
                                    case 2:
                                        key = 51;
                                        break;
                                    case 3:
                                        key = 86;
                                        break;
                                    default:
                                        key = 115;
                                        break;
                                }
                                chars[i] = (char) (chars[i] ^ key);
                            }
                            return new String(chars);
                        }
                    });
        }
        else
        {
            inputStream = null;
        }
        deserialize(inputStream);
        // Any exception from closing is swallowed, including when no stream was opened, so the
        // load never throws out of here.
        try
        {
            inputStream.close();
        }
        catch(Exception ex)
        {
            // ignored
        }
    }

    /**
     * Static and synchronized, so this shares the class lock with getSingleton, and a reload
     * cannot interleave with a first-time load.
     */
    private static synchronized void deserialize(InputStream inputStream)
    {
        Registry deserializedRegistry = null;

        if (inputStream != null)
        {
            try
            {
                // The ObjectInputStream constructor reads the stream header. A truncated or
                // non-serialized file therefore fails here and is logged by the outer catch.
                final ObjectInputStream ois = new ObjectInputStream(inputStream);
                deserializedRegistry =
                    (Registry) AccessController
                        .doPrivileged(new PrivilegedAction()
                        {
                            public Object run()
                            {
                                Object readInObject = null;
                                try
                                {
                                    // Catches every Throwable, such as an IOException or an
                                    // unknown class, logs it and returns null. The (Registry) cast
                                    // happens outside run, so a stream holding another type throws
                                    // ClassCastException into the outer catch.
                                    readInObject = ois.readObject();
                                }
                                catch (Throwable ex)
                                {
                                    getLoggingClient().exception(
                                            getClassName(),
                                            decode(""),
                                        ex);
                                }
                                return readInObject;
                            }

                            // Decodes an encoded string literal.
                            private String decode(String s)
                            {
                                char[] chars = s.toCharArray();
                                for (int i = 0; i < chars.length; i++)
                                {
                                    int key;
                                    switch (i % 5)
                                    {
                                        case 0:
                                            key = 114;
                                            break;
                                        case 1:
                                            key = 57;
                                            break;
                                        case 2:
                                            key = 62;
                                            break;
                                        case 3:
                                            key = 105;
                                            break;
                                        default:
                                            key = 93;
                                            break;
                                    }
                                    chars[i] = (char) (chars[i] ^ key);
                                }
                                return new String(chars);
                            }
                        });
            }
            catch (Throwable ex)
            {
                loggingClient.exception(registryFactoryClassName,
                    decode(""),
                    ex);
            }
        }

        // Whether there was no stream or reading failed, a usable Registry is always installed.
        if (deserializedRegistry == null)
        {
            deserializedRegistry = new Registry();
        }

        // The first load installs the object itself; later loads keep the existing instance and
        // replace its contents through copyFrom.
        if (singleton == null)
        {
            singleton = deserializedRegistry;
        }
        else
        {
            singleton.copyFrom(deserializedRegistry);
        }
    }

    /**
     * This is written only by deserialize, and only while the class lock is held.
     */
    private static Registry singleton;

    /**
     * Private, so the factory is used only through its static methods.
     */
    private BaseRegistryFactory()
    {
        super();
    }
    /**
     * These fields have no initializers, so values assigned to them while the static initializers
     * above run are not reset afterwards.
     */
    static  Class baseRegistryFactoryClass;
    static  Class registryClass;
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError. Because that is an Error, it passes
     * unchanged out of the static initializers that call this.
     */
    static Class loadClass(String className)
    {
        try 
        {
            return Class.forName(className);
        } 
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    /**
     * Used by the anonymous PrivilegedAction classes when they log.
     */
    static String getClassName()
    {
        return registryFactoryClassName;
    }
    static ILoggingClient getLoggingClient()
    {
        return loggingClient;
    }

    // Decodes an encoded string literal.
    private static String decode(String s)
    {
        // Same position-keyed XOR as the inner routines, but with its own key set, so strings are
        // run through the decoder of the class that uses them.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
