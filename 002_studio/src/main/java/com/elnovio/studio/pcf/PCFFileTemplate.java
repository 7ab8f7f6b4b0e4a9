/*
 * Lists the kinds of element a new PCF file can start from. Each constant carries a file-name
 * suffix, a flag for whether a mode is allowed, and a localized display name, which toString
 * returns so the constants read well in lists. createPCF turns a constant into a skeleton document
 * whose single child tag is named after the constant.
 */
package com.elnovio.studio.pcf;

import com.intellij.openapi.project.Project;
import com.intellij.psi.XmlElementFactory;
import com.intellij.psi.xml.XmlTag;

public enum PCFFileTemplate {
  /**
   * Arguments are suffix, allowsMode and the display name; each display name is looked up through
   * PCFBundle once, when the enum class initializes.
   */
  EntryPoint("", false, PCFBundle.message("NewPCFDialog.Entry_Point")),
  ExitPoint("", false, PCFBundle.message("NewPCFDialog.Exit_Point")),
  Page("", false, PCFBundle.message("NewPCFDialog.Page")),
  Popup("Popup", false, PCFBundle.message("NewPCFDialog.Popup")),
  AcceleratedMenuActions("AcceleratedMenuActions", true, PCFBundle.message("NewPCFDialog.Accel_Menu_Actions")),
  CardViewPanel("CV", true, PCFBundle.message("NewPCFDialog.Card_View")),
  ChartPanel("Chart", true, PCFBundle.message("NewPCFDialog.Chart_View")),
  ChartTile("ChartTile", false, PCFBundle.message("NewPCFDialog.ChartTile")),
  DetailViewPanel("DV", true, PCFBundle.message("NewPCFDialog.Detail_View")),
  DetailViewTile("DetailViewTile", false, PCFBundle.message("NewPCFDialog.DVTile")),
  InfoBar("InfoBar", true, PCFBundle.message("NewPCFDialog.Info_Bar")),
  InputSet("InputSet", true, PCFBundle.message("NewPCFDialog.Input_Set")),
  TileInputSet("TileInputSet", true, PCFBundle.message("NewPCFDialog.TileInputSet")),
  ListViewPanel("LV", true, PCFBundle.message("NewPCFDialog.List_View")),
  ListViewTile("ListViewTile", false, PCFBundle.message("NewPCFDialog.LVTile")),
  ListDetailPanel("", false, PCFBundle.message("NewPCFDialog.List_Detail_View")),
  LocationGroup("", false, PCFBundle.message("NewPCFDialog.Location_Group")),
  MenuActions("MenuActions", true, PCFBundle.message("NewPCFDialog.Menu_Actions_Set")),
  MenuItemSet("MenuItemSet", true, PCFBundle.message("NewPCFDialog.Menu_Items")),
  MenuLinks("MenuLinks", true, PCFBundle.message("NewPCFDialog.Menu_Links_Set")),
  ModalCell("", true, PCFBundle.message("NewPCFDialog.Modal_Cell")),
  Forward("Forward", false, PCFBundle.message("NewPCFDialog.Navigation_Forward")),
  MenuTree("MenuTree", false, PCFBundle.message("NewPCFDialog.Navigation_Tree")),
  PanelRow("", false, PCFBundle.message("NewPCFDialog.Panel_Row")),
  PanelSet("PanelSet", true, PCFBundle.message("NewPCFDialog.Panel_Set")),
  PopupWizard("PopupWizard", false, PCFBundle.message("NewPCFDialog.Popup_Wizard")),
  RowSet("RowSet", true, PCFBundle.message("NewPCFDialog.Row_Set")),
  Screen("Screen", true, PCFBundle.message("NewPCFDialog.Screen")),
  SearchPanel("SearchPanel", false, PCFBundle.message("NewPCFDialog.Search_Panel")),
  TabBar("TabBar", false, PCFBundle.message("NewPCFDialog.Tab_Bar")),
  TemplateTile("TemplateTile", false, PCFBundle.message("NewPCFDialog.TemplateTile")),
  ToolbarButtonSet("ToolbarButtonSet", true, PCFBundle.message("NewPCFDialog.Toolbar_Buttons")),
  Wizard("Wizard", false, PCFBundle.message("NewPCFDialog.Wizard")),
  WizardStepSet("WizardStepSet", true, PCFBundle.message("NewPCFDialog.Wizard_Steps")),
  WizardStepGroup("WizardStepGroup", true, PCFBundle.message("NewPCFDialog.Wizard_Step_Subgroup")),
  Worksheet("Worksheet", false, PCFBundle.message("NewPCFDialog.Worksheet"));


  /**
   * All three fields are set once in the constructor and not changed afterwards.
   */
  private String _displayName;
  private String _suffix;
  private boolean _allowsMode;

  private PCFFileTemplate(String suffix, boolean allowsMode, String displayName) {
    _displayName = displayName;
    _suffix = suffix;
    _allowsMode = allowsMode;
  }

  public String getDisplayName() {
    return _displayName;
  }

  @Override
  public String toString() {
    return getDisplayName();
  }

  /**
   * Builds a <PCF> tag and inserts an empty child named by name(), so Popup yields
   * <PCF><Popup/></PCF>; renaming a constant therefore changes the generated tag. The true flag
   * places the child first among the subtags.
   */
  public XmlTag createPCF(Project project) {
    XmlTag pcfNode = XmlElementFactory.getInstance(project).createTagFromText("<PCF/>");
    XmlTag childTag = pcfNode.createChildTag(name(), null, null, false);
    pcfNode.addSubTag(childTag, true);
    return pcfNode;
  }

  /**
   * Returned as given; it is empty for constants such as Page or EntryPoint.
   */
  public String getSuffix() {
    return _suffix;
  }

  public boolean allowsMode() {
    return _allowsMode;
  }

  /**
   * Delegates naming entirely to PCFUtil.getFilename with the given id and mode.
   */
  public String getFileName(String id, String mode) {
    return PCFUtil.getFilename(id, mode);
  }
}
