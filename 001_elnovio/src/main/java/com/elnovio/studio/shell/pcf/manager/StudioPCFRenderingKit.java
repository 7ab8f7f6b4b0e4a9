/*
 * Keeps the studio's registry that links each PCF XML node class to the config manager that draws
 * and edits it, to a properties pane for node kinds edited only as properties, and to the widget
 * categories the palette offers under each kind of root node. The static initializer fills all of
 * these maps when the class loads, so every lookup method sees the full set of registrations.
 * initParentPaths then walks the public static child declarations of every top-level element class
 * by reflection and tells each reachable manager the chains of classes that lead down to it.
 * Rendering goes to the manager registered for a node's exact class, or to a new
 * GenericCustomAppWidgetConfigManager when there is none. Lookups by supertype are cached per
 * requested class, and all of this state is static and shared by the single instance.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.AbstractMenuElementNode;
import com.elnovio.pl.web.schema.current.AbstractTopElementNode;
import com.elnovio.pl.web.schema.current.AcceleratedMenuActionsNode;
import com.elnovio.pl.web.schema.current.AddButtonNode;
import com.elnovio.pl.web.schema.current.AddMenuItemIteratorNode;
import com.elnovio.pl.web.schema.current.AddMenuItemNode;
import com.elnovio.pl.web.schema.current.AddressAutoFillInputNode;
import com.elnovio.pl.web.schema.current.AddressAutoFillRangeInputNode;
import com.elnovio.pl.web.schema.current.AddressAutoFillTextInputNode;
import com.elnovio.pl.web.schema.current.AddressBookContactCellNode;
import com.elnovio.pl.web.schema.current.AddressBookContactInputNode;
import com.elnovio.pl.web.schema.current.AlertBarNode;
import com.elnovio.pl.web.schema.current.AssigneeCellNode;
import com.elnovio.pl.web.schema.current.AssigneeInputNode;
import com.elnovio.pl.web.schema.current.BarCellNode;
import com.elnovio.pl.web.schema.current.BarInputNode;
import com.elnovio.pl.web.schema.current.BooleanDropdownInputNode;
import com.elnovio.pl.web.schema.current.BooleanRadioInputNode;
import com.elnovio.pl.web.schema.current.BulletPointTextInputNode;
import com.elnovio.pl.web.schema.current.ButtonCellNode;
import com.elnovio.pl.web.schema.current.ButtonInputNode;
import com.elnovio.pl.web.schema.current.CardIteratorNode;
import com.elnovio.pl.web.schema.current.CardNode;
import com.elnovio.pl.web.schema.current.CardViewPanelNode;
import com.elnovio.pl.web.schema.current.CellIteratorNode;
import com.elnovio.pl.web.schema.current.CellNode;
import com.elnovio.pl.web.schema.current.ChartPanelNode;
import com.elnovio.pl.web.schema.current.CheckBoxCellNode;
import com.elnovio.pl.web.schema.current.CheckBoxGroupInputNode;
import com.elnovio.pl.web.schema.current.CheckBoxInputNode;
import com.elnovio.pl.web.schema.current.CheckedValuesMenuItemNode;
import com.elnovio.pl.web.schema.current.CheckedValuesToolbarButtonNode;
import com.elnovio.pl.web.schema.current.ChoiceNode;
import com.elnovio.pl.web.schema.current.CodeNode;
import com.elnovio.pl.web.schema.current.ConfirmPasswordInputNode;
import com.elnovio.pl.web.schema.current.ContentCellNode;
import com.elnovio.pl.web.schema.current.ContentInputNode;
import com.elnovio.pl.web.schema.current.CurrencyCellNode;
import com.elnovio.pl.web.schema.current.CurrencyInputNode;
import com.elnovio.pl.web.schema.current.DataSeriesNode;
import com.elnovio.pl.web.schema.current.DateCellNode;
import com.elnovio.pl.web.schema.current.DateCriterionChoiceInputNode;
import com.elnovio.pl.web.schema.current.DateInputNode;
import com.elnovio.pl.web.schema.current.DetailViewPanelNode;
import com.elnovio.pl.web.schema.current.DocumentDetailsFileInputNode;
import com.elnovio.pl.web.schema.current.DocumentFilePathInputNode;
import com.elnovio.pl.web.schema.current.DocumentIconCellNode;
import com.elnovio.pl.web.schema.current.DocumentLinkNode;
import com.elnovio.pl.web.schema.current.DocumentScriptNode;
import com.elnovio.pl.web.schema.current.DocumentTemplateInputNode;
import com.elnovio.pl.web.schema.current.DomainAxisNode;
import com.elnovio.pl.web.schema.current.DualAxisDataSeriesNode;
import com.elnovio.pl.web.schema.current.EditButtonsNode;
import com.elnovio.pl.web.schema.current.EntryPointNode;
import com.elnovio.pl.web.schema.current.EntryPointParameterNode;
import com.elnovio.pl.web.schema.current.ExitPointNode;
import com.elnovio.pl.web.schema.current.ExitPointParameterNode;
import com.elnovio.pl.web.schema.current.ForwardConditionNode;
import com.elnovio.pl.web.schema.current.ForwardNode;
import com.elnovio.pl.web.schema.current.GroupInputNode;
import com.elnovio.pl.web.schema.current.HiddenInputNode;
import com.elnovio.pl.web.schema.current.HiddenLinkNode;
import com.elnovio.pl.web.schema.current.InfoBarElementNode;
import com.elnovio.pl.web.schema.current.InfoBarNode;
import com.elnovio.pl.web.schema.current.InputColumnNode;
import com.elnovio.pl.web.schema.current.InputDividerNode;
import com.elnovio.pl.web.schema.current.InputFooterSectionNode;
import com.elnovio.pl.web.schema.current.InputGroupNode;
import com.elnovio.pl.web.schema.current.InputHeaderSectionNode;
import com.elnovio.pl.web.schema.current.InputIteratorNode;
import com.elnovio.pl.web.schema.current.InputNode;
import com.elnovio.pl.web.schema.current.InputSetNode;
import com.elnovio.pl.web.schema.current.InputSetRefNode;
import com.elnovio.pl.web.schema.current.IteratorButtonsNode;
import com.elnovio.pl.web.schema.current.IteratorSortNode;
import com.elnovio.pl.web.schema.current.LabelNode;
import com.elnovio.pl.web.schema.current.LinkIteratorNode;
import com.elnovio.pl.web.schema.current.LinkNode;
import com.elnovio.pl.web.schema.current.ListDetailPanelNode;
import com.elnovio.pl.web.schema.current.ListViewInputNode;
import com.elnovio.pl.web.schema.current.ListViewPanelNode;
import com.elnovio.pl.web.schema.current.LocationEntryPointNode;
import com.elnovio.pl.web.schema.current.LocationGroupNode;
import com.elnovio.pl.web.schema.current.LocationRefIteratorNode;
import com.elnovio.pl.web.schema.current.LocationRefNode;
import com.elnovio.pl.web.schema.current.LoginPageNode;
import com.elnovio.pl.web.schema.current.LoginSubmitButtonNode;
import com.elnovio.pl.web.schema.current.MenuActionsNode;
import com.elnovio.pl.web.schema.current.MenuItemDividerNode;
import com.elnovio.pl.web.schema.current.MenuItemIteratorNode;
import com.elnovio.pl.web.schema.current.MenuItemNode;
import com.elnovio.pl.web.schema.current.MenuItemSetNode;
import com.elnovio.pl.web.schema.current.MenuItemSetRefNode;
import com.elnovio.pl.web.schema.current.MenuItemTreeNode;
import com.elnovio.pl.web.schema.current.MenuLinksNode;
import com.elnovio.pl.web.schema.current.MenuTreeNode;
import com.elnovio.pl.web.schema.current.MessagesNode;
import com.elnovio.pl.web.schema.current.NextConditionNode;
import com.elnovio.pl.web.schema.current.OrgCellNode;
import com.elnovio.pl.web.schema.current.OrgInputNode;
import com.elnovio.pl.web.schema.current.PageNode;
import com.elnovio.pl.web.schema.current.PanelColumnNode;
import com.elnovio.pl.web.schema.current.PanelDividerNode;
import com.elnovio.pl.web.schema.current.PanelIteratorNode;
import com.elnovio.pl.web.schema.current.PanelRefNode;
import com.elnovio.pl.web.schema.current.PanelRowNode;
import com.elnovio.pl.web.schema.current.PanelSetNode;
import com.elnovio.pl.web.schema.current.PasswordInputNode;
import com.elnovio.pl.web.schema.current.PickerCellNode;
import com.elnovio.pl.web.schema.current.PickerInputNode;
import com.elnovio.pl.web.schema.current.PickerLinkNode;
import com.elnovio.pl.web.schema.current.PickerToolbarButtonNode;
import com.elnovio.pl.web.schema.current.PopupNode;
import com.elnovio.pl.web.schema.current.PopupWizardNode;
import com.elnovio.pl.web.schema.current.PreFormattedTextInputNode;
import com.elnovio.pl.web.schema.current.PrivacyCellNode;
import com.elnovio.pl.web.schema.current.PrivacyInputNode;
import com.elnovio.pl.web.schema.current.ProgressCellNode;
import com.elnovio.pl.web.schema.current.ProgressInputNode;
import com.elnovio.pl.web.schema.current.RadioButtonCellNode;
import com.elnovio.pl.web.schema.current.RangeAxisNode;
import com.elnovio.pl.web.schema.current.RangeCellNode;
import com.elnovio.pl.web.schema.current.RangeInputNode;
import com.elnovio.pl.web.schema.current.RangeRadioCellNode;
import com.elnovio.pl.web.schema.current.RangeRadioInputNode;
import com.elnovio.pl.web.schema.current.ReflectNode;
import com.elnovio.pl.web.schema.current.RemoveButtonNode;
import com.elnovio.pl.web.schema.current.RequireNode;
import com.elnovio.pl.web.schema.current.RowIteratorNode;
import com.elnovio.pl.web.schema.current.RowNode;
import com.elnovio.pl.web.schema.current.RowSetNode;
import com.elnovio.pl.web.schema.current.RowSetRefNode;
import com.elnovio.pl.web.schema.current.RowTreeNode;
import com.elnovio.pl.web.schema.current.ScopeNode;
import com.elnovio.pl.web.schema.current.ScreenNode;
import com.elnovio.pl.web.schema.current.ScreenRefNode;
import com.elnovio.pl.web.schema.current.SearchItemNode;
import com.elnovio.pl.web.schema.current.SearchPanelNode;
import com.elnovio.pl.web.schema.current.SkipButtonNode;
import com.elnovio.pl.web.schema.current.TabBarLinkNode;
import com.elnovio.pl.web.schema.current.TabBarLogoutNode;
import com.elnovio.pl.web.schema.current.TabBarNode;
import com.elnovio.pl.web.schema.current.TabBarUnsavedWorkNode;
import com.elnovio.pl.web.schema.current.TabNode;
import com.elnovio.pl.web.schema.current.TemplateNode;
import com.elnovio.pl.web.schema.current.TemplatePageNode;
import com.elnovio.pl.web.schema.current.TemplatePanelNode;
import com.elnovio.pl.web.schema.current.TextAreaCellNode;
import com.elnovio.pl.web.schema.current.TextAreaInputNode;
import com.elnovio.pl.web.schema.current.TextCellNode;
import com.elnovio.pl.web.schema.current.TextInputNode;
import com.elnovio.pl.web.schema.current.TitleBarNode;
import com.elnovio.pl.web.schema.current.ToolbarButtonNode;
import com.elnovio.pl.web.schema.current.ToolbarButtonSetNode;
import com.elnovio.pl.web.schema.current.ToolbarButtonSetRefNode;
import com.elnovio.pl.web.schema.current.ToolbarDividerNode;
import com.elnovio.pl.web.schema.current.ToolbarFilterNode;
import com.elnovio.pl.web.schema.current.ToolbarFilterOptionGroupNode;
import com.elnovio.pl.web.schema.current.ToolbarFilterOptionNode;
import com.elnovio.pl.web.schema.current.ToolbarFlagNode;
import com.elnovio.pl.web.schema.current.ToolbarInputNode;
import com.elnovio.pl.web.schema.current.ToolbarNode;
import com.elnovio.pl.web.schema.current.ToolbarRangeInputNode;
import com.elnovio.pl.web.schema.current.TreeButtonsNode;
import com.elnovio.pl.web.schema.current.TreeViewNode;
import com.elnovio.pl.web.schema.current.TreeViewPanelNode;
import com.elnovio.pl.web.schema.current.TypeKeyCellNode;
import com.elnovio.pl.web.schema.current.TypeKeyCheckBoxGroupInputNode;
import com.elnovio.pl.web.schema.current.TypeKeyInputNode;
import com.elnovio.pl.web.schema.current.TypeKeyRadioInputNode;
import com.elnovio.pl.web.schema.current.UserInputNode;
import com.elnovio.pl.web.schema.current.VariableNode;
import com.elnovio.pl.web.schema.current.VerbatimNode;
import com.elnovio.pl.web.schema.current.WebMessageWorksheetNode;
import com.elnovio.pl.web.schema.current.WizardButtonsNode;
import com.elnovio.pl.web.schema.current.WizardNode;
import com.elnovio.pl.web.schema.current.WizardStepGroupNode;
import com.elnovio.pl.web.schema.current.WizardStepGroupRefNode;
import com.elnovio.pl.web.schema.current.WizardStepIteratorNode;
import com.elnovio.pl.web.schema.current.WizardStepNode;
import com.elnovio.pl.web.schema.current.WizardStepSetNode;
import com.elnovio.pl.web.schema.current.WizardStepSetRefNode;
import com.elnovio.pl.web.schema.current.WorksheetNode;
import com.elnovio.studio.property.PropertyEditorMap;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.property.AdditionalPCFPropertiesPane;
import com.elnovio.studio.shell.pcf.manager.property.ChartAxesPropertiesPane;
import com.elnovio.studio.shell.pcf.manager.property.ChartDataSeriesPropertiesPane;
import com.elnovio.studio.shell.pcf.manager.property.CodePropertiesPane;
import com.elnovio.studio.shell.pcf.manager.property.IteratorSortPropertiesPane;
import com.elnovio.studio.shell.pcf.manager.property.LocationEntryPointsPropertiesPane;
import com.elnovio.studio.shell.pcf.manager.property.NextConditionPropertiesPane;
import com.elnovio.studio.shell.pcf.manager.property.ReflectPropertiesPane;
import com.elnovio.studio.shell.pcf.manager.property.RequiresPropertiesPane;
import com.elnovio.studio.shell.pcf.manager.property.ScopePropertiesPanel;
import com.elnovio.studio.shell.pcf.manager.property.ToolbarFilterOptionPropertiesPane;
import com.elnovio.studio.shell.pcf.manager.property.ToolbarFlagPropertiesPane;
import com.elnovio.studio.shell.pcf.manager.property.VariablesPropertiesPane;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.studio.shell.pcf.manager.widgets.WidgetPalletteToolBarButton;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

import java.awt.Container;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * Every registry here is static, so the lazily created instance only gives callers an object to
 * call the lookup and rendering methods on, while the static methods register and walk the same
 * shared maps.
 */
