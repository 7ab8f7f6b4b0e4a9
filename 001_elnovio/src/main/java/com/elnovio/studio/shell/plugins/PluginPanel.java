/*
 * Swing panel for editing one plugin node's implementations. The user picks an environment and a
 * server value, and the panel shows the implementation that matches that pair in a card panel.
 * Each widget change runs updateUi, which searches the node's implementations, shows the match (or
 * nothing) and sets the single button's action to either create or remove. Create opens a
 * Gosu/Java type popup; the chosen type is instantiated, given the selected values, added to the
 * node and shown. saveModel pushes every detail pane's edits back, and dispose releases both
 * widgets.
 */
package com.elnovio.studio.shell.plugins;

import com.elnovio.pl.plugin.schema.PluginGosuNode;
import com.elnovio.pl.plugin.schema.PluginImplNodeBase;
import com.elnovio.pl.plugin.schema.PluginJavaNode;
import com.elnovio.pl.plugin.schema.PluginNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.config.ConfigDimensionModel;
import com.elnovio.studio.shell.config.ConfigDimensionValue;
import com.elnovio.studio.shell.config.ConfigDimensionWidget;
import com.elnovio.studio.shell.config.ConfigDimensionWidgetListener;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.layout.CardPanel;
import com.elnovio.studio.util.swing.ActionPredicate;
import com.elnovio.studio.util.swing.PredicatedAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import org.apache.commons.lang.ObjectUtils;

class PluginPanel extends JPanel {

  private final PluginNode _plugin;
  private final ConfigDimensionWidget _server;
  private final ConfigDimensionWidget _env;
  private final JButton _createRemoveButton;
  private final Action _createAction;
  private final Action _removeAction;
  private final CardPanel<PluginImplNodeBase> _pluginImplContainer;
  private final ActionPredicate _editPredicate;

  /**
   * The fields must be assigned before updateUi runs at the end, because it reads both widgets and
   * the button; that last call sets the initial card and button action.
   */
  public PluginPanel(PluginNode plugin, ConfigDimensionModel serverModel, ConfigDimensionModel envModel, final ActionPredicate editPredicate) {
    super(new BorderLayout());

    _plugin = plugin;
    _server = createConfigDimensionComboBox(serverModel);
    _env = createConfigDimensionComboBox(envModel);
    _editPredicate = editPredicate;
    _createRemoveButton = new JButton();
    _createAction = new CreateAction();
    // Because of the short-circuit &&, the confirmation dialog appears only when editing is
    // allowed, and the remove runs only on YES.
    _removeAction = new PredicatedAction<RemoveAction>(new RemoveAction(), new ActionPredicate() {
      @Override
      public boolean accept() {
        return _editPredicate.accept() && MessageDisplay.displayConfirmation(
                StudioDisplayKeys.instance().resolve("PluginPanel.Are_you_sure_you_want_to_remove_the_pl",
                _server.getSelectedValue().toString(), _env.getSelectedValue().toString()), JOptionPane.YES_OPTION) == JOptionPane.YES_OPTION;
      }
    });

    // Each implementation shown gets a detail pane built by PluginDetailPanelBase.create with the
    // shared edit predicate.
    _pluginImplContainer = new CardPanel<PluginImplNodeBase>() {
      protected JComponent createDetailPane(PluginImplNodeBase object) {
        return PluginDetailPanelBase.create(object, _editPredicate);
      }
    };

    add(createControlPanel(), BorderLayout.NORTH);
    add(_pluginImplContainer, BorderLayout.CENTER);

    updateUi();
  }

  public void dispose() {
    _server.dispose();
    _env.dispose();
  }

  /**
   * Used for both the server and env models despite the parameter name; every value change re-runs
   * updateUi so the card and button follow both selections.
   */
  private ConfigDimensionWidget createConfigDimensionComboBox(ConfigDimensionModel serverModel) {
    ConfigDimensionWidget widget = new ConfigDimensionWidget(serverModel);
    widget.addListener(new ConfigDimensionWidgetListener() {
      public void valueChanged() {
        updateUi();
      }
    });
    return widget;
  }

  /**
   * Example: server "a" and env "b", with an implementation whose server and env are "a" and "b",
   * shows that implementation and puts the remove action on the button. With no match, or when
   * either value isNew, the card panel gets null and the button gets the create action.
   */
  private void updateUi() {
    ConfigDimensionValue server = _server.getSelectedValue();
    ConfigDimensionValue env = _env.getSelectedValue();

    PluginImplNodeBase selectedPluginImpl;
    if (server.isNew() || env.isNew()) {
      selectedPluginImpl = null;
    } else {
      selectedPluginImpl = getSelectedPlugin(server.getValue(), env.getValue());
    }

    _pluginImplContainer.showDetails(selectedPluginImpl);

    final Action availableAction = selectedPluginImpl == null ? _createAction : _removeAction;
    // Create is enabled only when neither value isNew; the remove action's enabled state is not
    // changed here.
    _createAction.setEnabled(canCreateFrom(server, env));
    _createRemoveButton.setAction(availableAction);
  }

