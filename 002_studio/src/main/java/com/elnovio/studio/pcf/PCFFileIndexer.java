/*
 * Turns one PCF XML file into index entries keyed by strings from PCFIndexEntry. map parses the
 * bytes. For each enabled top-level element with an id, it records the id, constructor signatures,
 * mode, parent, and tab-bar or location markers. It then walks that element's subtree for popup
 * and shared-section references. Location groups add reverse links from referenced location ids to
 * the group; these are gathered in a multimap and written after the loop. Every level skips
 * elements carrying "__disabled".
 */
package com.elnovio.studio.pcf;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.elnovio.pcf.schema.pl.elements.AbstractLocationNode;
import com.elnovio.pcf.util.ReferenceParser;
import com.elnovio.pl.vfsnio.VfsFileSystem;
import com.elnovio.simplexml.SimpleXmlParser;
import com.elnovio.simplexml.api.IXmlElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileContent;

import gw.gosu.ij.util.ExceptionHandling;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class PCFFileIndexer implements DataIndexer<String, PCFIndexEntry, FileContent> {
  /**
   * Attribute names read by indexChildPCFNode for popup and shared-section references.
   */
  public static final String ACTION = "action";
  public static final String PICK_LOCATION = "pickLocation";
  public static final String DEF = "def";
  public static final String SCREEN = "screen";
  public static final String TOOLBAR_BUTTON_SET = "toolbarButtonSet";

  /**
   * Produce data mappings from given input to be stored in the index
   *
   * @param inputData - representation of the input file (file path, content, language, ...)
   */
  @NotNull
  @Override
  public Map<String, PCFIndexEntry> map(FileContent inputData) {
    Map<String, PCFIndexEntry> result = new HashMap<>();

    Project project = inputData.getProject();

    // Files PCFUtil does not treat as top level yield an empty map.
    if (PCFUtil.isTopLevel(inputData.getFile(), project)) {
      List<String> ids = new ArrayList<>();

      Multimap<String, String> locations = HashMultimap.create();

      Set<String> constructors = new HashSet<>();
      // On a parse failure the syntax-error entry is already in result and null comes back; the
      // pcfs entry below is still written, with no ids.
      IXmlElement<?> nodes = parseNodes(inputData, result);
      if (nodes != null) {
        for (IXmlElement node : nodes.getChildren()) {
          if(node.hasAttribute("__disabled")) continue;
          String pcfId = getRealNodeId(node);
          if (pcfId == null) {
            continue;
          }
          indexTopLevelNode(pcfId, node, locations, constructors);
          result.put(PCFIndexEntry.pcfKey(pcfId), new PCFIndexEntry());

          // constructors spans all top-level elements of the file, so each pass rewrites this key
          // with every signature gathered so far.
          if (!constructors.isEmpty()) {
            result.put(PCFIndexEntry.pcfConstructorScalarKey(), new PCFIndexEntry(null, constructors.toArray(new String[0])));
          }

          String mode = node.getAttribute("mode");
          if (mode != null) {
            result.put(PCFIndexEntry.modeKey(pcfId, mode), new PCFIndexEntry());
          }

          if (node.hasAttribute("parent")) {
            // Keeps only the parent reference's id; a later element's parent replaces an earlier
            // one under this scalar key.
            String parent = ReferenceParser.parse(node.getAttribute("parent")).getId();
            result.put(PCFIndexEntry.pcfParentScalarKey(), new PCFIndexEntry(Collections.singletonList(parent)));
          }

          if ("TabBar".equals(node.getName())) {
            result.put(PCFIndexEntry.tabBarScalarKey(), new PCFIndexEntry());
          }

          if (PCFPsiUtil.instanceOf(node.getName(), AbstractLocationNode.class, project)) {
            result.put(PCFIndexEntry.locationScalarKey(), new PCFIndexEntry());
          }

          ids.add(pcfId);

          // Begins at the top-level element itself, so its own attributes are scanned too.
          indexChildPCFNode(node, result);
        }

      }


      for (String key : locations.keySet()) {
        result.put(key, new PCFIndexEntry(locations.get(key)));
      }

      result.put(PCFIndexEntry.pcfsKey(), new PCFIndexEntry(ids));
    }
    return result;
  }

  /**
   * A disabled element cuts off its whole subtree because the return precedes the recursion. Only
   * the first matching branch counts per element, so pickLocation wins over action, and def wins
   * over the WizardStep and ToolbarButtonSetRef cases.
   */
  private void indexChildPCFNode(IXmlElement<?> node, Map<String, PCFIndexEntry> index) {
    if (node.hasAttribute("__disabled")) {
      return;
    }

    if (node.hasAttribute(PICK_LOCATION)) {
      addReferenceToPopup(node, PICK_LOCATION, index);
    } else if (node.hasAttribute(ACTION)) {
      addReferenceToPopup(node, ACTION, index);
    } else if (node.hasAttribute(DEF)) {
      addReferenceToSharedSection(node, DEF, index);
    } else if ("WizardStep".equals(node.getName()) && node.hasAttribute(SCREEN)) {
      addReferenceToSharedSection(node, SCREEN, index);
    } else if ("ToolbarButtonSetRef".equals(node.getName()) && node.hasAttribute(TOOLBAR_BUTTON_SET)) {
      addReferenceToSharedSection(node, TOOLBAR_BUTTON_SET, index);
    }

    for (IXmlElement<?> child : node.getChildren()) {
      indexChildPCFNode(child, index);
    }
  }

  /**
   * For example, def="AddressDV(addr)" records AddressDV; a value without '(' records nothing.
   */
  private void addReferenceToSharedSection(IXmlElement<?> node, String attributeName, Map<String, PCFIndexEntry> index) {
    String expression = node.getAttribute(attributeName);
    int parenLoc = expression.indexOf('(');
    if(parenLoc != -1) {
      String sharedSectionId = expression.substring(0, parenLoc);
      index.put(PCFIndexEntry.sharedSectionKey(sharedSectionId), new PCFIndexEntry());
    }
  }

  /**
   * Uses the trimmed text before the first '.', so action="NotePopup.push(n)" gives NotePopup.
   * That text must be a Java identifier, and for action it must also end in Popup; a value with no
   * dot records nothing.
   */
  private void addReferenceToPopup(IXmlElement<?> node, String attributeName, Map<String, PCFIndexEntry> index) {
    String expression = node.getAttribute(attributeName);
    int dotIndex = expression.indexOf('.');
    if (dotIndex != -1) {
      String popupId = expression.substring(0, dotIndex).trim();
      if (StringUtil.isJavaIdentifier(popupId)) {
        if (popupId.endsWith("Popup") || !attributeName.equals("action")) {
          index.put(PCFIndexEntry.popupAsPickerKey(popupId), new PCFIndexEntry());
        }
      }
    }
  }

  private void indexTopLevelNode(String pcfId, IXmlElement<?> node, Multimap<String, String> locations, Set<String> constructors) {
    if (node.hasAttribute("__disabled")) {
      return;
    }

    if ("LocationGroup".equals(node.getName())) {
      indexLocationRefs(pcfId, node, locations);
    }

    List<String> requires = null;
    // Require children become arg1, arg2 and so on, in document order.
    int argIndex = 1;
    for (IXmlElement child : node.getChildren()) {
      if(child.hasAttribute("__disabled")) continue;
      if ("LocationEntryPoint".equals(child.getName())) {
        String signature = child.getAttribute("signature");
        if (signature == null) {
          continue;
        }

        constructors.add(signature);
      } else if ("Require".equals(child.getName())) {
        if (requires == null) {
          requires = new ArrayList<>();
        }
        requires.add("arg" + argIndex++ + " : " + child.getAttribute("type"));
      }
    }


    if (requires != null && !requires.isEmpty()) {
      // Types Claim and User on id ClaimPage give "ClaimPage(arg1 : Claim,arg2 : User)";
      // deleteCharAt drops the trailing comma.
      StringBuilder signature = new StringBuilder(pcfId);
      signature.append("(");
      for (String require : requires) {
        signature.append(require).append(",");
      }
      signature.deleteCharAt(signature.length() - 1).append(")");
      constructors.add(signature.toString());
    }

    // The set spans the whole file, so id() is added only while no element has contributed a
    // signature yet.
    if (constructors.isEmpty()) {
      constructors.add(pcfId + "()");
    }
  }

  /**
   * A LocationRef with location="ClaimSummary(c)" maps ClaimSummary's location key to pcfId.
   * LocationRefIterator children are searched recursively and other children are ignored; a
   * missing location or a missing '(' adds nothing.
   */
  private void indexLocationRefs(String pcfId, IXmlElement<?> node, Multimap<String, String> locations) {
    for (IXmlElement<?> child : node.getChildren()) {
      if (child.hasAttribute("__disabled")) {
        continue;
      }

      if ("LocationRef".equals(child.getName())) {
        String locationExpression = child.getAttribute("location");
        if (locationExpression != null) {
          int parenIndex = locationExpression.indexOf('(');
          if (parenIndex != -1) {
            String locationId = locationExpression.substring(0, parenIndex);
            locations.put(PCFIndexEntry.locationKey(locationId), pcfId);
          }
        }
      } else if ("LocationRefIterator".equals(child.getName())) {
        indexLocationRefs(pcfId, child, locations);
      }
    }
  }

  /**
   * Exceptions go through rethrowUnignorableExceptions first; if it returns, the error is stored
   * under a key built from the file's path, and null tells map to skip the element loop.
   */
  private IXmlElement parseNodes(FileContent content, Map<String, PCFIndexEntry> map) {
    try {
      return (IXmlElement) SimpleXmlParser.parseFile(new ByteArrayInputStream(content.getContent()));
    } catch (Exception e) {
      ExceptionHandling.rethrowUnignorableExceptions(e);
      // record the syntax error under the file's path
      VirtualFile file = content.getFile();
      map.put(PCFIndexEntry.syntaxErrorKey(VfsFileSystem.HOLDER.toPath(file).toString()), new PCFIndexEntry());
      return null;
    }

  }


  /**
   * EntryPoint ids get the suffix EntryPoint, with "*" first becoming allPages, giving
   * allPagesEntryPoint; other elements return the id unchanged, or null when there is none.
   */
  public static String getRealNodeId(IXmlElement<?> node) {
    String id = node.getAttribute("id");
    if (id != null) {
      if ("EntryPoint".equals(node.getName())) {
        if ("*".equals(id)) {
          id = "allPages";
        }
        id += "EntryPoint";
      }
    }
    return id;
  }
}
