/*
 * Registers, per IntelliJ project, the studio's editor support for PCF XML elements: one config
 * manager per element name, optional extra properties panes for certain child elements, and the
 * widget categories a palette may offer beneath each root element. projectOpened fills these
 * tables in a fixed order: properties panes, root categories, built-in managers, then an
 * app-specific provider found by class name. It ends by walking the remote schema from each
 * top-level element to give every manager its possible parent paths. After that the editor asks
 * the kit which manager handles a tag, which managers fit a node name or can replace a node, which
 * palette buttons to show, and how to render a menu element and its items. All tables are keyed by
 * XML element name, derived from schema classes through PCFNodeNameCache, and are filled only when
 * the project passes isGWProject.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.PCFXmlElementSchema;
import com.elnovio.pcf.schema.pl.elements.AbstractMenuElementNode;
import com.elnovio.pcf.schema.pl.elements.AbstractTopElementNode;
import com.elnovio.pcf.schema.pl.elements.AcceleratedMenuActionsNode;
import com.elnovio.pcf.schema.pl.elements.AddButtonNode;
import com.elnovio.pcf.schema.pl.elements.AddMenuItemIteratorNode;
import com.elnovio.pcf.schema.pl.elements.AddMenuItemNode;
import com.elnovio.pcf.schema.pl.elements.AddressAutoFillInputNode;
import com.elnovio.pcf.schema.pl.elements.AddressAutoFillRangeInputNode;
import com.elnovio.pcf.schema.pl.elements.AddressAutoFillTextInputNode;
import com.elnovio.pcf.schema.pl.elements.AddressBookContactCellNode;
import com.elnovio.pcf.schema.pl.elements.AddressBookContactInputNode;
import com.elnovio.pcf.schema.pl.elements.AlertBarNode;
import com.elnovio.pcf.schema.pl.elements.AltGroupCellNode;
import com.elnovio.pcf.schema.pl.elements.AltGroupInputNode;
import com.elnovio.pcf.schema.pl.elements.AltUserCellNode;
import com.elnovio.pcf.schema.pl.elements.AltUserInputNode;
import com.elnovio.pcf.schema.pl.elements.AssigneeCellNode;
import com.elnovio.pcf.schema.pl.elements.AssigneeInputNode;
import com.elnovio.pcf.schema.pl.elements.BadgePropertiesNode;
import com.elnovio.pcf.schema.pl.elements.BarCellNode;
import com.elnovio.pcf.schema.pl.elements.BarInputNode;
import com.elnovio.pcf.schema.pl.elements.BooleanDropdownInputNode;
import com.elnovio.pcf.schema.pl.elements.BooleanRadioCellNode;
import com.elnovio.pcf.schema.pl.elements.BooleanRadioInputNode;
import com.elnovio.pcf.schema.pl.elements.BulletPointTextInputNode;
import com.elnovio.pcf.schema.pl.elements.ButtonCellNode;
import com.elnovio.pcf.schema.pl.elements.ButtonInputNode;
import com.elnovio.pcf.schema.pl.elements.CardIteratorNode;
import com.elnovio.pcf.schema.pl.elements.CardNode;
import com.elnovio.pcf.schema.pl.elements.CardViewPanelNode;
import com.elnovio.pcf.schema.pl.elements.CellIteratorNode;
import com.elnovio.pcf.schema.pl.elements.ChartPanelNode;
import com.elnovio.pcf.schema.pl.elements.ChartTileNode;
import com.elnovio.pcf.schema.pl.elements.CheckBoxCellNode;
import com.elnovio.pcf.schema.pl.elements.CheckBoxGroupInputNode;
import com.elnovio.pcf.schema.pl.elements.CheckBoxInputNode;
import com.elnovio.pcf.schema.pl.elements.CheckedValuesMenuItemIteratorNode;
import com.elnovio.pcf.schema.pl.elements.CheckedValuesMenuItemNode;
import com.elnovio.pcf.schema.pl.elements.CheckedValuesToolbarButtonNode;
import com.elnovio.pcf.schema.pl.elements.ChoiceNode;
import com.elnovio.pcf.schema.pl.elements.CodeNode;
import com.elnovio.pcf.schema.pl.elements.ColumnDashboardNode;
import com.elnovio.pcf.schema.pl.elements.ConfirmPasswordInputNode;
import com.elnovio.pcf.schema.pl.elements.ContentInputNode;
import com.elnovio.pcf.schema.pl.elements.CurrencyCellNode;
import com.elnovio.pcf.schema.pl.elements.CurrencyInputNode;
import com.elnovio.pcf.schema.pl.elements.DashboardColumnNode;
import com.elnovio.pcf.schema.pl.elements.DataSeriesNode;
import com.elnovio.pcf.schema.pl.elements.DateCellNode;
import com.elnovio.pcf.schema.pl.elements.DateCriterionChoiceInputNode;
import com.elnovio.pcf.schema.pl.elements.DateInputNode;
import com.elnovio.pcf.schema.pl.elements.DetailViewPanelNode;
import com.elnovio.pcf.schema.pl.elements.DetailViewTileNode;
import com.elnovio.pcf.schema.pl.elements.DocumentTemplateInputNode;
import com.elnovio.pcf.schema.pl.elements.DomainAxisNode;
import com.elnovio.pcf.schema.pl.elements.DualAxisDataSeriesNode;
import com.elnovio.pcf.schema.pl.elements.EditButtonsNode;
import com.elnovio.pcf.schema.pl.elements.EmbeddedInputNode;
import com.elnovio.pcf.schema.pl.elements.EmbeddedPanelNode;
import com.elnovio.pcf.schema.pl.elements.EmbeddedWidgetRefNode;
import com.elnovio.pcf.schema.pl.elements.EmptyCellNode;
import com.elnovio.pcf.schema.pl.elements.EntryPointNode;
import com.elnovio.pcf.schema.pl.elements.EntryPointParameterNode;
import com.elnovio.pcf.schema.pl.elements.ExitPointNode;
import com.elnovio.pcf.schema.pl.elements.ExitPointParameterNode;
import com.elnovio.pcf.schema.pl.elements.ExposeIteratorNode;
import com.elnovio.pcf.schema.pl.elements.ExposeNode;
import com.elnovio.pcf.schema.pl.elements.ExposeRowTreeNode;
import com.elnovio.pcf.schema.pl.elements.FileCellNode;
import com.elnovio.pcf.schema.pl.elements.FileInputNode;
import com.elnovio.pcf.schema.pl.elements.FormatCellNode;
import com.elnovio.pcf.schema.pl.elements.ForwardConditionNode;
import com.elnovio.pcf.schema.pl.elements.ForwardNode;
import com.elnovio.pcf.schema.pl.elements.GroupCellNode;
import com.elnovio.pcf.schema.pl.elements.GroupInputNode;
import com.elnovio.pcf.schema.pl.elements.HiddenInputNode;
import com.elnovio.pcf.schema.pl.elements.HiddenLinkNode;
import com.elnovio.pcf.schema.pl.elements.ImageActionCellNode;
import com.elnovio.pcf.schema.pl.elements.ImageActionNode;
import com.elnovio.pcf.schema.pl.elements.ImageCellNode;
import com.elnovio.pcf.schema.pl.elements.ImageMediaObjectNode;
import com.elnovio.pcf.schema.pl.elements.ImageNode;
import com.elnovio.pcf.schema.pl.elements.InfoBarElementNode;
import com.elnovio.pcf.schema.pl.elements.InfoBarNode;
import com.elnovio.pcf.schema.pl.elements.InputColumnNode;
import com.elnovio.pcf.schema.pl.elements.InputDividerNode;
import com.elnovio.pcf.schema.pl.elements.InputFooterSectionNode;
import com.elnovio.pcf.schema.pl.elements.InputGroupNode;
import com.elnovio.pcf.schema.pl.elements.InputHeaderSectionNode;
import com.elnovio.pcf.schema.pl.elements.InputIteratorNode;
import com.elnovio.pcf.schema.pl.elements.InputSetNode;
import com.elnovio.pcf.schema.pl.elements.InputSetRefNode;
import com.elnovio.pcf.schema.pl.elements.IteratorButtonsNode;
import com.elnovio.pcf.schema.pl.elements.IteratorSortNode;
import com.elnovio.pcf.schema.pl.elements.LabelNode;
import com.elnovio.pcf.schema.pl.elements.LayoutConfigNode;
import com.elnovio.pcf.schema.pl.elements.LayoutNode;
import com.elnovio.pcf.schema.pl.elements.LinkCellNode;
import com.elnovio.pcf.schema.pl.elements.LinkIteratorNode;
import com.elnovio.pcf.schema.pl.elements.LinkNode;
import com.elnovio.pcf.schema.pl.elements.ListDetailPanelNode;
import com.elnovio.pcf.schema.pl.elements.ListViewInputNode;
import com.elnovio.pcf.schema.pl.elements.ListViewPanelNode;
import com.elnovio.pcf.schema.pl.elements.ListViewTileNode;
import com.elnovio.pcf.schema.pl.elements.LocationEntryPointNode;
import com.elnovio.pcf.schema.pl.elements.LocationGroupNode;
import com.elnovio.pcf.schema.pl.elements.LocationRefIteratorNode;
import com.elnovio.pcf.schema.pl.elements.LocationRefNode;
import com.elnovio.pcf.schema.pl.elements.LoginPageNode;
import com.elnovio.pcf.schema.pl.elements.LoginSubmitButtonNode;
import com.elnovio.pcf.schema.pl.elements.MediaGalleryNode;
import com.elnovio.pcf.schema.pl.elements.MenuActionsNode;
import com.elnovio.pcf.schema.pl.elements.MenuItemDividerNode;
import com.elnovio.pcf.schema.pl.elements.MenuItemIteratorNode;
import com.elnovio.pcf.schema.pl.elements.MenuItemNode;
import com.elnovio.pcf.schema.pl.elements.MenuItemSetNode;
import com.elnovio.pcf.schema.pl.elements.MenuItemSetRefNode;
import com.elnovio.pcf.schema.pl.elements.MenuItemTreeNode;
import com.elnovio.pcf.schema.pl.elements.MenuLinksNode;
import com.elnovio.pcf.schema.pl.elements.MenuTreeNode;
import com.elnovio.pcf.schema.pl.elements.MessagesNode;
import com.elnovio.pcf.schema.pl.elements.ModalCellNode;
import com.elnovio.pcf.schema.pl.elements.ModalCellRefNode;
import com.elnovio.pcf.schema.pl.elements.MonetaryAmountCellNode;
import com.elnovio.pcf.schema.pl.elements.MonetaryAmountInputNode;
import com.elnovio.pcf.schema.pl.elements.NextConditionNode;
import com.elnovio.pcf.schema.pl.elements.NoteBodyInputNode;
import com.elnovio.pcf.schema.pl.elements.OrgCellNode;
import com.elnovio.pcf.schema.pl.elements.OrgInputNode;
import com.elnovio.pcf.schema.pl.elements.PageNode;
import com.elnovio.pcf.schema.pl.elements.PanelColumnNode;
import com.elnovio.pcf.schema.pl.elements.PanelDividerNode;
import com.elnovio.pcf.schema.pl.elements.PanelIteratorNode;
import com.elnovio.pcf.schema.pl.elements.PanelRefNode;
import com.elnovio.pcf.schema.pl.elements.PanelRowNode;
import com.elnovio.pcf.schema.pl.elements.PanelSetNode;
import com.elnovio.pcf.schema.pl.elements.PasswordInputNode;
import com.elnovio.pcf.schema.pl.elements.PerformanceIndicatorNode;
import com.elnovio.pcf.schema.pl.elements.PerformanceIndicatorRowNode;
import com.elnovio.pcf.schema.pl.elements.PickerCellNode;
import com.elnovio.pcf.schema.pl.elements.PickerInputNode;
import com.elnovio.pcf.schema.pl.elements.PickerLinkNode;
import com.elnovio.pcf.schema.pl.elements.PickerMenuItemNode;
import com.elnovio.pcf.schema.pl.elements.PickerToolbarButtonNode;
import com.elnovio.pcf.schema.pl.elements.PopupNode;
import com.elnovio.pcf.schema.pl.elements.PopupWizardNode;
import com.elnovio.pcf.schema.pl.elements.PostOnChangeNode;
import com.elnovio.pcf.schema.pl.elements.PreFormattedTextInputNode;
import com.elnovio.pcf.schema.pl.elements.PrivacyCellNode;
import com.elnovio.pcf.schema.pl.elements.PrivacyInputNode;
import com.elnovio.pcf.schema.pl.elements.ProgressInputNode;
import com.elnovio.pcf.schema.pl.elements.RadioButtonCellNode;
import com.elnovio.pcf.schema.pl.elements.RangeAxisNode;
import com.elnovio.pcf.schema.pl.elements.RangeCellNode;
import com.elnovio.pcf.schema.pl.elements.RangeInputNode;
import com.elnovio.pcf.schema.pl.elements.RangeRadioCellNode;
import com.elnovio.pcf.schema.pl.elements.RangeRadioInputNode;
import com.elnovio.pcf.schema.pl.elements.ReferencedIteratorNode;
import com.elnovio.pcf.schema.pl.elements.ReferencedRowTreeNode;
import com.elnovio.pcf.schema.pl.elements.ReferencedWidgetNode;
import com.elnovio.pcf.schema.pl.elements.ReflectNode;
import com.elnovio.pcf.schema.pl.elements.RemoveButtonNode;
import com.elnovio.pcf.schema.pl.elements.RequireNode;
import com.elnovio.pcf.schema.pl.elements.RowIteratorNode;
import com.elnovio.pcf.schema.pl.elements.RowNode;
import com.elnovio.pcf.schema.pl.elements.RowSetNode;
import com.elnovio.pcf.schema.pl.elements.RowSetRefNode;
import com.elnovio.pcf.schema.pl.elements.RowTreeNode;
import com.elnovio.pcf.schema.pl.elements.ScopeNode;
import com.elnovio.pcf.schema.pl.elements.ScreenNode;
import com.elnovio.pcf.schema.pl.elements.ScreenRefNode;
import com.elnovio.pcf.schema.pl.elements.SearchItemNode;
import com.elnovio.pcf.schema.pl.elements.SearchPanelNode;
import com.elnovio.pcf.schema.pl.elements.SkipButtonNode;
import com.elnovio.pcf.schema.pl.elements.SpacerNode;
import com.elnovio.pcf.schema.pl.elements.TabBarLinkNode;
import com.elnovio.pcf.schema.pl.elements.TabBarLogoutNode;
import com.elnovio.pcf.schema.pl.elements.TabBarNode;
import com.elnovio.pcf.schema.pl.elements.TabBarUnsavedWorkNode;
import com.elnovio.pcf.schema.pl.elements.TabNode;
import com.elnovio.pcf.schema.pl.elements.TemplatePanelContentsNode;
import com.elnovio.pcf.schema.pl.elements.TemplatePanelNode;
import com.elnovio.pcf.schema.pl.elements.TemplateTileNode;
import com.elnovio.pcf.schema.pl.elements.TextAreaCellNode;
import com.elnovio.pcf.schema.pl.elements.TextAreaInputNode;
import com.elnovio.pcf.schema.pl.elements.TextCellNode;
import com.elnovio.pcf.schema.pl.elements.TextInputNode;
import com.elnovio.pcf.schema.pl.elements.TileActionIteratorNode;
import com.elnovio.pcf.schema.pl.elements.TileActionNode;
import com.elnovio.pcf.schema.pl.elements.TileActionsNode;
import com.elnovio.pcf.schema.pl.elements.TileChartPanelNode;
import com.elnovio.pcf.schema.pl.elements.TileInputColumnNode;
import com.elnovio.pcf.schema.pl.elements.TileInputSetNode;
import com.elnovio.pcf.schema.pl.elements.TileInputSetRefNode;
import com.elnovio.pcf.schema.pl.elements.TileRefNode;
import com.elnovio.pcf.schema.pl.elements.TitleBarNode;
import com.elnovio.pcf.schema.pl.elements.ToolbarButtonNode;
import com.elnovio.pcf.schema.pl.elements.ToolbarButtonSetNode;
import com.elnovio.pcf.schema.pl.elements.ToolbarButtonSetRefNode;
import com.elnovio.pcf.schema.pl.elements.ToolbarDividerNode;
import com.elnovio.pcf.schema.pl.elements.ToolbarFilterNode;
import com.elnovio.pcf.schema.pl.elements.ToolbarFilterOptionGroupNode;
import com.elnovio.pcf.schema.pl.elements.ToolbarFilterOptionNode;
import com.elnovio.pcf.schema.pl.elements.ToolbarFlagNode;
import com.elnovio.pcf.schema.pl.elements.ToolbarInputNode;
import com.elnovio.pcf.schema.pl.elements.ToolbarNode;
import com.elnovio.pcf.schema.pl.elements.ToolbarRangeInputNode;
import com.elnovio.pcf.schema.pl.elements.TreeButtonsNode;
import com.elnovio.pcf.schema.pl.elements.TreeViewNode;
import com.elnovio.pcf.schema.pl.elements.TreeViewPanelNode;
import com.elnovio.pcf.schema.pl.elements.TypeKeyCellNode;
import com.elnovio.pcf.schema.pl.elements.TypeKeyCheckBoxGroupInputNode;
import com.elnovio.pcf.schema.pl.elements.TypeKeyInputNode;
import com.elnovio.pcf.schema.pl.elements.TypeKeyRadioInputNode;
import com.elnovio.pcf.schema.pl.elements.UserInputNode;
import com.elnovio.pcf.schema.pl.elements.VariableNode;
import com.elnovio.pcf.schema.pl.elements.VerbatimNode;
import com.elnovio.pcf.schema.pl.elements.WebMessageWorksheetNode;
import com.elnovio.pcf.schema.pl.elements.WizardButtonsNode;
import com.elnovio.pcf.schema.pl.elements.WizardNode;
import com.elnovio.pcf.schema.pl.elements.WizardStepGroupNode;
import com.elnovio.pcf.schema.pl.elements.WizardStepGroupRefNode;
import com.elnovio.pcf.schema.pl.elements.WizardStepIteratorNode;
import com.elnovio.pcf.schema.pl.elements.WizardStepNode;
import com.elnovio.pcf.schema.pl.elements.WizardStepSetNode;
import com.elnovio.pcf.schema.pl.elements.WizardStepSetRefNode;
import com.elnovio.pcf.schema.pl.elements.WorksheetNode;
import com.elnovio.simplexmlschema.info.XmlElementInfo;
import com.elnovio.studio.codegen.CodegenException;
import com.elnovio.studio.init.StudioApplication;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFNodeNameCache;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.PCFSchemaManager;
import com.elnovio.studio.pcf.customwidget.ICustomWidgetProvider;
import com.elnovio.studio.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.property.AdditionalPCFPropertiesPane;
import com.elnovio.studio.pcf.manager.property.BadgePropertiesPane;
import com.elnovio.studio.pcf.manager.property.ChartAxesPropertiesPane;
import com.elnovio.studio.pcf.manager.property.ChartDataSeriesPropertiesPane;
import com.elnovio.studio.pcf.manager.property.CodePropertiesPane;
import com.elnovio.studio.pcf.manager.property.ExposesPropertiesPane;
import com.elnovio.studio.pcf.manager.property.IteratorSortPropertiesPane;
import com.elnovio.studio.pcf.manager.property.LayoutConfigPropertiesPane;
import com.elnovio.studio.pcf.manager.property.LayoutPropertiesPane;
import com.elnovio.studio.pcf.manager.property.LocationEntryPointsPropertiesPane;
import com.elnovio.studio.pcf.manager.property.NextConditionPropertiesPane;
import com.elnovio.studio.pcf.manager.property.PostOnChangePropertiesPane;
import com.elnovio.studio.pcf.manager.property.ReferencedIteratorsPropertiesPane;
import com.elnovio.studio.pcf.manager.property.ReferencedWidgetsPropertiesPane;
import com.elnovio.studio.pcf.manager.property.ReflectPropertiesPane;
import com.elnovio.studio.pcf.manager.property.RequiresPropertiesPane;
import com.elnovio.studio.pcf.manager.property.ScopePropertiesPanel;
import com.elnovio.studio.pcf.manager.property.TemplatePanelContentsPropertiesPane;
import com.elnovio.studio.pcf.manager.property.ToolbarFilterOptionPropertiesPane;
import com.elnovio.studio.pcf.manager.property.ToolbarFlagPropertiesPane;
import com.elnovio.studio.pcf.manager.property.VariablesPropertiesPane;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.studio.pcf.manager.widgets.WidgetPalletteToolBarButton;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.xml.XmlTag;

import gw.gosu.ij.util.ExceptionHandling;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.elnovio.studio.pcf.PCFPsiUtil.instanceOf;
import static com.elnovio.studio.pcf.manager.WidgetCategory.*;
import static com.elnovio.studio.util.GosuCollectionUtils.union;
import static com.elnovio.studio.util.StudioUtilities.isGWProject;
import static java.util.Arrays.asList;

/**
 * Project component that owns the lookup tables. getInstance fetches the one registered for a
 * project, and the static getConfigManager goes through it. The tables hold no entries until
 * projectOpened has run for a matching project.
 */
