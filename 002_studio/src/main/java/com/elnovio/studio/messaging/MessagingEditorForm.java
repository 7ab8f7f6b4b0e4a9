/*
 * Builds the editor for a messaging-config file. It has a selector of messaging entries keyed by
 * their env value, a default-server field with an edit toggle, and a split view. The left master
 * panel is fed the selected entry, and the right details panel edits the master's selection. The
 * form is a CompositeCommittable, so reset and commit fan out to both panels, the default-server
 * control and an inline committable that rebuilds the selector when it drifts from the DOM. The
 * add and remove toolbar actions change the DOM inside write commands, then rebuild the selector
 * and reset every child.
 */
package com.elnovio.studio.messaging;

import com.elnovio.studio.messaging.controls.ServerStringControl;
import com.elnovio.studio.messaging.dom.Messaging;
import com.elnovio.studio.messaging.dom.MessagingConfig;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.ui.Messages;
import com.intellij.ui.GuiUtils;
import com.intellij.ui.JBSplitter;
import com.intellij.ui.ListCellRendererWrapper;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.PlatformIcons;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.ui.Committable;
import com.intellij.util.xml.ui.CompositeCommittable;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.border.TitledBorder;

import org.jdesktop.swingx.combobox.ListComboBoxModel;

public class MessagingEditorForm extends CompositeCommittable {
  private JPanel panel;
  private MessagingMasterPanel masterPanel;
  /**
   * This is a supplier, so every use reads the current root element rather than a reference
   * captured at construction.
   */
  private Supplier<MessagingConfig> config;
  private MessagingDetailsPanel detailsPanel;
  private JComboBox<String> messagingConfigSelector;
  private JPanel messagingListToolBarPanel;
  private JSplitPane splitPanel;
  private JLabel defaultLabel;
  /**
   * Created in createUIComponents, before the layout code adds it to the header grid.
   */
  private ServerStringWidget defaultServer;
  private JToggleButton makeEditable;
  private DomEditorContext ctx;

  MessagingEditorForm(DomEditorContext ctx, Supplier<MessagingConfig> config) {
    this.ctx = ctx;
    this.config = config;
    // This call must come first because it creates every component the following lines use.
    // createUIComponents inside it reads ctx, which is why ctx is assigned before the call.
    $$$setupUI$$$();

    // The master panel reads the selected entry lazily and the details panel reads the master's
    // selection. A selection change in the master resets the details panel so it shows the new
    // item.
    masterPanel.init(ctx, this::getSelectedItem);
    detailsPanel.init(ctx, () -> masterPanel.getSelected());
    masterPanel.addSelectionListener(e -> detailsPanel.reset());

    setUpSelector();
    // Choosing another entry resets the whole form, so every child reloads from the newly selected
    // messaging.
    messagingConfigSelector.addActionListener(e -> reset());

    addComponent(masterPanel);
    addComponent(detailsPanel);
    panel.setFocusTraversalPolicy(new LayoutFocusTraversalPolicy());
    // Binds the default-server widget to the root's default-server attribute. The root is fetched
    // through the supplier each time rather than held.
    addComponent(new ServerStringControl(defaultServer, new MutableWrapper<MessagingConfig, String>() {
      @Override
      protected GenericAttributeValue<String> getProperty(MessagingConfig messagingConfig) {
        return messagingConfig.getDefaultServer();
      }

      @Override
      protected MessagingConfig getDomElement() {
        return config.get();
      }
    }));
    // A committable with no commit work. On reset it only checks whether the selector still
    // matches the DOM.
    addComponent(new Committable() {
      @Override
      public void commit() {
      }

      @Override
      public void reset() {
        int size = messagingConfigSelector.getModel().getSize();
        int collectionSize = config.get().getMessagings().size();

        Messaging msg = getSelectedItem();
        // Because && binds tighter than ||, the selector is rebuilt when the selected entry has
        // become invalid or when the counts differ. For example, 3 selector items against 2
        // messagings triggers setUpSelector. A null selection with equal counts leaves the
        // selector untouched.
        if (msg != null && !msg.isValid() || size != collectionSize) {
          setUpSelector();
        }
      }

      @Override
      public void dispose() {
      }
    });


    // replace the Swing split pane with an IDEA splitter
    splitPanel.setDividerLocation(.25);
    // The parent is captured before the replacement because the IDEA splitter is put into that
    // same parent. The cast assumes it becomes the parent's first component, and the split pane is
    // the only child of its grid.
    Container parent = splitPanel.getParent();
    GuiUtils.replaceJSplitPaneWithIDEASplitter(splitPanel);
    JBSplitter jbSplitter = (JBSplitter) parent.getComponents()[0];
    // The master side gets a quarter of the width, the same fraction set on the Swing pane above.
    jbSplitter.setProportion(0.25f);

    messagingConfigSelector.setRenderer(new ListCellRendererWrapper<String>() {
      @Override
      public void customize(JList list, String value, int index, boolean selected, boolean hasFocus) {
        // A null or empty env is shown as the localized default name instead of a blank row.
        setText(value != null && value.length() != 0 ? value : MessagingBundle.message("DetailPanel.MessagingConfig.DefaultName"));
      }
    });

    // The default-server widget is enabled only while the edit toggle is pressed.
    makeEditable.addChangeListener(e -> defaultServer.setEnabled(((JToggleButton) e.getSource()).isSelected()));
  }