public class StudioPCFRenderingKit {

  /**
   * Keyed by exact node class and filled only by addManager, where a second registration for a
   * class replaces the first. HashMap iteration order is unspecified, so the order of palette
   * buttons and of lists built from values() follows hash order and not the order of the
   * addManager calls.
   */
  private static final HashMap<Class, StudioPCFConfigManager> DIRECT_MANAGER_MAP = new HashMap<Class, StudioPCFConfigManager>();

  /**
   * Holds the results of getConfigManagersForClass, keyed by the class that was asked for, and is
   * never cleared. A manager registered through addManager after some class has been queried will
   * not appear in that class's cached list; getConfigManagersForClassWithoutCaching rebuilds the
   * list every time instead.
   */
  private static final HashMap<Class, List<StudioPCFConfigManager>> INDIRECT_MGR_MAP = new HashMap<Class, List<StudioPCFConfigManager>>();

  /**
   * Keyed by exact class, so a subclass of a registered node class does not find the pane. One
   * pane instance can serve several classes, for example DomainAxisNode and RangeAxisNode both map
   * to the value of ChartAxesPropertiesPane.getInstance().
   */
  private static final HashMap<Class, AdditionalPCFPropertiesPane> PROPERTIES_PANE_MAP = new HashMap<Class, AdditionalPCFPropertiesPane>();

