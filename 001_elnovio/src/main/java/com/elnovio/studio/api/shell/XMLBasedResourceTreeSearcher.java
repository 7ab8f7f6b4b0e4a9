/*
 * Searches the XML files of an editable resource tree for text and reports matches in attribute
 * values and element text as result nodes that can later rewrite the file. innerFindText parses
 * each file whose name fits the pattern and walks its elements with findTextRecursively. That walk
 * adds one result per element with any matching attribute and one per matching text line, and adds
 * the counts to matches[0]. Each result keeps a path string from getIDString. On replace, the file
 * is parsed again, the element is found by findByIDString, its values are rewritten with the
 * stored pattern, the document is written back, and the afterReplace hook runs. A ReplaceFilter
 * decides which attributes of an attribute match may be changed.
 */
package com.elnovio.studio.api.shell;

import com.google.common.base.Objects;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.scm.ScmAdapterException;
import gw.util.GosuStringUtil;
import gw.xml.IXMLNodeFormat;
import gw.xml.XMLNode;
import gw.xml.XMLParser;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.lang.StringUtils;

public class XMLBasedResourceTreeSearcher extends ResourceTreeSearcher {

  /**
   * Asked once per attribute with a non-null value when an attribute result is replaced; returning
   * false leaves that attribute unchanged.
   */
  public interface ReplaceFilter {
    boolean shouldReplace(XMLNode node, String attributeName);
  }

  /**
   * Allows every attribute; the two-argument constructor uses it.
   */
  private static class DefaultFilter implements ReplaceFilter {
    @Override
    public boolean shouldReplace(XMLNode node, String attributeName) {
      return true;
    }
  }


  public XMLBasedResourceTreeSearcher(EditableResourceTree tree, boolean canReplace) {
    this(tree, canReplace, new DefaultFilter());
  }

  ReplaceFilter _filter;
  public XMLBasedResourceTreeSearcher(EditableResourceTree tree, boolean canReplace, ReplaceFilter replaceFilter) {
    super(tree, canReplace);
    _filter = replaceFilter;
  }

  @Override
  protected void innerFindText(String strResourceNamePattern, String strText, int iSearchType, boolean bCaseSensitive,
                               int[] matches, SourceInfoTree results) {
    // The inline (?i) flag is put in front of both the whole-value pattern and the counting
    // pattern, so matching, counting and replacing all ignore case together.
    String caseSensitivePrefix = bCaseSensitive ? "" : "(?i)";
    // A null list means no file is searched.
    List<File> files = getTree().getFiles();

    if (files != null) {
      for (File file : files) {
        try {
          // An empty name pattern selects every file; otherwise the pattern is a regex fragment
          // that may sit anywhere in the name, so "Foo" selects "MyFoo.xml". Any exception,
          // including a parse failure or a bad regex, is caught per file, so the remaining files
          // are still searched.
          if (file.exists() && ("".equals(strResourceNamePattern) || file.getName().matches(".*" + strResourceNamePattern + ".*"))) {
            // a regular-expression search takes the text as is, otherwise it is matched literally
            String innerRegexp = iSearchType == ISearchable.REG_EXPR ? strText : "\\Q" + strText + "\\E";
            // String.matches needs the whole value to match, so the pattern is wrapped in ".*": a
            // literal case-insensitive search for ab gives "(?i).*(?:\Qab\E).*".
            String regexp = caseSensitivePrefix + ".*(?:" + innerRegexp + ").*";
            XMLNode root = XMLParser.parseFile(file, Collections.emptyList());
            
            // matches is a one-element array that serves as a running total across all files and
            // elements.
            findTextRecursively(root, file, strText, regexp, caseSensitivePrefix + innerRegexp, matches, results);

          }
        } catch (Exception e) {
          // ignore
          int i = 0;
        }
      }
    }
  }