public class StudioPCFRenderingKit implements ProjectComponent
{
  /**
   * The project whose schema runner, remote schema and application settings every registration and
   * lookup consults; it is also passed to most properties panes and to each palette button.
   */
  protected final Project myProject;
  /**
   * Element name to the single manager registered for it. A later addManager for the same name
   * replaces the earlier manager here, so a manager from the app-specific provider that shares a
   * name with a built-in one wins.
   */
  private final HashMap<String, StudioPCFConfigManager> DIRECT_MANAGER_MAP = new HashMap<>();
  /**
   * Lazily filled cache from an element name to every registered manager whose node is an instance
   * of that element's type. Each entry is computed from DIRECT_MANAGER_MAP at its first lookup and
   * is not recomputed, so lookups give the full list only once registration in projectOpened has
   * finished.
   */
  private final HashMap<String, List<StudioPCFConfigManager>> INDIRECT_MGR_MAP = new HashMap<>();
  /**
   * Element name to the extra properties pane shown for child elements of that type. An element
   * with no entry has no extra pane: getPropertiesPanel returns null and isShownInPropertiesPanel
   * returns false.
   */
  private final HashMap<String, AdditionalPCFPropertiesPane> PROPERTIES_PANE_MAP = new HashMap<>();
  /**
   * Managers whose element type is a menu element, handed to the drop targets built by
   * renderMenuItems. Being a set, it keeps a manager object once. A manager replaced in
   * DIRECT_MANAGER_MAP by a later registration for the same name stays here alongside its
   * replacement.
   */
  private final HashSet<StudioPCFConfigManager> MENU_ITEM_MANAGERS = new HashSet<StudioPCFConfigManager>();
  /**
   * Root element name to the widget categories whose managers the palette offers when editing
   * under that root. An empty collection is kept as it is and hides every widget; only a missing
   * entry falls back to the default list.
   */
  private final Map<String, Collection<WidgetCategory>> CATEGORIES_TO_SHOW = new HashMap<>();
  /**
   * Fallback category list for roots with no entry in CATEGORIES_TO_SHOW. It is also the base that
   * page-like and tile roots extend with union to add their own categories.
   */
  private static final Collection<WidgetCategory> DEFAULT_CATEGORIES_TO_SHOW = asList(
          TOOLBARS, LIST_VIEWS, DETAIL_VIEWS, CARD_VIEWS, PANEL_LAYOUT, SPECIAL_PANELS,
          MESSAGES, IMAGES, MENUS, SPECIAL_NAVIGATION, TREE_VIEWS, PRINTING, EMBEDDED_WIDGETS, TEMPLATE_WIDGETS,
          __APP___WIDGETS);