  /**
   * Created on the first call to instance() and reused afterwards; the private constructor keeps
   * any other code from making a second one.
   */
  private static StudioPCFRenderingKit INSTANCE;

  /**
   * Collects every manager whose managed class is AbstractMenuElementNode or a subtype of it, as
   * addManager decides at registration time. renderMenuItems hands this set to the drop target and
   * to each addChildToPanel call. As a HashSet it holds one manager object only once even if it is
   * added twice.
   */
  private static HashSet<StudioPCFConfigManager> MENU_ITEM_MANAGERS = new HashSet<StudioPCFConfigManager>();

  /**
   * Consulted by getCategoriesToShow; a root class with no entry here falls back to
   * DEFAULT_CATEGORIES_TO_SHOW. An entry holding an empty collection is not a missing entry, so
   * that root gets no palette buttons at all.
   */
  private static Map<Class, Collection<WidgetCategory>> CATEGORIES_TO_SHOW = new HashMap<Class, Collection<WidgetCategory>>();

  /**
   * Used for any root class without its own entry, and also as the base that the page-like roots
   * extend with PAGE_ELEMENTS through CollectionUtils.union. Arrays.asList gives a fixed-size
   * list, so adding to or removing from this collection throws UnsupportedOperationException.
   */
  private static final Collection<WidgetCategory> DEFAULT_CATEGORIES_TO_SHOW = Arrays.asList( new WidgetCategory[] {
    WidgetCategory.TOOLBARS,
    WidgetCategory.LIST_VIEWS,
    WidgetCategory.DETAIL_VIEWS,
    WidgetCategory.CARD_VIEWS,
    WidgetCategory.PANEL_LAYOUT,
    WidgetCategory.SPECIAL_PANELS,
    WidgetCategory.MESSAGES,
    WidgetCategory.MENUS,
    WidgetCategory.SPECIAL_NAVIGATION,
    WidgetCategory.TREE_VIEWS,
    WidgetCategory.PRINTING,
    WidgetCategory.TEMPLATE_WIDGETS,
    WidgetCategory.__APP___WIDGETS
    } );

