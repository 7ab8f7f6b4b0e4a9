package com.elnovio.studio.messaging;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.editor.SwingUtil;
import com.elnovio.studio.init.StudioApplication;
import com.elnovio.studio.messaging.controls.BooleanControlEx;
import com.elnovio.studio.messaging.controls.FieldControl;
import com.elnovio.studio.messaging.controls.NullableSpinnerNumberModel;
import com.elnovio.studio.messaging.controls.ServerStringControl;
import com.elnovio.studio.messaging.controls.SpinnerControl;
import com.elnovio.studio.messaging.dom.Destination;
import com.elnovio.studio.messaging.dom.DistributedMessageProcessing;
import com.elnovio.studio.messaging.dom.Event;
import com.elnovio.studio.metadata.model.Schema;
import com.elnovio.studio.util.StudioTableView;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.PlatformIcons;
import com.intellij.util.ui.ListTableModel;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.ui.Committable;
import com.intellij.util.xml.ui.CompositeCommittable;
import com.intellij.util.xml.ui.Highlightable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.NotNull;

public class MessagingDetailsPanel implements Committable, Highlightable {
  private static final String CARD_DESTINATION = "destinationPanel";
  private static final String CARD_EMPTY = "emptyPanel";
  
  private static final int MAX_ID = 63;

  private JSpinner idTextField;
  private JTextField nameTextField;
  private JTextField transportPluginTextField;
  private JTextField requestPluginTextField;
  private JTextField replyPluginTextField;
  private JSpinner pollIntervalTextField;
  private JSpinner initialRetryIntervalTextField;
  private JSpinner maxRetriesTextField;
  private JSpinner retryBackoffMultiplierTextField;
  private JSpinner numberSenderThreadsTextField;
  private JSpinner chunkSizeTextField;
  private JSpinner shutdownTimeoutTextField;
  private JTextField alternativePrimaryEntityTextField;
  private JCheckBox disabledCheckBox;
  private JPanel eventsToolbarPanel;
  private JTable eventTable;
  private JPanel panel;
  private JRadioButton multiThreadButton;
  private JRadioButton singleThreadButton;
  private JRadioButton strictModeButton;
  private JTextField afterSendPluginTextField;
  private JCheckBox distributeRequestProcessingCheckbox;
  private JSpinner requestProcessingNodes;
  private JSpinner requestProcessingThreads;
  private JTextField beforeSendPluginTextField;
  private JCheckBox persistTransformedPayloadCheckbox;
  private JLabel beforeSendLabel;
  private JLabel afterSendLabel;
  private JLabel distributeReqProcessLabel;
  private JLabel reqProcessNodesLabel;
  private JLabel reqProcessThreadsLabel;
  private JLabel persistTransformedLabel;
  private JLabel distributedChunkSizeLabel;
  private JSpinner distributedChunkSize;
  private JPanel rootPanel;
  private JScrollPane scrollPane;
  private JPanel editableContent;
  private ServerStringWidget serverString;
  private JLabel distributedServerLabel;
  private ServerStringWidget distributedServerString;
  private JLabel alwaysCallBeforeSendLabel;
  private JCheckBox alwaysCallBeforeSendCheckbox;
  private ValidatableTextField envTextField;
  private JLabel envLabel;
  private boolean isCustomerConfiguration;

  
  private DomEditorContext ctx;
  private Supplier<Destination> destinationProvider;
  
  private Destination mockElement;
  private Destination destination;

  public MessagingDetailsPanel() {
    $$$setupUI$$$();

    ButtonGroup buttonGroup = new ButtonGroup();
    Stream.of(multiThreadButton, singleThreadButton, strictModeButton).forEach(buttonGroup::add);
  }

