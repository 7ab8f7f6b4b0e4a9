/*
 * A shared base for property editors. It copies an editor's metadata from an XML attribute
 * declaration, keeps a list of change listeners and sends them start and change events. It also
 * gives default answers about which keys an editor consumes, which subclasses override. init
 * stores the container that installTextEditorNavigationHandler later reads, so init has to run
 * first. The nested action binds the "NextEditorTab" shortcut on the editor component so that the
 * shortcut switches the builder to its XML text editor.
 */
package com.elnovio.studio.pcf.property.editors;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.property.IPropertyEditor;
import com.elnovio.studio.pcf.property.IPropertyEditorContainer;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.ui.ShadowAction;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.apache.commons.lang.ObjectUtils;

public abstract class BaseEditor implements IPropertyEditor {

  private String _strPropertyName;
  private String _strDescription;
  /**
   * Listeners in registration order, which is also the order in which events are delivered.
   */
  private List<PropertyEditorChangeListener> _listeners = new ArrayList<PropertyEditorChangeListener>();
  private XmlAttributeDeclaration _propInfo;
  private boolean _required;
  private String _characterMask;
  private IPropertyEditorContainer propertyEditorContainer;

  @Override
  public IPropertyEditorContainer getPropertyEditorContainer() {
    return propertyEditorContainer;
  }

  protected BaseEditor() {
  }

  @Override
  public void clearValue() {
    // The default clears by setting null; subclasses can override this to clear through their own
    // UI.
    setValue( null );
  }

  @Override
  public String getPropertyName() {
    return _strPropertyName;
  }

  @Override
  public void setPropertyName( String strPropertyName ) {
    _strPropertyName = strPropertyName;
  }

  @Override
  public void addPropertyEditorChangeListener( PropertyEditorChangeListener listener ) {
    // The duplicate check uses equals, so adding an equal listener twice registers it once and a
    // single remove call drops it.
    if( !_listeners.contains( listener ) ) {
      _listeners.add( listener );
    }
  }

  @Override
  public void removePropertyEditorChangeListener( PropertyEditorChangeListener listener ) {
    _listeners.remove( listener );
  }

  @Override
  public String getPropertyDescription() {
    return _strDescription;
  }

  @Override
  public void setPropertyDescription( String description ) {
    _strDescription = description;
  }

  @Override
  public void init( XmlAttributeDeclaration propertyInfo, IPropertyEditorContainer propertyEditorContainer ) {
    // propertyInfo must be non-null, since its name, description, required flag and character mask
    // are read straight away.
    this._propInfo = propertyInfo;
    this.propertyEditorContainer = propertyEditorContainer;
    setPropertyName( propertyInfo.getAttributeName() );
    setPropertyDescription( propertyInfo.getDescription() );
    setPropertyRequired( propertyInfo.isRequired() );
    setPropertyCharacterMask( propertyInfo.getCharacterMask() );
  }

  @Override
  public void setPropertyRequired( boolean required ) {
    _required = required;
  }

  @Override
  public boolean isPropertyRequired() {
    return _required;
  }

  @Override
  public void open() {
    //DO NOTHING BY DEFAULT.
  }

  @Override
  public void selectRange( int startSelection, int selectionEnd ) {
    //DO NOTHING BY DEFAULT.
  }

  @Override
  public void setPropertyCharacterMask( String characterMask ) {
    _characterMask = characterMask;
  }

  @Override
  public void setDefaultValue( Object defaultValue ) {
    //DO NOTHING BY DEFAULT.
  }

  @Override
  public boolean consumesUpDownArrows() {
    return false;
  }

  @Override
  public boolean consumesSpacebar() {
    // By default the editor takes the spacebar; drop-down editors override this so the key can
    // open their list.
    return true;
  }

  @Override
  public boolean consumesEnter() {
    return false;
  }

  @Override
  public void setMultiLine( boolean multiLine ) {
  }

  public String getCharacterMask() {
    return _characterMask;
  }

  @Override
  public XmlAttributeDeclaration getPropertyInfo() {
    return _propInfo;
  }

  public void firePropertyChange( Object oldValue, Object newValue ) {
    // An unchanged value, including null to null, produces no event. Listeners must not add or
    // remove listeners during dispatch, because the ArrayList iterator would throw
    // ConcurrentModificationException.
    if( !ObjectUtils.equals(oldValue, newValue) ) {
      PropertyEditorChangeEvent event = new PropertyEditorChangeEvent( this, oldValue, newValue );
      for( PropertyEditorChangeListener l : _listeners ) {
        l.propertyEditorChange( event );
      }
    }
  }

  /**
   * Sent on every call, without old or new values.
   */
  protected void firePropertyChangeStart() {
    for( PropertyEditorChangeListener listener : _listeners ) {
      listener.propertyEditorStartChange();
    }
  }

  @Override
  public boolean isSingleLine() {
    return true;
  }

  @Override
  public void installTextEditorNavigationHandler() {
    // Needs the container and its property owner to be set by init. The action object is not kept,
    // because the ShadowAction ties it to the component and to the container, which is passed as
    // its Disposable parent.
    new SwitchToTextEditorNavigationAction("NextEditorTab", getPropertyCellEditor().getEditorComponent(), getPropertyEditorContainer(), getPropertyEditorContainer().getPropertyOwner().getPCFBuilder());
  }

  private static class SwitchToTextEditorNavigationAction extends AnAction {
    private final ShadowAction myShadow;
    private final ActionManager myActionManager = ActionManager.getInstance();
    private final JComponent component;
    private final PCFBuilder builder;

    protected SwitchToTextEditorNavigationAction(String copyFromID, JComponent component, Disposable disposableParent, PCFBuilder pcfBuilder) {
      this.component = component;
      builder = pcfBuilder;
      // ShadowAction copies the shortcuts of the action with the given id onto the component, so
      // this action runs when those keys are pressed there.
      myShadow = new ShadowAction( this, myActionManager.getAction( copyFromID ), component,  disposableParent);
      setEnabledInModalContext(true);
      // Reconnects to "NextEditorTab" whatever copyFromID was given.
      reconnect("NextEditorTab");
    }

    public final void update(AnActionEvent e) {

    }

    public void reconnect(String actionId) {
      myShadow.reconnect(myActionManager.getAction(actionId));
    }

    @Override
    public final void actionPerformed( AnActionEvent e) {
      // Leaves the property editor and shows the builder's XML text editor.
      builder.switchToXmlTextEditor();
    }
  }
}
