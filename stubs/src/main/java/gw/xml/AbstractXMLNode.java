// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import gw.xml.parser2.XMLNodeStructureListener;

/**
 * An element of a parsed XML document: name, attributes in document order, children, text, the
 * comment written before it and where it was read from.
 */
public abstract class AbstractXMLNode implements IXMLNode, Cloneable {
  private String _elementName;
  private Map<String, String> _attributes = new LinkedHashMap<String, String>();
  private List<AbstractXMLNode> _children = new ArrayList<AbstractXMLNode>();
  private AbstractXMLNode _parent;
  private String _text;
  private String _comment;
  private boolean _commented;
  private FileNameAndLineNumber _location;
  private Map<String, String> _attributeSpacing;
  private String _declaration;
  private transient PropertyChangeSupport _changeSupport;
  private transient List<XMLNodeStructureListener> _structureListeners;

  public String getElementName() {
    return _elementName != null ? _elementName : getDefaultElementName();
  }

  public void setElementName(String elementName) { _elementName = elementName; }

  public String getDefaultElementName() { return getClass().getSimpleName(); }

  public AbstractXMLNode getParent() { return _parent; }

  public void setParent(AbstractXMLNode parent) { _parent = parent; }

  public List<? extends AbstractXMLNode> getChildren() { return _children; }

  public int getNumChildren() { return _children.size(); }

  public int getIndexOfChild(AbstractXMLNode child) { return _children.indexOf(child); }

  public void addChild(AbstractXMLNode child) { addChild(child, _children.size()); }

  public void addChild(AbstractXMLNode child, int index) {
    child._parent = this;
    _children.add(index < 0 || index > _children.size() ? _children.size() : index, child);
    fireStructure(child, true);
  }

  public boolean removeChild(AbstractXMLNode child) {
    boolean removed = _children.remove(child);
    if (removed) {
      child._parent = null;
      fireStructure(child, false);
    }
    return removed;
  }

  public String getText() { return _text; }

  public void setText(String text) {
    String old = _text;
    _text = text;
    firePropertyChange("text", old, text);
  }

  public String getAttributeValue(String name) { return _attributes.get(name); }

  public void setAttributeValue(String name, String value) {
    String old = value == null ? _attributes.remove(name) : _attributes.put(name, value);
    firePropertyChange(name, old, value);
  }

  public Map<String, String> getAttributes() { return _attributes; }

  public String getComment() { return _comment; }

  public void setComment(String comment) { _comment = comment; }

  public boolean isCommented() { return _commented; }

  public void setCommented(boolean commented) { _commented = commented; }

  public FileNameAndLineNumber getLocation() { return _location; }

  public void parseSetLocation(FileNameAndLineNumber location) { _location = location; }

  /** The white space that stood before each attribute where the node was read, or null. */
  public Map<String, String> getAttributeSpacing() { return _attributeSpacing; }

  public void parseSetAttributeSpacing(Map<String, String> spacing) { _attributeSpacing = spacing; }

  /** The XML declaration that the document read into this root began with, or null. */
  public String getDeclaration() { return _declaration; }

  public void parseSetDeclaration(String declaration) { _declaration = declaration; }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    if (_changeSupport == null) _changeSupport = new PropertyChangeSupport(this);
    _changeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    if (_changeSupport != null) _changeSupport.removePropertyChangeListener(listener);
  }

  protected void firePropertyChange(String name, Object oldValue, Object newValue) {
    if (_changeSupport != null) _changeSupport.firePropertyChange(name, oldValue, newValue);
  }

  public void addNodeStructureListener(XMLNodeStructureListener listener) {
    if (_structureListeners == null) _structureListeners = new ArrayList<XMLNodeStructureListener>();
    _structureListeners.add(listener);
  }

  public void removeNodeStructureListener(XMLNodeStructureListener listener) {
    if (_structureListeners != null) _structureListeners.remove(listener);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private void fireStructure(AbstractXMLNode child, boolean added) {
    if (_structureListeners == null) return;
    for (XMLNodeStructureListener l : new ArrayList<XMLNodeStructureListener>(_structureListeners)) {
      if (added) l.childAdded(child); else l.childRemoved(child);
    }
  }

  @SuppressWarnings("unchecked")
  public <T extends IXMLNode> void each(XMLNodeVisitor<T> visitor) {
    visitor.visit((T) this);
    for (AbstractXMLNode child : new ArrayList<AbstractXMLNode>(_children)) child.each(visitor);
  }

  @SuppressWarnings("unchecked")
  public <T> List<T> findAll(XMLNodePredicate<T> predicate) {
    List<T> result = new ArrayList<T>();
    for (AbstractXMLNode child : _children) {
      if (predicate.accept((T) child)) result.add((T) child);
      result.addAll(child.findAll(predicate));
    }
    return result;
  }

  public void writeTo(File file) throws IOException { writeTo(file, IXMLNodeFormat.DIFF_FRIENDLY); }

  public void writeTo(File file, IXMLNodeFormat format) throws IOException {
    try (OutputStream out = new FileOutputStream(file)) { writeTo(out, format); }
  }

  public void writeTo(OutputStream out) throws IOException { writeTo(out, IXMLNodeFormat.DIFF_FRIENDLY); }

  public void writeTo(OutputStream out, IXMLNodeFormat format) throws IOException {
    Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
    writeTo(new XMLNodeWriter(w, format, false), format);
    w.flush();
  }

  public void writeTo(XMLNodeWriter writer) throws IOException { writer.write(this); }

  public void writeTo(XMLNodeWriter writer, IXMLNodeFormat format) throws IOException { writer.write(this, format); }

  public void setQName(javax.xml.namespace.QName qname) {
    setElementName(XMLUtilities.qnameToString(qname));
    if (!qname.getNamespaceURI().isEmpty()) setAttributeValue(qname.getPrefix().isEmpty() ? "xmlns" : "xmlns:" + qname.getPrefix(), qname.getNamespaceURI());
  }

  /** The document text with its XML declaration. */
  public String asUTFString() { return asString(false); }

  /** The element text without an XML declaration. */
  public String asString() { return asString(true); }

  private String asString(boolean omitDeclaration) {
    StringWriter sw = new StringWriter();
    try {
      writeTo(new XMLNodeWriter(sw, IXMLNodeFormat.DIFF_FRIENDLY, omitDeclaration), IXMLNodeFormat.DIFF_FRIENDLY);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    return sw.toString();
  }

  /** Copies name, attributes, text, comment, location and (deeply) the children. */
  @Override
  public AbstractXMLNode clone() {
    try {
      AbstractXMLNode copy = (AbstractXMLNode) super.clone();
      copy._parent = null;
      copy._changeSupport = null;
      copy._structureListeners = null;
      copy._attributes = new LinkedHashMap<String, String>(_attributes);
      copy._children = new ArrayList<AbstractXMLNode>();
      for (AbstractXMLNode child : _children) {
        AbstractXMLNode c = child.clone();
        c._parent = copy;
        copy._children.add(c);
      }
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
