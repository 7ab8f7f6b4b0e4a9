/*
 * Callback notified with each properties pane as it is disposed.
 */
package com.elnovio.studio.shell;

import com.elnovio.studio.property.PropertiesPane;

public interface PropertiesPaneDisposalListener {
  public void onDisposePropertiesPane(PropertiesPane pane);
}
