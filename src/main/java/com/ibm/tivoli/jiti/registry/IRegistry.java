package com.ibm.tivoli.jiti.registry;

import com.ibm.tivoli.jiti.registry.spec.IAssociationSpec;
import com.ibm.tivoli.jiti.registry.spec.IClassSpec;
import com.ibm.tivoli.jiti.registry.spec.IConstructorSpec;
import com.ibm.tivoli.jiti.registry.spec.IConstructorTypeSpec;
import com.ibm.tivoli.jiti.registry.spec.IFieldTypeSpec;
import com.ibm.tivoli.jiti.registry.spec.ILocationSpec;
import com.ibm.tivoli.jiti.registry.spec.IMemberSpec;
import com.ibm.tivoli.jiti.registry.spec.IMethodSpec;
import com.ibm.tivoli.jiti.registry.spec.IMethodTypeSpec;
import com.ibm.tivoli.jiti.registry.spec.IProbeSpec;
import com.ibm.tivoli.jiti.registry.spec.IProbeTypeSpec;
import com.ibm.tivoli.jiti.registry.spec.ISpec;
import com.ibm.tivoli.jiti.registry.spec.IStaticInitializerSpec;
import com.ibm.tivoli.jiti.registry.spec.IStaticInitializerTypeSpec;

/**
 * The data storage object/access mechanism for all probes that are
 * controlled through the <code>IRegistry</code>.
 */
