// Stand-in for the IDE platform's properties bundles (not the real platform).
package com.intellij.lang.properties;

import com.intellij.lang.properties.psi.PropertiesFile;
import java.util.*;

public interface ResourceBundle {
  String getBaseName();
  List<PropertiesFile> getPropertiesFiles();
  PropertiesFile getDefaultPropertiesFile();
}
