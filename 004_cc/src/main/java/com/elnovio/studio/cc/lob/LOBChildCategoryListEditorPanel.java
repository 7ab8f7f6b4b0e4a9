/*
 * Builds the table editor that lists the child typecodes linked to one parent typecode in the
 * line-of-business hierarchy, and lets the user attach an existing child typecode or create a new
 * one. The static create method wires together a LOBChildTableEntityController, a
 * LOBRelationshipPromptPreFilter over the parent and child typelists, and a custom editor for the
 * Code column. Changes to the table model and changes to the child typelist's node structure both
 * re-run updateAddButtons, so the two add buttons follow the controller's rules. Callers must call
 * dispose to detach the listeners this panel and its controller place on the child typelist.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.cc.lob.model.LOBRelationshipModel;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.shell.MainFrame;
import com.elnovio.studio.shell.fields.beanarray.CellChangeHandler;
import com.elnovio.studio.shell.typelists.TypelistResource;
import com.elnovio.studio.shell.typelists.TypelistResourceController;
import com.elnovio.studio.table.BasicTableColumnInfo;
import com.elnovio.studio.table.GWSEditorPanel;
import com.elnovio.studio.table.GWSTable;
import com.elnovio.studio.table.IAddActionInfo;
import com.elnovio.studio.table.ITableColumnInfo;
import com.elnovio.studio.table.ITableEntityController;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.XPToolBarButton;
import com.elnovio.studio.util.actions.ActionResources;

import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLNodeStructureListener;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class LOBChildCategoryListEditorPanel extends GWSEditorPanel<Class>
{
  private static final ImageIcon ADD_ICON = StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/add.gif" );
  protected XPToolBarButton _addNewButton;
  private AbstractAction _addNewAction;
  private XMLNodeStructureListener _addButtonUpdater;
  private String _module;

  /**
   * Order matters here. The controller must exist before the prompt filter, which needs the
   * controller's child typelist. The panel must exist before its table can receive the column 0
   * editor. No action resources or cell change handler are supplied, so both reach the super
   * constructor and the cell editor as null.
   */
  public static LOBChildCategoryListEditorPanel create(final TypecodeNode typecode, final String module, final IResourceTree resourceTree)
  {
    List<ITableColumnInfo> columns = getColumns();
    LOBChildTableEntityController controller = getController(module, typecode);
    ActionResources actions = null;
    CellChangeHandler cellChangeHandler = null;
    TypelistResource parentTypelist = TypelistResourceController.getInstance().getResource(module, typecode.getParent().getName());
    PromptPreFilter preFilter = getPromptFilter(parentTypelist, controller.getChildTypelistModel(), resourceTree);
    LOBChildCategoryListEditorPanel panel = new LOBChildCategoryListEditorPanel(columns, controller, actions, cellChangeHandler, preFilter, module);
    GWSTable table = panel.getTable();
    // Column 0 is the Code column from getColumns. Its editor shares the panel's controller and
    // prompt filter.
    table.setColumnCellEditor(0, new LOBChildCategoryTypecodeCellEditor(module, typecode, cellChangeHandler, preFilter, controller));
    return panel;
  }

  /**
   * The Add New button's enabled state is set once here. The table model listener and the typelist
   * structure listener below then keep it current.
   */
  private LOBChildCategoryListEditorPanel(List<ITableColumnInfo> columns, ITableEntityController controller, ActionResources actions, CellChangeHandler cellChangeHandler, PromptPreFilter promptFilter, String module)
  {
    super(columns, controller, Arrays.asList(new Class[]{LOBRelationshipModel.class}), actions, cellChangeHandler, promptFilter, IAddActionInfo.CLASS_INFO);
    _module = module;
    _addNewAction = new AddNewAction();
    _addNewButton = new XPToolBarButton( _addNewAction );
    _addNewButton.setText( StudioDisplayKeys.instance().resolve( "LOB.Children.AddNew" ) );
    _toolbar.addSeparator();
    _toolbar.add( _addNewButton );
    _addNewButton.setEnabled( canAddNew() );
    getModel().addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e)
      {
        updateAddButtons();
      }
    });

    // Kept in a field so that dispose can remove this same instance from the child typelist data.
    _addButtonUpdater = new XMLNodeStructureListener<PLXMLNode>(){
      public void childAdded(PLXMLNode child)
      {
        updateAddButtons();
      }

      public void childRemoved(PLXMLNode child)
      {
        updateAddButtons();
      }
    };
    getEntityController().getChildTypelistModel().getData().addNodeStructureListener(_addButtonUpdater);
  }

/**
 * Enables Add New from canAddNew and the inherited Add button from canAddExisting. The second rule
 * also requires existing candidates, so Add can be disabled while Add New stays enabled.
 */
private void updateAddButtons()
{
  _addNewButton.setEnabled(canAddNew());
  // The inherited "Add" button is located by its label text
  Component[] components = _toolbar.getComponents();
  for (Component component : components) {
    String addButtonString = StudioDisplayKeys.instance().resolve("GWSEditorPanel.Add");
    if (component instanceof AbstractButton && addButtonString.equals(((AbstractButton) component).getText())) {
      component.setEnabled(canAddExisting());
      break;
    }
  }
}

