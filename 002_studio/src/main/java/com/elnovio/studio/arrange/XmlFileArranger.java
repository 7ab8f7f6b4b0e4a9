package com.elnovio.studio.arrange;

import com.intellij.codeInsight.FileModificationService;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlToken;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * The abstract action to arrange XML files
 */
public abstract class XmlFileArranger extends AbstractArrangeCodeAction {

  /**
   * Main arranging entry point
   *
   * @param file PSI-file
   */
  @Override
  public void invoke(PsiFile file) throws IncorrectOperationException {
    // Stops without changes when the file cannot be made writable.
    if (!FileModificationService.getInstance().prepareFileForWrite(file)) {
      return;
    }
    if (!(file instanceof XmlFile)) {
      return;
    }

    // Get the project instance
    Project project = file.getProject();

    // Get the document
    Document document = PsiDocumentManager.getInstance(project).getDocument(file);
    if (document == null) {
      return;
    }

    // Get the root tag
    XmlFile xmlFile = (XmlFile)file;
    XmlTag rootTag = xmlFile.getRootTag();
    if (rootTag == null) {
      return;
    }

    // Get the text for the root tag
    String textBefore = rootTag.getText();
    // Taken before any change. The document replacement below uses this range.
    TextRange rootTagRange = rootTag.getTextRange();

    // Rearrange the root tag
    StringBuilder tagText = rearrangeTag(rootTag);

    // Create dummy file holding the rearranged text
    PsiFile fileToReformat = PsiFileFactory.getInstance(project).createFileFromText("$root.tag.xml", XmlFileType.INSTANCE, tagText);

    // Reformat the dummy file
    CodeStyleManager.getInstance(project).reformat(fileToReformat);
    // Reformatting runs on a separate in-memory file built from the new text. Only its resulting
    // text reaches the document.
    String resultText = fileToReformat.getText();

    // Replace current text with the sorted one
    if (!resultText.equals(textBefore)) {
      // An already-arranged file produces no document edit.
      document.replaceString(rootTagRange.getStartOffset(), rootTagRange.getEndOffset(), resultText);
    }
  }

  /**
   * Sort XML tag attributes
   *
   * @param tag  XML tag
   * @param text the tag output builder
   */
  private void sortAttributes(XmlTag tag, StringBuilder text) {
    XmlAttribute[] attributes = tag.getAttributes();
    if (attributes.length == 0) {
      return;
    }

    List<XmlAttribute> sorted = new ArrayList<>(Arrays.asList(attributes));
    // Namespace declarations come first, then the other attributes by name, ignoring case.
    Collections.sort(sorted, Comparator
      .comparing(this::attrNamePriority)
      .thenComparing(XmlAttribute::getName, String.CASE_INSENSITIVE_ORDER));

    StringBuilder sortedText = new StringBuilder(" ");
    for (XmlAttribute attr : sorted) {
      sortedText.append(attr.getText()).append(' ');
    }

    // PSI offsets are absolute in the file. Subtracting the tag offset maps them into the builder,
    // which starts with the tag's own text.
    int offset = tag.getTextOffset();
    // The span from the first attribute to the end of the last one is replaced as a whole. Spacing
    // between attributes becomes single spaces, with one leading and one trailing space.
    text.replace(attributes[0].getTextOffset() - offset,
                 attributes[attributes.length - 1].getTextRange().getEndOffset() - offset,
                 sortedText.toString());
  }

  /**
   * Get the tag and its subtags in the sorted order.
   *
   * @param tag XML tag
   * @return the tag and its subtags
   */
  private StringBuilder rearrangeTag(XmlTag tag) {
    StringBuilder text = rearrangeTagBody(tag);
    // The body goes first because its edits all lie after the attributes, so the attribute offsets
    // stay valid. Sorting attributes first would shift every body offset.
    sortAttributes(tag, text);
    return text;
  }

