// Stand-in for the IDE platform's JSON PSI (not the real platform).
package com.intellij.json.psi;

import java.util.*;

public interface JsonArray extends JsonContainer {
}
