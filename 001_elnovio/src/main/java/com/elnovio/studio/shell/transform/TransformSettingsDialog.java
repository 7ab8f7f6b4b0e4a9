/*
 * Dialog that collects a new transform class name and two lists of variable specs, inputs and
 * outputs. OK is enabled while the name field is non-empty, and setOk refuses to close on an empty
 * or already-used name in the selected package. Each list panel adds its DefaultListModel to
 * _models, so getSpecs returns all inputs before all outputs.
 */
package com.elnovio.studio.shell.transform;

import com.elnovio.studio.api.dialog.AbstractOkCancelDialog;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.shell.gosuclass.AbstractGosuClassCreator;
import com.elnovio.studio.shell.gosuclass.GosuClassBaseController;
import com.elnovio.studio.shell.gosuclass.INewGosuClassDialog;
import com.elnovio.studio.util.IdentifierTextField;
import com.elnovio.studio.util.MessageDisplay;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TransformSettingsDialog extends AbstractOkCancelDialog implements INewGosuClassDialog
{
  private final IResourceTree _selection;
  private IdentifierTextField _className;
  private Frame _owner;
  /**
   * One model per makeTypesPanel call, in creation order: index 0 holds inputs, index 1 outputs.
   */
  private final List<DefaultListModel> _models = new ArrayList<DefaultListModel>();

  public TransformSettingsDialog(Frame owner, IResourceTree selection)
  {
    super(owner, "Transform Settings", true);
    _owner = owner;
    _selection = selection;
    configUi();
    // checkOk reads _className, so it must follow configUi; it sets the OK button's starting state
    // from the field's current text.
    checkOk();
  }

  protected JComponent createCenterPanel()
  {
    JPanel panel = new JPanel(new BorderLayout( 10, 10 ));
    JPanel topPanel = new JPanel(new BorderLayout());
    JPanel typesPanel = new JPanel(new GridLayout(1,2,10,0));

    JLabel l1 = new JLabel("Class Name");
    _className = DialogAutomator.tag("name", new IdentifierTextField());
    // Every edit re-runs checkOk, keeping OK enabled exactly while the text is non-empty.
    _className.getDocument().addDocumentListener( new DocumentListener() 
    {
      public void insertUpdate( DocumentEvent e )
      {
        checkOk();
      }

      public void removeUpdate( DocumentEvent e )
      {
        checkOk();
      }

      public void changedUpdate( DocumentEvent e )
      {
        checkOk();
      }
    } );

    // Inputs are created first, which places them ahead of outputs in _models and in getSpecs.
    typesPanel.add( makeTypesPanel( "Inputs", "input" ) );
    typesPanel.add( makeTypesPanel( "Outputs", "output" ) );

    topPanel.add(l1, BorderLayout.NORTH);
    topPanel.add(_className, BorderLayout.CENTER);

    panel.add(topPanel, BorderLayout.NORTH);
    panel.add(typesPanel, BorderLayout.CENTER);

    return panel;
  }

  private void checkOk()
  {
    String text = _className.getText();
    enableOkButton( text != null && text.length() > 0 );
  }

  private Component makeTypesPanel( String title, final String prefix )
  {
    JPanel panel = new JPanel( new BorderLayout() );
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JPanel spacerPanel = new JPanel();
    final JButton addButton = new JButton( "Add" );
    final JButton removeButton = new JButton( "Remove" );
    spacerPanel.setPreferredSize( new Dimension( 50, 0 ) );
    buttonPanel.add( spacerPanel );
    buttonPanel.add( addButton );
    buttonPanel.add( removeButton );

    JLabel label = new JLabel(title);
    final DefaultListModel model = new DefaultListModel();
    _models.add( model );
    final JList list = new JList( model );
    // Enables Remove only while a row is selected; the event argument is unused, so it can be
    // invoked with null below.
    final ListSelectionListener l = new ListSelectionListener() 
    {
      public void valueChanged( ListSelectionEvent e ) 
      {
        int count = list.getSelectedIndices().length;
        removeButton.setEnabled( count > 0 );
      }
    };
    addButton.addActionListener( new ActionListener() 
    {
      public void actionPerformed( ActionEvent e )
      {
        // Names already in this list are passed to the selection dialog together with the prefix.
        Set<String> names = new HashSet<String>();
        for( Enumeration enumeration = model.elements(); enumeration.hasMoreElements(); )
        {
          TransformVarSpec spec = ( TransformVarSpec ) enumeration.nextElement();
          names.add( spec.getName() );
        }

        TransformTypeSelectionDialog dialog = new TransformTypeSelectionDialog( _owner, prefix, names );
        dialog.setVisible( true );
        // Only an accepted dialog adds a spec; selecting the new last row also enables Remove.
        if( dialog.isOk() )
        {
          model.addElement( dialog.getSpec() );
          list.setSelectedIndex( model.getSize()-1 );
        }
      }
    } );
    removeButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) 
      {
        int idx;
        // Removes the first selected row repeatedly until getSelectedIndex reports -1, clearing a
        // multi-row selection one row at a time.
        while ( ( idx = list.getSelectedIndex() ) >= 0 )
        {
          model.remove( idx );
        }
      }
    } );
    list.addListSelectionListener( l );
    // Runs the listener once by hand so Remove starts disabled for the empty list.
    l.valueChanged( null );
    panel.add(label, BorderLayout.NORTH);
    panel.add( new JScrollPane(list), BorderLayout.CENTER);
    panel.add(buttonPanel, BorderLayout.SOUTH);

    panel.setBorder( new CompoundBorder( new BevelBorder(BevelBorder.RAISED), new EmptyBorder( 5, 5, 5, 5 ) ) );

    return panel;
  }

  // --- Implementation of INewGosuClassDialog

  public String getRelativeClassName()
  {
    return _className.getText();
  }

  public String getQualifiedClassName()
  {
    String strPackage = getPackageName();
    // Example: package a.b and name Foo give a.b.Foo; an empty package gives just Foo.
    return strPackage.length() > 0 ? strPackage + '.' + getRelativeClassName() : getRelativeClassName();
  }

  public String getPackageName()
  {
    return AbstractGosuClassCreator.getPackageFromSelection( _selection );
  }

  /**
   * Returns false and keeps the dialog open for an empty name, or after a warning when isUnique
   * fails; only a non-empty, unused name reaches super.setOk.
   */
  public boolean setOk(boolean bOk)
  {
    String strClassName = _className.getText();
    if( strClassName == null || strClassName.length() == 0 )
    {
      return false;
    }

    if (!isUnique(strClassName))
    {
      MessageDisplay.displayWarning("A type with the name, " + strClassName + ", already exists. Please enter a different name.");
      return false;
    }

    return super.setOk( bOk );
  }

  /**
   * Fails when a directory with this name sits beside the class file the controller resolves, or
   * when the controller says the qualified class exists. The selection's resource controller must
   * be a GosuClassBaseController, or the cast throws.
   */
  private boolean isUnique(String relativeClassName)
  {
    String strPackage = AbstractGosuClassCreator.getPackageFromSelection(_selection);
    String strQualifiedClassName;
    if (strPackage.length() > 0)
    {
      strQualifiedClassName = strPackage + '.' + relativeClassName;
    }
    else
    {
      strQualifiedClassName = relativeClassName;
    }
    GosuClassBaseController gosuController = (GosuClassBaseController) _selection.getResourceController();
    File file = gosuController.getFile(strQualifiedClassName, _selection.getModule(), ".gs", true, false);
    File dirFile = new File(file.getParentFile(), relativeClassName);

    return !dirFile.exists() && !gosuController.exists(strQualifiedClassName);
  }
  
  /**
   * The casts rely on the Add button putting only TransformVarSpec objects into the models.
   */
  public List<TransformVarSpec> getSpecs()
  {
    List<TransformVarSpec> ret = new ArrayList<TransformVarSpec>();

    for( DefaultListModel model : _models )
    {
      for( Enumeration enumeration = model.elements(); enumeration.hasMoreElements(); )
      {
        ret.add( ( TransformVarSpec )enumeration.nextElement() );
      }
    }

    return ret;
  }
}
