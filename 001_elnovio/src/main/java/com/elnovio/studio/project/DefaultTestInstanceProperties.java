package com.elnovio.studio.project;

import java.util.Map;

/**
 * Contains default test instance configuration. The attributes of this class provide
 * the default values for all TestInstanceProperties attributes above and beyond what
 * is defined in the class itself (ie. any attribute specified in the XML but not defined
 * in the class will be used as a default value).
 */
public class DefaultTestInstanceProperties extends TestInstancePropertiesBase {
  public String getDefaultElementName() {
    return "default";
  }

  public TestInstanceProperties createTestProperties(TestInstanceProperties.TestInstanceTypes ttValue){
    TestInstanceProperties retValue = new TestInstanceProperties();

    // Make sure retValue is set to the correct instance type
    retValue.setInstanceType(ttValue);

    // Now add all attributes defined in this format to the new object.
    for( Map.Entry<String, String> attribute : getAttributes().entrySet()) {
      retValue.setAttributeValue(attribute.getKey(), attribute.getValue());
    }

    return retValue;
  }
}