  /**
   * Get the tag body in the sorted order.
   *
   * @param tag XML tag
   * @return the tag body
   */
  private StringBuilder rearrangeTagBody(XmlTag tag) {
    // Initialize StringBuilder object with current tag text
    StringBuilder text = new StringBuilder(tag.getText());

    int offset = tag.getTextOffset();

    // Collect XML sub tags elements
    List<Entry> elements = Arrays.stream(tag.getSubTags())
                                 .map(Entry::new)
                                 .collect(Collectors.toList());

    // Comments and whitespace are gathered from the unchanged PSI before the builder is edited.
    for (Entry e : elements) {
      processSpanToPriorElement(e);
    }

    // Get "</" token to split tag body into two groups (before and after)
    PsiElement endTagStart = findToken(tag, XmlTokenType.XML_END_TAG_START);
    // A self-closing tag has no "</" and no body to reorder.
    if (endTagStart == null) { // it's collapsed tag
      return text;
    }

    List<PsiElement> endingWhitespace = scanBackForWhiteSpace(endTagStart);

    // Build the sorted sub tags
    StringBuilder orderedXml = new StringBuilder();

    List<Entry> sortedElements = new ArrayList<>(elements);
    // Collections.sort is stable, so tags the comparator ranks equal keep their document order.
    Collections.sort(sortedElements, Comparator.comparing(e -> e.tag, getTagsComparator()));
    for (Entry e : sortedElements) {
      for (PsiElement comment : e.commentsBlock) {
        orderedXml.append(comment.getText());
      }
      orderedXml.append(rearrangeTag(e.tag));
      orderedXml.append('\n');
    }

    // Add saved elements at "</" position
    int tagOffset = endTagStart.getTextOffset();
    // The sorted block is inserted at the "</" position before the old children are deleted. Every
    // deleted range lies before this point, so their offsets stay valid.
    text.insert(tagOffset - offset, orderedXml);

    // Trim ending whitespace
    if (!endingWhitespace.isEmpty()) {
      // The list runs in reverse document order, so later ranges are deleted first. Comments stay.
      for (PsiElement ws : endingWhitespace) {
        if (!(ws instanceof PsiComment)) {
          deleteByRange(ws, text, offset);
        }
      }
    }

    // Remove current elements
    for (Entry e : reverse(elements)) {
      deleteByRange(e.tag, text, offset);
      for (PsiElement comment : reverse(e.commentsBlock)) {
        deleteByRange(comment, text, offset);
      }
      for (PsiElement ws : reverse(e.leadingSpaces)) {
        deleteByRange(ws, text, offset);
      }
    }

    return text;
  }

  /**
   * This function returns a child element with required token type.
   *
   * @param rootTag   the tag to search in
   * @param tokenType required token type
   * @return the found element or null
   */
  private PsiElement findToken(XmlTag rootTag, IElementType tokenType) {
    for (PsiElement e : rootTag.getChildren()) {
      if ((e instanceof XmlToken) && tokenType.equals(((XmlToken)e).getTokenType())) {
        return e;
      }
    }
    return null;
  }

  /**
   * Delete a range for specific element from the text builder.
   *
   * @param element element to delete range
   * @param text    the text builder
   * @param offset  current buffer offset
   */
  private void deleteByRange(PsiElement element, StringBuilder text, int offset) {
    TextRange range = element.getTextRange();
    text.replace(range.getStartOffset() - offset, range.getEndOffset() - offset, "");
  }

  /**
   * Get attr priority by its name.
   *
   * @param attr XML Attr object
   * @return priority number
   */
  private int attrNamePriority(XmlAttribute attr) {
    if (attr.isNamespaceDeclaration()) {
      return 0;
    }
    switch (attr.getLocalName().toLowerCase()) {
      case "xmlns":
        return 0;
      default:
        return Integer.MAX_VALUE;
    }
  }

