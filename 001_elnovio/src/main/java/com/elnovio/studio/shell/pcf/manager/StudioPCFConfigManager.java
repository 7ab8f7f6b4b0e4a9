package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.locale.DisplayKeyNode;
import com.elnovio.pl.web.config.AnonymousMethod;
import com.elnovio.pl.web.schema.current.AbstractMenuElementNode;
import com.elnovio.pl.web.schema.current.HierarchicalActionSetTypeNode;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.property.PropertiesPane;
import com.elnovio.studio.shell.PropertiesPaneDisposalListener;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.property.AdditionalPCFPropertiesPane;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.studio.shell.pcf.manager.widgets.WidgetPalletteToolBarButton;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.reflect.IPropertyInfo;
import gw.xml.IXMLNode;
import gw.xml.parser2.IXmlNodeType;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLFieldChoiceGroup;
import gw.xml.parser2.XMLFieldDeclaration;
import gw.xml.parser2.XMLFieldOrderingElement;
import gw.xml.parser2.XMLNodeInstanceTypeInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicBorders;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.ClassUtils;

/**
 * Superclass for all managers of PCF configuration
 * XML objects.  Manages rendering them, drag/drop, etc.
 */
public abstract class StudioPCFConfigManager implements Comparable {

  private Cursor _cursor;
  private Class<? extends PLXMLNode> _configClazz;
  private IXmlNodeType _configIntrinsicType;
  private Map<Class<? extends PLXMLNode>, List<Class<? extends PLXMLNode>>> _parentPaths;
  private List<Class<? extends PLXMLNode>> _sortedDropRoots;
  private final static String PCF_ID_PROP = "id";
  private final static String PCF_ELEMENT_NAME_PROP = "elementName";
  private Boolean _acceptsMenuItems;

