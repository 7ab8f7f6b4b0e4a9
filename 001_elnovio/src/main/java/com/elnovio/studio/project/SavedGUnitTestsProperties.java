/*
 * Defines the saved GUnit test group: stored under the "saved-gunit-tests" element, labelled from
 * a localized display key in the tree, and typed GUNIT.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.StudioDisplayKeys;

public class SavedGUnitTestsProperties extends SavedTestsPropertiesBase {

  public String getDefaultElementName() {
    return "saved-gunit-tests";
  }

  @Override
  protected String getTreeNodeName() {
    return StudioDisplayKeys.instance().resolve("SavedGUnitTestsProperties.GUnit_Tests");
  }

  @Override
  public TestInstanceProperties.TestInstanceTypes getType() {
    return TestInstanceProperties.TestInstanceTypes.GUNIT;
  }
}
