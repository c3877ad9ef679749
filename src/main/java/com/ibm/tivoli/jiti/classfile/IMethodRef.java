package com.ibm.tivoli.jiti.classfile;

/**
 * A method constant.
 * This interface is used to describe a constant.
 */
public interface IMethodRef extends IMemberRef {
}
