/*
 * Base Swing panel that holds one properties owner's attribute editors. It maps Ctrl+Z and Ctrl+Y
 * to the UNDO and REDO keys and keeps atomic flags for ignoring value changes and for disposal.
 * Subclasses decide how an attribute's editor is activated, shown and refreshed from the file. On
 * dispose, edits still pending in the focused cell editor are committed first, but only while the
 * owner's project is open.
 */
package com.elnovio.studio.pcf.property;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.components.panels.NonOpaquePanel;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.KeyStroke;

public abstract class PropertiesEditorPanel extends NonOpaquePanel implements IPropertyEditorContainer, Disposable
{
  /**
   * These are only input-map keys; this class maps keystrokes to them but registers no action
   * under either name.
   */
  public static final String UNDO = "_actionUndo";
  public static final String REDO = "_actionRedo";

  protected IPropertiesOwner _owner;
  /**
   * Read and written only through isIgnoringValueChanges and setIgnoringValueChanges;
   * AtomicBoolean keeps updates visible across threads.
   */
  private AtomicBoolean _bIgnorePropertyUpdates = new AtomicBoolean( false );
  private AtomicBoolean isDisposed = new AtomicBoolean(false);


  public PropertiesEditorPanel(IPropertiesOwner owner)
  {
    _owner = owner;
    registerKeystrokes( owner );
  }

  protected void registerKeystrokes( IPropertiesOwner owner )
  {
    // Each keystroke goes into two input maps, so it fires both when the panel itself has focus
    // and when a child editor inside it does.
    getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put( KeyStroke.getKeyStroke( "control Z" ), UNDO );
    getInputMap(WHEN_FOCUSED).put( KeyStroke.getKeyStroke( "control Z" ), UNDO );
    getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put( KeyStroke.getKeyStroke( "control Y" ), REDO );
    getInputMap(WHEN_FOCUSED).put( KeyStroke.getKeyStroke( "control Y" ), REDO );
  }

  public void dispose()
  {
    // saveUnpersistedEdits acts on whatever component holds keyboard focus, so it has to run
    // before the panel is torn down; a null owner or closed project skips it.
    if (getOwner() != null && getOwner().getProject().isOpen()) {
      PropertyCellEditor.saveUnpersistedEdits();
    }
    Disposer.dispose(this);
    // The flag is set only after the disposal work, so isDisposed still reports false while
    // dispose is running.
    isDisposed.set(true);
  }

  public boolean isDisposed() {
    return isDisposed.get();
  }

  public abstract IPropertyEditor makePropertyEditorActive(XmlTag node, XmlAttributeDeclaration propertyInfo, int start, int end);
  public abstract void makePropertyEditorVisible(XmlAttributeDeclaration propertyInfo);

  public boolean openForEdit()
  {
    return _owner.openForEdit();
  }

  public IPropertiesOwner getOwner()
  {
    return _owner;
  }

  public abstract void refresh(); // go through all the editor values and update them from the actual pcf file contents

  public XmlTag getXmlTag()
  {
    // A null owner yields a null tag instead of failing.
    return _owner==null ? null : _owner.getXmlTag();
  }

  public boolean isIgnoringValueChanges()
  {
    return _bIgnorePropertyUpdates.get();
  }

  public void setIgnoringValueChanges( boolean ignore )
  {
    _bIgnorePropertyUpdates.set( ignore );
  }

  /**
   * Empty hook that subclasses may override.
   */
  public void startPropertyChange()
  {
  }

  public List<PropertyEditorMediator> getEditorMediators()
  {
    // By default there are no mediators, and the returned list is immutable.
    return Collections.emptyList();
  }

  public IPropertiesOwner getPropertyOwner() {
    return _owner;
  }

}