  private void setSelectedItem(Messaging messaging) {
    // Selection is by env string. When two entries share an env, getSelectedItem resolves it to
    // the first of them.
    messagingConfigSelector.setSelectedItem(messaging.getEnv().getValue());
  }

  private Messaging getSelectedItem() {
    Object selectedItem = messagingConfigSelector.getSelectedItem();

    // Finds the first entry whose env equals the selected string. A null selection matches an
    // entry whose env is null. The result is a stable copy, so the reference keeps working after
    // the PSI is reparsed. The method returns null when no entry matches, including when the
    // config has no entries.
    return config.get().getMessagings().stream()
            .filter(m -> selectedItem == null ? m.getEnv().getValue() == null : selectedItem.equals(m.getEnv().getValue()))
            .map(m -> (Messaging) m.createStableCopy())
            .findFirst()
            .orElse(null);
  }

  private void setUpSelector() {
    // The model lists env values in document order. Entries without an env contribute null items,
    // which the renderer shows with the default name.
    List<String> mspnamespaces = config.get().getMessagings()
            .stream().map(m -> m.getEnv().getValue())
            .collect(Collectors.toList());
    messagingConfigSelector.setModel(new ListComboBoxModel<String>(mspnamespaces));
  }

  public JPanel getPanel() {
    return panel;
  }

  private void createUIComponents() {
    // The toolbar component is created here so the layout code can place it as a plain panel
    // beside the selector.
    ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar("toolbar", getActionGroup(), true);
    messagingListToolBarPanel = (JPanel) toolbar.getComponent();

    // The widget is offered the messaging roles found in this file, and it is marked required.
    defaultServer = new ServerStringWidget(MessagingUtil.findMessagingRoles(ctx.file), false);
    defaultServer.setRequired(true);
  }

