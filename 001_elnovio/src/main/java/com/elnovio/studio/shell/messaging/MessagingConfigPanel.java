/*
 * Lets the user pick an environment and view, create or remove the messaging configuration for it.
 * Each widget change calls updateUi, which finds the node whose env equals the selected value,
 * shows its detail card or none, and puts Add or Remove on the single button. Create and remove
 * both go through addMessaging and removeMessaging, which select the node's environment, change
 * the config's children and then refresh. Each records an undoable edit that replays the opposite
 * helper on the same node. saveModel pushes the fields of every built detail panel back into its
 * node.
 */
package com.elnovio.studio.shell.messaging;

import com.elnovio.pl.system.integration.messaging.schema.MessagingConfigNode;
import com.elnovio.pl.system.integration.messaging.schema.MessagingNode;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.AbstractStateEditable;
import com.elnovio.studio.shell.config.ConfigDimensionModel;
import com.elnovio.studio.shell.config.ConfigDimensionValue;
import com.elnovio.studio.shell.config.ConfigDimensionWidget;
import com.elnovio.studio.shell.config.ConfigDimensionWidgetListener;
import com.elnovio.studio.shell.plugins.PluginConfigModel;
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
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

class MessagingConfigPanel extends JPanel {

  private final MessagingConfigNode _messagingConfig;
  private final ConfigDimensionWidget _env;
  private final JButton _createRemoveButton;
  private final Action _createAction;
  private final Action _removeAction;
  /**
   * Builds a MessagingDetailPanel for a node through createDetailPane; saveModel walks the panels
   * it holds.
   */
  private final CardPanel<MessagingNode> _messagingContainer;
  private final AtomicUndoManager _undoManager;

  MessagingConfigPanel(MessagingConfigNode messagingConfig, ConfigDimensionModel envModel,
      final ActionPredicate editPredicate, PluginConfigModel pluginConfigModel,
      AtomicUndoManager undoManager) {
    super(new BorderLayout());

    _messagingConfig = messagingConfig;
    _undoManager = undoManager;
    _env = new ConfigDimensionWidget(envModel);
    _env.addListener(new ConfigDimensionWidgetListener() {
      @Override
      public void valueChanged(){
        updateUi();
      }
    });

    _createRemoveButton = new JButton();
    _createAction = new PredicatedAction<AbstractAction>(new CreateAction(), editPredicate);
    _removeAction = new PredicatedAction<AbstractAction>(new RemoveAction(), editPredicate);

    _messagingContainer =
      new CardPanel<MessagingNode>() {
        @Override
        protected JComponent createDetailPane(MessagingNode object) {
          return new MessagingDetailPanel(object, editPredicate, pluginConfigModel, undoManager);
        }
      };

    add(createControlPanel(), BorderLayout.NORTH);
    add(_messagingContainer, BorderLayout.CENTER);
    // The first call makes the card and button match the widget's initial selection.
    updateUi();
  }

  private void updateUi(){
    final ConfigDimensionValue env = _env.getSelectedValue();
    MessagingNode selectedMessaging;
    // A value flagged new never maps to a node, so no card shows and the button gets the create
    // action, which canCreateFrom then disables.
    if (env.isNew()){
      selectedMessaging = null;
    } else {
      selectedMessaging = getSelectedMessaging(env.getValue());
    }

    _messagingContainer.showDetails(selectedMessaging);

    // Only the create action's enabled state is set here; the remove action works out its own
    // enabled state in RemoveAction.isEnabled. Example: env "dev" with no node gives the button
    // Add, enabled because "dev" is neither new nor empty.
    final Action availableAction = selectedMessaging == null ? _createAction : _removeAction;
    _createAction.setEnabled(canCreateFrom(env));
    _createRemoveButton.setAction(availableAction);
  }

  private boolean canCreateFrom(final ConfigDimensionValue env){
    return !(env.isNew() || StringUtils.isEmpty(env.getValue()));
  }