  private void findTextRecursively(XMLNode node, File file, String strText, String regexp, String innerRegexp, int[] matches,
                                   SourceInfoTree results) {
    boolean attributeMatches = false;
    int attrMatches = 0;
    String firstAttribute = null;
    // Counts occurrences over all matching attributes; firstAttribute is the first matching key in
    // the map's iteration order.
    for (Map.Entry<String, String> attribute : node.getAttributes().entrySet()) {
      if (attribute.getValue().matches(regexp)) {
        attributeMatches = true;
        attrMatches += GosuStringUtil.countRegexpMatches(attribute.getValue(), innerRegexp);
        if (firstAttribute == null) {
          firstAttribute = attribute.getKey();
        }
      }
    }
    if (attributeMatches) {
      // The element is shown as escaped markup, with matches in each attribute value emboldened.
      StringBuilder nodeString = new StringBuilder("&lt;");
      nodeString.append(node.getElementName()).append(" ");
      for (Map.Entry<String, String> attribute : node.getAttributes().entrySet()) {
        nodeString.append(attribute.getKey()).append("=\"").append(StudioUtilities.emboldenSearchText(attribute.getValue().replace("<", "&lt;"), innerRegexp, false)).append("\" ");
      }
      // Drops the trailing space left after the last attribute, or after the element name when
      // there are no attributes.
      nodeString.setLength(nodeString.length()-1);
      nodeString.append("&gt;");
      results.append(makeAttributeSearchResultTree(strText, nodeString.toString(), innerRegexp, file, node.getLocation().getLineNumber(), true, attrMatches, getIDString(node), firstAttribute));
      matches[0] += attrMatches;
    }
    if (node.getText() != null) {
      int lineNum = 0;
      // lineNum counts from 0 within this element's text; the result node adds it to the element's
      // own line number.
      for (String line : node.getText().split("\n")) {
        if (line.matches(regexp)) {
          int lineMatches = GosuStringUtil.countRegexpMatches(line, innerRegexp);
          results.append(makeNodeValueSearchResultTree(strText, line, innerRegexp, file,
                  lineNum, false, lineMatches, node));
          matches[0] += lineMatches;
        }
        lineNum++;
      }
    }
    for (XMLNode child : node.getChildren()) {
      findTextRecursively(child, file, strText, regexp, innerRegexp, matches, results);
    }
  }

  /**
   * Builds the element's path from the root as names joined by "|", with a 1-based suffix when
   * siblings share a name: for a root a with children b, c, b, the second b is "a|b2", c is "a|c",
   * and a lone b is "a|b".
   */
  private static String getIDString(XMLNode node) {
    String idString = node.getElementName();
    if (node.getParent() != null) {
      int duplicateIds = 0;
      int duplicateNumber = 0;
      for (XMLNode child : node.getParent().getChildren()) {
        if (StringUtils.equals(child.getElementName(), idString)) {
          duplicateIds++;
          if (child == node) {
            duplicateNumber = duplicateIds;
          }
        }
      }
      if (duplicateIds > 1) {
        idString = idString + duplicateNumber;
      }
    }
    if (node.getParent() != null) {
      idString = getIDString(node.getParent()) + "|" + idString;
    }
    return idString;
  }

