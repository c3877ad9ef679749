package com.ibm.tivoli.jiti.injector;

import com.ibm.tivoli.jiti.classfile.IClassFile;

/**
 * Gives an injector the parsed class it works on.
 */
public interface IClassDataCallback
{
    /**
     * @return the class file being instrumented
     */
    IClassFile getClassFile();
}
