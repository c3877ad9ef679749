package com.ibm.tivoli.jiti.registry.spec.impl;

import com.ibm.tivoli.jiti.logging.ILoggingClient;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;
import com.ibm.tivoli.jiti.registry.spec.IMethodSpec;

import java.io.PrintWriter;

/**
 * Member specification for a method, matched by its name.
 */
public class MethodSpec extends MemberSpec implements IMethodSpec
{
  private static final String COPYRIGHT =
      "";

  private static final long serialVersionUID = 987912874982609439L;

  private static final ILoggingClient loggingClient = LoggingClientFactory.getSingleton();

  private static final String methodSpecClassName =
    MethodSpec.loadClass(decode("")).getName();

  /**
   * The specification element name.
   */
  public static final String ELEMENT_NAME =
    "";
  
  /**
   * The specification element method name attribute name.
   */
  public static final String ATTR_NAME_NAME =
    "";

  private final String name;

  /**
   *
   * @param id the identifier
   * @param description the description (may be the empty string)
   * @param name the method name
   * @param parameters the qualified parameter type names; may be <code>null</code>
   * @param modifiers the Java modifiers
   */
  public MethodSpec(String id,
      String description,
      String name,
      String parameters,
      Integer modifiers)
  {
    super(id, description, parameters, modifiers);

    if (name == null) throw new IllegalArgumentException();

    this.name = name;
  }

  /**
   * @return the method name
   */
  public String getName()
  {
    return name;
  }

  /**
   * @inheritDoc
   */
  protected boolean checkMatch(String targetName, boolean loggingEnabled)
  {
    if (!Spec.matches(name, targetName))
    {
      if (loggingEnabled) loggingClient.text(
        methodSpecClassName, decode(""), decode(""), new Object[] {
              name, targetName});
      return false;
    }
    return true;
  }

  /**
   * Build a string of the specification's identifier, description,
   * modifiers, name and parameters.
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
    buf.append(' ');
    buf.append(getName());
    buf.append(getParameters());
    buf.append(']');

    return buf.toString();
  }

  /**
   * Write the XML representation of this specification.
   */
  public void writeXML(PrintWriter writer)
  {
    writer.print(decode(""));
    super.writeAttributes(writer);
    writer.println(decode("") + getName() + decode(""));
    super.writeModifiers(writer);
    writer.println(decode(""));
  }

  /**
   * Load a class by name.
   * 
   * @param classname the name of the class to load 
   * @return the loaded class
   * @exception NoClassDefFoundError if the class 
   * cannot be loaded.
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
private static String decode(String x) {char c[]=x.toCharArray();for(int i=0,len=c.length;i<len;i++)c[i]^=(i%5==0)?(52):((i%5==1)?(71):((i%5==2)?(101):((i%5==3)?(86):(102))));return new String(c);}

}
