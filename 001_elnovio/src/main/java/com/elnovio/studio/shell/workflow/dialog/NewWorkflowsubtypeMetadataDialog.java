/*
 * Collects the definition of a new subtype (entity name, a supertype checked by the Gosu parser, a
 * description and any number of foreign key rows) and holds it in one SubtypeNode. The dialog is
 * also the WorkflowListPanelModel for its foreign key list, so the list panel calls back into it
 * to get columns, to build row editors, to add and remove ForeignKeyNode children, and to write
 * row values into those nodes. On OK, setOk checks the header fields, has the list panel commit
 * its rows, then runs verifyFKs before passing to the base dialog. getSubtypeNode copies the
 * header fields into the node when it is read.
 */
package com.elnovio.studio.shell.workflow.dialog;

import com.elnovio.commons.metadata.schema.dm2.ForeignKeyNode;
import com.elnovio.commons.metadata.schema.dm2.LinkNodeBase;
import com.elnovio.commons.metadata.schema.dm2.SubtypeNode;
import com.elnovio.pl.system.expression.SymbolSet;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.dialog.AbstractOkCancelDialog;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.editor.GosuField;
import com.elnovio.studio.shell.workflow.automation.IListAutomator;
import com.elnovio.studio.shell.workflow.automation.ISubtypeDialogAutomator;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowListPanel;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowListPanelModel;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowTextField;
import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.SchemaValidationResults;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import org.apache.commons.lang.StringUtils;