  /**
   * Registers the extra properties panes. Each registration builds its own pane instance, even
   * where two element types use the same pane class; for example, the domain and range axes each
   * get a separate ChartAxesPropertiesPane. Some pane constructors take the project and some take
   * nothing.
   */
  private void initPropertiesPanes()
  {
    PCFNodeNameCache names = PCFNodeNameCache.instance;
    // One pane is kept per element name, so a later addPropertiesPane for the same element would
    // replace this entry.
    addPropertiesPane(CodeNode.class, new CodePropertiesPane());
    addPropertiesPane(DomainAxisNode.class, new ChartAxesPropertiesPane(myProject));
    addPropertiesPane(RangeAxisNode.class, new ChartAxesPropertiesPane(myProject));
    addPropertiesPane(DataSeriesNode.class, new ChartDataSeriesPropertiesPane(myProject));
    addPropertiesPane(DualAxisDataSeriesNode.class, new ChartDataSeriesPropertiesPane(myProject));
    addPropertiesPane(IteratorSortNode.class, new IteratorSortPropertiesPane(myProject));
    addPropertiesPane(LocationEntryPointNode.class, new LocationEntryPointsPropertiesPane(myProject));
    addPropertiesPane(NextConditionNode.class, new NextConditionPropertiesPane(myProject));
    addPropertiesPane(ReflectNode.class, new ReflectPropertiesPane(myProject));
    addPropertiesPane(RequireNode.class, new RequiresPropertiesPane(myProject));
    addPropertiesPane(ReferencedIteratorNode.class, new ReferencedIteratorsPropertiesPane(myProject));
    addPropertiesPane(ReferencedRowTreeNode.class, new ReferencedIteratorsPropertiesPane(myProject));
    addPropertiesPane(ReferencedWidgetNode.class, new ReferencedWidgetsPropertiesPane(myProject));
    addPropertiesPane(ExposeNode.class, new ExposesPropertiesPane(myProject));
    addPropertiesPane(ExposeIteratorNode.class, new ExposesPropertiesPane(myProject));
    addPropertiesPane(ExposeRowTreeNode.class, new ExposesPropertiesPane(myProject));
    addPropertiesPane(ScopeNode.class, new ScopePropertiesPanel(myProject));
    addPropertiesPane(ToolbarFilterOptionNode.class, new ToolbarFilterOptionPropertiesPane(myProject));
    addPropertiesPane(ToolbarFilterOptionGroupNode.class, new ToolbarFilterOptionPropertiesPane(myProject));
    addPropertiesPane(ToolbarFlagNode.class, new ToolbarFlagPropertiesPane(myProject));
    addPropertiesPane(VariableNode.class, new VariablesPropertiesPane(myProject));
    // Like CodePropertiesPane, the panes from here to the end of the method are built without the
    // project.
    addPropertiesPane(PostOnChangeNode.class, new PostOnChangePropertiesPane());
    addPropertiesPane(LayoutNode.class, new LayoutPropertiesPane());
    addPropertiesPane(LayoutConfigNode.class, new LayoutConfigPropertiesPane());
    addPropertiesPane(TemplatePanelContentsNode.class, new TemplatePanelContentsPropertiesPane());
    addPropertiesPane(BadgePropertiesNode.class, new BadgePropertiesPane());
  }

