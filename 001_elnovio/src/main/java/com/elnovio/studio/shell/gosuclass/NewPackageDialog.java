/*
 * OK/Cancel dialog that asks for a package name under the package implied by the selected tree
 * node. As the user types, a document listener validates the name: it flags reserved qualified
 * names and names that clash with sibling folders, shows a red warning, and toggles the OK button.
 * When OK is pressed, setOk runs a second check through the controller, testing for an existing
 * package on disk and an existing entry by name. Package resolution is local here: the selection,
 * its parent, or the default package.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.dialog.AbstractOkCancelDialog;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.shell.BaseResourceFilter;
import com.elnovio.studio.util.IdentifierTextField;
import com.elnovio.studio.util.MessageDisplay;

import gw.lang.reflect.TypeSystem;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NewPackageDialog extends AbstractOkCancelDialog {
  private IdentifierTextField _packageName;
  private JLabel _warningMessage;
  private final IResourceTree _selection;
  private final GosuClassBaseController _gosuClassController;
  /**
   * Reserved names: every prefix the type system handles, plus "pcf". The input is lowercased
   * before being compared with them.
   */
  private final Set<String> _handledPrefixes;
  /**
   * Lowercased display names of the selection's folder children that pass the base filter. The set
   * is empty when the selection returns a null child list.
   */
  private final Set<String> _siblingPackages;

  public NewPackageDialog( Frame owner, IResourceTree selection, GosuClassBaseController gosuClassController ) throws HeadlessException {
    super( owner, StudioDisplayKeys.instance().resolve("NewPackageDialog.New_Package", new String[0]), true );
    _gosuClassController = gosuClassController;
    _selection = selection;
    // The two sets are filled after configUi(). The field listener that reads them runs only on
    // document changes.
    configUi();
    // Copied into a new HashSet so that "pcf" can be added without changing the type system's
    // collection.
    _handledPrefixes = new HashSet<String>( TypeSystem.getAllHandledPrefixes() );
    _handledPrefixes.add( "pcf" );
    List<? extends IResourceTree> children = _selection.getChildren();
    if ( children != null )
    {
      _siblingPackages = new HashSet<String>( children.size() );
      for ( IResourceTree child : children )
      {
        // Only folders accepted by the base filter count as siblings. Their display names are
        // stored lowercased.
        if ( child.isFolder() && BaseResourceFilter.instance().apply( child ) )
        {
          _siblingPackages.add( child.getDisplayName().toLowerCase() );
        }
      }
    }
    else
    {
      // Immutable empty set, so the duplicate check never matches when there are no children.
      _siblingPackages = Collections.emptySet();
    }
  }

  protected JComponent createCenterPanel()
  {
    JPanel panel = new JPanel( new GridBagLayout() );
    panel.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
    GridBagConstraints c = new GridBagConstraints();

    JLabel labelId = new JLabel( StudioDisplayKeys.instance().resolve("NewPackageDialog.Package_Name", new String[0]) );
    _warningMessage = new JLabel();
    _warningMessage.setFont( _warningMessage.getFont().deriveFont( Font.BOLD ) );
    _warningMessage.setForeground( Color.RED );
    _packageName = DialogAutomator.tag( "name", new IdentifierTextField() );
    // Each insert, remove or attribute change revalidates the name, so the OK button and the
    // warning label follow the text as it is typed.
    _packageName.getDocument().addDocumentListener( new DocumentListener()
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
        boolean condition = canOkButtonBeEnabled();
        // setEnabled is called only when the computed state differs from the button's current
        // state.
        boolean enableState = _btnOk.isEnabled();
        if ( enableState != condition )
        {
          _btnOk.setEnabled( condition );
        }
      }
    } );

    int iY = 0;

    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;
    c.gridy = iY++;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets( 2, 2, 0, 0 );
    panel.add( labelId, c );

    c.anchor = GridBagConstraints.EAST;
    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;
    // iY is 1 here, so the warning shares row 0 and column 0 with the label. The EAST anchor puts
    // the red text at the right of the cell while the label sits on the left.
    c.gridy = iY - 1;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets( 2, 2, 0, 0 );
    panel.add( _warningMessage, c );

    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    // The field takes row 1, spans the rest of the row and stretches horizontally.
    c.gridy = iY++;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.insets = new Insets( 2, 2, 0, 0 );
    panel.add( _packageName, c );

    return panel;
  }

  /**
   * Package-private accessor that gives code in this package the text field.
   */
  IdentifierTextField getPackageName()
  {
    return _packageName;
  }

  protected JButton getBtnOk()
  {
    return _btnOk;
  }

  /**
   * Check whether the name being typed is valid. Perform necessary steps to display pertinent notification messages
   * based on the input.
   */
  boolean canOkButtonBeEnabled()
  {
    // Example: with the default package selected, typing "PCF" qualifies to "pcf", which is
    // reserved. Under package "a", the same input becomes "a.pcf" and passes this check unless
    // that full name is itself in the set.
    if ( _handledPrefixes.contains( getQualifiedPackageName().toLowerCase() ) )
    {
      _warningMessage.setText( StudioDisplayKeys.instance().resolve("NewPackageDialog.Reserved_package", new String[0]) );
      return false;
    }
    else if ( _siblingPackages.contains( getRelativePackageName().toLowerCase() ) )
    {
      // Only the relative name is compared here, so a sibling folder "Util" blocks "util" and
      // "UTIL" alike.
      _warningMessage.setText( StudioDisplayKeys.instance().resolve("NewPackageDialog.Duplicate_package", new String[0]) );
      return false;
    }
    else
    {
      // Clears any earlier warning once both checks pass.
      _warningMessage.setText( "" );
      return true;
    }
  }

  protected void setInitialSize()
  {
    super.setInitialSize();
    setSize( 400, getHeight() );
  }

  /**
   * Returns the selection's own qualified name if it is a package node, otherwise its parent's if
   * the parent is one. In every other case, including a null selection, it returns the default
   * package "".
   */
  private String getPackageFromSelection()
  {
    if( _selection == null )
    {
      return "";
    }
    else if( _selection instanceof BaseGosuPackageResourceTree )
    {
      BaseGosuPackageResourceTree packageNode = (BaseGosuPackageResourceTree) _selection;
      return packageNode.getQualifiedPackageName();
    }
    else if( _selection.getParent() instanceof BaseGosuPackageResourceTree )
    {
      BaseGosuPackageResourceTree packageNode = (BaseGosuPackageResourceTree) _selection.getParent();
      return packageNode.getQualifiedPackageName();
    }
    else
    {
      return "";
    }
  }

  /**
   * Final check on OK: empty text returns false with no message. A name that packageExists or
   * exists reports shows a warning and returns false. Only a name that passes both checks reaches
   * super.setOk.
   */
  public boolean setOk( boolean bOk ) {
    String packageName = _packageName.getText();
    if( (packageName == null) || (packageName.length() == 0) )
    {
      return false;
    }
    else if( !isUnique(packageName) ) {
      MessageDisplay.displayWarning(StudioDisplayKeys.instance().resolve("NewPackageDialog.A_package_with_the_name__", new String[] { packageName }));
      return false;
    }
    else {
      return super.setOk(bOk);
    }
  }

  /**
   * Receives the text as typed and qualifies it here; for example, "util" under "a.b" becomes
   * "a.b.util".
   */
  private boolean isUnique( String strQualifiedClassName ) {
    String strPackage = getPackageFromSelection();
    if( strPackage.length() > 0 ) {
      strQualifiedClassName = strPackage + '.' + strQualifiedClassName;
    }

    String module = _selection.getModule();
    File rootDir = _selection.getResourceController().getRootDirForModule( module );
    // Both lookups must return false. packageExists searches under the root directory of the
    // selection's module, and exists looks the name up within that module.
    return  !_gosuClassController.packageExists( rootDir, strQualifiedClassName ) &&
            !_gosuClassController.exists( strQualifiedClassName, module );
  }

  public String getRelativePackageName() {
    return _packageName.getText();
  }

  /**
   * Qualified form used by the reserved-name check, recomputed from the field on each call.
   */
  public String getQualifiedPackageName() {
    String strQualifiedClassName = getRelativePackageName();
    String strPackage = getPackageFromSelection();
    if( strPackage.length() > 0 ) {
      strQualifiedClassName = strPackage + '.' + strQualifiedClassName;
    }
    return strQualifiedClassName;
  }
}
