// Stand-in for the application platform's controller of a typelist file's node tree (not the real platform).
package com.elnovio.configcenter.metadata.typelist;

import com.elnovio.commons.metadata.internal.loader2.MetadataNodeFactory;
import com.elnovio.commons.metadata.internal.validator.ValidationErrorInfo;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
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

/**
 * Holds the parsed typelist and listens on all of its nodes; every change is written back to the
 * document as the node tree's XML.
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

  /** Parses the typelist file; the root's value object is a RootNodeData. */
  public static PLXMLNode createRootNode(VirtualFile file) {
    MetadataNodeFactory factory = new MetadataNodeFactory();
    factory.setParsingTypelists();
    PLXMLNode root = new XMLParser<PLXMLNode>(factory).parseFile(new File(file.getPath()));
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

  /** Replaces the document's root element with the node's XML, keeping the text before it (the XML declaration). */
  protected void updateDocument(PLXMLNode node, final Document document, VirtualFile file) {
    final String text = prolog(document.getText()) + node.asString();
    ApplicationManager.getApplication().runWriteAction((Runnable) () -> document.setText(text));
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