  static {
    //the add manager exposes managers for use within the designer
    addManager( LocationGroupNode.class, new LocationGroupConfigManager() );
    // Each call sets the manager's managed class and stores it under that key. Because the map is
    // keyed by class, registering a class again here or later would replace the manager stored for
    // it.
    addManager( LocationRefNode.class, new LocationRefConfigManager() );
    addManager( LocationRefIteratorNode.class, new LocationRefIteratorConfigManager() );
    addManager( PageNode.class, new PageConfigManager() );
    addManager(PopupNode.class, new PopupConfigManager() );
    addManager(WizardNode.class, new WizardConfigManager() );
    addManager(PopupWizardNode.class, new PopupWizardConfigManager() );
    addManager(WorksheetNode.class, new WorksheetConfigManager() );
    addManager(ForwardNode.class, new ForwardConfigManager() );
    addManager( EntryPointNode.class, new EntryPointConfigManager() );
    addManager( ExitPointNode.class, new ExitPointConfigManager() );
    addManager( MenuTreeNode.class, new MenuTreeConfigManager() );
    addManager( ScreenNode.class, new ScreenWidgetConfigManager());
    addManager( ScreenRefNode.class, new ScreenRefConfigManager());
    addManager( TabBarNode.class, new TabBarWidgetConfigManager());
    addManager( TabNode.class, new TabWidgetConfigManager());
    addManager( TabBarLinkNode.class, new TabBarLinkConfigManager());
    addManager(TabBarLogoutNode.class, new TabBarLogoutConfigManager() );
    addManager(TabBarUnsavedWorkNode.class, new TabBarUnsavedWorkConfigManager() );
    addManager( TitleBarNode.class, new TitleBarWidgetConfigManager());
    addManager( ToolbarNode.class, new ToolbarWidgetConfigManager());
    addManager( ToolbarButtonNode.class, new ToolbarButtonWidgetConfigManager());
    addManager( AddButtonNode.class, new AddButtonWidgetConfigManager());
    addManager( RemoveButtonNode.class, new RemoveButtonWidgetConfigManager());
    addManager( CheckedValuesToolbarButtonNode.class, new CheckedValuesToolbarButtonWidgetConfigManager());
    addManager( PickerToolbarButtonNode.class, new PickerToolbarButtonConfigManager());
    addManager( ToolbarDividerNode.class, new ToolbarDividerWidgetConfigManager());
    addManager( ToolbarInputNode.class, new ToolbarInputWidgetConfigManager());
    addManager( ToolbarRangeInputNode.class, new ToolbarRangeInputWidgetConfigManager());
    addManager( ToolbarButtonSetNode.class, new ToolbarButtonSetConfigManager());
    addManager( ToolbarButtonSetRefNode.class, new ToolbarButtonSetRefConfigManager());
    addManager( ToolbarFilterNode.class, new ToolbarFilterConfigManager());
    addManager( EditButtonsNode.class, new EditButtonsConfigManager());
    addManager( IteratorButtonsNode.class, new IteratorButtonsConfigManager());
    addManager( TreeButtonsNode.class, new TreeButtonsConfigManager());
    addManager( WizardButtonsNode.class, new WizardButtonsConfigManager());
    addManager( DetailViewPanelNode.class, new DetailViewWidgetConfigManager());
    addManager( ListViewPanelNode.class, new ListViewWidgetConfigManager());
    addManager( PanelRefNode.class, new PanelRefConfigManager());
    addManager( PanelRowNode.class, new PanelRowConfigManager());
    addManager( PanelColumnNode.class, new PanelColumnConfigManager());
    addManager( PanelDividerNode.class, new PanelDividerConfigManager());
    // RowNode, CellNode and InputNode are registered alongside their more specific cell and input
    // kinds; getConfigManagerForClass applies its exact-class rule whenever a supertype query
    // matches more than one of these managers.
    addManager( RowNode.class, new RowWidgetConfigManager());
    addManager( RowIteratorNode.class, new RowIteratorConfigManager());
    addManager( RowTreeNode.class, new RowTreeConfigManager());
    addManager( RowSetNode.class, new RowSetConfigManager());
    addManager( RowSetRefNode.class, new RowSetRefConfigManager());
    addManager( CellNode.class, new CellWidgetConfigManager());
    addManager( TextCellNode.class, new TextCellConfigManager());
    addManager( CheckBoxCellNode.class, new CheckBoxCellConfigManager());
    addManager( RadioButtonCellNode.class, new RadioButtonCellConfigManager());
    addManager( RangeCellNode.class, new RangeCellConfigManager());
    addManager( TypeKeyCellNode.class, new TypeKeyCellConfigManager());
    addManager( TextAreaCellNode.class, new TextAreaCellConfigManager());
    addManager( ContentCellNode.class, new ContentCellConfigManager());
    addManager( CurrencyCellNode.class, new CurrencyCellConfigManager());
    addManager( RangeRadioCellNode.class, new RangeRadioCellConfigManager());
    addManager( PickerCellNode.class, new PickerCellConfigManager());
    addManager( PrivacyCellNode.class, new PrivacyCellConfigManager());
    addManager( DateCellNode.class, new DateCellConfigManager());
    addManager( AssigneeCellNode.class, new AssigneeCellConfigManager());
    addManager( AddressBookContactCellNode.class, new AddressBookContactCellConfigManager());
    addManager( OrgCellNode.class, new OrgCellConfigManager());
    addManager( ProgressCellNode.class, new ProgressCellConfigManager());
    addManager( BarCellNode.class, new BarCellConfigManager());
    addManager( ButtonCellNode.class, new ButtonCellWidgetConfigManager());
    addManager( CellIteratorNode.class, new CellIteratorConfigManager());
    addManager( InputColumnNode.class, new InputColumnWidgetConfigManager());
    addManager( InputHeaderSectionNode.class, new InputHeaderConfigManager());
    addManager( InputFooterSectionNode.class, new InputFooterConfigManager());
    addManager( ButtonInputNode.class, new ButtonInputWidgetConfigManager());
    addManager( LoginSubmitButtonNode.class, new LoginButtonWidgetConfigManager());
    addManager( InputIteratorNode.class, new InputIteratorConfigManager());
    addManager( InputNode.class, new InputWidgetConfigManager());
    addManager( TextInputNode.class, new TextInputConfigManager());
    addManager( TextAreaInputNode.class, new TextAreaInputConfigManager());
    addManager( CheckBoxInputNode.class, new CheckBoxInputWidgetConfigManager());
    addManager( RangeInputNode.class, new RangeInputWidgetConfigManager());
    addManager( TypeKeyRadioInputNode.class, new TypeKeyRadioInputConfigManager());
    addManager( BooleanDropdownInputNode.class, new BooleanDropdownInputConfigManager());
    addManager( VerbatimNode.class, new VerbatimWidgetConfigManager());
    addManager( AlertBarNode.class, new AlertBarWidgetConfigManager());
    addManager( AddressAutoFillRangeInputNode.class, new AddressAutoFillRangeInputConfigManager());
    addManager( AddressAutoFillTextInputNode.class, new AddressAutoFillTextInputConfigManager());
    addManager( AddressAutoFillInputNode.class, new AddressAutoFillInputConfigManager());
    addManager( AddressBookContactInputNode.class, new AddressBookContactInputConfigManager());
    addManager( AssigneeInputNode.class, new AssigneeInputConfigManager());
    addManager( CurrencyInputNode.class, new CurrencyInputConfigManager());
    addManager( BooleanRadioInputNode.class, new BooleanRadioInputConfigManager());
    addManager( CheckBoxGroupInputNode.class, new CheckBoxGroupInputConfigManager());
    addManager( TypeKeyCheckBoxGroupInputNode.class, new TypeKeyCheckBoxGroupInputConfigManager());
    addManager( ProgressInputNode.class, new ProgressInputConfigManager());
    addManager( BarInputNode.class, new BarInputConfigManager());
    addManager( GroupInputNode.class, new GroupInputConfigManager());
    addManager( UserInputNode.class, new UserInputConfigManager());
    addManager( ConfirmPasswordInputNode.class, new ConfirmPasswordInputConfigManager());
    addManager( ContentInputNode.class, new ContentInputConfigManager());
    addManager( PrivacyInputNode.class, new PrivacyInputConfigManager());
    addManager( ListViewInputNode.class, new ListViewInputConfigManager());
    addManager( HiddenInputNode.class, new HiddenInputConfigManager());
    addManager( LinkNode.class, new LinkConfigManager());
    addManager( HiddenLinkNode.class, new HiddenLinkConfigManager());
    addManager( PickerLinkNode.class, new PickerLinkConfigManager());
    addManager( LinkIteratorNode.class, new LinkIteratorConfigManager());
    addManager( LabelNode.class, new LabelWidgetConfigManager());
    addManager( DateCriterionChoiceInputNode.class, new DateCriterionChoiceInputConfigManager());
    addManager( DateInputNode.class, new DateInputConfigManager());
    addManager( OrgInputNode.class, new OrgInputConfigManager());
    addManager( PasswordInputNode.class, new PasswordInputConfigManager());
    addManager( PickerInputNode.class, new PickerInputConfigManager());
    addManager( PreFormattedTextInputNode.class, new PreFormattedTextInputConfigManager() );
    addManager( RangeRadioInputNode.class, new RangeRadioInputConfigManager());
    addManager( TypeKeyInputNode.class, new TypeKeyInputConfigManager());
    addManager( BulletPointTextInputNode.class, new BulletPointTextInputConfigManager());
    addManager( InputDividerNode.class, new InputDividerConfigManager());
    addManager( InputSetNode.class, new InputSetConfigManager());
    addManager( InputGroupNode.class, new InputGroupConfigManager() );
    addManager( InputSetRefNode.class, new InputSetRefConfigManager());
    addManager( CardViewPanelNode.class, new CardViewConfigManager());
    addManager( CardIteratorNode.class, new CardIteratorConfigManager());
    addManager( CardNode.class, new CardConfigManager());
    addManager( ListDetailPanelNode.class, new ListDetailPanelConfigManager());
    addManager( InfoBarNode.class, new InfoBarConfigManager());
    addManager( InfoBarElementNode.class, new InfoBarElementConfigManager());
    addManager( SearchPanelNode.class, new SearchPanelConfigManager());
    addManager( ChartPanelNode.class, new ChartPanelConfigManager());
    addManager( TemplatePanelNode.class, new TemplatePanelConfigManager());
    addManager( PanelIteratorNode.class, new PanelIteratorConfigManager());
    addManager( PanelSetNode.class, new PanelSetConfigManager());
    addManager( MenuActionsNode.class, new MenuActionsConfigManager());
    addManager( AcceleratedMenuActionsNode.class, new AcceleratedMenuActionsConfigManager());
    addManager( MenuLinksNode.class, new MenuLinksConfigManager());
    addManager( MenuItemNode.class, new MenuItemConfigManager());
    addManager( CheckedValuesMenuItemNode.class, new CheckedValuesMenuItemConfigManager());
    addManager( SearchItemNode.class, new SearchMenuItemConfigManager());
    addManager( MenuItemSetNode.class, new MenuItemSetConfigManager());
    addManager( MenuItemSetRefNode.class, new MenuItemSetRefConfigManager());
    addManager( MenuItemDividerNode.class, new MenuItemDividerConfigManager());
    addManager( MenuItemIteratorNode.class, new MenuItemIteratorConfigManager() );
    addManager( MenuItemTreeNode.class, new MenuItemTreeConfigManager());
    addManager( AddMenuItemNode.class, new AddMenuItemConfigManager());
    addManager( AddMenuItemIteratorNode.class, new AddMenuItemIteratorConfigManager());
    addManager( WizardStepNode.class, new WizardStepConfigManager());
    addManager( WizardStepIteratorNode.class, new WizardStepIteratorConfigManager());
    addManager( WizardStepSetNode.class, new WizardStepSetConfigManager() );
    addManager( WizardStepSetRefNode.class, new WizardStepSetRefConfigManager() );
    addManager( WizardStepGroupNode.class, new WizardStepGroupConfigManager() );
    addManager( WizardStepGroupRefNode.class, new WizardStepGroupRefConfigManager() );
    addManager( SkipButtonNode.class, new SkipButtonConfigManager());
    addManager( ForwardConditionNode.class, new ForwardConditionConfigManager());
    addManager( EntryPointParameterNode.class, new EntryPointParameterConfigManager());
    addManager( ExitPointParameterNode.class, new ExitPointParameterConfigManager());
    addManager( MessagesNode.class, new MessagesConfigManager());
    addManager( TreeViewPanelNode.class, new TreeViewPanelConfigManager());
    addManager( TreeViewNode.class, new TreeViewConfigManager());
    addManager( DocumentDetailsFileInputNode.class, new DocumentDetailsFileInputConfigManager());
    addManager( DocumentFilePathInputNode.class, new DocumentFilePathInputConfigManager());
    addManager( DocumentIconCellNode.class, new DocumentIconCellConfigManager());
    addManager( DocumentScriptNode.class, new DocumentScriptConfigManager());
    addManager( DocumentLinkNode.class, new DocumentLinkConfigManager());
    addManager( DocumentTemplateInputNode.class, new DocumentTemplateInputConfigManager());
    addManager( TemplatePageNode.class, new TemplatePageConfigManager());
    addManager( TemplateNode.class, new TemplateConfigManager());
    addManager( ChoiceNode.class, new ChoiceConfigManager());

    // These classes are registered only as properties panes and get no config manager in this
    // block, so getConfigManager on one of their nodes would fall back to
    // GenericCustomAppWidgetConfigManager. The panes are reached through getPropertiesPanel and
    // isShownInPropertiesPanel instead.
    addPropertiesPane( CodeNode.class, CodePropertiesPane.getInstance() );
    addPropertiesPane( DomainAxisNode.class, ChartAxesPropertiesPane.getInstance() );
    addPropertiesPane( RangeAxisNode.class, ChartAxesPropertiesPane.getInstance() );
    addPropertiesPane( DataSeriesNode.class, ChartDataSeriesPropertiesPane.getInstance() );
    addPropertiesPane( DualAxisDataSeriesNode.class, ChartDataSeriesPropertiesPane.getInstance() );
    addPropertiesPane( IteratorSortNode.class, IteratorSortPropertiesPane.getInstance() );
    addPropertiesPane( LocationEntryPointNode.class, LocationEntryPointsPropertiesPane.getInstance() );
    addPropertiesPane( NextConditionNode.class, NextConditionPropertiesPane.getInstance() );
    addPropertiesPane( ReflectNode.class, ReflectPropertiesPane.getInstance() );
    addPropertiesPane( RequireNode.class, RequiresPropertiesPane.getInstance());
    addPropertiesPane( ScopeNode.class, ScopePropertiesPanel.getInstance() );
    addPropertiesPane( ToolbarFilterOptionNode.class, ToolbarFilterOptionPropertiesPane.getInstance() );
    addPropertiesPane( ToolbarFilterOptionGroupNode.class, ToolbarFilterOptionPropertiesPane.getInstance() );
    addPropertiesPane( ToolbarFlagNode.class, ToolbarFlagPropertiesPane.getInstance() );
    addPropertiesPane( VariableNode.class, VariablesPropertiesPane.getInstance() );

    // An empty list and not null: getCategoriesToShow only falls back to the defaults on null, so
    // under a ChartPanelNode root contains() fails for every category and getWidgetsForPallette
    // returns no buttons.
    setCategoriesForRoot( ChartPanelNode.class, Collections.<WidgetCategory>emptyList() );
    // Wizard-like roots offer only the WIZARDS category, together with any category whose parent
    // chain reaches WIZARDS.
    setCategoriesForRoot( WizardStepGroupNode.class, Arrays.asList( new WidgetCategory[] {
      WidgetCategory.WIZARDS
    } ) );
    setCategoriesForRoot( WizardStepSetNode.class, Arrays.asList( new WidgetCategory[] {
      WidgetCategory.WIZARDS
    } ) );
    // Accelerated menu actions show LINKS as well as MENUS, while plain MenuActionsNode below
    // shows only MENUS.
    setCategoriesForRoot( AcceleratedMenuActionsNode.class, Arrays.asList( new WidgetCategory[] {
      WidgetCategory.MENUS, WidgetCategory.LINKS } ) );
    // Entry points, exit points and forwards share the single SPECIAL_NAVIGATION category.
    setCategoriesForRoot( EntryPointNode.class, Arrays.asList( new WidgetCategory[] {
      WidgetCategory.SPECIAL_NAVIGATION } ) );
    setCategoriesForRoot( ExitPointNode.class, Arrays.asList( new WidgetCategory[] {
      WidgetCategory.SPECIAL_NAVIGATION } ) );
    setCategoriesForRoot( ForwardNode.class, Arrays.asList( new WidgetCategory[] {
      WidgetCategory.SPECIAL_NAVIGATION } ) );
    setCategoriesForRoot( InfoBarNode.class, Arrays.asList( new WidgetCategory[] {
      WidgetCategory.INFO_BAR } ) );
    setCategoriesForRoot( LocationGroupNode.class, Arrays.asList( new WidgetCategory[] {
      WidgetCategory.LOCATION_GROUPS } ) );
    setCategoriesForRoot( MenuActionsNode.class, Arrays.asList( new WidgetCategory[] {
      WidgetCategory.MENUS } ) );
    setCategoriesForRoot( MenuItemSetNode.class, Arrays.asList( new WidgetCategory[] {
      WidgetCategory.MENUS } ) );
    setCategoriesForRoot( MenuLinksNode.class, Arrays.asList( new WidgetCategory[] {
      WidgetCategory.MENUS } ) );
    setCategoriesForRoot( MenuTreeNode.class, Arrays.asList( new WidgetCategory[] {
      WidgetCategory.MENUS } ) );
    // CollectionUtils.union builds a new collection holding the defaults plus PAGE_ELEMENTS, so
    // DEFAULT_CATEGORIES_TO_SHOW itself is left unchanged for roots that fall back to it. The same
    // union is built on its own for each of the page-like roots that follow.
    setCategoriesForRoot( PageNode.class, CollectionUtils.union(
      DEFAULT_CATEGORIES_TO_SHOW, Arrays.<WidgetCategory>asList( WidgetCategory.PAGE_ELEMENTS ) ) );
    setCategoriesForRoot( LoginPageNode.class, CollectionUtils.union(
      DEFAULT_CATEGORIES_TO_SHOW, Arrays.<WidgetCategory>asList( WidgetCategory.PAGE_ELEMENTS ) ) );
    setCategoriesForRoot( PopupNode.class, CollectionUtils.union(
      DEFAULT_CATEGORIES_TO_SHOW, Arrays.<WidgetCategory>asList( WidgetCategory.PAGE_ELEMENTS ) ) );
    setCategoriesForRoot( PopupWizardNode.class, Arrays.asList( new WidgetCategory[] {
      WidgetCategory.WIZARDS } ) );
    // A tab bar root offers its own TAB_BAR category together with MENUS.
    setCategoriesForRoot( TabBarNode.class, Arrays.asList( new WidgetCategory[] {
      WidgetCategory.TAB_BAR,
      WidgetCategory.MENUS } ) );
    setCategoriesForRoot( TemplatePageNode.class, Arrays.asList( new WidgetCategory[] {
      WidgetCategory.TEMPLATE_WIDGETS } ) );
    setCategoriesForRoot( WizardNode.class, Arrays.asList( new WidgetCategory[] {
      WidgetCategory.WIZARDS } ) );
    setCategoriesForRoot( WorksheetNode.class, CollectionUtils.union(
      DEFAULT_CATEGORIES_TO_SHOW, Arrays.<WidgetCategory>asList( WidgetCategory.PAGE_ELEMENTS ) ) );
    setCategoriesForRoot( WebMessageWorksheetNode.class, CollectionUtils.union(
      DEFAULT_CATEGORIES_TO_SHOW, Arrays.<WidgetCategory>asList( WidgetCategory.PAGE_ELEMENTS ) ) );

    // The return value is discarded; the call is made for its effect, so whatever
    // PropertyEditorMap.instance() sets up runs once, at the end of this class's initialization
    // and after every registration above.
    PropertyEditorMap.instance();

  }

