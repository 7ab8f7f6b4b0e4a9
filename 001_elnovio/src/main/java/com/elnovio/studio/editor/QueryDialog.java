/*
 * Lets the user build field, operator and value criteria for one entity type, run them as a remote
 * query, and pick one matching row. CriteriaPanel keeps one row per predicate in parallel lists.
 * search turns those rows into BeanMemberPredicates, sends them to RemoteQueryAPI, and shows
 * either a no-match label or a ResultsPanel in a results container that starts hidden. Choosing a
 * row and pressing OK loads that entity into a Selection and disposes the dialog. Because the
 * dialog is modal, a caller that shows it resumes only after close and then reads getSelection,
 * which is still null after a cancel or when no row was accepted.
 */
package com.elnovio.studio.editor;

import com.elnovio.commons.entity.Key;
import com.elnovio.pl.system.gosu.entity.BeanMemberPredicate;
import com.elnovio.pl.system.gosu.entity.DisplayableKey;
import com.elnovio.studio.RemoteQueryAPI;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.util.ScrollablePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.database.QueryRow;
import gw.config.CommonServices;
import gw.lang.parser.IGosuParser;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.TypeSystem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

public class QueryDialog extends JDialog {
  /**
   * Entity type being searched. It supplies the field choices for every row, the query's type
   * name, and the root for getFields.
   */
  private IType _classBean;
  private JPanel _resultsPanelContainer;
  /**
   * Stays null until OK is pressed. Each new search resets it to null.
   */
  private Selection _selection;
  /**
   * Kept so search can scroll the results container into view after filling it.
   */
  private JScrollPane _scroll;

