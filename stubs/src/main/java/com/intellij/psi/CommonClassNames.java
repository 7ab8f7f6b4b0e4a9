// Stand-in for the IDE platform's Java class names (not the real platform).
package com.intellij.psi;

public interface CommonClassNames {
  String JAVA_LANG_OBJECT = "java.lang.Object";
  String JAVA_LANG_STRING = "java.lang.String";
  String JAVA_LANG_CLASS = "java.lang.Class";
  String JAVA_LANG_INTEGER = "java.lang.Integer";
  String JAVA_LANG_BOOLEAN = "java.lang.Boolean";
  String JAVA_UTIL_LIST = "java.util.List";
  String JAVA_UTIL_MAP = "java.util.Map";
}