  /**
   * Replaces any earlier entry for the root class. The collection is stored by reference, so later
   * changes the caller makes to it are seen by the palette. Passing null has the same effect as no
   * entry, because getCategoriesToShow then returns the defaults.
   */
  public static void setCategoriesForRoot( Class<? extends PLXMLNode> rootClass,
      Collection<WidgetCategory> widgetCategories )
  {
    CATEGORIES_TO_SHOW.put( rootClass, widgetCategories );
  }

  /**
   * The managed class is set on the manager before it is stored, so getManagedClass always agrees
   * with the map key. The menu test uses isAssignableFrom, so subclasses of
   * AbstractMenuElementNode count as menu items too. Managers registered after initParentPaths has
   * run get no parent paths unless it is run again.
   */
  public static void addManager( Class<? extends PLXMLNode> configClazz, StudioPCFConfigManager mgr ) {
    mgr.setManagedClass( configClazz);
    DIRECT_MANAGER_MAP.put( configClazz, mgr );
    if( AbstractMenuElementNode.class.isAssignableFrom( configClazz ) ) {
      MENU_ITEM_MANAGERS.add( mgr );
    }
  }

  /**
   * Later registration for the same class replaces the earlier pane; lookups are by exact class
   * only.
   */
  protected static void addPropertiesPane( Class<? extends PLXMLNode> configClazz, AdditionalPCFPropertiesPane propertiesPane ) {
    PROPERTIES_PANE_MAP.put( configClazz, propertiesPane );
  }

