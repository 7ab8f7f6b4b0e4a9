/*
 * Shows the child plugin entries of a Plugin DOM root as a single-selection list, with a toolbar
 * to add a Gosu, Java or OSGi entry from a popup or to remove the selected one. The constructor
 * builds the UI, and init must run before reset or any toolbar action, since both read the model
 * and the context that init stores. Each edit runs inside the context's write command and then
 * calls reset, which rebuilds the list from the DOM and picks a selection. commit and dispose do
 * nothing.
 */
package com.elnovio.studio.plugins;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Supplier;
import com.elnovio.studio.messaging.DomEditorContext;
import com.elnovio.studio.plugins.dom.AbstractPlugin;
import com.elnovio.studio.plugins.dom.Plugin;
import com.elnovio.studio.plugins.dom.PluginGosu;
import com.elnovio.studio.plugins.dom.PluginJava;
import com.elnovio.studio.plugins.dom.PluginOsgi;
import com.elnovio.studio.util.StudioJList;
import com.elnovio.studio.util.UIUtil;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPopupMenu;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.PlatformIcons;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.ui.Committable;
import com.jgoodies.common.collect.ArrayListModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * Plugin list panel used by the <code>plugin.xml</code> editor.
 *
 */
public class PluginMasterPanel implements Committable{
  private JBList list;
  private JPanel panel;
  private JPanel toolbarPanel;
  /**
   * Asked for the root on every use rather than holding one element, so each rebuild or edit sees
   * the current DOM; it may return null.
   */
  private Supplier<Plugin> model;
  /**
   * Runs each DOM change of the toolbar actions as a write command.
   */
  private DomEditorContext ctx;

  public PluginMasterPanel() {
    $$$setupUI$$$();
  }

  public JPanel getPanel() {
    return panel;
  }

  public JComponent getPreferredFocusedComponent() {
    return list;
  }

  /**
   * Only the supplier is null-checked. The label provider shows the class name, or the service PID
   * for OSGi, and uses the ClassNotDefined text when that value is null or empty.
   */
  public void init(final Supplier<Plugin> model, DomEditorContext context) {
    this.model = Preconditions.checkNotNull(model);
    this.ctx = context;
    UIUtil.setLabelProvider(list,  (item) -> {
          if(item instanceof PluginJava) {
            final String name = ((PluginJava) item).getJavaclass().getStringValue();
            return PluginsBundle.message("JavaPluginLabel", Strings.isNullOrEmpty(name) ? PluginsBundle.message("ClassNotDefined") : name);
          }
          else if (item instanceof PluginGosu) {
            final String name = ((PluginGosu) item).getGosuclass().getStringValue();
            return PluginsBundle.message("GosuPluginLabel", Strings.isNullOrEmpty(name) ? PluginsBundle.message("ClassNotDefined") : name);
          }
          else if (item instanceof PluginOsgi) {
            final String name = ((PluginOsgi) item).getServicepid().getStringValue();
            return PluginsBundle.message("OsgiPluginLabel", Strings.isNullOrEmpty(name) ? PluginsBundle.message("ClassNotDefined") : name);
          }
          // Reached only by items that are none of the three plugin types.
          return "<UNKNOWN>";
        });
  }

  /**
   * Returns null when no row is selected.
   */
  public Object getSelectedPlugin() {
    return list.getSelectedValue();
  }

  /**
   * Scrolls to the matched row; passing null clears the selection.
   */
  public void setSelectedPlugin(Object plugin) {
    list.setSelectedValue(plugin, true);
  }

  public void addSelectionListener(ListSelectionListener listener) {
    list.addListSelectionListener(listener);

  }

