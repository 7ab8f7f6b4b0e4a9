/*
 * Defines the saved Fire test group: stored under the "saved-fire-tests" element, labelled from a
 * localized display key in the tree, and typed FIRE.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.StudioDisplayKeys;

public class SavedFireTestsProperties extends SavedTestsPropertiesBase {

  public String getDefaultElementName() {
    return "saved-fire-tests";
  }

  @Override
  protected String getTreeNodeName() {
    return StudioDisplayKeys.instance().resolve("SavedFireTestsProperties.Fire_Tests");
  }

  @Override
  public TestInstanceProperties.TestInstanceTypes getType() {
    return TestInstanceProperties.TestInstanceTypes.FIRE;
  }
}
