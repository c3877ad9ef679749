/*
 * Keeps a class's bytes together with a parsed IClassFile and converts between the two only when
 * needed. The dirty flag records which form is current: the raw bytes after construction or
 * setClassData, or the IClassFile once getClassFile has parsed them. While dirty, getClassData
 * hands back the stored bytes untouched. Otherwise it serializes the IClassFile, so edits made
 * through the object from getClassFile show up in the output.
 */
package com.ibm.tivoli.jiti.injector;

import com.ibm.tivoli.jiti.classfile.IClassFile;
import com.ibm.tivoli.jiti.config.ConfigHolder;
import com.ibm.tivoli.jiti.config.IConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class ClassDataHolder implements IClassDataCallback
{
    private static final String COPYRIGHT = "";

    private static final IConfig config = ConfigHolder.getSingleton();

    private static Class classFileImplClass;

    private final IClassFile classFile;

    private boolean dirty = false;

    private byte[] classData;
    static Class classDataHolderClass;
    static Class iClassFileClass;

    ClassDataHolder(byte[] classData) throws ClassNotFoundException,
                                     InstantiationException,
                                     IllegalAccessException
    {
        // The implementation class is resolved once and shared by every holder, but each holder
        // gets its own instance, which is filled only on the first getClassFile.
        classFile = (IClassFile)getClassFileImplClass().newInstance();
        this.classData = classData;
        dirty = true;
    }

    private static Class getClassFileImplClass() throws ClassNotFoundException
    {
        // Double-checked lazy setup: the outer test skips locking once the class is cached, and
        // the inner test stops two threads from both asking the config.
        if ( classFileImplClass == null )
            synchronized ( classDataHolderClass != null ? classDataHolderClass : 
            ( classDataHolderClass = classForName ( decodeString ( "" ) ) ) )
            {
                if ( classFileImplClass == null )
                    classFileImplClass = config.getClass ( iClassFileClass != null ? iClassFileClass
                                                                                        : ( iClassFileClass = classForName ( decodeString ( "" ) ) ) );
            }
        return classFileImplClass;
    }

    public IClassFile getClassFile()
    {
        if ( dirty )
        {
            // Re-reads into the same IClassFile object, so references handed out earlier see the
            // new bytes.
            classFile.read ( new ByteArrayInputStream ( classData ) );
            dirty = false;
        }
        return classFile;
    }

    public byte[] getClassData() throws IOException
    {
        byte[] result;
        if ( dirty )
        {
            // This is the stored array itself, returned without parsing or copying.
            result = classData;
        }
        else
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            classFile.write ( out );
            result = out.toByteArray();
        }
        return result;
    }

    public void setClassData ( byte[] classData )
    {
        this.classData = classData;
        dirty = true;
    }

    static Class classForName ( String name )
    {
        try
        {
            // Wraps the checked ClassNotFoundException as NoClassDefFoundError, so static
            // initializers and callers need no checked-exception handling.
            return Class.forName ( name );
        }
        catch ( ClassNotFoundException e )
        {
            throw new NoClassDefFoundError ( e.getMessage() );
        }
    }

    private static String decodeString ( String s )
    {
        // XORs each char with one of five fixed keys chosen by position modulo 5, so applying it
        // twice returns the input.
        char[] cs = s.toCharArray();
        int length = cs.length;
        for ( int i = 0; i < length; ++i )
        {
            int index = i;
            char ch = cs[index];
            int key;
            switch ( i % 5 )
            {
            case 0:
                key = 12;
                break;
            case 1:
                key = 83;
                break;
            case 2:
                key = 76;
                break;
            case 3:
                key = 113;
                break;
            default:
                key = 21;
            }
            cs[index] = (char)( ch ^ key );
        }
        return new String ( cs );
    }
}
