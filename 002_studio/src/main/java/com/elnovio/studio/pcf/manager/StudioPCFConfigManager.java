/*
 * Base class for the editor's widget managers. Each manager is bound to one schema element name
 * and renders tags of that element into Swing panels. It works out which managers may be dropped
 * into it from the schema's legal children. It builds container panels whose child tags are
 * rendered in schema field order, with a drop target in front of, between and after the children.
 * Static helpers turn display-key expressions into localized text and find mnemonic positions. The
 * drag cursor, parent paths, sorted drop roots and menu-item flag are cached lazily per instance,
 * so setManagedNodeName must be called before the schema-driven methods are used.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.AbstractMenuElementNode;
import com.elnovio.pcf.schema.pl.elements.HierarchicalActionSetTypeNode;
import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildElementDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;
import com.elnovio.simplexmlschema.decl.XmlFieldChoiceGroup;
import com.elnovio.simplexmlschema.decl.XmlFieldDeclaration;
import com.elnovio.simplexmlschema.decl.XmlFieldOrderingElement;
import com.elnovio.simplexmlschema.info.XmlElementInfo;
import com.elnovio.studio.l10n.GWMessageFormat;
import com.elnovio.studio.l10n.GosuI18nUtil;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFNodeNameCache;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.PCFSchemaManager;
import com.elnovio.studio.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.property.AdditionalPCFPropertiesPane;
import com.elnovio.studio.pcf.manager.property.TagValuePropertiesPane;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.property.PropertiesPane;
import com.elnovio.studio.settings.StudioSettings;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlTag;

import gw.gosu.ij.util.ExceptionHandling;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicBorders;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.ClassUtils;

public abstract class StudioPCFConfigManager implements Comparable {
  private static final String BUNDLE_CLASS_NAME = "DisplayKey";
  private static final String BUNDLE_METHOD_NAME = "get";

  private static String[] NO_ARGS = new String[0];
  /**
   * Matches calls such as DisplayKey.get("A.B", x): the key group keeps the surrounding single or
   * double quotes, and the args group holds the rest of the text, here ", x)".
   */
  private static Pattern MESSAGES_DISPLAY_KEY_PATTERN = Pattern.compile("\\s*"+BUNDLE_CLASS_NAME+"\\s*.\\s*"+BUNDLE_METHOD_NAME+"\\s*\\(\\s*(?<key>('[^']+')|(\"[^\"]+\"))(?<args>.+)");

  /**
   * Built on the first getDragCursor call and reused afterwards; stays null in a headless
   * environment.
   */
  private Cursor _cursor;
  private String _configNodeName;
  /**
   * Maps an ancestor element name to the path from that ancestor down to this manager's node;
   * seeded lazily in getParentPaths.
   */
  private Map<String, List<String>> _parentPaths;
  /**
   * Keys of _parentPaths ordered by path length, built on the first getPossibleDropRoots call.
   */
  private List<String> _sortedDropRoots;

  private static final String PCF_ID_PROP = "id";
  private static final String PCF_ELEMENT_NAME_PROP = "elementName";
  /**
   * Null until acceptsMenuItems has scanned the schema once.
   */
  private Boolean _acceptsMenuItems;

  public abstract XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object configAttributes, PCFBuilder pcfBuilder);

  public abstract String getWidgetName();

  public String getName() {
    return ClassUtils.getShortClassName(getClass());
  }

  //TODO - add image here
  public ImageIcon getIcon() {
    return PCFIcons.PCF_FILE;
  }

  /**
   * Returns an empty set until a node name is set. Otherwise each legal child class from the
   * schema is mapped to its element name, and every manager registered for that name is collected;
   * the set merges managers reached through more than one child.
   */
  public Set<StudioPCFConfigManager> getAcceptableDropManagers(Project project) {
    if(_configNodeName == null) return Collections.emptySet();
    Set<StudioPCFConfigManager> returnSet = new HashSet<StudioPCFConfigManager>();
    Set<Class<?>> legalChildren = PCFSchemaManager.getInstance(project).getRemoteSchema().getElementInfo(_configNodeName).getLegalChildren();
    for (Class aLegalChildren : legalChildren) {
      List<StudioPCFConfigManager> mgrs = StudioPCFRenderingKit.getInstance(project).getConfigManagersForNode(PCFNodeNameCache.instance.classToElementName(aLegalChildren));
      returnSet.addAll(mgrs);
    }
    return returnSet;
  }

  public static XMLNodePanel renderConfig(XmlTag cfg, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    return StudioPCFRenderingKit.getInstance(builder.getProject()).render(cfg, parentPanel, viewParent, viewConstraints, builder);
  }

  /**
   * Falls back to the expression text itself when it cannot be turned into a localized value.
   */
  public static String evalExpr(String expression, EvaluationContext ctx) {
    return evalExpr(expression, expression, ctx);
  }

  /**
   * Handles three cases: null gives the fallback, a quoted string literal gives its contents, and
   * a DisplayKey.get call gives the localized text. Anything else, or a key with no value, gives
   * the fallback.
   */
  public static String evalExpr(String expression, String valueIfUnableToEvaluate, EvaluationContext ctx) {
    try {
      if (expression == null) {
        return valueIfUnableToEvaluate;
      }
      // A literal may carry a trailing line comment, e.g. "Save" // label returns Save.
      Matcher stringLiteral = Pattern.compile("\"([^\"]*)\" *(//.*)?").matcher(expression);
      if (stringLiteral.matches()) {
        return stringLiteral.group(1);
      }
      Matcher matcher = MESSAGES_DISPLAY_KEY_PATTERN.matcher(expression);
      if (!matcher.matches()) {
        return valueIfUnableToEvaluate;
      }
      String displayKey = matcher.group("key");
      // Drops the quote characters captured with the key.
      displayKey = displayKey.substring(1, displayKey.length() - 1);
      String[] args;
      String argsStr = matcher.group("args");
      if (argsStr != null) {
        argsStr = argsStr.trim();
        // Trace for args ", x, y)": the leading comma and closing parenthesis are cut, leaving "
        // x, y", which splits and trims to ["x", "y"]; these are the raw argument source texts,
        // not evaluated values.
        int start = argsStr.startsWith(",") ? 1 : 0;
        int end = argsStr.endsWith(")") ? argsStr.length() - 1 : argsStr.length();
        argsStr = argsStr.substring(start, end);
        args = argsStr.split(",");
        for (int i = 0; i < args.length; i++) {
          args[i] = args[i].trim();
        }
      } else {
        args = NO_ARGS;
      }
      // The lookup uses the studio's language setting and the module that owns the context node.
      String locale = StudioSettings.getInstance().getLanguage().toString();
      String value = GosuI18nUtil.findClosestValue(displayKey, ctx.getModule(), locale);
      if (value == null) {
        return valueIfUnableToEvaluate;
      }
      // Formatting runs only when arguments were parsed, so a plain key returns its text
      // unchanged.
      if (args.length != 0) {
        value = GWMessageFormat.format(value, args);
      }
      return value;
    } catch (Exception e) {
      // Unignorable exceptions propagate; any other failure falls back to the given value.
      ExceptionHandling.rethrowUnignorableExceptions(e);
      return valueIfUnableToEvaluate;
    }
  }

  /**
   * Pinning minimum and maximum to the preferred size stops layouts from stretching or shrinking
   * the component.
   */
  public static void bindSize(Component component) {
    component.setMaximumSize(component.getPreferredSize());
    component.setMinimumSize(component.getPreferredSize());
  }

  public Image getDragImage() {
    ImageIcon imageIcon = getIcon();
    return imageIcon.getImage();
  }

  /**
   * @return cursor to use while drag and dropping a managed node.
   */
  public Cursor getDragCursor(StudioPCFConfigManager selectedManager) {
    // The cursor is built from this manager's icon.
    if (_cursor == null) {
      _cursor = makeDragCursor(this);
    }
    return _cursor;
  }


  /**
   * Draws the icon at the top-left of a transparent 30x30 image and adds a black plus sign
   * spanning 13 to 23 on both axes. The cursor hotspot is at the plus sign's centre (18,18).
   * Returns null when headless.
   */
  private Cursor makeDragCursor(StudioPCFConfigManager mgr) {
    if (GraphicsEnvironment.isHeadless()) {
      return null;
    }
    Image image = mgr.getDragImage();

    BufferedImage dragImage = new BufferedImage(30, 30, BufferedImage.TYPE_4BYTE_ABGR);
    Graphics graphics = dragImage.getGraphics();

    graphics.setColor(new Color(0, 0, 0, 0));
    graphics.fillRect(0, 0, 29, 29);
    graphics.drawImage(image, 0, 0, null);
    graphics.setColor(Color.BLACK);
    graphics.drawLine(13, 18, 23, 18);
    graphics.drawLine(18, 13, 18, 23);
    return Toolkit.getDefaultToolkit().createCustomCursor(dragImage, new Point(18, 18), "drag");
  }

  public void setManagedNodeName(String configNodeName) {
    _configNodeName = configNodeName;
  }

  public String getManagedNodeName() {
    return _configNodeName;
  }

  /**
   * For path [A, B, C] this stores A→[A,B,C], B→[B,C] and C→[C]; a name seen again is overwritten
   * by the newer suffix.
   */
  public void addParentPaths(List<String> path) {
    //parent path needs to contain the full path of parents, so that the complex panels
    //can find a workable path for adding children, panels etc.
    Map<String, List<String>> parentPaths = getParentPaths();
    for (int i = 0; i < path.size(); i++) {
      String clazz = path.get(i);
      parentPaths.put(clazz, new ArrayList<String>(path.subList(i, path.size())));
    }
  }

  /**
   * Seeds the map with this node's own name mapped to a one-element path, so the manager is always
   * a root for itself; the managed node name must be set first.
   */
  private Map<String, List<String>> getParentPaths() {
    if (_parentPaths == null) {
      _parentPaths = new HashMap<String, List<String>>();
      ArrayList<String> simplePath = new ArrayList<String>();
      simplePath.add(getManagedNodeName());
      _parentPaths.put(getManagedNodeName(), simplePath);
    }
    return _parentPaths;
  }

  /**
   * Sorted by ascending path length, so after the example above the order is C (1), B (2), A (3).
   * The list is built once; later addParentPaths calls do not change it.
   */
  public List<String> getPossibleDropRoots() {
    if (_sortedDropRoots == null) {
      final Map<String, List<String>> parentPaths = getParentPaths();
      _sortedDropRoots = new ArrayList<String>(parentPaths.keySet());
      Collections.sort(_sortedDropRoots, (root1, root2) -> {
        int size1 = parentPaths.get(root1).size();
        int size2 = parentPaths.get(root2).size();
        return size1 - size2;
      });
    }
    return _sortedDropRoots;
  }

  public abstract WidgetCategory getCategory();

  /**
   * Holds zero or one category, depending on whether getCategory returns null.
   */
  public Set<WidgetCategory> getCategories() {
    HashSet<WidgetCategory> widgetCategories = new HashSet<WidgetCategory>();
    WidgetCategory category = getCategory();
    if(category != null) widgetCategories.add(category);
    return widgetCategories;
  }


  /**
   * Creates a panel with layout manager Direction applied. Most subclasses use this convenience method.
   */

  public <P extends PCFWidgetContainerPanel> PCFWidgetContainerPanel createBasicContainerPanel(PCFBuilder builder, XmlTag node, Class<P> panelClass, Direction layoutDirection, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, Dimension minSize) {
    // Same as the overload below, and also sets a minimum size when the panel has a view.
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, node, panelClass, layoutDirection, parentPanel, viewParent, viewConstraints);
    if (panel.getView() != null)
      panel.getView().setMinimumSize(minSize);
    return panel;
  }

  /**
   * panelClass needs a public constructor taking exactly these six parameter types, and reflection
   * failures are rethrown as runtime exceptions. After the layout is set, a leading drop target
   * with no node before it is added. Each rendered child is then followed by a drop target chained
   * to the previous one, giving target, child, target, child, target.
   */
  public <P extends PCFWidgetContainerPanel> P createBasicContainerPanel(PCFBuilder builder, XmlTag node, Class<P> panelClass, Direction layoutDirection, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    P panel = null;
    try {
      Constructor<P> constructor = panelClass.getConstructor(PCFBuilder.class, StudioPCFConfigManager.class, XmlTag.class,
          PCFWidgetContainerPanel.class, Container.class, Object.class);
      panel = constructor.newInstance(builder, this, node, parentPanel, viewParent, viewConstraints);
      if (panel.getView() != null)
        panel.getView().setLayout(BaseSpacedLayout.createLayout(layoutDirection, panel.getView()));
    } catch (Exception e) {
      ExceptionHandling.rethrowUnignorableExceptions(e);
      throw ExceptionHandling.wrapAsRuntimeException(e);
    }

    // The same set of acceptable managers is shared by every drop target in this panel.
    Set<StudioPCFConfigManager> childrenSet = getAcceptableDropManagers(builder.getProject());

    WidgetDropTarget widgetDropTarget = new WidgetDropTarget(panel, childrenSet, null, null);
    panel.addDropTarget(widgetDropTarget, true);

    // Walks the element's fields in schema order; ordering elements that are neither choice groups
    // nor field declarations add nothing.
    for (XmlFieldOrderingElement orderingElement : PCFSchemaManager.getInstance(node.getProject()).getRemoteSchema().getElementInfo(node.getName()).getOrderedFields()) {
      if (orderingElement instanceof XmlFieldChoiceGroup) {
        XmlFieldChoiceGroup choice = (XmlFieldChoiceGroup) orderingElement;
        widgetDropTarget = addFieldChoiceContentsToPanel(choice, node, panel, childrenSet, widgetDropTarget, viewParent);
      } else if (orderingElement instanceof XmlFieldDeclaration) {
        widgetDropTarget = addFieldContentsToPanel((XmlFieldDeclaration) orderingElement, node, panel, childrenSet, widgetDropTarget, viewParent);
      }
    }
    return panel;
  }

  /**
   * Renders the child into the panel's view and places a new drop target after it, linked to the
   * previous target. The returned target is passed to the next call to keep the chain.
   */
  public static WidgetDropTarget addChildToPanel(XmlTag child, PCFWidgetContainerPanel panel, Set<StudioPCFConfigManager> dropManagers, WidgetDropTarget previousDropTarget, Container viewParent) {
    XMLNodePanel xmlNodePanel = renderConfig(child, panel, panel.getView(), null, panel.getPCFBuilder());  //TODO - add view constraints for dv clients
    previousDropTarget = new WidgetDropTarget(panel, dropManagers, xmlNodePanel, previousDropTarget);
    panel.addDropTarget(previousDropTarget, true);
    return previousDropTarget;
  }

  protected <P extends PCFWidgetContainerPanel> WidgetDropTarget addFieldChoiceContentsToPanel(XmlFieldChoiceGroup choice, XmlTag node, P panel, Set<StudioPCFConfigManager> dropManagers, WidgetDropTarget widgetDropTarget, Container viewParent) {
    // Tags that the rendering kit shows in the properties panel are left out of the visual layout.
    List<XmlTag> children = PCFPsiUtil.getOrderedChildren(node, choice.getFields());
    for (XmlTag child : children) {
      if (!StudioPCFRenderingKit.getInstance(node.getProject()).isShownInPropertiesPanel(PCFPsiUtil.getElementType(child))) {
        widgetDropTarget = addChildToPanel(child, panel, dropManagers, widgetDropTarget, viewParent);
      }
    }
    return widgetDropTarget;
  }

  /**
   * A single child element may be absent and is then skipped; child lists add each shown tag.
   * Other declarations, such as attributes, add nothing.
   */
  protected WidgetDropTarget addFieldContentsToPanel(XmlFieldDeclaration field, XmlTag node, PCFWidgetContainerPanel panel, Set<StudioPCFConfigManager> dropManagers, WidgetDropTarget previousDropTarget, Container viewParent) {
    if (field instanceof XmlChildElementDeclaration) {
      XmlTag child = PCFPsiUtil.getChildElement(node, (XmlChildElementDeclaration) field);
      if (child != null && !StudioPCFRenderingKit.getInstance(node.getProject()).isShownInPropertiesPanel(PCFPsiUtil.getElementType(child))) {
        previousDropTarget = addChildToPanel(child, panel, dropManagers, previousDropTarget, viewParent);
      }
    } else if (field instanceof XmlChildListDeclaration) {
      List<XmlTag> children = PCFPsiUtil.getChildList(node, (XmlChildListDeclaration) field);
      for (XmlTag child : children) {
        if (!StudioPCFRenderingKit.getInstance(node.getProject()).isShownInPropertiesPanel(PCFPsiUtil.getElementType(child))) {
          previousDropTarget = addChildToPanel(child, panel, dropManagers, previousDropTarget, viewParent);
        }
      }
    }
    return previousDropTarget;
  }


  /**
   * Removes the node's view and the drop target that followed it; either step is skipped when
   * there is no view or no target.
   */
  public void removeNodeUI(XMLNodePanel panelToRemove, WidgetDropTarget widgetTargetAfter, PCFWidgetContainerPanel pcfWidgetContainerPanel) {
    if (pcfWidgetContainerPanel.getView() != null) {
      pcfWidgetContainerPanel.getView().remove(panelToRemove.getView());
    }
    if (widgetTargetAfter != null)
      pcfWidgetContainerPanel.removeDropTarget(widgetTargetAfter);
  }

  /**
   * The new component goes right after the given drop target: a target at component index 4 puts
   * it at index 5. When the container has no view, the index becomes 0 + 1. A new target with this
   * manager's drop set is then chained after the component.
   */
  public void addNodeUI(PCFBuilder builder, XMLNodePanel newComponent, WidgetDropTarget widgetDropTarget, PCFWidgetContainerPanel pcfWidgetContainerPanel) {
    int index;
    if (pcfWidgetContainerPanel.getView() == null)
      index = 0;
    else
      index = ArrayUtils.indexOf(pcfWidgetContainerPanel.getView().getComponents(), widgetDropTarget.getView());
    newComponent.reparentView(pcfWidgetContainerPanel.getView(), index + 1);

    WidgetDropTarget newDropTarget = new WidgetDropTarget(pcfWidgetContainerPanel, getAcceptableDropManagers(builder.getProject()), newComponent, widgetDropTarget);
    pcfWidgetContainerPanel.addDropTargetInPlace(newDropTarget);
  }

  /**
   * When an icon is given, it sits to the left of the text and is centred vertically. The panel
   * gets a button border and a default panel background, and the label is registered so refreshes
   * reach it.
   */
  protected XMLNodePanel makeButton(PCFBuilder builder, XmlTag configToRender, PCFWidgetContainerPanel parentPanel, RefreshableLabel label, Icon icon, Container viewParent) {
    if (icon != null) {
      label.setIcon(icon);
      label.setVerticalTextPosition(SwingConstants.CENTER);
      label.setHorizontalTextPosition(SwingConstants.RIGHT);
    }

    XMLNodePanel buttonPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, null);
    if(buttonPanel.getView() != null){
      buttonPanel.getView().add(label);
      buttonPanel.getView().addRefreshable(label);
      buttonPanel.getView().setInnerBorder(BasicBorders.getButtonBorder());
      buttonPanel.getView().setBackground(new JPanel().getBackground());
    }

    return buttonPanel;
  }

  /**
   * Returns the earliest case-insensitive position of the mnemonic, or -1 for null text, a zero
   * mnemonic or no match. For "Save As" and 'a', 'A' is at 5 and 'a' is at 1, so the result is 1.
   */
  public static int findDisplayedMnemonicIndex(String text, int mnemonic) {
    if (text == null || mnemonic == 0) return -1;

    char uc = Character.toUpperCase((char) mnemonic);
    char lc = Character.toLowerCase((char) mnemonic);
    int uci = text.indexOf(uc);
    int lci = text.indexOf(lc);

    if (uci == -1)
      return lci;

    if (lci == -1)
      return uci;

    return (lci < uci) ? lci : uci;
  }

  //TODO - turn this into a FakeLabel
  public static FakeTextBox makeFakeTextbox(XmlTag inputNode, int height) {
    return new FakeTextBox(inputNode, height);
  }

  public boolean isAutoInsertable() {
    return false;
  }

  public void refreshSharedSection(XMLNodePanel panelToRefresh) {
    panelToRefresh.refresh();
  }

  protected FakeButton makeFakeButton(RefreshableLabel label) {
    return new FakeButton(label);
  }

  /**
   * A set merges panes returned for several child fields, so the list order follows HashSet
   * iteration. A tag-value pane is added when the element has text content. Panes marked
   * top-level-only are kept only when the node's parent tag is named PCF.
   */
  public List<PropertiesPane> getAdditionalPropertiesTabs(XmlTag node) {
    Set<PropertiesPane> propertiesTabs = new HashSet<PropertiesPane>();
    XmlElementInfo elementInfo = PCFPsiUtil.getElementInfo(node);
    List<XmlFieldDeclaration> childFields = elementInfo.getChildFields();
    if(elementInfo.hasNodeValue()) {
      propertiesTabs.add(new TagValuePropertiesPane());
    }
    for (XmlFieldDeclaration childField : childFields) {
      Class childClass = PCFPsiUtil.getElementClass(childField);
      
      if (childClass != null) {
        AdditionalPCFPropertiesPane tab = StudioPCFRenderingKit.getInstance(node.getProject()).getPropertiesPanel(childClass);
        if (tab != null) {
          if (node.getParentTag() != null && "PCF".equals(node.getParentTag().getName())) {
            propertiesTabs.add(tab);
          } else if (!tab.isTopLevelOnly()) {
            propertiesTabs.add(tab);
          }
        }
      }
    }

    return new ArrayList<PropertiesPane>(propertiesTabs);
  }

  /**
   * The new tag is a child of parent, carries this manager's node name, and gets a default element
   * name when the schema requires one.
   */
  public XmlTag createNewElementWithParent(XmlTag parent) {
    XmlTag newConfig = PCFPsiUtil.createNode(parent, _configNodeName);
    initNameProperty(newConfig);
    return newConfig;
  }

  /**
   * Collects the ids of the parent's subtags and tries name + 0 + suffix, name + 1 + suffix and so
   * on until one is free. With Button0 and Button1 taken, the tag gets Button2.
   */
  private void genId(XmlTag parent, XmlTag newConfig) {
    HashSet<String> ids = new HashSet<String>();
    for (XmlTag xmlNode : parent.getSubTags()) {
      ids.add(PCFPsiUtil.getAttributeValue(xmlNode, PCF_ID_PROP));
    }
    int id = 0;
    String name = newConfig.getName();
    String suffix = getRequiredSuffix();
    while (ids.contains(name + id + suffix)) {
      id++;
    }
    //when there are more than 10 items, this will result in A10a.  This is okay, PL doesn't care if the IDs are rational.
    PCFPsiUtil.setAttributeValue(newConfig, PCF_ID_PROP, name + id + suffix);
  }

  //TODO - move this into a data model for each node (with get(class))
  protected String getRequiredSuffix() {
    return "";
  }

  /**
   * Sets the elementName attribute only when the schema declares it as required for this element.
   */
  private void initNameProperty(XmlTag newConfig) {
    XmlAttributeDeclaration attributeDeclaration = PCFSchemaManager.getInstance(newConfig.getProject()).getRemoteSchema().getElementInfo(newConfig.getName()).getAttributeDeclaration(PCF_ELEMENT_NAME_PROP);
    if(attributeDeclaration != null && attributeDeclaration.isRequired())
      PCFPsiUtil.setAttributeValue(newConfig, PCF_ELEMENT_NAME_PROP, "name");
  }

  /**
   * Menu elements and hierarchical action sets never accept menu items, and these two checks run
   * on every call. Otherwise the answer is true when any legal child is a menu element, and it is
   * cached after the first scan.
   */
  public boolean acceptsMenuItems(Project project) {
    if (PCFPsiUtil.instanceOf(getManagedNodeName(), AbstractMenuElementNode.class, project))
      return false;
    if (PCFPsiUtil.instanceOf(getManagedNodeName(), HierarchicalActionSetTypeNode.class, project))
      return false;
    if (_acceptsMenuItems == null) {
      Set<Class<?>> list = PCFSchemaManager.getInstance(project).getRemoteSchema().getElementInfo(getManagedNodeName()).getLegalChildren();
      _acceptsMenuItems = Boolean.FALSE;
      for (Class aClass : list) {
        if (PCFPsiUtil.instanceOf(aClass, AbstractMenuElementNode.class, project))
          _acceptsMenuItems = Boolean.TRUE;
      }
    }
    return _acceptsMenuItems;
  }

  /**
   * Wraps a tag so evalExpr can resolve its module.
   */
  protected static EvaluationContext ctx(XmlTag node) {
    return new EvaluationContext(node);
  }

  @Override
  public int compareTo(Object o) {
    // Objects that are not managers compare as equal; managers are ordered by widget name.
    if (!(o instanceof StudioPCFConfigManager)) return 0;
    return getWidgetName().compareTo(((StudioPCFConfigManager)o).getWidgetName());
  }

  /**
   * Holds the tag whose module supplies localized values; the module is looked up again on each
   * getModule call.
   */
  public static class EvaluationContext {
    private final XmlTag node;

    public EvaluationContext(XmlTag node) {
      this.node = node;
    }

    public Module getModule() {
      return ModuleUtil.findModuleForPsiElement(node);
    }
  }
}
