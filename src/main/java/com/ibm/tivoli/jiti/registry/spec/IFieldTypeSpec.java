package com.ibm.tivoli.jiti.registry.spec;

/**
 * <p>Defines a contract used to obtain state information about a field type
 * specification.</p>
 *
 */

public interface IFieldTypeSpec
    extends IProbeTypeSpec {


    /**
     * <p>Retrieves the class id that defines the type.</p>
     *
     * @return class id.
     */

    public String getClassId();


    /**
     * <p>Retrieves the field name.</p>
     *
     * @return field name.
     */

    public String getFieldName();
}
