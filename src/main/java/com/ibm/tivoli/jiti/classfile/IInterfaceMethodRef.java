package com.ibm.tivoli.jiti.classfile;

/**
 * An interface method constant.
 * This interface is used to describe a constant.
 */
public interface IInterfaceMethodRef extends IMemberRef {
}