  /**
   * For specific elements search comment block and leading whitespaces (if there's no comment).
   *
   * @param e element to process
   */
  private void processSpanToPriorElement(Entry e) {
    // get list of all prior white spaces and comments
    List<PsiElement> innerElements = scanBackForWhiteSpace(e.tag);
    // put in reversed order
    Collections.reverse(innerElements);

    // Whitespace before the first comment goes into leadingSpaces and is dropped. From the first
    // comment up to the tag, everything travels with the tag. For "\n <!--c-->\n <t/>", "\n " is
    // dropped and "<!--c-->\n " moves with t.
    boolean keepWhitespace = false;
    for (PsiElement innerElement : innerElements) {
      if (innerElement instanceof PsiComment) {
        // if it is comment, keep whitespace between tag and comment
        keepWhitespace = true;
        e.commentsBlock.add(innerElement);
      } else if (keepWhitespace) {
        e.commentsBlock.add(innerElement);
      } else {
        e.leadingSpaces.add(innerElement);
      }
    }
  }

  /**
   * Search prior whitespaces and comments.
   *
   * @param e element to process
   * @return list of all found whitespaces and comments
   */
  @NotNull
  private List<PsiElement> scanBackForWhiteSpace(PsiElement e) {
    List<PsiElement> innerElements = new ArrayList<>();
    PsiElement c = e.getPrevSibling();
    // The scan stops at the first sibling that is neither a comment nor blank, such as a previous
    // tag. A comment therefore belongs only to the tag right after it.
    while (c != null && (c instanceof PsiComment || isWhitespace(c))) {
      innerElements.add(c);
      c = c.getPrevSibling();
    }
    return innerElements;
  }

  /**
   * Check whether the element is whitespace (no characters)
   *
   * @param e element to process
   * @return true or false
   */
  private boolean isWhitespace(PsiElement e) {
    // Any element whose text trims to empty counts here, not only PsiWhiteSpace.
    return e.getText().trim().isEmpty();
  }

  /**
   * Get a {@link Comparator<XmlTag>} object for specific metadata type to sort this type file.
   *
   * @return comparator
   */
  public abstract Comparator<XmlTag> getTagsComparator();

  /**
   * Create an iterator to iterate in the reversed order
   *
   * @param list the collection to iterating
   * @return iterator
   */
  private <T> Iterable<T> reverse(List<T> list) {
    // The list iterator is created once, so the returned Iterable can be walked only once.
    ListIterator<T> li = list.listIterator(list.size());
    return new Iterable<T>() {
      @Override
      public Iterator<T> iterator() {
        return new Iterator<T>() {
          @Override
          public boolean hasNext() {
            return li.hasPrevious();
          }

          @Override
          public T next() {
            return li.previous();
          }
        };
      }
    };
  }

  /**
   * Convert a string to an integer. If error then return max number
   *
   * @param value string value
   * @return  integer value or max int
   */
  protected Integer toInt(String value) {
    try {
      // Null and non-numeric values both become MAX_VALUE. Such tags sort after numbered ones and
      // tie, so later comparator keys decide.
      return value == null ? Integer.MAX_VALUE : Integer.parseInt(value);
    } catch (NumberFormatException e) {
      return Integer.MAX_VALUE;
    }
  }

  /**
   * Check if the XML element name matches the passed name. Case-insensitive check.
   *
   * @param e    XML element
   * @param name name to match
   * @return true if matched, else false.
   */
  protected boolean isTagName(XmlTag e, String name) {
    return name.equalsIgnoreCase(e.getName());
  }

  @Override
  public boolean startInWriteAction() {
    // invoke edits the document directly, so it needs the write action.
    return true;
  }

  /**
   * XML element wrapper
   */
  static class Entry {
    public final XmlTag tag; // represents tag
    /**
     * Holds the comment, plus the whitespace after it, up to the tag. Stays empty if no comment
     * precedes the tag.
     */
    public List<PsiElement> commentsBlock = new ArrayList<>(); // contains spaces and comments, if there's a comment
    /**
     * Whitespace before the first comment, or all preceding whitespace if there is no comment. It
     * is deleted and not carried over.
     */
    public List<PsiElement> leadingSpaces = new ArrayList<>(); // spaces if there's no comment

    public Entry(XmlTag tag) {
      this.tag = tag;
    }
  }
}