  /**
   * Sets which widget categories the palette offers under each root element. Roots listed here
   * replace the default. Page-like roots (Page, Screen, Popup, worksheets, tiles) take the default
   * list plus extras through union, while narrower roots such as menus and wizards get only their
   * own categories. Any root not listed here, and not given a list later by the app-specific
   * provider, uses DEFAULT_CATEGORIES_TO_SHOW.
   */
  private void initPLCategoriesForRoot()
  {
    // An empty list rather than no entry: getCategoriesToShow returns it unchanged, so a chart
    // panel root shows no palette widgets at all, whereas a missing entry would have shown the
    // default categories.
    setCategoriesForRoot(ChartPanelNode.class, Collections.<WidgetCategory>emptyList());
    setCategoriesForRoot(WizardStepGroupNode.class, asList(WIZARDS));
    setCategoriesForRoot(WizardStepSetNode.class, asList(WIZARDS));
    // Accelerated menu actions offer both menu and link widgets; the plain menu roots below offer
    // menus only.
    setCategoriesForRoot(AcceleratedMenuActionsNode.class, asList(MENUS, LINKS));
    setCategoriesForRoot(EntryPointNode.class, asList(SPECIAL_NAVIGATION));
    setCategoriesForRoot(ExitPointNode.class, asList(SPECIAL_NAVIGATION));
    setCategoriesForRoot(ForwardNode.class, asList(SPECIAL_NAVIGATION));
    setCategoriesForRoot(InfoBarNode.class, asList(INFO_BAR));
    setCategoriesForRoot(LocationGroupNode.class, asList(LOCATION_GROUPS));
    setCategoriesForRoot(MenuActionsNode.class, asList(MENUS));
    setCategoriesForRoot(MenuItemSetNode.class, asList(MENUS));
    setCategoriesForRoot(MenuLinksNode.class, asList(MENUS));
    setCategoriesForRoot(MenuTreeNode.class, asList(TREE_VIEWS));
    // Page and Screen roots add PAGE_ELEMENTS and DASHBOARD on top of the default list; LoginPage,
    // Popup and the worksheets below add only PAGE_ELEMENTS.
    setCategoriesForRoot(PageNode.class, union(DEFAULT_CATEGORIES_TO_SHOW, asList(PAGE_ELEMENTS, DASHBOARD)));
    setCategoriesForRoot(ScreenNode.class, union(DEFAULT_CATEGORIES_TO_SHOW, asList(PAGE_ELEMENTS, DASHBOARD)));
    setCategoriesForRoot(LoginPageNode.class, union(DEFAULT_CATEGORIES_TO_SHOW, asList(PAGE_ELEMENTS)));
    setCategoriesForRoot(PopupNode.class, union(DEFAULT_CATEGORIES_TO_SHOW, asList(PAGE_ELEMENTS)));
    setCategoriesForRoot(PopupWizardNode.class, asList(WIZARDS));
    // A tab bar root shows tab bar and menu widgets without any of the default categories.
    setCategoriesForRoot(TabBarNode.class, asList(TAB_BAR, MENUS));
    setCategoriesForRoot(WizardNode.class, asList(WIZARDS));
    setCategoriesForRoot(WorksheetNode.class, union(DEFAULT_CATEGORIES_TO_SHOW, asList(PAGE_ELEMENTS)));
    setCategoriesForRoot(WebMessageWorksheetNode.class, union(DEFAULT_CATEGORIES_TO_SHOW, asList(PAGE_ELEMENTS)));
    // Each tile root adds its own tile category plus the shared TILE category. The tile input set
    // reuses the detail view tile category, so it offers the same palette as a detail view tile.
    setCategoriesForRoot(ListViewTileNode.class,union(DEFAULT_CATEGORIES_TO_SHOW, asList(LV_TILE, WidgetCategory.TILE)));
    setCategoriesForRoot(DetailViewTileNode.class,union(DEFAULT_CATEGORIES_TO_SHOW, asList(DV_TILE, WidgetCategory.TILE)));
    setCategoriesForRoot(ChartTileNode.class,union(DEFAULT_CATEGORIES_TO_SHOW, asList(CHART_TILE, WidgetCategory.TILE)));
    setCategoriesForRoot(TemplateTileNode.class,union(DEFAULT_CATEGORIES_TO_SHOW, asList(TEMPLATE_TILE, WidgetCategory.TILE)));
    setCategoriesForRoot(TileInputSetNode.class,union(DEFAULT_CATEGORIES_TO_SHOW, asList(DV_TILE, WidgetCategory.TILE)));
    // Embedded input and panel roots show only embedded widgets, without the default list.
    setCategoriesForRoot(EmbeddedInputNode.class, asList(EMBEDDED_WIDGETS));
    setCategoriesForRoot(EmbeddedPanelNode.class, asList(EMBEDDED_WIDGETS));
  }

