// Stand-in for the application platform's page-file node map (page files by file and element id).
package com.elnovio.pl.web.config.loader;

import com.elnovio.pl.web.schema.current.PCFNode;
import gw.xml.parser2.PLXMLNode;
import org.apache.commons.lang.math.IntRange;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The editor reads the map on the event thread while saves and verifications reload files on
 * others, so a file's nodes are replaced in one step and readers get copies.
 */
public class PCFNodeMap {
  private static final Map<String, PLXMLNode> MODAL_NODES = new HashMap<String, PLXMLNode>();

  private final Map<File, PCFNode> _byFile = new HashMap<File, PCFNode>();
  private final Map<String, List<PLXMLNode>> _byId = new HashMap<String, List<PLXMLNode>>();

  public synchronized void addFile(File file, PCFNode node) {
    fileRemoved(file);
    _byFile.put(file.getAbsoluteFile(), node);
    for (PLXMLNode child : node.getChildren()) {
      String id = child.getAttributeValue("id");
      if (id != null) {
        List<PLXMLNode> nodes = _byId.get(id);
        if (nodes == null) {
          nodes = new ArrayList<PLXMLNode>();
          _byId.put(id, nodes);
        }
        nodes.add(child);
        String mode = child.getAttributeValue("mode");
        MODAL_NODES.put(id + "|" + mode, child);
      }
    }
  }

  public synchronized PCFNode getNodeForFile(File file) { return _byFile.get(file.getAbsoluteFile()); }

  public synchronized List<PLXMLNode> getNodesByID(String id) {
    List<PLXMLNode> nodes = _byId.get(id);
    return nodes == null ? new ArrayList<PLXMLNode>() : new ArrayList<PLXMLNode>(nodes);
  }

  public PLXMLNode getEntryPointByID(String id) {
    for (PLXMLNode node : getNodesByID(id)) {
      if ("EntryPoint".equals(node.getElementName())) {
        return node;
      }
    }
    return null;
  }

  public static PLXMLNode getModalNode(String id, String mode) {
    return MODAL_NODES.get(id + "|" + mode);
  }

  public IntRange getRangeForMode(String id, String mode) {
    return null;
  }

  public PLXMLNode getTabConfigForLocation(PLXMLNode location) {
    return null;
  }

  public PLXMLNode getMenuActionsConfigForLocation(PLXMLNode location) {
    return null;
  }

  public PLXMLNode getAcceleratedMenuActionsConfigForLocation(PLXMLNode location) {
    return null;
  }

  public PLXMLNode getMenuTreeConfigForLocation(PLXMLNode location) {
    return null;
  }

  public PLXMLNode getMenuLinksConfigForLocation(PLXMLNode location) {
    return null;
  }

  public PLXMLNode getInfoBarConfigForLocation(PLXMLNode location) {
    return null;
  }

  public synchronized void fileRemoved(File file) {
    PCFNode node = _byFile.remove(file.getAbsoluteFile());
    if (node != null) {
      for (PLXMLNode child : node.getChildren()) {
        nodeRemoved(child);
      }
    }
  }

  public synchronized void nodeRemoved(PLXMLNode node) {
    for (List<PLXMLNode> nodes : _byId.values()) {
      nodes.remove(node);
    }
    MODAL_NODES.values().remove(node);
  }

  public synchronized void clear() {
    _byFile.clear();
    _byId.clear();
    MODAL_NODES.clear();
  }
}
