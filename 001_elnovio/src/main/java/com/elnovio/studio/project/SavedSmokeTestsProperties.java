/*
 * Defines the saved smoke test group: stored under the "saved-smoke-tests" element, labelled from
 * a localized display key in the tree, and typed SMOKE.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.StudioDisplayKeys;

public class SavedSmokeTestsProperties extends SavedTestsPropertiesBase {

  public String getDefaultElementName() {
    return "saved-smoke-tests";
  }

  @Override
  protected String getTreeNodeName() {
    return StudioDisplayKeys.instance().resolve("SavedSmokeTestsProperties.Smoke_Tests");
  }

  @Override
  public TestInstanceProperties.TestInstanceTypes getType() {
    return TestInstanceProperties.TestInstanceTypes.SMOKE;
  }
}