  /**
   * Registers the built-in manager for each element type. Every call goes through addManager,
   * which drops a registration silently when the schema runner cannot load the element class, so
   * the final table may hold fewer entries than are listed here. For a repeated element name, the
   * later call wins.
   */
  private void initPLManagers()
  {
    addManager(LocationGroupNode.class, new LocationGroupConfigManager());
    addManager(LocationRefNode.class, new LocationRefConfigManager());
    addManager(LocationRefIteratorNode.class, new LocationRefIteratorConfigManager());
    // Page, Popup, Wizard and Worksheet are also roots with palette categories set in
    // initPLCategoriesForRoot; their managers are registered the same way as any other element's.
    addManager(PageNode.class, new PageConfigManager());
    addManager(PopupNode.class, new PopupConfigManager());
    addManager(WizardNode.class, new WizardConfigManager());
    addManager(PopupWizardNode.class, new PopupWizardConfigManager());
    addManager(WorksheetNode.class, new WorksheetConfigManager());
    addManager(ForwardNode.class, new ForwardConfigManager());
    addManager(EntryPointNode.class, new EntryPointConfigManager());
    addManager(ExitPointNode.class, new ExitPointConfigManager());
    addManager(MenuTreeNode.class, new MenuTreeConfigManager());
    addManager(ScreenNode.class, new ScreenWidgetConfigManager());
    addManager(ScreenRefNode.class, new ScreenRefConfigManager());
    addManager(TabBarNode.class, new TabBarWidgetConfigManager());
    addManager(TabNode.class, new TabWidgetConfigManager());
    addManager(TabBarLinkNode.class, new TabBarLinkConfigManager());
    addManager(TabBarLogoutNode.class, new TabBarLogoutConfigManager());
    addManager(TabBarUnsavedWorkNode.class, new TabBarUnsavedWorkConfigManager());
    addManager(TitleBarNode.class, new TitleBarWidgetConfigManager());
    addManager(ToolbarNode.class, new ToolbarWidgetConfigManager());
    addManager(ToolbarButtonNode.class, new ToolbarButtonWidgetConfigManager());
    addManager(AddButtonNode.class, new AddButtonWidgetConfigManager());
    addManager(RemoveButtonNode.class, new RemoveButtonWidgetConfigManager());
    addManager(CheckedValuesToolbarButtonNode.class, new CheckedValuesToolbarButtonWidgetConfigManager());
    addManager(PickerToolbarButtonNode.class, new PickerToolbarButtonConfigManager());
    addManager(ToolbarDividerNode.class, new ToolbarDividerWidgetConfigManager());
    addManager(ToolbarInputNode.class, new ToolbarInputWidgetConfigManager());
    addManager(ToolbarRangeInputNode.class, new ToolbarRangeInputWidgetConfigManager());
    addManager(ToolbarButtonSetNode.class, new ToolbarButtonSetConfigManager());
    addManager(ToolbarButtonSetRefNode.class, new ToolbarButtonSetRefConfigManager());
    addManager(ToolbarFilterNode.class, new ToolbarFilterConfigManager());
    addManager(EditButtonsNode.class, new EditButtonsConfigManager());
    addManager(IteratorButtonsNode.class, new IteratorButtonsConfigManager());
    addManager(TreeButtonsNode.class, new TreeButtonsConfigManager());
    addManager(WizardButtonsNode.class, new WizardButtonsConfigManager());
    addManager(DetailViewPanelNode.class, new DetailViewWidgetConfigManager());
    addManager(ListViewPanelNode.class, new ListViewWidgetConfigManager());
    addManager(PanelRefNode.class, new PanelRefConfigManager());
    addManager(PanelRowNode.class, new PanelRowConfigManager());
    addManager(PanelColumnNode.class, new PanelColumnConfigManager());
    addManager(PanelDividerNode.class, new PanelDividerConfigManager());
    addManager(SpacerNode.class, new SpacerConfigManager());
    addManager(RowNode.class, new RowWidgetConfigManager());
    addManager(RowIteratorNode.class, new RowIteratorConfigManager());
    addManager(RowTreeNode.class, new RowTreeConfigManager());
    addManager(RowSetNode.class, new RowSetConfigManager());
    addManager(RowSetRefNode.class, new RowSetRefConfigManager());
    addManager(TextCellNode.class, new TextCellConfigManager());
    addManager(CheckBoxCellNode.class, new CheckBoxCellConfigManager());
    addManager(RadioButtonCellNode.class, new RadioButtonCellConfigManager());
    addManager(RangeCellNode.class, new RangeCellConfigManager());
    addManager(TypeKeyCellNode.class, new TypeKeyCellConfigManager());
    addManager(TextAreaCellNode.class, new TextAreaCellConfigManager());
    addManager(LinkCellNode.class, new LinkCellConfigManager());
    addManager(FormatCellNode.class, new FormatCellConfigManager());
    addManager(CurrencyCellNode.class, new CurrencyCellConfigManager());
    addManager(MonetaryAmountInputNode.class, new MonetaryAmountInputConfigManager());
    addManager(MonetaryAmountCellNode.class, new MonetaryAmountCellConfigManager());
    addManager(RangeRadioCellNode.class, new RangeRadioCellConfigManager());
    addManager(PickerCellNode.class, new PickerCellConfigManager());
    addManager(PrivacyCellNode.class, new PrivacyCellConfigManager());
    addManager(DateCellNode.class, new DateCellConfigManager());
    addManager(AssigneeCellNode.class, new AssigneeCellConfigManager());
    addManager(OrgCellNode.class, new OrgCellConfigManager());
    addManager(BarCellNode.class, new BarCellConfigManager());
    addManager(ButtonCellNode.class, new ButtonCellWidgetConfigManager());
    addManager(CellIteratorNode.class, new CellIteratorConfigManager());
    addManager(InputColumnNode.class, new InputColumnWidgetConfigManager());
    addManager(InputHeaderSectionNode.class, new InputHeaderConfigManager());
    addManager(InputFooterSectionNode.class, new InputFooterConfigManager());
    addManager(ButtonInputNode.class, new ButtonInputWidgetConfigManager());
    addManager(LoginSubmitButtonNode.class, new LoginButtonWidgetConfigManager());
    addManager(InputIteratorNode.class, new InputIteratorConfigManager());
    addManager(TextInputNode.class, new TextInputConfigManager());
    addManager(NoteBodyInputNode.class, new NoteBodyInputConfigManager());
    addManager(TextAreaInputNode.class, new TextAreaInputConfigManager());
    addManager(CheckBoxInputNode.class, new CheckBoxInputWidgetConfigManager());
    addManager(RangeInputNode.class, new RangeInputWidgetConfigManager());
    addManager(TypeKeyRadioInputNode.class, new TypeKeyRadioInputConfigManager());
    addManager(BooleanDropdownInputNode.class, new BooleanDropdownInputConfigManager());
    addManager(VerbatimNode.class, new VerbatimWidgetConfigManager());
    addManager(AlertBarNode.class, new AlertBarWidgetConfigManager());
    addManager(AddressAutoFillRangeInputNode.class, new AddressAutoFillRangeInputConfigManager());
    addManager(AddressAutoFillTextInputNode.class, new AddressAutoFillTextInputConfigManager());
    addManager(AddressAutoFillInputNode.class, new AddressAutoFillInputConfigManager());
    addManager(AssigneeInputNode.class, new AssigneeInputConfigManager());
    addManager(CurrencyInputNode.class, new CurrencyInputConfigManager());
    addManager(BooleanRadioInputNode.class, new BooleanRadioInputConfigManager());
    addManager(CheckBoxGroupInputNode.class, new CheckBoxGroupInputConfigManager());
    addManager(TypeKeyCheckBoxGroupInputNode.class, new TypeKeyCheckBoxGroupInputConfigManager());
    addManager(ProgressInputNode.class, new ProgressInputConfigManager());
    addManager(BarInputNode.class, new BarInputConfigManager());
    addManager(GroupInputNode.class, new GroupInputConfigManager());
    addManager(UserInputNode.class, new UserInputConfigManager());
    addManager(ConfirmPasswordInputNode.class, new ConfirmPasswordInputConfigManager());
    addManager(ContentInputNode.class, new ContentInputConfigManager());
    addManager(PrivacyInputNode.class, new PrivacyInputConfigManager());
    addManager(ListViewInputNode.class, new ListViewInputConfigManager());
    addManager(HiddenInputNode.class, new HiddenInputConfigManager());
    addManager(LinkNode.class, new LinkConfigManager());
    addManager(HiddenLinkNode.class, new HiddenLinkConfigManager());
    addManager(PickerLinkNode.class, new PickerLinkConfigManager());
    addManager(LinkIteratorNode.class, new LinkIteratorConfigManager());
    addManager(LabelNode.class, new LabelWidgetConfigManager());
    addManager(DateCriterionChoiceInputNode.class, new DateCriterionChoiceInputConfigManager());
    addManager(DateInputNode.class, new DateInputConfigManager());
    addManager(OrgInputNode.class, new OrgInputConfigManager());
    addManager(PasswordInputNode.class, new PasswordInputConfigManager());
    addManager(PickerInputNode.class, new PickerInputConfigManager());
    addManager(PreFormattedTextInputNode.class, new PreFormattedTextInputConfigManager());
    addManager(RangeRadioInputNode.class, new RangeRadioInputConfigManager());
    addManager(TypeKeyInputNode.class, new TypeKeyInputConfigManager());
    addManager(BulletPointTextInputNode.class, new BulletPointTextInputConfigManager());
    addManager(InputDividerNode.class, new InputDividerConfigManager());
    addManager(InputSetNode.class, new InputSetConfigManager());
    addManager(InputGroupNode.class, new InputGroupConfigManager());
    addManager(InputSetRefNode.class, new InputSetRefConfigManager());
    addManager(CardViewPanelNode.class, new CardViewConfigManager());
    addManager(CardIteratorNode.class, new CardIteratorConfigManager());
    addManager(CardNode.class, new CardConfigManager());
    addManager(ListDetailPanelNode.class, new ListDetailPanelConfigManager());
    addManager(InfoBarNode.class, new InfoBarConfigManager());
    addManager(InfoBarElementNode.class, new InfoBarElementConfigManager());
    addManager(SearchPanelNode.class, new SearchPanelConfigManager());
    addManager(ChartPanelNode.class, new ChartPanelConfigManager());
    addManager(TemplatePanelNode.class, new TemplatePanelConfigManager());
    addManager(PanelIteratorNode.class, new PanelIteratorConfigManager());
    addManager(PanelSetNode.class, new PanelSetConfigManager());
    addManager(MenuActionsNode.class, new MenuActionsConfigManager());
    addManager(AcceleratedMenuActionsNode.class, new AcceleratedMenuActionsConfigManager());
    addManager(MenuLinksNode.class, new MenuLinksConfigManager());
    // Menu item managers such as this one also join MENU_ITEM_MANAGERS in addManager when their
    // schema class is an AbstractMenuElementNode for this project.
    addManager(MenuItemNode.class, new MenuItemConfigManager());
    addManager(PickerMenuItemNode.class, new PickerMenuItemConfigManager());
    addManager(CheckedValuesMenuItemNode.class, new CheckedValuesMenuItemConfigManager());
    addManager(SearchItemNode.class, new SearchMenuItemConfigManager());
    addManager(MenuItemSetNode.class, new MenuItemSetConfigManager());
    addManager(MenuItemSetRefNode.class, new MenuItemSetRefConfigManager());
    addManager(MenuItemDividerNode.class, new MenuItemDividerConfigManager());
    addManager(MenuItemIteratorNode.class, new MenuItemIteratorConfigManager());
    addManager(MenuItemTreeNode.class, new MenuItemTreeConfigManager());
    addManager(AddMenuItemNode.class, new AddMenuItemConfigManager());
    addManager(AddMenuItemIteratorNode.class, new AddMenuItemIteratorConfigManager());
    addManager(CheckedValuesMenuItemIteratorNode.class, new CheckedValuesMenuItemIteratorConfigManager());
    addManager(WizardStepNode.class, new WizardStepConfigManager());
    addManager(WizardStepIteratorNode.class, new WizardStepIteratorConfigManager());
    addManager(WizardStepSetNode.class, new WizardStepSetConfigManager());
    addManager(WizardStepSetRefNode.class, new WizardStepSetRefConfigManager());
    addManager(WizardStepGroupNode.class, new WizardStepGroupConfigManager());
    addManager(WizardStepGroupRefNode.class, new WizardStepGroupRefConfigManager());
    addManager(SkipButtonNode.class, new SkipButtonConfigManager());
    addManager(ForwardConditionNode.class, new ForwardConditionConfigManager());
    addManager(EntryPointParameterNode.class, new EntryPointParameterConfigManager());
    addManager(ExitPointParameterNode.class, new ExitPointParameterConfigManager());
    addManager(MessagesNode.class, new MessagesConfigManager());
    addManager(TreeViewPanelNode.class, new TreeViewPanelConfigManager());
    addManager(TreeViewNode.class, new TreeViewConfigManager());
    addManager(DocumentTemplateInputNode.class, new DocumentTemplateInputConfigManager());
    addManager(ChoiceNode.class, new ChoiceConfigManager());
    addManager(ModalCellRefNode.class, new ModalCellRefConfigManager());
    addManager(ModalCellNode.class, new ModalCellConfigManager());
    addManager(AltUserInputNode.class, new AltUserInputConfigManager());
    addManager(EmptyCellNode.class, new EmptyCellConfigManager());
    // The alt user cell uses the generic custom-widget manager, built from its schema class and
    // the "COMMON_APP_CELLS" string, the same two-argument form the app-specific provider's custom
    // widgets use.
    addManager(AltUserCellNode.class, new GenericCustomAppWidgetConfigManager<AltUserCellNode>(AltUserCellNode.class, "COMMON_APP_CELLS"));
    addManager(AltGroupCellNode.class, new AltGroupCellConfigManager());
    addManager(AltGroupInputNode.class, new AltGroupInputConfigManager());
    addManager(BooleanRadioCellNode.class, new BooleanRadioCellConfigManager());
    addManager(GroupCellNode.class, new GroupCellConfigManager());
    addManager(FileCellNode.class, new FileCellConfigManager());
    addManager(FileInputNode.class, new FileInputConfigManager());
    addManager(AddressBookContactCellNode.class, new AddressBookContactCellConfigManager());
    addManager(AddressBookContactInputNode.class, new AddressBookContactInputConfigManager());
    addManager(ColumnDashboardNode.class, new ColumnDashboardConfigManager());
    addManager(DashboardColumnNode.class, new DashboardColumnConfigManager());
    addManager(TileRefNode.class, new TileRefConfigManager());
    addManager(ListViewTileNode.class, new ListViewTileConfigManager());
    addManager(DetailViewTileNode.class, new DetailViewTileConfigManager());
    addManager(TileInputColumnNode.class, new TileInputColumnWidgetConfigManager());
    addManager(ChartTileNode.class, new ChartTileConfigManager());
    addManager(TileChartPanelNode.class, new TileChartPanelConfigManager());
    addManager(PerformanceIndicatorRowNode.class, new PerformanceIndicatorRowConfigManager());
    addManager(PerformanceIndicatorNode.class, new PerformanceIndicatorConfigManager());
    addManager(TileInputSetNode.class, new TileInputSetConfigManager());
    addManager(TileInputSetRefNode.class, new TileInputSetRefConfigManager());
    addManager(TemplateTileNode.class, new TemplateTileConfigManager());
    addManager(TileActionNode.class, new TileActionConfigManager());
    addManager(TileActionIteratorNode.class, new TileActionIteratorConfigManager());
    addManager(TileActionsNode.class, new TileActionsConfigManager());
    // These two embedded elements get managers here and are also roots that show only
    // EMBEDDED_WIDGETS in initPLCategoriesForRoot.
    addManager(EmbeddedInputNode.class, new EmbeddedInputConfigManager());
    addManager(EmbeddedPanelNode.class, new EmbeddedPanelConfigManager());
    addManager(EmbeddedWidgetRefNode.class, new EmbeddedWidgetRefConfigManager());
    addManager(ImageNode.class, new ImageConfigManager());
    addManager(ImageActionNode.class, new ImageActionConfigManager());
    addManager(ImageActionCellNode.class, new ImageActionCellConfigManager());
    addManager(ImageCellNode.class, new ImageCellConfigManager());
    addManager(ImageMediaObjectNode.class, new ImageMediaObjectConfigManager());
    addManager(MediaGalleryNode.class, new MediaGalleryConfigManager());
  }