  /**
   * Gets action group for toolbar buttons.
   *
   * @return Action group.
   */
  protected ActionGroup getActionGroup(){

    // The three add actions sit in their own group, shown as a popup under the Add button rather
    // than as toolbar buttons.
    DefaultActionGroup addActionGroup = new DefaultActionGroup();
    addActionGroup.add(new AnAction(PluginsBundle.message("Actions.AddGosuPlugin")){
      @Override
      public void actionPerformed(AnActionEvent e){
        ctx.runWriteCommand(() -> {
          // Each add asks the supplier again, so the new tag goes into the current root.
          final Plugin p = model.get();
          final PluginGosu pluginGosu = p.addPluginGosu();
          afterAddPlugin(pluginGosu);
        });
      }
    });

    addActionGroup.add(new AnAction(PluginsBundle.message("Actions.AddJavaPlugin")){
      @Override
      public void actionPerformed(AnActionEvent e){
        ctx.runWriteCommand(() -> {
          final Plugin p = model.get();
          final PluginJava pluginJava = p.addPluginJava();
          afterAddPlugin(pluginJava);
        });
      }
    });

    addActionGroup.add(new AnAction(PluginsBundle.message("Actions.AddOsgiPlugin")){
      @Override
      public void actionPerformed(AnActionEvent e){
        ctx.runWriteCommand(() -> {
          final Plugin p = model.get();
          final PluginOsgi pluginOsgi = p.addPluginOsgi();
          afterAddPlugin(pluginOsgi);
        });
      }
    });

    final DefaultActionGroup actionGroup = new DefaultActionGroup();

    actionGroup.add(new AnAction(PluginsBundle.message("Actions.AddPlugin"), null, PlatformIcons.ADD_ICON){
      @Override
      public void actionPerformed(AnActionEvent e){
        ActionPopupMenu popup = ActionManager.getInstance().createActionPopupMenu( "", addActionGroup);
        final Component c = e.getInputEvent().getComponent();
        // Opens the popup just below the clicked toolbar button, at x 0 and y equal to its height.
        popup.getComponent().show(c, 0, c.getHeight());
      }
    });

    actionGroup.add(new AnAction(PluginsBundle.message("Actions.RemovePlugin"), null, PlatformIcons.DELETE_ICON){
      @Override
      public void actionPerformed(AnActionEvent e){
        ctx.runWriteCommand(() -> {
          DomElement el = (DomElement)getSelectedPlugin();

          // Skips the removal when nothing is selected, or when the element is no longer valid or
          // no longer exists in the XML.
          if (el != null && el.isValid() && el.exists()){
            // Read before undefine and reset, because reset replaces the list model.
            int selectedIndex = list.getSelectedIndex();

            el.undefine();
            // The count has dropped, so reset picks row 0; the lines below replace that choice.
            reset();

            // With 3 entries, removing row 0 keeps index 0, which now holds the old row 1.
            // Removing row 2 leaves 2 entries, so 2 < 2 fails and the last row, 1, is chosen.
            if(selectedIndex < list.getModel().getSize()){
              list.setSelectedIndex(selectedIndex);
            }
            else{
              list.setSelectedIndex(list.getModel().getSize() - 1);
            }
          }
        });
      }
    });
    return actionGroup;
  }

  /**
   * Adding always changes the count, so reset first picks row 0; the new element is then selected
   * by value and scrolled into view.
   */
  private void afterAddPlugin(AbstractPlugin plugin) {
    reset();
    list.setSelectedValue(plugin,true);
  }

  /**
   * Must run before the layout code, which places toolbarPanel and list.
   */
  private void createUIComponents() {
    // Create toolbar
    ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar("", getActionGroup(), true);
    toolbarPanel = (JPanel)toolbar.getComponent();

    // Create plugin list
    list = new StudioJList();
  }

  public void commit() {
    // Commit does nothing for this class
  }

  /**
   * Rebuilds the list from the Java, Gosu and OSGi children. A null or invalid root gives an empty
   * list. The model is always replaced; row 0 is selected when the entry count differs, and an
   * equal count keeps the selected row.
   */
  public void reset() {
    ArrayList<Object> plugins = new ArrayList<>();
    // This reads from the supplier, so calling reset before init fails.
    final Plugin plugin = model.get();
    if (plugin == null || !plugin.isValid()){
      list.setModel(new ArrayListModel());
      return;
    }
    //noinspection ConstantConditions
    plugin.acceptChildren(element -> {
          // Keeps only Java, Gosu and OSGi children, in the order acceptChildren visits them; any
          // other child is skipped.
          if (element instanceof PluginJava) {
            plugins.add(element);
          } else if (element instanceof PluginGosu) {
            plugins.add(element);
          } else if (element instanceof PluginOsgi) {
            plugins.add(element);
          }
        });

    // Read before setModel, which drops the current selection. For example, if row 2 of 4 is
    // selected and a label edit leaves 4 entries, row 2 stays selected; with 5 entries row 0 is
    // chosen.
    final int selectedIndex = list.getSelectedIndex();
    final boolean sameSize = plugins.size() == list.getModel().getSize();
    list.setModel(new ArrayListModel(plugins));
    list.setSelectedIndex(sameSize ? selectedIndex : 0);
  }

  public void dispose() {
    // Dispose does nothing for this class
  }

  /**
   * createUIComponents runs first because the toolbar panel and list it creates are added here:
   * the toolbar to the north, the list inside a scroll pane in the center.
   */
  private void $$$setupUI$$$() {
    createUIComponents();
    final JPanel panel1 = new JPanel();
    panel = panel1;
    panel1.setLayout(new BorderLayout(0, 0));
    panel1.add(toolbarPanel, BorderLayout.NORTH);
    final JScrollPane scrollPane1 = new JBScrollPane();
    panel1.add(scrollPane1, BorderLayout.CENTER);
    final JList list1 = list;
    // Single selection, so getSelectedPlugin sees at most one entry.
    list1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    scrollPane1.setViewportView(list1);
  }

  /**
   * Returns the same root panel as getPanel.
   */
  public JComponent $$$getRootComponent$$$() {
    return panel;
  }
}