  private boolean canCreateFrom(ConfigDimensionValue server, ConfigDimensionValue env) {
    return !server.isNew() && !env.isNew();
  }

  /**
   * Returns the first implementation whose server and env both match, or null when none do,
   * including when the array is empty. ObjectUtils.equals treats two nulls as equal.
   */
  private PluginImplNodeBase getSelectedPlugin(String server, String env) {
    PluginImplNodeBase[] pluginImpls = _plugin.getPluginImpls();
    for (PluginImplNodeBase pluginImpl : pluginImpls) {
      if (ObjectUtils.equals(server, pluginImpl.getServer()) && ObjectUtils.equals(env, pluginImpl.getEnv())) {
        return pluginImpl;
      }
    }

    return null;
  }

  private Component createControlPanel() {
    JPanel layoutPanel = new JPanel(new BorderLayout());

    JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    controlPanel.add(new JLabel(StudioDisplayKeys.instance().resolve("PluginPanel.Env_")));
    controlPanel.add(_env.getComponent());
    controlPanel.add(new JLabel(StudioDisplayKeys.instance().resolve("PluginPanel.Server_")));
    controlPanel.add(_server.getComponent());
    controlPanel.add(_createRemoveButton);
    layoutPanel.add(controlPanel, BorderLayout.CENTER);
    layoutPanel.add(new JSeparator(JSeparator.HORIZONTAL), BorderLayout.SOUTH);
    return layoutPanel;
  }

  public ConfigDimensionWidget getServerWidget() {
    return _server;
  }

  public ConfigDimensionWidget getEnvWidget() {
    return _env;
  }

  public JButton getCreateRemoveButton() {
    return _createRemoveButton;
  }

  /**
   * Returns the first visible pane from the card panel, or null if none is visible.
   */
  public Component getDetailPanel() {
    java.util.Collection<? extends JComponent> detailPanels = _pluginImplContainer.getDetailPanels();
    for (JComponent detailPanel : detailPanels) {
      if (detailPanel.isVisible()) {
        return detailPanel;
      }
    }
    return null;
  }

  /**
   * Only panes that are PluginDetailPanelBase instances are saved; other components are skipped.
   */
  public void saveModel() {
    java.util.Collection<? extends JComponent> detailPanels = _pluginImplContainer.getDetailPanels();
    for (JComponent detailPanel : detailPanels) {
      if (detailPanel instanceof PluginDetailPanelBase) {
        ((PluginDetailPanelBase)detailPanel).saveModel();
      }
    }
  }

  /**
   * Does not create anything itself: it opens a popup directly below the button, and the popup's
   * entries do the creation.
   */
  private class CreateAction extends AbstractAction {
    private final JPopupMenu _popup;

    private CreateAction() {
      super(StudioDisplayKeys.instance().resolve("PluginPanel.Add___"));
      _popup = new JPopupMenu();
      _popup.add(createTypeAction("Gosu", PluginGosuNode.class));
      _popup.add(createTypeAction("Java", PluginJavaNode.class));
    }

    private Action createTypeAction(String name, Class<? extends PluginImplNodeBase> nodeClass) {
      // Each type entry is gated by the same edit predicate as the detail panes.
      return new PredicatedAction<CreateTypeAction>(new CreateTypeAction(name, nodeClass), _editPredicate);
    }

    public void actionPerformed(ActionEvent e) {
      _popup.show(_createRemoveButton, 0, _createRemoveButton.getHeight());
    }
  }

  private class CreateTypeAction extends AbstractAction {
    private final Class<? extends PluginImplNodeBase> _pluginImplClass;

    private CreateTypeAction(String name, Class<? extends PluginImplNodeBase> pluginImplClass) {
      super(name);
      _pluginImplClass = pluginImplClass;
    }

    /**
     * newInstance needs an accessible no-argument constructor; its checked failures are rethrown
     * unchecked.
     */
    public void actionPerformed(ActionEvent e) {
      PluginImplNodeBase pluginImpl;
      try {
        pluginImpl = _pluginImplClass.newInstance();
      } catch (InstantiationException e1) {
        throw new RuntimeException(e1);
      } catch (IllegalAccessException e1) {
        throw new RuntimeException(e1);
      }

      // Server and env are set before the node is added, so the updateUi lookup that follows finds
      // the new implementation and switches the button to remove.
      pluginImpl.setServer(_server.getAndAddSelectedValue().getValue());
      pluginImpl.setEnv(_env.getAndAddSelectedValue().getValue());
      _plugin.addChild(pluginImpl);

      updateUi();
    }
  }

  private class RemoveAction extends AbstractAction {
    private RemoveAction() {
      super(StudioDisplayKeys.instance().resolve("PluginPanel.Remove"));
    }

    /**
     * Removes the object the card panel is currently showing, which updateUi chose from the
     * current pair. The card is dropped before the node is removed, then updateUi refreshes the
     * card and button.
     */
    public void actionPerformed(ActionEvent e) {
      PluginImplNodeBase pluginImpl = _pluginImplContainer.getSelectedObject();
      _pluginImplContainer.removeDetails(pluginImpl);
      _plugin.removeChildElement(pluginImpl);
      updateUi();
    }
  }
}
