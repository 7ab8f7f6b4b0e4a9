/*
 * Edits one test instance selected in the project tree: its name, test scope, test class and
 * method, module, run flags and port. setDetail stores the tree node, and getNodeProperty resolves
 * it to the node's parent properties, which populateFromModel reads into the controls and
 * populateModel writes back. The scope radio buttons carry their scope in a "value" client
 * property that setTestTypeValue, getTestTypeValue and getRadioBtn look up, and setupNewTestState
 * relabels and hides rows of the class and method form to match. Edits to the name, class and
 * method controls, and scope changes, call the holder's fireTreeNodeChanged when a holder is set.
 */
package com.elnovio.studio.project;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.dialog.DataEntryForm;
import com.elnovio.studio.util.LabelPanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.TreeNode;

import org.apache.commons.lang.StringUtils;

public class TestDetailPanel extends TestDetailPanelBase {
  private JTextField _nameField;
  /**
   * May be null; both listener classes check it before notifying.
   */
  private TestDetailPanelHolder _holder;
  /**
   * Set by setDetail, whose cast fails for other node types. The build methods and getNodeProperty
   * dereference it, so it must be set before they run.
   */
  private TestInstanceTreeNode _property;
  private JTextField _testClassField;
  private JComboBox _testMethodField;
  private DataEntryForm _testDetailForm;
  /**
   * Makes the three scope buttons mutually exclusive; none is selected until setTestTypeValue
   * picks one.
   */
  private ButtonGroup _testsGroup;
  private JComboBox _moduleField;
  private JCheckBox _keepServerRunning;
  private JCheckBox _runInBrowser;
  private JCheckBox _minimizeBrowser;
  private JCheckBox _newBrowser;
  private JCheckBox _customerMode;
  private JTextField _seleniumPort;

  protected TestDetailPanel(TestDetailPanelHolder holder) {
    _holder = holder;
  }

  public void setDetail(TreeNode properties) {
    _property = (TestInstanceTreeNode) properties;
    super.setDetail(properties);
  }

  public void populateModel() {
    super.populateModel();
    getNodeProperty().setName(_nameField.getText());
    getNodeProperty().setClassName(_testClassField.getText());
    // Null when the method combo has no selection, for example when the class name resolves to no
    // type and the list is empty.
    getNodeProperty().setMethod((String) _testMethodField.getSelectedItem());
    // Throws IllegalStateException if no scope button is selected.
    getNodeProperty().setScope(getTestTypeValue());
    getNodeProperty().setModule((String)_moduleField.getSelectedItem());
    getNodeProperty().setKeepServerRunning(_keepServerRunning.isSelected());
    getNodeProperty().setRunEachTestMethodInNewBrowser(_newBrowser.isSelected());
    getNodeProperty().setRunInBrowser(_runInBrowser.isSelected());
    getNodeProperty().setMinimizeBrowser(_minimizeBrowser.isSelected());
    getNodeProperty().setCustomerMode(_customerMode.isSelected());
    getNodeProperty().setSeleniumPort(StringUtils.isNotEmpty(_seleniumPort.getText()) ? _seleniumPort.getText() : null);
  }

  protected void populateFromModel() {
    super.populateFromModel();
    // Setting these texts and the method model can fire the listeners installed in
    // makeTestContents and makeNameField, and each of them writes the name field's text into the
    // node and notifies the holder.
    _testClassField.setText(getNodeProperty().getClassName());
    // The method list is rebuilt from the class name just set, before the saved method is
    // selected. The new model preselects its first entry, and a saved method missing from the list
    // leaves that entry selected, because the combo is not editable.
    _testMethodField.setModel(new DefaultComboBoxModel(getTestMethods(getNodeProperty().getClassName())));
    _testMethodField.setSelectedItem(getNodeProperty().getMethod());
    // Selecting a button programmatically fires no action event, so RadioActionListener does not
    // run and the form layout must be matched to the scope by this explicit call. The scope must
    // be non-null, since switching on a null enum throws NullPointerException.
    setTestTypeValue(getNodeProperty().getScope());
    setupNewTestState(getNodeProperty().getScope());
    _nameField.setText(_property.getParentProperty().getName());
    // A null module keeps whatever addMiscFields preselected.
    if (getNodeProperty().getModule() != null) {
      _moduleField.setSelectedItem(getNodeProperty().getModule());
    }
    _keepServerRunning.setSelected(getNodeProperty().isKeepServerRunning());
    _runInBrowser.setSelected(getNodeProperty().isRunInBrowser());
    _minimizeBrowser.setSelected(getNodeProperty().isMinimizeBrowser());
    _newBrowser.setSelected(getNodeProperty().isRunEachTestMethodInNewBrowser());
    _customerMode.setSelected(getNodeProperty().isCustomerMode());
    _seleniumPort.setText(getNodeProperty().getSeleniumPort());
  }

