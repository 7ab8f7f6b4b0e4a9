// Stand-in for the IDE platform's DOM API (not the real platform).
package com.intellij.util.xml;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Factory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.impl.DomManagerImpl;
import com.intellij.util.xml.reflect.DomGenericInfo;
import java.lang.reflect.Type;

public abstract class DomManager {
  public static DomManager getDomManager(Project project) { return DomManagerImpl.instance(project); }
  public abstract Project getProject();
  public abstract <T extends DomElement> DomFileElement<T> getFileElement(XmlFile file, Class<T> domClass);
  public abstract <T extends DomElement> DomFileElement<T> getFileElement(XmlFile file);
  public abstract DomElement getDomElement(XmlTag tag);
  public abstract GenericAttributeValue getDomElement(XmlAttribute attribute);
  public abstract <T extends DomElement> T createMockElement(Class<T> aClass, Module module, boolean physical);
  public abstract <T extends DomElement> T createStableValue(Factory<T> provider);
  public abstract void registerFileDescription(DomFileDescription description);
  public abstract DomFileDescription getDomFileDescription(XmlFile file);
  public abstract DomGenericInfo getGenericInfo(Type type);
  public abstract boolean isDomFile(PsiFile file);
}