  private MessagingNode getSelectedMessaging(String env){
    for (MessagingNode messaging : _messagingConfig.getMessagings()){
      // ObjectUtils.equals treats two nulls as equal, so a null env matches a node with no env; if
      // several nodes share an env, the first one wins.
      if (ObjectUtils.equals(env, messaging.getEnv())){
        return messaging;
      }
    }

    return null;
  }

  private Component createControlPanel(){
    final JPanel layoutPanel = new JPanel(new BorderLayout());
    final JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    controlPanel.add(new JLabel(StudioDisplayKeys.instance().resolve("MessagingConfigPanel.Env_")));
    controlPanel.add(_env.getComponent());
    controlPanel.add(_createRemoveButton);
    layoutPanel.add(controlPanel, BorderLayout.CENTER);
    layoutPanel.add(new JSeparator(SwingUtilities.HORIZONTAL), BorderLayout.SOUTH);

    return layoutPanel;
  }

  public void dispose() {
    _env.dispose();
  }

  public void saveModel() {
    for (JComponent detailPanel : _messagingContainer.getDetailPanels()) {
      // The card panel returns plain JComponents, so each is type-checked before saveModel is
      // called on it.
      if (detailPanel instanceof MessagingDetailPanel) {
        ((MessagingDetailPanel) detailPanel).saveModel();
      }
    }
  }

  private void addMessaging(final MessagingNode messaging){
    final String env = messaging.getEnv();
    // A null env is shown in the widget under the localized default label. The final updateUi runs
    // after the child change, so its lookup sees the updated children.
    _env.setSelectedValue(env == null ? StudioDisplayKeys.instance().resolve("ConfigDimensionValue._Default_") : env);
    _messagingConfig.addChild(messaging);
    updateUi();
  }

  private void removeMessaging(final MessagingNode messaging){
    final String env = messaging.getEnv();
    _env.setSelectedValue(env == null ? StudioDisplayKeys.instance().resolve("ConfigDimensionValue._Default_") : env);
    _messagingConfig.removeChildElement(messaging);
    updateUi();
  }

  private class CreateAction extends AbstractAction {

    private CreateAction(){
      super(StudioDisplayKeys.instance().resolve("MessagingConfigPanel.Add"));
    }

    public void actionPerformed(final ActionEvent e) {
      final MessagingNode messaging = new MessagingNode();
      // The node's env comes from the widget's current value. This same node object is captured by
      // undo and redo, so redo adds back the identical instance.
      messaging.setEnv(_env.getAndAddSelectedValue().getValue());
      addMessaging(messaging);

      // The edit is recorded after the add has already been applied, so the first undo calls
      // removeMessaging on the node just added.
      _undoManager.recordChange(
          new AbstractStateEditable()
          {
            protected void undo()
            {
              removeMessaging(messaging);
            }

            protected void redo()
            {
              addMessaging(messaging);
            }
          }
      );
    }
  }

  private class RemoveAction extends AbstractAction {

    private RemoveAction(){
      super(StudioDisplayKeys.instance().resolve("MessagingConfigPanel.Remove"));
    }

    public void actionPerformed(final ActionEvent e) {
      // Removes whichever node the card panel is currently showing.
      final MessagingNode messaging = _messagingContainer.getSelectedObject();

      removeMessaging(messaging);

      _undoManager.recordChange(
          new AbstractStateEditable()
          {
            protected void undo()
            {
              addMessaging(messaging);
            }

            protected void redo()
            {
              removeMessaging(messaging);
            }
          }
      );

    }

    /**
     * Recomputed on each query rather than set through setEnabled. It counts widget values that
     * are not new and have a node, and allows removal only when more than one exists, so the last
     * configuration cannot be removed; two such environments give 2 and enable it, one gives 1 and
     * disables it.
     */
    public boolean isEnabled(){
      int validValues = 0;
      for (final ConfigDimensionValue value : _env.getValues()){
        if (value.isNew()){
          continue;
        }

        if (getSelectedMessaging(value.getValue()) != null){
          validValues ++;
        }
      }

      return validValues > 1;
    }

  }

}