  private String[] getTestMethods(String className) {
    // Returns null for a name that is not a valid type, and the empty array then leaves the method
    // combo empty.
    IType type = TypeSystem.getByFullNameIfValid(className);
    if (type == null) {
      return new String[0];
    }
    List<String> methods = new ArrayList<String>();
    for (IMethodInfo method : type.getTypeInfo().getMethods()) {
      String name = method.getName();
      // The match is case-sensitive, so "testing" passes and "TestFoo" does not. The name is cut
      // at its first parenthesis, so testLogin() becomes testLogin. Overloads with the same name
      // each add an entry, so the list can hold duplicates.
      if (name.startsWith("test")) {
        methods.add(name.substring(0, name.indexOf("(")));
      }
    }
    return methods.toArray(new String[methods.size()]);
  }

  @Override
  protected TestInstanceProperties getNodeProperty() {
    // Settings live on the node's parent properties, not on the tree node itself.
    return _property.getParentProperty();
  }

  JTextField getNameField() {
    return _nameField;
  }

  protected void makeTestContents(JPanel contentsPanel) {
    DataEntryForm testsLine = new DataEntryForm(1);
    testsLine.setAlignmentX(Component.LEFT_ALIGNMENT);
    contentsPanel.add(testsLine, BorderLayout.NORTH);

    JPanel radioBtnPanel = new JPanel();
    radioBtnPanel.setLayout(new BoxLayout(radioBtnPanel, BoxLayout.X_AXIS));
    _testsGroup = new ButtonGroup();
    JRadioButton testPackageOption = new JRadioButton(StudioDisplayKeys.instance().resolve("TestDetailPanel.All_in_Package"));
    testPackageOption.addActionListener(new RadioActionListener());
    // Each button carries its scope under the "value" client property, and every lookup by scope
    // depends on this key.
    testPackageOption.putClientProperty("value", TestInstanceProperties.TestScopes.PACKAGE);
    _testsGroup.add(testPackageOption);
    radioBtnPanel.add(testPackageOption);
    JRadioButton testClassOption = new JRadioButton(StudioDisplayKeys.instance().resolve("TestDetailPanel.Class"));
    testClassOption.putClientProperty("value", TestInstanceProperties.TestScopes.TEST);
    testClassOption.addActionListener(new RadioActionListener());
    _testsGroup.add(testClassOption);
    radioBtnPanel.add(testClassOption);
    JRadioButton testMethodOption = new JRadioButton(StudioDisplayKeys.instance().resolve("TestDetailPanel.Method"));
    testMethodOption.putClientProperty("value", TestInstanceProperties.TestScopes.METHOD);
    testMethodOption.addActionListener(new RadioActionListener());
    _testsGroup.add(testMethodOption);
    radioBtnPanel.add(testMethodOption);

    testsLine.addLabeledControl(StudioDisplayKeys.instance().resolve("TestDetailPanel.Test_Type____"), radioBtnPanel, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);

    LabelPanel testDetailPanel = new LabelPanel(StudioDisplayKeys.instance().resolve("TestDetailPanel.Test"), new BorderLayout());
    testDetailPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    contentsPanel.add(testDetailPanel);

    _testDetailForm = new DataEntryForm(1);
    testDetailPanel.add(_testDetailForm, BorderLayout.NORTH);

    // The class field is added before the method combo, so they take rows 0 and 1 of the form,
    // which getClassLabel and getMethodLabel read by index. Reordering these calls would relabel
    // the wrong rows.
    _testClassField = _testDetailForm.addLabeledTextField(StudioDisplayKeys.instance().resolve("TestDetailPanel.Class_"));
    _testClassField.getDocument().addDocumentListener(new DocumentListenerThatUpdatesTree());
    _testMethodField = new JComboBox();
    _testDetailForm.addLabeledControl(StudioDisplayKeys.instance().resolve("TestDetailPanel.Method_"), _testMethodField);
    // One listener type serves both the class field's document edits and the method combo's
    // selection changes.
    _testMethodField.addActionListener(new DocumentListenerThatUpdatesTree());

    _keepServerRunning = new JCheckBox(StudioDisplayKeys.instance().resolve("TestDetailPanel.Keep_Server_Running"));
    _keepServerRunning.setAlignmentX(Component.LEFT_ALIGNMENT);
    contentsPanel.add(_keepServerRunning);
    // FIRE types show keep-server-running and customer mode, and SMOKE types show the browser
    // options and the port row. These are fixed at build time and are not recomputed later.
    _keepServerRunning.setVisible(TestInstanceProperties.TestInstanceTypes.FIRE.equals(getNodeProperty().getInstanceType()));

    _runInBrowser = new JCheckBox(StudioDisplayKeys.instance().resolve("TestDetailPanel.Run_in_Browser"));
    _runInBrowser.setAlignmentX(Component.LEFT_ALIGNMENT);
    contentsPanel.add(_runInBrowser);
    _runInBrowser.setVisible(TestInstanceProperties.TestInstanceTypes.SMOKE.equals(getNodeProperty().getInstanceType()));

    _minimizeBrowser = new JCheckBox(StudioDisplayKeys.instance().resolve("TestDetailPanel.Minimize_Browser"));
    _minimizeBrowser.setAlignmentX(Component.LEFT_ALIGNMENT);
    contentsPanel.add(_minimizeBrowser);
    _minimizeBrowser.setVisible(TestInstanceProperties.TestInstanceTypes.SMOKE.equals(getNodeProperty().getInstanceType()));

    _newBrowser = new JCheckBox(StudioDisplayKeys.instance().resolve("TestDetailPanel.Run_each_test_method_in_new_browse"));
    _newBrowser.setAlignmentX(Component.LEFT_ALIGNMENT);
    contentsPanel.add(_newBrowser);
    _newBrowser.setVisible(TestInstanceProperties.TestInstanceTypes.SMOKE.equals(getNodeProperty().getInstanceType()));

    _customerMode = new JCheckBox(StudioDisplayKeys.instance().resolve("TestDetailPanel.Customer_Mode"));
    _customerMode.setAlignmentX(Component.LEFT_ALIGNMENT);
    contentsPanel.add(_customerMode);
    _customerMode.setVisible(TestInstanceProperties.TestInstanceTypes.FIRE.equals(getNodeProperty().getInstanceType()));

    Box seleniumPortBox = new Box(BoxLayout.LINE_AXIS);
    _seleniumPort = new JTextField();
    _seleniumPort.setMaximumSize(new Dimension(50, Integer.MAX_VALUE));
    seleniumPortBox.setAlignmentX(Component.LEFT_ALIGNMENT);
    // Reuses the default panel's display key, so both panels show the same port label.
    seleniumPortBox.add(new JLabel(StudioDisplayKeys.instance().resolve("TestDefaultPanel.Selenium_port")));
    seleniumPortBox.add(Box.createHorizontalStrut(4));
    seleniumPortBox.add(_seleniumPort);
    contentsPanel.add(seleniumPortBox);
    // Reads the type through _property directly, which is the same object that getNodeProperty
    // returns.
    seleniumPortBox.setVisible(TestInstanceProperties.TestInstanceTypes.SMOKE.equals(_property.getParentProperty().getInstanceType()));
  }