  protected ActionGroup getActionGroup() {
    DefaultActionGroup actionGroup = new DefaultActionGroup();

    actionGroup.add(new AnAction(MessagingBundle.message("Actions.AddMessaging"), null, PlatformIcons.ADD_ICON) {
      @Override
      public void actionPerformed(AnActionEvent e) {
        ctx.runWriteCommand(() -> {
          // The dialog is shown inside the write command. Cancelling returns null, and then
          // nothing is added. An empty name is stored and later rendered with the default name.
          String name = Messages.showInputDialog(
                  MessagingBundle.message("Dialog.EnterMessagingName.Message"),
                  MessagingBundle.message("Dialog.EnterMessagingName.Title"),
                  null);
          if (name == null) {
            return;
          }

          Messaging messaging = config.get().addMessaging();
          messaging.getEnv().setValue(name);

          // The selector is rebuilt first so the new env string exists in the model. Then it is
          // selected, and the reset makes every child show the new entry.
          setUpSelector();
          setSelectedItem(messaging);
          reset();
        });
      }
    });

    actionGroup.add(new AnAction(MessagingBundle.message("Actions.RemoveMessaging"), null, PlatformIcons.DELETE_ICON) {
      @Override
      public void update(AnActionEvent e) {
        if (config == null) {
          return;
        }
        MessagingConfig messagingConfig = config.get();
        // Removal is enabled only while more than one entry exists, so the last messaging can
        // never be removed through this action.
        boolean enabled = messagingConfig != null && messagingConfig.getMessagings().size() > 1;
        e.getPresentation().setEnabled(enabled);
      }

      @Override
      public void actionPerformed(AnActionEvent e) {
        ctx.runWriteCommand(() -> {
          Messaging msg = getSelectedItem();
          // Emptying the model first means no item for the entry being removed stays in the
          // selector while it is undefined. setUpSelector then rebuilds the list from the
          // remaining entries.
          messagingConfigSelector.setModel(new ListComboBoxModel<>(Collections.emptyList()));
          // msg is null when no entry matches the selection. In that case only the selector is
          // rebuilt and the form reset.
          if (msg != null) {
            msg.undefine();
          }
          setUpSelector();
          reset();
        });
      }
    });
    return actionGroup;
  }

  /**
   * Builds the form's component tree and layout.
   *
   * @noinspection ALL
   */
  private void $$$setupUI$$$() {
    // createUIComponents runs first so the toolbar panel and defaultServer exist before they are
    // added to the grid.
    createUIComponents();
    panel = new JPanel();
    // The outer grid has two rows. Row 0 holds the header grid and row 1 holds the split pane.
    panel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    panel.setFocusCycleRoot(true);
    panel.setFocusTraversalPolicyProvider(true);
    panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(5, 0, 0, 5), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
    final JPanel panel1 = new JPanel();
    // The header grid has two rows of three cells. Row 0 holds the default-server label, widget
    // and edit toggle. Row 1 holds the config label, the selector and the toolbar.
    panel1.setLayout(new GridLayoutManager(2, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
    panel.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label1 = new JLabel();
    loadLabelText(label1, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.MessagingConfig"));
    panel1.add(label1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    messagingConfigSelector = new JComboBox<String>();
    messagingConfigSelector.setEditable(false);
    messagingConfigSelector.setModel(new DefaultComboBoxModel());
    messagingConfigSelector.setToolTipText(ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.MessagingConfig.Tooltip"));
    panel1.add(messagingConfigSelector, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    panel1.add(messagingListToolBarPanel, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    defaultLabel = new JLabel();
    loadLabelText(defaultLabel, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.DefaultServer"));
    panel1.add(defaultLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    panel1.add(defaultServer, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    makeEditable = new JToggleButton();
    makeEditable.setIcon(new ImageIcon(getClass().getResource("/actions/edit.png")));
    panel1.add(makeEditable, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    final JPanel panel2 = new JPanel();
    panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    panel.add(panel2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    splitPanel = new JSplitPane();
    splitPanel.setContinuousLayout(true);
    // This pixel divider position is only initial. The constructor overrides it with the 0.25
    // fraction and the IDEA splitter.
    splitPanel.setDividerLocation(150);
    splitPanel.setRequestFocusEnabled(true);
    splitPanel.setResizeWeight(0.5);
    // The preferred size of 800 by 800 sets the split area's starting size in the layout.
    panel2.add(splitPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(800, 800), null));
    masterPanel = new MessagingMasterPanel();
    splitPanel.setLeftComponent(masterPanel.$$$getRootComponent$$$());
    detailsPanel = new MessagingDetailsPanel();
    splitPanel.setRightComponent(detailsPanel.$$$getRootComponent$$$());
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    return panel;
  }

  /**
   * Strips & markers and uses the first single & as the mnemonic. For example, "De&fault" shows
   * "Default" with mnemonic 'f' at index 2, "&&" gives a literal "&", and a trailing "&" is
   * dropped.
   */
  private void loadLabelText(JLabel label, String text) {
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        if (i == text.length()) break;
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    label.setText(result.toString());
    if (haveMnemonic) {
      label.setDisplayedMnemonic(mnemonic);
      label.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }
}
