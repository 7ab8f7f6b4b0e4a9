// Stand-in for the application platform's typelist schema node (not the real platform).
package com.elnovio.commons.metadata.schema.typelists2;

import com.elnovio.commons.metadata.internal.validator.ValidationErrorInfo;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TypelistNodeBase extends InternallyDefinedNodeBase {
  public static final XMLAttributeDeclaration NAME = XMLNodeMetadataBuilder.attribute("name", String.class).build();
  public static final XMLAttributeDeclaration DESC = XMLNodeMetadataBuilder.attribute("desc", String.class).build();
  public static final XMLAttributeDeclaration FINAL = XMLNodeMetadataBuilder.attribute("final", Boolean.class).build();
  public static final XMLAttributeDeclaration TABLE_NAME = XMLNodeMetadataBuilder.attribute("tableName", String.class).build();
  public static final XMLChildListDeclaration<TypecodeNode> TYPECODES = XMLNodeMetadataBuilder.childList("typecode", TypecodeNode.class).build();
  public static final XMLChildListDeclaration<TypefilterNode> TYPEFILTERS = XMLNodeMetadataBuilder.childList("typefilter", TypefilterNode.class).build();

  /** A typelist file's root declares the namespace of the typelist schema, which its elements are in. */
  protected TypelistNodeBase() {
    setAttributeValue("xmlns", "http://elnovio.com/typelists");
  }

  public String getName() {
    return getAttributeValue(NAME);
  }

  public void setName(String value) {
    setAttributeValue(NAME, value);
  }

  public String getDesc() {
    return getAttributeValue(DESC);
  }

  public void setDesc(String value) {
    setAttributeValue(DESC, value);
  }

  public boolean isFinal() {
    return Boolean.valueOf(getAttributeValue(FINAL));
  }

  public List<TypecodeNode> getTypecodes() {
    return getChildList(TYPECODES);
  }

  public List<TypefilterNode> getTypefilters() {
    return getChildList(TYPEFILTERS);
  }

  public TypecodeNode getTypecode(String code) {
    for (TypecodeNode typecode : getTypecodes()) {
      if (code != null && code.equalsIgnoreCase(typecode.getCode())) {
        return typecode;
      }
    }
    return null;
  }

  /**
   * What the typelist schema requires: final true or false; of the typecodes, a code and a name
   * each, codes unique in the typelist (case aside), retired true or false and priority a whole
   * number.
   */
  public List<ValidationErrorInfo> getValidationErrorInfos() {
    List<ValidationErrorInfo> errors = new ArrayList<ValidationErrorInfo>();
    String finalValue = getAttributeValue(FINAL);
    if (finalValue != null && !finalValue.matches("true|false|1|0")) {
      errors.add(new ValidationErrorInfo(getName() + ": final is " + finalValue + ", not true or false"));
    }
    Set<String> codes = new HashSet<String>();
    List<TypecodeNode> typecodes = getTypecodes();
    for (int i = 0; i < typecodes.size(); i++) {
      TypecodeNode typecode = typecodes.get(i);
      String code = typecode.getCode();
      String label = getName() + " typecode " + (isEmpty(code) ? "number " + (i + 1) : code);
      if (isEmpty(code)) {
        errors.add(new ValidationErrorInfo(label + " has no code"));
      } else if (!codes.add(code.toLowerCase())) {
        errors.add(new ValidationErrorInfo(label + ": the code " + code + " is used twice"));
      }
      if (isEmpty(typecode.getName())) {
        errors.add(new ValidationErrorInfo(label + " has no name"));
      }
      String retired = typecode.getAttributeValue(TypecodeNode.RETIRED);
      if (retired != null && !retired.matches("true|false|1|0")) {
        errors.add(new ValidationErrorInfo(label + ": retired is " + retired + ", not true or false"));
      }
      String priority = typecode.getAttributeValue(TypecodeNode.PRIORITY);
      if (priority != null && !priority.matches("[-+]?\\d+")) {
        errors.add(new ValidationErrorInfo(label + ": priority is " + priority + ", not a whole number"));
      }
    }
    return errors;
  }

  private static boolean isEmpty(String value) {
    return value == null || value.trim().isEmpty();
  }

  public void invalidate() {
  }

  public List<String> getValidationErrors() {
    List<String> errors = new ArrayList<String>();
    for (ValidationErrorInfo error : getValidationErrorInfos()) {
      errors.add(error.getMessage());
    }
    return errors;
  }
}