  protected void addMiscFields(LabelPanel contentsPanel) {
    super.addMiscFields(contentsPanel);

    DataEntryForm vmParamForm = new DataEntryForm(1);
    vmParamForm.setAlignmentX(Component.LEFT_ALIGNMENT);
    contentsPanel.add(vmParamForm);

    ArrayList<String> names = new ArrayList<String>();
    // Fills names with the available modules and returns the default module, or null when there is
    // none.
    String defaultModule = StudioUtilities.getAvailableModulesAndDefault(names);

    // With no available modules, the combo falls back to every module name known to the config
    // access.
    if (names.isEmpty()) {
      _moduleField = new JComboBox(ConfigFileAccess.INSTANCE.get().getAllModuleNames().toArray(new String[ConfigFileAccess.INSTANCE.get().getAllModuleNames().size()]));
    } else {
      _moduleField = new JComboBox(names.toArray());   
    }

    // A default module wins, and otherwise the first available module is chosen. populateFromModel
    // later replaces this choice whenever the saved module is non-null.
    if (defaultModule != null) {
      _moduleField.setSelectedItem(defaultModule);
    } else if (!names.isEmpty()) {
      _moduleField.setSelectedIndex(0);
    }
    
    vmParamForm.addLabeledControl(StudioDisplayKeys.instance().resolve("TestDetailPanel.Module"), _moduleField, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
  }

  private void setupNewTestState(TestInstanceProperties.TestScopes testTypes) {
    // METHOD shows the method row under a Class label, TEST hides the method row, and PACKAGE
    // hides it and relabels the first row so it holds a package name.
    switch (testTypes) {
      case METHOD:
        getClassLabel().setText(StudioDisplayKeys.instance().resolve("TestDetailPanel.Class_"));
        getMethodLabel().setVisible(true);
        _testMethodField.setVisible(true);
        break;
      case PACKAGE:
        getClassLabel().setText(StudioDisplayKeys.instance().resolve("TestDetailPanel.Package_"));
        getMethodLabel().setVisible(false);
        _testMethodField.setVisible(false);
        break;
      case TEST:
        getClassLabel().setText(StudioDisplayKeys.instance().resolve("TestDetailPanel.Class_"));
        getMethodLabel().setVisible(false);
        _testMethodField.setVisible(false);
        break;
    }
  }
  
  protected void makeNameField(JPanel containerPanel) {
    DataEntryForm namePanel = new DataEntryForm(1);
    containerPanel.add(namePanel, BorderLayout.NORTH);
    _nameField = namePanel.addLabeledTextField(StudioDisplayKeys.instance().resolve("TestDetailPanel.Name_"));
    _nameField.getDocument().addDocumentListener(new DocumentListenerThatUpdatesTree());
  }

  /**
   * Selects the button whose value equals testType; if none matches, no button is newly selected.
   */
  void setTestTypeValue(TestInstanceProperties.TestScopes testType) {
    for (Enumeration<AbstractButton> elements = _testsGroup.getElements(); elements.hasMoreElements();) {
      JRadioButton button = (JRadioButton) elements.nextElement();
      // Every button must have the "value" client property, or this call throws
      // NullPointerException.
      if (button.getClientProperty("value").equals(testType)) {
        button.setSelected(true);
      } else {
        button.setSelected(false);
      }
    }
  }

  JCheckBox getKeepServerRunning() {
    return _keepServerRunning;
  }

  JCheckBox getRunInBrowser() {
    return _runInBrowser;
  }

  JCheckBox getMinimizeBrowser() {
    return _minimizeBrowser;
  }

  JCheckBox getNewBrowser() {
    return _newBrowser;
  }

  JCheckBox getCustomerMode() {
    return _customerMode;
  }

  JTextField getTestClassField() {
    return _testClassField;
  }

  JComboBox getTestMethodField() {
    return _testMethodField;
  }

  DataEntryForm getTestDetailForm() {
    return _testDetailForm;
  }

  public JLabel getClassLabel() {
    return _testDetailForm.getLabel(0, 0);
  }
  public JLabel getMethodLabel() {
    return _testDetailForm.getLabel(1, 0);
  }

  public JComboBox getModuleField() {
    return _moduleField;
  }

  /**
   * Returns the scope stored on the selected button, and throws IllegalStateException when none is
   * selected, as before setTestTypeValue has run.
   */
  TestInstanceProperties.TestScopes getTestTypeValue() {
    for (Enumeration<AbstractButton> elements = _testsGroup.getElements(); elements.hasMoreElements();) {
      JRadioButton button = (JRadioButton) elements.nextElement();
      if (button.isSelected()) {
        return (TestInstanceProperties.TestScopes) button.getClientProperty("value");
      }
    }
    throw new IllegalStateException();
  }

  public JRadioButton getRadioBtn(TestInstanceProperties.TestScopes testType) {
    for (Enumeration<AbstractButton> elements = _testsGroup.getElements(); elements.hasMoreElements();) {
      JRadioButton button = (JRadioButton) elements.nextElement();
      if (button.getClientProperty("value").equals(testType)) {
        return button;
      }
    }
    // Reached when no button carries testType.
    return null;
  }

  private class RadioActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      JRadioButton button = (JRadioButton) e.getSource();
      // Deselection events are ignored. A newly selected scope relabels the form, then refreshes
      // the node in the tree.
      if (button.isSelected()) {
        setupNewTestState((TestInstanceProperties.TestScopes) button.getClientProperty("value"));
        if (_holder != null) {
          _holder.fireTreeNodeChanged(_property);
        }
      }
    }
  }

  /**
   * Whichever control fires, it copies the name field into the node and asks the holder to refresh
   * that node.
   */
  private class DocumentListenerThatUpdatesTree implements DocumentListener, ActionListener {
    public void insertUpdate(DocumentEvent e) {
      update();
    }

    public void removeUpdate(DocumentEvent e) {
      update();
    }

    /**
     * Attribute changes do not alter the text, so they trigger no update.
     */
    public void changedUpdate(DocumentEvent e) {
    }

    public void actionPerformed(ActionEvent e) {
      update();
    }

    private void update() {
      // Runs on every inserted or removed character and on every method selection, and it always
      // copies the name field, even when the class or method changed.
      _property.setName(_nameField.getText());
      if (_holder != null) {
        _holder.fireTreeNodeChanged(_property);
      }
    }
  }
}
