// Stand-in for the application platform's bean path (not the real platform).
package com.elnovio.commons.metadata.beanpath;

import gw.lang.reflect.IPropertyInfo;

public class BeanPath {
  public IPropertyInfo getLeafProperty() {
    return null;
  }

  public Object getLeafFieldValue(Object bean) {
    return null;
  }
}
