package com.ibm.tivoli.jiti.registry.spec.impl;

import com.ibm.tivoli.jiti.registry.spec.IFieldTypeSpec;

import java.io.PrintWriter;

/**
 * Probe type specification that is qualified by a class and one of its
 * fields.
 */
public class FieldTypeSpec extends ProbeTypeSpec implements IFieldTypeSpec
{
  private static final String COPYRIGHT =
    "\n\nLicensed Materials - Property of Example Corp.\nPackage: com.ibm.tivoli.jiti\n(C) Copyright Example Corp. 2002. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\nThis source code is part of Example Probe Toolkit.";

  private static final long serialVersionUID = 1649862630360083088L;

  public static final String ELEMENT_NAME = "fieldType";

  public static final String ELEMENT_FIELD_NAME =
    "field";

  public static final String ELEMENT_FIELD_ATTR_NAME =
    "name";

  public static final String ELEMENT_CLASS_NAME =
    "class";

  public static final String ELEMENT_CLASS_ATTR_NAME =
    "ref";

  /**
   * The field's class.
   */
  private final String classId;

  /**
   * The field's name.
   */
  private final String fieldName;

  /**
   * @param id the identifier
   * @param description the description (may be the empty string)
   * @param providesParameters <code>true</code> if the service
   * provides input parameters; <code>false</code> otherwise
   * @param classId the field's class
   * @param fieldName the field's name
   * @exception IllegalArgumentException if the class identifier
   * or field name is <code>null</code>
   */
  public FieldTypeSpec(String id,
    String description,
    boolean providesParameters,
    String classId,
    String fieldName)
  {
    super(id, description, providesParameters);

    if (classId == null || fieldName == null) throw new IllegalArgumentException();

    this.fieldName = fieldName;
    this.classId = classId;
  }

  /**
   * @return the field's class
   */
  public String getClassId()
  {
    return classId;
  }

  /**
   * @return the field's name
   */
  public String  getFieldName()
  {
    return fieldName;
  }

  static Class iFieldProbeClass;

  /**
   * @inheritDoc
   */
  public boolean isTypeQualified()
  {
    return true;
  }

  /**
   * @inheritDoc
   */
  public Class getProbeClass()
  {
    if (iFieldProbeClass == null)
    {
      iFieldProbeClass = loadClass(decode(""));
    }
    return iFieldProbeClass;
  }

  /**
   * Build a string of the specification's identifier, description,
   * whether it provides parameters, its class and its field name.
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append(decode(""));
    buf.append(getId());
    buf.append(',');
    buf.append(getDescription());
    buf.append(',');
    buf.append(providesParameters());
    buf.append(',');
    buf.append(getClassId());
    buf.append(',');
    buf.append(getFieldName());
    buf.append(']');

    return buf.toString();
  }

  /**
   * Write the XML representation of this specification.
   */
  public void writeXML(PrintWriter writer)
  {
    writer.print(decode(""));

    super.writeProbeAttributes(writer);

    writer.println("");

    // field class
    writer.println(decode("") + getClassId() + 
      decode(""));

    // field name
    writer.println(decode("") + getFieldName() + 
      decode(""));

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
private static String decode(String x) {char c[]=x.toCharArray();for(int i=0,len=c.length;i<len;i++)c[i]^=(i%5==0)?(1):((i%5==1)?(47):((i%5==2)?(77):((i%5==3)?(2):(17))));return new String(c);}

}