  public void init(DomEditorContext ctx, Supplier<Destination> destinationProvider) {
    this.ctx = ctx;
    this.destinationProvider = destinationProvider;
    mockElement = ctx.domManager.createMockElement(Destination.class, ModuleUtilCore.findModuleForPsiElement(ctx.file), false);
    destination = mockElement;
    Schema schema = getXSD(ctx.file.getDocument());
    boolean distributedProcessingSupported = schema != null && schema.getChildrenFor("destination").get("distributedMessageProcessing") != null;
    boolean includeServerRoleForDistributedNodes = distributedProcessingSupported && schema.getNullSafe("distributedMessageProcessing").attributes.get("server") != null;

    eventTable.setAutoCreateRowSorter(false);
    eventTable.setRowSorter(null);
    isCustomerConfiguration = StudioApplication.getInstance(ctx.domManager.getProject()).isCustomerBuild();
    serverString.setRoles(MessagingUtil.findMessagingRoles(ctx.file));
    distributedServerString.setRoles(MessagingUtil.findMessagingRoles(ctx.file));

    SpinnerControl.setupSpinner(idTextField, 1, Integer.MAX_VALUE);
      SpinnerControl.setupSpinner(pollIntervalTextField, 1, Integer.MAX_VALUE);
      SpinnerControl.setupSpinner(initialRetryIntervalTextField, 1, Integer.MAX_VALUE);
      SpinnerControl.setupSpinner(maxRetriesTextField, 1, Integer.MAX_VALUE);
      SpinnerControl.setupSpinner(retryBackoffMultiplierTextField, 1, Integer.MAX_VALUE);
      SpinnerControl.setupSpinner(numberSenderThreadsTextField, 1, Integer.MAX_VALUE);
      SpinnerControl.setupSpinner(chunkSizeTextField, 1, Integer.MAX_VALUE);
      SpinnerControl.setupSpinner(distributedChunkSize, 1, Integer.MAX_VALUE);
      SpinnerControl.setupSpinner(shutdownTimeoutTextField, 1, Integer.MAX_VALUE);
      SpinnerControl.setupSpinner(requestProcessingNodes, 1, Integer.MAX_VALUE);
      SpinnerControl.setupSpinner(requestProcessingThreads, 1, Integer.MAX_VALUE);
      SwingUtil.allignSpinnerTextLeft(idTextField);
      SwingUtil.allignSpinnerTextLeft(pollIntervalTextField);
      SwingUtil.allignSpinnerTextLeft(initialRetryIntervalTextField);
      SwingUtil.allignSpinnerTextLeft(maxRetriesTextField);
      SwingUtil.allignSpinnerTextLeft(retryBackoffMultiplierTextField);
      SwingUtil.allignSpinnerTextLeft(numberSenderThreadsTextField);
      SwingUtil.allignSpinnerTextLeft(chunkSizeTextField);
      SwingUtil.allignSpinnerTextLeft(distributedChunkSize);
      SwingUtil.allignSpinnerTextLeft(shutdownTimeoutTextField);
      SwingUtil.allignSpinnerTextLeft(requestProcessingNodes);
      SwingUtil.allignSpinnerTextLeft(requestProcessingThreads);

    addComponent(new Committable() {
      @Override
      public void commit() {
      }

      @Override
      public void reset() {
        ListTableModel<Event> eventTableModel = new ListTableModel<>(
            new DomValueColumnInfo<>(ctx, MessagingBundle.message("EventsPanel.NameColumn"), new PropertyAccess<Event, String>() {
              @Override
              public String get(Event obj) {
                return obj.getName().getValue();
              }

              @Override
              public void set(Event obj, String value) {
                obj.getName().setValue(value);
              }
            }));

        getDestination().getEvents().forEach(eventTableModel::addRow);

        eventTable.setModel(eventTableModel);
      }

      @Override
      public void dispose() {
      }
    });


    addComponent(new SpinnerControl(idTextField, new DestinationWrapper<Integer>() {
        @Override
        protected GenericAttributeValue<Integer> getProperty(Destination element) {
            return element.getId();
        }

      public void setValue(Integer value) throws IllegalAccessException, InvocationTargetException {
        super.setValue(value);
        if (value != null && value > MAX_ID) {
          StudioDomUtil.set(getDestinationSelection().getInternal(), true);
        } else {
          StudioDomUtil.set(getDestinationSelection().getInternal(), false);
        }
      }}));
      addComponent(new ServerStringControl(serverString, new DestinationWrapper<String>() {
          @Override
          protected GenericAttributeValue<String> getProperty(
                  Destination element) {
              return element.getServer();
          }
      }));

    addComponent(new FieldControl(nameTextField, new DestinationWrapper<String>() {
      @Override
      protected GenericAttributeValue<String> getProperty(Destination element) {
        return element.getName();
      }
    }));

    addComponent(new FieldControl(transportPluginTextField, new DestinationWrapper<String>() {
      @Override
      protected GenericAttributeValue<String> getProperty(Destination element) {
        return element.getTransportplugin();
      }
    }));

    addComponent(new FieldControl(requestPluginTextField, new DestinationWrapper<String>() {
      @Override
      protected GenericAttributeValue<String> getProperty(Destination element) {
        return element.getRequestplugin();
      }
    }));

    addComponent(new FieldControl(replyPluginTextField, new DestinationWrapper<String>() {
      @Override
      protected GenericAttributeValue<String> getProperty(Destination element) {
        return element.getReplyplugin();
      }
    }));

    addComponent(new SpinnerControl(pollIntervalTextField, new DestinationWrapper<Integer>() {
      @Override
      protected GenericAttributeValue<Integer> getProperty(Destination element) {
        return element.getPollinterval();
      }
    }));

    addComponent(new SpinnerControl(initialRetryIntervalTextField, new DestinationWrapper<Integer>() {
      @Override
      protected GenericAttributeValue<Integer> getProperty(Destination element) {
        return element.getInitialretryinterval();
      }
    }));

    addComponent(new SpinnerControl(maxRetriesTextField, new DestinationWrapper<Integer>() {
      @Override
      protected GenericAttributeValue<Integer> getProperty(Destination element) {
        return element.getMaxretries();
      }
    }));

    addComponent(new SpinnerControl(retryBackoffMultiplierTextField, new DestinationWrapper<Integer>() {
      @Override
      protected GenericAttributeValue<Integer> getProperty(Destination element) {
        return element.getRetrybackoffmultiplier();
      }
    }));

    addComponent(new SpinnerControl(numberSenderThreadsTextField, new DestinationWrapper<Integer>() {
      @Override
      protected GenericAttributeValue<Integer> getProperty(Destination element) {
        return element.getNumsenderthreads();
      }
    }));

    addComponent(new SpinnerControl(chunkSizeTextField, new DestinationWrapper<Integer>() {
      @Override
      protected GenericAttributeValue<Integer> getProperty(Destination element) {
        return element.getChunksize();
      }
    }));


    addComponent(new SpinnerControl(shutdownTimeoutTextField, new DestinationWrapper<Integer>() {
      @Override
      protected GenericAttributeValue<Integer> getProperty(Destination element) {
        return element.getShutdowntimeout();
      }
    }));

    addComponent(new FieldControl(alternativePrimaryEntityTextField, new DestinationWrapper<String>() {
      @Override
      protected GenericAttributeValue<String> getProperty(Destination element) {
        return element.getPrimaryentity();
      }
    }));

      addComponent(new BooleanControlEx(disabledCheckBox, new DestinationWrapper<Boolean>() {
      @Override
      protected GenericAttributeValue<Boolean> getProperty(Destination element) {
        return element.getDisabled();
      }
    }));

      addComponent(new FieldControl(envTextField, new DestinationWrapper<String>() {
          @Override
          protected GenericAttributeValue<String> getProperty(Destination element) {
              return element.getEnv();
          }
      }));

    addComponent(new Committable() {
      private boolean committing;
      private ActionListener listener = e -> commit();

      {
        strictModeButton.addActionListener(listener);
        multiThreadButton.addActionListener(listener);
        singleThreadButton.addActionListener(listener);
      }

      @Override
      public void commit() {
        committing = true;
        try {
          ctx.runWriteCommand(() -> {
            Destination destination = getDestination();
            Project project = ctx.domManager.getProject();
            if (strictModeButton.isSelected()) {
              StudioDomUtil.set(project, destination.getMultithreadnonsafeorderedmessages(), false);
              StudioDomUtil.set(project, destination.getSinglethreadandblockonnonsafeorderedmessages(), true);
            } else if (multiThreadButton.isSelected()) {
              StudioDomUtil.set(project, destination.getMultithreadnonsafeorderedmessages(),true);
              StudioDomUtil.set(project, destination.getSinglethreadandblockonnonsafeorderedmessages(),false);
            } else if (singleThreadButton.isSelected()) {
              StudioDomUtil.set(project, destination.getMultithreadnonsafeorderedmessages(),false);
              StudioDomUtil.set(project, destination.getSinglethreadandblockonnonsafeorderedmessages(),false);
            }
          });
        } finally {
          committing = false;
        }
      }

      @Override
      public void reset() {
        if (!committing) {
          Destination destination = getDestination();
          multiThreadButton.setSelected(withDefault(StudioDomUtil.get(destination.getMultithreadnonsafeorderedmessages()), false));
          strictModeButton.setSelected(withDefault(StudioDomUtil.get(destination.getSinglethreadandblockonnonsafeorderedmessages()), false));
          singleThreadButton.setSelected(
              !withDefault(StudioDomUtil.get(destination.getMultithreadnonsafeorderedmessages()), false)
                  && !withDefault(StudioDomUtil.get(destination.getSinglethreadandblockonnonsafeorderedmessages()), false));
          idTextField.setEnabled(!StudioDomUtil.get(destination.getInternal()) || !isCustomerConfiguration);
          SpinnerModel model = idTextField.getModel();
          if (model instanceof NullableSpinnerNumberModel) {
            ((NullableSpinnerNumberModel) model).setMaximum(!isCustomerConfiguration || StudioDomUtil.get(destination.getInternal()) ? Integer.MAX_VALUE : MAX_ID);
          }
        }
      }

      @Override
      public void dispose() {
        strictModeButton.removeActionListener(listener);
        multiThreadButton.removeActionListener(listener);
        singleThreadButton.removeActionListener(listener);
      }
    });

    if (distributedProcessingSupported) {
      enableDistributedMessageProcessing(ctx, includeServerRoleForDistributedNodes);
    } else {
      disableDistributedMessageProcessing();
    }

    new RequiredFieldListener(idTextField);
    new RequiredFieldListener(nameTextField);
    new RequiredFieldListener(transportPluginTextField);

    eventTable.setRowHeight(eventTable.getFontMetrics(eventTable.getFont()).getHeight() + 8);
  }

