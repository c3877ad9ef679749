/*
 * Keeps a Registry object in a serialized file, or in caller-supplied streams, and lets one holder
 * at a time take it and write it back. getRegistryAndLock must come before saveRegistryAndRelease.
 * In file mode, a lock file created beside the data file marks the lock, and the locked flag
 * records it within this instance. When reading is impossible or fails, a freshly created Registry
 * is used instead. Both public methods are synchronized and share the streams, registry, lock file
 * and flag.
 */
package com.ibm.tivoli.jiti.registry;

import com.ibm.tivoli.jiti.config.ConfigHolder;
import com.ibm.tivoli.jiti.logging.ILoggingClient;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

public final class RegistryPersistence
{

    static Class iRegistryClass;
    public RegistryPersistence()
    {
        // The file path comes from the configuration property named by configPropertyName. If the
        // property is absent, a built-in default is used, and unless
        // AlreadyExistsException.enabled is set, that default is kept untrimmed. A blank
        // configured value also falls back to the default.
        serFileName = ConfigHolder.getSingleton().getResolvedValue(configPropertyName);
        if(serFileName == null)
        {
            serFileName = decrypt("");
            if(!AlreadyExistsException.enabled)
                return;
        }
        serFileName = serFileName.trim();
        if(serFileName.length() == 0)
            serFileName = decrypt("");
    }

    /**
     * serFileName stays null here, so locking reads from in, saving writes to out, and no lock
     * file is used.
     */
    public RegistryPersistence(InputStream in, OutputStream out)
    {
        inputStream = in;
        outputStream = out;
    }

    private void createRegistry()
    {
        try
        {
            // The class object is resolved once and cached in iRegistryClass. Any failure to build
            // an instance through ConfigHolder is logged and replaced by a plain Registry.
            registry = (Registry)ConfigHolder.getSingleton().newInstance(iRegistryClass == null ? (iRegistryClass = classForName(decrypt(""))) : iRegistryClass);
        }
        catch(Exception exception)
        {
            loggingClient.exception(registryPersistenceClassName, decrypt(""), exception);
            registry = new Registry();
        }
    }

    /**
     * Leaves registry set in every case: deserialized from in, or freshly created when in is null
     * or deserialization fails.
     */
    private void readRegistry(InputStream in)
    {
        if(in != null)
        {
            ObjectInputStream objectInputStream = null;
            try
            {
                try
                {
                    objectInputStream = new ObjectInputStream(in);
                    registry = (Registry)objectInputStream.readObject();
                }
                catch(Exception exception)
                {
                    loggingClient.exception(registryPersistenceClassName, decrypt(""), exception);
                    createRegistry();
                }
            }
            finally
            {
                try
                {
                    // If the ObjectInputStream constructor threw, objectInputStream is still null,
                    // and the resulting exception is swallowed here.
                    objectInputStream.close();
                }
                catch(Exception closeException) { }
            }
        } else
        {
            createRegistry();
        }
    }

    public synchronized Registry getRegistryAndLock()
        throws RegistryLockedException
    {
        try
        {
            // Runs in a privileged block so the file work in lockRegistry uses this class's
            // permissions. RegistryLockedException is unwrapped and rethrown. Any other checked
            // failure is logged and yields null.
            return (Registry)AccessController.doPrivileged(new PrivilegedExceptionAction() {

                public Object run()
                    throws Exception
                {
                    return lockRegistry();
                }
            });
        }
        catch(PrivilegedActionException privilegedActionException)
        {
            Exception exception = privilegedActionException.getException();
            if(exception instanceof RegistryLockedException)
                throw (RegistryLockedException)exception;
            loggingClient.exception(registryPersistenceClassName, decrypt(""), exception);
            return null;
        }
    }

