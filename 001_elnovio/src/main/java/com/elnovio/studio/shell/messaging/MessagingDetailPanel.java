/*
 * Shows the destinations of one messaging configuration as an editable table, with a detail pane
 * for each destination made by createDetailPane. The table's controller adds, removes and
 * duplicates destination XML nodes under the messaging node. Its ID column checks each edit
 * against the other destinations for range and for uniqueness. Whether a row may be edited,
 * removed or duplicated depends on internal mode and on the row's internal flag, through
 * isModifiable. The edit predicate, plugin model and undo manager given to the constructor are
 * shared by every detail pane and by the table's editors.
 */
package com.elnovio.studio.shell.messaging;

import com.elnovio.pl.system.integration.messaging.schema.DestinationNode;
import com.elnovio.pl.system.integration.messaging.schema.MessagingNode;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.intellitext.ActionPredicatePromptPreFilter;
import com.elnovio.studio.intellitext.PopupIntelliTextField;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.shell.StudioConfiguration;
import com.elnovio.studio.shell.fields.beanarray.CellChangeHandler;
import com.elnovio.studio.shell.plugins.PluginConfigModel;
import com.elnovio.studio.shell.plugins.PluginIntelliTextModel;
import com.elnovio.studio.table.GWSCellRenderer;
import com.elnovio.studio.table.GWSEditorPanel;
import com.elnovio.studio.table.GWSListDetailPanel;
import com.elnovio.studio.table.GWSSimpleCellEditor;
import com.elnovio.studio.table.GWSTable;
import com.elnovio.studio.table.IAddActionInfo;
import com.elnovio.studio.table.ITableColumnInfo;
import com.elnovio.studio.table.ITableEntityController;
import com.elnovio.studio.table.XMLAttributeTableColumnInfo;
import com.elnovio.studio.table.XMLNodeTableEntityController;
import com.elnovio.studio.util.swing.ActionPredicate;

import gw.plugin.messaging.MessageTransport;
import gw.xml.parser2.XMLAttributeDeclaration;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;

class MessagingDetailPanel extends GWSListDetailPanel<DestinationNode> {

  private final ActionPredicate _editPredicate;

  private final MessagingNode _messaging;

  private final PluginConfigModel _pluginConfigModel;

  private final AtomicUndoManager _undoManager;

  /**
   * Set by createListEditorPanel; duplicateEntity reads the selected row from it, so the table
   * must exist before any duplicate action runs.
   */
  private GWSTable table;

  public MessagingDetailPanel(
    MessagingNode messaging,
    ActionPredicate editPredicate,
    PluginConfigModel pluginConfigModel,
    AtomicUndoManager undoManager) {
    _messaging = messaging;
    _editPredicate = editPredicate;
    _pluginConfigModel = pluginConfigModel;
    _undoManager = undoManager;
    configUi();
  }

  /**
   * Pushes pending edits from each DestinationDetailPanel into its node; any other kind of detail
   * pane is skipped.
   */
  public void saveModel() {
    for (JComponent detailPanel : getDetailPanels()) {
      if (detailPanel instanceof DestinationDetailPanel) {
        ((DestinationDetailPanel) detailPanel).saveModel();
      }
    }
  }

  @Override
  protected JComponent createDetailPane(DestinationNode object) {
    return new DestinationDetailPanel(object, _editPredicate, _pluginConfigModel, _undoManager);
  }

