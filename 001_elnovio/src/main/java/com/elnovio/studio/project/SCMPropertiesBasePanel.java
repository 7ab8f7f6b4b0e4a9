/*
 * Builds a two-tab settings panel for choosing a version-control adapter and editing its options
 * beside the general SCM settings, all backed by one shared SCMGeneralProperties model. The
 * constructor lists every registered adapter, wrapping the model's current adapter object rather
 * than a fresh copy, and shows the chosen adapter's own panel below a combo box. populateModel
 * writes the selection and both panels back to the model, tests the resulting configuration, then
 * notifies listeners. An automator exposes the same selection and adapter list to scripted use.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.tabpane.TabPane;

import gw.api.scm.ScmAdapterException;
import gw.lang.reflect.TypeSystem;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SCMPropertiesBasePanel extends PropertyPanel {
  private SCMGeneralProperties _scmPropertiesBase;
  private JPanel _optionsPanel;
  private PropertyPanel _scmSpecificOptionsPanel;

  private TabPane _resultsTabPane;
  private JComboBox _scmMenu;
  private SCMGeneralSettingsPanel _generalSettings;
  /**
   * Sorted by adapter name; filled once by createChooseSCMPanel and then read by the combo box,
   * populateFromModel and the automator.
   */
  private List<SCMOptionsHolder> _allAdapters;

  public SCMPropertiesBasePanel(SCMGeneralProperties scmPropertiesBase) {
    _scmPropertiesBase = scmPropertiesBase;

    _resultsTabPane = new TabPane(0);
    // Must run before populateFromModel, because it creates the _allAdapters list and _scmMenu
    // combo box that populateFromModel reads.
    JPanel chooseSCMPanel = createChooseSCMPanel();
    _resultsTabPane.addTab("SCMPropertiesBasePanel.Version_Control_Settings", null, chooseSCMPanel);
    _generalSettings = new SCMGeneralSettingsPanel(_scmPropertiesBase);
    _resultsTabPane.addTab("SCMPropertiesBasePanel.General_Settings", null, _generalSettings);
    add(_resultsTabPane, BorderLayout.CENTER);

    _resultsTabPane.selectTabWithContent(chooseSCMPanel, true);
    populateFromModel();
  }

  SCMGeneralSettingsPanel getGeneralSettings() {
    return _generalSettings;
  }

  TabPane getResultsTabPane() {
    return _resultsTabPane;
  }

  JPanel getOptionsPanel() {
    return _optionsPanel;
  }

  JComboBox getScmMenu() {
    return _scmMenu;
  }

  private JPanel createChooseSCMPanel() {
    JPanel outerPanel = new JPanel(new BorderLayout());
    JPanel scmPanel = new JPanel();
    outerPanel.add(scmPanel, BorderLayout.NORTH);
    scmPanel.setLayout(new BoxLayout(scmPanel, BoxLayout.Y_AXIS));
    scmPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

    JPanel labelPanel = new JPanel(new BorderLayout());
    scmPanel.add(labelPanel);

    JLabel label = new JLabel(StudioDisplayKeys.instance().resolve("SCMPropertiesBasePanel.Version_Control_Module"));
    labelPanel.add(label, BorderLayout.NORTH);

    JPanel optionPanel = new JPanel(new BorderLayout());
    scmPanel.add(optionPanel);
    SCMOptionsHolder selectedOptions = null;
    Collection<Class<? extends SCMPropertiesBase>> classes = ProjectPropertiesNodeFactory.getRegisteredSCMAdapters();
    _allAdapters = new ArrayList<SCMOptionsHolder>();
    for(Class<? extends SCMPropertiesBase> aClass : classes) {
      try {
        // Each registered class needs an accessible no-argument constructor; a failure to
        // instantiate any one of them aborts building the whole panel with a RuntimeException.
        SCMPropertiesBase adapter = aClass.newInstance();
        // The adapter whose name matches the model's is replaced by the model's own object, so its
        // panel edits the live settings and populateFromModel's identity check can find it; the
        // fresh instance is dropped.
        if (adapter.getName().equals(_scmPropertiesBase.getSCMSpecificProperties().getName()))
        {
          selectedOptions = new SCMOptionsHolder(_scmPropertiesBase.getSCMSpecificProperties());
          _allAdapters.add(selectedOptions);
        } else {
          _allAdapters.add(new SCMOptionsHolder(adapter));
        }
      } catch (InstantiationException e) {
        throw new RuntimeException(e);
      } catch (IllegalAccessException e) {
        throw new RuntimeException(e);
      }
    }
    Collections.sort(_allAdapters);

    _scmMenu = new JComboBox(_allAdapters.toArray());
    // Each selection change swaps the options area to the panel of the newly chosen adapter.
    _scmMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        SCMOptionsHolder scmProperties = (SCMOptionsHolder) ((JComboBox) e.getSource()).getSelectedItem();
        setOptionsPanel(scmProperties);
      }
    });
    optionPanel.add(_scmMenu);

    _optionsPanel = new JPanel(new BorderLayout());
    scmPanel.add(_optionsPanel);
    // If no registered adapter matches the model's name, selectedOptions is null and the options
    // area starts empty.
    setOptionsPanel(selectedOptions);

    return outerPanel;
  }

  /**
   * Null input is ignored. Each holder keeps one panel, so switching away and back shows the same
   * panel with its unsaved edits; an adapter without its own panel leaves the area empty.
   */
  private void setOptionsPanel(SCMOptionsHolder scmProperties) {
    if (scmProperties != null) {
      _optionsPanel.removeAll();
      _scmSpecificOptionsPanel = null;

      if (scmProperties.getProperties().hasSCMSpecificPropertyPanel()) {
        _scmSpecificOptionsPanel = scmProperties.getPanel();
        _optionsPanel.add(_scmSpecificOptionsPanel, BorderLayout.NORTH);
      }
      ((JPanel) _optionsPanel.getParent()).revalidate();
    }
  }

  /**
   * Pairs an adapter's properties with the panel it creates once at construction; sorts and
   * displays by adapter name, which is the text the combo box shows and setScmAdapter matches
   * against.
   */
  static class SCMOptionsHolder implements Comparable<SCMOptionsHolder>{
    private SCMPropertiesBase _properties;
    private PropertyPanel _panel;

    public SCMOptionsHolder(SCMPropertiesBase properties) {
      _properties = properties;
      _panel = _properties.getSCMSpecificPropertyPanel();
    }

    public SCMPropertiesBase getProperties() {
      return _properties;
    }

    public PropertyPanel getPanel() {
      return _panel;
    }

    public int compareTo(SCMOptionsHolder o) {
      return _properties.getName().compareTo(o._properties.getName());
    }

    @Override
    public String toString() {
      return _properties.getName();
    }
  }

  private void populateFromModel() {
    for (SCMOptionsHolder allAdapter : _allAdapters) {
      // Compares by identity, which only matches the holder built from the model's own object;
      // selecting it fires the combo listener, which shows that adapter's options panel.
      if (allAdapter.getProperties() == _scmPropertiesBase.getSCMSpecificProperties()) {
        _scmMenu.setSelectedItem(allAdapter);
      }
    }

  }

  /**
   * The order matters: the model takes the selected adapter and both panels' values before
   * testConfiguration runs, so a failed test leaves those values in the model and skips the change
   * event. Requires a non-null combo selection.
   */
  public void populateModel() {
    SCMPropertiesBase formerSCMProperties = _scmPropertiesBase.getSCMSpecificProperties();
    _scmPropertiesBase.setSCMSpecificProperties(((SCMOptionsHolder) _scmMenu.getSelectedItem()).getProperties());
    _generalSettings.populateModel();
    SCMOptionsHolder scmProperties = (SCMOptionsHolder) _scmMenu.getSelectedItem();
    PropertyPanel panel = scmProperties.getPanel();
    if (panel != null) {
      panel.populateModel();
    }

    try {
      _scmPropertiesBase.makeSCMAdapterNoProxy().testConfiguration();
    } catch (ScmAdapterException e) {
      // The localized prefix is joined directly to the adapter's message with no separator.
      throw new IllegalArgumentException(StudioDisplayKeys.instance().resolve("SCMPropertiesBasePanel.Please_verify_your_SCM_sett") + e.getMessage());
    }


    _scmPropertiesBase.fireChangeEvent();
    // The type system and resource tree are refreshed only inside a running Studio frame and only
    // when the adapter name changed; saving the same adapter again skips the refresh.
    if (StudioFrame.exists() && !formerSCMProperties.getName().equals(_scmPropertiesBase.getSCMSpecificProperties().getName())) {
      TypeSystem.refresh();
      StudioFrame.instance().getStudio().getRootResourceTree().refresh(true);
    }
  }

  public ISCMPropertiesBasePanelAutomator getAutomator() {
    // Wraps a new automator in SafeAutomatorProxy under the ISCMPropertiesBasePanelAutomator
    // interface.
    return SafeAutomatorProxy.get(ISCMPropertiesBasePanelAutomator.class, new SCMPropertiesBasePanelAutomator());
  }

  public class SCMPropertiesBasePanelAutomator implements ISCMPropertiesBasePanelAutomator {

    /**
     * Matches on display name; an unknown name leaves the selection and options unchanged.
     * setOptionsPanel is called directly here as well as through the combo listener.
     */
    public void setScmAdapter(String adapter) {
      for (SCMOptionsHolder currentAdapter : _allAdapters) {
        if (currentAdapter.toString().equals(adapter)) {
          _scmMenu.setSelectedItem(currentAdapter);
          setOptionsPanel((SCMOptionsHolder) _scmMenu.getSelectedItem());
        }
      }
    }

    /**
     * Names come back in the sorted order of _allAdapters.
     */
    public List<String> getAdapters() {
      ArrayList<String> adapterNames = new ArrayList<String>();
      for (SCMOptionsHolder adapter : _allAdapters) {
        adapterNames.add(adapter.toString());
      }
      return adapterNames;
    }

    /**
     * Null when the selected adapter has no panel of its own.
     */
    public PropertyPanel getScmAdapterOptionsPanel() {
      return _scmSpecificOptionsPanel;
    }
  }
}