/**
 * Clearing the controller's cached rows first makes rebuildRows read a fresh list built from the
 * current relationships.
 */
public void rebuildTable()
  {
    LOBChildTableEntityController controller = getEntityController();
    controller.invalidateTable();
    getModel().rebuildRows();
  }

  /**
   * Releases both listeners on the child typelist: the controller's own listener and this panel's
   * button updater.
   */
  public void dispose()
  {
    getEntityController().dispose();
    getEntityController().getChildTypelistModel().getData().removeNodeStructureListener(_addButtonUpdater);
  }

  public boolean canAddExisting()
  {
    return getModel().getEntityController().canAddEntity();
  }

  public boolean canAddNew()
  {
    LOBChildTableEntityController entityController = getEntityController();
    return entityController.canAddNewEntity();
  }

  /**
   * Appends a relationship row that has no child yet and opens that last row's Code cell for
   * editing. Nothing happens when no existing candidate can be added or when the prompt filter
   * rejects the pending edit.
   */
  public void addExisting()
  {
    if (!canAddExisting()) return;
    if (!acceptEdit()) return;
    // The controller fires rowAdded, which puts the row into its cached list; beanAppended then
    // updates the table model.
    Object newRow = getModel().getEntityController().addEntity(null);
    getModel().beanAppended(newRow);
    requestFocus();
    getTable().changeSelection(getTable().getRowCount()-1, 0, false, false);
    boolean editable = getTable().editCellAt(getTable().getRowCount() - 1, 0);
    if (editable) {
      // Focus moves to the editor later on the event thread, after editCellAt has installed the
      // editor component.
      SwingUtilities.invokeLater(new Runnable() {
        public void run()
        {
          Component editorComponent = getTable().getEditorComponent();
          editorComponent.requestFocus();
        }
      });
    }
  }

  /**
   * Returns false when the table has no prompt filter, so both add paths then do nothing.
   */
  private boolean acceptEdit()
  {
    return(getTable().getPromptFilter() != null && getTable().getPromptFilter().acceptEdit());
  }

  /**
   * Creates a new typecode in the child typelist through NewTypecodeDialog, then appends a
   * relationship row pointing at that typecode and selects the row. If the dialog is not
   * confirmed, nothing is added.
   */
  public void addNew()
  {
    if (!canAddNew()) return;
    if (!acceptEdit()) return;
    LOBChildTableEntityController controller = getEntityController();
    TypelistResource childTypelistState = controller.getChildTypelistModel();
    TypelistNodeBase childTypelistModel = (TypelistNodeBase)childTypelistState.getData();
    NewTypecodeDialog dialog = new NewTypecodeDialog(MainFrame.instance(), StudioDisplayKeys.instance().resolve("LOB.NewTypecode", childTypelistModel.getName()), childTypelistModel, _module);
    dialog.show();
    if (dialog.isOk()) {
      TypecodeNode newCode = dialog.getTypecode();
      // addEntity puts the row into the controller's cache before its child is set, so setChild
      // updates that cached object in place.
      LOBRelationshipModel newChildRelationship = (LOBRelationshipModel)controller.addEntity(null);
      newChildRelationship.setChild(newCode);
      getModel().beanAppended(newChildRelationship);
      getTable().setRowSelectionInterval(getTable().getRowCount()-1, getTable().getRowCount()-1);
    }
  }

  private LOBChildTableEntityController getEntityController(){
    return (LOBChildTableEntityController)getModel().getEntityController();
  }

  private static PromptPreFilter getPromptFilter(TypelistResource parentTypelist, TypelistResource childTypelist, IResourceTree resourceTree) {
    return new LOBRelationshipPromptPreFilter( parentTypelist, childTypelist, resourceTree );
  }

  private static LOBChildTableEntityController getController(final String module, final TypecodeNode typecode)
  {
    return new LOBChildTableEntityController(module, typecode);
  }

  /**
   * Defines three columns over the Code, Name and Description properties of LOBRelationshipModel.
   * Only Code passes true for both flags.
   */
  private static List<ITableColumnInfo> getColumns() {
    IType lobRelationshipModelType = TypeSystem.get(LOBRelationshipModel.class);
    return Arrays.asList(new ITableColumnInfo[]{ new BasicTableColumnInfo(lobRelationshipModelType, "Code", StudioDisplayKeys.instance().resolve("LOB.Children.CodeColumn"), true, true),
        new BasicTableColumnInfo(lobRelationshipModelType, "Name", StudioDisplayKeys.instance().resolve("LOB.Children.NameColumn"), false, false),
        new BasicTableColumnInfo(lobRelationshipModelType, "Description", StudioDisplayKeys.instance().resolve("LOB.Children.DescriptionColumn"), false, false)});
  }

  /**
   * Toolbar action behind the Add New button; it shows the shared add icon and calls addNew.
   */
  private class AddNewAction
      extends AbstractAction
  {
    public AddNewAction()
    {
      super( StudioDisplayKeys.instance().resolve( "LOB.Children.AddNew" ), ADD_ICON );
    }
    public void actionPerformed(ActionEvent e)
    {
      addNew();
    }
  }

}