  /**
   * Depth-first, returning the first element whose recomputed path equals idString, or null if the
   * document's structure has changed so that no element has that path.
   */
  private static XMLNode findByIDString(String idString, XMLNode node) {
    if (Objects.equal(idString, getIDString(node))) {
      return node;
    }
    for (XMLNode child : node.getChildren()) {
      XMLNode found = findByIDString(idString, child);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  private MutableTreeNode makeAttributeSearchResultTree(String strText, String line, final String regexp, final File file,
                                                        final int lineNum, boolean alreadyBold, int matchCount, final String idString,
                                                        Object attribute) {
    return new GenericSearchResultTree(strText, line, regexp, file, lineNum, alreadyBold,
            matchCount, lineNum, attribute) {

      @Override
      public void replace(String strResourceNamePattern, String strSearchForString, String strReplaceString,
                          boolean bUsageSearch, boolean bRegEx, boolean bCaseSensitive, TreePath[] selected) throws ScmAdapterException, IOException {
        // A null selection means replace all results; otherwise only a result that ends one of the
        // selected paths acts.
        boolean shouldReplace = false;
        if (selected == null) {
          shouldReplace = true;
        } else {
          for (TreePath treePath : selected) {
            if (this.equals(treePath.getLastPathComponent())) {
              shouldReplace = true;
            }
          }
        }
        if (shouldReplace) {
          // For a read-only tree, files are opened for edit through SCM without a prompt; if that
          // fails, nothing is written and afterReplace is not called.
          if (getTree().isReadonly()) {
            boolean edit = getTree().getScmActions().editNoPrompt();
            if (!edit) {
              return;
            }
          }
          // If the recorded file is no longer in the tree, a file with the same name is used
          // instead, and the last such name in the list wins.
          File actualFile = file;
          if (!getTree().getFiles().contains(file)) {
            for (File candidateFile : getTree().getFiles()) {
              if (candidateFile.getName().equals(file.getName())) {
                actualFile = candidateFile;
              }
            }
          }
          try {
            XMLNode root = XMLParser.parseFile(actualFile, Collections.emptyList());
            XMLNode targetNode = findByIDString(idString, root);
            if (targetNode == null) {
              // This exception is caught below and shown to the user, after which afterReplace
              // still runs.
              throw new IOException("Element " + idString + " not found in " + actualFile);
            }
            for (Map.Entry<String, String> attribute : targetNode.getAttributes().entrySet()) {
              if (attribute.getValue() != null && _filter.shouldReplace(targetNode, attribute.getKey())) {
                // Every allowed attribute of the element is rewritten, not only the ones that
                // matched; strReplaceString follows replaceAll syntax, so $ and \ in it are
                // special.
                targetNode.setAttributeValue(attribute.getKey(), attribute.getValue().replaceAll(regexp, strReplaceString));
              }
            }
            root.writeTo(actualFile, IXMLNodeFormat.DIFF_FRIENDLY);
          } catch (IOException e) {
            MessageDisplay.displayError(e);
          }

          afterReplace();
        }
      }
    };
  }

  /**
   * Hook for subclasses, called after each replace that passed the selection and edit checks, even
   * when the rewrite failed.
   */
  protected void afterReplace() {
    // Intentional blank
  }

  private MutableTreeNode makeNodeValueSearchResultTree(String strText, String line, final String regexp, final File file,
                                                        final int lineNum, boolean alreadyBold, int matchCount, XMLNode node) {
    // The path is fixed at search time, so the replace finds the element only if the path still
    // leads to it.
    final String idString = getIDString(node);
    // The element's location line plus the index of the text line gives the line shown for this
    // result.
    return new GenericSearchResultTree(strText, line, regexp, file, node.getLocation().getLineNumber() + lineNum, alreadyBold,
            matchCount, node.getLocation().getLineNumber() + lineNum, lineNum) {

      @Override
      public void replace(String strResourceNamePattern, String strSearchForString, String strReplaceString,
                          boolean bUsageSearch, boolean bRegEx, boolean bCaseSensitive, TreePath[] selected) throws ScmAdapterException, IOException {
        boolean shouldReplace = false;
        if (selected == null) {
          shouldReplace = true;
        } else {
          for (TreePath treePath : selected) {
            if (this.equals(treePath.getLastPathComponent())) {
              shouldReplace = true;
            }
          }
        }
        if (shouldReplace) {
          if (getTree().isReadonly()) {
            boolean edit = getTree().getScmActions().editNoPrompt();
            if (!edit) {
              return;
            }
          }
          File actualFile = file;
          if (!getTree().getFiles().contains(file)) {
            for (File candidateFile : getTree().getFiles()) {
              if (candidateFile.getName().equals(file.getName())) {
                actualFile = candidateFile;
              }
            }
          }
          try {
            XMLNode root = XMLParser.parseFile(actualFile, Collections.emptyList());
            XMLNode targetNode = findByIDString(idString, root);
            // Text results also need the element to still have text, since only the line at index
            // lineNum is rewritten.
            if (targetNode == null || targetNode.getText() == null) {
              throw new IOException("Element text " + idString + " not found in " + actualFile);
            }
            String value = targetNode.getText();
            StringBuilder result = new StringBuilder();
            int lineNumber = 0;
            // Only line lineNum is changed, so the text must not have shifted since the search.
            // Lines are joined with "\n" again, so "a\nb" is written back as "a\nb".
            for (String line : value.split("\n", -1)) {
              if (lineNumber == lineNum) {
                result.append(line.replaceAll(regexp, strReplaceString)).append("\n");
              } else {
                result.append(line).append("\n");
              }
              lineNumber++;
            }
            // Removes the separator appended after the last piece: "a\nb\n" splits into "a", "b",
            // "", is rebuilt as "a\nb\n\n", and is trimmed back to "a\nb\n".
            result.setLength(result.length() - 1);
            targetNode.setText(result.toString());
            root.writeTo(actualFile, IXMLNodeFormat.DIFF_FRIENDLY);
          } catch (IOException e) {
            MessageDisplay.displayError(e);
          }
          afterReplace();
        }
      }
    };
  }
}