  /**
   * Maps a root element to the palette categories shown beneath it, keyed by the element name of
   * rootClass. A second call for the same root replaces the earlier list, which lets the
   * app-specific provider override the built-in choices made in initPLCategoriesForRoot. The
   * collection is stored by reference.
   */
  public void setCategoriesForRoot(Class<? extends PCFXmlElementSchema> rootClass, Collection<WidgetCategory> widgetCategories)
  {
    CATEGORIES_TO_SHOW.put(PCFNodeNameCache.instance.classToElementName(rootClass), widgetCategories);
  }

  /**
   * Registers mgr as the manager for the element that configClazz describes. The element class
   * must first load through the project's schema runner. If that throws CodegenException, nothing
   * is recorded (neither the node name on the manager nor any table entry), and tags of that
   * element later fall back to a generic manager in innerGetConfigManager. Otherwise the manager
   * learns its node name, takes that name's slot in DIRECT_MANAGER_MAP, and joins
   * MENU_ITEM_MANAGERS when the element type is a menu element.
   */
  public void addManager(Class<? extends PCFXmlElementSchema> configClazz, StudioPCFConfigManager mgr)
  {
    // The element name serves both as the table key and as the name the manager later reports
    // through getManagedNodeName.
    String configNodeName = PCFNodeNameCache.instance.classToElementName(configClazz);
    try
    {
      // Verify that the config class can be successfully loaded
      PCFSchemaManager.getInstance(myProject).getRunner().load(configClazz);
    }
    catch (CodegenException e)
    {
      // The config class could not be loaded, so this manager is not registered
      return;
    }

    // The node name has to be set before the manager is looked at by anything else:
    // createParentPaths, getConfigManagersForNode, getConfigManagerForNode and
    // getValidReplacements all match on getManagedNodeName.
    mgr.setManagedNodeName(configNodeName);
    DIRECT_MANAGER_MAP.put(configNodeName, mgr);
    // The test is on the element's schema type through PCFPsiUtil.instanceOf for this project, so
    // any subtype of AbstractMenuElementNode qualifies, not only that exact class.
    if (instanceOf(configClazz, AbstractMenuElementNode.class, myProject))
    {
      MENU_ITEM_MANAGERS.add(mgr);
    }
  }

  /**
   * Records the pane shown for child elements of configClazz's type; a later call for the same
   * element name replaces an earlier one. Unlike addManager, no schema load check is made here.
   */
  protected void addPropertiesPane(Class<? extends PCFXmlElementSchema> configClazz, AdditionalPCFPropertiesPane propertiesPane)
  {
    PROPERTIES_PANE_MAP.put(PCFNodeNameCache.instance.classToElementName(configClazz), propertiesPane);
  }

  /**
   * Only stores the project. No table is filled until projectOpened runs, so every lookup made
   * before then finds empty maps.
   */
  public StudioPCFRenderingKit(Project project)
  {
    myProject = project;
  }

  /**
   * Nothing is set up here; all registration happens in projectOpened instead.
   */
  @Override
  public void initComponent()
  {
  }

  /**
   * Fills the tables once the project opens, but only for projects that isGWProject accepts. For
   * any other project the maps stay empty, so getWidgetsForPallette returns an empty list and
   * innerGetConfigManager falls back to a new generic manager for every tag.
   */
  @Override
  public void projectOpened()
  {
    if (isGWProject(myProject))
    {
      initPropertiesPanes();
      initPLCategoriesForRoot();
      // Built-in managers go in before the app-specific step, so the provider's addManager and
      // setCategoriesForRoot calls replace built-in entries for the same name rather than being
      // replaced by them.
      initPLManagers();
      // This step must come last: it ends with initParentPaths, which walks the schema against
      // every registered manager, including those the provider adds.
      initPCFAppSpecificRenderingKit();
    }
  }

