/*
 * Holds a location named by class, member and type identifiers plus a mutable injection flag, and
 * renders it either as a comma-separated bracketed string or as XML. The constructor rejects any
 * null identifier after the StateSpec part is built. writeXML writes the opening element with the
 * inherited attributes, the injection attribute when set, then one line each for class, member and
 * type, and a closing line.
 */
package com.ibm.tivoli.jiti.registry.spec.impl;

import com.ibm.tivoli.jiti.registry.spec.ILocationSpec;

import java.io.PrintWriter;

/**
 * Specification of a location given by a class, a member and a type.
 */
public class LocationSpec extends StateSpec implements ILocationSpec
{
  /**
   * The copyright statement for this source.
   */
  private static final String COPYRIGHT =
    "\n\nLicensed Materials - Property of Example Corp.\nPackage: com.ibm.tivoli.jiti\n(C) Copyright Example Corp. 2002. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\nThis source code is part of Example Probe Toolkit.";

  private static final long serialVersionUID = 2616180473781207710L;

  public static final String ELEMENT_NAME = "location";

  public static final String ELEMENT_CLASS_NAME = "class";

  public static final String ELEMENT_MEMBER_NAME = "member";

  public static final String ELEMENT_TYPE_NAME = "type";

  public static final String ATTR_REF_NAME = "ref";

  public static final String ATTR_INJECTION_DISABLED_NAME = "injectionDisabled";

  /**
   * Never null once the constructor returns, as are memberId and typeId.
   */
  private final String classId;

  private final String memberId;

  private final String typeId;

  /**
   * Starts true, so a new location has injection disabled until setInjectionDisabled(false) is
   * called.
   */
  private boolean injectionDisabled = true;

  /**
   * @exception java.lang.IllegalArgumentException if the class, member
   * or type identifier is <code>null</code>
   */
  public LocationSpec(String id, String description, String classId, String memberId, String typeId)
  {
    super(id, description, false);

    // Runs after super, so a null identifier throws only after the inherited part has been set up.
    if (classId == null || memberId == null || typeId == null)
      throw new IllegalArgumentException();

    this.classId = classId;
    this.memberId = memberId;
    this.typeId = typeId;
  }

  public String getClassId()
  {
    return classId;
  }

  public String getMemberId()
  {
    return memberId;
  }

  public String getTypeId()
  {
    return typeId;
  }

  public boolean isInjectionDisabled()
  {
    return injectionDisabled;
  }

  public void setInjectionDisabled(boolean injectionDisabled)
  {
    if (this.injectionDisabled != injectionDisabled)
    {
      this.injectionDisabled = injectionDisabled;
    }
  }

  /**
   * Build a string of the specification's fields and states.
   */
  public String toString()
  {
    // Fields go out in fixed order after a prefix: for id "a", empty description, class "C",
    // member "m", type "t", not disabled and the default flag, the tail is "a,,C,m,t,false,true]".
    StringBuffer buf = new StringBuffer();
    buf.append(decode(""));
    buf.append(getId());
    buf.append(',');
    buf.append(getDescription());
    buf.append(',');
    buf.append(getClassId());
    buf.append(',');
    buf.append(getMemberId());
    buf.append(',');
    buf.append(getTypeId());
    buf.append(',');
    buf.append(isDisabled());
    buf.append(',');
    buf.append(isInjectionDisabled());
    buf.append(']');

    return buf.toString();
  }

  /**
   * Write the XML representation of this specification.
   */
  public void writeXML(PrintWriter writer)
  {
    writer.print(decode(""));
    // Inherited attributes come first and share the opening line with the injection attribute.
    super.writeAttributes(writer);
    // The attribute is written only when true, so a false value leaves no trace in the XML.
    if (injectionDisabled)
    {
      writer.print(decode("") + injectionDisabled + "");
    }
    // Ends the opening line before the child lines follow.
    writer.println("");

    // location class
    writer.println(decode("") + getClassId() + decode(""));

    // location member
    writer.println(decode("") + getMemberId() + decode(""));

    // location type
    writer.println(decode("") + getTypeId() + decode(""));

    writer.println(decode(""));
  }

  // XOR-decodes an obfuscated string literal
private static String decode(String x) {char c[]=x.toCharArray();for(int i=0,len=c.length;i<len;i++)c[i]^=(i%5==0)?(103):((i%5==1)?(109):((i%5==2)?(26):((i%5==3)?(33):(71))));return new String(c);}

}
