// Stand-in for the IDE platform's debugger (not the real platform).
package com.intellij.debugger.ui.tree;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

public interface ValueDescriptor extends NodeDescriptor {
  Value getValue();

  Type getType();
}
