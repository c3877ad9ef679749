package com.ibm.tivoli.jiti.registry.spec.impl;

import com.ibm.tivoli.jiti.common.IConstants;
import com.ibm.tivoli.jiti.logging.ILoggingClient;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;
import com.ibm.tivoli.jiti.registry.spec.IMemberSpec;

import java.io.PrintWriter;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Base class for classes that specify class members. This class
 * provides matching based on name, signature and modifiers.
 */
public abstract class MemberSpec extends Spec implements IMemberSpec
{
  private static final String COPYRIGHT =
    "";

  private static final long serialVersionUID = -8963193187419096956L;

  private static final String[] emptyStringArray = new String[0];

  private static final ILoggingClient loggingClient = LoggingClientFactory.getSingleton();

  private static final String memberSpecClassName =
    MemberSpec.loadClass(decode("")).getName();

  public static final String ATTR_PARAMETERS_NAME =
    "";

  public static final String ELEMENT_MODIFIER_NAME =
    "";

  public static final String ELEMENT_MODIFIER_ATTR_NAME_NAME =
    "";

  /**
   * Maps primitive type names to their descriptor codes.
   */
  private static final Map primitives = new HashMap();

  private final String parameters;

  /**
   * The descriptor to use for matching against target assembly method
   * signatures.
   */
  private String descriptor;

  private final Integer modifiers;

  static
  {
    primitives.put(decode(""), "");
    primitives.put(decode(""), "");
    primitives.put(decode(""), "");
    primitives.put(decode(""), "");
    primitives.put(decode(""), "");
    primitives.put(decode(""), "");
    primitives.put(decode(""), "");
    primitives.put(decode(""), "");
  }
  
  /**
   * @param id the identifier
   * @param description the description (may be the empty string)
   * @param parameters the qualified parameter type names; may be <code>null</code>
   * @param modifiers the Java modifiers
   */
  public MemberSpec(String id,
    String description,
    String parameters,
    Integer modifiers)
  {
    super(id, description);

    this.parameters = nullIfEmpty(parameters);
    this.modifiers = modifiers;

    this.descriptor = buildDescriptor();
  }

  public String getParameters()
  {
    return (parameters);
  }

  /**
   * @return the descriptor to use when matching against assembly signatures
   */
  public String getDescriptor()
  {
    return descriptor;
  }

  /**
   * Build a JVM compliant method descriptor to use when matching method
   * signatures.  Note that the trailing return type is lacking
   * necessitating prefix matching on descriptors.
   * 
   * @return the descriptor; <code>null</code> if there are no parameters.
   */
  protected String buildDescriptor()
  {
    String parameters = getParameters();

    if (parameters == null) return null;

    StringBuffer buf = new StringBuffer();
    
    buf.append('(');

    StringTokenizer t = new StringTokenizer(parameters, decode(""));

    while (t.hasMoreTokens())
    {
      String typeName = t.nextToken();

      int arrays = 0;

      while (typeName.endsWith(decode(""))) {arrays++; typeName = typeName.substring(0, typeName.length() - 2);}

      while (arrays-- > 0) buf.append('[');

      String primitiveType = (String)primitives.get(typeName);

      if (primitiveType != null)
      {
        buf.append(primitiveType);
      }
      else if (typeName.length() > 0)
      {
        String internalClassName = typeName.replace('.', '/');
        buf.append('L');
        buf.append(internalClassName);
        buf.append(';');
      }
    }

    buf.append(')');

    return buf.toString();
  }

  public Integer getModifiers()
  {
    return (modifiers);
  }

