package com.ibm.tivoli.jiti.classfile;

/**
 * A field constant.
 * This interface is used to describe a constant.
 */
public interface IFieldRef extends IMemberRef {
}
