// Stand-in for the IDE platform's properties PSI (not the real platform).
package com.intellij.lang.properties.psi;

import com.intellij.lang.properties.IProperty;
import com.intellij.lang.properties.ResourceBundle;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;
import java.util.*;

public interface PropertiesFile extends PsiFile {
  List<Property> getProperties();
  IProperty findPropertyByKey(String key);
  List<IProperty> findPropertiesByKey(String key);
  ResourceBundle getResourceBundle();
  Locale getLocale();
  PsiElement addProperty(IProperty property) throws IncorrectOperationException;
  PsiElement addPropertyAfter(IProperty property, IProperty anchor) throws IncorrectOperationException;
  IProperty addProperty(String key, String value);
  Map<String, String> getNamesMap();
  PsiFile getContainingFile();
}
