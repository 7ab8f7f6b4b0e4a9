// Stand-in for the application platform's controller of a typelist file's node tree (not the real platform).
package com.elnovio.configcenter.metadata.typelist;

import com.elnovio.commons.metadata.internal.loader2.EntityXMLNodeMerger;
import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.internal.loader2.MetadataNodeFactory;
import com.elnovio.commons.metadata.internal.validator.ValidationErrorInfo;
import com.elnovio.commons.metadata.schema.typelists2.ExternalTypelistExtensionNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.commons.xml.merger.XMLNodeDiffer;
import com.elnovio.configcenter.metadata.IPLXMLNodeModificationContext;
import com.elnovio.configcenter.metadata.MetadataValidationError;
import com.elnovio.configcenter.metadata.OverrideAwareController;
import com.elnovio.configcenter.metadata.XMLNodeListenerUtil;
import com.elnovio.studio.metadata.ui.actions.validation.ValidationErrors;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;

import gw.xml.XMLParser;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLNodeStructureListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Holds the parsed typelist and listens on all of its nodes; every change is written back to the
 * document as the node tree's XML. A customer's extension (.ttx) is held merged with its base and
 * written back as what it adds to the base.
 */
public class TypelistMetadataController implements IPLXMLNodeModificationContext, PropertyChangeListener,
                                                   XMLNodeStructureListener<PLXMLNode> {
  protected final Document myDocument;
  protected final VirtualFile myFile;
  protected final ValidationErrors myValidationErrors;
  private PLXMLNode myRootNode;
  private boolean myValidationEnabled = true;

  public TypelistMetadataController(Document document, VirtualFile file, ValidationErrors validationErrors) {
    myDocument = document;
    myFile = file;
    myValidationErrors = validationErrors;
  }

  /**
   * Parses the typelist file, an extension (.ttx) merged into its base as the platform's loader
   * does, with the extension's location and layout; the root's value object is a RootNodeData.
   */
  public static PLXMLNode createRootNode(VirtualFile file) {
    MetadataNodeFactory factory = new MetadataNodeFactory();
    factory.setParsingTypelists();
    PLXMLNode root = new XMLParser<PLXMLNode>(factory).parseFile(new File(file.getPath()));
    TypelistNode base = getBase(file);
    if (base != null) {
      EntityXMLNodeMerger merger = new EntityXMLNodeMerger();
      merger.setMergingCustomerExtensions(true);
      PLXMLNode merged = merger.merge(base, root);
      merged.parseSetLocation(root.getLocation());
      merged.parseSetAttributeSpacing(root.getAttributeSpacing());
      root = merged;
    }
    root.setNodeValueObject(new OverrideAwareController.RootNodeData());
    return root;
  }

  protected PLXMLNode createRootNode() {
    return createRootNode(myFile);
  }

  public void initRootNode() {
    myRootNode = createRootNode();
    initNodeListeners();
  }

  public PLXMLNode getRootNode() {
    return myRootNode;
  }

  protected void initNodeListeners() {
    XMLNodeListenerUtil.addNodeListeners(myRootNode, this);
  }

  public void setAttributeValue(PLXMLNode node, String attrName, String value) {
    node.setAttributeValue(attrName, value);
  }

  public void propertyChange(PropertyChangeEvent evt) {
    updateDocument((PLXMLNode) evt.getSource());
  }

  public void childAdded(PLXMLNode child) {
    XMLNodeListenerUtil.addNodeListeners(child, this);
    updateDocument(child);
  }

  public void childRemoved(PLXMLNode child) {
    XMLNodeListenerUtil.removeNodeListeners(child, this);
    updateDocument(child);
  }

  protected void updateDocument(PLXMLNode changedNode) {
    updateDocument(myRootNode, myDocument, myFile);
  }

  /** The base typelist (.tti and .tix files) that a customer's extension file (.ttx) extends, else null. */
  private static TypelistNode getBase(VirtualFile file) {
    return "ttx".equals(file.getExtension()) ? MetadataLoader.getInstance().getBaseTypelistNode(file.getNameWithoutExtension()) : null;
  }

  /**
   * Replaces the document's root element with the node's XML, keeping the text before it (the XML
   * declaration); of an extension, what the node adds to its base: the name, the attributes that
   * differ and the children left after subtracting the base.
   */
  protected void updateDocument(PLXMLNode node, final Document document, VirtualFile file) {
    TypelistNode base = getBase(file);
    if (base != null) {
      PLXMLNode extension = new ExternalTypelistExtensionNode();
      extension.parseSetAttributeSpacing(node.getAttributeSpacing());
      for (Map.Entry<String, String> attribute : node.getAttributes().entrySet()) {
        if (attribute.getKey().equals("name") || !attribute.getValue().equals(base.getAttributeValue(attribute.getKey()))) {
          extension.setAttributeValue(attribute.getKey(), attribute.getValue());
        }
      }
      for (PLXMLNode child : new ArrayList<PLXMLNode>(new XMLNodeDiffer().subtract(node, base).getChildren())) {
        extension.addChild(child);
      }
      node = extension;
    }
    final String text = prolog(document.getText()) + node.asString();
    ApplicationManager.getApplication().runWriteAction(() -> document.setText(text));
  }

  /** The text before the root element: declaration, comments, processing instructions, doctype. */
  private static String prolog(String text) {
    int i = text.indexOf('<');
    while (i >= 0 && i + 1 < text.length() && (text.charAt(i + 1) == '?' || text.charAt(i + 1) == '!')) {
      int end = text.startsWith("<!--", i) ? text.indexOf("-->", i) : text.indexOf('>', i);
      if (end < 0) return "";
      i = text.indexOf('<', end);
    }
    return i < 0 ? "" : text.substring(0, i);
  }

  public boolean isValidationEnabled() {
    return myValidationEnabled;
  }

  public void setValidationEnabled(boolean enabled) {
    myValidationEnabled = enabled;
  }

  public void validate() {
    if (!myValidationEnabled || myValidationErrors == null) return;
    myValidationErrors.clearErrors();
    if (myRootNode instanceof TypelistNodeBase) {
      ((TypelistNodeBase) myRootNode).invalidate();
      for (ValidationErrorInfo info : ((TypelistNodeBase) myRootNode).getValidationErrorInfos()) {
        myValidationErrors.addError(new MetadataValidationError(info));
      }
    }
  }
}
