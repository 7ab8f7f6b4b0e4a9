// Stand-in for the application platform's page-file schema node AbstractTopElement.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractTopElementNode extends AbstractPCFXMLNode {
  public static final List<Class<? extends AbstractTopElementNode>> ALL_TOP_ELEMENTS = Arrays.<Class<? extends AbstractTopElementNode>>asList(
      AcceleratedMenuActionsNode.class,
      CardViewPanelNode.class,
      ChartPanelNode.class,
      DetailViewPanelNode.class,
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
      TemplatePageNode.class,
      TemplatePanelNode.class,
      ToolbarButtonSetNode.class,
      TreeViewPanelNode.class,
      WebMessageWorksheetNode.class,
      WizardNode.class,
      WizardStepSetNode.class,
      WorksheetNode.class);
}
