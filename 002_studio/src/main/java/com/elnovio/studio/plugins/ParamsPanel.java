/*
 * Edits a plugin's parameter list as a four-column table of name, value, environment and server.
 * Each cell reads and writes one DOM value through StudioDomUtil. A vertical toolbar beside the
 * table adds and removes parameters inside write commands of the shared editor context. init must
 * be called before setPlugin because the column objects capture the context when setPlugin builds
 * them, and setPlugin must be called again to show another plugin.
 */
package com.elnovio.studio.plugins;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.messaging.DomEditorContext;
import com.elnovio.studio.messaging.DomValueColumnInfo;
import com.elnovio.studio.messaging.PropertyAccess;
import com.elnovio.studio.plugins.dom.AbstractPlugin;
import com.elnovio.studio.plugins.dom.Param;
import com.elnovio.studio.util.StudioTableView;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.PlatformIcons;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;
import com.intellij.util.xml.DomElement;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ParamsPanel {
  private JTable table;
  private JPanel toolbarPanel;
  private JPanel panel;

  private DomEditorContext ctx;
  private AbstractPlugin plugin;

  /**
   * Components are built during construction, so an override of getActionGroup runs before
   * subclass field initialisers.
   */
  public ParamsPanel() {
    setupUI();
  }

  private void createUIComponents() {
    table = new StudioTableView<>();
    // Rows are five pixels taller than a line of the table's font.
    table.setRowHeight(table.getFontMetrics(table.getFont()).getHeight() + 5);

    // The false argument makes the toolbar vertical, and its component is used directly as the
    // east panel.
    ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar("", getActionGroup(), false);
    toolbarPanel = (JPanel) toolbar.getComponent();
  }

  protected ActionGroup getActionGroup() {
    DefaultActionGroup actionGroup = new DefaultActionGroup();

    actionGroup.add(new AnAction(PluginsBundle.message("Actions.AddPluginParam"), null, PlatformIcons.ADD_ICON) {
      @Override
      public void actionPerformed(AnActionEvent e) {
        // With no plugin set, adding does nothing.
        if (plugin == null) {
          return;
        }
        // The DOM parameter is created and appended as a row in one write command, keeping the
        // table in step with the file.
        ctx.runWriteCommand(() -> {
          Param p = plugin.addParam();
          ((ListTableModel) table.getModel()).addRow(p);
        });
      }
    });

    actionGroup.add(new AnAction(PluginsBundle.message("Actions.RemovePluginParam"), null, PlatformIcons.DELETE_ICON) {
      @Override
      public void actionPerformed(AnActionEvent e) {
        ctx.runWriteCommand(() -> {
          // Nothing happens when no row is selected, since getSelectedRow then returns -1.
          int selected = table.getSelectedRow();
          if (selected >= 0) {
            ListTableModel model = (ListTableModel) table.getModel();
            DomElement el = (DomElement) model.getItem(selected);
            model.removeRow(selected);
            // The element is undefined only if it still exists in the file; the table row is
            // removed either way.
            if (el.isValid() && el.exists()) {
              el.undefine();
            }

            // Keeps the selection at the same index, clamped to the last row. Removing row 2 of 3
            // leaves 2 rows and selects row 1, while removing the only row selects nothing.
            int rowCount = table.getRowCount();
            if (rowCount > 0) {
              if (selected >= rowCount) {
                selected = rowCount - 1;
              }
              table.setRowSelectionInterval(selected, selected);
            }
          }
        });
      }
    });

    return actionGroup;
  }

  /**
   * A fresh model is built on every call, replacing any rows shown before; a null plugin gives an
   * empty table.
   */
  public void setPlugin(AbstractPlugin plugin) {
    this.plugin = plugin;

    ListTableModel tableModel = new ListTableModel(
      new ColumnInfo[] {
        new DomValueColumnInfo<>(ctx, PluginsBundle.message("ParamsPanel.NameColumn"), new PropertyAccess<Param, String>() {
          @Override
          public String get(Param obj) {
            return StudioDomUtil.get(obj.getName());
          }

          @Override
          public void set(Param obj, String value) {
            StudioDomUtil.set(obj.getName(), value);
          }
        }),

        new DomValueColumnInfo<>(ctx, PluginsBundle.message("ParamsPanel.ValueColumn"), new PropertyAccess<Param, String>() {
          @Override
          public String get(Param obj) {
            return StudioDomUtil.get(obj.getValue());
          }

          @Override
          public void set(Param obj, String value) {
            StudioDomUtil.set(obj.getValue(), value);
          }
        }),

        new DomValueColumnInfo<>(ctx, PluginsBundle.message("ParamsPanel.EnvironmentColumn"), new PropertyAccess<Param, String>() {
          @Override
          public String get(Param obj) {
            return StudioDomUtil.get(obj.getEnv());
          }

          @Override
          public void set(Param obj, String value) {
            StudioDomUtil.set(obj.getEnv(), value);
          }
        }),

        new DomValueColumnInfo<>(ctx, PluginsBundle.message("ParamsPanel.ServerColumn"), new PropertyAccess<Param, String>() {
          @Override
          public String get(Param obj) {
            return StudioDomUtil.get(obj.getServer());
          }

          @Override
          public void set(Param obj, String value) {
            StudioDomUtil.set(obj.getServer(), value);
          }
        })
      }
    );

    if (plugin != null) {
      tableModel.addRows(plugin.getParams());
    }

    table.setModel(tableModel);
  }

  public void init(DomEditorContext ctx) {
    this.ctx = ctx;
  }

  private void setupUI() {
    // Must run first, because the table and toolbar it creates are placed below.
    createUIComponents();
    JPanel panel = new JPanel();
    this.panel = panel;
    panel.setLayout(new BorderLayout(0, 0));
    panel.add(toolbarPanel, BorderLayout.EAST);
    JScrollPane scrollPane = new JBScrollPane();
    panel.add(scrollPane, BorderLayout.CENTER);
    scrollPane.setViewportView(table);
  }

  /**
   * Root panel holding the toolbar and scrollable table, for embedding in an editor.
   */
  public JComponent getRootComponent() {
    return panel;
  }
}
