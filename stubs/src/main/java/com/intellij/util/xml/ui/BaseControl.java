// Stand-in for the IDE platform's DOM forms (not the real platform).
package com.intellij.util.xml.ui;

import com.intellij.openapi.project.Project;
import com.intellij.util.xml.DomElement;
import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.util.*;
import javax.swing.JComponent;

public abstract class BaseControl<Bound extends JComponent, T> implements CommittablePanel, Highlightable {
  public static final Color ERROR_BACKGROUND = new Color(255, 255, 215);
  public static final Color WARNING_BACKGROUND = new Color(255, 255, 215);
  private final DomWrapper<T> myDomWrapper;
  private Bound myBoundComponent;
  private boolean myCommitting;

  protected BaseControl(DomWrapper<T> domWrapper) { myDomWrapper = domWrapper; }
  public void bind(JComponent component) { initialize((Bound) component); }
  @SuppressWarnings("unchecked")
  private void initialize(Bound boundComponent) { myBoundComponent = createMainComponent(boundComponent); reset(); }
  protected abstract Bound createMainComponent(Bound boundComponent);
  public Bound getComponent() { if (myBoundComponent == null) initialize(null); return myBoundComponent; }
  public final DomElement getDomElement() { return myDomWrapper.getWrappedElement(); }
  protected abstract T getValue();
  protected abstract void setValue(T value);
  protected boolean isCommitted() { return valuesAreEqual(getValueFromXml(), getValue()); }
  protected boolean valuesAreEqual(T valueInXml, T valueInControl) { return Objects.equals(valueInXml, valueInControl); }
  private T getValueFromXml() {
    try { return myDomWrapper.getValue(); } catch (ReflectiveOperationException e) { return null; }
  }
  public final void commit() {
    if (myCommitting || myBoundComponent == null || isCommitted()) return;
    myCommitting = true;
    try { doCommit(getValue()); } catch (ReflectiveOperationException e) { throw new RuntimeException(e); } finally { myCommitting = false; }
  }
  protected void doCommit(T value) throws IllegalAccessException, InvocationTargetException { myDomWrapper.setValue(value); }
  public final void reset() {
    if (myCommitting || myBoundComponent == null) return;
    myCommitting = true;
    try { doReset(); } finally { myCommitting = false; }
  }
  protected void doReset() {
    T value = getValueFromXml();
    if (!valuesAreEqual(value, getValue())) setValue(value);
  }
  /**
   * An empty body in this stub: the platform's control colors its component by the problems found
   * for the DOM element, while here nothing changes.
   */
  public void updateHighlighting() { }
  public void dispose() { }
  public Project getProject() { return myDomWrapper.getProject(); }
}
