// Stand-in for the IDE platform's properties PSI (not the real platform).
package com.intellij.lang.properties;

import com.intellij.lang.properties.psi.PropertiesFile;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiInvalidElementAccessException;
import com.intellij.util.IncorrectOperationException;

public interface IProperty extends Navigatable {
  String getName();
  PsiElement setName(String name);
  String getKey();
  String getValue();
  String getUnescapedValue();
  String getUnescapedKey();
  void setValue(String value) throws IncorrectOperationException;
  PropertiesFile getPropertiesFile() throws PsiInvalidElementAccessException;
  PsiElement getPsiElement();
}