  @Override
  protected GWSEditorPanel createListEditorPanel() {
    ITableEntityController controller = createTableEntityController();
    CellChangeHandler cellChangeHandler = new CellChangeHandler(_undoManager);
    // The editor offers only DestinationNode as the type to add, and cell edits go through a
    // CellChangeHandler built on the shared undo manager.
    GWSEditorPanel panel = new GWSEditorPanel<Class>(createColumns(), controller, Collections.singletonList(DestinationNode.class), cellChangeHandler, createPromptPreFilter(), IAddActionInfo.CLASS_INFO) {
    };
    table = panel.getTable();

    // We need a plugin subtype names model here
    table.setColumnCellEditor(2, new GWSSimpleCellEditor(
      new PopupIntelliTextField(null, _undoManager, new PluginIntelliTextModel(_pluginConfigModel, MessageTransport.class), true),
      cellChangeHandler,
      panel.getTable().getPromptFilter(),
      controller));
    // Column 0 is the ID column; its renderer shows a tooltip on rows whose ID fails
    // isDestinationIdValid, or else matches another destination's ID.
    table.setColumnCellRenderer(0, new GWSCellRenderer(controller) {
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        GWSCellRenderer renderer = (GWSCellRenderer) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        DestinationNode node = (DestinationNode) ((GWSTable) table).getModel().getRow(row);

        String tip = null;
        String idString = node.getAttributeValue(DestinationNode.ID);
        if (!node.isDestinationIdValid()) {
          if (StudioConfiguration.getInstance().isInInternalMode()) {
            tip = StudioDisplayKeys.instance().resolve("MessagingDetailPanel.InvalidDestinationIDInternal", new String[]{idString});
          } else {
            tip = StudioDisplayKeys.instance().resolve("MessagingDetailPanel.InvalidDestinationID", new String[]{idString});
          }
        } else if (hasDuplicates(node, DestinationNode.ID, idString)) {
          tip = StudioDisplayKeys.instance().resolve("MessagingDetailPanel.DuplicateDestinationID", new String[]{idString});
        }
        // A null tip is set on valid rows too, which clears any tip left from the previous row
        // this renderer drew.
        renderer.setToolTipText(tip);
        return renderer;
      }
    });
    return panel;
  }

  private PromptPreFilter createPromptPreFilter() {
    return new ActionPredicatePromptPreFilter(_editPredicate);
  }

  /**
   * The controller's entities are the children of _messaging under MessagingNode.DESTINATIONS.
   */
  private ITableEntityController createTableEntityController() {
    return new XMLNodeTableEntityController(_messaging, MessagingNode.DESTINATIONS) {
      @Override
      public Object addEntity(Class elementType) {
        DestinationNode node = (DestinationNode) super.addEntity(elementType);
        // In internal mode each new destination gets its INTERNAL attribute set to true.
        if (StudioConfiguration.getInstance().isInInternalMode()) {
          node.setAttributeValue(DestinationNode.INTERNAL, Boolean.TRUE.toString());
        }
        return node;
      }

      @Override
      public boolean canRemoveEntity(Object entity) {
        return isModifiable(entity);
      }

      @Override
      public boolean canDuplicateEntity(Object sourceEntity) {
        return isModifiable(sourceEntity);
      }

      @Override
      public Object duplicateEntity(Object sourceEntity) {
        // Pending detail edits are saved first so that the copy includes them, and the source is
        // then taken from the selected table row instead of from the argument.
        saveModel();
        sourceEntity = table.getModel().getRow(table.getSelectedRow());
        return super.duplicateEntity(sourceEntity);
      }
    };
  }

  private List<ITableColumnInfo> createColumns() {
    return Arrays.<ITableColumnInfo>asList(
      new XMLAttributeTableColumnInfo(DestinationNode.class, DestinationNode.ID, StudioDisplayKeys.instance().resolve("MessagingDetailPanel.ID")) {
        @Override
        public boolean isValid(Object bean, Object value) {
          DestinationNode node = (DestinationNode) bean;
          Integer destId = null;
          if (value instanceof Integer) {
            destId = (Integer) value;
          } else if (value instanceof String) {
            try {
              destId = Integer.parseInt(((String) value));
            } catch (NumberFormatException e) {
              destId = null;
            }
          }
          if (destId == null) {
            return false;
          }

          if (hasDuplicates(node, DestinationNode.ID, destId.toString())) {
            return false;
          }

          return node.isDestinationIdValid(destId);
        }

        // ID cells are read-only on internal destinations unless the studio is in internal mode.
        @Override
        public boolean isEditable(Object bean) {
          return isModifiable(bean);
        }
      },
      new XMLAttributeTableColumnInfo(DestinationNode.class, DestinationNode.NAME, "MessagingDetailPanel.Name"),
      new XMLAttributeTableColumnInfo(DestinationNode.class, DestinationNode.TRANSPORTPLUGIN, "MessagingDetailPanel.Transport_Plugin")
    );
  }

  /**
   * True in internal mode; otherwise true only for destinations not flagged internal.
   */
  private boolean isModifiable(Object bean) {
    return StudioConfiguration.getInstance().isInInternalMode() || !((DestinationNode) bean).isInternal();
  }

  /**
   * Compares by identity to skip the node itself, and by exact string equality on the attribute.
   * If two nodes both have ID "5", each finds the other as a duplicate. A destination whose
   * attribute is null never matches.
   */
  private boolean hasDuplicates(DestinationNode node, XMLAttributeDeclaration attributeName, String attributeValue) {
    List<DestinationNode> destinations = _messaging.getDestinations();
    for(DestinationNode destination : destinations) {
      if (node != destination && attributeValue.equals(destination.getAttributeValue(attributeName))) {
        return true;
      }
    }
    return false;
  }
}
