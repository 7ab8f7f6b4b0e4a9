/*
 * Models a saved-test group as an XML element holding one required "default" child and any number
 * of "test" children. Subclasses supply the group's tree label and test type; clearChildTestList
 * and addChildTest let the tree node rebuild the test list in a chosen order.
 */
package com.elnovio.studio.project;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

import java.util.List;

public abstract class SavedTestsPropertiesBase extends PLXMLNode
{
  public static final XMLChildElementDeclaration<DefaultTestInstanceProperties> DEFAULT = XMLNodeMetadataBuilder.childElement("default", DefaultTestInstanceProperties.class).required().build();
  public static final XMLChildListDeclaration<TestInstanceProperties> TESTS = XMLNodeMetadataBuilder.childList("test", TestInstanceProperties.class).build();

  protected abstract String getTreeNodeName();

  public DefaultTestInstanceProperties getDefault() {
    // Creates the default element when it is missing instead of returning nothing.
    return (DefaultTestInstanceProperties)getOrCreateChildElement(DEFAULT);
  }

  public void setDefault(DefaultTestInstanceProperties defaultProperty) {
    setChildElement(DEFAULT, defaultProperty);
  }

  public TestInstanceProperties getTest(String testName) {
    // Returns the first test whose name equals testName exactly, or null when none does.
    for (TestInstanceProperties instanceProperties : getChildList(TESTS)) {
      if (instanceProperties.getName().equals(testName))
        return instanceProperties;
     }
    return null;
  }

  public abstract TestInstanceProperties.TestInstanceTypes getType();

  public void clearChildTestList() {
    // The default is read before every child is cleared and then re-added first, so the required
    // element survives; any other child kinds are dropped along with the tests.
    DefaultTestInstanceProperties defaultProperty = getDefault();
    getChildren().clear();
    addChild(defaultProperty);
  }

  public void addChildTest(TestInstanceProperties property) {
    addChild(property);
  }

  public List<TestInstanceProperties> getTests() {
    return getChildList(TESTS);
  }
}