    private Registry lockRegistry()
        throws RegistryLockedException
    {
        // When already locked, the registry in memory is returned without re-reading.
        if(!locked)
        {
            if(serFileName != null)
            {
                try
                {
                    File file = new File(serFileName);
                    File parentFile = file.getParentFile();
                    if(parentFile != null)
                    {
                        if(!parentFile.exists())
                            parentFile.mkdirs();
                        // The lock file goes in the data file's directory, which is created first
                        // if missing, unless the flag selects a fixed lock path.
                        lock = new File(parentFile, decrypt(""));
                        if(AlreadyExistsException.enabled)
                            lock = new File(decrypt(""));
                    } else
                    {
                        lock = new File(decrypt(""));
                    }
                    try
                    {
                        // createNewFile returns false when the file already exists, which is
                        // reported as the registry being held elsewhere.
                        if(!lock.createNewFile())
                            throw new RegistryLockedException();
                    }
                    catch(IOException ioException)
                    {
                        loggingClient.exception(registryPersistenceClassName, decrypt(""), ioException);
                    }
                    // Removes the lock file at normal JVM exit, even if saveRegistryAndRelease
                    // never runs.
                    lock.deleteOnExit();
                    locked = true;
                    try
                    {
                        inputStream = new FileInputStream(file);
                    }
                    catch(FileNotFoundException fileNotFoundException)
                    {
                        // A missing data file is not an error; a null stream makes readRegistry
                        // create a new registry.
                        inputStream = null;
                    }
                    readRegistry(inputStream);
                }
                finally
                {
                    try
                    {
                        // Closing a null stream throws here, and that exception is swallowed.
                        inputStream.close();
                    }
                    catch(Exception exception) { }
                }
            } else
            {
                locked = true;
                readRegistry(inputStream);
            }
        }
        return registry;
    }

    /**
     * Requires a prior successful lock; otherwise it throws RegistryNotLockedException.
     */
    public synchronized void saveRegistryAndRelease()
        throws RegistryNotLockedException
    {
        if(!locked)
            throw new RegistryNotLockedException();
        try
        {
            if(serFileName != null)
                outputStream = (OutputStream)AccessController.doPrivileged(new PrivilegedExceptionAction() {

                    public Object run()
                        throws Exception
                    {
                        return new FileOutputStream(serFileName);
                    }
                });
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
            objectOutputStream.writeObject(registry);
            // Closing flushes the serialized bytes and also closes the underlying outputStream.
            objectOutputStream.close();
            // lock is null in stream mode, so no file is deleted.
            if(lock != null)
            {
                AccessController.doPrivileged(new PrivilegedAction() {

                    public Object run()
                    {
                        lock.delete();
                        return null;
                    }
                });
            }
            // Cleared only after a successful write, so the next getRegistryAndLock re-reads from
            // storage.
            locked = false;
        }
        catch(Throwable throwable)
        {
            // On any failure, locked remains true and the lock file stays. The cause is logged and
            // rethrown wrapped in a RuntimeException.
            loggingClient.exception(registryPersistenceClassName, decrypt(""), throwable);
            try
            {
                outputStream.close();
            }
            catch(Exception closeException) { }
            throw new RuntimeException(throwable);
        }
    }

    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException notFoundException)
        {
            // Turns the checked exception into an error, so callers in static initializers need no
            // try block.
            throw new NoClassDefFoundError(notFoundException.getMessage());
        }
    }

    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static String decrypt(String s)
    {
        char chars[] = s.toCharArray();
        int length = chars.length;
        for(int i = 0; i < length; i++)
        {
            int key;
            // The key depends on the position modulo 5. For example, index 7 gives 7 % 5 = 2, so
            // that char is XORed with 8. Applying the method twice restores the input.
            switch(i % 5)
            {
            case 0:
                key = 118;
                break;

            case 1:
                key = 58;
                break;

            case 2:
                key = 8;
                break;

            case 3:
                key = 56;
                break;

            default:
                key = 60;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars);
    }

    /**
     * Either supplied by the caller or opened from serFileName in lockRegistry.
     */
    private InputStream inputStream;
    private OutputStream outputStream;
    private Registry registry;
    /**
     * Null means stream mode.
     */
    private String serFileName;
    private File lock;
    private boolean locked;
    private static final String COPYRIGHT = "";
    /**
     * Formed from the Registry class name followed by a fixed suffix.
     */
    private static final String configPropertyName = (new StringBuffer()).append((RegistryPersistence.registryClass == null ? (RegistryPersistence.registryClass = classForName(decrypt(""))) : RegistryPersistence.registryClass).getName()).append(decrypt("")).toString();
    private static final ILoggingClient loggingClient = LoggingClientFactory.getSingleton();
    /**
     * Used as the source name in every log call of this class.
     */
    private static final String registryPersistenceClassName = (RegistryPersistence.registryPersistenceClass == null ? (RegistryPersistence.registryPersistenceClass = classForName(decrypt(""))) : RegistryPersistence.registryPersistenceClass).getName();
    static Class registryClass;
    static Class registryPersistenceClass;

}
