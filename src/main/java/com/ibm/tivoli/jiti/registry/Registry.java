package com.ibm.tivoli.jiti.registry;

import com.ibm.tivoli.jiti.common.ClassMap;
import com.ibm.tivoli.jiti.logging.ILoggingClient;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;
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
import com.ibm.tivoli.jiti.registry.spec.impl.AssociationSpec;
import com.ibm.tivoli.jiti.registry.spec.impl.ClassSpec;
import com.ibm.tivoli.jiti.registry.spec.impl.ConstructorSpec;
import com.ibm.tivoli.jiti.registry.spec.impl.ConstructorTypeSpec;
import com.ibm.tivoli.jiti.registry.spec.impl.FieldTypeSpec;
import com.ibm.tivoli.jiti.registry.spec.impl.LocationSpec;
import com.ibm.tivoli.jiti.registry.spec.impl.MethodSpec;
import com.ibm.tivoli.jiti.registry.spec.impl.MethodTypeSpec;
import com.ibm.tivoli.jiti.registry.spec.impl.ProbeSpec;
import com.ibm.tivoli.jiti.registry.spec.impl.Spec;
import com.ibm.tivoli.jiti.registry.spec.impl.StaticInitializerSpec;
import com.ibm.tivoli.jiti.registry.spec.impl.StaticInitializerTypeSpec;
import com.ibm.tivoli.jiti.tmtp.StaticMethodInfo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Registry implements IRegistryAll {
  private final static String COPYRIGHT = "";
  /**
   * Serialization version number.
   */
  private static final long serialVersionUID = 4266688748535506170L;

  private final Map classDefinitions = new HashMap();
  private final Map memberDefinitions = new HashMap();
  private final Map typeDefinitions = new HashMap();
  private final Map probeDefinitions = new HashMap();
  private final Map locationDefinitions = new HashMap();
  private final Map associationDefinitions = new HashMap();
  /**
   * Object on which all access to the definitions is synchronized. This object
   * is not copied during cloning or copying the registry.
   */
  private transient Object lock;

  private transient Map probeSpecCache;
  // Cache variables for isClassProbed method
  private transient boolean checkedWildcardInClassDefs;
  private transient boolean wildcardInClassDefs;

  private static final IClassSpec[] emptyIClassSpecArray = new IClassSpec[0];
  private static final IMemberSpec[] emptyIMemberSpecArray = new IMemberSpec[0];
  private static final IProbeTypeSpec[] emptyIProbeTypeSpecArray = new IProbeTypeSpec[0];
  private static final IProbeSpec[] emptyIProbeSpecArray = new IProbeSpec[0];
  private static final ILocationSpec[] emptyILocationSpecArray = new ILocationSpec[0];
  private static final IAssociationSpec[] emptyIAssociationSpecArray = new IAssociationSpec[0];
  private static final String[] emptyStringArray = new String[0];
  private static final ISpec[] emptyISpecArray = new ISpec[0];

  // Lazily loaded class references
  static Class classIClassSpec;
  static Class classIMemberSpec;
  static Class classIProbeTypeSpec;
  static Class classIProbeSpec;
  static Class classILocationSpec;
  static Class classIAssociationSpec;
  static Class classRegistry;
  static Class classIMethodProbe;
  static Class classIStaticInitializerProbe;
  static Class classIConstructorProbe;
  static Class classIConstructorTypeSpec;
  static Class classIFieldTypeSpec;
  static Class classIMethodTypeSpec;
  static Class classIStaticInitializerTypeSpec;

  private static final Class classSpecClass = classIClassSpec != null ? classIClassSpec
      : (classIClassSpec = loadClass(decodeString("")));
  private static final Class memberSpecClass = classIMemberSpec != null ? classIMemberSpec
      : (classIMemberSpec = loadClass(decodeString("")));
  private static final Class probeTypeSpecClass = classIProbeTypeSpec != null ? classIProbeTypeSpec
      : (classIProbeTypeSpec = loadClass(decodeString("")));
  private static final Class probeSpecClass = classIProbeSpec != null ? classIProbeSpec
      : (classIProbeSpec = loadClass(decodeString("")));
  private static final Class locationSpecClass = classILocationSpec != null ? classILocationSpec
      : (classILocationSpec = loadClass(decodeString("")));
  private static final Class associationSpecClass = classIAssociationSpec != null ? classIAssociationSpec
      : (classIAssociationSpec = loadClass(decodeString("")));

  // Interface Exclusion list
  private static InterfaceExclusion _objInterfaceExclusion = null;
  
  // References to the Jiti tracing utility objects
  private static final ILoggingClient loggingClient = LoggingClientFactory.getSingleton();
  private static final String registryClassName = (classRegistry != null ? classRegistry
      : (classRegistry = loadClass(decodeString("")))).getName();
  private boolean loggingText = false;

  /**
   * Creates an empty registry.
   */
  public Registry() {
    init();
  }

  private InterfaceExclusion getInterfaceExclusion() {
    InterfaceExclusion objInterfaceExclusion = null;
    
    try {

        // Create the interface exclusion object if necessary
        if (null == _objInterfaceExclusion ) {
            _objInterfaceExclusion = new InterfaceExclusion ();
        }
        
        // Return the object
        objInterfaceExclusion = _objInterfaceExclusion;
    } catch (Exception locE) {
        if (loggingClient.isExceptionEnabled(registryClassName)) {
            loggingClient.exception(registryClassName, decodeString(""), locE);
        }
    }
    
    return objInterfaceExclusion;
  }
   /**
   * Sets up non-serialized fields after the new instance has been
   * initialized.
   * 
   * @param instream The ObjectInputStream from which the instance data are read.
   */
  private void readObject(ObjectInputStream instream) throws IOException,
      ClassNotFoundException {
    instream.defaultReadObject();
    init();
  }

  /**
   * Initializes non-serialized fields.
   */
  protected void init() {
    probeSpecCache = new ClassMap();
    lock = new Object();
  }

  /**
   * Gets the reference to the lock object.
   * 
   * @return The reference to the lock object.
   */
  Object getLock() {
    return lock;
  }

  /**
   * Creates and returns a copy of this object.
   * 
   * @return A copy of this object.
   */
  public Object clone() {
    Registry copy = new Registry();
    copy.copyFrom(this);
    return copy;
  }

  /**
   * Clears the object
   * 
   */
  public void clear() {

    synchronized (lock) {
      classDefinitions.clear();
      checkedWildcardInClassDefs = false;
      memberDefinitions.clear();
      typeDefinitions.clear();
      probeDefinitions.clear();
      locationDefinitions.clear();
      associationDefinitions.clear();
      probeSpecCache.clear();
    }
  }

    /**
   * Copies into this object the internal state of the specified registry.
   * 
   * @param source The registry whose internal state is to be copied into this object.
   */
  void copyFrom(Registry source) {
    synchronized (lock) {
      synchronized (source.lock) {
        clear();
        classDefinitions.putAll(source.classDefinitions);
        checkedWildcardInClassDefs = false;
        memberDefinitions.putAll(source.memberDefinitions);
        typeDefinitions.putAll(source.typeDefinitions);
        probeDefinitions.putAll(source.probeDefinitions);
        locationDefinitions.putAll(source.locationDefinitions);
        associationDefinitions.putAll(source.associationDefinitions);
        probeSpecCache.clear();
      }
    }
  }

  /**
   * Defines a class. Verifies that the class is not already defined and that the
   * parameters are valid. If both of these conditions are true, a
   * IClassSpec object is created and added to the definition maps.
   * 
   * @param classId The class ID.
   * @param description The description of the class.
   * @param className The class name.
   * @param superClassName The name of the class that this class subclasses.
   * @param interfaceNames The names of the interfaces implemented by this class.
   * @param instanceOfClassNames The names of the types this class is an instance of.
   * @return The newly created IClassSpec.
   * @exception AlreadyExistsException Thrown if a class with the specified ID is
   * already defined.
   */
  public IClassSpec defineClass(String classId, String description,
      String className, String superClassName, String[] interfaceNames,
      String[] instanceOfClassNames) throws AlreadyExistsException {

    boolean entryExitEnabled = loggingClient.isEntryExitEnabled(registryClassName);
    if (entryExitEnabled)
      loggingClient.entry(
          registryClassName,
          decodeString(""),
          new Object[] { classId, description, className, superClassName,
              interfaceNames });

    IClassSpec classSpec;
    synchronized (lock) {
      checkClassUndefined(classId, description, className, superClassName,
          interfaceNames, instanceOfClassNames);
      classSpec = new ClassSpec(classId, description, className,
          superClassName, interfaceNames, instanceOfClassNames);
      classDefinitions.put(classId, classSpec);
      checkedWildcardInClassDefs = false;
    }

    if (entryExitEnabled)
      loggingClient.exit(registryClassName, decodeString(""), classSpec);
    return classSpec;
  }

  /**
   * Verifies that a class is not already defined.
   * 
   * @param classId The class ID.
   * @param description The description of the class.
   * @param className The class name.
   * @param superClassName The name of the class that this class subclasses.
   * @param interfaceNames The names of the interfaces implemented by this class.
   * @param instanceOfClassNames The names of the types this class is an instance of.
   * @exception AlreadyExistsException Thrown if the class is already defined.
   */
  private void checkClassUndefined(String classId, String description,
      String className, String superClassName, String[] interfaceNames,
      String[] instanceOfClassNames) throws AlreadyExistsException {
    synchronized (lock) {
      if (classDefinitions.containsKey(classId))
        throw new AlreadyExistsException(classSpecClass, classId);
    }
  }

  /**
   * Gets a class definition.
   * 
   * @param id The class ID.
   * @return The class definition.
   * @exception NotFoundException Thrown if a class with the specified ID was not found.
   */
  public IClassSpec getClass(String id) throws NotFoundException {

    IClassSpec classSpec;
    synchronized (lock) {
      if ((classSpec = (IClassSpec) classDefinitions.get(id)) == null)
        throw new NotFoundException(classSpecClass, id);
    }
    return classSpec;
  }

  /**
   * Gets the class definitions.
   * 
   * @return The class definitions.
   */
  public IClassSpec[] getClasses() {

    synchronized (lock) {
      return toClassArray();
    }
  }

  /**
   * Returns the values of the class definitions as an array of IClassSpec objects.
   * 
   * @return An IClassSpec[] containing the class definitions.
   */
  private IClassSpec[] toClassArray() {
    return (IClassSpec[]) classDefinitions.values().toArray(emptyIClassSpecArray);
  }

  /**
   * Finds and returns references to the specified class.
   * 
   * @param id The class ID.
   * @return The references to the specified class.
   * @exception NotFoundException Thrown if a class with the specified ID was not found.
   */
  public ISpec[] getClassReferences(String id) throws NotFoundException {

    synchronized (lock) {
      return getLocationsForClass(id);
    }
  }

  /**
   * Finds and returns the locations for the specified class.
   * 
   * @param id The class ID.
   * @return An ISpec[] containing the locations for the specified class.
   * @exception NotFoundException Thrown if a class with the specified ID was not found.
   */
  private ISpec[] getLocationsForClass(String id) throws NotFoundException {
    if (!classDefinitions.containsKey(id))
      throw new NotFoundException(classSpecClass, id);

    List locations = new ArrayList();
    ILocationSpec[] values = (ILocationSpec[]) locationDefinitions.values().toArray(
        emptyILocationSpecArray);
    for (int i = 0; i < values.length; i++) {
      ILocationSpec value = values[i];
      if (value.getClassId().equals(id))
        locations.add(value);
    }
    return (ISpec[]) locations.toArray(emptyISpecArray);
  }

  /**
   * Undefines a class definition. Removes the class specification from the maps
   * and removes associated location definitions using the <code>removeLocation</code>
   * method.
   * 
   * @param id The class ID.
   * @exception NotFoundException Thrown if a class with the specified ID was not found.
   */
  public void undefineClass(String id) throws NotFoundException {
    final boolean enabled = AlreadyExistsException.enabled;
    synchronized (lock) {
      if (!classDefinitions.containsKey(id))
        throw new NotFoundException(classSpecClass, id);
      ISpec[] refs = getLocationsForClass(id);
      for (int n = 0; n < refs.length; n++) {
        if (refs[n] instanceof ILocationSpec) {
          removeLocation(((ILocationSpec) refs[n]).getId());
          if (!enabled)
            continue;
        }
        if (refs[n] instanceof IProbeTypeSpec)
          removeType(((IProbeTypeSpec) refs[n]).getId());
      }
      classDefinitions.remove(id);
      checkedWildcardInClassDefs = false;
      probeSpecCache.clear();
    }
  }

  /**
   * Defines a method. Verifies that the method is not already defined and that the
   * parameters are valid. If both of these conditions are true, a
   * IMethodSpec object is created and added to the definition maps.
   * 
   * @param memberId The member ID.
   * @param description The description of the method.
   * @param name The method name.
   * @param parameters The qualified parameter type names.
   * @param access The method access.
   * @return The newly created IMethodSpec.
   * @exception AlreadyExistsException Thrown if a method with the specified ID is
   * already defined.
   */
  public IMethodSpec defineMethod(String memberId, String description,
      String name, String parameters, Integer access)
      throws AlreadyExistsException {

    boolean entryExitEnabled = loggingClient.isEntryExitEnabled(registryClassName);
    if (entryExitEnabled)
      loggingClient.entry(
          registryClassName,
          decodeString(""),
          new Object[] { memberId, description, name, parameters, access });

    IMethodSpec methodSpec;
    synchronized (lock) {
      methodSpec = new MethodSpec(memberId, description, name, parameters, access);
      checkMemberUndefined(memberId, description, parameters, access);
      memberDefinitions.put(memberId, methodSpec);
    }

    if (entryExitEnabled)
      loggingClient.exit(registryClassName, decodeString(""), methodSpec);

    return methodSpec;
  }

  /**
   * Defines a constructor. Verifies that the constructor is not already defined and that the
   * parameters are valid. If both of these conditions are true, a
   * IConstructorSpec object is created and added to the definition maps.
   * 
   * @param memberId The member ID.
   * @param description The description of the constructor.
   * @param parameters The qualified parameter type names.
   * @param access The constructor access.
   * @return The newly created IConstructorSpec.
   * @exception AlreadyExistsException Thrown if a constructor with the specified ID is
   * already defined.
   */
  public IConstructorSpec defineConstructor(String memberId, String description,
      String parameters, Integer access) throws AlreadyExistsException {

    boolean entryExitEnabled = loggingClient.isEntryExitEnabled(registryClassName);
    if (entryExitEnabled)
      loggingClient.entry(registryClassName, decodeString(""),
          new Object[] { memberId, description, parameters, access });

    IConstructorSpec constructorSpec;
    synchronized (lock) {
      checkMemberUndefined(memberId, description, parameters, access);
      constructorSpec = new ConstructorSpec(memberId, description, parameters, access);
      memberDefinitions.put(memberId, constructorSpec);
    }

    if (entryExitEnabled)
      loggingClient.exit(registryClassName, decodeString(""),
          constructorSpec);
    return constructorSpec;
  }

  /**
   * Defines a static initializer. Verifies that the static initializer is not
   * already defined and that the parameters are valid. If both of these
   * conditions are true, a IStaticInitializerSpec object is created and added
   * to the definition maps.
   * 
   * @param memberId The member ID.
   * @param description The description of the static initializer.
   * @return The newly created IStaticInitializerSpec.
   * @exception AlreadyExistsException Thrown if a static initializer with the
   * specified ID is already defined.
   */
  public IStaticInitializerSpec defineStaticInitializer(String memberId, String description)
      throws AlreadyExistsException {

    boolean entryExitEnabled = loggingClient.isEntryExitEnabled(registryClassName);
    if (entryExitEnabled)
      loggingClient.entry(registryClassName, decodeString(""),
          new Object[] { memberId, description });

    IStaticInitializerSpec staticInitializerSpec;
    synchronized (lock) {
      checkMemberUndefined(memberId, description, decodeString(""),
          new Integer(Modifier.STATIC));
      staticInitializerSpec = new StaticInitializerSpec(memberId, description);
      memberDefinitions.put(memberId, staticInitializerSpec);
    }

    if (entryExitEnabled)
      loggingClient.exit(registryClassName, decodeString(""),
          staticInitializerSpec);
    return staticInitializerSpec;
  }

  /**
   * Verifies that a member is not already defined.
   * 
   * @param memberId The member ID.
   * @param description The description of the member.
   * @param parameters The qualified parameter type names.
   * @param access The member access.
   * @exception AlreadyExistsException Thrown if the method is already defined.
   */
  private void checkMemberUndefined(String memberId, String description,
      String parameters, Integer access) throws AlreadyExistsException {
    synchronized (lock) {
      if (memberDefinitions.containsKey(memberId))
        throw new AlreadyExistsException(memberSpecClass, memberId);
    }
  }

  /**
   * Gets a member definition.
   * 
   * @param id The member ID.
   * @return The member definition.
   * @exception NotFoundException Thrown if a member with the specified ID was not found.
   */
  public IMemberSpec getMember(String id) throws NotFoundException {

    IMemberSpec memberSpec;
    synchronized (lock) {
      if ((memberSpec = (IMemberSpec) memberDefinitions.get(id)) == null)
        throw new NotFoundException(memberSpecClass, id);
    }
    return memberSpec;
  }

  /**
   * Gets the member definitions.
   * 
   * @return The member definitions.
   */
  public IMemberSpec[] getMembers() {

    synchronized (lock) {
      return (IMemberSpec[]) memberDefinitions.values().toArray(emptyIMemberSpecArray);
    }
  }

  /**
   * Finds and returns references to the specified member.
   * 
   * @param id The member ID.
   * @return The references to the specified member.
   * @exception NotFoundException Thrown if a member with the specified ID was not found.
   */
  public ISpec[] getMemberReferences(String id) throws NotFoundException {

    synchronized (lock) {
      return getLocationsForMember(id);
    }
  }

  /**
   * Finds and returns the locations for the specified member.
   * 
   * @param id The member ID.
   * @return An ISpec[] containing the locations for the specified member.
   * @exception NotFoundException Thrown if a member with the specified ID was not found.
   */
  private ISpec[] getLocationsForMember(String id) throws NotFoundException {
    if (!memberDefinitions.containsKey(id))
      throw new NotFoundException(memberSpecClass, id);

    List locations = new ArrayList();
    ILocationSpec[] values = (ILocationSpec[]) locationDefinitions.values().toArray(
        emptyILocationSpecArray);
    for (int i = 0; i < values.length; i++) {
      ILocationSpec value = values[i];
      if (value.getMemberId().equals(id))
        locations.add(value);
    }
    return (ISpec[]) locations.toArray(emptyISpecArray);
  }

  /**
   * Undefines a member definition. Removes the member specification from the maps
   * and removes associated location definitions using the <code>removeLocation</code>
   * method.
   * 
   * @param id The member ID.
   * @exception NotFoundException Thrown if a member with the specified ID was not found.
   */
  public void undefineMember(String id) throws NotFoundException {
    final boolean enabled = AlreadyExistsException.enabled;

    synchronized (lock) {
      if (!memberDefinitions.containsKey(id))
        throw new NotFoundException(memberSpecClass, id);
      ISpec[] refs = getLocationsForMember(id);
      for (int n = 0; n < refs.length; n++) {
        if (refs[n] instanceof ILocationSpec) {
          removeLocation(((ILocationSpec) refs[n]).getId());
          if (!enabled)
            continue;
        }
        if (refs[n] instanceof IProbeTypeSpec)
          removeType(((IProbeTypeSpec) refs[n]).getId());
      }
      memberDefinitions.remove(id);
      probeSpecCache.clear();
    }
  }

  /**
   * Defines a method type. Verifies that the method type is not already
   * defined and that the parameters are valid. If both of these conditions are
   * true, a IMethodTypeSpec object is created and added to the definition
   * maps.
   * 
   * @param typeId The type ID.
   * @param description The description of the probe type.
   * @param providesParameters Indicates whether parameters are provided.
   * @return The newly created IMethodTypeSpec.
   * @exception AlreadyExistsException Thrown if a method type with the specified ID is
   * already defined.
   */
  public IMethodTypeSpec defineMethodType(String typeId, String description,
      boolean providesParameters) throws AlreadyExistsException {

    boolean entryExitEnabled = loggingClient.isEntryExitEnabled(registryClassName);
    if (entryExitEnabled)
      loggingClient.entry(
          registryClassName,
          decodeString(""),
          new Object[] { typeId, description, String.valueOf(providesParameters) });

    IMethodTypeSpec methodTypeSpec;
    synchronized (lock) {
      checkTypeUndefined(typeId, description, providesParameters);
      methodTypeSpec = new MethodTypeSpec(typeId, description, providesParameters);
      typeDefinitions.put(typeId, methodTypeSpec);
    }
    if (entryExitEnabled)
      loggingClient.exit(registryClassName, decodeString(""), methodTypeSpec);
    return methodTypeSpec;
  }

  /**
   * Defines a constructor type. Verifies that the constructor type is not already
   * defined and that the parameters are valid. If both of these conditions are
   * true, a IConstructorTypeSpec object is created and added to the
   * definition maps.
   * 
   * @param typeId The type ID.
   * @param description The description of the probe type.
   * @param providesParameters Indicates whether parameters are provided.
   * @return The newly created IConstructorTypeSpec.
   * @exception AlreadyExistsException Thrown if a constructor type with the specified ID
   * is already defined.
   */
  public IConstructorTypeSpec defineConstructorType(String typeId, String description,
      boolean providesParameters) throws AlreadyExistsException {

    boolean entryExitEnabled = loggingClient.isEntryExitEnabled(registryClassName);
    if (entryExitEnabled)
      loggingClient.entry(
          registryClassName,
          decodeString(""),
          new Object[] { typeId, description, String.valueOf(providesParameters) });

    IConstructorTypeSpec constructorTypeSpec;
    synchronized (lock) {
      checkTypeUndefined(typeId, description, providesParameters);
      constructorTypeSpec = new ConstructorTypeSpec(typeId, description, providesParameters);
      typeDefinitions.put(typeId, constructorTypeSpec);
    }
    if (entryExitEnabled)
      loggingClient.exit(registryClassName, decodeString(""),
          constructorTypeSpec);
    return constructorTypeSpec;
  }

  /**
   * Defines a static initializer type. Verifies that the static initializer type is not
   * already defined and that the parameters are valid. If both of these
   * conditions are true, a IStaticInitializerTypeSpec object is created and
   * added to the definition maps.
   * 
   * @param typeId The type ID.
   * @param description The description of the probe type.
   * @return The newly created IStaticInitializerTypeSpec.
   * @exception AlreadyExistsException Thrown if a static initializer type with the specified
   * ID is already defined.
   */
  public IStaticInitializerTypeSpec defineStaticInitializerType(String typeId,
      String description) throws AlreadyExistsException {

    boolean entryExitEnabled = loggingClient.isEntryExitEnabled(registryClassName);
    if (entryExitEnabled)
      loggingClient.entry(registryClassName,
          decodeString(""), new Object[] { typeId, description });

    IStaticInitializerTypeSpec staticInitializerTypeSpec;
    synchronized (lock) {
      checkTypeUndefined(typeId, description, false);
      staticInitializerTypeSpec = new StaticInitializerTypeSpec(typeId, description);
      typeDefinitions.put(typeId, staticInitializerTypeSpec);
    }
    if (entryExitEnabled)
      loggingClient.exit(registryClassName, decodeString(""),
          staticInitializerTypeSpec);
    return staticInitializerTypeSpec;
  }

  /**
   * Defines a field type. Verifies that the field type is not
   * already defined and that the parameters are valid. If both of these
   * conditions are true, a IFieldTypeSpec object is created and added to
   * the definition maps.
   * 
   * @param typeId The type ID.
   * @param description The description of the probe type.
   * @param providesParameters Indicates whether parameters are provided.
   * @param classId The containing class ID.
   * @param fieldName The field name.
   * @return The newly created IFieldTypeSpec.
   * @exception AlreadyExistsException Thrown if a field type with the specified ID is
   * already defined.
   * @exception NotFoundException Thrown if the specified class is not defined.
   */
  public IFieldTypeSpec defineFieldType(String typeId, String description,
      boolean providesParameters, String classId, String fieldName) 
      throws AlreadyExistsException, NotFoundException {

    boolean entryExitEnabled = loggingClient.isEntryExitEnabled(registryClassName);
    if (entryExitEnabled)
      loggingClient.entry(
          registryClassName,
          decodeString(""),
          new Object[] { typeId, description, String.valueOf(providesParameters) });

    IFieldTypeSpec fieldTypeSpec;
    synchronized (lock) {
      checkFieldTypeDefinable (typeId, description, providesParameters, classId);
      fieldTypeSpec = new FieldTypeSpec(typeId, description, providesParameters, classId, fieldName);
      typeDefinitions.put(typeId, fieldTypeSpec);
    }
    if (entryExitEnabled)
      loggingClient.exit(registryClassName, decodeString(""), fieldTypeSpec);
    return fieldTypeSpec;
  }

  /**
   * Verifies that a probe type is not already defined.
   * 
   * @param typeId The type ID.
   * @param description The description of the probe type.
   * @param providesParameters Indicates whether parameters are provided.
   * @exception AlreadyExistsException Thrown if the type is already defined.
   */
  private void checkTypeUndefined(String typeId, String description,
      boolean providesParameters) throws AlreadyExistsException {
    if (typeDefinitions.containsKey(typeId))
    {
        throw new AlreadyExistsException(probeTypeSpecClass, typeId);
    }
  }

  /**
   * Verifies that a field type is not already defined and that the parameters 
   * are valid.
   * 
   * @param typeId The type ID.
   * @param description The description of the probe type.
   * @param providesParameters Indicates whether parameters are provided.
   * @param classId The containing class ID.
   * @exception AlreadyExistsException Thrown if the type is already defined.
   * @exception NotFoundException Thrown if the specified class is not defined.
   */
  private void checkFieldTypeDefinable(String typeId, String description,
      boolean providesParameters, String classId) 
      throws AlreadyExistsException, NotFoundException {
      
      checkTypeUndefined(typeId, description, providesParameters);
      if (!classDefinitions.containsKey(classId)) {
        throw new NotFoundException(classSpecClass, classId);
      }
  }

  /**
   * Gets a type definition.
   * 
   * @param id The type ID.
   * @return The type definition.
   * @exception NotFoundException Thrown if a type with the specified ID was not found.
   */
  public IProbeTypeSpec getType(String id) throws NotFoundException {

    IProbeTypeSpec typeSpec;
    synchronized (lock) {
      if ((typeSpec = (IProbeTypeSpec) typeDefinitions.get(id)) == null)
        throw new NotFoundException(probeTypeSpecClass, id);
    }
    return typeSpec;
  }

  /**
   * Gets the type definitions.
   * 
   * @return The type definitions.
   */
  public IProbeTypeSpec[] getTypes() {

    synchronized (lock) {
      return (IProbeTypeSpec[]) typeDefinitions.values().toArray(
          emptyIProbeTypeSpecArray);
    }
  }

  /**
   * Finds and returns references to the specified type.
   * 
   * @param id The type ID.
   * @return The references to the specified type.
   * @exception NotFoundException Thrown if a type with the specified ID was not found.
   */
  public ISpec[] getTypeReferences(String id) throws NotFoundException {

    synchronized (lock) {
      return getLocationsForType(id);
    }
  }

  /**
   * Finds and returns the locations for the specified type.
   * 
   * @param id The type ID.
   * @return An ISpec[] containing the locations for the specified type.
   * @exception NotFoundException Thrown if a type with the specified ID was not found.
   */
  private ISpec[] getLocationsForType(String id) throws NotFoundException {
    if (!typeDefinitions.containsKey(id))
      throw new NotFoundException(probeTypeSpecClass, id);

    List locations = new ArrayList();
    ILocationSpec[] values = (ILocationSpec[]) locationDefinitions.values().toArray(
        emptyILocationSpecArray);
    for (int i = 0; i < values.length; i++) {
      ILocationSpec value = values[i];
      if (value.getTypeId().equals(id))
        locations.add(value);
    }
    return (ISpec[]) locations.toArray(emptyISpecArray);
  }

  /**
   * Undefines a type definition. Removes the type specification from the maps
   * and removes associated location definitions by using the removeLocation
   * method.
   * 
   * @param id The type ID.
   * @exception NotFoundException Thrown if a type with the specified ID was not found.
   */
  public void undefineType(String id) throws NotFoundException {

    synchronized (lock) {
      removeType(id);
    }
  }

  /**
   * Removes the type definition.
   * 
   * @param id The type ID.
   * @exception NotFoundException Thrown if a type with the specified ID was not found.
   */
  private void removeType(String id) throws NotFoundException {

    if (!typeDefinitions.containsKey(id))
      throw new NotFoundException(probeTypeSpecClass, id);
    ISpec[] refs = getLocationsForType(id);
    for (int n = 0; n < refs.length; n++) {
      removeLocation(((ILocationSpec) refs[n]).getId());
    }
    typeDefinitions.remove(id);
    probeSpecCache.clear();
  }

  /**
   * Defines a probe. Verifies that the probe is not already defined and that the
   * parameters are valid. If both of these conditions are true, a
   * IProbeSpec object is created and added to the definition maps.
   * 
   * @param probeId The probe ID.
   * @param description The description of the probe.
   * @param probeClassName The probe class name.
   * @param useClassLoaderOf The name of the class whose class loader loads the probe class.
   * @param requiresParameters Whether the probe requires parameters.
   * @return The newly created IProbeSpec.
   * @exception AlreadyExistsException Thrown if a probe with the specified ID is already defined.
   */
  public IProbeSpec defineProbe(String probeId, String description,
      String probeClassName, String useClassLoaderOf, boolean requiresParameters)
      throws AlreadyExistsException {

    boolean entryExitEnabled = loggingClient.isEntryExitEnabled(registryClassName);
    if (entryExitEnabled)
      loggingClient.entry(
          registryClassName,
          decodeString(""),
          new Object[] { probeId, description, probeClassName,
              String.valueOf(requiresParameters) });

    IProbeSpec probeSpec;
    synchronized (lock) {
      checkProbeUndefined(probeId, description, probeClassName, useClassLoaderOf, requiresParameters);
      probeSpec = new ProbeSpec(probeId, description, probeClassName, useClassLoaderOf,
          requiresParameters);
      probeDefinitions.put(probeId, probeSpec);
    }
    if (entryExitEnabled)
      loggingClient.exit(registryClassName, decodeString(""), probeSpec);
    return probeSpec;
  }

  /**
   * Verifies that a probe is not already defined.
   * 
   * @param probeId The probe ID.
   * @param description The description of the probe.
   * @param probeClassName The probe class name.
   * @param useClassLoaderOf The name of the class whose class loader loads the probe class.
   * @param requiresParameters Whether the probe requires parameters.
   * @exception AlreadyExistsException Thrown if the probe is already defined.
   */
  private void checkProbeUndefined(String probeId, String description,
      String probeClassName, String useClassLoaderOf, boolean requiresParameters)
      throws AlreadyExistsException {
    synchronized (lock) {
      if (probeDefinitions.containsKey(probeId))
        throw new AlreadyExistsException(probeSpecClass, probeId);
    }
  }

  /**
   * Gets a probe definition.
   * 
   * @param id The probe ID.
   * @return The probe definition.
   * @exception NotFoundException Thrown if a probe with the specified ID was not found.
   */
  public IProbeSpec getProbe(String id) throws NotFoundException {

    IProbeSpec probeSpec;
    synchronized (lock) {
      if ((probeSpec = (IProbeSpec) probeDefinitions.get(id)) == null)
        throw new NotFoundException(probeSpecClass, id);
    }
    return probeSpec;
  }

  /**
   * Gets the probe definitions.
   * 
   * @return The probe definitions.
   */
  public IProbeSpec[] getProbes() {

    synchronized (lock) {
      return (IProbeSpec[]) probeDefinitions.values().toArray(emptyIProbeSpecArray);
    }
  }

  /**
   * Finds and returns references to the specified probe.
   * 
   * @param id The probe ID.
   * @return The references to the specified probe.
   * @exception NotFoundException Thrown if a probe with the specified ID was not found.
   */
  public ISpec[] getProbeReferences(String id) throws NotFoundException {

    synchronized (lock) {
      return getAssociationsForProbe(id);
    }
  }

  /**
   * Finds and returns the associations for the specified probe.
   * 
   * @param id The probe ID.
   * @return An ISpec[] containing the associations for the specified probe.
   * @exception NotFoundException Thrown if a probe with the specified ID was not found.
   */
  private ISpec[] getAssociationsForProbe(String id) throws NotFoundException {
    if (!probeDefinitions.containsKey(id))
      throw new NotFoundException(probeSpecClass, id);

    List associations = new ArrayList();
    IAssociationSpec[] values = (IAssociationSpec[]) associationDefinitions.values()
        .toArray(emptyIAssociationSpecArray);
    for (int i = 0; i < values.length; i++) {
      IAssociationSpec value = values[i];
      if (containsProbeId(value.getProbeIds(), id))
        associations.add(value);
    }
    return (ISpec[]) associations.toArray(emptyISpecArray);
  }

  /**
   * Undefines a probe definition.
   * 
   * @param id The probe ID.
   * @exception NotFoundException Thrown if a probe with the specified ID was not found.
   */
  public void undefineProbe(String id) throws NotFoundException {

    synchronized (lock) {
      if (!probeDefinitions.containsKey(id))
        throw new NotFoundException(probeSpecClass, id);
      ISpec[] refs = getAssociationsForProbe(id);
      for (int n = 0; n < refs.length; n++) {
        IAssociationSpec associationSpec = (IAssociationSpec) refs[n];
        if (containsProbeId(associationSpec.getProbeIds(), id))
          associationSpec.removeProbeId(id);
      }
      probeDefinitions.remove(id);
      probeSpecCache.clear();
    }
  }

  /**
   * Determines whether the specified probe identifier is contained within a list
   * of probe identifiers.
   * 
   * @param probeIds The list of probe identifiers.
   * @param probeId The specified probe identifier.
   * @return TRUE if the specified probe identifier is contained within the list,
   * FALSE otherwise.
   */
  private boolean containsProbeId(String[] probeIds, String probeId) {
    boolean result = false;
    for (int k = 0; k < probeIds.length && !result; k++)
      if (probeIds[k].equals(probeId))
        result = true;
    return result;
  }

  /**
   * Defines a location. Verifies that the location is not already defined and
   * that the parameters are valid. If both of these conditions are true, an
   * ILocationSpec object is created and added to the definition maps.
   * 
   * @param locationId The location ID.
   * @param description The description of the location.
   * @param classId The class ID.
   * @param memberId The member ID.
   * @param typeId The type ID.
   * @return The newly created ILocationSpec.
   * @exception AlreadyExistsException Thrown if a location with the specified ID is
   * already defined.
   * @exception NotFoundException Thrown if either a class with the specified ID was not
   * defined, a member with the specified ID was not defined, or a type with the
   * specified ID was not defined.
   * @exception IncompatibleTypeException Thrown if the types are not compatible.
   */
  public ILocationSpec defineLocation(String locationId, String description,
      String classId, String memberId, String typeId)
      throws AlreadyExistsException, NotFoundException, IncompatibleTypeException {

    boolean entryExitEnabled = loggingClient.isEntryExitEnabled(registryClassName);
    if (entryExitEnabled)
      loggingClient.entry(
          registryClassName,
          decodeString(""),
          new Object[] { locationId, description, classId, memberId, typeId });

    ILocationSpec locationSpec;
    synchronized (lock) {
      checkLocationDefinable(locationId, description, classId, memberId, typeId);
      locationSpec = new LocationSpec(locationId, description, classId,
          memberId, typeId);
      locationDefinitions.put(locationId, locationSpec);

      // Invalidate the cached probe specifications
      probeSpecCache.clear();
      locationSpec.setInjectionDisabled(false);

    }
    if (entryExitEnabled)
      loggingClient.exit(registryClassName, decodeString(""), locationSpec);
    return locationSpec;
  }

  /**
   * Verifies that a location has not already been defined and that the class
   * identifier, member identifier and type identifier are valid.
   * 
   * @param locationId The location ID.
   * @param description The description of the location.
   * @param classId The class ID.
   * @param memberId The member ID.
   * @param typeId The type ID.
   * @exception AlreadyExistsException Thrown if a location with the specified ID is
   * already defined.
   * @exception NotFoundException Thrown id a class with the specified ID was not found,
   * a member with the specified ID was not found, or a type with the specified ID
   * was not found.
   * @exception IncompatibleTypeException Thrown if the member with the specified ID is
   * not compatible with the type with the specified ID.
   */
  private void checkLocationDefinable(String locationId, String description,
      String classId, String memberId, String typeId)
      throws AlreadyExistsException, NotFoundException,
      IncompatibleTypeException {
    synchronized (lock) {
      if (locationDefinitions.containsKey(locationId))
        throw new AlreadyExistsException(locationSpecClass, locationId);
      if (!classDefinitions.containsKey(classId))
        throw new NotFoundException(classSpecClass, classId);
      if (!memberDefinitions.containsKey(memberId))
        throw new NotFoundException(memberSpecClass, memberId);
      if (!typeDefinitions.containsKey(typeId))
        throw new NotFoundException(probeTypeSpecClass, typeId);

      IMemberSpec memberSpec = (IMemberSpec) memberDefinitions.get(memberId);
      IProbeTypeSpec typeSpec = (IProbeTypeSpec) typeDefinitions.get(typeId);
      if (memberSpec instanceof IMethodSpec) {
        if (typeSpec instanceof IConstructorTypeSpec
            || typeSpec instanceof IStaticInitializerTypeSpec)
          throw new IncompatibleTypeException(memberId, typeId);
      } else if (memberSpec instanceof IConstructorSpec) {
        if (typeSpec instanceof IMethodTypeSpec
            || typeSpec instanceof IStaticInitializerTypeSpec)
          throw new IncompatibleTypeException(memberId, typeId);
      } else if (memberSpec instanceof IStaticInitializerSpec) {
        if (typeSpec instanceof IConstructorTypeSpec
            || typeSpec instanceof IMethodTypeSpec)
          throw new IncompatibleTypeException(memberId, typeId);
      }
    }
  }

  /**
   * Gets a location definition.
   * 
   * @param id The location ID.
   * @return The location definition.
   * @exception NotFoundException Thrown if a location with the specified ID was not found.
   */
  public ILocationSpec getLocation(String id) throws NotFoundException {

    ILocationSpec locationSpec;
    synchronized (lock) {
      if ((locationSpec = (ILocationSpec) locationDefinitions.get(id)) == null)
        throw new NotFoundException(locationSpecClass, id);
    }
    return locationSpec;
  }

  /**
   * Gets the location definitions.
   * 
   * @return The location definitions.
   */
  public ILocationSpec[] getLocations() {

    synchronized (lock) {
      return (ILocationSpec[]) locationDefinitions.values().toArray(
          emptyILocationSpecArray);
    }
  }

  /**
   * Finds and returns references to the specified location.
   * 
   * @param id The location ID.
   * @return The references to the specified location.
   * @exception NotFoundException Thrown if a location with the specified ID was not found.
   */
  public ISpec[] getLocationReferences(String id) throws NotFoundException {

    synchronized (lock) {
      return getAssociationsForLocation(id);
    }
  }

  /**
   * Finds and returns the associations for the specified location.
   * 
   * @param id The location ID.
   * @return An ISpec[] containing the associations for the specified
   * location.
   * @exception NotFoundException Thrown if a location with the specified ID was not found.
   */
  private ISpec[] getAssociationsForLocation(String id)
      throws NotFoundException {
    if (!locationDefinitions.containsKey(id))
      throw new NotFoundException(locationSpecClass, id);

    List associations = new ArrayList();
    IAssociationSpec[] values = (IAssociationSpec[]) associationDefinitions.values()
        .toArray(emptyIAssociationSpecArray);
    for (int i = 0; i < values.length; i++) {
      IAssociationSpec value = values[i];
      if (value.getLocationId().equals(id))
        associations.add(value);
    }
    return (ISpec[]) associations.toArray(emptyISpecArray);
  }

  /**
   * Undefines a location definition.
   * 
   * @param id The location ID.
   * @exception NotFoundException Thrown if a location with the specified ID was not found.
   */
  public void undefineLocation(String id) throws NotFoundException {

    synchronized (lock) {
      removeLocation(id);
    }
  }

  /**
   * Removes an location definition.
   * 
   * @param id The location ID.
   * @exception NotFoundException Thrown if a location with the specified ID was not found.
   */
  private void removeLocation(String id) throws NotFoundException {

    if (!locationDefinitions.containsKey(id))
      throw new NotFoundException(locationSpecClass, id);
    ISpec[] refs = getAssociationsForLocation(id);
    for (int n = 0; n < refs.length; n++) {
      removeAssociation(((IAssociationSpec) refs[n]).getId());
    }

    ILocationSpec locationSpec = getLocation(id);
    locationSpec.setInjectionDisabled(true);
    locationDefinitions.remove(id);
    probeSpecCache.clear();
  }

  /**
   * Defines an association. Verifies that the association is not already defined
   * and that the probe requirements are met. If both of these conditions are
   * true, an IAssociationSpec object is created and added to the definition
   * maps.
   * 
   * @param associationId The association ID.
   * @param description The description of the association.
   * @param locationId The location ID.
   * @param probeIds The probe IDs.
   * @return The newly created IAssociationSpec.
   * @exception AlreadyExistsException Thrown if an association with the specified ID is
   * already defined.
   * @exception NotFoundException Thrown if a location with the specified ID was not found
   * or a probe with the specified ID was not found.
   * @exception ParameterRequirementException Thrown if a probe requires parameters that
   * the location's type does not provide.
   */
  public IAssociationSpec defineAssociation(String associationId,
      String description, String locationId, String[] probeIds)
      throws AlreadyExistsException, NotFoundException,
      ParameterRequirementException {
    final boolean enabled = AlreadyExistsException.enabled;

    boolean entryExitEnabled = loggingClient.isEntryExitEnabled(registryClassName);
    if (entryExitEnabled)
      loggingClient.entry(
          registryClassName,
          decodeString(""),
          new Object[] { associationId, description, locationId, probeIds });

    IAssociationSpec associationSpec;
    synchronized (StaticMethodInfo.getStaticMethodInfoListMutex()) {
      synchronized (lock) {
        checkAssociationDefinable(associationId, description, locationId,
            probeIds);
        associationSpec = new AssociationSpec(associationId, description,
            locationId, probeIds);
        associationDefinitions.put(associationId, associationSpec);
        probeSpecCache.clear();
        StaticMethodInfo.invalidate();
      }
    }

    if (entryExitEnabled)
      loggingClient.exit(registryClassName, decodeString(""),
          associationSpec);

    if (RegistryException.errorCount != 0)
      AlreadyExistsException.enabled = !enabled;
    return associationSpec;
  }

  /**
   * Verifies that an association is not already defined and that the signature
   * of the probe meets the requirements of the location's type.
   * 
   * @param associationId The association ID.
   * @param description The description of the association.
   * @param locationId The location ID.
   * @param probeIds The probe IDs.
   * @exception AlreadyExistsException Thrown if the association is already defined.
   * @exception NotFoundException Thrown if a location or a probe is not defined.
   * @exception ParameterRequirementException Thrown if a probe requires parameters that
   * the location's type does not provide.
   */
  private void checkAssociationDefinable(String associationId,
      String description, String locationId, String[] probeIds)
      throws AlreadyExistsException, NotFoundException,
      ParameterRequirementException {
    synchronized (lock) {
      if (associationDefinitions.containsKey(associationId))
        throw new AlreadyExistsException(associationSpecClass, associationId);
      if (!locationDefinitions.containsKey(locationId))
        throw new NotFoundException(locationSpecClass, locationId);
      ILocationSpec locationSpec = (ILocationSpec) locationDefinitions.get(locationId);
      IProbeTypeSpec typeSpec = (IProbeTypeSpec) typeDefinitions.get(locationSpec.getTypeId());

      for (int i = 0; i < probeIds.length; i++) {
        if (!probeDefinitions.containsKey(probeIds[i]))
          throw new NotFoundException(probeSpecClass, probeIds[i]);
        IProbeSpec probeSpec = (IProbeSpec) probeDefinitions.get(probeIds[i]);
        if (probeSpec.requiresParameters()) {
          if (!typeSpec.providesParameters())
            throw new ParameterRequirementException(probeSpec.getId(),
                typeSpec.getId());
        }
      }
    }
  }

  /**
   * Gets an association definition.
   * 
   * @param id The association ID.
   * @return The association definition.
   * @exception NotFoundException Thrown if an association with the specified ID was not found.
   */
  public IAssociationSpec getAssociation(String id) throws NotFoundException {

    IAssociationSpec associationSpec;
    synchronized (lock) {
      if ((associationSpec = (IAssociationSpec) associationDefinitions.get(id)) == null)
        throw new NotFoundException(associationSpecClass, id);
    }
    return associationSpec;
  }

  /**
   * Gets the association definitions.
   * 
   * @return The association definitions.
   */
  public IAssociationSpec[] getAssociations() {

    synchronized (lock) {
      return (IAssociationSpec[]) associationDefinitions.values().toArray(
          emptyIAssociationSpecArray);
    }
  }

  /**
   * Undefines an association definition.
   * 
   * @param id The association ID.
   * @exception NotFoundException Thrown if an association with the specified ID was not found.
   */
  public void undefineAssociation(String id) throws NotFoundException {

    synchronized (StaticMethodInfo.getStaticMethodInfoListMutex()) {
      synchronized (lock) {
        removeAssociation(id);
        StaticMethodInfo.invalidate();
      }
    }
  }

  /**
   * Removes an association definition.
   * 
   * @param id The association ID.
   * @exception NotFoundException Thrown if an association with the specified ID was not found.
   */
  private void removeAssociation(String id) throws NotFoundException {

    if (!associationDefinitions.containsKey(id))
      throw new NotFoundException(associationSpecClass, id);
    associationDefinitions.remove(id);
    probeSpecCache.clear();
  }

  /**
   * Determines if the given class is matched by a class definition.
   * 
   * @param className The class name.
   * @return TRUE if this class name matches a class definition.
   */
  public boolean isClassProbed(String className) {
    final boolean enabled = AlreadyExistsException.enabled;
    synchronized (lock) {

      if (!checkedWildcardInClassDefs) {
        checkedWildcardInClassDefs = true;
        wildcardInClassDefs = false;
        IClassSpec[] classSpecs = toClassArray();
        for (int k = 0; k < classSpecs.length; k++) {
          if (Spec.isWildcard(classSpecs[k].getClassName())) {
            wildcardInClassDefs = true;
            if (!enabled)
              break;
          }
        }
      }

      if (wildcardInClassDefs)
        return true;

      IClassSpec[] classSpecs = toClassArray();
      for (int i = 0; i < classSpecs.length; i++) {
        IClassSpec classSpec = classSpecs[i];
        if (Spec.matches(classSpec.getClassName(), className))
          return true;
      }
    }
    return false;
  }

  /**
   * Determines if the given class is matched by a class definition.
   * 
   * @param className The class name.
   * @param superClassName The name of the class that this class subclasses.
   * @param interfaceNames The names of the interfaces implemented by this class.
   * @param callback The callback to determine assignability.
   * @return TRUE if this class matches a class definition.
   */
  public boolean isClassProbed(String className, String superClassName,
      String[] interfaceNames, IAssignableToCallback callback) {

    IClassSpec[] classSpecs = getClasses();
    boolean result = false;
    for (int i = 0; i < classSpecs.length && !result; i++) {
      if (classSpecs[i].matches(className, superClassName, interfaceNames,
          callback))
        result = true;
    }
    return result;
  }

  /**
   * Utility method that runs the interface exclusion check for the given class.
   * 
   * @param superClassName The name of the class that this class subclasses.
   * @param className The class name.
   * @param interfaceNames The names of the interfaces implemented by this class.
   * @param methodName The name of the member.
   * @param methodDesc The descriptor of the member.
   * @return Always FALSE; the result of the exclusion check is not used.
   */
  private boolean isExcluded(String superClassName, String className, String[] interfaceNames, String methodName, String methodDesc)
  {
    boolean excluded = false;
    
    try {
        getInterfaceExclusion().isExcluded(superClassName, className, methodName, interfaceNames, methodDesc);
    } catch (Exception locE) {
        if (loggingClient.isExceptionEnabled(registryClassName)) {
            loggingClient.exception(registryClassName, decodeString(""), locE);
        }
    }
    
    return excluded;
  }
  
  /**
   * Gets all the probe types that the specified identifiers are associated with.
   * 
   * @param className The class name.
   * @param superClassName The name of the class that this class subclasses.
   * @param interfaceNames The names of the interfaces implemented by this class.
   * @param memberName The name of the member.
   * @param memberAccess The access of the member.
   * @param memberDesc The descriptor of the member.
   * @param callback The callback to determine assignability.
   * @return All the probe types that the specified identifiers are associated with.
   */
  public IProbeTypeSpec[] getProbeTypesForLocation(
          String className, String superClassName, String[] interfaceNames,
          String memberName, int memberAccess, String memberDesc, IAssignableToCallback callback) {

    final boolean enabled = AlreadyExistsException.enabled;
    loggingText = loggingClient.isTextEnabled(registryClassName);
    Set excluded = new HashSet();
    List found = new ArrayList();
    boolean initial = true;
    boolean skipMethodAndStaticProbes = false;
    boolean skipConstructorAndMethodProbes = false;

    // Make sure the class isn't in the exclude list
    if (isExcluded(superClassName, className, interfaceNames, memberName, memberDesc)) {
      return (IProbeTypeSpec[]) found.toArray(emptyIProbeTypeSpecArray);
    }
  
    synchronized (lock) {
      for (Iterator locations = locationDefinitions.values().iterator(); locations.hasNext();) {
        ILocationSpec locSpec = (ILocationSpec) locations.next();
        
        // Check for a disabled Location
        if (locSpec.isInjectionDisabled()) {
          if (!loggingText)
            continue;
          loggingClient.text(registryClassName, decodeString(""), decodeString(""),
                  new Object[] { locSpec });
          if (!enabled)
            continue;
        }
        
        if (loggingText)
            loggingClient.text(registryClassName, decodeString(""), decodeString(""),
                    new Object[] { locSpec.getId() });

        IProbeTypeSpec typeSpec = null;
        if (!initial)
            typeSpec = (IProbeTypeSpec) typeDefinitions.get(locSpec.getTypeId());
        
        if (initial || !excluded.contains(typeSpec) || typeSpec.isTypeQualified()) {
            if (matchesClass(locSpec.getClassId(), className, superClassName, interfaceNames, callback)) {
                if (initial)
                    typeSpec = (IProbeTypeSpec) typeDefinitions.get(locSpec.getTypeId());
                
                // Details of the location match the current method/constructor
                if (matchesMember(typeSpec, locSpec.getMemberId(), memberName, memberAccess, memberDesc)) {
                    if (initial) {
                        initial = false;
                        skipMethodAndStaticProbes = memberName.equals(decodeString(""));
                        skipConstructorAndMethodProbes = memberName.equals(decodeString(""));
                    }
                    if (loggingText)
                        loggingClient.text(registryClassName, decodeString(""), decodeString(""),
                                new Object[] { typeSpec });

                    Class probe = typeSpec.getProbeClass();
                    
                    // Filter out any IMethodProbe or IStaticInitializerProbe
                    if (skipMethodAndStaticProbes) {
                        if ((classIMethodProbe != null ? classIMethodProbe
                                : (classIMethodProbe = loadClass(decodeString(""))))
                                    .isAssignableFrom(probe)
                                || (classIStaticInitializerProbe != null ? classIStaticInitializerProbe
                                        : (classIStaticInitializerProbe = loadClass(decodeString(""))))
                                        .isAssignableFrom(probe))
                          continue;

                        excluded.add(typeSpec);
                        found.add(typeSpec);
                        if (!enabled)
                          continue;
                    }

                    // Filter out any IConstructorProbe or IMethodProbe
                    if (skipConstructorAndMethodProbes) {
                        if ((classIConstructorProbe != null ? classIConstructorProbe
                                : (classIConstructorProbe = loadClass(decodeString("")))).isAssignableFrom(probe)
                                || (classIMethodProbe != null ? classIMethodProbe
                                : (classIMethodProbe = loadClass(decodeString("")))).isAssignableFrom(probe))
                          continue;

                        excluded.add(typeSpec);
                        found.add(typeSpec);
                        if (!enabled)
                          continue;
                    }
                    if (!(classIConstructorProbe != null ? classIConstructorProbe
                            : (classIConstructorProbe = loadClass(decodeString("")))).isAssignableFrom(probe)
                            && !(classIStaticInitializerProbe != null ? classIStaticInitializerProbe
                                    : (classIStaticInitializerProbe = loadClass(decodeString("")))).isAssignableFrom(probe))
                    {
                        excluded.add(typeSpec);
                        found.add(typeSpec);
                    }
                }
            }
        }
      }

    }
    return (IProbeTypeSpec[]) found.toArray(emptyIProbeTypeSpecArray);
  }

  /**
   * Finds association definitions that match the specified criteria.
   * 
   * @param className The class name.
   * @param superClassName The name of the class that this class subclasses.
   * @param interfaceNames The names of the interfaces implemented by this class.
   * @param memberName The name of the member.
   * @param memberAccess The access of the member.
   * @param memberDesc The descriptor of the member.
   * @param loadTimeProbesOnly If TRUE, associations without probes are skipped.
   * @param callback The callback to determine assignability.
   * @return The association definitions that match the specified criteria.
   */
  public IAssociationSpec[] getAssociations(String className,
      String superClassName, String[] interfaceNames, String memberName,
      int memberAccess, String memberDesc, boolean loadTimeProbesOnly,
      IAssignableToCallback callback) {

    final boolean enabled = AlreadyExistsException.enabled;
    boolean testLoadTime = !loadTimeProbesOnly;

    List found = new ArrayList();
    boolean initial = true;
    boolean skipMethodAndStaticProbes = false;
    boolean skipConstructorAndMethodProbes = false;
    synchronized (lock) {
      for (Iterator assocIterator = associationDefinitions.values().iterator(); assocIterator
          .hasNext();) {
        IAssociationSpec assocSpec = (IAssociationSpec) assocIterator.next();
        String[] probeIds = assocSpec.getProbeIds();
        if (!testLoadTime && (probeIds == null || probeIds.length <= 0))
          // Skip associations without probes
          continue;
        ILocationSpec locSpec = (ILocationSpec) locationDefinitions.get(assocSpec.getLocationId());
        if (matchesClass(locSpec.getClassId(), className, superClassName,
            interfaceNames, callback)) {
          IProbeTypeSpec typeSpec = (IProbeTypeSpec) typeDefinitions.get(locSpec.getTypeId());

          // Details of the location match the current method/constructor
          if (matchesMember(typeSpec, locSpec.getMemberId(), memberName,
              memberAccess, memberDesc)) {
            if (initial) {
              initial = false;
              skipMethodAndStaticProbes = memberName.equals(decodeString(""));
              skipConstructorAndMethodProbes = memberName.equals(decodeString(""));
            }
            Class probe = typeSpec.getProbeClass();
            
            // Filter out any IMethodProbe or IStaticInitializerProbe
            if (skipMethodAndStaticProbes) {
              if ((classIMethodProbe != null ? classIMethodProbe
                    : (classIMethodProbe = loadClass(decodeString(""))))
                        .isAssignableFrom(probe) || (classIStaticInitializerProbe != null ? classIStaticInitializerProbe
                        : (classIStaticInitializerProbe = loadClass(decodeString(""))))
                        .isAssignableFrom(probe))
                continue;

              found.add(assocSpec);
              if (!enabled)
                continue;
            }
            
            // Filter out any IConstructorProbe or IMethodProbe
            if (skipConstructorAndMethodProbes) {
              if ((classIConstructorProbe != null ? classIConstructorProbe
                      : (classIConstructorProbe = loadClass(decodeString("")))).isAssignableFrom(probe) || (classIMethodProbe != null ? classIMethodProbe
                      : (classIMethodProbe = loadClass(decodeString("")))).isAssignableFrom(probe))
                continue;

              found.add(assocSpec);
              if (!enabled)
                continue;
            }

            // Keep probes that are neither IConstructorProbe nor IStaticInitializerProbe
            if (!(classIConstructorProbe != null ? classIConstructorProbe
                : (classIConstructorProbe = loadClass(decodeString("")))).isAssignableFrom(probe)
                && !(classIStaticInitializerProbe != null ? classIStaticInitializerProbe
                    : (classIStaticInitializerProbe = loadClass(decodeString("")))).isAssignableFrom(probe))
              found.add(assocSpec);

          }
        }
      }
    }

    return (IAssociationSpec[]) found.toArray(emptyIAssociationSpecArray);
  }

  /**
   * Gets probe specifications based on the member context (Constructor type).
   * 
   * @param memberContext The member context.
   * @return The probe specifications.
   */
  public IProbeSpec[] getConstructorProbeSpecs(IMemberContext memberContext) {

    String key = memberContext.getKey();
    synchronized (lock) {
      IProbeSpec[] probeSpecs = (IProbeSpec[]) probeSpecCache.get(key);
      if (probeSpecs == null) {
        probeSpecs = findProbeSpecs(memberContext,
            (classIConstructorTypeSpec != null ? classIConstructorTypeSpec
                : (classIConstructorTypeSpec = loadClass(decodeString(""))))
                , null
            , null);
        probeSpecCache.put(key, probeSpecs);
      }
      return probeSpecs;
    }
  }

  /**
   * Gets probe specifications based on the member context (Field type).
   * 
   * @param memberContext The member context.
   * @param field The probed field (Field type)
   * @return The probe specifications.
   */
  public IProbeSpec[] getFieldProbeSpecs(IMemberContext memberContext, Field field) {

     String key;
     
     String fieldName = field.getName();
     Class declaringClass = field.getDeclaringClass();
     StringBuffer keyBuf = new StringBuffer();
     keyBuf.append(memberContext.getKey());
     keyBuf.append(declaringClass);
     keyBuf.append(fieldName);
     key = keyBuf.toString();
     
     synchronized (lock) {
       IProbeSpec[] probeSpecs = (IProbeSpec[]) probeSpecCache.get(key);
       if (probeSpecs == null) {
         probeSpecs = findProbeSpecs(memberContext,
             (classIFieldTypeSpec != null ? classIFieldTypeSpec
                 : (classIFieldTypeSpec = loadClass(decodeString(""))))
             , declaringClass, fieldName);
         probeSpecCache.put(key, probeSpecs);
       }
       return probeSpecs;
     }
   }

  /**
   * Gets probe specifications based on the member context (Method type).
   * 
   * @param memberContext The member context.
   * @return The probe specifications.
   */
  public IProbeSpec[] getMethodProbeSpecs(IMemberContext memberContext) {

    String key = memberContext.getKey();
    synchronized (lock) {
      IProbeSpec[] probeSpecs = (IProbeSpec[]) probeSpecCache.get(key);
      if (probeSpecs == null) {
        probeSpecs = findProbeSpecs(memberContext,
           (classIMethodTypeSpec != null ? classIMethodTypeSpec
               : (classIMethodTypeSpec = loadClass(decodeString("")))), null, null);
        probeSpecCache.put(key, probeSpecs);
      }
      return probeSpecs;
    }
  }

  /**
   * Gets probe specifications based on the member context (Static initializer type.)
   * 
   * @param memberContext The member context.
   * @return The probe specifications.
   */
  public IProbeSpec[] getStaticInitializerProbeSpecs(IMemberContext memberContext) {

    String key = memberContext.getKey();
    synchronized (lock) {
      IProbeSpec[] probeSpecs = (IProbeSpec[]) probeSpecCache.get(key);
      if (probeSpecs == null) {
        probeSpecs = findProbeSpecs(memberContext, (classIStaticInitializerTypeSpec != null ? classIStaticInitializerTypeSpec
                : (classIStaticInitializerTypeSpec = loadClass(decodeString("")))), null, null);
        probeSpecCache.put(key, probeSpecs);
      }
      return probeSpecs;
    }
  }

  /**
   * Finds the set of probe specifications to use.
   * 
   * @param memberContext The member context.
   * @param typeOfProbeType The class that defines the type of probe being searched for.
   * @param fieldDeclaringClass The declaring class of the field, for field types.
   * @param fieldName The field name, for field types.
   * @return The probe specs found.
   */
  private IProbeSpec[] findProbeSpecs(IMemberContext memberContext, Class typeOfProbeType, Object fieldDeclaringClass, String fieldName) {
    final boolean enabled = AlreadyExistsException.enabled;
    loggingText = loggingClient.isTextEnabled(registryClassName);

    List found = new ArrayList();

    for (Iterator assocIterator = associationDefinitions.values().iterator(); assocIterator.hasNext();) {
      IAssociationSpec assocSpec = (IAssociationSpec) assocIterator.next();
      String[] probeIds = assocSpec.getProbeIds();
      if (loggingText)
        loggingClient.text(registryClassName, decodeString(""), decodeString(""), new Object[] { assocSpec });

      if (assocSpec.isDisabled()) {
        if (!loggingText)
          continue;
        loggingClient.text(registryClassName, decodeString(""), decodeString(""), new Object[] { assocSpec });
        if (!enabled)
          continue;
      }
      ILocationSpec locSpec = (ILocationSpec) locationDefinitions.get(assocSpec.getLocationId());
      if (loggingText)
        loggingClient.text(registryClassName, decodeString(""), decodeString(""), new Object[] { locSpec });

      if (locSpec.isDisabled()) {
        if (!loggingText)
          continue;
        loggingClient.text(registryClassName, decodeString(""), decodeString(""), new Object[] { locSpec });
        if (!enabled)
          continue;
      }

      IProbeTypeSpec typeSpec = (IProbeTypeSpec) typeDefinitions.get(locSpec.getTypeId());
      if (loggingText)
        loggingClient.text(registryClassName, decodeString(""), decodeString(""), new Object[] {
            typeOfProbeType.getName(), typeSpec.getClass().getName() });

      // Check to see if the found probe is of the same type as the requested probe
      if (!typeOfProbeType.isAssignableFrom(typeSpec.getClass())) {
          if (!loggingText)
              continue;
          loggingClient.text(registryClassName, decodeString(""), decodeString(""), null);
          if (!enabled)
              continue;
      }
      if ( (!(typeSpec instanceof IMethodTypeSpec)) && (!(typeSpec instanceof IConstructorTypeSpec)) && (typeSpec instanceof IFieldTypeSpec)) {
          // Check that the field spec matches what is being constructed.
          IFieldTypeSpec fieldTypeSpec = (IFieldTypeSpec)typeSpec;
          Class declaringClass = (Class)fieldDeclaringClass;
          if (!matchesClass(fieldTypeSpec.getClassId(), declaringClass.getName(), getSuperclassName(declaringClass), getInterfaceNames(declaringClass), new AssignableToCallback(declaringClass))) {
              if (!loggingText)
                  continue;
              loggingClient.text(registryClassName, decodeString(""), decodeString(""), new Object[] {
                  fieldTypeSpec.getClassId(), declaringClass });
              if (!enabled)
                  continue;
          }
          
          if (!fieldTypeSpec.getFieldName().equals(fieldName)) {
              if (!loggingText)
                  continue;
              loggingClient.text(registryClassName, decodeString(""), decodeString(""), new Object[] {
                  fieldTypeSpec.getFieldName(), fieldName });
              if (!enabled)
                  continue;
          }
      }

      Class clazz = memberContext.getProbedClass();
      if (matchesClass(locSpec.getClassId(), clazz.getName(), getSuperclassName(clazz), getInterfaceNames(clazz), new AssignableToCallback(clazz))) {
        if (matchesMember(typeSpec, locSpec.getMemberId(), memberContext.getProbedMemberName(), memberContext.getProbedMemberAccess(),
            memberContext.getProbedMemberDescriptor())) {
          probeIds = assocSpec.getProbeIds();
          if (loggingText) {
            loggingClient.text(registryClassName, decodeString(""), decodeString(""), probeIds);
          }

          for (int k = 0; k < probeIds.length; k++) {
            IProbeSpec probeSpec = (IProbeSpec) probeDefinitions.get(probeIds[k]);

            if (probeSpec.isDisabled()) {
              if (!loggingText)
                continue;
              loggingClient.text(registryClassName, decodeString(""), decodeString(""), probeIds);
              if (!enabled)
                continue;
            }
            if (loggingText)
              loggingClient.text(registryClassName, decodeString(""), decodeString(""), new Object[] { probeSpec });
            found.add(probeSpec);
          }

        }
      }
    }

    return (IProbeSpec[]) found.toArray(emptyIProbeSpecArray);
  }

  /**
   * Utility method to retrieve a list of implemented interfaces
   * 
   * @param c  Input Class  
   * @return String[] of interfaces
   */
  private String [] getInterfaceNames(Class c)
  {
      Class [] classInterfaces = c.getInterfaces();
      String [] ret = new String[classInterfaces.length];
      for (int i = 0; i < classInterfaces.length; i++) {
        ret[i] = (classInterfaces[i].getName());
      }
      return ret;
  }

  /**
   * Utility method to retrieve the name of a class's superclass
   * 
   * @param c  Input Class  
   * @return the superclass name, or null if the class has no superclass
   */
  private String getSuperclassName(Class c)
  {
      Class superclass = c.getSuperclass();
      return superclass == null ? null : superclass.getName();
  }
  
  /**
   * Determines if the given class name matches the class specification.
   * 
   * @param classId The class ID.
   * @param className The class name.
   * @param superClassName The name of the class that this class subclasses.
   * @param interfaceNames The names of the interfaces implemented by this class.
   * @param callback The callback to determine assignability.
   * @return TRUE if the class name matches the class specification, FALSE otherwise.
   */
  private boolean matchesClass(String classId, String className,
      String superClassName, String[] interfaceNames,
      IAssignableToCallback callback) {
    return ((IClassSpec) classDefinitions.get(classId)).matches(className,
        superClassName, interfaceNames, callback);
  }

  /**
   * Determines if the given method name/constructor matches the specified
   * member.
   * 
   * @param typeSpec The probe type specification.
   * @param memberId The member ID.
   * @param memberName The member name.
   * @param memberAccess The member access.
   * @param memberDesc The member descriptor.
   * @return TRUE if the method name or constructor matches this member
   * specification, FALSE otherwise.
   */
  private boolean matchesMember(IProbeTypeSpec typeSpec, String memberId,
      String memberName, int memberAccess, String memberDesc) {

    final boolean enabled = AlreadyExistsException.enabled;

    boolean result = false;
    IMemberSpec memberSpec = (IMemberSpec) memberDefinitions.get(memberId);

    check: {
      if (memberName.equals(decodeString(""))) {
        if (memberSpec instanceof IConstructorSpec) {
          if (loggingText) {
            loggingClient.text(registryClassName, decodeString(""), decodeString(""),
                new Object[] { memberName });
          }

          if (!(typeSpec instanceof IMethodTypeSpec)
              && !(typeSpec instanceof IStaticInitializerTypeSpec)) {
            result = memberSpec.matches(memberName, memberAccess, memberDesc);
            if (!enabled)
              break check;
          }
          if (!loggingText)
            break check;
          loggingClient.text(registryClassName, decodeString(""), decodeString(""),
              new Object[] { typeSpec });
          if (!enabled)
            break check;
        }
        if (!loggingText)
          break check;
        loggingClient.text(registryClassName, decodeString(""), decodeString(""),
            new Object[] { typeSpec });
        if (!enabled)
          break check;
      }

      if (memberName.equals(decodeString(""))) {
        if (memberSpec instanceof IStaticInitializerSpec) {
          if (loggingText) {
            loggingClient.text(registryClassName, decodeString(""), decodeString(""),
                new Object[] { memberName });
          }
          if (!(typeSpec instanceof IConstructorTypeSpec)
              && !(typeSpec instanceof IMethodTypeSpec)) {
            result = true;
            if (!enabled)
              break check;
          }
          if (!loggingText)
            break check;
          loggingClient.text(registryClassName,
              decodeString(""), decodeString(""),
              new Object[] { typeSpec });
          if (!enabled)
            break check;
        }
        if (!loggingText)
          break check;
        loggingClient.text(registryClassName,
            decodeString(""), decodeString(""),
            new Object[] { typeSpec });
        if (!enabled)
          break check;
      }

      if (memberSpec instanceof IMethodSpec) {
        if (loggingText) {
          loggingClient.text(registryClassName, decodeString(""), decodeString(""),
              new Object[] { memberName });
        }
        if (!(typeSpec instanceof IConstructorTypeSpec)
            && !(typeSpec instanceof IStaticInitializerTypeSpec)) {
          result = memberSpec.matches(memberName, memberAccess, memberDesc);
          if (!enabled)
            break check;
        }
        if (!loggingText)
          break check;
        loggingClient.text(registryClassName, decodeString(""), decodeString(""),
            new Object[] { typeSpec });
        if (!enabled)
          break check;
      }

      if (loggingText) {
        loggingClient.text(registryClassName, decodeString(""), decodeString(""),
                new Object[] { typeSpec });
      }
    }
    if (loggingText && result)
      loggingClient.text(registryClassName, decodeString(""), decodeString(""), null);
    return result;
  }

  /**
   * Loads the class. This utility method catches ClassNotFoundException.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  private static String decodeString(String unobfuscated) {
    int xor_magic;
    int len = unobfuscated.length();
    char[] objArray = unobfuscated.toCharArray();
    for (int i = 0; i < len; i++) {
      switch (i % 5) {
        case 0:
          xor_magic = 0x2f;
          break;
        case 1:
          xor_magic = 0x3e;
          break;
        case 2:
          xor_magic = 0x75;
          break;
        case 3:
          xor_magic = 0x09;
          break;
        default:
          xor_magic = 0x7c;
          break;
      }

      objArray[i] = (char) (objArray[i] ^ xor_magic);
    }
    return new String(objArray);
  }
}
