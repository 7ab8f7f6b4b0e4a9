package com.elnovio.studio.pcf.property;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.util.XmlLocation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.xml.XmlTag;

import java.util.List;

/**
 * Source of the XML tag whose attributes are edited, together with its project, file, module and
 * builder context.
 */
public interface IPropertiesOwner
{
  /**
   * @return the object that the properties are for
   */
  XmlTag getXmlTag();

  /**
   * Preforms any initialization required prior to editing.
   *
   * @return true if preparation was successful, false otherwise
   */
  boolean openForEdit();

  /**
   * @return any extra tabs beyond the default "Properties" tab
   */
  List<PropertiesPane> getAdditionalPropertiesTabs();

  /**
   * Perform work that must be done to start a property change.
   */
  void startPropertyChange();

  /**
   * @param info Info object for property to test
   * @return true if property can be edited, false otherwise
   */
  boolean canEdit( XmlAttributeDeclaration info );

  /**
   * Its project settings decide whether valueType is auto-filled when value changes.
   */
  Project getProject();

  VirtualFile getVirtualFile();

  Module getModule();

  XmlLocation getXmlTagLocation();

  PCFBuilder getPCFBuilder();
}