  /**
   * Private so that instance() is the only way to obtain an object of this class.
   */
  private StudioPCFRenderingKit() {
  }

  /**
   * Must run after all managers are registered, because it walks a live view of
   * DIRECT_MANAGER_MAP's values; calling this static method first triggers class initialization,
   * so the static block's registrations are always in place. Each top-level class starts a fresh
   * path list that holds just that class. An IllegalAccessException from reading a field is
   * rethrown unchecked and ends the loop, leaving the remaining top-level classes unwalked.
   */
  public static void initParentPaths() {
    List<Class<? extends AbstractTopElementNode>> topLevelNodes = AbstractTopElementNode.ALL_TOP_ELEMENTS;
    Collection<StudioPCFConfigManager> pcfConfigManagers = DIRECT_MANAGER_MAP.values();
    for( Class<? extends AbstractTopElementNode> topLevelNode : topLevelNodes ) {
      try
      {
        List<Class<? extends PLXMLNode>> path = new ArrayList<Class<? extends PLXMLNode>>();
        path.add( topLevelNode );
        createParentPaths( topLevelNode, path, pcfConfigManagers );
      }
      catch( IllegalAccessException e )
      {
        throw new RuntimeException( e );
      }
    }
  }

  /**
   * Depth-first walk over declared children. getFields returns public fields, inherited ones
   * included, and field.get(null) reads them as static fields, so a public non-static field of a
   * declaration type would throw NullPointerException here. For each declaration, every manager
   * whose managed class is the declared element class or a subtype of it gets the current path.
   * Example: path [T], and T declares a child list of class C, with managers for C and for a
   * subtype D; each receives [T, C] or [T, D] in turn and, if auto-insertable, has its own
   * children walked starting from that path.
   */
  private static void createParentPaths( Class node, List<Class<? extends PLXMLNode>> pathSoFar, Collection<StudioPCFConfigManager> pcfConfigManagers )
    throws IllegalAccessException
  {
    // Fields that are neither XMLChildListDeclaration nor XMLChildElementDeclaration leave
    // childClass null and are skipped.
    Field[] fields = node.getFields();
    for( Field field : fields ) {
      Class<? extends PLXMLNode> childClass = null;
      if( XMLChildListDeclaration.class.isAssignableFrom( field.getType() ) ) {
        XMLChildListDeclaration xmlField = (XMLChildListDeclaration)field.get( null );
        childClass = xmlField.getElementClass();
      }
      else if( XMLChildElementDeclaration.class.isAssignableFrom( field.getType() ) ) {
        XMLChildElementDeclaration xmlField = (XMLChildElementDeclaration)field.get( null );
        childClass = xmlField.getElementClass();
      }
      if( childClass != null ) {
        // look up the children
        for( StudioPCFConfigManager mgr : pcfConfigManagers ) {
          Class<? extends PLXMLNode> mgrClass = mgr.getManagedClass();
          // The contains check stops cycles: a class already on the current path is not entered
          // again, so a node kind that may hold itself is recorded once per path and not walked
          // forever.
          if( childClass.isAssignableFrom( mgrClass ) && !pathSoFar.contains( mgrClass ) ) {
            pathSoFar.add( mgrClass );
            // The path list passed in is the single list shared by the whole walk, and it keeps
            // changing after this call returns.
            mgr.addParentPaths( pathSoFar );
            // Only auto-insertable managers extend the path further; for any other manager its own
            // path is recorded, but classes reachable only through it get no paths from this
            // branch.
            if( mgr.isAutoInsertable() ) {
              // recursive call to find all children of the child
              createParentPaths( mgrClass, pathSoFar, pcfConfigManagers );
            }
            // Backtracks: the contains check above means mgrClass appears exactly once, as the
            // element just appended, so removing it restores the path to what it was before this
            // manager, ready for the next sibling.
            pathSoFar.remove( mgrClass );
          }
        }
      }
    }
  }