public class NewWorkflowsubtypeMetadataDialog extends AbstractOkCancelDialog
  implements WorkflowListPanelModel, IAutomatable
{
  private WorkflowTextField txEntity;
  private GosuField gSuperType;
  private JTextField txDescription;
  private WorkflowListPanel listPanel;
  /**
   * Single model object shared by the header fields and the foreign key list; rows are its
   * FOREIGNKEYS children, and the header attributes are filled only in getSubtypeNode.
   */
  private SubtypeNode subtypeNode = new SubtypeNode();
  private JScrollPane scrollPane;
  private WorkflowFieldsPanel fieldsPanel;

  public NewWorkflowsubtypeMetadataDialog()
  {
    super( (Frame)StudioUtilities.getActiveWindow().getOwner(), StudioDisplayKeys.instance().resolve("NewWorkflowsubtypeMetadataDialog.caption"), true);

    // createCenterPanel places txEntity, gSuperType and txDescription, so these must exist before
    // the panel is built.
    createComponents();

    configUi();
  }

  /**
   * Writes the three header fields into subtypeNode on every call, so the node reflects the
   * current text, then returns that same shared instance with its foreign key children.
   */
  public SubtypeNode getSubtypeNode()
  {
    subtypeNode.setAttributeValue( SubtypeNode.ENTITY, txEntity.getText() );
    subtypeNode.setAttributeValue( SubtypeNode.SUPERTYPE, gSuperType.getText() );
    subtypeNode.setAttributeValue( SubtypeNode.DESC, txDescription.getText() );

    return subtypeNode;
  }

  private void createComponents()
  {
    txEntity = new WorkflowTextField();
    // Supertype is edited in a Gosu-aware field with its own undo manager, so setOk can parse it
    // as an expression.
    gSuperType = new GosuField( new SymbolSet().getSymbolTable(), new AtomicUndoManager(), false );
    txDescription = new JTextField();
  }

  /**
   * Collects every header problem into one warning, joined by newlines, so an empty entity and a
   * bad supertype are shown together, and returns false without committing rows. Only when both
   * pass are the rows committed and checked.
   */
  protected boolean setOk( boolean bOk )
  {
    System.out.println("set ok");
    StringBuffer msg = new StringBuffer();
    if( StringUtils.isEmpty( txEntity.getText() ) )
    {
      msg.append( StudioDisplayKeys.instance().resolve("NewWorkflowsubtypeMetadataDialog.InvalidEntity") );
    }
    // Parses and waits so hasParseResultsException reflects the text currently in the field.
    gSuperType.parseAndWaitForParser();
    if( StringUtils.isEmpty( gSuperType.getText() ) || gSuperType.hasParseResultsException() )
    {
      if( msg.length() != 0 )
      {
        msg.append( "\n" );
      }
      msg.append( StudioDisplayKeys.instance().resolve("NewWorkflowsubtypeMetadataDialog.InvalidSupertype") );
    }
    if( msg.length() != 0 )
    {
      MessageDisplay.displayWarning( msg.toString() );
      return false;
    }

    // Runs before verifyFKs, which reads the ForeignKeyNode attributes that this dialog's
    // commitChanges(fields, rowData) callback writes from the row editors.
    listPanel.commitChanges();
    // Short-circuit: the base setOk runs only when every foreign key row passes.
    return verifyFKs() && super.setOk( bOk );
  }

  protected void setInitialSize()
  {
    setSize( 500, 350 );
  }

  protected JComponent createCenterPanel()
  {
    JPanel panel = createScrollingPanel();
    JPanel centerPanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();

    // Row counter for the grid; the description uses the final value without incrementing, so it
    // takes row 3 after instructions, entity and supertype.
    int row = 0;

    JLabel instructions = new JLabel("<html><body>" + StudioDisplayKeys.instance().resolve("NewWorkflowsubtypeMetadataDialog.Instructions") + "</body></html>");
    NewAbstractWorkflowDialog.addComponent(c, instructions, row++, 0, centerPanel);

    NewAbstractWorkflowDialog.addLabelAndComponent(StudioDisplayKeys.instance().resolve("NewWorkflowsubtypeMetadataDialog.Entity"), c, txEntity, row++, 0, centerPanel);

    NewAbstractWorkflowDialog.addLabelAndComponent(StudioDisplayKeys.instance().resolve("NewWorkflowsubtypeMetadataDialog.Supertype"), c, gSuperType, row++, 0, centerPanel);

    NewAbstractWorkflowDialog.addLabelAndComponent(StudioDisplayKeys.instance().resolve("NewWorkflowsubtypeMetadataDialog.Description"), c, txDescription, row, 0, centerPanel);

    // Added without a constraint, so BorderLayout places the foreign key scroll pane in the
    // center, under the header fields in the north.
    panel.add(createFKsPanel());
    panel.add(centerPanel, BorderLayout.NORTH);


    return panel;
  }

  protected JButton createOkButton()
  {
    JButton btn = new JButton(StudioDisplayKeys.instance().resolve("NewWorkflowsubtypeMetadataDialog.GenToClipboard"));
    btn.setToolTipText(StudioDisplayKeys.instance().resolve("NewWorkflowsubtypeMetadataDialog.GenToClipboardTooltip"));
    return btn;
  }

  /**
   * Builds the titled foreign key section: a tools row from the list panel above the list itself,
   * wrapped in scrollPane, which the row add and remove overrides repaint.
   */
  protected JComponent createFKsPanel()
  {
    //
    // The panel with all the fk fields, labels and buttons
    //
    fieldsPanel = new WorkflowFieldsPanel( null, 1 );
    fieldsPanel.setBorder(
      BorderFactory.createTitledBorder(
        BorderFactory.createMatteBorder(1, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get()),
        StudioDisplayKeys.instance().resolve("NewWorkflowsubtypeMetadataDialog.ForeignKeys")));

    listPanel = new WorkflowListPanel( null, this ) {
      protected JButton createAddButton()
      {
        JButton btn = super.createAddButton();
        btn.setToolTipText(StudioDisplayKeys.instance().resolve("NewWorkflowsubtypeMetadataDialog.AddButtonTooltip"));
        return btn;
      }
      protected JButton createRemoveButton()
      {
        JButton btn = super.createRemoveButton();
        btn.setToolTipText(StudioDisplayKeys.instance().resolve("NewWorkflowsubtypeMetadataDialog.RemoveButtonTooltip"));
        return btn;
      }
      public void removeRow(int i)
      {
        super.removeRow(i);
        // The fields panel is made 15 pixels shorter per removed row and 15 taller per added row.
        resize(true);

        // flush it out
        NewWorkflowsubtypeMetadataDialog.this.scrollPane.repaint();
      }
      public void addRow()
      {
        super.addRow();
        resize(false);

        // flush it out
        NewWorkflowsubtypeMetadataDialog.this.scrollPane.repaint();
      }

      private void resize( boolean decrease )
      {
              Dimension d = NewWorkflowsubtypeMetadataDialog.this.scrollPane.getSize();
              d.setSize( d.getWidth(), decrease ? d.getHeight() - 30.0 : d.getHeight() + 30.0 );
      
              d = NewWorkflowsubtypeMetadataDialog.this.fieldsPanel.getSize();
              d.setSize( d.getWidth(), decrease ? d.getHeight() - 15.0 : d.getHeight() + 15.0 );
              NewWorkflowsubtypeMetadataDialog.this.fieldsPanel.setSize( d );
      }
    };
    fieldsPanel.addWorkflowField( null, listPanel.buildToolsPanel(), false, false, 1, 0 );
    fieldsPanel.addWorkflowField( null, listPanel, true, true, 1, 0 );
    scrollPane = fieldsPanel.wrapInScrollPane();
    return scrollPane;
  }

  /**
   * Checks the committed foreign key rows in order and stops at the first failure with one error.
   * Each row is checked for a name used by an earlier row, then against the node schema, then for
   * a foreign key entity that parses. Messages number rows from one: names "a", "b", "a" fail at i
   * = 2 with otherIndex 0, reported as rows 3 and 1. An empty list returns true.
   */
  private boolean verifyFKs()
  {
    HashMap<String, Integer> fkNameToRow = new HashMap<String, Integer>();
    for( int i = 0; i < getList().size(); i++ )
    {
      ForeignKeyNode node = (ForeignKeyNode) getList().get(i);

      String fkName = node.getAttributeValue( LinkNodeBase.NAME );
      Integer otherIndex = fkNameToRow.get( fkName );
      if( otherIndex != null )
      {
        MessageDisplay.displayError( StudioDisplayKeys.instance().resolve("NewWorkflowsubtypeMetadataDialog.DuplicateForeignKeyName", Integer.toString( i + 1 ), Integer.toString( otherIndex + 1 ) ) );
        return false;
      }
      fkNameToRow.put( fkName, i );

      SchemaValidationResults results = node.validateSchema();
      if( results.hasErrors() )
      {
        MessageDisplay.displayError( StudioDisplayKeys.instance().resolve("NewWorkflowsubtypeMetadataDialog.ForeignKeyRequiredFields", Integer.toString( i + 1 ) ) );
        return false;
      }

      // A throwaway parser field with no undo manager, used only to check the entity text of this
      // row.
      GosuField fkentity = new GosuField( new SymbolSet().getSymbolTable(),
        null, false );
      fkentity.getEditor().setText( node.getAttributeValue(LinkNodeBase.FKENTITY) );

      fkentity.parseAndWaitForParser();
      if( fkentity.hasParseResultsException() )
      {
        MessageDisplay.displayError( StudioDisplayKeys.instance().resolve("NewWorkflowsubtypeMetadataDialog.InvalidForeignKeyEntity", Integer.toString( i + 1 ) ) );
        return false;
      }
    }

    return true;
  }

  protected JPanel createScrollingPanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout( new BorderLayout() );
    panel.setBorder( BorderFactory.createEmptyBorder( 6, 6, 6, 6 ) );
    JScrollPane scroller = new JScrollPane( panel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
    scroller.getVerticalScrollBar().setBlockIncrement( 5 );
    scroller.getVerticalScrollBar().setAutoscrolls( true );
    scroller.getHorizontalScrollBar().setAutoscrolls( true );
    scroller.setBorder( BorderFactory.createEmptyBorder( 6, 6, 6, 6 ) );
    return panel;
  }


  // Implementation of WorkflowListPanelModel

  public boolean columnHeaderVisible()
  {
    return true;
  }

  public String[] getColumns()
  {
    return new String[] {
            StudioDisplayKeys.instance().resolve("NewWorkflowsubtypeMetadataDialog.fkName"),
            StudioDisplayKeys.instance().resolve("NewWorkflowsubtypeMetadataDialog.fkEntity"),
            StudioDisplayKeys.instance().resolve("NewWorkflowsubtypeMetadataDialog.fkDesc"),
            StudioDisplayKeys.instance().resolve("NewWorkflowsubtypeMetadataDialog.fkNullOk"),
            StudioDisplayKeys.instance().resolve("NewWorkflowsubtypeMetadataDialog.Owner") };
  }

  public List getList()
  {
    return subtypeNode.getChildList( SubtypeNode.FOREIGNKEYS );
  }

  /**
   * Each new row is backed by a fresh ForeignKeyNode added as a child of subtypeNode, and this
   * node becomes the row's data.
   */
  public Object newListElement()
  {
    ForeignKeyNode fkNode = new ForeignKeyNode();
    subtypeNode.addChild( fkNode );
    return fkNode;
  }

  /**
   * Looks the row up by position in the FOREIGNKEYS child list, so index must be a valid position
   * in that list.
   */
  public void removeListElement( int index )
  {
    ForeignKeyNode fk = (ForeignKeyNode) subtypeNode.getChildList( SubtypeNode.FOREIGNKEYS ).get( index );
    subtypeNode.removeChildElement( fk );
  }

  /**
   * Builds one editor per column for a row: name, entity in a Gosu field, description, and two
   * check boxes for null-ok and owner. The three text editors get a last-focus listener so users
   * can switch between the header fields and the foreign key fields.
   */
  public JComponent[] buildFields( Object rowData, WorkflowListPanel panel )
  {
    WorkflowTextField name = new WorkflowTextField();
    GosuField entity = new GosuField( new SymbolSet().getSymbolTable(),
        null, false );
    JTextField description = new JTextField();
    JCheckBox nullOk = new JCheckBox();
    JCheckBox owner = new JCheckBox();

    // Provide a "last focus" listener so that users can switch between meta
    // data field edits and fk prop edits

    panel.addLastFocusListener( name, name );
    panel.addLastFocusListener( entity, entity );
    panel.addLastFocusListener( description, description );

    // Order of fields returned from this callback must stay in sync with the
    // order in getColumns()

    return new JComponent[] {name, entity, description, nullOk, owner };
  }

  /**
   * Casts fields by the position set in buildFields, so changing that order breaks these casts.
   * Empty name and entity are stored as null, the description is stored as typed, and the check
   * boxes are stored as "true" or "false".
   */
  public void commitChanges( JComponent[] fields, Object rowData )
  {
    ForeignKeyNode node = (ForeignKeyNode) rowData;

    node.setAttributeValue( ForeignKeyNode.NAME,
      getTextOrNullIfEmpty( ( (JTextField) fields[ 0 ] ).getText() ) );
    node.setAttributeValue( ForeignKeyNode.FKENTITY,
      getTextOrNullIfEmpty( ( (GosuField) fields[ 1 ] ).getText() ) );
    node.setAttributeValue( ForeignKeyNode.DESC,
      ( (JTextField) fields[ 2 ] ).getText() );
    node.setAttributeValue( ForeignKeyNode.NULLOK,
      Boolean.toString( ( (JCheckBox) fields[ 3 ] ).isSelected() ) );
    node.setAttributeValue( ForeignKeyNode.OWNER,
      Boolean.toString( ( (JCheckBox) fields[ 4 ] ).isSelected() ) );
  }

  private String getTextOrNullIfEmpty(String value) {
    if (StringUtils.isEmpty( value )) {
      value = null;
    }
    return value;
  }

  public WorkflowListPanel getListPanel()
  {
    return listPanel;
  }

  /**
   * Zero minimum rows, so a subtype with no foreign keys is allowed and verifyFKs passes it.
   */
  public int getMinRows()
  {
    return 0;
  }

  @Override
  public ISubtypeDialogAutomator getAutomator()
  {
    // Wraps a new automator for this dialog in SafeAutomatorProxy, typed as
    // ISubtypeDialogAutomator.
    return SafeAutomatorProxy.get( ISubtypeDialogAutomator.class, new SubtypeDialogAutomator( this ) );
  }
  
  /**
   * Gives automation access to this dialog's foreign key list through the list panel's own
   * automator.
   */
  public static class SubtypeDialogAutomator extends DialogAutomator implements ISubtypeDialogAutomator
  {
    private NewWorkflowsubtypeMetadataDialog dlg;

    private SubtypeDialogAutomator( NewWorkflowsubtypeMetadataDialog dlg )
    {
      this.dlg = dlg;
    }

    public IListAutomator getForeignKeys()
    {
      return dlg.getListPanel().getAutomator();
    }
  }
  
}