  private void disableDistributedMessageProcessing() {
      distributedServerString.setVisible(false);
      distributedServerLabel.setVisible(false);
      beforeSendLabel.setVisible(false);
    beforeSendPluginTextField.setVisible(false);
    afterSendLabel.setVisible(false);
    afterSendPluginTextField.setVisible(false);
    distributeReqProcessLabel.setVisible(false);
    distributeRequestProcessingCheckbox.setVisible(false);
    persistTransformedLabel.setVisible(false);
    persistTransformedPayloadCheckbox.setVisible(false);
    alwaysCallBeforeSendLabel.setVisible(false);
    alwaysCallBeforeSendCheckbox.setVisible(false);
    reqProcessNodesLabel.setVisible(false);
    requestProcessingNodes.setVisible(false);
    reqProcessThreadsLabel.setVisible(false);
    requestProcessingThreads.setVisible(false);
    distributedChunkSize.setVisible(false);
    distributedChunkSizeLabel.setVisible(false);
  }

  private void enableDistributedMessageProcessing(DomEditorContext ctx, boolean includeServerString) {
      if (includeServerString) {
          alwaysCallBeforeSendCheckbox.setVisible(true);
          alwaysCallBeforeSendLabel.setVisible(true);
          distributedServerString.setVisible(true);
          distributedServerLabel.setVisible(true);
          addComponent(new ServerStringControl(distributedServerString, new DestinationWrapper<String>() {
              @Override
              protected GenericAttributeValue<String> getProperty(Destination element) {
                  return element.getDistributedMessageProcessing().getServer();
              }
          }));

          addComponent(new BooleanControlEx(alwaysCallBeforeSendCheckbox, new DestinationWrapper<Boolean>() {
              @Override
              protected GenericAttributeValue<Boolean> getProperty(Destination domElement) {
                  return domElement.getDistributedMessageProcessing().getAlwayscallbeforesendatdestination();
              }
          }));
      } else {
          alwaysCallBeforeSendCheckbox.setVisible(false);
          alwaysCallBeforeSendLabel.setVisible(false);
          distributedServerString.setVisible(false);
          distributedServerLabel.setVisible(false);
      }

    addComponent(new FieldControl(afterSendPluginTextField, new DestinationWrapper<String>() {
      @Override
      protected GenericAttributeValue<String> getProperty(Destination element) {
        return element.getAftersendplugin();
      }
    }));

    addComponent(new FieldControl(beforeSendPluginTextField, new DestinationWrapper<String>() {
      @Override
      protected GenericAttributeValue<String> getProperty(Destination element) {
        return element.getDistributedMessageProcessing().getBeforesendplugin();
      }
    }));

    addComponent(new SpinnerControl(requestProcessingNodes, new DestinationWrapper<Integer>() {
      @Override
      protected GenericAttributeValue<Integer> getProperty(Destination element) {
        return element.getDistributedMessageProcessing().getRequestProcessingNodes();
      }
    }));

    addComponent(new SpinnerControl(requestProcessingThreads, new DestinationWrapper<Integer>() {
      @Override
      protected GenericAttributeValue<Integer> getProperty(Destination element) {
        return element.getDistributedMessageProcessing().getRequestProcessingThreads();
      }
    }));

    addComponent(new BooleanControlEx(persistTransformedPayloadCheckbox, new DestinationWrapper<Boolean>() {
      @Override
      protected GenericAttributeValue<Boolean> getProperty(Destination domElement) {
        return domElement.getDistributedMessageProcessing().getPersistTransformedPayload();
      }
    }));

    addComponent(new SpinnerControl(distributedChunkSize, new DestinationWrapper<Integer>() {
      @Override
      protected GenericAttributeValue<Integer> getProperty(Destination domElement) {
        return domElement.getDistributedMessageProcessing().getChunkSize();
      }
    }));

    addComponent(new Committable() {
      private boolean committing;
      private ActionListener listener = e -> commit();

      {
        distributeRequestProcessingCheckbox.addActionListener(listener);
      }

      @Override
      public void dispose() {
        distributeRequestProcessingCheckbox.removeActionListener(listener);
      }

      @Override
      public void commit() {
        ctx.runWriteCommand(() -> {
          if (committing) {
            return;
          }

          try {
            committing = true;
            Destination dst = getDestination();
            Project project = ctx.domManager.getProject();
            if (distributeRequestProcessingCheckbox.isSelected()) {
              DistributedMessageProcessing item = dst.getDistributedMessageProcessing();
                persistTransformedPayloadCheckbox.setEnabled(true);
                alwaysCallBeforeSendCheckbox.setEnabled(true);
                requestProcessingNodes.setEnabled(true);
                requestProcessingThreads.setEnabled(true);
                beforeSendPluginTextField.setEnabled(true);
                distributedChunkSize.setEnabled(true);
                distributedServerString.setEnabled(true);
                StudioDomUtil.set(project, item.getBeforesendplugin(), beforeSendPluginTextField.getText());
                StudioDomUtil.set(project, item.getRequestProcessingNodes(), (Integer) requestProcessingNodes.getValue());
                StudioDomUtil.set(project, item.getRequestProcessingThreads(), (Integer) requestProcessingThreads.getValue());
                StudioDomUtil.set(project, item.getPersistTransformedPayload(), persistTransformedPayloadCheckbox.isSelected());
                StudioDomUtil.set(project, item.getAlwayscallbeforesendatdestination(), alwaysCallBeforeSendCheckbox.isSelected());
                StudioDomUtil.set(project, item.getChunkSize(), (Integer) distributedChunkSize.getValue());
                StudioDomUtil.set(project, item.getServer(), distributedServerString.getData());
            } else {
                distributedServerString.setData(null);
                dst.getDistributedMessageProcessing().undefine();
                persistTransformedPayloadCheckbox.setEnabled(false);
                alwaysCallBeforeSendCheckbox.setEnabled(false);
                requestProcessingNodes.setEnabled(false);
                requestProcessingThreads.setEnabled(false);
                beforeSendPluginTextField.setEnabled(false);
                distributedChunkSize.setEnabled(false);
                distributedServerString.setEnabled(false);
            }
          } finally {
            committing = false;
          }
        });
      }

      @Override
      public void reset() {
        Destination dst = getDestination();
        DistributedMessageProcessing item = dst.getDistributedMessageProcessing();
        distributeRequestProcessingCheckbox.setSelected(item.exists());
        if (item.exists()) {
            persistTransformedPayloadCheckbox.setEnabled(true);
            alwaysCallBeforeSendCheckbox.setEnabled(true);
            requestProcessingNodes.setEnabled(true);
            requestProcessingThreads.setEnabled(true);
            beforeSendPluginTextField.setEnabled(true);
            distributedChunkSize.setEnabled(true);
            distributedServerString.setEnabled(true);
        } else {
            persistTransformedPayloadCheckbox.setEnabled(false);
            alwaysCallBeforeSendCheckbox.setEnabled(false);
            requestProcessingNodes.setEnabled(false);
            requestProcessingThreads.setEnabled(false);
            beforeSendPluginTextField.setEnabled(false);
            distributedChunkSize.setEnabled(false);
            distributedServerString.setEnabled(false);
        }
      }
    });
  }

