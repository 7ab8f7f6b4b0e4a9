/*
 * Parses a TypeKey or TypeKeyDescription property name into a typelist, a typecode and a
 * description flag, and holds an optional value alongside them. The constructor checks the name
 * against REGEX and fills the fields. toPropertyString and getTypecodePropertyString rebuild key
 * strings from the current fields.
 */
package com.elnovio.studio.shell.localization;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class which represents a TypeKey and TypeKeyDescription properties.
 * <p>
 * TypeKey properties take the form:
 *  &lt;TypeKey&gt;.&lt;Typelist Name&gt;.&lt;Typecode Code&gt;
 *  Example: TypeKey.Contact.person
 * <p>
 * TypeKeyDescription properties take the form:
 *  &lt;TypeKeyDescription&gt;.&lt;Typelist Name&gt;.&lt;Typecode Code&gt;
 *  Example: TypeKeyDescription.Contact.person
 */
public class TLProperty
{
  public static final String NAME_PREFIX = "TypeKey";
  public static final String DESC_PREFIX = "TypeKeyDescription";
  public static final String DELIM = ".";

  /**
   * Group 1 is the prefix and group 2 the typelist, made of word characters only with no dots.
   * Group 3 is the rest and may contain dots, so "TypeKey.Contact.a.b" gives typecode "a.b".
   */
  private static Pattern REGEX = Pattern.compile("^(" + NAME_PREFIX + "|" + DESC_PREFIX + ")\\.(\\w+)\\.(.+)$");



  private String _property;
  private String _value;
  private String _typelist;
  private String _typecode;
  private boolean _isDesc;

  public TLProperty(String property)
  {
    this(property, null);
  }

  public TLProperty(String property, String value)
  {
    _property = property;
    _value = value;
    // Throws IllegalArgumentException for a null or non-matching name, so every constructed
    // instance has its typelist, typecode and flag set.
    parsePropertyString(property);
  }

  public String getTypelist()
  {
    return _typelist;
  }

  public String getValue()
  {
    return _value;
  }

  public void setValue(String value)
  {
    _value = value;
  }

  public void setTypelist(String typelist)
  {
    _typelist = typelist;
  }

  public String getTypecode()
  {
    return _typecode;
  }

  public void setTypecode(String typecode)
  {
    _typecode = typecode;
  }

  public boolean isDesc()
  {
    return _isDesc;
  }

  public void setDesc(boolean desc)
  {
    _isDesc = desc;
  }

  /**
   * Setting the typelist, typecode or flag does not change the stored string. It is rebuilt here
   * only after setProperty(null).
   */
  public String getProperty()
  {
    if (_property == null) {
      _property = toPropertyString();
    }
    return _property;
  }

  public void setProperty(String property)
  {
    _property = property;
  }

  public String toPropertyString()
  {
    StringBuilder buf = new StringBuilder();
    if (_isDesc) {
      buf.append(DESC_PREFIX);
    } else {
      buf.append(NAME_PREFIX);
    }
    return buf.append(DELIM).append(getTypelist()).append(DELIM).append(getTypecode()).toString();
  }

  public String getTypecodePropertyString()
  {
    // Always uses the name prefix, so for "TypeKeyDescription.Contact.person" this returns
    // "TypeKey.Contact.person".
    String prop = NAME_PREFIX + DELIM + getTypelist() + DELIM + getTypecode();
    return prop;
  }

  @Override
  public String toString()
  {
    return getProperty();
  }

  private void parsePropertyString(String propName)
  {
    if (propName == null)
      throw new IllegalArgumentException("Property must be non-null");

    Matcher matcher = REGEX.matcher(propName);
    if (!matcher.matches())
      throw new IllegalArgumentException("Property '" + propName + "' is not in the expected format: (" + NAME_PREFIX + "|" + DESC_PREFIX + ")." +
          "<Typelist>.<Typecode>[.desc]");

    this.setProperty(propName);
    this.setTypelist(matcher.group(2));
    this.setTypecode(matcher.group(3));
    // The flag is true only when the prefix is exactly "TypeKeyDescription".
    this.setDesc(DESC_PREFIX.equals(matcher.group(1)));

  }
}
