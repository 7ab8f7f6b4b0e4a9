/*
 * Modal dialog that collects a code, name, description, integer priority and, for exposure
 * typelists only, an incident code, then builds a TypecodeNode from them. createCenterPanel lays
 * out the inputs. setOk blocks OK while the code is empty or already present in the target
 * typelist. getTypecode reads the fields once, creates the node and attaches it to the typelist.
 * Later calls return that same node.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.dialog.AbstractOkCancelDialog;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.util.MessageDisplay;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

/**
 * Dialog that lets a user create a new typecode.
 */

public class NewTypecodeDialog extends AbstractOkCancelDialog {

  private String _module;
  private TypelistNodeBase _typelist;

  private JTextField _codeTextField;
  private JTextField _nameTextField;
  private JTextField _descriptionTextField;
  private JFormattedTextField _priorityTextField;
  private TypecodeNode _newTypecode;
  private JComboBox _incidentCombo;

  /**
   * The module and typelist are stored before configUi() runs because createCenterPanel reads
   * _typelist to decide on the incident row and reads _module to fill the incident combo.
   */
  public NewTypecodeDialog(Frame owner, String title, TypelistNodeBase typelistModel, String module) {
    super(owner, title, true);
    _module = module;
    _typelist = typelistModel;
    configUi();
  }

  protected void setInitialSize() {
    super.setInitialSize();
  }

  /**
   * Builds a four-column grid. Row 0 holds code and name side by side. Row 1 holds the description
   * field spanning columns 1 to 3. Row 2 holds priority. Row 3, present only for exposure
   * typelists, holds the incident combo spanning three columns.
   */
  protected JComponent createCenterPanel() {
    JPanel propertiesPanel = new JPanel(new GridBagLayout());
    JLabel codeLabel = new JLabel(StudioDisplayKeys.instance().resolve("LOB.NewTypecode.Code"));
    _codeTextField = DialogAutomator.tag("code", new JTextField(20));
    propertiesPanel.add(codeLabel, newBoxLayout(0, 0));
    propertiesPanel.add(_codeTextField, newStretchyLayout(1, 0, 1));

    JLabel nameLabel = new JLabel(StudioDisplayKeys.instance().resolve("LOB.NewTypecode.Name"));
    _nameTextField = DialogAutomator.tag("name", new JTextField(20));
    propertiesPanel.add(nameLabel, newBoxLayout(2, 0));
    propertiesPanel.add(_nameTextField, newStretchyLayout(3, 0, 1));

    JLabel descriptionLabel = new JLabel(StudioDisplayKeys.instance().resolve("LOB.NewTypecode.Description"));
    _descriptionTextField = DialogAutomator.tag("description", new JTextField());
    propertiesPanel.add(descriptionLabel, newBoxLayout(0, 1));
    propertiesPanel.add(_descriptionTextField, newStretchyLayout(1, 1, 3));

    JLabel priorityLabel = new JLabel(StudioDisplayKeys.instance().resolve("LOB.NewTypecode.Priority"));
    _priorityTextField = DialogAutomator.tag("priority",
                                             new JFormattedTextField(NumberFormat.getIntegerInstance()));
    propertiesPanel.add(priorityLabel, newBoxLayout(0, 2));
    propertiesPanel.add(_priorityTextField, newStretchyLayout(1, 2, 1));

    if (LOBMetadata.isExposureType(_typelist.getName())) {
      JLabel incidentLabel = new JLabel(StudioDisplayKeys.instance().resolve("LOB.NewTypecode.Incident"));
      // Exposure typelists get a combo of the module's valid incident codes. setSelectedIndex(0)
      // requires at least one code, or JComboBox throws IllegalArgumentException. For other
      // typelists _incidentCombo stays null.
      _incidentCombo = new JComboBox(LOBMetadata.validIncidentCodes(_module));
      _incidentCombo.setSelectedIndex(0);
      propertiesPanel.add(incidentLabel, newBoxLayout(0, 3));
      propertiesPanel.add(_incidentCombo, newStretchyLayout(1, 3, 3));
    }

    return propertiesPanel;
  }

  private GridBagConstraints newBoxLayout(int x, int y) {
    return new GridBagConstraints(x, y, 1, 1, 0, 0.0, GridBagConstraints.WEST,
                                  GridBagConstraints.NONE,
                                  new Insets(2, 2, 2, 2), 0, 0);
  }

  /**
   * Unlike newBoxLayout, which has zero weight and no fill so labels keep their natural size, this
   * gives weightx 1.0 and horizontal fill, so inputs absorb extra width across gridwidth columns.
   */
  private GridBagConstraints newStretchyLayout(int x, int y, int gridwidth) {
    return new GridBagConstraints(x, y, gridwidth, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                  GridBagConstraints.HORIZONTAL,
                                  new Insets(2, 2, 2, 2), 0, 0);
  }


  /**
   * Don't allow OK if either:
   * - there is no code specified
   * - there is already a code for the typelist for this code
   */
  protected boolean setOk(boolean bOk) {
    // An empty code refuses OK silently whatever bOk is. A duplicate refuses it with a warning
    // naming the typelist and code. Only when both checks pass does the requested state reach the
    // superclass.
    if (StringUtils.isEmpty(_codeTextField.getText())) {
      return false;
    }
    if (isDuplicate()) {
      MessageDisplay.displayWarning(StudioDisplayKeys.instance().resolve("LOB.Typecode.DuplicateError", _typelist.getName(), _codeTextField.getText()));
      return false;
    }

    return super.setOk(bOk);
  }

  private boolean isDuplicate() {
    // Test: if same code is used within same typelist
    TypecodeNode existingTypecode = _typelist.getTypecode(_codeTextField.getText());
    return existingTypecode != null;
  }

  public TypecodeNode getTypecode() {
    // create it the first time we are called
    if (_newTypecode == null) {
      // Built only on the first call, from the field values at that moment. Because the node is
      // cached, the addChild below runs once and repeated calls never insert duplicates.
      _newTypecode = new TypecodeNode();
      _newTypecode.setCode(_codeTextField.getText());
      _newTypecode.setName(_nameTextField.getText());
      _newTypecode.setDesc(_descriptionTextField.getText());
      String priority = _priorityTextField.getText();
      if (!StringUtils.isEmpty(priority)) {
        // The locale's grouping separator is stripped before parsing. For example, with a comma
        // separator, "1,200" becomes "1200", giving priority 1200. An empty field leaves the
        // priority unset.
        _newTypecode.setPriority(Integer.parseInt(StringUtils.remove(priority, DecimalFormatSymbols.getInstance().getGroupingSeparator())));
      }

      // For exposure types, add the incident category
      if (LOBMetadata.isExposureType(_typelist.getName())) {
        // This uses the same isExposureType test as createCenterPanel, so _incidentCombo is
        // non-null here. The category links the new code to the selected incident code in the
        // incident typelist.
        CategoryNode category = new CategoryNode();
        _newTypecode.addChild(category);
        category.setTypelist(LOBMetadata.getIncidentName());
        category.setCode((String) _incidentCombo.getSelectedItem());
      }

      // Creating the node therefore also changes the typelist model passed to the constructor.
      _typelist.addChild(_newTypecode);
    }

    return _newTypecode;
  }
}