  /**
   * Build a string of the specification's identifier, description,
   * modifiers and parameters.
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append(decode(""));
    buf.append(getId());
    buf.append(',');
    buf.append(getDescription());
    buf.append(',');
    buf.append(getModifiers());
    buf.append(',');
    buf.append(getParameters());
    buf.append(']');

    return buf.toString();
  }

  private static String[] getModifierStrings(int flags)
  {
    List list = new ArrayList();

    if ((flags & Modifier.PUBLIC) == Modifier.PUBLIC)
      list.add(IConstants.PUBLIC_MODIFIER_STRING);

    if ((flags & Modifier.PROTECTED) == Modifier.PROTECTED)
      list.add(IConstants.PROTECTED_MODIFIER_STRING);

    if ((flags & Modifier.PRIVATE) == Modifier.PRIVATE)
      list.add(IConstants.PRIVATE_MODIFIER_STRING);

    if ((flags & Modifier.STATIC) == Modifier.STATIC)
      list.add(IConstants.STATIC_MODIFIER_STRING);

    if ((flags & Modifier.STRICT) == Modifier.STRICT)
      list.add(IConstants.STRICT_MODIFIER_STRING);

    if ((flags & Modifier.FINAL) == Modifier.FINAL)
      list.add(IConstants.FINAL_MODIFIER_STRING);

    if ((flags & Modifier.SYNCHRONIZED) == Modifier.SYNCHRONIZED)
      list.add(IConstants.SYNCHRONIZED_MODIFIER_STRING);

    if ((flags & Modifier.NATIVE) == Modifier.NATIVE)
      list.add(IConstants.NATIVE_MODIFIER_STRING);

    if ((flags & Modifier.ABSTRACT) == Modifier.ABSTRACT)
      list.add(IConstants.ABSTRACT_MODIFIER_STRING);

    return (String[])list.toArray(emptyStringArray);
  }

  /**
   * Write the base attributes followed by the parameters, if any.
   */
  protected void writeAttributes(PrintWriter writer)
  {
    super.writeAttributes(writer);

    if (parameters != null)
    {
      writer.print(decode("") + getParameters() + "");
    }
  }

  /**
   * Write only the base attributes, without the parameters.
   *
   * @param writer the print writer
   */
  protected void writeBase(PrintWriter writer)
  {
    super.writeAttributes(writer);
  }

  /**
   * Write the member elements' modifier information.
   */  
  protected void writeModifiers(PrintWriter writer)
  {
    if (modifiers == null) return;

    String[] modifierStrings = getModifierStrings(modifiers.intValue());

    for (int n=0; modifierStrings != null && n<modifierStrings.length; n++)
    {
      writer.println(decode("") + modifierStrings[n] + decode(""));
    }
  }

  /**
   * <p>
   * Check that this spec matches the given assembly member name.
   * </p><p>
   * The default implementation simply returns <code>true</code>.
   * </p>
   *
   * @param targetName the name of the assembly member being matched
   * @param loggingEnabled <code>true</code> if diagnostic logging is enabled;
   * <code>false</code> otherwise
   * @return <code>true</code> if the names match; <code>false</code> otherwise.
   */
  protected boolean checkMatch(String targetName, boolean loggingEnabled)
  {
    return true;
  }

  /**
   * <p>
   * Check whether this spec defines a class member that matches
   * the given name, access and signature.
   * </p>
   *
   * @param name the name of the class member
   * @param access the access flags of the class member
   * @param signature the signature of the class member
   * @return <code>true</code> if the target class member matches this spec;
   * <code>false</code> otherwise
   */
  public boolean matches(String name, int access, String signature)
  {
    boolean loggingEnabled = loggingClient.isTextEnabled(memberSpecClassName);

    // match the name or pattern
    if (!checkMatch(name, loggingEnabled))
    {
      return false;
    }

    // descriptor sub-part
    String descriptor = getDescriptor();
    if (loggingEnabled)
      loggingClient.text(memberSpecClassName, decode(""), decode(""), new Object[] {
          descriptor, signature});
    if (descriptor != null && !signature.startsWith(descriptor))
    {
      if (loggingEnabled) loggingClient.text(memberSpecClassName, decode(""), decode(""), null);
      return false;
    }

    // modifiers sub-part
    Integer modifiers = getModifiers();
    if (loggingEnabled)
      loggingClient.text(memberSpecClassName, decode(""), decode(""), new Object[] {
          modifiers, String.valueOf(access)});
    if (modifiers != null && ((modifiers.intValue() & access) != modifiers.intValue()))
    {
      if (loggingEnabled)
        loggingClient.text(memberSpecClassName, decode(""), decode(""), null);
      return false;
    }

    // it's a match
    if (loggingEnabled)
      loggingClient.text(memberSpecClassName, decode(""), decode(""), null);
    return true;
  }

  /**
   * Load a class by name.
   * 
   * @param classname the name of the class to load
   * @return the loaded class
   * @exception NoClassDefFoundError if the class cannot be loaded.
   */
  static Class loadClass(String classname)
  {
    try
    {
      return Class.forName(classname);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  // XOR-decodes an obfuscated string literal
private static String decode(String x) {char c[]=x.toCharArray();for(int i=0,len=c.length;i<len;i++)c[i]^=(i%5==0)?(95):((i%5==1)?(55):((i%5==2)?(109):((i%5==3)?(122):(6))));return new String(c);}

}