  /**
   * Lazy creation with no locking; the object holds no state of its own, since every map it reads
   * is static.
   */
  public static StudioPCFRenderingKit instance() {
    if( INSTANCE == null ) {
      INSTANCE = new StudioPCFRenderingKit();
    }
    return INSTANCE;
  }

  /**
   * Builds a new button for every registered manager whose category, or any ancestor reached
   * through getParent, is among the categories allowed for the root. Example: a manager whose
   * category's parent is MENUS is shown under a MenuTreeNode root, whose only listed category is
   * MENUS. Managers with a null category never appear. The buttons follow HashMap order, and each
   * call creates new button objects.
   */
  public ArrayList<WidgetPalletteToolBarButton> getWidgetsForPallette(Class<? extends PLXMLNode> rootNodeClass) {
    ArrayList<WidgetPalletteToolBarButton> btns = new ArrayList<WidgetPalletteToolBarButton>();
    Collection<WidgetCategory> categoriesToShow = getCategoriesToShow(rootNodeClass);

    for (StudioPCFConfigManager mgr: DIRECT_MANAGER_MAP.values())
    {
      WidgetCategory category = mgr.getCategory();
      if (category != null)
      {
        boolean show = categoriesToShow.contains(category);
        // Stops at the first ancestor that matches, or at the top of the chain, where getParent
        // returns null.
        while (!show && category.getParent() != null) {
          category = category.getParent();
          show = categoriesToShow.contains(category);
        }

        if (show)
        {
          btns.add( new WidgetPalletteToolBarButton( mgr ) );
        }
      }
    }
    return btns;
  }

  /**
   * Only a missing entry or a stored null falls back to the defaults; a stored empty collection is
   * returned as is.
   */
  private Collection<WidgetCategory> getCategoriesToShow( Class<? extends PLXMLNode> rootNodeClass )
  {
    Collection<WidgetCategory> categoriesToShow = CATEGORIES_TO_SHOW.get(rootNodeClass);
    if (categoriesToShow == null) {
      categoriesToShow = DEFAULT_CATEGORIES_TO_SHOW;
    }
    return categoriesToShow;
  }

  /**
   * Static shortcut that goes through the lazily created instance.
   */
  public static StudioPCFConfigManager getConfigManager( PLXMLNode node )
  {
    return instance().innerGetConfigManager( node );
  }

  /**
   * Looks up the node's exact runtime class only, with no supertype search. An unregistered class,
   * including a subclass of a registered one, gets a new GenericCustomAppWidgetConfigManager on
   * every call; it is not cached, so two calls for the same node return different objects. A null
   * node throws NullPointerException at getClass.
   */
  public StudioPCFConfigManager innerGetConfigManager( PLXMLNode node ) {
    StudioPCFConfigManager mgr = DIRECT_MANAGER_MAP.get( node.getClass() );
    if (mgr != null) {
      return mgr;
    }
    return new GenericCustomAppWidgetConfigManager( node.getClass() );
  }