  public Destination getDestination() {
    return destination;
  }

  private Destination getDestinationSelection() {
    return destinationProvider.get();
  }

  private <T> T withDefault(T value, T defaultValue) {
    return value != null ? value : defaultValue;
  }

  protected ActionGroup getActionGroup() {
    DefaultActionGroup actionGroup = new DefaultActionGroup();
    actionGroup.add(new AnAction(MessagingBundle.message("Actions.AddEvent"), null, PlatformIcons.ADD_ICON) {
      @Override
      public void actionPerformed(AnActionEvent e) {
        ctx.runWriteCommand(() -> {
            Event event = getDestination().addEvent();
            event.getName().setValue("event");
            eventTable.clearSelection();
          ListTableModel<Event> model = (ListTableModel<Event>) eventTable.getModel();
          model.addRow(event);
          int idx = eventTable.getRowCount() - 1;
          eventTable.setRowSelectionInterval(idx, idx);
        });
      }
    });
    actionGroup.add(new AnAction(MessagingBundle.message("Actions.RemoveEvent"), null, PlatformIcons.DELETE_ICON) {
      @Override
      public void actionPerformed(AnActionEvent e) {
        ctx.runWriteCommand(() -> {
          int selectedRowCount = eventTable.getSelectedRowCount();
          int nextSelection = -1;
          for (int selectedRow : eventTable.getSelectedRows()) {
            if (selectedRow != -1) {
              ListTableModel<Event> model = (ListTableModel<Event>) eventTable.getModel();
              Event event = model.getRowValue(selectedRow);
              if (event.isValid()) {
                event.undefine();
              }
              if (selectedRowCount == 1) {
                nextSelection = selectedRow;
              }
            }
          }

          eventTable.invalidate();

          int finalNextSelection = nextSelection;
          ApplicationManager.getApplication().invokeLater(() -> {
            int rowCount = eventTable.getRowCount();
            if (finalNextSelection != -1 && rowCount > 0) {
              if (finalNextSelection > rowCount - 1) {
                eventTable.getSelectionModel().setSelectionInterval(rowCount - 1, rowCount - 1);
              } else {
                eventTable.getSelectionModel().setSelectionInterval(finalNextSelection, finalNextSelection);
              }
            }
          });

        });
      }
    });
    return actionGroup;
  }