  public QueryDialog(IType classBean) {
    super((JFrame) KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), StudioDisplayKeys.instance().resolve("QueryDialog.Search_Entities"), true);
    // Closing is routed through the window listener below, so the title-bar close button and the
    // Cancel and Escape paths all end in the same close().
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    _classBean = classBean;
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        close();
      }
    });
    configUI();
  }

  /**
   * Read by the caller after the modal dialog returns. Null means nothing was accepted.
   */
  public Selection getSelection() {
    return _selection;
  }

  private void setSelection(Selection selection) {
    _selection = selection;
  }

  private void close() {
    dispose();
  }

  private void configUI() {
    JComponent contentPane = (JComponent) getContentPane();
    contentPane.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    ScrollablePanel mainPanel = new ScrollablePanel(new BorderLayout());
    // The whole dialog body scrolls, so many criteria rows or a tall result table do not push the
    // buttons off screen.
    _scroll = new JScrollPane(mainPanel);
    contentPane.add(_scroll);
    mainPanel.setUnit(10);
    mainPanel.setLayout(new BorderLayout());
    JPanel panelTop = new JPanel(new BorderLayout());
    CriteriaPanel panelCriteria = new CriteriaPanel();
    panelTop.add(panelCriteria, BorderLayout.CENTER);
    mainPanel.add(panelTop, BorderLayout.NORTH);
    _resultsPanelContainer = new JPanel(new BorderLayout());
    // Stays hidden until the first search fills it, so the dialog opens showing only the criteria.
    _resultsPanelContainer.setVisible(false);
    _resultsPanelContainer.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    mainPanel.add(_resultsPanelContainer, BorderLayout.CENTER);
    setSize(500, 400);
    // Centering uses the owner captured in the constructor, so it must run after super() has set
    // that owner.
    StudioUtilities.centerWindowInFrame(this, getOwner());
  }

  class CriteriaPanel extends JPanel {
    JPanel _panelFields;
    JPanel _panelButtons;
    /**
     * Row i's field, operator and value widgets sit at index i in these three lists. addRow and
     * removeRow always grow or shrink them together, and search relies on the matching indexes.
     */
    List<BeanInfoField> _listBeanInfoFields;
    List<JComboBox> _listOpFields;
    List<QueryValueField> _listValueFields;
    List _listLogicalOpFields;
    JButton _btnAdd;
    JButton _btnRemove;
    JButton _btnSearch;
    BeanMemberPredicate.Operator[] _operators;

    CriteriaPanel() {
      super(new BorderLayout());
      init();
    }

    /**
     * The lists must exist before configUI, because configUI ends by calling addRow, which appends
     * to them.
     */
    void init() {
      _listBeanInfoFields = new ArrayList<BeanInfoField>(3);
      _listOpFields = new ArrayList<JComboBox>(3);
      _listValueFields = new ArrayList<QueryValueField>(3);
      _listLogicalOpFields = new ArrayList(3);
      configUI();
    }

    /**
     * Lays out a header row at gridy 0 with Field, Operator and Value labels, then the Add, Remove
     * and Search buttons. It finishes by adding the first criteria row.
     */
    void configUI() {
      _panelFields = new JPanel(new GridBagLayout());
      add(_panelFields, BorderLayout.CENTER);
      GridBagConstraints c = new GridBagConstraints();
      JLabel label = new JLabel(StudioDisplayKeys.instance().resolve("QueryDialog.Field_"));
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.gridx = 0;
      c.gridy = 0;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.weightx = 0.5;
      c.weighty = 0.0;
      c.insets = new Insets(3, 3, 3, 3);
      _panelFields.add(label, c);
      label = new JLabel(StudioDisplayKeys.instance().resolve("QueryDialog.Operator_"));
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.NONE;
      c.gridx = 1;
      c.gridy = 0;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(3, 3, 3, 3);
      _panelFields.add(label, c);
      label = new JLabel(StudioDisplayKeys.instance().resolve("QueryDialog.Value_"));
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.gridx = 2;
      c.gridy = 0;
      // REMAINDER ends the grid row after the value column, so the next component starts a new
      // row.
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.gridheight = 1;
      c.weightx = 0.5;
      c.weighty = 0.0;
      c.insets = new Insets(3, 3, 3, 3);
      _panelFields.add(label, c);
      _panelButtons = new JPanel();
      _panelButtons.setLayout(new BoxLayout(_panelButtons, BoxLayout.X_AXIS));
      _panelButtons.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
      _btnAdd = new JButton(StudioDisplayKeys.instance().resolve("QueryDialog.Add"));
      _btnAdd.setMnemonic('A');
      // All three buttons start disabled. addRow and the field listener enable them once a row has
      // a usable path.
      _btnAdd.setEnabled(false);
      _btnAdd.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          addRow();
        }
      });
      _panelButtons.add(_btnAdd);
      _btnRemove = new JButton(StudioDisplayKeys.instance().resolve("QueryDialog.Remove"));
      _btnRemove.setMnemonic('R');
      _btnRemove.setEnabled(false);
      _btnRemove.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          removeRow();
        }
      });
      _panelButtons.add(_btnRemove);
      _btnSearch = new JButton(StudioDisplayKeys.instance().resolve("QueryDialog.Search"));
      _btnSearch.setMnemonic('S');
      _btnSearch.setEnabled(false);
      _btnSearch.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          search();
        }
      });
      _panelButtons.add(_btnSearch);
      // Every dialog starts with exactly one criteria row, and removeRow never goes below it.
      addRow();
      add(_panelButtons, BorderLayout.SOUTH);
    }

    /**
     * Appends a field, operator and value widget as a new grid row and wires their listeners.
     * gridy is read after the field is added to its list, so the first row lands at 1 under the
     * header; for example, a third row goes to gridy 3.
     */
    private void addRow() {
      GridBagConstraints c = new GridBagConstraints();
            final BeanInfoField bif = new BeanInfoField(_classBean, true);
      _listBeanInfoFields.add(bif);
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.gridx = 0;
      c.gridy = _listBeanInfoFields.size();
      c.gridwidth = 1;
      c.gridheight = 1;
      c.weightx = 0.5;
      c.weighty = 0.0;
      c.insets = new Insets(3, 3, 3, 3);
      _panelFields.add(bif, c);
            // A new row first offers the full operator list. filterOperators narrows it once a
            // field path is chosen.
            final JComboBox cbOp = new JComboBox(BeanMemberPredicate.getOperators());
      _listOpFields.add(cbOp);
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.gridx = 1;
      c.gridy = _listBeanInfoFields.size();
      c.gridwidth = 1;
      c.gridheight = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(3, 3, 3, 3);
      _panelFields.add(cbOp, c);
            final QueryValueField qvf = new QueryValueField();
      _listValueFields.add(qvf);
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.gridx = 2;
      c.gridy = _listBeanInfoFields.size();
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.gridheight = 1;
      c.weightx = 0.5;
      c.weighty = 0.0;
      c.insets = new Insets(3, 3, 3, 3);
      _panelFields.add(qvf, c);
      // Changing the operator can switch the value field between taking no value and taking a
      // typed value.
      cbOp.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          resetValueField(bif, qvf, cbOp);
        }
      });
      bif.addNodeChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          // A path without a dot means only the root type is chosen and there is no member to
          // test. Search and Add stay off until a member is picked.
          if (bif.getText().indexOf('.') < 0) {
            _btnSearch.setEnabled(false);
            _btnAdd.setEnabled(false);
          } else {
            // The value field is reset before the operators are filtered, so it is typed from the
            // operator that was selected before the model is replaced.
            resetValueField(bif, qvf, cbOp);
            _btnSearch.setEnabled(true);
            _btnAdd.setEnabled(true);
            _btnRemove.setEnabled(_listBeanInfoFields.size() > 1);
            filterOperators(bif, cbOp);
          }
        }
      });
      // A freshly added row has no path yet, so the dialog cannot search or grow until that row is
      // filled in.
      _btnSearch.setEnabled(false);
      _btnAdd.setEnabled(false);
      _btnRemove.setEnabled(_listBeanInfoFields.size() > 1);
      revalidate();
    }

        /**
         * Picks the value type for a row. There is no value when the operator needs none
         * (UNCONSTRAINED, ISNULL, ISNOTNULL) or when no member path is chosen. A bean leaf gets a
         * number type; otherwise the field's own type is used.
         */
        private void resetValueField(BeanInfoField bif, QueryValueField qvf, JComboBox cbOp) {
            BeanMemberPredicate.Operator op = (BeanMemberPredicate.Operator) cbOp.getSelectedItem();
      if (op.equals(BeanMemberPredicate.Operator.UNCONSTRAINED) || op.equals(BeanMemberPredicate.Operator.ISNULL) || op.equals(BeanMemberPredicate.Operator.ISNOTNULL) || bif.getText().indexOf('.') < 0) {
        qvf.reset(null);
      } else if (bif.isBeanLeaf()) {
        qvf.reset(IGosuParser.NUMBER_TYPE);
      } else {
        qvf.reset(bif.getType());
      }
    }

        /**
         * Replaces the operator choices with those BeanMemberPredicate allows for the chosen
         * field's type.
         */
        private void filterOperators(BeanInfoField bif, JComboBox cbOp) {
            IType classFilter = bif.getType();
            BeanMemberPredicate.Operator[] operators = BeanMemberPredicate.getOperators(classFilter);
      cbOp.setModel(new DefaultComboBoxModel(operators));
    }

    /**
     * Drops the last row's three widgets from both the panel and the lists. With three rows, one
     * removal leaves two and Remove stays enabled; a second removal leaves one and disables
     * Remove.
     */
    private void removeRow() {
      // Keeps at least one row, which guarantees search always builds at least one predicate.
      if (_listBeanInfoFields.size() <= 1) {
        return;
      }
      _panelFields.remove(_listBeanInfoFields.remove(_listBeanInfoFields.size() - 1));
      _panelFields.remove(_listOpFields.remove(_listOpFields.size() - 1));
      _panelFields.remove(_listValueFields.remove(_listValueFields.size() - 1));
      _btnSearch.setEnabled(true);
      _btnAdd.setEnabled(true);
      _btnRemove.setEnabled(_listBeanInfoFields.size() > 1);
      revalidate();
    }

    /**
     * Returns a one-element default path for the bean, or null. A type whose unqualified name is
     * Contact yields "Contact.Name" when it has a Name property, otherwise "Contact.ID" when the
     * entity access reports it as keyable. The result is also null when the type has no type info.
     */
    String[] getFields() {
      ITypeInfo beanInfo = _classBean.getTypeInfo();
      if (beanInfo == null) {
        return null;
      }
      String strRoot = TypeSystem.getUnqualifiedClassName(_classBean);
      IPropertyInfo prop = beanInfo.getProperty("Name");
            if (prop != null) {
        return (new String[]{strRoot + ".Name"});
            }
            else if (CommonServices.getEntityAccess().isKeyableEntityClass(_classBean)) {
        return (new String[]{strRoot + ".ID"});
      } else {
        return null;
      }
    }

    /**
     * Builds one predicate per row, runs the remote query for the bean's type name, and replaces
     * whatever the results container showed before.
     */
    private void search() {
      // Clears any earlier pick, so a stale Selection cannot survive a new search.
      setSelection(null);
      BeanMemberPredicate[] bmp = new BeanMemberPredicate[_listBeanInfoFields.size()];
      for (int i = 0; i < bmp.length; ++i) {
        bmp[i] = new BeanMemberPredicate(
            _listBeanInfoFields.get(i).getText(),
            (BeanMemberPredicate.Operator) _listOpFields.get(i).getSelectedItem(),
            _listValueFields.get(i).getText());
      }
            List results;
      try {
        results = RemoteQueryAPI.instance().executeQuery(_classBean.getName(), bmp);
      } catch (Exception e) {
        // A failed query is reported through the frame's uncaught-exception handler and then shown
        // as an empty result, so the user sees the no-match label.
        results = Collections.EMPTY_LIST;
        StudioFrame.handleUncaughtException(e);
      }
      if (results.isEmpty()) {
        _resultsPanelContainer.removeAll();
        _resultsPanelContainer.add(new JLabel(StudioDisplayKeys.instance().resolve("QueryDialog.No_matching_entities_found_")), BorderLayout.NORTH);
        _resultsPanelContainer.setVisible(true);
      } else {
        _resultsPanelContainer.removeAll();
        // The predicates are handed to the panel because they define the table's columns.
        ResultsPanel rp = new ResultsPanel(bmp, results);
        _resultsPanelContainer.add(rp, BorderLayout.CENTER);
        rp.requestFocus();
        _resultsPanelContainer.setVisible(true);
      }
      // Brings the newly filled results into view inside the dialog's scroll pane.
      _scroll.scrollRectToVisible(_resultsPanelContainer.getBounds());
      revalidate();
    }
  }

  /**
   * Shows query rows in a single-selection table. Its OK button turns the chosen row's key into
   * the dialog's Selection and closes the dialog.
   */
  class ResultsPanel extends JPanel {
        private JTable _tableResults;
        private List _qr;
    private JButton _btnOk;
    private BeanMemberPredicate[] _bmp;

        ResultsPanel(BeanMemberPredicate[] bmp, List qr) {
      super(new BorderLayout());
      _bmp = bmp;
      _qr = qr;
      init();
    }

    /**
     * Overridden so that focus requested on the panel goes straight to the table, letting the user
     * select with the keyboard after a search.
     */
    public void requestFocus() {
      _tableResults.requestFocus();
    }

    private void init() {
      _tableResults = new JTable(new QueryResultsModel(_qr));
      // Only columns 0 and 1 get the string-coercing renderer. Column 1 always exists, because at
      // least one predicate means at least two columns.
      _tableResults.getColumnModel().getColumn(0).setCellRenderer(new QueryResultCellRenderer());
      _tableResults.getColumnModel().getColumn(1).setCellRenderer(new QueryResultCellRenderer());
      _tableResults.setRowHeight(18);
      _tableResults.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // OK is enabled only while a row is selected, so the OK handler can read the selected row.
      _tableResults.getSelectionModel().addListSelectionListener(new QueryRowSelectionListener());
            JScrollPane scrollPane = new JScrollPane(_tableResults);
      add(scrollPane, BorderLayout.CENTER);
      JPanel south = new JPanel(new BorderLayout());
      south.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
      JPanel filler = new JPanel();
      south.add(filler, BorderLayout.CENTER);
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
      _btnOk = new JButton(StudioDisplayKeys.instance().resolve("QueryDialog.OK"));
      _btnOk.setEnabled(false);
      _btnOk.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Column 0 of a row holds the entity Key, which Selection uses to load the bean.
          int iRow = _tableResults.getSelectedRow();
          TableModel model = _tableResults.getModel();
          try {
            setSelection(new Selection(
                (Key) model.getValueAt(iRow, 0),
                ""));
          } catch (Exception exc) {
            // Any failure while building the Selection, including the remote load, is rethrown
            // unchecked, and the dialog then stays open.
            throw new RuntimeException(exc);
          }
          close();
        }
      });
      buttonPanel.add(_btnOk);
      // Enter presses OK once it is enabled. Each new results panel makes its own OK button the
      // default.
      QueryDialog.this.getRootPane().setDefaultButton(_btnOk);
      JButton btnCancel = new JButton(StudioDisplayKeys.instance().resolve("QueryDialog.Cancel"));
      btnCancel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          close();
        }
      });
      buttonPanel.add(btnCancel);
      south.add(buttonPanel, BorderLayout.EAST);
      add(south, BorderLayout.SOUTH);
      mapCancelKeystroke();
    }

    private void mapCancelKeystroke() {
            // Reuses the action key already bound to Escape when the root pane has one. Otherwise
            // it binds Escape to "Cancel", so Escape always ends in close(). Repeated searches
            // just replace the action stored under the same key.
            Object key = QueryDialog.this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
      if (key == null) {
        key = "Cancel";
        QueryDialog.this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), key);
      }
      QueryDialog.this.getRootPane().getActionMap().put(key, new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          close();
        }
      });
    }

        /**
         * Column 0 is the Id and each later column n shows predicate n-1's path. With two
         * predicates, for example, there are three columns: Id, path 0 and path 1.
         */
        class QueryResultsModel extends AbstractTableModel {
            private List _results;

            QueryResultsModel(List qr) {
        _results = qr;
      }

      public String getColumnName(int iCol) {
        switch (iCol) {
          case 0:
            return "Id";
        }
        return _bmp[iCol - 1].getStrBeanMemberPath();
      }

      public int getRowCount() {
        return _results.size();
      }

      public int getColumnCount() {
        return _bmp.length + 1;
      }

      /**
       * Reads the cell from the QueryRow by the same column index. Any failure shows as "#Error"
       * in that cell instead of breaking the table.
       */
      public Object getValueAt(int iRow, int iCol) {
        try {
          return ((QueryRow) _results.get(iRow)).getColumn(iCol);
        } catch (Exception e) {
          return "#Error";
        }
      }
    }

        class QueryResultCellRenderer extends DefaultTableCellRenderer {

      public Component getTableCellRendererComponent(JTable table, Object value, boolean bSelected, boolean bFocus, int iRow, int iColumn) {
        // The coercion manager turns keys and other values into display text before the default
        // label rendering.
        value = CommonServices.getCoercionManager().makeStringFrom(value);
        return super.getTableCellRendererComponent(table, value, bSelected, bFocus, iRow, iColumn);
      }
    }

        class QueryRowSelectionListener implements ListSelectionListener {

      public void valueChanged(ListSelectionEvent e) {
        // Intermediate events fired while a selection is still being dragged are skipped; only the
        // settled selection updates OK.
        if (e.getValueIsAdjusting()) {
          return;
        }
        _btnOk.setEnabled(_tableResults.getSelectedRow() >= 0);
      }
    }
  }

    /**
     * Result of the dialog: the chosen entity loaded as a DisplayableKey, plus a detail string,
     * which OK always sets to empty.
     */
    public static class Selection {
        public DisplayableKey _key;
        public String _strDetail;

        Selection(Key key, String strDetail) {
      // Loads the entity remotely, using the key's type name and value, when the Selection is
      // built, so a failed load surfaces at OK time.
      _key = RemoteQueryAPI.instance().loadBean(key.getType().getName(), key.getValue());
      _strDetail = strDetail;
    }
  }
}