  /**
   * Exact-class lookup; returns null for any class without a registered pane, subclasses of
   * registered classes included.
   */
  public AdditionalPCFPropertiesPane getPropertiesPanel( Class childClass )
  {
    return PROPERTIES_PANE_MAP.get( childClass );
  }

  /**
   * True only for classes passed to addPropertiesPane, matched by exact class.
   */
  public boolean isShownInPropertiesPanel( Class childClass )
  {
    return PROPERTIES_PANE_MAP.containsKey( childClass );
  }

  /**
   * Hands rendering to the manager chosen by getConfigManager for cfg's exact class, so
   * unregistered node kinds are drawn by the generic fallback manager.
   */
  public XMLNodePanel render( PLXMLNode cfg, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder ) {
    return getConfigManager( cfg ).renderConfigForThisManager( cfg, parentPanel, viewParent, viewConstraints, builder );
  }

  /**
   * Returns the managers for xmlNodeClass itself and for all of its registered subtypes. The list
   * is built once per class and then cached, an empty result included. Every caller gets the same
   * mutable ArrayList that sits in the cache, so it must not be modified.
   */
  public List<StudioPCFConfigManager> getConfigManagersForClass( Class xmlNodeClass )
  {
    List<StudioPCFConfigManager> matchingManagers = INDIRECT_MGR_MAP.get( xmlNodeClass );
    if ( matchingManagers == null ) {
      matchingManagers = new ArrayList<StudioPCFConfigManager>();
      for (StudioPCFConfigManager mgr : DIRECT_MANAGER_MAP.values()) {
        if (xmlNodeClass.isAssignableFrom( mgr.getManagedClass() )) {
          matchingManagers.add( mgr );
        }
      }
      INDIRECT_MGR_MAP.put( xmlNodeClass, matchingManagers );
    }
    return matchingManagers;
  }

  /**
   * Same matching as getConfigManagersForClass, but the list is rebuilt from the current
   * registrations on every call and never cached, so managers registered later are included and
   * callers may change the result freely.
   */
  public List<StudioPCFConfigManager> getConfigManagersForClassWithoutCaching(Class<? extends PLXMLNode> xmlNodeClass) {
    List<StudioPCFConfigManager> matchingManagers = new ArrayList<StudioPCFConfigManager>();
    for (StudioPCFConfigManager mgr : DIRECT_MANAGER_MAP.values()) {
      if (xmlNodeClass.isAssignableFrom( mgr.getManagedClass() )) {
        matchingManagers.add( mgr );
      }
    }
    return matchingManagers;
  }

  /**
   * When exactly one manager matches, it is returned even if its managed class is a subtype and
   * not xmlNodeClass itself. Otherwise only the manager whose managed class equals xmlNodeClass is
   * accepted. Example: matches for a class and for one of its subtypes give two entries, and the
   * exact one is returned. With zero matches the narrowed list is empty as well, so the
   * IllegalArgumentException is thrown in that case too.
   */
  public StudioPCFConfigManager getConfigManagerForClass(Class<? extends PLXMLNode> xmlNodeClass)
  {
    List<StudioPCFConfigManager> configManagers = getConfigManagersForClass( xmlNodeClass );
    if ( configManagers.size() != 1 ) {
      // try to find the config manager more strictly
      List<StudioPCFConfigManager> directConfigManagers = new ArrayList<StudioPCFConfigManager>();
      for( StudioPCFConfigManager configManager : configManagers ) {
        if (configManager.getManagedClass().equals(xmlNodeClass)) {
          directConfigManagers.add(configManager);
        }
      }
      if (directConfigManagers.size() == 1) {
        return directConfigManagers.get(0);
      } else {
        throw new IllegalArgumentException( "multiple config managers exist for " + xmlNodeClass );
      }
    } else {
      return configManagers.get(0);
    }
  }

  /**
   * Gathers, for every replacement class the node reports other than its own, the managers for
   * that class and its subtypes, while leaving out the manager for the node's own class, which can
   * appear when that class is a subtype of a valid replacement. The Set drops managers reached
   * through more than one replacement class. Lookups go through the cached
   * getConfigManagersForClass.
   */
  public Set<StudioPCFConfigManager> getValidReplacements(PLXMLNode node) {
    List<Class> validClasses = node.getValidReplacements();
    Set<StudioPCFConfigManager> repl = new HashSet<StudioPCFConfigManager>();
    for( Class nodeClass : validClasses ) {
      if (nodeClass != node.getClass()) {
        for( StudioPCFConfigManager configManager : getConfigManagersForClass(nodeClass) ) {
          if (configManager.getManagedClass() != node.getClass()) {
            repl.add(configManager);
          }
        }
      }
    }
    return repl;
  }

  /**
   * The panel is created with the node's own manager and null for its remaining arguments. A
   * vertical spaced layout is set only when the panel has a view, and children are then added to
   * that panel by renderMenuItems.
   */
  public PCFWidgetContainerPanel renderMenuUI(PLXMLNode xmlNode, PCFBuilder builder) {
    PCFWidgetContainerPanel returnPanel = new PCFWidgetContainerPanel(builder, getConfigManager(xmlNode), xmlNode, null, null, null);
    if( returnPanel.getView() != null ) {
      returnPanel.getView().setLayout( BaseSpacedLayout.createLayout( Direction.VERTICAL, returnPanel.getView() ) );
    }
    renderMenuItems(xmlNode, returnPanel);
    return returnPanel;
  }

  /**
   * The menu elements are collected first, and a DetailViewPanelNode child, if there is one, is
   * appended at the end so it comes after them.
   */
  private void renderMenuItems( PLXMLNode xmlNode, PCFWidgetContainerPanel returnPanel )
  {
    List element = (List) xmlNode.getChildList(AbstractMenuElementNode.class);
    DetailViewPanelNode dvChild = (DetailViewPanelNode) xmlNode.getChildElement(DetailViewPanelNode.class);
    if(dvChild != null) {
      element.add(dvChild);
    }
    // This first drop target is registered on the panel with true before any child is added, and
    // every child is offered the set of menu item managers.
    WidgetDropTarget widgetDropTarget = new WidgetDropTarget(returnPanel, MENU_ITEM_MANAGERS, null, null);
    returnPanel.addDropTarget(widgetDropTarget, true);
    for (Object child: element) {
      // Each call returns a drop target that is passed into the next call, so the children are
      // added one after another in list order, each call continuing from the target the call
      // before it returned.
      widgetDropTarget = StudioPCFConfigManager.addChildToPanel((PLXMLNode) child, returnPanel, MENU_ITEM_MANAGERS, widgetDropTarget, returnPanel.getView());
    }
  }
}