  /**
   * Renders the PCF config given into a visual tree of swing components.  These components will be
   * inserted into the mainline control and will support drag/drop, selection, etc.
   *
   *
   * Don't call directly.  Call renderConfig - handles parent-child panel interactions
   * This method should just handle the rendering.
   *
   * @param configToRender The config object we're loading into the UI
   */
  public abstract XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parent,
                                                          Container viewParent, Object viewConstraints,
                                                          PCFBuilder builder);

  /**
   * Returns the name of the widget handled by this manager.  Used for display in
   * the palette.  ie. "DetailView"
   *
   * @return The name of the widget (presentation name)
   */
  public abstract String getWidgetName();

  /**
   * @return true if this is a top-level container
   */
  public boolean isTopLevelContainer() {
    return false;
  }

  /**
   * @return Returns an instance of the palette UI for the widget
   *         that is handled by this manager.
   */
  public final WidgetPalletteToolBarButton getPalletteUI() {
    return new WidgetPalletteToolBarButton(this);
  }

  /**
   * @return A GUI-friendly name for this widget.
   */
  public String getName() {
    // For example, a manager class com.x.ButtonManager yields ButtonManager.
    return ClassUtils.getShortClassName(getClass());
  }

  /**
   * @return An image that can be used to represent this widget
   *         in the palette.
   */
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/PCFFile.png");
  }

  /**
   * @return The set of all managers that can be dropped into/beneath this
   *         one.  Only returns managers for the legal child elements of
   *         this one.
   */
  public Set<StudioPCFConfigManager> getAcceptableDropManagers() {
    // Until setManagedClass has stored an intrinsic type, no child managers are offered.
    if (_configIntrinsicType == null) {
      return Collections.emptySet();
    }

    Set<StudioPCFConfigManager> returnSet = new HashSet<StudioPCFConfigManager>();

    List<Class<? extends IXMLNode>> legalChildren = ((XMLNodeInstanceTypeInfo) _configIntrinsicType.getTypeInfo()).getLegalChildren();
    for (Class<? extends IXMLNode> aLegalChildren : legalChildren) {
      // Legal children are cast to PLXMLNode classes to look up their managers. Every manager
      // registered for each class is included.
      Class<? extends PLXMLNode> xmlNodeClass = (Class<? extends PLXMLNode>) aLegalChildren;
      List<StudioPCFConfigManager> mgrs = StudioPCFRenderingKit.instance().getConfigManagersForClass(xmlNodeClass);
      returnSet.addAll(mgrs);
    }

    return returnSet;
  }

  /**
   * Create the layer of highest level components in the tree in this manager's component
   * tree.  Invoked internally, its return value will be used by the config manager
   * when rendering the component the manager is associated with.
   *
   *
   * Call this when you want to render a single node but want to attach events, etc.
   * ie. If you're implementing an implementation of renderConfigForThisManager
   *
   * @param cfg The config object we're rendering
   * @return The newly created swing control
   */
  public static XMLNodePanel renderConfig(PLXMLNode cfg, PCFWidgetContainerPanel parent,
                                          Container viewParent, Object viewConstraints,
                                          PCFBuilder builder) {
    return StudioPCFRenderingKit.instance().render(cfg, parent, viewParent, viewConstraints, builder);
  }

  /**
   * Attempts to evaluate the given expression.  Only knows how to do
   * string literals and displaykeys at this point.
   * <p/>
   * If it cannot evaluate the expression, it simply returns the expression
   * itself, so will be displayed verbatim.
   *
   * @param expression Expression to evaluate
   * @return String representing the evaluation of the expression
   */
  public static String evalExpr(String expression) {
    return evalExpr(expression, expression);
  }

  /**
   * Attempts to evaluate the given expression.  Only knows how to do
   * string literals and displaykeys at this point.
   * <p/>
   * If it cannot evaluate the expression, it simply returns the provided
   * value.
   *
   * @param expression The expression to attempt to evaluate
   * @param valueIfUnableToEvaluate value to return if we cannot evaluate the expression
   * @return String representing the evaluation of the expression
   */
  public static String evalExpr(String expression, String valueIfUnableToEvaluate) {
    try {

      if (expression == null) {
        return valueIfUnableToEvaluate;
      }

      // Handle Gosu string literals
      Matcher stringLiteral = Pattern.compile("\"([^\"]*)\" *(//.*)?").matcher(expression);
      // The whole expression must be one double-quoted literal, optionally followed by spaces and
      // a line comment. For example `"Save" // label` yields Save. A literal that itself contains
      // a quote character does not match and falls through to the display key handling.
      if (stringLiteral.matches()) {
        return stringLiteral.group(1);
      }

      // Handle display key expressions
      if (!expression.startsWith("displaykey.")) {
        return valueIfUnableToEvaluate;
      } else {
        String args = null;
        String displaykey;
        // A display key with arguments must contain "(" and end with ")". The key is the text
        // before the first "(", and the arguments are everything between it and the final ")".
        if (expression.contains("(") && expression.endsWith(")")) {
          DisplayKeyNode displayKeyNode = AnonymousMethod.getDisplayKeyExpression(expression.substring(0, expression.indexOf("(")));
          // When the key cannot be resolved to a display key node, the raw text before "(" is used
          // as the lookup key.
          String key = displayKeyNode == null? expression.substring(0, expression.indexOf("(")): displayKeyNode.getValue().getKey();
          displaykey = PLDependencies.getLocales().getPropertyInLocale(ProjectProperties.getInstance().getLocale(), key);
          args = expression.substring(expression.indexOf("(") + 1, expression.length() - 1);
        } else {
          DisplayKeyNode displayKeyNode = AnonymousMethod.getDisplayKeyExpression(expression);
          String key = displayKeyNode == null? expression: displayKeyNode.getValue().getKey();
          displaykey = PLDependencies.getLocales().getPropertyInLocale(ProjectProperties.getInstance().getLocale(), key);
        }
        if (args != null) {
          // Each placeholder {i} is replaced with the i-th comma-separated argument in braces,
          // spaces kept. For example `displaykey.X(a, b)` turns "{0} and {1}" into "{a} and { b}".
          String[] argArray = args.split(",");
          for (int i = 0; i < argArray.length; i++) {
            String arg = argArray[i];
            displaykey = displaykey.replace("{" + i + "}", "{" + arg + "}");
          }
        }
        if (displaykey == null) {
          return valueIfUnableToEvaluate;
        } else {
          return displaykey;
        }
      }
    } catch (Exception e) {
      // Any exception, including one from a failed lookup or a null value reaching the replace
      // calls, yields the fallback rather than propagating.
      return valueIfUnableToEvaluate;
    }
  }

  /**
   * Convenience method to force a component to have a set size.  Sets min
   * and max to preferred.
   *
   * @param component Component to bind size of
   */
  public static void bindSize(Component component) {
    // The size is fixed at the preferred size at the time of the call. Later content changes will
    // not resize the component.
    component.setMaximumSize(component.getPreferredSize());
    component.setMinimumSize(component.getPreferredSize());
  }

  /**
   * @return The image that will be shown when dragging in this widget.
   */
  public Image getDragImage() {
    ImageIcon imageIcon = getIcon();
    return imageIcon.getImage();
  }

  /**
   * Retrieves the cursor that should be represented during a drag
   * operation given a specific widget.  The cursor is built once and cached.
   *
   * @param selectedManager The widget we're dragging.
   * @return An appropriate cursor for this drag operation.
   */
  public Cursor getDragCursor(StudioPCFConfigManager selectedManager) {
    // The cursor is always built from this manager's own icon and cached per instance. In a
    // headless environment it stays null, so every call retries and returns null.
    if (_cursor == null) {
      _cursor = makeDragCursor(this);
    }
    return _cursor;
  }

  private Cursor makeDragCursor(StudioPCFConfigManager mgr) {
    if (GraphicsEnvironment.isHeadless()) {
      return null;
    }
    Image image = mgr.getDragImage();
    // The cursor image is 30x30 and transparent. The palette icon is drawn at its top-left corner
    // with a black plus sign over it. The plus sign spans 13 to 23 on both axes, so its centre is
    // (18, 18), the same point used as the hotspot.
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

  /**
   * Creates an instance of PLXMLNode that corresponds to this panel.
   * If you want to change the default properties in the object you
   * instantiated, do so here.
   *
   * @return The fully instantiated but vacuous PLXMLNode.  This object
   *         can be inserted anywhere.
   */
  public abstract PLXMLNode createNewConfig();

  /**
   * Sets the managed class explicitly.
   * Note: will also have the side-effect of storing its intrinsic type.
   *
   * @param configClazz The Class&lt;?&gt; object corresponding to this config manager
   */
  public void setManagedClass(Class<? extends PLXMLNode> configClazz) {
    _configClazz = configClazz;
    try {
      // The managed class must have a public constructor, and the first one returned must take no
      // arguments. Otherwise this rethrows unchecked, and _configClazz is already updated while
      // the intrinsic type keeps its previous value.
      PLXMLNode xmlNode = (PLXMLNode) _configClazz.getConstructors()[0].newInstance();
      _configIntrinsicType = xmlNode.getXMLType();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * @return The managed class previously set.  Null if explicitly unset.
   */
  public Class<? extends PLXMLNode> getManagedClass() {
    return _configClazz;
  }

  /**
   * Records, for every class in the given path, the remainder of the path
   * starting at that class, so it can later be returned by getPathFromParent().
   *
   * @param path A containment path of node classes.
   */
  public void addParentPaths(List<Class<? extends PLXMLNode>> path) {
    Map<Class<? extends PLXMLNode>, List<Class<? extends PLXMLNode>>> parentPaths = getParentPaths();
    // Each class in the path maps to the tail starting at itself. For example [A, B, C] stores
    // A→[A, B, C], B→[B, C] and C→[C]. A later path that contains the same class overwrites its
    // entry.
    for (int i = 0; i < path.size(); i++) {
      Class<? extends PLXMLNode> clazz = path.get(i);
      parentPaths.put(clazz, new ArrayList<Class<? extends PLXMLNode>>(path.subList(i, path.size())));
    }
  }

  private Map<Class<? extends PLXMLNode>, List<Class<? extends PLXMLNode>>> getParentPaths() {
    // This lazily seeds the map so the managed class always has a one-element path to itself.
    // setManagedClass must therefore run before the first call, or the seed is keyed by null.
    if (_parentPaths == null) {
      _parentPaths = new HashMap<Class<? extends PLXMLNode>, List<Class<? extends PLXMLNode>>>();
      ArrayList<Class<? extends PLXMLNode>> simplePath = new ArrayList<Class<? extends PLXMLNode>>();
      simplePath.add(getManagedClass());
      _parentPaths.put(getManagedClass(), simplePath);
    }
    return _parentPaths;
  }

  /**
   * @param parent The class to test for child-parent relationship
   * @return Whether this manager's objects can be inserted beneath
   *         objects of the given class
   */
  public boolean hasPathToParent(Class<? extends PLXMLNode> parent) {
    return getParentPaths().containsKey(parent);
  }

  /**
   * Gets a path between the manager's node and the given node.
   * The List will always have the given class as position 0
   * and the widget's node class at n.
   *
   * @param parent The class to find path to
   * @return The path as defined by Class ptrs
   */
  public List<Class<? extends PLXMLNode>> getPathFromParent(Class<? extends PLXMLNode> parent) {
    // Returns null when no path to the given class was recorded.
    return getParentPaths().get(parent);
  }

  /**
   * @return The possible drop roots for this manager, sorted by distance to drop
   *         root.  ie. Closest roots are first.
   */
  public List<Class<? extends PLXMLNode>> getPossibleDropRoots() {
    // The sorted list is built once. Paths added through addParentPaths after the first call are
    // not reflected here, though hasPathToParent and getPathFromParent still see them.
    if (_sortedDropRoots == null) {
      final Map<Class<? extends PLXMLNode>, List<Class<? extends PLXMLNode>>> parentPaths = getParentPaths();
      _sortedDropRoots = new ArrayList<Class<? extends PLXMLNode>>(parentPaths.keySet());
      // The sort is ascending by path length, so the manager's own class (length 1) comes first.
      // Roots with equal length keep the arbitrary HashMap key order.
      Collections.sort(_sortedDropRoots, new Comparator<Class<? extends PLXMLNode>>() {
        public int compare(Class<? extends PLXMLNode> root1, Class<? extends PLXMLNode> root2) {
          int size1 = parentPaths.get(root1).size();
          int size2 = parentPaths.get(root2).size();
          return size1 - size2;
        }
      });
    }
    return _sortedDropRoots;
  }

  /**
   * @return The category of this widget.
   * @see WidgetCategory
   */
  public abstract WidgetCategory getCategory();

  public <P extends PCFWidgetContainerPanel> PCFWidgetContainerPanel
  createBasicContainerPanel(PCFBuilder builder, PLXMLNode node, Class<P> panelClass,
                            Direction layoutDirection, PCFWidgetContainerPanel parentPanel,
                            Container viewParent, Object viewConstraints, Dimension minSize) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, node, panelClass, layoutDirection,
                                                               parentPanel, viewParent, viewConstraints);
    // The minimum size is applied only when the panel has a view.
    if (panel.getView() != null) {
      panel.getView().setMinimumSize(minSize);
    }
    return panel;
  }

  //todo:  Move more functionality to PCFWidgetContainerPanel - get rid of casts
  @SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
  public <P extends PCFWidgetContainerPanel> P
  createBasicContainerPanel(PCFBuilder builder, PLXMLNode node, Class<P> panelClass,
                            Direction layoutDirection, PCFWidgetContainerPanel parentPanel,
                            Container viewParent, Object viewConstraints) {
    //
    // Create container and lay out its children
    //
    P panel;
    try {
      // The panel class must declare a public constructor taking exactly these six parameter types
      // in this order. Any reflection or construction failure is rethrown unchecked.
      Constructor<P> constructor = panelClass.getConstructor(PCFBuilder.class, StudioPCFConfigManager.class,
                                                             PLXMLNode.class, PCFWidgetContainerPanel.class,
                                                             Container.class, Object.class);
      panel = constructor.newInstance(builder, this, node, parentPanel, viewParent, viewConstraints);
      if (panel.getView() != null) {
        // A layout is installed only when the panel has a view. Without one, the children below
        // are still rendered.
        panel.getView().setLayout(BaseSpacedLayout.createLayout(layoutDirection, panel.getView()));
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

    Set<StudioPCFConfigManager> childrenSet = getAcceptableDropManagers();
    // Add a drop target before the first child so that users can
    // drop a child in before the first item, not just after it
    WidgetDropTarget widgetDropTarget = new WidgetDropTarget(panel, childrenSet, null, null);
    panel.addDropTarget(widgetDropTarget, true);

    // Child panels are added in the node's field order. Elements that are neither a choice group
    // nor a field declaration are ignored. Each helper returns the last drop target, which becomes
    // the previous link for the next child, so the targets form one chain in document order.
    for (XMLFieldOrderingElement orderingElement : node.getOrderedFields()) {
      if (orderingElement instanceof XMLFieldChoiceGroup) {
        widgetDropTarget = addFieldChoiceContentsToPanel(((XMLFieldChoiceGroup) orderingElement), node, panel, childrenSet, widgetDropTarget, viewParent);
      } else if (orderingElement instanceof XMLFieldDeclaration) {
        widgetDropTarget = addFieldContentsToPanel(((XMLFieldDeclaration) orderingElement), node, panel, childrenSet, widgetDropTarget, viewParent);
      }
    }

    return panel;
  }

  public static WidgetDropTarget addChildToPanel(IXMLNode child, PCFWidgetContainerPanel panel, Set<StudioPCFConfigManager> dropManagers, WidgetDropTarget previousDropTarget, Container viewParent) {
    // The child is rendered into the container's view with no layout constraints. Its drop target
    // is added right after it, linked to the previous target.
    XMLNodePanel xmlNodePanel = renderConfig(((PLXMLNode) child), panel, panel.getView(), null, panel.getPCFBuilder());
    previousDropTarget = new WidgetDropTarget(panel, dropManagers, xmlNodePanel, previousDropTarget);
    panel.addDropTarget(previousDropTarget, true);
    return previousDropTarget;
  }

  private <P extends PCFWidgetContainerPanel> WidgetDropTarget addFieldChoiceContentsToPanel(XMLFieldChoiceGroup choice, PLXMLNode node, P panel, Set<StudioPCFConfigManager> dropManagers, WidgetDropTarget widgetDropTarget, Container viewParent) {
    List<PLXMLNode> children = node.getOrderedChildren(choice.getFields());
    for (PLXMLNode child : children) {
      // Children whose class is shown in the properties panel get neither a child panel nor a drop
      // target here.
      if (!StudioPCFRenderingKit.instance().isShownInPropertiesPanel(child.getClass())) {
        widgetDropTarget = addChildToPanel(child, panel, dropManagers, widgetDropTarget, viewParent);
      }
    }
    return widgetDropTarget;

  }

  private WidgetDropTarget addFieldContentsToPanel(XMLFieldDeclaration field, PLXMLNode node, PCFWidgetContainerPanel panel, Set<StudioPCFConfigManager> dropManagers, WidgetDropTarget previousDropTarget, Container viewParent) {
    if (field instanceof XMLChildElementDeclaration) {
      // A single child element may be absent, in which case nothing is added.
      IXMLNode child = node.getChildElement(((XMLChildElementDeclaration) field));
      if (child != null && !StudioPCFRenderingKit.instance().isShownInPropertiesPanel(child.getClass())) {
        previousDropTarget = addChildToPanel(child, panel, dropManagers, previousDropTarget, viewParent);
      }
    } else if (field instanceof XMLChildListDeclaration) {
      List<PLXMLNode> children = node.getChildList(((XMLChildListDeclaration) field));
      for (PLXMLNode child : children) {
        if (!StudioPCFRenderingKit.instance().isShownInPropertiesPanel(child.getClass())) {
          previousDropTarget = addChildToPanel(child, panel, dropManagers, previousDropTarget, viewParent);
        }
      }
    }
    return previousDropTarget;
  }

  /**
   * The target after the removed panel is removed with it, so the chain of drop targets keeps one
   * target per child.
   */
  public void removeNodeUI(XMLNodePanel panelToRemove, WidgetDropTarget widgetTargetAfter, PCFWidgetContainerPanel pcfWidgetContainerPanel) {
    if (pcfWidgetContainerPanel.getView() != null) {
      pcfWidgetContainerPanel.getView().remove(panelToRemove.getView());
    }
    if (widgetTargetAfter != null) {
      pcfWidgetContainerPanel.removeDropTarget(widgetTargetAfter);
    }
  }

  public void addNodeUI(PCFBuilder builder, XMLNodePanel newComponent, WidgetDropTarget widgetDropTarget, PCFWidgetContainerPanel pcfWidgetContainerPanel) {
    int index;
    if (pcfWidgetContainerPanel.getView() == null) {
      index = 0;
    } else {
      // Returns -1 when the drop target's view is not among the components, which puts the new
      // component at position 0. Otherwise it goes right after the target. For example, a target
      // at index 2 puts the new component at 3.
      index = ArrayUtils.indexOf(pcfWidgetContainerPanel.getView().getComponents(), widgetDropTarget.getView());
    }
    newComponent.reparentView(pcfWidgetContainerPanel.getView(), index + 1);
    WidgetDropTarget newDropTarget = new WidgetDropTarget(pcfWidgetContainerPanel, getAcceptableDropManagers(), newComponent, widgetDropTarget);
    // The new drop target follows the new component and links back to the target it was dropped
    // on. This keeps one target between neighbouring children.
    pcfWidgetContainerPanel.addDropTargetInPlace(newDropTarget);
  }

  protected XMLNodePanel makeButton(PCFBuilder builder, PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, String label, ImageIcon icon, Container viewParent, Character shortcut) {
    XMLNodePanel buttonPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, null);

    JLabel jLabel = new JLabel(label);
    if (icon != null) {
      jLabel.setIcon(icon);
      jLabel.setVerticalTextPosition(SwingConstants.CENTER);
      jLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
    }
    if (shortcut != null) {
      int index = findDisplayedMnemonicIndex(label, shortcut);
      if (index != -1) {
        // The matching character is underlined through HTML. For example, "Save" with 'a' becomes
        // <html>S<u>a</u>ve</html>. If the character does not occur, it is appended instead, as in
        // Save(x).
        jLabel.setText("<html>" + label.substring(0, index) + "<u>" + label.charAt(index) + "</u>" + label.substring(index + 1) + "</html>");
      } else {
        jLabel.setText(label + "(" + shortcut + ")");
      }
    }
    if(buttonPanel.getView() != null) {
      buttonPanel.getView().add(jLabel);
      buttonPanel.getView().setInnerBorder(BasicBorders.getButtonBorder());
      buttonPanel.getView().setBackground(new JPanel().getBackground());
    }
    return buttonPanel;
  }

  private static int findDisplayedMnemonicIndex(String text, int mnemonic) {
    if (text == null || mnemonic == '\0') {
      return -1;
    }
    // Matching is case-insensitive and returns the earliest occurrence. For example, "Add all"
    // with 'a' finds 'A' at 0 and 'a' at 4, and returns 0. A null text or '\0' gives -1.
    char uc = Character.toUpperCase((char) mnemonic);
    char lc = Character.toLowerCase((char) mnemonic);
    int uci = text.indexOf(uc);
    int lci = text.indexOf(lc);
    if (uci == -1) {
      return lci;
    } else if (lci == -1) {
      return uci;
    } else {
      return (lci < uci) ? lci : uci;
    }
  }

  public static FakeTextBox makeFakeTextbox(PLXMLNode inputNode, int height) {
    return new FakeTextBox(inputNode, height);
  }

  public boolean isAutoInsertable() {
    return false;
  }

  public void refreshSharedSection(XMLNodePanel panelToRefresh) {
    panelToRefresh.refresh();
  }

  protected JPanel makeFakeButton(String labelText, Character shortcut) {
    JPanel btnPanel = new JPanel();
    btnPanel.setBorder(BasicBorders.getButtonBorder());
    btnPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    JLabel label = new JLabel(labelText);
    if (shortcut != null) {
      int index = findDisplayedMnemonicIndex(labelText, shortcut);
      // Unlike makeButton, an absent shortcut character leaves the text unchanged.
      if (index > -1) {
        label.setText("<html>" + labelText.substring(0, index) + "<u>" + labelText.charAt(index) + "</u>" + labelText.substring(index + 1) + "</html>");
      }
    }
    // The size is bound after the text is final, so the preferred size reflects the HTML markup.
    bindSize(label);
    btnPanel.add(label);
    return btnPanel;
  }

  public List<PropertiesPane> getAdditionalPropertiesTabs(PropertiesPaneDisposalListener disposalListener, PLXMLNode node) {
    // The set merges a tab reached through several child fields. The order of the returned list is
    // not defined.
    Set<PropertiesPane> propertiesTabs = new HashSet<PropertiesPane>();
    List<XMLFieldDeclaration> childFields = node.getTypeInfo().getChildFields();
    for (XMLFieldDeclaration childField : childFields) {
      Class childClass = null;
      if (childField instanceof XMLChildListDeclaration) {
        childClass = ((XMLChildListDeclaration) childField).getElementClass();
      } else if (childField instanceof XMLChildElementDeclaration) {
        childClass = ((XMLChildElementDeclaration) childField).getElementClass();
      }
      if (childClass != null) {
        AdditionalPCFPropertiesPane tab = StudioPCFRenderingKit.instance().getPropertiesPanel(childClass);
        if (tab != null) {
          // A node whose parent element is named "PCF" is treated as top level and gets every tab.
          // Elsewhere, tabs marked top-level-only are skipped.
          if (node.getParent() != null && "PCF".equals(((PLXMLNode) node.getParent()).getElementName())) {
            //top level - show anyway
          } else {
            if (tab.isTopLevelOnly()) {
              continue;
            }
          }
          propertiesTabs.add(tab);
          tab.setDisposalListener(disposalListener);
        }
      }
    }
    return new ArrayList<PropertiesPane>(propertiesTabs);
  }

  public PLXMLNode createNewElementWithParent(PLXMLNode parent) {
    PLXMLNode newConfig = createNewConfig();
    // elementName is set to "name" only when the type declares that property as required.
    initNameProperty(newConfig);
    return newConfig;
  }

  private void genId(PLXMLNode parent, PLXMLNode newConfig) {
    HashSet<String> ids = new HashSet<String>();
    for (PLXMLNode xmlNode : parent.getChildren()) {
      ids.add(xmlNode.getAttributeValue(PCF_ID_PROP));
    }

    String name = newConfig.getElementName();
    String suffix = getRequiredSuffix();
    int id = 0;
    while (ids.contains(name + id + suffix)) {
      id++;
    }

    newConfig.setAttributeValue(PCF_ID_PROP, name + id + suffix);
  }

  protected String getRequiredSuffix() {
    return "";
  }

  private void initNameProperty(PLXMLNode newConfig) {
    IPropertyInfo propertyInfo = newConfig.getTypeInfo().getProperty(PCF_ELEMENT_NAME_PROP);
    if(propertyInfo != null) {
      boolean required = propertyInfo.getPresentationInfo().isRequired();
      if(required) {
        newConfig.setAttributeValue(PCF_ELEMENT_NAME_PROP, "name");
      }
    }
  }

  public boolean acceptsMenuItems() {
    // Menu elements and hierarchical action sets never accept menu items. This is checked on every
    // call, before the cache.
    if (AbstractMenuElementNode.class.isAssignableFrom(getManagedClass()) || HierarchicalActionSetTypeNode.class.isAssignableFrom(getManagedClass())) {
      return false;
    }
    if (_acceptsMenuItems == null) {
      // This requires setManagedClass to have run, since the intrinsic type is dereferenced
      // without a null check. The result is true if any legal child is a menu element type.
      List<Class<? extends IXMLNode>> list = ((XMLNodeInstanceTypeInfo) _configIntrinsicType.getTypeInfo()).getLegalChildren();
      _acceptsMenuItems = Boolean.FALSE;
      for (Class<? extends IXMLNode> aClass : list) {
        if (AbstractMenuElementNode.class.isAssignableFrom(aClass)) {
          _acceptsMenuItems = Boolean.TRUE;
        }
      }
    }
    return _acceptsMenuItems;
  }

  public int compareTo(Object o) {
    // Non-manager objects compare as equal. Managers are ordered by widget name, and two managers
    // with the same widget name compare as 0.
    if (!(o instanceof StudioPCFConfigManager)) return 0;
    return getWidgetName().compareTo(((StudioPCFConfigManager) o).getWidgetName());
  }
}
