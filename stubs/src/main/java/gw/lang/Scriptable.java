// Stand-in for the language runtime's scriptability annotation (not the real runtime).
package gw.lang;

import gw.lang.annotation.ScriptabilityModifier;

public @interface Scriptable {
  ScriptabilityModifier value();
}
