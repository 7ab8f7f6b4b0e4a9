package com.elnovio.studio.cc.lob.automation;

import com.elnovio.studio.api.automation.IAutomator;

public interface ILOBEditorAutomator extends IAutomator
{
  /**
   * Interface fields are implicitly public, static and final, so every implementation and caller
   * shares these same ids.
   */
  static final String ID_CODE = "code";
  static final String ID_NAME = "name";
  static final String ID_DESCRIPTION = "description";
  static final String ID_PRIORITY = "priority";

  void select(String pathName);
  boolean hasPath(String pathName);
  boolean hasParent(String childCode);
  boolean hasChild(String childCode);
  void addExistingChild(String childCode);

  /**
   * Selects the LOB Child with the provided <code>childName</code>, and changes it to the one
   * with the <code>newCode</code> code, if possible.
   *
   * @param childName the LOB Child code to be selected
   * @param newCode the new code of the LOB Child
   */
  void changeChild(String childName, String newCode);

  void invokeTreeMenu( String menuText );
}
