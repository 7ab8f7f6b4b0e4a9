// Stand-in for the IDE platform's DOM forms (not the real platform).
package com.intellij.util.xml.ui;

import java.lang.reflect.InvocationTargetException;
import javax.swing.JComponent;

public abstract class BaseModifiableControl<Bound extends JComponent, T> extends BaseControl<Bound, T> {
  private boolean myModified;
  protected BaseModifiableControl(DomWrapper<T> domWrapper) { super(domWrapper); }
  protected final void setModified() { myModified = true; }
  protected boolean isCommitted() { return !myModified; }
  protected void doReset() { myModified = false; super.doReset(); }
  protected void doCommit(T value) throws IllegalAccessException, InvocationTargetException { super.doCommit(value); myModified = false; }
}