  /**
   * Starts the parent-path walk from each top-level element, each time with a fresh path holding
   * just that element's name. Each walk considers the managers registered so far, so this has to
   * run after all addManager calls; a manager added afterwards gets no parent paths from it.
   */
  public void initParentPaths()
  {
    // This list fixes which elements start a walk; an element that is reachable only beneath them
    // gets paths that run through them.
    List<Class<? extends AbstractTopElementNode>> topLevelNodes = AbstractTopElementNode.ALL_TOP_ELEMENTS;
    // HashMap.values() is a view of the map, not a copy. It is iterated again at every level of
    // the recursion, and the walk itself registers no managers, so the view does not change during
    // it.
    Collection<StudioPCFConfigManager> pcfConfigManagers = DIRECT_MANAGER_MAP.values();

    for (Class<? extends AbstractTopElementNode> topLevelNode : topLevelNodes)
    {
      try
      {
        // A new list for each top-level element keeps paths from different roots apart;
        // createParentPaths adds and removes names on it as it descends.
        List<String> path = new ArrayList();
        String topLevelNodeName = PCFNodeNameCache.instance.classToElementName(topLevelNode);
        path.add(topLevelNodeName);
        createParentPaths(topLevelNodeName, path, pcfConfigManagers);
      }
      catch (IllegalAccessException e)
      {
        // An IllegalAccessException from the walk is rethrown unchecked, which ends the loop, so
        // the remaining top-level elements are not walked.
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Depth-first walk of the remote schema starting at nodeName. For every legal child type of
   * nodeName, each manager whose node is an instance of that type gets the current path, extended
   * by its own name, as a parent path. If that manager is auto-insertable, the walk continues from
   * its node, so managers below it also receive paths that pass through it. pathSoFar is shared
   * across the whole walk and restored after each step: a name is appended before the calls and
   * removed after them.
   */
  private void createParentPaths(String nodeName, List<String> pathSoFar, Collection<StudioPCFConfigManager> pcfConfigManagers) throws IllegalAccessException
  {
    // Element info comes from this project's remote schema; an element the schema does not know
    // ends this branch without adding any paths.
    XmlElementInfo elementInfo = PCFSchemaManager.getInstance(myProject).getRemoteSchema().getElementInfo(nodeName);
    if (elementInfo == null)
    {
      return;
    }
    // Null entries in the legal-children list are skipped, so they match no manager.
    for (Class<?> aClass : elementInfo.getLegalChildren())
    {
      if (aClass != null)
      {
        // Every registered manager is tested against every legal child type, so one manager can
        // receive several paths from the same parent when it fits more than one of that parent's
        // child types.
        for (StudioPCFConfigManager mgr : pcfConfigManagers)
        {
          String mgrNodeName = mgr.getManagedNodeName();
          /*
           * If the manager's node is an instance of 'aClass', a legal child of the node that we are iterating over
           * (i.e. nodeName), then add the current path as a possible parent path to the manager. Additionally, to
           * avoid recursion, we need to ensure that the manager's node cannot be mapped back to a node
           * already in our path.
           */
          if (instanceOf(mgrNodeName, aClass, myProject) && !pathSoFar.contains(mgrNodeName))
          {
            // For example, starting from the path [Page], a manager for X that fits a legal child
            // type of Page gets [Page, X]; if X is auto-insertable and a manager for Y fits a
            // legal child type of X, Y then gets [Page, X, Y].
            pathSoFar.add(mgrNodeName);
            // What the manager keeps from the list is up to addParentPaths; the walk goes on
            // adding and removing names on this same list after the call returns.
            mgr.addParentPaths(pathSoFar);
            // Only auto-insertable managers extend the walk. For any other manager, paths stop at
            // its node, and managers that fit only beneath it get no path through it from this
            // branch.
            if (mgr.isAutoInsertable())
            {
              createParentPaths(mgrNodeName, pathSoFar, pcfConfigManagers);
            }
            // remove(Object) drops the first equal entry. The contains check before the add proves
            // the name was absent, so exactly this entry goes and the caller's path is back to
            // what it was.
            pathSoFar.remove(mgrNodeName);
          }
        }
      }
    }
  }

  /**
   * Loads the optional app-specific widget provider, chosen by the application's code, and
   * registers what it supplies: named manager classes, generic managers for custom widgets, and
   * category lists for roots. A missing provider class is not an error. Any other failure during
   * loading or registration goes to ExceptionHandling and leaves as a runtime exception, which
   * also skips initParentPaths. Otherwise the method ends by computing parent paths for all
   * registered managers.
   */
  private void initPCFAppSpecificRenderingKit()
  {
    try
    {
      String appCode = StudioApplication.getInstance(myProject).getAppCode();
      // The provider class name is built from the upper-cased app code, with "PX" when there is
      // none. For example, an app code of "xy" gives
      // com.elnovio.studio.pcf.customwidget.XYStudioPCFRenderingKit.
      Class clazz = Class.forName("com.elnovio.studio.pcf.customwidget." + ((appCode != null) ? appCode.toUpperCase() : "PX") + "StudioPCFRenderingKit");

      // Class.newInstance needs an accessible no-argument constructor. Instantiation or access
      // failures here, and a failed cast to ICustomWidgetProvider, all reach the general Exception
      // handler below.
      ICustomWidgetProvider widgetProvider = (ICustomWidgetProvider) clazz.newInstance();

      // Each pair gives a schema class and the fully qualified class name of its manager. That
      // class is loaded and instantiated by reflection, must be a StudioPCFConfigManager, and then
      // goes through addManager like a built-in manager, including the load check.
      for (Pair<Class<? extends PCFXmlElementSchema>, String> widget : widgetProvider.getManagers())
      {
        // A ClassNotFoundException for this manager class name is caught by the handler for a
        // missing provider, so registration stops at this pair without an error: the remaining
        // managers, custom widgets and root categories from the provider are not registered, and
        // parent paths are still computed.
        addManager(widget.getFirst(), (StudioPCFConfigManager) Class.forName(widget.getSecond()).newInstance());
      }
      // Each pair gives a schema class and the string that GenericCustomAppWidgetConfigManager
      // takes as its second argument; the result passes through addManager and its load check like
      // any other manager.
      for (Pair<Class<? extends PCFXmlElementSchema>, String> widget : widgetProvider.getCustomWidgets())
      {
        addManager(widget.getFirst(), new GenericCustomAppWidgetConfigManager(widget.getFirst(),
                widget.getSecond()));
      }
      // Category names are matched to WidgetCategory constants with valueOf, which is
      // case-sensitive and throws IllegalArgumentException for an unknown name. That exception
      // reaches the general handler below and ends the rest of the registration. A list supplied
      // here replaces any built-in list for the same root.
      for (Pair<Class<? extends PCFXmlElementSchema>, List<String>> widget : widgetProvider.getCategoriesForRoots())
      {
        List<WidgetCategory> widgetCategories = new ArrayList<>();
        for (String categoryName : widget.getSecond())
        {
          widgetCategories.add(WidgetCategory.valueOf(categoryName));
        }
        setCategoriesForRoot(widget.getFirst(), widgetCategories);
      }
    }
    catch (ClassNotFoundException ignore) // No custom widget for this app
    {
    }
    catch (Exception e)
    {
      // ExceptionHandling first gets the chance to rethrow the exceptions it treats as
      // unignorable; anything it lets through is wrapped as a runtime exception, since this method
      // declares no checked exceptions.
      ExceptionHandling.rethrowUnignorableExceptions(e);
      //noinspection ThrowableResultOfMethodCallIgnored
      throw ExceptionHandling.wrapAsRuntimeException(e);
    }
    // Reached after full success or after a missing provider class, so parent paths are computed
    // in both cases, using every manager registered at that point.
    initParentPaths();
  }

  /**
   * Returns the kit registered as a component of the given project; the static getConfigManager
   * goes through this lookup.
   */
  public static StudioPCFRenderingKit getInstance(Project project)
  {
    return project.getComponent(StudioPCFRenderingKit.class);
  }

  /**
   * Builds one palette button for each manager that has at least one category visible under
   * rootNodeName. A category counts as visible when it, or any ancestor reached through getParent,
   * is in the root's category list. The break after adding a button ends the scan of that
   * manager's other categories, so a manager with several visible categories still yields one
   * button. Button order follows the iteration of DIRECT_MANAGER_MAP's values, which a HashMap
   * does not tie to registration order.
   */
  public ArrayList<WidgetPalletteToolBarButton> getWidgetsForPallette(String rootNodeName)
  {
    ArrayList<WidgetPalletteToolBarButton> btns = new ArrayList<>();
    Collection<WidgetCategory> categoriesToShow = getCategoriesToShow(rootNodeName);
    for (StudioPCFConfigManager mgr : DIRECT_MANAGER_MAP.values())
    {
      Set<WidgetCategory> categories = mgr.getCategories();
      // A manager whose getCategories returns null is skipped and never gets a button.
      if (categories != null)
      {
        for (WidgetCategory category : categories)
        {
          // For example, suppose a manager lists a category whose parent is MENUS, and the root is
          // a tab bar showing TAB_BAR and MENUS. The first check fails, the loop below moves to
          // the parent MENUS and finds it, and the manager gets a button. A category with no
          // listed ancestor climbs until getParent() returns null and is not shown.
          boolean show = categoriesToShow.contains(category);
          // find a parent category to 'show' (if any)
          while (!show && category.getParent() != null)
          {
            // Reassigning the loop variable changes only this local copy; the for loop still
            // advances over the manager's own categories in turn.
            category = category.getParent();
            show = categoriesToShow.contains(category);
          }
          if (show)
          {
            btns.add(new WidgetPalletteToolBarButton(mgr, myProject));
            break;
          }
        }
      }
    }
    return btns;
  }

  /**
   * Looks up the root's category list. A root that setCategoriesForRoot never registered gets
   * DEFAULT_CATEGORIES_TO_SHOW, while a root registered with an empty list keeps that empty list.
   */
  private Collection<WidgetCategory> getCategoriesToShow(String rootNodeName)
  {
    Collection<WidgetCategory> categoriesToShow = CATEGORIES_TO_SHOW.get(rootNodeName);
    if (categoriesToShow == null)
    {
      categoriesToShow = DEFAULT_CATEGORIES_TO_SHOW;
    }
    return categoriesToShow;
  }

  /**
   * Static entry point: a null or no longer valid tag yields null rather than a manager; otherwise
   * the kit of the tag's own project chooses one.
   */
  public static StudioPCFConfigManager getConfigManager(XmlTag node)
  {
    return node == null || !node.isValid() ? null : getInstance(node.getProject()).innerGetConfigManager(node);
  }

  /**
   * Exact element-name lookup in DIRECT_MANAGER_MAP. A tag with no registered manager, including
   * one whose schema class failed the load check in addManager, gets a new
   * GenericCustomAppWidgetConfigManager built from the tag's element type. A new one is made on
   * each such call and is added to no table, so it never appears in the palette, in parent paths
   * or in getConfigManagersForNode results.
   */
  public StudioPCFConfigManager innerGetConfigManager(XmlTag node)
  {
    StudioPCFConfigManager mgr = DIRECT_MANAGER_MAP.get(node.getName());
    if (mgr != null)
    {
      return mgr;
    }
    else
    {
      return new GenericCustomAppWidgetConfigManager(PCFPsiUtil.getElementType(node));
    }
  }

  /**
   * Class form of the lookup: it converts the class to its element name and uses the string form,
   * so both forms give the same answer.
   */
  public AdditionalPCFPropertiesPane getPropertiesPanel(Class<?> childClass)
  {
    return getPropertiesPanel(PCFNodeNameCache.instance.classToElementName(childClass));
  }

  /**
   * Returns null for an element without a registered pane.
   */
  public AdditionalPCFPropertiesPane getPropertiesPanel(String childNodeName)
  {
    return PROPERTIES_PANE_MAP.get(childNodeName);
  }

  /**
   * Uses the same key as getPropertiesPanel. Every registration in this class passes a newly built
   * pane, so this is true exactly when that lookup returns a pane.
   */
  public boolean isShownInPropertiesPanel(Class<?> childClass)
  {
    return PROPERTIES_PANE_MAP.containsKey(PCFNodeNameCache.instance.classToElementName(childClass));
  }

  /**
   * Hands the tag, panels, view constraints and builder to renderConfigForThisManager on the
   * manager chosen by getConfigManager; the kit itself does none of the rendering.
   */
  public XMLNodePanel render(XmlTag cfg, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder)
  {
    return getConfigManager(cfg).renderConfigForThisManager(cfg, parentPanel, viewParent, viewConstraints, builder);
  }

  /**
   * Returns every registered manager whose element type is an instance of xmlNodeName's type. For
   * a base element the list holds the managers of all its registered subtypes; for a concrete
   * element it includes the element's own manager when one is registered. The result is cached per
   * name on the first call. The list returned is the cached object itself, so a caller that
   * changes it changes what later calls return.
   */
  public List<StudioPCFConfigManager> getConfigManagersForNode(String xmlNodeName)
  {
    List<StudioPCFConfigManager> matchingManagers = this.INDIRECT_MGR_MAP.get(xmlNodeName);
    if (matchingManagers == null)
    {
      matchingManagers = new ArrayList<StudioPCFConfigManager>();
      // PCFPsiUtil resolves the element's schema class for this project. A name it cannot resolve
      // leaves the list empty, and that empty list is still cached below.
      Class<?> xmlNodeClass = PCFPsiUtil.getElementType(xmlNodeName, myProject);
      if (xmlNodeClass != null)
      {
        for (StudioPCFConfigManager mgr : DIRECT_MANAGER_MAP.values())
        {
          String managedNodeName = mgr.getManagedNodeName();
          if (instanceOf(managedNodeName, xmlNodeClass, myProject)) {
            matchingManagers.add(mgr);        // This condition is true for the config itself, so it is included in the output array
          }
        }
      }
      // Cached even when empty, so later calls for the same name skip the scan over all managers.
      INDIRECT_MGR_MAP.put(xmlNodeName, matchingManagers);
    }
    return matchingManagers;
  }

  /**
   * Picks the single manager for xmlNodeName. When getConfigManagersForNode yields exactly one,
   * that manager is returned, even if it manages a subtype rather than xmlNodeName itself.
   * Otherwise only managers whose own node name equals xmlNodeName are kept, and exactly one must
   * remain, or IllegalArgumentException is thrown.
   */
  public StudioPCFConfigManager getConfigManagerForNode(String xmlNodeName)
  {
    List<StudioPCFConfigManager> configManagers = getConfigManagersForNode(xmlNodeName);
    // For example, a base element with three subtype managers and none of its own gives 3
    // candidates and 0 exact matches, so it throws. A concrete element with its own manager plus
    // one subtype manager gives 2 candidates and 1 exact match, so its own manager is returned.
    if (configManagers.size() != 1)
    {
      // Fall back to the managers whose own node name matches exactly
      List<StudioPCFConfigManager> directConfigManagers = new ArrayList<StudioPCFConfigManager>();
      for (StudioPCFConfigManager configManager : configManagers)
      {
        if (configManager.getManagedNodeName().equals(xmlNodeName))
        {
          directConfigManagers.add(configManager);
        }
      }
      if (directConfigManagers.size() == 1)
      {
        return directConfigManagers.get(0);
      }
      else
      {
        // Reached for an unknown or unresolvable name too, since its empty candidate list leaves
        // no exact match.
        throw new IllegalArgumentException("There should be exactly one config manager for " + xmlNodeName);
      }
    }
    return configManagers.get(0);
  }

  /**
   * Collects the managers that could replace node's element. PCFPsiUtil supplies the valid
   * replacement classes. The node's own class is skipped, and for every other class each manager
   * that fits it is added, except one that manages the node's own element name. A manager reached
   * through several valid classes is kept once by the set, and the result has no defined order.
   */
  public Set<StudioPCFConfigManager> getValidReplacements(XmlTag node)
  {
    List<Class> validClasses = PCFPsiUtil.getValidReplacements(node);
    Set<StudioPCFConfigManager> repl = new HashSet();
    Class<?> nodeClass = PCFPsiUtil.getElementType(node);
    // The element name of the node's own type, used below to leave out the node's own manager.
    String nodeClassName = PCFNodeNameCache.instance.classToElementName(nodeClass);
    for (Class validClass : validClasses)
    {
      // Comparing class names skips the node's own class even when the valid-replacement list
      // includes it.
      if (!validClass.getName().equals(nodeClass.getName()))
      {
        for (StudioPCFConfigManager configManager : getConfigManagersForNode(PCFNodeNameCache.instance.classToElementName(validClass)))
        {
          // Needed as well as the class check: a valid class may be a base type whose manager list
          // includes the node's own manager through the instance test in getConfigManagersForNode.
          if (!configManager.getManagedNodeName().equals(nodeClassName))
          {
            repl.add(configManager);
          }
        }
      }
    }
    return repl;
  }

  /**
   * Builds the container for a menu-type tag: a PCFWidgetContainerPanel tied to the tag's manager
   * (null for an invalid tag), with null for the remaining three constructor arguments. It gives
   * the panel's view a vertical layout when there is a view, then renders the children. The panel
   * is returned even when it has no view.
   */
  public PCFWidgetContainerPanel renderMenuUI(XmlTag xmlNode, PCFBuilder builder)
  {
    PCFWidgetContainerPanel returnPanel = new PCFWidgetContainerPanel(builder, getConfigManager(xmlNode), xmlNode,
        null, null, null);
    // The layout is set only when the panel has a view; renderMenuItems still runs either way and
    // receives the same getView() result.
    if (returnPanel.getView() != null)
    {
      // The layout is created for the view it is then installed on, with vertical direction.
      returnPanel.getView().setLayout(BaseSpacedLayout.createLayout(Direction.VERTICAL, returnPanel.getView()));
    }
    renderMenuItems(xmlNode, returnPanel);
    return returnPanel;
  }

  /**
   * Adds each menu-element child of xmlNode to returnPanel, followed by its detail view panel
   * child if it has one. A drop target built with MENU_ITEM_MANAGERS is registered first. Each
   * addChildToPanel call returns the drop target that the next call receives, so drop targets are
   * threaded through the children in order.
   */
  private void renderMenuItems(XmlTag xmlNode, PCFWidgetContainerPanel returnPanel)
  {
    List<XmlTag> element = PCFPsiUtil.getChildList(xmlNode, AbstractMenuElementNode.class);
    // Only the one detail view panel child returned by getChildElement is taken.
    XmlTag dvChild = PCFPsiUtil.getChildElement(xmlNode, DetailViewPanelNode.class);
    if (dvChild != null)
    {
      // The detail view panel is appended after all menu children, so it is rendered last whatever
      // its position among the tag's children.
      element.add(dvChild);
    }

    WidgetDropTarget widgetDropTarget = new WidgetDropTarget(returnPanel, MENU_ITEM_MANAGERS, null, null);
    // Registered before the loop, so even a tag with no menu children leaves one drop target on
    // the panel.
    returnPanel.addDropTarget(widgetDropTarget, true);
    for (XmlTag child : element)
    {
      // The returned drop target replaces the local one and goes to the next child; the result
      // from the last child is not used.
      widgetDropTarget = StudioPCFConfigManager.addChildToPanel(child, returnPanel, MENU_ITEM_MANAGERS,
          widgetDropTarget, returnPanel.getView());
    }
  }
}
