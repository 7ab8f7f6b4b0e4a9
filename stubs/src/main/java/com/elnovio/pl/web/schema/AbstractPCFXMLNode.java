// Stand-in for the application platform's page-file schema base node (every page-file element node extends it).
package com.elnovio.pl.web.schema;

import com.elnovio.pcfgen.api.PCFCodegenAPI;
import com.elnovio.pl.web.config.PCFElementConfig;
import com.elnovio.pl.web.config.loader.PCFConfigFactory;
import com.elnovio.pl.web.config.metadata.PCF2TypeLoader;
import com.elnovio.pl.web.schema.current.AbstractIteratorNode;
import com.elnovio.pl.web.schema.current.PCFNode;
import com.elnovio.pl.web.schema.current.RequireNode;
import com.elnovio.pl.web.schema.current.VariableNode;
import gw.lang.GosuShop;
import gw.lang.parser.IProvidesContextClass;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.impl.Types;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.DynamicReturnTypeProvider;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLFieldDeclaration;
import gw.xml.parser2.XMLGosuExpression;
import gw.xml.parser2.XMLGosuStatement;
import gw.xml.parser2.XMLNodeMetadataBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class AbstractPCFXMLNode extends PLXMLNode implements IProvidesContextClass {
  /** The attributes whose values the page runs as statements. */
  private static final List<String> STATEMENTS = Arrays.asList("action");
  /** The attributes whose values the page evaluates as expressions. */
  private static final List<String> EXPRESSIONS = Arrays.asList(
      "addLabel", "boldLabel", "cancelLabel", "collapseLabel", "condition", "confirmLabel", "editLabel", "expandLabel",
      "falseLabel", "footerLabel", "initialValue", "label", "oldPasswordLabel", "removeLabel", "searchCriteria", "subtitle",
      "title", "trueLabel", "updateLabel", "value", "valueLabel");
  /** A value is to give the type that its element's valueType names. */
  private static final DynamicReturnTypeProvider VALUE_TYPE = (context, symbols, expression) -> typeOf(context.getAttributeValue("valueType"));

  private PCFElementConfig _config;

  protected static XMLAttributeDeclaration<String> attr(String name) {
    return attribute(name).build();
  }

  protected static XMLAttributeDeclaration<String> required(String name) {
    return attribute(name).required().build();
  }

  /** An attribute of the name, declared with the class of its value: statements, an expression or text. */
  @SuppressWarnings("unchecked")
  private static XMLNodeMetadataBuilder.AttributeBuilder<String> attribute(String name) {
    Class<?> type = STATEMENTS.contains(name) ? XMLGosuStatement.class : EXPRESSIONS.contains(name) ? XMLGosuExpression.class : String.class;
    return XMLNodeMetadataBuilder.attribute(name, (Class<String>) type).withExpectedType("value".equals(name) ? VALUE_TYPE : null);
  }

  /** The page-file type that the node's code belongs to. */
  public IType getContextClass() {
    return TypeSystem.getByFullNameIfValid(getTypeName());
  }

  /**
   * The symbols that the node's code sees: the Require and Variable elements of the node and of the
   * nodes around it, each of its type, and the element of each iterator that it is in, of the type of
   * the elements of the iterator's valueType; an inner one hides an outer one of the same name.
   */
  public ISymbolTable getContextSymbols(Object context, boolean staticExpression) {
    List<PLXMLNode> path = new ArrayList<PLXMLNode>();
    for (PLXMLNode node = this; node != null && !(node instanceof PCFNode); node = node.getParent()) {
      path.add(0, node);
    }
    ISymbolTable symbols = GosuShop.createSymbolTable(false);
    for (PLXMLNode node : path) {
      if (node instanceof AbstractIteratorNode && node != this) {
        symbols.putSymbol(GosuShop.createSymbol(node.getAttributeValue(AbstractIteratorNode.ELEMENT_NAME), elementType(node.getAttributeValue("valueType")), null));
      }
      for (PLXMLNode child : node.getChildren()) {
        if (child instanceof RequireNode || child instanceof VariableNode) {
          symbols.putSymbol(GosuShop.createSymbol(child.getAttributeValue("name"), typeOf(child.getAttributeValue("type")), null));
        }
      }
    }
    return symbols;
  }

  private static IType typeOf(String name) {
    return Types.resolve(name, Collections.<String>emptyList(), null);
  }

  /** The type of the elements of a collection of the named type, as the generated page code types them. */
  private static IType elementType(String collectionType) {
    return typeOf(PCFCodegenAPI.elementType(collectionType));
  }

  protected static <T extends PLXMLNode> XMLChildListDeclaration<T> list(String elementName, Class<T> elementClass) {
    return XMLNodeMetadataBuilder.childList(elementName, elementClass).build();
  }

  protected static <T extends PLXMLNode> XMLChildElementDeclaration<T> child(String elementName, Class<T> elementClass) {
    return XMLNodeMetadataBuilder.childElement(elementName, elementClass).build();
  }

  /** The element name is the class name without its "Node" suffix: PageNode is written as Page. */
  @Override
  public String getDefaultElementName() {
    String name = getClass().getSimpleName();
    return name.endsWith("Node") ? name.substring(0, name.length() - 4) : name;
  }

  public void setupEditingContext(PCFElementConfig config) {
    _config = config;
  }

  /** The configuration the editing context set up, or one made from this node until an editor sets one up. */
  public PCFElementConfig getConfig(boolean create) {
    if (_config == null) {
      _config = new PCFConfigFactory().createConfig(this);
    }
    return _config;
  }

  public String getId() { return getAttributeValue("id"); }
  public String getValue() { return getAttributeValue("value"); }
  public String getLabel() { return getAttributeValue("label"); }

  /** The type name of the top-level element this node belongs to, e.g. "pcf.ClaimSummary". */
  public String getTypeName() {
    PLXMLNode top = this;
    while (top.getParent() != null && !(top.getParent() instanceof PCFNode)) {
      top = top.getParent();
    }
    return PCF2TypeLoader.PCF_FQN_PREFIX + "." + top.getAttributeValue("id");
  }

  /** The first child of the given class, or null. */
  public <T> T getChildElement(Class<T> childClass) {
    for (PLXMLNode child : getChildren()) {
      if (childClass.isInstance(child)) {
        return childClass.cast(child);
      }
    }
    return null;
  }

  public <T> T getOrCreateChildElement(Class<T> childClass) {
    T child = getChildElement(childClass);
    if (child == null) {
      try {
        child = childClass.getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
        throw new RuntimeException(e);
      }
      addChild((PLXMLNode) child);
    }
    return child;
  }

  public XMLFieldDeclaration getField(PLXMLNode child) {
    return getFieldForChild(child);
  }

  /** This node's counterpart in another copy of its tree, found by the path of child indexes from the node at newRoot's depth (an edit root under the file's root). */
  public AbstractPCFXMLNode findUnderNewRoot(PLXMLNode newRoot) {
    List<Integer> path = new ArrayList<Integer>();
    PLXMLNode node = this;
    while (node.getParent() != null && node != newRoot && depth(node) > depth(newRoot)) {
      path.add(0, node.getParent().getIndexOfChild(node));
      node = node.getParent();
    }
    PLXMLNode found = newRoot;
    for (int index : path) {
      if (found == null || index < 0 || index >= found.getNumChildren()) {
        return null;
      }
      found = found.getChildren().get(index);
    }
    return found instanceof AbstractPCFXMLNode ? (AbstractPCFXMLNode) found : null;
  }

  private static int depth(PLXMLNode node) {
    int depth = 0;
    for (PLXMLNode p = node.getParent(); p != null; p = p.getParent()) depth++;
    return depth;
  }

  /** The deepest node read from the given line (the file is not compared when the location has none). */
  public PLXMLNode findNode(FileNameAndLineNumber location) {
    PLXMLNode found = null;
    FileNameAndLineNumber mine = getLocation();
    if (mine != null && mine.getLineNumber() == location.getLineNumber()
        && (location.getFile() == null || location.getFile().equals(mine.getFile()))) {
      found = this;
    }
    for (PLXMLNode child : getChildren()) {
      PLXMLNode inChild = child instanceof AbstractPCFXMLNode ? ((AbstractPCFXMLNode) child).findNode(location) : null;
      if (inChild != null) {
        found = inChild;
      }
    }
    return found;
  }

  /** A node of the given class carrying this node's attributes and children. */
  public PLXMLNode transform(Class<? extends PLXMLNode> targetClass) {
    PLXMLNode result;
    try {
      result = targetClass.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
    for (Map.Entry<String, String> e : getAttributes().entrySet()) {
      result.setAttributeValue(e.getKey(), e.getValue());
    }
    for (PLXMLNode child : new ArrayList<PLXMLNode>(getChildren())) {
      result.addChild(child.clone());
    }
    result.setComment(getComment());
    return result;
  }
}
