// Stand-in for the application platform's page-file schema element AbstractTopElement.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;

import java.util.Arrays;
import java.util.List;

public abstract class AbstractTopElementNode extends WidgetBaseRequireIDNode {
  public static final XmlChildListDeclaration<CodeNode> CODE = list(CodeNode.class);
  public static final XmlChildListDeclaration<VariableNode> VARIABLES = list(VariableNode.class);
  public static final List<Class<? extends AbstractTopElementNode>> ALL_TOP_ELEMENTS = Arrays.<Class<? extends AbstractTopElementNode>>asList(
      AcceleratedMenuActionsNode.class,
      CardViewPanelNode.class,
      ChartPanelNode.class,
      DetailViewPanelNode.class,
      EmbeddedPanelNode.class,
      EntryPointNode.class,
      ExitPointNode.class,
      ForwardNode.class,
      InfoBarNode.class,
      InputSetNode.class,
      ListDetailPanelNode.class,
      ListViewPanelNode.class,
      LocationGroupNode.class,
      LoginPageNode.class,
      MenuActionsNode.class,
      MenuItemSetNode.class,
      MenuLinksNode.class,
      MenuTreeNode.class,
      PageNode.class,
      PanelSetNode.class,
      PopupNode.class,
      PopupWizardNode.class,
      RowSetNode.class,
      ScreenNode.class,
      SearchPanelNode.class,
      TabBarNode.class,
      TemplatePanelNode.class,
      TileChartPanelNode.class,
      TileInputSetNode.class,
      ToolbarButtonSetNode.class,
      TreeViewPanelNode.class,
      WebMessageWorksheetNode.class,
      WizardNode.class,
      WizardStepSetNode.class,
      WorksheetNode.class);
}