  private Set<Component> hasListener = new HashSet<>();
  private void createUIComponents() {
      String[] messagingRoles = MessagingUtil.findMessagingRoles(null);
      serverString = new ServerStringWidget(messagingRoles);
      distributedServerString = new ServerStringWidget(messagingRoles);

      envTextField = new ValidatedEnvTextField();

      eventTable = new StudioTableView<Event>() {
      @Override
      public Component prepareEditor(TableCellEditor editor, int row, int column) {
        Component comp = super.prepareEditor(editor, row, column);
        if (comp instanceof JTextComponent && !hasListener.contains(comp)) {
          new RequiredFieldListener((JTextComponent) comp);
          hasListener.add(comp);
        }

        return comp;
      }
    };

    ActionToolbar m_eventsToolbar = ActionManager.getInstance().createActionToolbar("", getActionGroup(), true);
    eventsToolbarPanel = (JPanel) m_eventsToolbar.getComponent();

    scrollPane = new JBScrollPane();

    panel = new JPanel() {
      public Dimension getPreferredSize() {
        if (editableContent != null) {
          return editableContent.getPreferredSize();
        }

        return super.getPreferredSize();
      }
    };

    panel.setBorder(BorderFactory.createEmptyBorder(2, 6, 4, 6));


  }

  private final CompositeCommittable components = new CompositeCommittable();

