// Stand-in for the IDE platform's JSON PSI (not the real platform).
package com.intellij.json.psi;

import java.util.*;

public interface JsonObject extends JsonContainer {
  List<JsonProperty> getPropertyList();
}
