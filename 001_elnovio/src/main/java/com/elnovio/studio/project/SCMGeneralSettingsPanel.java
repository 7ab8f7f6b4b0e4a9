/*
 * Swing form that edits an SCMGeneralProperties: two radio groups choose the SCMFileWarnEnum
 * behaviour for file creation and deletion, and two checkboxes cover warn-on-edit and
 * refresh-on-focus. Each radio button carries its enum constant in the client property "value",
 * which is how selections are read back and set. The constructor builds the controls and then
 * copies the model into them. populateModel writes the controls back to the properties; nothing
 * here fires the properties' change event.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.util.LabelPanel;

import java.awt.BorderLayout;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class SCMGeneralSettingsPanel extends JPanel implements IPanelModel
{

  private SCMGeneralProperties _properties;
  private ButtonGroup _createGroup;
  private ButtonGroup _deleteGroup;
  private JCheckBox _warnOnEditField;
  private JCheckBox _fileRefreshField;

  public SCMGeneralSettingsPanel( SCMGeneralProperties properties )
  {
    super(new BorderLayout());
    _properties = properties;
    JPanel generalSettingsPanel = new JPanel();
    // Putting the stacked sections in NORTH of a BorderLayout keeps them at their preferred height
    // instead of stretching to fill the panel.
    this.add(generalSettingsPanel, BorderLayout.NORTH);

    generalSettingsPanel.setLayout(new BoxLayout(generalSettingsPanel, BoxLayout.Y_AXIS));
    JPanel contentsPanel = new LabelPanel(StudioDisplayKeys.instance().resolve("SCMGeneralSettingsPanel.Files_Creation_Deletion"), new BorderLayout());
    generalSettingsPanel.add(contentsPanel);

    JPanel columnsPanel = new JPanel();
    contentsPanel.add(columnsPanel);
    columnsPanel.setLayout(new BoxLayout(columnsPanel, BoxLayout.X_AXIS));

    _createGroup = new ButtonGroup();
    // createP4OptionsPanel adds its three buttons to the group passed in, so the group must exist
    // before this call; the create and delete columns sit side by side along the X axis.
    columnsPanel.add(createP4OptionsPanel(StudioDisplayKeys.instance().resolve("SCMGeneralSettingsPanel.Add"), StudioDisplayKeys.instance().resolve("SCMGeneralSettingsPanel.created"), StudioDisplayKeys.instance().resolve("SCMGeneralSettingsPanel.adding"), _createGroup));
    _deleteGroup = new ButtonGroup();
    columnsPanel.add(createP4OptionsPanel(StudioDisplayKeys.instance().resolve("SCMGeneralSettingsPanel.Delete"), StudioDisplayKeys.instance().resolve("SCMGeneralSettingsPanel.deleted"), StudioDisplayKeys.instance().resolve("SCMGeneralSettingsPanel.deleting"), _deleteGroup));

    generalSettingsPanel.add(createReadOnlyOptionsPanel());
    generalSettingsPanel.add(createFileRefreshOptionsPanel());
    // This must come last: it dereferences the checkbox fields that the two create*OptionsPanel
    // calls assign.
    populateFromModel();
  }

  /**
   * Returns the enum tagged on the selected button, or null when no button in the create group is
   * selected.
   */
  SCMFileWarnEnum getSelectedCreateOption()
  {
    Enumeration<AbstractButton> elements = _createGroup.getElements();
    while(elements.hasMoreElements()){
      AbstractButton button = elements.nextElement();
      if(button.isSelected()){
        return (SCMFileWarnEnum) button.getClientProperty("value");
      }
    }
    return null;
  }
  /**
   * Same lookup as getSelectedCreateOption, but over the delete group.
   */
  SCMFileWarnEnum getSelectedDeleteOption()
  {
    Enumeration<AbstractButton> elements = _deleteGroup.getElements();
    while(elements.hasMoreElements()){
      AbstractButton button = elements.nextElement();
      if(button.isSelected()){
        return (SCMFileWarnEnum) button.getClientProperty("value");
      }
    }
    return null;
  }

  void setSelectedCreateOption( SCMFileWarnEnum value )
  {
    setSelectedOption(value, _createGroup);
  }

  void setSelectedDeleteOption( SCMFileWarnEnum value )
  {
    setSelectedOption(value, _deleteGroup);
  }

  private JPanel createReadOnlyOptionsPanel()
  {
    JPanel readOnlyPanel = new LabelPanel(StudioDisplayKeys.instance().resolve("SCMGeneralSettingsPanel.Read_only_Files"), new BorderLayout());
    JPanel outerContentsPanel = new JPanel(new BorderLayout());
    // The checkbox sits in NORTH of a nested BorderLayout panel, which keeps it at the top with
    // its preferred height inside the labelled section.
    readOnlyPanel.add(outerContentsPanel, BorderLayout.CENTER);
    JPanel contentsPanel = new JPanel(new BorderLayout());
    outerContentsPanel.add(contentsPanel, BorderLayout.NORTH);

    _warnOnEditField = new JCheckBox(StudioDisplayKeys.instance().resolve("SCMGeneralSettingsPanel.Show___Clear_read_only_sta"));
    contentsPanel.add(_warnOnEditField);

    return readOnlyPanel;
  }

  private JPanel createFileRefreshOptionsPanel()
  {
    JPanel refreshPanel = new LabelPanel(StudioDisplayKeys.instance().resolve("SCMGeneralSettingsPanel.File_refresh"), new BorderLayout());
    JPanel outerContentsPanel = new JPanel(new BorderLayout());
    refreshPanel.add(outerContentsPanel, BorderLayout.CENTER);
    JPanel contentsPanel = new JPanel(new BorderLayout());
    outerContentsPanel.add(contentsPanel, BorderLayout.NORTH);

    _fileRefreshField = new JCheckBox(StudioDisplayKeys.instance().resolve("SCMGeneralSettingsPanel.Refresh_files_on_focus"));
    contentsPanel.add(_fileRefreshField);

    return refreshPanel;
  }

  JCheckBox getWarnOnEditField()
  {
    return _warnOnEditField; 
  }

  JCheckBox getFileRereshField()
  {
    return _fileRefreshField;
  }

  /**
   * Builds one column with a heading label and three radio buttons in the order SHOW_DIALOG,
   * SILENT, DO_NOTHING, each added to the given group and tagged with its constant; the verb forms
   * are the already-resolved display strings, used for both the create and the delete column.
   */
  private JPanel createP4OptionsPanel(String opName, String opNameInEd, String opNameInIng, ButtonGroup createGroup)
  {
    JPanel createPanel = new JPanel(new BorderLayout());

    JLabel filesCreatedLabel = new JLabel(StudioDisplayKeys.instance().resolve("SCMGeneralSettingsPanel.When_files_are_") + opNameInEd + ":");
    createPanel.add(filesCreatedLabel, BorderLayout.NORTH);

    JPanel createInnerPanel = new JPanel();
    createInnerPanel.setLayout(new BoxLayout(createInnerPanel, BoxLayout.Y_AXIS));
    createInnerPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    createPanel.add(createInnerPanel, BorderLayout.CENTER);

    JRadioButton showOptionsBtn = new JRadioButton(StudioDisplayKeys.instance().resolve("SCMGeneralSettingsPanel.Show_options_before_") + opNameInIng);
    showOptionsBtn.putClientProperty("value", SCMFileWarnEnum.SHOW_DIALOG);
    createGroup.add(showOptionsBtn);
    createInnerPanel.add(showOptionsBtn);

    // Unlike the other two labels, this one passes opName as a message argument to resolve instead
    // of concatenating it.
    JRadioButton silentBtn = new JRadioButton(StudioDisplayKeys.instance().resolve("SCMGeneralSettingsPanel._silently", opName));
    silentBtn.putClientProperty("value", SCMFileWarnEnum.SILENT);
    createGroup.add(silentBtn);
    createInnerPanel.add(silentBtn);

    JRadioButton doNotAddBtn = new JRadioButton(StudioDisplayKeys.instance().resolve("SCMGeneralSettingsPanel.Do_not_") + opName.toLowerCase());
    doNotAddBtn.putClientProperty("value", SCMFileWarnEnum.DO_NOTHING);
    createGroup.add(doNotAddBtn);
    createInnerPanel.add(doNotAddBtn);
    return createPanel;
  }

  /**
   * Selects the button whose tagged value equals the given one; within a ButtonGroup, selecting
   * that button is what clears the previously selected one.
   */
  private void setSelectedOption( SCMFileWarnEnum value, ButtonGroup group )
  {
    Enumeration<AbstractButton> elements = group.getElements();
    while(elements.hasMoreElements())
    {
      AbstractButton button = elements.nextElement();
      // getClientProperty is never null here, because createP4OptionsPanel tags every button it
      // adds to these groups.
      if(button.getClientProperty("value").equals(value))
      {
        button.setSelected(true);
      }
      else
      {
        button.setSelected(false);
      }
    }
  }


  /**
   * Copies the model into the controls; called once at the end of the constructor.
   */
  private void populateFromModel()
  {
    setSelectedOption(_properties.getCreateOptions(), _createGroup);
    setSelectedOption(_properties.getDeleteOptions(), _deleteGroup);
    _warnOnEditField.setSelected(_properties.isWarnOnEdit());
    _fileRefreshField.setSelected(_properties.isRefreshOnFocus());
  }
  

  @Override
  public void populateModel()
  {
    // getSelected*Option returns null when no button is selected, and the setters call name() on
    // whatever they receive.
    _properties.setCreateOptions(getSelectedCreateOption());
    _properties.setDeleteOptions(getSelectedDeleteOption());
    _properties.setWarnOnEdit(_warnOnEditField.isSelected());
    _properties.setRefreshOnFocus(_fileRefreshField.isSelected());
  }


  SCMGeneralProperties getProperties()
  {
    return _properties;
  }
}