  @Override
  public void commit() {
    if (getDestinationSelection() != null) {
      components.commit();
    }
  }

  @Override
  public void reset() {
    Destination destination = getDestinationSelection();
    CardLayout layout = (CardLayout) panel.getLayout();
    if (destination != null && destination.isValid()) {
      this.destination = destination;
      components.reset();
      layout.show(panel, CARD_DESTINATION);
    } else {
      this.destination = mockElement;
      layout.show(panel, CARD_EMPTY);
    }
  }

  @Override
  public void dispose() {
    components.dispose();
  }

  @Override
  public void updateHighlighting() {
    if (getDestinationSelection() != null) {
      components.updateHighlighting();
    }
  }

  public final <T extends Committable> T addComponent(final @NotNull T panel) {
    if (panel == null) {
      $$$reportNull$$$0(0);
    }
    return this.components.addComponent(panel);
  }

  abstract class DestinationWrapper<V> extends MutableWrapper<Destination, V> {
    @Override
    protected Destination getDomElement() {
      return getDestination();
    }
  }

  private Schema getXSD(XmlDocument document) {
    if (document == null) {
      return null;
    }

    XmlTag rootTag = document.getRootTag();
    if (rootTag == null) {
      return null;
    }

    XmlAttribute xmlns = rootTag.getAttribute("xmlns");
    if (xmlns == null) {
      return null;
    }

    XmlAttributeValue valueElement = xmlns.getValueElement();
    if (valueElement == null) {
      return null;
    }

    PsiReference reference = valueElement.getReference();
    if (reference == null) {
      return null;
    }

    XmlFileImpl xsd = (XmlFileImpl) reference.resolve();
    if (xsd == null) {
      return null;
    }

    VirtualFile virtualFile = xsd.getVirtualFile();
    if (virtualFile == null) {
      return null;
    }

    return new Schema(() -> {
      try {
        return virtualFile.getInputStream();
      } catch (IOException e) {
        return null;
      }
    });
  }

