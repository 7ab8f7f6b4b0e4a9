package com.elnovio.studio.messaging;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.init.StudioApplication;
import com.elnovio.studio.messaging.dom.Destination;
import com.elnovio.studio.messaging.dom.Messaging;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.util.Factory;
import com.intellij.ui.table.TableView;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.ui.Committable;
import com.intellij.util.xml.ui.DomCollectionControl;
import com.intellij.util.xml.ui.DomTableView;
import com.intellij.util.xml.ui.StringColumnInfo;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

public class MessagingMasterPanel implements Committable {

  private final String NO_ENV = "<<NO ENV>>";
  private Supplier<Messaging> mySupplier;
  private DomEditorContext myContext;
  private boolean myIsCustomerBuild;
  private DomCollectionControl<Destination> myDomControl;
  private DomTableView myView;
  private JPanel _mainPanel;

  private final ArrayList<ListSelectionListener> myListeners = new ArrayList<>();
  private String myCurrentEnv;

  public MessagingMasterPanel() {
    $$$setupUI$$$();
  }

  public void init(DomEditorContext ctx, Supplier<Messaging> messaging) {
    myContext = ctx;
    mySupplier = messaging;
    myIsCustomerBuild = StudioApplication.getInstance(ctx.domManager.getProject()).isCustomerBuild();
    createDomControl();
  }

  private void createDomControl() {
    Messaging messaging = mySupplier.get();

    if (messaging == null) {
      myCurrentEnv = NO_ENV;
      return;
    } else {
      myCurrentEnv = messaging.getEnv().getValue();
    }

    Messaging stableValue = DomManager.getDomManager(myContext.file.getProject()).createStableValue(new Factory<Messaging>() {
          @Override
          public Messaging create() {
            return mySupplier.get();
          }
        });

    myDomControl = new DomCollectionControl<Destination>(
        stableValue, "destination", false,
        new ColumnInfo[]{
          new LocalColumnInfo("id"),
          new LocalColumnInfo("name")
      });

    myView = new DomTableView(myContext.file.getProject(), MessagingBundle.message("DetailPanel.MessagingConfig.Empty"), null) {
      @Override
      protected boolean allowMultipleRowsSelection() {
        return false;
      }
    };
    myDomControl.bind(myView);
    myView.setToolbarActions(
        new AnAction[]{new DomCollectionControl.AddAction(), new DomCollectionControl.RemoveAction() {
          @Override
          public void update(AnActionEvent e) {
            Destination selectedValue = getSelected();

            if (selectedValue == null || (StudioDomUtil.get(selectedValue.getInternal()) && myIsCustomerBuild)) {
              e.getPresentation().setEnabled(false);
            } else {
              e.getPresentation().setEnabled(true);
            }
          }
        }}
    );
    myView.getTable().getSelectionModel().addListSelectionListener(e -> myListeners.forEach(l -> l.valueChanged(e)));
    TableColumnModel columnModel = myView.getTable().getTableHeader().getColumnModel();
    columnModel.getColumn(0).setHeaderValue(MessagingBundle.message("DetailPanel.MessagingConfig.ID"));
    columnModel.getColumn(1).setHeaderValue(MessagingBundle.message("DetailPanel.MessagingConfig.Name"));

    if (myView.getTable() instanceof TableView) {
      ((TableView)myView.getTable()).updateColumnSizes();
    }

    _mainPanel.add(myView, BorderLayout.CENTER);
  }

  public void addSelectionListener(ListSelectionListener listener) {
    synchronized (myListeners) {
      myListeners.add(listener);
    }
  }

  /**
   * @return A copy of the currently selected Destination
   */
  public Destination getSelected() {
    if (myView == null) {
      return null;
    }

    int row = myView.getTable().getSelectedRow();
    int rowCount = myView.getTableModel().getRowCount();

    if (row == -1 && rowCount > 0) {
      myView.getTable().addRowSelectionInterval(0, 0);
      row = myView.getTable().getSelectedRow();
    } else if (row >= rowCount) {
      row = rowCount - 1;
    }

    final Destination destination = row == -1 ? null : (Destination)myView.getTableModel().getRowValue(row);

    if (destination != null && !destination.isValid()) {
      reset();
      return null;
    }

    return destination == null ? null : (Destination)destination.createStableCopy();
  }

  @Override
  public void commit() {
    if (myDomControl != null) {
      myDomControl.commit();
    }
  }

  @Override
  public void reset() {
    if (myDomControl == null) {
      createDomControl();
      if (myDomControl == null) {
        return;
      }
    } else if (messagingChanged()) {
      _mainPanel.remove(myView);
      dispose();
      myDomControl = null;
      myView = null;
      createDomControl();
      if (myDomControl == null) {
        return;
      }
    }
    myDomControl.reset();
  }

  @Override
  public void dispose() {
    if (myDomControl != null) {
      myDomControl.dispose();
    }
  }

  private boolean messagingChanged() {
    if (NO_ENV.equals(myCurrentEnv)) {
      return true;
    }
    final Messaging newMessaging = mySupplier.get();
    if (newMessaging == null) {
      return true;
    }

    if (myCurrentEnv == null) {
      return newMessaging.getEnv().getValue() != null;
    }

    return !myCurrentEnv.equals(newMessaging.getEnv().getValue());
  }

  private void createUIComponents() {
  }

  class LocalColumnInfo extends StringColumnInfo<Destination> {
    private final String fieldName;

    LocalColumnInfo(String name) {
      super(name);
      fieldName = name;
    }

    @Override
    public int getWidth(JTable table) {
      if ("id".equals(fieldName)) {
        return 40;
      }
      return 0;
    }

    @Override
    public String valueOf(Destination dest) {
      return dest.getXmlTag().getAttributeValue(fieldName);
    }

    @Override
    public boolean isCellEditable(Destination o) {
      return false;
    }
  }

  /**
   * Method generated by IntelliJ IDEA GUI Designer
   * >>> IMPORTANT!! <<<
   * DO NOT edit this method OR call it in your code!
   *
   * @noinspection ALL
   */
  private void $$$setupUI$$$() {
    _mainPanel = new JPanel();
    _mainPanel.setLayout(new BorderLayout(0, 0));
  }

  /** @noinspection ALL */
  public JComponent $$$getRootComponent$$$() { return _mainPanel; }
}