public interface IRegistry
    extends Cloneable
{

    /**
     * Defines a class in the registry.
     * 
     * @param id
     *            A class id.
     * @param description
     *            A description of the class.
     * @param className
     *            A classname in Java format.
     * @param superclass
     *            The  superclass for this ClassSpec.
     * @param interfaces
     *            The  directly implemented interfaces for this ClassSpec.
     * @param instanceOfClassNames
     *            The  names of the types this class is an instance of.
     * @return A new <code>ClassSpec</code> based on the values of the input
     *         parameters.
     * @exception AlreadyExistsException
     *                A class with the specified id already exists in this
     *                registry.
     */
    IClassSpec defineClass(
        String id,
        String description,
        String className,
        String superclass,
        String[] interfaces,
        String[] instanceOfClassNames)
        throws AlreadyExistsException;

    /**
     * Retrieves the class by its id
     * 
     * @param id
     *            A class id.
     * @return The <code>IClassSpec</code> that is associated with the
     *         class id.
     * @exception NotFoundException
     *                A class with the specified id does not exist in the
     *                registry.
     */
    IClassSpec getClass(String id)
        throws NotFoundException;

    /**
     * Returns the set of all classes referenced in this registry.
     * 
     * @return The  <code>IClassSpecs</code> that are referenced in this
     *         registry.
     */
    IClassSpec[] getClasses();

    /**
     * Returns all referencing specs that reference the specified class by id
     * 
     * @param id
     *            A class id.
     * @return The <code>ISpecs</code> that reference the class specified by
     *         the class id.
     * @exception NotFoundException
     *                A class with the specified id does not exist in the
     *                registry.
     */
    ISpec[] getClassReferences(String id)
        throws NotFoundException;

    /**
     * Removes a class based on the id of the class.
     * 
     * @param id
     *            A class id.
     * @exception NotFoundException
     *                A class with the specified id does not exist in the
     *                registry.
     */
    void undefineClass(String id)
        throws NotFoundException;

    /**
     * Creates a method spec.
     * 
     * @param id
     *            The internal id of the method.
     * @param description
     *            The description of the method.
     * @param methodName
     *            The Java method name.
     * @param parameters
     *            The qualified parameter type names of the method.
     * @param modifiers
     *            The modifiers for this method.
     * @return a method spec for a java method.
     * @exception AlreadyExistsException
     *                A method with the specified id already exists in this
     *                registry.
     */
    IMethodSpec defineMethod(
        String id,
        String description,
        String methodName,
        String parameters,
        Integer modifiers)
        throws AlreadyExistsException;

    /**
     * Creates a constructor spec.
     * 
     * @param id
     *            The internal id of the constructor.
     * @param description
     *            The description of the constructor.
     * @param parameters
     *            The qualified parameter type names of the constructor.
     * @param modifiers
     *            The modifiers for this constructor.
     * @return A constructor spec for a java constructor method.
     * @exception AlreadyExistsException
     *                A constructor with the specified id already exists in this
     *                registry.
     */
    IConstructorSpec defineConstructor(
        String id,
        String description,
        String parameters,
        Integer modifiers)
        throws AlreadyExistsException;

    /**
     * Creates a static initializer spec.
     * 
     * @param id
     *            The internal id of the static initializer.
     * @param description
     *            The description of the static initializer.
     * @return A static initializer spec for a java static initializer method.
     * @exception AlreadyExistsException
     *                A static initializer with the specified id already exists
     *                in this registry.
     */
    IStaticInitializerSpec defineStaticInitializer(
        String id,
        String description)
        throws AlreadyExistsException;

    /**
     * Retrieves the member based on its id
     * 
     * @param id
     *            The internal id of the member.
     * @return The <code>IMemberSpec</code> that is associated with the
     *         specified id.
     * @exception NotFoundException
     *                A member with the specified id does not exist in the
     *                registry.
     */
    IMemberSpec getMember(String id)
        throws NotFoundException;

    /**
     * Returns the set of all members referenced in this registry.
     * 
     * @return The  <code>IMemberSpecs</code> that are referenced in the
     *         registry.
     */
    IMemberSpec[] getMembers();

    /**
     * Returns all referencing specs that reference the specified member by id
     * 
     * @param id
     *            The internal id of the member.
     * @return The <code>ISpecs</code> that reference the member specified by
     *         the id.
     * @exception NotFoundException
     *                A member with the specified id does not exist in the
     *                registry.
     */
    ISpec[] getMemberReferences(String id)
        throws NotFoundException;

    /**
     * Removes a member based on the id of the member.
     * 
     * @param id
     *            The internal id of the member.
     * @exception NotFoundException
     *                A member with the specified id does not exist in the
     *                registry.
     */
    void undefineMember(String id)
        throws NotFoundException;

    /**
     * Creates a method type.
     * 
     * @param id
     *            The internal id of the probe type.
     * @param description
     *            The description of the method probe type.
     * @param providesParameters
     *            Whether the probe type provides parameters.
     * @return The created method type.
     * @exception AlreadyExistsException
     *                The requested <code>IProbeTypeSpec</code> already exists in
     *                the registry, so it can not be created.
     */
    IMethodTypeSpec defineMethodType(
        String id,
        String description,
        boolean providesParameters)
        throws AlreadyExistsException;

    /**
     * Creates a constructor type.
     * 
     * @param id
     *            The internal id of the probe type.
     * @param description
     *            The description of the constructor probe type.
     * @param providesParameters
     *            Whether the probe type provides parameters.
     * @return The created constructor type.
     * @exception AlreadyExistsException
     *                The requested <code>IProbeTypeSpec</code> already exists in
     *                the registry, so it can not be created.
     */
    IConstructorTypeSpec defineConstructorType(
        String id,
        String description,
        boolean providesParameters)
        throws AlreadyExistsException;

    /**
     * Creates a static initializer type.
     * 
     * @param id
     *            The internal id of the probe type.
     * @param description
     *            The description of the static initializer probe type.
     * @return The created static initializer type.
     * @exception AlreadyExistsException
     *                The requested <code>IProbeTypeSpec</code> already exists in
     *                the registry, so it can not be created.
     */
    IStaticInitializerTypeSpec defineStaticInitializerType(
        String id,
        String description)
        throws AlreadyExistsException;

    /**
     * Creates a field type.
     * 
     * @param id
     *            The internal id of the probe type.
     * @param description
     *            The description of the field probe type.
     * @param providesParameters
     *            Whether the probe type provides parameters.
     * @param classId
     *            The id of the class that declares the field.
     * @param fieldName
     *            The field name.
     * @return The created field type.
     * @exception AlreadyExistsException
     *                The requested <code>IProbeTypeSpec</code> already exists in
     *                the registry, so it can not be created.
     */
    IFieldTypeSpec defineFieldType(
        String id,
        String description,
        boolean providesParameters,
        String classId,
        String fieldName)
        throws AlreadyExistsException, NotFoundException;

    /**
     * Returns the <code>IProbeTypeSpec</code> from the registry 
     * for the specified type <code>id</code>.
     * 
     * @param id A  type <code>id</code> that has an associated 
     *        <code>IProbeTypeSpec</code>.
     * @return The <code>IProbeTypeSpec</code> associated with the <code>id
     *         </code>.
     * @exception NotFoundException
     *                A type with the specified id does not exist in the
     *                registry.
     */
    IProbeTypeSpec getType(String id)
        throws NotFoundException;

    /**
     * Get all defined types in the registry.
     * 
     * @return All of the probe types defined in the registry.
     */
    IProbeTypeSpec[] getTypes();

    /**
     * Returns all referencing specs that reference the specified type by id
     * 
     * @param id
     *            A  type <code>id</code> that has an associated 
     *            <code>IProbeTypeSpec</code>.
     * @return The <code>ISpecs</code> that reference the type specified by
     *         the id.
     * @exception NotFoundException
     *                A type with the specified id does not exist in the
     *                registry.
     */
    ISpec[] getTypeReferences(String id)
        throws NotFoundException;

    /**
     * Removes a type based on the id of the type.
     * 
     * @param id
     *            A  type <code>id</code> that has an associated 
     *            <code>IProbeTypeSpec</code>.
     * @exception NotFoundException
     *                A type with the specified id does not exist in the
     *                registry.
     */
    void undefineType(String id)
        throws NotFoundException;

    /**
     * Defines a probe.
     * 
     * @param id
     *            The probe id.
     * @param description
     *            The description of the probe.
     * @param probeClassName
     *            The fully qualified probe class name.
     * @param useClassLoaderOf
     *            The name of the class whose class loader loads the probe class.
     * @param requiresParameters
     *            Whether the probe requires parameters.
     * 
     * @return The <code>IProbeSpec</code> defined from the specification
     *         parameters.
     * @exception AlreadyExistsException
     *                A probe with the specified id already exists in the
     *                registry.
     */
    IProbeSpec defineProbe(
        String id,
        String description,
        String probeClassName,
        String useClassLoaderOf,
        boolean requiresParameters)
        throws AlreadyExistsException;

    /**
     * Retrieves the probe based on its id
     * 
     * @param id
     *            The probe id.
     * @return The <code>IProbeSpec</code> that is associated with the 
     *         specified id.
     * @exception NotFoundException
     *                A probe with the specified id does not exist in the
     *                registry.
     */
    IProbeSpec getProbe(String id)
        throws NotFoundException;

    /**
     * Returns the set of all probes defined in this registry.
     * 
     * @return The  <code>IProbeSpecs</code> that are referenced in the 
     *         registry.
     */
    IProbeSpec[] getProbes();

    /**
     * Returns all referencing specs that reference the specified probe by id
     * 
     * @param id
     *            The probe id.
     * @return The <code>ISpecs</code> that reference the probe specified
     *         by the id.
     * @exception NotFoundException
     *                A probe with the specified id does not exist in the
     *                registry.
     */
    ISpec[] getProbeReferences(String id)
        throws NotFoundException;

    /**
     * Undefines a probe based on the id of the probe.
     * 
     * @param id
     *            The probe id.
     * @exception NotFoundException
     *                A probe with the specified id does not exist in the
     *                registry.
     */
    void undefineProbe(String id)
        throws NotFoundException;

    /**
     * Defines a location based on the specified parameters.
     * 
     * @param id
     *            The location id.
     * @param description
     *            A description of the location.
     * @param classId
     *            The class id of the location.
     * @param memberId
     *            The member id of the location.
     * @param typeId
     *            The probe type id of the location.
     * 
     * @return The newly created <code>ILocationSpec</code> defined as per the 
     *         specification parameters.
     * @exception AlreadyExistsException
     *                A location with the specified id already exists in the
     *                registry.
     * @exception NotFoundException
     *                A referenced spec does not exist in the registry.
     * @exception IncompatibleTypeException
     *                None of the types associated with the probe of this 
     *                location are compatible with this location.
     */
    ILocationSpec defineLocation(
        String id,
        String description,
        String classId,
        String memberId,
        String typeId)
        throws
            AlreadyExistsException,
            NotFoundException,
            IncompatibleTypeException;

    /**
     * Returns the location specified by the locationId parameter.
     * 
     * @param locationId
     *            The location id.
     * @return The <code>ILocationSpec</code> with the specified id.
     * @exception NotFoundException
     *                A location with the specified id does not exist in the
     *                registry.
     */
    ILocationSpec getLocation(String locationId)
        throws NotFoundException;

    /**
     * Returns the set of all locations referenced in the registry.
     * 
     * @return The  <code>ILocationSpecs</code> referenced by this registry.
     */
    ILocationSpec[] getLocations();

    /**
     * Returns all referencing specs that reference the specified location by id
     * 
     * @param locationId
     *            The location id.
     * @return The <code>ISpecs</code> that reference the location specified
     *         by the id.
     * @exception NotFoundException
     *                A location with the specified id does not exist in the
     *                registry.
     */
    ISpec[] getLocationReferences(String locationId)
        throws NotFoundException;

    /**
     * Removes a location based on the id of the location.
     * 
     * @param locationId
     *            The location id.
     * @exception NotFoundException
     *                A location with the specified id does not exist in the
     *                registry.
     */
    void undefineLocation(String locationId)
        throws NotFoundException;

    /**
     * Defines an association.
     * 
     * @param id
     *            The association id.
     * @param description
     *            The description of the association.
     * @param locationId
     *            The location id.
     * @param probeIds
     *            The ids of the associated probes.
     * @return The <code>IAssociationSpec</code> created based on the input
     *         parameters.
     * @exception AlreadyExistsException
     *                An association with the specified id already exists in the
     *                registry.
     * @exception NotFoundException
     *                A referenced spec does not exist in the registry.
     * @exception ParameterRequirementException
     *                The parameters do not meet the requirements.
     */
    IAssociationSpec defineAssociation(
        String id,
        String description,
        String locationId,
        String[] probeIds)
        throws
            AlreadyExistsException,
            NotFoundException,
            ParameterRequirementException;

    /**
     * Gets an association spec with the specified id.
     * 
     * @param id
     *            The association id.
     * @return The <code>IAssociationSpec</code> associated with the specified
     *         id.
     * @exception NotFoundException
     *                An association with the specified id does not exist in the
     *                registry.
     */
    IAssociationSpec getAssociation(String id)
        throws NotFoundException;

    /**
     * Returns the set of all associations referenced in the registry.
     * 
     * @return The  <code>IAssociationSpecs</code> defined in the registry.
     */
    IAssociationSpec[] getAssociations();

    /**
     * Removes an association based on the id of the association.
     * 
     * @param id
     *            The association id.
     * @exception NotFoundException
     *                An association with the specified id does not exist in the
     *                registry.
     */
    void undefineAssociation(String id)
        throws NotFoundException;

    /**
     * Removes any registered specs from this instance.
     */
    void clear();
}