  /**
   * Method generated by IntelliJ IDEA GUI Designer
   * >>> IMPORTANT!! <<<
   * DO NOT edit this method OR call it in your code!
   *
   * @noinspection ALL
   */
  private void $$$setupUI$$$() {
    createUIComponents();
    rootPanel = new JPanel();
    rootPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    rootPanel.add(scrollPane, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    panel.setLayout(new CardLayout(0, 0));
    panel.setMinimumSize(new Dimension(-1, -1));
    panel.setPreferredSize(new Dimension(-1, -1));
    scrollPane.setViewportView(panel);
    editableContent = new JPanel();
    editableContent.setLayout(new GridLayoutManager(21, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
    panel.add(editableContent, CARD_DESTINATION);
    final JLabel label1 = new JLabel();
    this.$$$loadLabelText$$$(label1, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.Name"));
    editableContent.add(label1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    nameTextField = new JTextField();
    editableContent.add(nameTextField, new GridConstraints(2, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    final JLabel label2 = new JLabel();
    this.$$$loadLabelText$$$(label2, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.TransportPlugin"));
    editableContent.add(label2, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    transportPluginTextField = new JTextField();
    editableContent.add(transportPluginTextField, new GridConstraints(4, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    requestPluginTextField = new JTextField();
    editableContent.add(requestPluginTextField, new GridConstraints(6, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    replyPluginTextField = new JTextField();
    editableContent.add(replyPluginTextField, new GridConstraints(7, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    final JLabel label3 = new JLabel();
    this.$$$loadLabelText$$$(label3, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.RequestPlugin"));
    editableContent.add(label3, new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label4 = new JLabel();
    this.$$$loadLabelText$$$(label4, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.ReplyPlugin"));
    editableContent.add(label4, new GridConstraints(7, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label5 = new JLabel();
    this.$$$loadLabelText$$$(label5, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.PollInterval"));
    editableContent.add(label5, new GridConstraints(10, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label6 = new JLabel();
    this.$$$loadLabelText$$$(label6, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.Events"));
    editableContent.add(label6, new GridConstraints(20, 0, 1, 1, GridConstraints.ANCHOR_NORTHWEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JPanel panel1 = new JPanel();
    panel1.setLayout(new BorderLayout(0, 0));
    editableContent.add(panel1, new GridConstraints(20, 1, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final JScrollPane scrollPane1 = new JBScrollPane();
    panel1.add(scrollPane1, BorderLayout.CENTER);
    eventTable.setPreferredScrollableViewportSize(new Dimension(256, 96));
    eventTable.setUpdateSelectionOnSort(false);
    scrollPane1.setViewportView(eventTable);
    panel1.add(eventsToolbarPanel, BorderLayout.NORTH);
    final JLabel label7 = new JLabel();
    this.$$$loadLabelText$$$(label7, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.ID"));
    editableContent.add(label7, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    idTextField = new JSpinner();
    editableContent.add(idTextField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    pollIntervalTextField = new JSpinner();
    editableContent.add(pollIntervalTextField, new GridConstraints(10, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    initialRetryIntervalTextField = new JSpinner();
    editableContent.add(initialRetryIntervalTextField, new GridConstraints(12, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    disabledCheckBox = new JCheckBox();
    this.$$$loadButtonText$$$(disabledCheckBox, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.Disabled"));
    editableContent.add(disabledCheckBox, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label8 = new JLabel();
    this.$$$loadLabelText$$$(label8, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.AlternativePrimaryEntity"));
    editableContent.add(label8, new GridConstraints(8, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    alternativePrimaryEntityTextField = new JTextField();
    editableContent.add(alternativePrimaryEntityTextField, new GridConstraints(8, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    final JLabel label9 = new JLabel();
    this.$$$loadLabelText$$$(label9, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.MaxRetries"));
    editableContent.add(label9, new GridConstraints(11, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    maxRetriesTextField = new JSpinner();
    editableContent.add(maxRetriesTextField, new GridConstraints(11, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    retryBackoffMultiplierTextField = new JSpinner();
    editableContent.add(retryBackoffMultiplierTextField, new GridConstraints(12, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label10 = new JLabel();
    this.$$$loadLabelText$$$(label10, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.ChunkSize"));
    editableContent.add(label10, new GridConstraints(9, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    chunkSizeTextField = new JSpinner();
    editableContent.add(chunkSizeTextField, new GridConstraints(9, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label11 = new JLabel();
    this.$$$loadLabelText$$$(label11, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.NumberSenderThreads"));
    editableContent.add(label11, new GridConstraints(9, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    numberSenderThreadsTextField = new JSpinner();
    editableContent.add(numberSenderThreadsTextField, new GridConstraints(9, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label12 = new JLabel();
    this.$$$loadLabelText$$$(label12, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.ShutdownTimeout"));
    editableContent.add(label12, new GridConstraints(10, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    shutdownTimeoutTextField = new JSpinner();
    editableContent.add(shutdownTimeoutTextField, new GridConstraints(10, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label13 = new JLabel();
    this.$$$loadLabelText$$$(label13, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.InitialRetryInterval"));
    editableContent.add(label13, new GridConstraints(12, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label14 = new JLabel();
    this.$$$loadLabelText$$$(label14, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.RetryBackoffMultiplier"));
    editableContent.add(label14, new GridConstraints(12, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label15 = new JLabel();
    this.$$$loadLabelText$$$(label15, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.MessageWithoutPrimary"));
    editableContent.add(label15, new GridConstraints(13, 0, 1, 1, GridConstraints.ANCHOR_NORTHWEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    multiThreadButton = new JRadioButton();
    this.$$$loadButtonText$$$(multiThreadButton, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.MultiThreaded"));
    editableContent.add(multiThreadButton, new GridConstraints(13, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    singleThreadButton = new JRadioButton();
    this.$$$loadButtonText$$$(singleThreadButton, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.SingleThread"));
    editableContent.add(singleThreadButton, new GridConstraints(13, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    strictModeButton = new JRadioButton();
    this.$$$loadButtonText$$$(strictModeButton, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.StrictMode"));
    editableContent.add(strictModeButton, new GridConstraints(13, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    afterSendLabel = new JLabel();
    this.$$$loadLabelText$$$(afterSendLabel, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.AfterSendPlugin"));
    editableContent.add(afterSendLabel, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    afterSendPluginTextField = new JTextField();
    editableContent.add(afterSendPluginTextField, new GridConstraints(5, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    distributeReqProcessLabel = new JLabel();
    this.$$$loadLabelText$$$(distributeReqProcessLabel, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.DistributeRequestProcessing"));
    editableContent.add(distributeReqProcessLabel, new GridConstraints(14, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    distributeRequestProcessingCheckbox = new JCheckBox();
    distributeRequestProcessingCheckbox.setText("");
    editableContent.add(distributeRequestProcessingCheckbox, new GridConstraints(14, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    beforeSendPluginTextField = new JTextField();
    editableContent.add(beforeSendPluginTextField, new GridConstraints(19, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    beforeSendLabel = new JLabel();
    this.$$$loadLabelText$$$(beforeSendLabel, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.BeforeSendPlugin"));
    editableContent.add(beforeSendLabel, new GridConstraints(19, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
    requestProcessingThreads = new JSpinner();
    editableContent.add(requestProcessingThreads, new GridConstraints(17, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    reqProcessThreadsLabel = new JLabel();
    this.$$$loadLabelText$$$(reqProcessThreadsLabel, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.RequestProcessingThreads"));
    editableContent.add(reqProcessThreadsLabel, new GridConstraints(17, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    requestProcessingNodes = new JSpinner();
    editableContent.add(requestProcessingNodes, new GridConstraints(16, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    reqProcessNodesLabel = new JLabel();
    this.$$$loadLabelText$$$(reqProcessNodesLabel, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.RequestProcessingNodes"));
    editableContent.add(reqProcessNodesLabel, new GridConstraints(16, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    distributedChunkSizeLabel = new JLabel();
    this.$$$loadLabelText$$$(distributedChunkSizeLabel, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.ChunkSize"));
    editableContent.add(distributedChunkSizeLabel, new GridConstraints(16, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
    distributedChunkSize = new JSpinner();
    editableContent.add(distributedChunkSize, new GridConstraints(16, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    persistTransformedLabel = new JLabel();
    this.$$$loadLabelText$$$(persistTransformedLabel, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.PersistTransformedPayload"));
    editableContent.add(persistTransformedLabel, new GridConstraints(17, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
    persistTransformedPayloadCheckbox = new JCheckBox();
    persistTransformedPayloadCheckbox.setText("");
    editableContent.add(persistTransformedPayloadCheckbox, new GridConstraints(17, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label16 = new JLabel();
    this.$$$loadLabelText$$$(label16, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.Server"));
    editableContent.add(label16, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    editableContent.add(serverString, new GridConstraints(3, 1, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    distributedServerLabel = new JLabel();
    this.$$$loadLabelText$$$(distributedServerLabel, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.Server"));
    editableContent.add(distributedServerLabel, new GridConstraints(15, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
    editableContent.add(distributedServerString, new GridConstraints(15, 1, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    alwaysCallBeforeSendLabel = new JLabel();
    this.$$$loadLabelText$$$(alwaysCallBeforeSendLabel, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.AlwaysCallBeforeSend"));
    editableContent.add(alwaysCallBeforeSendLabel, new GridConstraints(18, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
    alwaysCallBeforeSendCheckbox = new JCheckBox();
    alwaysCallBeforeSendCheckbox.setText("");
    editableContent.add(alwaysCallBeforeSendCheckbox, new GridConstraints(18, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    envLabel = new JLabel();
    this.$$$loadLabelText$$$(envLabel, ResourceBundle.getBundle("com/elnovio/studio/messages/Messaging").getString("DetailPanel.Env"));
    editableContent.add(envLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    editableContent.add(envTextField, new GridConstraints(1, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    final JPanel panel2 = new JPanel();
    panel2.setLayout(new BorderLayout(0, 0));
    panel.add(panel2, CARD_EMPTY);
    final JLabel label17 = new JLabel();
    label17.setHorizontalAlignment(SwingConstants.CENTER);
    label17.setText("No selection");
    panel2.add(label17, BorderLayout.CENTER);
    new ButtonGroup();
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    return rootPanel;
  }

  /**
   * @noinspection ALL
   */
  private void $$$loadLabelText$$$(JLabel component, String text) {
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
    component.setText(result.toString());
    if (haveMnemonic) {
      component.setDisplayedMnemonic(mnemonic);
      component.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }

  /**
   * @noinspection ALL
   */
  private void $$$loadButtonText$$$(AbstractButton component, String text) {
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
    component.setText(result.toString());
    if (haveMnemonic) {
      component.setMnemonic(mnemonic);
      component.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }

  private static void $$$reportNull$$$0(int n) {
    Object[] objects = new Object[3];
    switch (n) {
      case 0:
      default:
        objects[0] = "panel";
        break;
    }
    switch (n) {
      case 0:
      default:
        objects[1] = "com/elnovio/studio/messaging/MessagingDetailsPanel";
        break;
    }
    switch (n) {
      case 0:
      default:
        objects[2] = "addComponent";
        break;
    }
    String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", objects);
    throw new IllegalArgumentException(message);
  }
}
