/*
 * Declares what a probe injector offers: a class data callback, a unique prefix, modifying one
 * method with probe specs and an id, class-wide static initializer setup, and closing.
 */
package com.ibm.tivoli.jiti.injector;

import com.ibm.tivoli.jiti.registry.spec.IProbeTypeSpec;

public interface IProbeInjector {
    void setClassDataCallback(IClassDataCallback callback);

    void setUniquePrefix(String prefix);

    void modifyMethod(String name, String descriptor, IProbeTypeSpec[] specs, int id);

    void close();

    void modifyStaticInitializerForAllMethods(String name, int id);
}
