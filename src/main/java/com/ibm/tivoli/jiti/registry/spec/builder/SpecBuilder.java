/*
 * Reads registry definitions from DOM elements. Each builder captures attributes in its
 * constructor, and subclasses implement define and undefine to add those values to an IRegistry or
 * remove them. The static helpers search all descendants of a parent by tag name, in document
 * order, and return the first match or every match. Attributes read through them are null when
 * absent.
 */
package com.ibm.tivoli.jiti.registry.spec.builder;

import com.ibm.tivoli.jiti.registry.AlreadyExistsException;
import com.ibm.tivoli.jiti.registry.IRegistry;
import com.ibm.tivoli.jiti.registry.IncompatibleTypeException;
import com.ibm.tivoli.jiti.registry.NotFoundException;
import com.ibm.tivoli.jiti.registry.ParameterRequirementException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base class for all spec configuration builders.
 */
public abstract class SpecBuilder {
  private final String id;

  private final String description;

  /**
   * Both values stay null when the element lacks the attribute; the probe builders test getId for
   * null before calling the registry.
   */
  protected SpecBuilder(Element e) {
    this.id = getAttributeOrNull(e, decodeString(""));
    this.description = getAttributeOrNull(e, decodeString(""));
  }

  public String getDescription() {
    return this.description;
  }

  public String getId() {
    return this.id;
  }

  public abstract void define(IRegistry registry) throws AlreadyExistsException, NotFoundException, ParameterRequirementException, IncompatibleTypeException;

  public abstract void undefine(IRegistry registry) throws NotFoundException;

  /**
   * Returns the first direct text child of the first matching element that has one, or null. Once
   * res is set the inner loop no longer runs, so later elements add nothing. Whitespace text
   * counts, while CDATA nodes are not TEXT_NODE and are skipped.
   */
  protected static String getElementText(Element parent, String elemName) {
    NodeList pList = parent.getElementsByTagName(elemName);
    String res = null;
    for (int i = 0, plen = pList.getLength(); i < plen; ++i) {
      NodeList vList = pList.item(i).getChildNodes();
      for (int j = 0, vlen = vList.getLength(); j < vlen && res == null; ++j) {
        Node v = vList.item(j);
        if (v.getNodeType() == Node.TEXT_NODE) {
          res = v.getNodeValue();
        }
      }
    }
    return res;
  }

  /**
   * Collects every direct text child of every match, so an element whose text is split into
   * several nodes adds several entries; no match gives an empty array.
   */
  protected static String[] getElementTexts(Element parent, String elemName) {
    NodeList pList = parent.getElementsByTagName(elemName);
    List res = new ArrayList();
    for (int i = 0, len = pList.getLength(); i < len; ++i) {
      NodeList vList = pList.item(i).getChildNodes();
      for (int j = 0, vLen = vList.getLength(); j < vLen; ++j) {
        Node v = vList.item(j);
        if (v.getNodeType() == Node.TEXT_NODE) {
          res.add(v.getNodeValue());
        }
      }
    }
    // The shared zero-length array only fixes the element type; toArray allocates a new String[]
    // of the right size.
    return (String[]) res.toArray(emptyStringArray);
  }

  protected static String findAttribute(Element parent, String elemName, String attributeName) {
    NodeList pList = parent.getElementsByTagName(elemName);
    String res = null;
    // Elements without the attribute are passed over, and the loop ends at the first element that
    // has it.
    for (int i = 0, len = pList.getLength(); i < len && res == null; ++i) {
      Element p = (Element) pList.item(i);
      res = getAttributeOrNull(p, attributeName);
    }
    return res;
  }

  protected static String[] findAttributes(Element parent, String elemName, String attributeName) {
    NodeList pList = parent.getElementsByTagName(elemName);
    List res = new ArrayList();
    for (int i = 0, len = pList.getLength(); i < len; ++i) {
      Element ref = (Element) pList.item(i);
      String val = getAttributeOrNull(ref, attributeName);
      if (val != null) {
        res.add(val);
      }
    }
    return (String[]) res.toArray(emptyStringArray);
  }

  protected static boolean getBooleanAttribute(Element e, String name, boolean def) {
    // Boolean.valueOf accepts only "true" in any case, so "yes" or "1" gives false; def applies
    // only when the attribute is absent.
    return e.hasAttribute(name)?Boolean.valueOf(e.getAttribute(name)).booleanValue():def;
  }

  /**
   * hasAttribute is needed because getAttribute alone cannot tell an absent attribute from an
   * empty one.
   */
  protected static String getAttributeOrNull(Element e, String name) {
    return e.hasAttribute(name)?e.getAttribute(name):null;
  }

  private static final String[] emptyStringArray = { };

  // XORs each character with a key that cycles over five values
  private static String decodeString(String message) {
    int len;
    char[] chars = message.toCharArray();
    len = chars.length;
    for (int i = 0; i < len; ++i) {
      int j = i;
      int key;
      switch (i % 5) {
        case 0:
          key = 50;
          break;
        case 1:
          key = 103;
          break;
        case 2:
          key = 126;
          break;
        case 3:
          key = 42;
          break;
        default:
          key = 125;
          break;
      }
      chars[j] = (char) (chars[j] ^ key);
    }
    return new String(chars);
  }

}
