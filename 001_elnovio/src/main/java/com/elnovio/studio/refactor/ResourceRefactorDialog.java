/*
 * Builds an OK/Cancel dialog for a rename or move refactoring. It collects a new name and, when
 * there is a choice, a target module and a directory root. A delegate supplies the title, the old
 * name, the accepted-character pattern, the candidate modules and the resource controllers. The
 * typed name goes back through the delegate to derive the new qualified type name and relative
 * path. Each name edit and each module change re-checks whether OK may be enabled. Callers read
 * the choices through the public getters.
 */
package com.elnovio.studio.refactor;

import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.dialog.AbstractOkCancelDialog;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.editor.SimpleDocumentFilter;
import com.elnovio.studio.shell.gosuclass.GosuClassBaseResourceTree;
import com.elnovio.studio.shell.gosuclass.GosuClassRefactorActions;
import com.elnovio.studio.shell.pcf.PCFResourceRefactorActions;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;

import org.apache.commons.lang.ObjectUtils;

final class ResourceRefactorDialog extends AbstractOkCancelDialog
{
  /**
   * Source of all refactor-specific data and naming rules; fixed at construction.
   */
  private final AbstractResourceRefactorDialogDelegate _delegate;
  private JTextField _newName;
  /**
   * Stays null unless the delegate offers more than one module; getModule then falls back to the
   * resource tree's module.
   */
  private JComboBox _moduleComboBox;
  /**
   * Stays null unless a move delegate works on a Gosu class resource tree; getMovedToController
   * then falls back to the tree's own controller.
   */
  private JComboBox _rootDirComboBox;

  public ResourceRefactorDialog( AbstractResourceRefactorDialogDelegate delegate )
  {
    super( delegate.getTitle() + " " + delegate.getOldFullyQualifiedNameOrPath() );
    _delegate = delegate;
    configUi();
    // OK stays disabled until a listener finds a valid change in the name or module.
    _btnOk.setEnabled( false );
    setResizable( false );
  }

  protected JComponent createCenterPanel()
  {
    JPanel panel = new JPanel();
    BoxLayout layout = new BoxLayout( panel, BoxLayout.Y_AXIS );
    panel.setLayout( layout );

    JLabel label = new JLabel(
     StudioDisplayKeys.instance().resolve( "ResourceRefactorDialog._and_its_usages_to__",
                                           new String[] {_delegate.getActionVerb(), _delegate.getOldFullyQualifiedNameOrPath()} ) );
    label.setFont( label.getFont().deriveFont( Font.BOLD ) );
    label.setAlignmentX( Component.LEFT_ALIGNMENT );
    panel.add( label );

    panel.add( Box.createVerticalStrut( 4 ) );

    _newName = DialogAutomator.tag( "name", new JTextField( _delegate.getOldNameText() ) );
    _newName.setAlignmentX( Component.LEFT_ALIGNMENT );
    panel.add( _newName );

    panel.add( Box.createVerticalStrut( 8 ) );

    // The filter below rejects non-matching inserts before the document changes, so this listener
    // only sees accepted edits. The prefilled old name was set before the filter existed and was
    // never checked against it.
    _newName.getDocument().addDocumentListener( new NewNameDocumentListener() );
    ((AbstractDocument) _newName.getDocument()).setDocumentFilter( new NameDocumentFilter( _delegate.getRegexForNameAcceptance() ) );

    String[] modules = _delegate.getPotentialModules();
    if( modules.length > 1 )
    {
      label = new JLabel( StudioDisplayKeys.instance().resolve( "ResourceRefactorDialog.Module__", new String[0] ) );
      label.setFont( label.getFont().deriveFont( Font.BOLD ) );
      label.setAlignmentX( Component.LEFT_ALIGNMENT );
      panel.add( label );

      panel.add( Box.createVerticalStrut( 4 ) );

      _moduleComboBox = new JComboBox( modules );
      // Preselecting the current module keeps the module-change clause of canOkButtonBeEnabled
      // false until the user picks another module.
      _moduleComboBox.setSelectedItem( _delegate.getResourceTree().getModule() );
      _moduleComboBox.setAlignmentX( Component.LEFT_ALIGNMENT );
      panel.add( _moduleComboBox );

      panel.add( Box.createVerticalStrut( 8 ) );
    }

    // Controllers are listed for the tree's current module; the module listener rebuilds this list
    // when the selection changes.
    AbstractResourceRefactorDialogDelegate.ResourceControllerUIWrapper[] controllers = _delegate.getPotentialResourceControllers( _delegate.getResourceTree().getModule() );
    if( _delegate instanceof MoveResourceDialogDelegate &&
        _delegate.getResourceTree() instanceof GosuClassBaseResourceTree )
    {
      label = new JLabel( StudioDisplayKeys.instance().resolve( "ResourceRefactorDialog.Directory_root__", new String[0] ) );
      label.setFont( label.getFont().deriveFont( Font.BOLD ) );
      label.setAlignmentX( Component.LEFT_ALIGNMENT );
      panel.add( label );

      panel.add( Box.createVerticalStrut( 4 ) );

      _rootDirComboBox = new JComboBox( controllers );
      AbstractResourceRefactorDialogDelegate.ResourceControllerUIWrapper wrapper = null;
      ResourceController oldController = _delegate.getResourceTree().getResourceController();
      // The match uses object identity with the tree's current controller. If nothing matches,
      // null is passed to setSelectedItem.
      for( AbstractResourceRefactorDialogDelegate.ResourceControllerUIWrapper controller : controllers )
      {
        if( controller.getController() == oldController )
        {
          wrapper = controller;
          break;
        }
      }
      _rootDirComboBox.setSelectedItem( wrapper );
      _rootDirComboBox.setAlignmentX( Component.LEFT_ALIGNMENT );
      panel.add( _rootDirComboBox );

      panel.add( Box.createVerticalStrut( 8 ) );
    }

    panel.setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );

    // The listener is attached only after both combo boxes exist, so it can see _rootDirComboBox.
    // A new DefaultComboBoxModel built from a non-empty array selects its first element, so a
    // module change resets the root choice to the first controller.
    if( _moduleComboBox != null )
    {
      _moduleComboBox.addActionListener( new ActionListener() {
        public void actionPerformed( ActionEvent e )
          {
            maybeToggleEnableState( _btnOk, canOkButtonBeEnabled() );

            if( _rootDirComboBox != null )
            {
              // Show a reduced set of fragment paths if our module changes
              _rootDirComboBox.setModel( new DefaultComboBoxModel(_delegate.getPotentialResourceControllers( (String)_moduleComboBox.getSelectedItem() ) ) );
            }
          }
      } );
    }

    return panel;
  }

  public String getNewNameText()
  {
    return _newName.getText();
  }

  public String getNewQualifiedTypeName()
  {
    // Recomputed from the field on every call, so it tracks each edit.
    return _delegate.getNewQualifiedTypeName( getNewNameText(), null );
  }

  public String getNewRelativePath()
  {
    return _delegate.getNewRelativePath( getNewNameText(), null );
  }

  private class NewNameDocumentListener implements DocumentListener
  {
    public void insertUpdate( DocumentEvent e )
    {
      maybeToggleOkButtonEnableState();
    }

    public void removeUpdate( DocumentEvent e )
    {
      maybeToggleOkButtonEnableState();
    }

    public void changedUpdate( DocumentEvent e )
    {
      maybeToggleOkButtonEnableState();
    }

    private void maybeToggleOkButtonEnableState()
    {
      maybeToggleEnableState( _btnOk, canOkButtonBeEnabled() );
    }
  }

  /**
   * OK is allowed when the field is non-empty and either of two things holds. The first is that
   * the text differs from the old full name or path and the refactor actions accept the new
   * qualified name in the chosen module. The second is that the chosen module differs from the
   * tree's. Example: the text is unchanged but the module goes from A to B, which gives true. An
   * empty field gives false whatever the module.
   */
  private boolean canOkButtonBeEnabled()
  {
    String oldRelativePath = _delegate.getOldFullyQualifiedNameOrPath();
    String newReleativePath = _newName.getText();
    String oldTypeName = _delegate.getOldResourceQualifiedTypeName();
    String newTypeName = getNewQualifiedTypeName();
    return  newReleativePath.length() > 0 &&
            (!ObjectUtils.equals( oldRelativePath, newReleativePath ) && _delegate.getResourceTree().getRefactorActions().acceptsNewQualifiedName( oldTypeName, newTypeName, getModule() ) ||
             !ObjectUtils.equals( getModule(), _delegate.getResourceTree().getModule() ));
  }

  /**
   * Calls setEnabled only when the state actually differs, and ignores a null component.
   */
  private void maybeToggleEnableState( JComponent component, boolean condition )
  {
    if( component != null )
    {
      boolean enableState = component.isEnabled();
      if( enableState != condition )
      {
        component.setEnabled( condition );
      }
    }
  }

  /**
   * Gosu class actions get an empty string as the second argument and PCF actions get null. Any
   * other kind of actions gets a null map without the delegate being consulted.
   */
  public Map<String, String> getAdditionalRootTypesAffectedByMove( IResourceRefactorActions resourceRefactorActions )
  {
    if( resourceRefactorActions instanceof GosuClassRefactorActions )
    {
      return resourceRefactorActions.getAdditionalRootTypesAffectedByMove( getNewQualifiedTypeName(), "" );
    }
    else if( resourceRefactorActions instanceof PCFResourceRefactorActions )
    {
      return resourceRefactorActions.getAdditionalRootTypesAffectedByMove( getNewQualifiedTypeName(), null );
    }
    return null;
  }

  private class NameDocumentFilter extends SimpleDocumentFilter
  {
    private String _regex;

    public NameDocumentFilter( String regex )
    {
      _regex = regex;
    }

    /**
     * String.matches needs the whole inserted chunk to match. With regex "[a-z]", typing "a"
     * passes but pasting "ab" is rejected. Null text is accepted.
     */
    public boolean acceptEdit( String insertedText )
    {
      return insertedText == null || insertedText.matches( _regex );
    }
  }

  public String getModule()
  {
    // Uses the combo selection when one was built, else the tree's module.
    return _moduleComboBox == null ? _delegate.getResourceTree().getModule() : (String)_moduleComboBox.getSelectedItem();
  }

  public ResourceController getMovedToController() {
    // Unwraps the selected controller wrapper, or falls back to the tree's controller when no root
    // combo was shown.
    return _rootDirComboBox == null ? _delegate.getResourceTree().getResourceController() : ((AbstractResourceRefactorDialogDelegate.ResourceControllerUIWrapper) _rootDirComboBox.getSelectedItem()).getController();
  }
}
