/*
 * Static helpers that let the PCF editor read and change PCF XML through IntelliJ's PSI tree,
 * checking every tag against the schema held by PCFSchemaManager. Reads go through
 * getAttributeValue and getElementInfo, which fall back to schema defaults. Writes go through
 * setAttributeValue, addChildElementBefore and removeChildElement, which wrap each change in its
 * own WriteCommandAction. getNodeToInsertBefore uses the parent's ordered field list so new
 * children land in schema order. Other helpers follow location groups and parent pages through
 * PCFFileIndex to find tab, menu and info bar configuration, and infer the Gosu type of attribute
 * expressions.
 */
package com.elnovio.studio.pcf;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.elnovio.pcf.schema.pl.HasIterator;
import com.elnovio.pcf.schema.pl.elements.AbstractExposeNode;
import com.elnovio.pcf.schema.pl.elements.CellIteratorNode;
import com.elnovio.pcf.schema.pl.elements.CodeNode;
import com.elnovio.pcf.schema.pl.elements.ExposeIteratorNode;
import com.elnovio.pcf.schema.pl.elements.ExposeNode;
import com.elnovio.pcf.schema.pl.elements.ExposeRowTreeNode;
import com.elnovio.pcf.schema.pl.elements.ForwardNode;
import com.elnovio.pcf.schema.pl.elements.ListViewPanelNode;
import com.elnovio.pcf.schema.pl.elements.LocationGroupNode;
import com.elnovio.pcf.schema.pl.elements.LocationRefIteratorNode;
import com.elnovio.pcf.schema.pl.elements.LocationRefNode;
import com.elnovio.pcf.schema.pl.elements.MenuItemIteratorNode;
import com.elnovio.pcf.schema.pl.elements.MenuItemNode;
import com.elnovio.pcf.schema.pl.elements.MenuLinksNode;
import com.elnovio.pcf.schema.pl.elements.PageNode;
import com.elnovio.pcf.schema.pl.elements.ReferencedIteratorNode;
import com.elnovio.pcf.schema.pl.elements.ReferencedRowTreeNode;
import com.elnovio.pcf.schema.pl.elements.ReferencedWidgetNode;
import com.elnovio.pcf.schema.pl.elements.RowIteratorNode;
import com.elnovio.pcf.schema.pl.elements.ToolbarFlagNode;
import com.elnovio.simplexml.ParseLocation;
import com.elnovio.simplexml.api.IXmlElement;
import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildElementDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;
import com.elnovio.simplexmlschema.decl.XmlFieldChoiceGroup;
import com.elnovio.simplexmlschema.decl.XmlFieldDeclaration;
import com.elnovio.simplexmlschema.decl.XmlFieldOrderingElement;
import com.elnovio.simplexmlschema.info.XmlElementInfo;
import com.elnovio.studio.codegen.CodegenRunner;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.XmlElementFactory;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.impl.source.xml.XmlTagImpl;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.util.PsiElementFilter;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlComment;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagValue;
import com.intellij.psi.xml.XmlText;
import com.intellij.xml.util.XmlUtil;

import gw.gosu.ij.psi.GosuPsiDisjunctionType;
import gw.gosu.ij.psi.GosuPsiProgram;
import gw.gosu.ij.psi.GosuPsiReturnStatement;
import gw.gosu.ij.psi.GosuPsiType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no per-instance state: every member is static, and schema lookups resolve the project from
 * the tag they are given.
 */
public class PCFPsiUtil
{

  /**
   * Marks a tag as commented out in the editor. isCommented only checks whether the attribute is
   * present, so any value counts, while setCommented writes "true" or removes it.
   */
  public static final String DISABLED_PCF_ATTR = "__disabled";

  /**
   * Id given to the placeholder DetailViewPanel; isErrorMessagePCFRootTag recognises that panel by
   * comparing against this exact value.
   */
  private static final String BROKEN_PCF_ID = "BrokenPCF_28f44d15_2070_4c5a_8061_9b6eadfba834DV";

  /**
   * Id given to the Label inside the placeholder panel; isErrorMessageLabelTag compares against
   * it.
   */
  private static final String ERROR_MESSAGE_LABEL_MARKER_ID = "ErrorMessageLabelMarkerID_9424b959_2f2a_47c2_8120_66c13cdef190";

  /**
   * A format string with two %s slots, one for the label and one for the desc. Each slot sits
   * inside &quot; so the inserted text ends up inside a quoted literal.
   */
  private static String BrokenPcfMessage = "<?xml version=\"1.0\"?>\n" +
          "<PCF\n" +
          "  xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" +
          "  xsi:noNamespaceSchemaLocation=\"pcf.xsd\">\n" +
          "  <DetailViewPanel\n" +
          "    id=\"" + BROKEN_PCF_ID + "\">\n" +
          "    <Layout\n" +
          "      type=\"table\"/>\n" +
          "    <Label\n" +
          "      label=\"&quot;%s&quot;\"\n" +
          "      desc=\"&quot;%s&quot;\"\n" +
          "      id=\"" + ERROR_MESSAGE_LABEL_MARKER_ID + "\">\n" +
          "    </Label>\n" +
          "  </DetailViewPanel>\n" +
          "</PCF>";

  /**
   * Fills the label and desc slots of BrokenPcfMessage from the message bundle and parses the
   * result as a tag. The returned tag is the PCF element, so getErrorMessagePCFRootTag takes its
   * first sub tag to reach the DetailViewPanel.
   */
  public static XmlTag getErrorMessagePCF( Project project )
  {
    return XmlElementFactory.getInstance( project ).createTagFromText(
        String.format( BrokenPcfMessage, PCFBundle.message( "pcf.file.broken.error.message" ),
                       PCFBundle.message( "pcf.file.broken.error.description" ) ), XMLLanguage.INSTANCE );
  }

  public static XmlTag getErrorMessagePCFRootTag( Project project )
  {
    return getErrorMessagePCF( project ).getSubTags()[0];
  }

  /**
   * A null tag gives false at once. Otherwise the id comes from getAttributeValue, which can fall
   * back to a schema default when the tag has no id.
   */
  public static boolean isErrorMessagePCFRootTag( XmlTag tag )
  {
    String idAttributeValue = tag == null ? null : getAttributeValue( tag, "id" );
    return idAttributeValue == null ? false : BROKEN_PCF_ID.equals( idAttributeValue );
  }

  /**
   * A null label is handled too, because getAttributeValue returns null for a null tag, and that
   * makes the result false.
   */
  public static boolean isErrorMessageLabelTag( XmlTag label )
  {
    String idAttributeValue = getAttributeValue( label, "id" );
    return idAttributeValue == null ? false : ERROR_MESSAGE_LABEL_MARKER_ID.equals( idAttributeValue );
  }

  /**
   * Matches on the exact tag name only and returns the first match in document order, or null.
   */
  public static XmlTag getChildElement( XmlTag tag, String elementName )
  {
    return tag.findFirstSubTag( elementName );
  }

  public static XmlTag getChildElement( XmlTag tag, final XmlChildElementDeclaration childDeclaration)
  {
    return getChildElement(tag, childDeclaration.getElementClass());
  }

  /**
   * Unlike the name overload, this one matches by schema assignability, so a tag whose element
   * type is a subtype of elementClass also matches. Returns the first such sub tag, or null.
   */
  public static XmlTag getChildElement( XmlTag tag, Class<?> elementClass )
  {
    for( XmlTag node : tag.getSubTags()) {
      if( instanceOf( node, elementClass ) )  {
        return node;
      }
    }
    return null;
  }

  /**
   * Gives an empty, mutable list for a null tag, so callers can iterate without a null check.
   */
  public static List<XmlTag> getChildList( XmlTag tag, Class elementClass )
  {
    List<XmlTag> result = new ArrayList<>();
    if( tag != null ) {
      for( XmlTag subTag : tag.getSubTags() ) {
        if( instanceOf( subTag, elementClass ) ) {
          result.add( subTag );
        }
      }
    }
    return result;
  }

  /**
   * Arrays.asList returns a fixed-size view, so callers must not add or remove elements from it.
   */
  public static List<XmlTag> getChildList( XmlTag tag, String elementName )
  {
    return Arrays.asList( tag.findSubTags( elementName ) );
  }

  public static List<XmlTag> getChildList( XmlTag tag, XmlChildListDeclaration declaration )
  {
    return getChildList( tag, declaration.getElementClass() );
  }

  /**
   * Passes true, so tags marked with DISABLED_PCF_ATTR are included as well.
   */
  public static List<XmlTag> getChildList( XmlTag tag, List<XmlFieldDeclaration> childTypes )
  {
    return getChildList( tag, childTypes, true );
  }

  public static List<XmlTag> findAllOfType( XmlTag tag, Class clazz )
  {
    return findAllOfType( tag, clazz, true );
  }

  /**
   * PsiTreeUtil.processElements visits the tag itself and every descendant. With strict true the
   * tag itself is collected when it matches; with strict false it is skipped, so only descendants
   * count. getFlags relies on this to search inside a ListViewPanel without matching the panel
   * itself.
   */
  public static List<XmlTag> findAllOfType( XmlTag tag, Class clazz, boolean strict )
  {
    PsiElementProcessor.CollectFilteredElements<XmlTag> processor = new PsiElementProcessor.CollectFilteredElements<>(
            element -> {
              if ( !strict && element == tag )
                return false;
              if ( element instanceof XmlTag && instanceOf( (XmlTag) element, clazz ) ) {
                return true;
              }
              return false;
            }
    );
    PsiTreeUtil.processElements( tag, processor );
    return new ArrayList<>( processor.getCollection() );
  }

  /**
   * The filter is called on every PSI element in the subtree, including the tag itself and non-tag
   * elements such as text. The collected elements are copied into a new list.
   */
  public static List<XmlTag> findAll(XmlTag tag, PsiElementFilter filter){
    PsiElementProcessor.CollectFilteredElements<XmlTag> processor = new PsiElementProcessor.CollectFilteredElements(filter);
    PsiTreeUtil.processElements( tag, processor );
    return new ArrayList<>(processor.getCollection());
  }

  public static String escapeXml(@Nullable String text) {
    if (text == null) {
      return null;
    }
    // escapeXml turns an apostrophe into &apos;, and this puts the plain apostrophe back. For
    // example, a'b<c becomes a'b&lt;c.
    return StringEscapeUtils.escapeXml( text ).replaceAll( "&apos;", "'" );
  }


  @NonNls private static final String[] REPLACES_REFS = {"&lt;", "&gt;", "&amp;", "&quot;"};
  @NonNls private static final String[] REPLACES_DISP = {"<", ">", "&", "\""};


  /**
   * A null parent returns without doing anything. Otherwise, inside one write command, the value
   * is escaped and then applied. An existing attribute with a null value is deleted, and an
   * existing attribute with a non-null value is overwritten. A missing attribute with a non-null
   * value is inserted at the anchor chosen by getAttributeAnchor. A missing attribute with a null
   * value leaves the tag unchanged.
   */
  public static void setAttributeValue( final XmlTag parent, final String qname, final String unescapedValue )
  {
    if( parent == null ) {
      return;
    }
    WriteCommandAction.runWriteCommandAction( parent.getProject(), (Runnable) () -> {
      String value = escapeXml( unescapedValue );
      XmlAttribute attribute = parent.getAttribute( qname );
      if( attribute != null ) {
        if( value == null ) {
          ((XmlTagImpl) parent).deleteChildInternal( attribute.getNode() );
        } else {
          attribute.setValue( value );
        }
      }
      else if( value == null ) {
        // nothing to do
      }
      else {
        // Inserting before the anchor keeps attributes that are already sorted in sorted order.
        // For example, with attributes id and label, qname desc gets anchor id, because
        // "id".compareTo("desc") is greater than zero, so desc is placed first.
        parent.addBefore( XmlElementFactory.getInstance( parent.getProject() ).createXmlAttribute( qname, value ), getAttributeAnchor( parent, qname ) );
      }
    } );
  }

  /**
   * Returns the first attribute whose name is equal to or sorts after qname under
   * String.compareTo, which is case-sensitive and puts upper case before lower case. Returns null
   * when every existing name sorts before qname.
   */
  private static PsiElement getAttributeAnchor( XmlTag parent, String qname )
  {
    for( XmlAttribute attr : parent.getAttributes() ) {
      if( attr.getName().compareTo( qname ) >= 0 ) {
        return attr;
      }
    }
    return null;
  }

  public static void setAttributeValue( final XmlTag parent, final XmlAttributeDeclaration attr, final String value )
  {
    setAttributeValue( parent, attr.getAttributeName(), value );
  }

  /**
   * The outer loop runs over the sub tags, so the result follows document order and not the order
   * of childTypes. A tag that matches more than one declaration is added once for each match.
   * Declarations without an element class, as decided by getElementClass, are skipped.
   */
  public static List<XmlTag> getChildList( XmlTag tag, final List<XmlFieldDeclaration> childTypes, boolean includeCommentedChildren )
  {
    List<XmlTag> children = new ArrayList<>();
    for( XmlTag node : tag.getSubTags()) {
      if( includeCommentedChildren || !isCommented( node ) ) {
        for( final XmlFieldDeclaration childType : childTypes ) {
          Class elementClass = getElementClass( childType );
          if( elementClass != null && instanceOf( node, elementClass ) )  {
            children.add( node );
          }
        }
      }
    }
    return children;
  }

  /**
   * Does the same filtering as getChildList with commented children included. The order is the
   * document order of the sub tags, and a tag matching several fields appears once per matching
   * field.
   */
  public static List<XmlTag> getOrderedChildren( XmlTag tag, List<XmlFieldDeclaration> fields ) {
    List<XmlTag> children = new ArrayList<>();
    for( XmlTag child : tag.getSubTags() ) {
      for( XmlFieldDeclaration field : fields ) {
        Class elementClass = getElementClass( field );
        if( elementClass != null && instanceOf( child, elementClass ) ) {
          children.add( child );
        }
      }
    }
    return children;
  }

  /**
   * Only child-list and single-child declarations carry an element class. Any other declaration
   * gives null, and callers treat that as "matches no tag".
   */
  public static Class getElementClass( final XmlFieldDeclaration field )
  {
    if( field instanceof XmlChildListDeclaration ) {
      return ((XmlChildListDeclaration) field).getElementClass();
    } else if( field instanceof XmlChildElementDeclaration ) {
      return ((XmlChildElementDeclaration) field).getElementClass();
    } else {
      return null;
    }
  }

  /**
   * PCFNodeNameCache turns the declaration's element class into the tag name used in files. The
   * result is null when the declaration has no element class.
   */
  public static String getElementName( final XmlFieldDeclaration field )
  {
    Class elementClass = getElementClass( field );
    return elementClass != null ? PCFNodeNameCache.instance.classToElementName( elementClass ) : null;
  }

  /**
   * getNodeToInsertBefore picks the sibling that the new node must precede, so the node lands in
   * its schema slot rather than at the end.
   */
  public static XmlTag addChildElement( XmlTag parent, final XmlChildListDeclaration field, XmlTag node )
  {
    return addChildElementBefore( parent, node, getNodeToInsertBefore( parent, field ) );
  }

  /**
   * Looks up which field of the parent the tag fills, then finds the first ordering element that
   * matches it. All classes of that ordering element are returned. For a choice group, that is
   * every alternative, which is the set the tag could be swapped for. A root tag, or a field with
   * no matching ordering element, gives an empty list.
   */
  public static List<Class> getValidReplacements( XmlTag tag )
  {
    List<Class> repl = new ArrayList<>();
    XmlTag parent = tag.getParentTag();
    if ( parent == null ) {
      return repl;
    }
    List<XmlFieldOrderingElement> orderedFields = getOrderedFields(parent);
    XmlFieldDeclaration fieldForThis = PCFSchemaManager.getInstance( tag.getProject() ).getRemoteSchema().getFieldForNodeType(
      parent.getName(), tag.getName() );
    int indexOfThis = -1;
    for( int i = 0; i < orderedFields.size(); i++ ) {
      XmlFieldOrderingElement fieldOrderingElement = orderedFields.get( i );
      if( fieldOrderingElement.matches( fieldForThis) ) {
        indexOfThis = i;
        break;
      }
    }
    if( indexOfThis != -1 ) {
      repl.addAll( getClasses( orderedFields.get( indexOfThis) ) );
    }
    return repl;
  }

  public static List<XmlFieldDeclaration> getChildFields( final XmlTag node )
  {
    return getElementInfo( node ).getChildFields();
  }

  /**
   * A null tag is never an instance. The check uses the tag's name, not a Java object, so it works
   * on raw PSI.
   */
  public static boolean instanceOf( XmlTag tag, Class clazz )
  {
    return tag != null && instanceOf( tag.getName(), clazz, tag.getProject() );
  }

  public static boolean instanceOf( String tagName, Class clazz, Project project )
  {
    PCFSchemaManager instance = PCFSchemaManager.getInstance( project );
    // The class is passed through the schema manager's CodegenRunner.load before the schema's
    // assignability test, so it is compared in the runner's form rather than the caller's.
    return instance.getRemoteSchema().isElementAssignable( tagName, instance.getRunner().load( clazz ) );
  }

  public static boolean instanceOf( Object object, Class clazz, Project project )
  {
    return instanceOf( object.getClass(), clazz, project );
  }

  /**
   * Both classes are loaded through the same runner, and then isAssignableFrom is applied, so this
   * is true when lClazz is rClazz or a subtype of it.
   */
  public static boolean instanceOf( Class lClazz, Class rClazz, Project project )
  {
    CodegenRunner runner = PCFSchemaManager.getInstance( project ).getRunner();
    return runner.load( rClazz ).isAssignableFrom( runner.load( lClazz ) );
  }


  /**
   * A comment belongs to the tag only when the next tag after the nearest preceding comment is
   * this tag. Text between them is allowed, but a comment followed by some other tag first is not
   * attributed to this one.
   */
  public static XmlComment getCommentElement( XmlTag tag )
  {
    XmlComment prevSiblingOfXmlCommentType = PsiTreeUtil.getPrevSiblingOfType( tag, XmlComment.class );
    if(prevSiblingOfXmlCommentType != null){
      XmlTag nextSiblingOfXmlTagType = PsiTreeUtil.getNextSiblingOfType( prevSiblingOfXmlCommentType, XmlTag.class );
      if(tag.equals( nextSiblingOfXmlTagType )){
        return prevSiblingOfXmlCommentType;
      }
    }
    return null;
  }

  public static String getComment( XmlTag tag )
  {
    XmlComment commentElement = getCommentElement( tag );
    if( commentElement != null ) {
      // When the comment's PSI has exactly three children, only the middle child's text is
      // returned, which is the body between the delimiters. In any other case the full comment
      // text is returned.
      return commentElement.getChildren().length == 3 ? commentElement.getChildren()[1].getText() : commentElement.getText();
    }
    return null;
  }

  /**
   * The old comment is deleted in one command and the new one is added in a separate write
   * command, so undo sees two steps. A null comment only removes the existing one. The tag must
   * have a parent tag, because the new comment is inserted there just before the tag.
   */
  public static void setComment( final XmlTag tag, String comment )
  {
    final XmlComment commentElement = getCommentElement( tag );
    if( commentElement != null ) {
      WriteCommandAction cmd = new WriteCommandAction( tag.getProject(), "delete comment for" + tag.getName(), tag.getContainingFile().getOriginalFile() ) {
        @Override
        protected void run( @NotNull Result result ) throws Throwable
        {
          commentElement.delete();
        }
      };
      cmd.execute();
    }
    if( comment != null ) {
      WriteCommandAction.runWriteCommandAction( tag.getProject(), (Runnable) () -> {
        // PSI cannot build a bare comment from text, so the comment is parsed inside a throwaway
        // Foo element and then lifted out and copied in front of the tag.
        XmlTag tagFromText = XmlElementFactory.getInstance( tag.getProject() ).createTagFromText( String.format( "<Foo><!--%s--></Foo>", comment ) );
        XmlComment newCommentElement = (XmlComment) PsiTreeUtil.findChildOfType( tagFromText, XmlComment.class );
        tag.getParentTag().addBefore( newCommentElement, tag );
      } );
    }
  }

  public static boolean isCommented( XmlTag tag )
  {
    return tag.getAttribute( DISABLED_PCF_ATTR) != null;
  }

  public static void setCommented( XmlTag tag, boolean commented )
  {
    // Passing null to setAttribute removes the attribute, so uncommenting leaves no marker behind
    // rather than writing "false".
    WriteCommandAction.runWriteCommandAction(tag.getProject(), (Runnable) () -> tag.setAttribute( DISABLED_PCF_ATTR, commented ? "true" : null ));
  }

  /**
   * Checks direct sub tags only, using equals; a deeper descendant gives false.
   */
  public static boolean contains( XmlTag parent, XmlTag child )
  {
    for( XmlTag subTag : parent.getSubTags() ) {
      if( subTag.equals( child ) ) {
        return true;
      }
    }
    return false;
  }

  /**
   * createChildTag builds a tag in the parent's context; callers such as getOrCreateChildElement
   * insert it afterwards. The smart pointer is created inside the write action and resolved after
   * it, then removed so it does not stay registered with the manager.
   */
  public static XmlTag createNode( final XmlTag parent, String nodeName )
  {
    final SmartPointerManager instance = SmartPointerManager.getInstance( parent.getProject() );
    SmartPsiElementPointer<XmlTag> xmlTagSmartPsiElementPointer =
      WriteCommandAction.runWriteCommandAction( parent.getProject(),
                                                            (Computable<SmartPsiElementPointer<XmlTag>>) () -> instance.createSmartPsiElementPointer( parent.createChildTag( nodeName, null, null, false ) ) );
    XmlTag element = xmlTagSmartPsiElementPointer.getElement();
    instance.removePointer( xmlTagSmartPsiElementPointer);
    return element;
  }

  /**
   * Parses the text, then deletes every descendant that is an expose element, a referenced
   * iterator, widget or row tree, or a code element. The matches are collected in full before any
   * deletion, so the tree is not changed while processXmlElementChildren is still walking it. Each
   * deletion runs as its own write command.
   */
  public static XmlTag createValidTopTagFromText(Project project, String text){
    XmlTag tagFromText = XmlElementFactory.getInstance( project ).createTagFromText( text );
    PsiElementProcessor.CollectFilteredElements<XmlTag> processor = new PsiElementProcessor.CollectFilteredElements<XmlTag>(
        (element) -> {
          if (!(element instanceof XmlTag)){
            return false;
          }
          XmlTag childNode = (XmlTag) element;
          return instanceOf(childNode, AbstractExposeNode.class)
              || instanceOf(childNode, ReferencedIteratorNode.class)
              || instanceOf(childNode, ReferencedWidgetNode.class)
              || instanceOf(childNode, ReferencedRowTreeNode.class)
              || instanceOf(childNode, CodeNode.class);
        }
    );
    XmlUtil.processXmlElementChildren( tagFromText, processor, true );
    for( XmlTag xmlTag : processor.getCollection() ) {
      removeChildElement( tagFromText, xmlTag);
    }
    return tagFromText;
  }

  /**
   * A null child is ignored. The command is tied to the original file, so the undo stack of the
   * real file records the deletion even when the tag sits in a copy.
   */
  public static void removeChildElement( final XmlTag parent, final XmlTag child)
  {
    if( child == null ) {
      return;
    }
    WriteCommandAction cmd = new WriteCommandAction( parent.getProject(), "delete " + child.getName(), parent.getContainingFile().getOriginalFile() ) {
      @Override
      protected void run( @NotNull Result result ) throws Throwable
      {
        child.delete();
      }
    };
    cmd.execute();
  }

  /**
   * Asking to insert a node before itself returns the node with no change. With an anchor,
   * addBefore is used; with a null anchor, addSubTag with false appends it as the last sub tag.
   * Callers must use the returned tag, which is the element PSI actually added, not the node that
   * was passed in.
   */
  public static XmlTag addChildElementBefore( final XmlTag parent, final XmlTag node, final XmlTag insertBefore )
  {
    if( node == insertBefore ) {
      return node;
    }
    final SmartPointerManager instance = SmartPointerManager.getInstance( parent.getProject() );
    SmartPsiElementPointer<XmlTag> smartPointer = WriteCommandAction.runWriteCommandAction( parent.getProject(), (Computable<SmartPsiElementPointer<XmlTag>>) () -> {
      if( insertBefore != null ) {
        return instance.createSmartPsiElementPointer( (XmlTag) parent.addBefore( node, insertBefore ) );
      } else {
        return instance.createSmartPsiElementPointer( parent.addSubTag( node, false ) );
      }
    } );
    XmlTag element = smartPointer.getElement();
    instance.removePointer( smartPointer );
    return element;
  }

  public static XmlTag setChildElement( final XmlTag parent, final XmlChildElementDeclaration field, final XmlTag node )
  {
    return setChildElement( parent, field, node, getNodeToInsertBefore(parent, field ) );
  }

  /**
   * The existing child is looked up before the new one is added, so the lookup cannot return the
   * new node. The new node is added first and the old one is removed afterwards. A null node just
   * removes the existing child, and the result is then null.
   */
  public static XmlTag setChildElement( final XmlTag parent, final XmlChildElementDeclaration field, final XmlTag node, final XmlTag insertBefore )
  {
    XmlTag existing = getChildElement( parent, field);

    XmlTag valid = node == null? null: addChildElementBefore( parent, node, insertBefore );
    removeChildElement( parent, existing);
    return valid;
  }

  /**
   * The field is first mapped to the parent's own schema declaration by element name, falling back
   * to the given field. The loop walks the ordered fields and, for each one, skips past the
   * leading children that belong to it. It stops at the first field after the target slot that
   * does not match, and returns the first child not yet skipped, or null to append. Example: order
   * Layout, Label, Button with children Layout, Label, Button, inserting a Label. The result is
   * the Button, so the new Label follows the existing ones.
   */
  private static XmlTag getNodeToInsertBefore( XmlTag parent, XmlFieldDeclaration field )
  {
    XmlFieldDeclaration remoteFieldDeclaration = getRemoteFieldDeclaration( parent.getName(), field, parent.getProject() );
    if( remoteFieldDeclaration == null ) {
      remoteFieldDeclaration = field;
    }
    XmlTag before = null;
    XmlTag[] children = parent.getSubTags();
    List<XmlFieldOrderingElement> orderedFields = getOrderedFields( parent );
    // With no children or no declared ordering, null is returned, and addChildElementBefore then
    // appends the node.
    if( children.length != 0 && !orderedFields.isEmpty() ) {
      before = children[0];
      int childrenIndex = 0;
      boolean foundSlot = false;
      for( XmlFieldOrderingElement child : orderedFields ) {
        if( foundSlot && !child.matches( remoteFieldDeclaration ) ) {
          break;
        }

        if( child.matches( remoteFieldDeclaration ) ) {
          foundSlot = true;
        }

        // When the last child is consumed, childrenIndex reaches children.length while before
        // still holds the last child. The check right after the loop turns that into null so the
        // node is appended.
        while( childrenIndex < children.length && child.matches( getFieldDeclaration( parent, before ) ) ) {
          if( ++childrenIndex < children.length ) {
            before = children[childrenIndex];
          }
        }

        if( childrenIndex == children.length ) {
          before = null;
          break;
        }
      }
    }
    return before;
  }

  /**
   * Returns null when the local declaration has no element class, so no name can be formed;
   * getNodeToInsertBefore then keeps the local field.
   */
  public static XmlFieldDeclaration getRemoteFieldDeclaration( String parentName, XmlFieldDeclaration localField, Project project )
  {
    String elementName = getElementName( localField );
    if( elementName != null ) {
      return getFieldDeclaration( parentName, elementName, project );
    } else {
      return null;
    }
  }

  /**
   * Finds the child by exact tag name, creating it when missing. If the parent's schema declares
   * child fields, the new tag is placed by its field kind: a single child replaces any existing
   * one and a list member goes into its slot. A name with no field throws
   * IllegalArgumentException. A parent with no declared child fields gets the tag appended.
   */
  public static XmlTag getOrCreateChildElement( XmlTag parent, String elementName )
  {
    XmlTag childElement = getChildElement( parent, elementName);
    if( childElement == null ) {
      childElement = createNode( parent, elementName );
      if( !getChildFields( parent ).isEmpty() ) {
        XmlFieldDeclaration field = getFieldDeclaration( parent, childElement );
        if( field == null ) {
          throw new IllegalArgumentException( childElement.getName() + " is not a valid child for " + parent.getName() );
        } else if( field instanceof XmlChildElementDeclaration ) {
          childElement = PCFPsiUtil.setChildElement( parent, (XmlChildElementDeclaration) field, childElement );
        } else if( field instanceof XmlChildListDeclaration ) {
          childElement = PCFPsiUtil.addChildElement( parent, (XmlChildListDeclaration) field, childElement );
        }
      } else {
        childElement = PCFPsiUtil.addChildElementBefore( parent, childElement, null );
      }
    }
    return childElement;
  }

  /**
   * Scans the parent's field order. The before field must not appear after toInsert's slot, and
   * the after field must not appear before it. Example with order A, B, C: inserting B with before
   * A and after C gives true, while before C gives false. The slot matching toInsert is skipped by
   * continue, so a neighbour of the same field passes. With an empty ordering the result is true.
   */
  public static boolean canInsertNode(XmlTag parent, XmlFieldDeclaration toInsert, XmlFieldDeclaration before, XmlFieldDeclaration after ) {
    List<XmlFieldOrderingElement> ordering = getOrderedFields( parent );
    boolean foundElement = false;
    for( final XmlFieldOrderingElement orderingElement : ordering ) {
      if( orderingElement.matches( toInsert ) ) {
        foundElement = true;
        continue;
      }
      if( orderingElement.matches( before ) && foundElement ) {
        return false;
      }
      if( orderingElement.matches( after ) && !foundElement ) {
        return false;
      }
    }
    return foundElement || ordering.isEmpty();
  }

  public static List<XmlFieldOrderingElement> getOrderedFields( final XmlTag node )
  {
    return getElementInfo( node ).getOrderedFields();
  }

  /**
   * The index counts sub tags only, not text or comments. An index equal to or past the number of
   * sub tags appends.
   */
  public static XmlTag addChild( XmlTag parent, XmlTag child, int index )
  {
    XmlTag[] subTags = parent.getSubTags();
    XmlTag xmlTagBefore = index < subTags.length ? subTags[index] : null;
    return PCFPsiUtil.addChildElementBefore( parent, child, xmlTagBefore );
  }

  /**
   * Compares with equals among direct sub tags; -1 when the child is not one of them.
   */
  public static int getIndexOfChild(XmlTag parent, XmlTag child ) {
    XmlTag[] subTags = parent.getSubTags();
    for( int i = 0; i < subTags.length; i++ ) {
      if( child.equals( subTags[i] ) ) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Builds a new tag named nodeName. Only attributes that the new element type declares are
   * copied, and only sub tags that it accepts as legal children are moved over, each through
   * addChildElementBefore. The old tag is not removed here.
   */
  public static XmlTag transform(XmlTag old, String nodeName){
    XmlTag copy = createNode(old, nodeName);

    final List<XmlAttributeDeclaration<?>> declaredAttributes = getDeclaredAttributes( copy.getName(), old.getProject() );
    for( XmlAttribute xmlAttribute : old.getAttributes() ) {
      String name = xmlAttribute.getName();
      for( final XmlAttributeDeclaration declaredAttribute : declaredAttributes ) {
        if( declaredAttribute.getAttributeName().equals( name ) ) {
          setAttributeValue( copy, name, getAttributeValue( old, name ) );
          break;
        }
      }
    }
    Set<Class<?>> legalChildren = PCFSchemaManager.getInstance( old.getProject() ).getRemoteSchema().getElementInfo( nodeName).getLegalChildren();
    for( XmlTag child : old.getSubTags() ) {
      for( final Class legalChild : legalChildren ) {
        if(instanceOf( child, legalChild )){
          PCFPsiUtil.addChildElementBefore( copy, child, null );
          break;
        }
      }
    }
    return copy;
  }

  /**
   * Returns a mutable set, or null for element types not handled here. Expose and referenced
   * iterators split their flags attribute on commas, so "a,b" gives {a, b}, and the result is null
   * when the attribute is absent. A ListViewPanel delegates to its first HasIterator descendant,
   * excluding itself. Cell and row iterators collect the name of every ToolbarFlag descendant,
   * giving an empty set when there are none.
   */
  public static HashSet<String> getFlags( XmlTag hasIterator)
  {
    if( instanceOf( hasIterator, ExposeIteratorNode.class) || instanceOf( hasIterator, ExposeRowTreeNode.class) || instanceOf( hasIterator, ReferencedIteratorNode.class) ) {
      String flags = PCFPsiUtil.getAttributeValue(hasIterator, ExposeIteratorNode.FLAGS);
      if( flags != null ) {
        return Sets.newHashSet( StringUtil.tokenize( flags, "," ) );
      }
    } else if( instanceOf( hasIterator, ListViewPanelNode.class) ) {
      final List<XmlTag> allOfType = findAllOfType( hasIterator, HasIterator.class, false );
      if( allOfType.size() > 0 ) {
        return getFlags( allOfType.get( 0 ) );
      }
    } else if( instanceOf( hasIterator, CellIteratorNode.class ) || instanceOf(hasIterator, RowIteratorNode.class) ) {
      List<XmlTag> toolbarFlags = findAllOfType( hasIterator, ToolbarFlagNode.class );
      HashSet<String> flags = new HashSet<>( );
      for( final XmlTag toolbarFlag : toolbarFlags ) {
        flags.add( getAttributeValue( toolbarFlag, ToolbarFlagNode.NAME) );
      }
      return flags;
    }
    return null;
  }

  /**
   * Collection types whose single generic argument getIteratorValueType treats as the element
   * type.
   */
  public static final Set<String> ITERATOR_BASE_TYPES = ImmutableSet.<String>of(
    "java.util.List",
    "java.util.ArrayList",
    "gw.api.database.IQueryBeanResult",
    "gw.util.IOrderedList",
    "gw.api.database.QueryBeanResultWithSummary",
    "gw.api.database.StandardQueryBeanResultWithSummary"
  );

  /**
   * Group 1 is one of the base type names and group 2 is everything between the first < after it
   * and the final >. For example, java.util.List<Claim> gives Claim.
   */
  private static final Pattern ITERATOR_BASE_PATTERN = Pattern.compile(
    "(" + ITERATOR_BASE_TYPES.stream().collect( Collectors.joining( "|" ) ) + ")<(.*)>" );

  /**
   * For expose and referenced iterators, returns the value type attribute as written. A
   * ListViewPanel defers to its first HasIterator descendant. Cell and row iterators prefer the
   * type attribute, then reduce the value type to its element type. Any other element, or a
   * missing attribute, gives null.
   */
  public static String getIteratorValueType( XmlTag hasIterator)
  {
    if( instanceOf( hasIterator, ExposeIteratorNode.class) || instanceOf( hasIterator, ExposeRowTreeNode.class) || instanceOf( hasIterator, ReferencedIteratorNode.class) ) {
      String type = PCFPsiUtil.getAttributeValue(hasIterator, ExposeIteratorNode.VALUE_TYPE);
      if( type != null ) {
        return type;
      }
    } else if( instanceOf( hasIterator, ListViewPanelNode.class) ) {
      final List<XmlTag> allOfType = findAllOfType( hasIterator, HasIterator.class, false );
      if( allOfType.size() > 0 ) {
        return getIteratorValueType( allOfType.get( 0 ) );
      }
    } else if( instanceOf( hasIterator, CellIteratorNode.class ) || instanceOf( hasIterator, RowIteratorNode.class) ) {
      String type = PCFPsiUtil.getAttributeValue(hasIterator, CellIteratorNode.TYPE );
      if( type != null ) {
        return type;
      }
      type = PCFPsiUtil.getAttributeValue(hasIterator, RowIteratorNode.VALUE_TYPE);
      if( type != null ) {
        // Every "[]" is removed, so Claim[] gives Claim and int[][] gives int.
        if( type.endsWith( "[]" ) ) {
          return type.replace( "[]", "" );
        } else {
          Matcher matcher = ITERATOR_BASE_PATTERN.matcher(type);
          if (matcher.matches()) {
            // The greedy group keeps nested generics whole, so java.util.List<Map<A,B>> gives
            // Map<A,B>. Types that do not match, such as a raw List, are returned unchanged.
            return matcher.replaceAll("$2");
          }
          return type;
        }
      }
    }
    return null;
  }

  /**
   * Finds the index of the child if it appears in the list of children specified by childTypes, otherwise returns -1
   */
  public static int getIndexOfChildAmongTypes( final XmlTag parent, final XmlTag child, List<XmlFieldDeclaration> types )
  {
    return getChildList( parent, types ).indexOf( child );
  }

  /**
   * Traverses the parent tag hierarchy until it finds a tag {@code clazz} is assignable from, returning this surviving reference.
   */
  public static XmlTag getAncestor( XmlTag node, Class<?> clazz )
  {
    if( node == null ) {
      return null;
    } else if( instanceOf( node, clazz ) ) {
      return node;
    } else {
      return getAncestor( node.getParentTag(), clazz );
    }
  }

  /**
   * An attribute present on the tag wins, after XML unescaping. Otherwise the schema's declared
   * default is used. A null tag, an invalid tag with no element info, or an undeclared attribute
   * gives null.
   */
  public static String getAttributeValue( @Nullable XmlTag tag, String attrName )
  {
    if(tag==null) {
      return null;
    }
    String attrValue = getAttributeValueAsIs( tag, attrName );
    if( attrValue != null ) {
      return attrValue;
    }
    final XmlElementInfo elementInfo = getElementInfo( tag );
    XmlAttributeDeclaration attributeDeclaration = elementInfo != null ? elementInfo.getAttributeDeclaration( attrName ) : null;
    return attributeDeclaration != null ? attributeDeclaration.getDefault() : null;
  }

  /**
   * unescapeXml returns null for null, so a missing attribute stays null and the caller can fall
   * back to a default.
   */
  private static String getAttributeValueAsIs( XmlTag tag, String attrName )
  {
    return tag != null ? StringEscapeUtils.unescapeXml( tag.getAttributeValue( attrName ) ) : null;
  }

  /**
   * Uses the given declaration's default directly rather than looking the element up in the
   * schema. For a null tag the result is just that default.
   */
  public static String getAttributeValue( XmlTag tag, final XmlAttributeDeclaration attr )
  {
    String attributeValue = getAttributeValueAsIs( tag, attr.getAttributeName() );
    return attributeValue != null ? attributeValue : attr.getDefault();
  }

  /**
   * With disableAutoFormat set, the write runs inside
   * CodeStyleManager.performActionWithFormatterDisabled, so the new text is not reformatted by the
   * formatter.
   */
  public static void setTagValue( final XmlTag tag, final String value, boolean disableAutoFormat ) {
      if ( disableAutoFormat ) {
          CodeStyleManager.getInstance( tag.getProject() ).performActionWithFormatterDisabled( () -> {
              setTagValue( tag, value );
          });
      } else {
          setTagValue( tag, value );
      }
  }

  /**
   * Joins the values of all text elements of the tag value in order. The result is an empty string
   * when there are none.
   */
  public static String getTrimmedText(XmlTagValue tagValue)
  {
    StringBuilder consolidatedText = new StringBuilder();
    XmlText[] textElements = tagValue.getTextElements();
    for (XmlText textElement : textElements) {
      consolidatedText.append(textElement.getValue());
    }
    return consolidatedText.toString();
  }

  /**
   * Replaces the whole tag content with the given text inside a single write command.
   */
  public static void setTagValue( final XmlTag tag, final String value )
  {
    WriteCommandAction.runWriteCommandAction(tag.getProject(), (Runnable) () -> tag.getValue().setText( value ));
  }

  /**
   * Climbs through enclosing XmlTag parents to the outermost one.
   */
  public static XmlTag getRoot( XmlTag node )
  {
    return PsiTreeUtil.<XmlTag>getTopmostParentOfType(node, XmlTag.class);
  }

  /**
   * Choice groups are flattened recursively into the classes of all their fields. Ordering
   * elements of any other kind contribute nothing.
   */
  public static List<Class> getClasses( XmlFieldOrderingElement element )
  {
    List<Class> classes = new ArrayList<>();
    if( element instanceof XmlChildElementDeclaration ) {
      classes.add( ((XmlChildElementDeclaration) element ).getElementClass());
    } else if( element instanceof XmlChildListDeclaration ) {
      classes.add( ((XmlChildListDeclaration) element ).getElementClass());
    } else if( element instanceof XmlFieldChoiceGroup ) {
      for( final XmlFieldDeclaration xmlFieldDeclaration : ((XmlFieldChoiceGroup) element).getFields() ) {
        classes.addAll( getClasses( xmlFieldDeclaration ) );
      }
    }
    return classes;
  }

  /**
   * An unknown tag name gives an empty list instead of null.
   */
  public static List<XmlAttributeDeclaration<?>> getDeclaredAttributes( String tagName, Project project )
  {
    final XmlElementInfo elementInfo = getElementInfo( tagName, project );
    return elementInfo != null ? elementInfo.getLegalAttributes() : Collections.<XmlAttributeDeclaration<?>>emptyList();
  }

  public static XmlElementInfo getElementInfo( String tagName, Project project )
  {
    return PCFSchemaManager.getInstance( project ).getRemoteSchema().getElementInfo( tagName );
  }

  /**
   * Returns null for a tag whose PSI is no longer valid, which callers such as getAttributeValue
   * treat as having no schema information.
   */
  public static XmlElementInfo getElementInfo( XmlTag node )
  {
    if( !node.isValid() ) {
      return null;
    }
    return getElementInfo( node.getName(), node.getProject() );
  }

  public static List<XmlAttributeDeclaration<?>> getDeclaredAttributes( final Class<?> clazz, Project project )
  {
    return PCFSchemaManager.getInstance( project ).getRemoteSchema().getElementInfo( clazz ).getLegalAttributes();
  }

  public static List<XmlAttributeDeclaration<?>> getDeclaredAttributes( XmlTag tag )
  {
    return getDeclaredAttributes( tag.getName(), tag.getProject() );
  }

  public static XmlAttributeDeclaration getDeclaredAttribute( XmlTag tag, String attributeName )
  {
    XmlElementInfo elementInfo = getElementInfo( tag );
    return elementInfo != null ? elementInfo.getAttributeDeclaration( attributeName ) : null;
  }

  /**
   * A null parent is never a legal parent.
   */
  public static boolean isLegalChild( XmlTag parent, Class<?> clazz )
  {
    return parent != null ? PCFPsiUtil.getElementInfo( parent ).isLegalChild( clazz ) : false;
  }

  /**
   * The child's element type is found from its tag name, then checked against what the parent
   * class accepts.
   */
  public static boolean isLegalChild( Class<?> parentClass, XmlTag child )
  {
    return PCFSchemaManager.getInstance( child.getProject() ).getRemoteSchema().getElementInfo( parentClass ).isLegalChild( getElementType( child.getName(), child.getProject() ) );
  }

  public static boolean isLegalChild( String parent, String child, final Project project )
  {
    return PCFSchemaManager.getInstance( project ).getRemoteSchema().isLegalChild( parent, child );
  }

  public static boolean isLegalChild( XmlTag parent, XmlTag child )
  {
    return isLegalChild( parent.getName(), child.getName(), parent.getProject() );
  }

  public static Class<?> getElementType( String elementName, Project project )
  {
    XmlElementInfo elementInfo = getElementInfo( elementName, project );
    return elementInfo != null ? elementInfo.getElementType() : null;
  }

  public static Class<?> getElementType( XmlTag element )
  {
    return getElementType( element.getName(), element.getProject() );
  }

  public static XmlFieldDeclaration getFieldDeclaration( XmlTag parent, XmlTag child )
  {
    return getFieldDeclaration( parent.getName(), child.getName(), parent.getProject() );
  }

  public static XmlFieldDeclaration getFieldDeclaration( String parent, String child, Project project )
  {
    return PCFSchemaManager.getInstance( project ).getRemoteSchema().getFieldForNodeType( parent, child );
  }

  public static XmlFieldDeclaration getFieldDeclaration( XmlTag parent, Class<?> clazz )
  {
    return getFieldDeclaration( parent.getName(), PCFNodeNameCache.instance.classToElementName( clazz ), parent.getProject() );
  }

  public static boolean isWritable( XmlAttributeDeclaration attributeDeclaration )
  {
    return true; //TODO determine how to query the write state of attributes, otherwise default to writable
  }


  /**
   * This and the next three lookups resolve the named attribute through the page's location groups
   * and parent locations, as getAttributeFromPageHierarchy describes.
   */
  public static XmlTag getTabConfigForLocation(XmlTag pageNode){
    return getAttributeFromPageHierarchy(pageNode, LocationGroupNode.TAB_BAR);
  }

  public static XmlTag getMenuActionsConfigForLocation(XmlTag pageNode){
    return getAttributeFromPageHierarchy(pageNode, LocationGroupNode.MENU_ACTIONS);
  }

  public static XmlTag getAcceleratedMenuActionsConfigForLocation(XmlTag pageNode){
    return getAttributeFromPageHierarchy(pageNode, LocationGroupNode.ACCELERATED_MENU_ACTIONS);
  }

  public static XmlTag getMenuTreeConfigForLocation(XmlTag pageNode){
    return getAttributeFromPageHierarchy(pageNode, LocationGroupNode.MENU_TREE);
  }

  /**
   * An explicit menu links node found through the hierarchy wins. Otherwise a MenuLinks tag is
   * built with createNode from the page's single location group, taking the group's id. The result
   * is null when the page has no single group.
   */
  public static XmlTag getMenuLinksConfigForLocation(XmlTag pageNode){
    XmlTag explicitMenuLinks = getAttributeFromPageHierarchy(pageNode, LocationGroupNode.MENU_LINKS);
    if( explicitMenuLinks != null ) {
      return explicitMenuLinks;
    } else {
      XmlTag inheritedMenuLinks = PCFPsiUtil.createNode( pageNode, PCFNodeNameCache.instance.classToElementName( MenuLinksNode.class ) );
      XmlTag groupNode = getLocationGroupForLocation( pageNode, getAttributeValue( pageNode, PageNode.ID.getAttributeName() ) );
      if( groupNode == null ) {
        return null;
      }
      PCFPsiUtil.setAttributeValue(inheritedMenuLinks, MenuLinksNode.ID.getAttributeName(), getAttributeValue( groupNode, LocationGroupNode.ID.getAttributeName() ));

      for( XmlTag groupChild : groupNode.getSubTags() ) {
        // A LocationRef becomes a MenuItem. Its label comes from the ref's label, or else from the
        // target page's title, or else from the raw location. For a location ClaimSummary(claim),
        // the node ClaimSummary is looked up. When no such node is found, the label stays null and
        // setAttributeValue leaves it unset.
        if( instanceOf( groupChild, LocationRefNode.class ) ) {
          XmlTag item = PCFPsiUtil.createNode( pageNode, PCFNodeNameCache.instance.classToElementName( MenuItemNode.class ) );
          String label = getAttributeValue( groupChild, LocationRefNode.LABEL.getAttributeName() );
          if( label == null ) {
            String location = getAttributeValue( groupChild, LocationRefNode.LOCATION.getAttributeName() );
            String locationId = location;
            if( locationId.contains("(" )) {
              locationId = locationId.substring(0, locationId.indexOf("(" ));
            }
            XmlTag target = getSingleNodeById( pageNode, locationId );
            if( target != null ) {
              String title = getAttributeValue( target, "title" );
              if( title != null ) {
                label = title;
              } else {
                label = location;
              }
            }
          }
          PCFPsiUtil.setAttributeValue(item, MenuItemNode.LABEL.getAttributeName(), label);
          PCFPsiUtil.addChildElement(inheritedMenuLinks, MenuLinksNode.ABSTRACT_MENU_ITEMS, item );
        } else if ( instanceOf( groupChild, LocationRefIteratorNode.class ) ) {
          XmlTag iterator = PCFPsiUtil.createNode( pageNode, PCFNodeNameCache.instance.classToElementName( MenuItemIteratorNode.class ) );
          for( XmlTag iterLoc : getChildList( groupChild, LocationRefIteratorNode.LOCATION_REFS ) ) {
            XmlTag item = PCFPsiUtil.createNode( pageNode, PCFNodeNameCache.instance.classToElementName( MenuItemNode.class ) );
            PCFPsiUtil.setAttributeValue(item, MenuItemNode.LABEL.getAttributeName(), getAttributeValue( iterLoc, LocationRefNode.LABEL.getAttributeName() ));
            PCFPsiUtil.addChildElement(iterator, MenuItemIteratorNode.ABSTRACT_MENU_ITEMS, item);
          }
          PCFPsiUtil.addChildElement(inheritedMenuLinks, MenuLinksNode.ABSTRACT_MENU_ITEMS, iterator);
        }
      }
      return inheritedMenuLinks;
    }
  }

  /**
   * An info bar set on the page itself takes precedence over one inherited from its groups or
   * parents.
   */
  public static XmlTag getInfoBarConfigForLocation(XmlTag pageNode){
    XmlTag infoBar = getAttributeAsNode(pageNode, PageNode.INFO_BAR);
    if( infoBar != null ) {
      return infoBar;
    }
    return getAttributeFromPageHierarchy(pageNode, LocationGroupNode.INFO_BAR);
  }


  /**
   * A PsiXmlElementWrapper already holds its tag. Other elements are mapped from their parse
   * location to a document offset, and the enclosing tag of the leaf at that offset is returned. A
   * missing parent or document gives null.
   */
  public static XmlTag toXmlTag(IXmlElement element, PsiElement parent, Document document){
    if (element == null){
      return null;
    }
    if (element instanceof PsiXmlElementWrapper){
      return ((PsiXmlElementWrapper) element).getTag();
    }
    if (parent == null || document == null){
      return null;
    }
    int offset = getOffset(element.getParseLocation(), document);
    return (XmlTag) PsiTreeUtil.getParentOfType(parent.findElementAt(offset), XmlTag.class);
  }

  /**
   * If the page belongs to exactly one location group, that group's attribute is used when it is
   * set; otherwise the search repeats from the group, so groups nested in groups are searched.
   * Without a group, the page's parent attribute is followed: a page or forward parent is searched
   * the same way, while a location group parent is only checked directly.
   */
  private static XmlTag getAttributeFromPageHierarchy( XmlTag pageNode, XmlAttributeDeclaration<String> attribute )
  {
    XmlTag groupNode = getLocationGroupForLocation(pageNode, getAttributeValue(pageNode, "id"));
    if (groupNode != null) {
      XmlTag node = getAttributeAsNode( groupNode, attribute );
      if( node != null ) {
        return node;
      }
      return getAttributeFromPageHierarchy( groupNode, attribute );
    }


    // The parent attribute is an expression such as ClaimGroup(claim), so only the part before the
    // parenthesis is used as the id to look up.
    String locationParent = extractIDFromConstructorExpression( getAttributeValue( pageNode, "parent" ) );
    XmlTag xmlNode = getSingleNodeById( pageNode, locationParent );

    if( instanceOf( xmlNode, PageNode.class ) || instanceOf( xmlNode, ForwardNode.class) ) {
      return getAttributeFromPageHierarchy( xmlNode, attribute );
    } else if( instanceOf( xmlNode, LocationGroupNode.class) ) {
      return getAttributeAsNode( xmlNode, attribute );
    }
    return null;
  }

  /**
   * The attribute holds an expression naming another PCF element. The id before any parenthesis is
   * resolved through the file index, giving null when the attribute is unset or nothing matches.
   */
  private static XmlTag getAttributeAsNode( XmlTag groupNode, XmlAttributeDeclaration<String> attribute )
  {
    String attrExpression = getAttributeValue( groupNode, attribute );
    if( attrExpression == null ) {
      return null;
    }
    return getSingleNodeById( groupNode, extractIDFromConstructorExpression( attrExpression ));
  }

  /**
   * Keeps the text before the first "(", so TabBar(x) gives TabBar. Text without a parenthesis is
   * returned unchanged, and null stays null.
   */
  private static String extractIDFromConstructorExpression( String expression )
  {
    if(expression==null) {
      return null;
    }
    if(expression.contains("(")) {
      return expression.substring(0, expression.indexOf("("));
    }
    return expression;
  }

  /**
   * The index must report exactly one group for the location; zero or several give null. A single
   * id that does not resolve to a location group tag, including one not found at all, throws
   * IllegalStateException.
   */
  public static XmlTag getLocationGroupForLocation(XmlTag pageNode, String locationID) {
    Collection<String> locationIds =
        PCFFileIndex.getInstance().queryGroupsIdForLocationId( locationID, pageNode.getResolveScope());
    if (locationIds.size() != 1){
      return null;
    }
    String group = locationIds.iterator().next();
    XmlTag locationNode = getSingleNodeById(pageNode, group);
    if (!instanceOf(locationNode,LocationGroupNode.class)){
      throw new IllegalStateException("The element "+group+" does not correspond to a location group, " +
                              "but is in the locationToLocationGroupIndex for location "+locationID);
    }
    return locationNode;
  }

  public static int getOffset(ParseLocation location, Document document) {
    if( location != null && location.getLineNumber() >= 0 ) {
      return Math.max( document.getLineStartOffset(location.getLineNumber() - 1) + location.getColumnNumber() - 1 - 2, 0 );
    } else {
      return -1;
    }
  }

  /**
   * Only the first node the index returns for the id is used; null when the index has none.
   */
  public static XmlTag getSingleNodeById(XmlTag context, String id) {
    List<XmlTag> list = PCFFileIndex.getInstance().getPCFNodes( id, context.getResolveScope() );
    return list != null && !list.isEmpty() ? list.get(0) : null;
  }

  /**
   * The explicit name attribute wins. Otherwise the widget attribute is used, and for a dotted
   * reference such as Outer.Inner only the second segment, Inner, is returned.
   */
  public static String getExposeName( XmlTag exposeNode )
  {
    String as = PCFPsiUtil.getAttributeValue( exposeNode, ExposeNode.NAME );
    if( as == null ) {
      String widget = PCFPsiUtil.getAttributeValue( exposeNode, ExposeNode.WIDGET );
      if ( isRefedId(widget)) {
        return PCFPsiUtil.parseRefId( widget )[1];
      }
      return widget;
    }
    return as;
  }

  /**
   * Counts as a reference only when a dot is present and is neither the first nor the last
   * character, so "A.B" qualifies but ".A" and "A." do not.
   */
  private static boolean isRefedId(String iterator){
    if (iterator == null){
      return false;
    }
    int dotIndex = iterator.indexOf(".");
    return dotIndex > 0 && dotIndex < iterator.length() - 1;
  }

  /**
   * StringUtils.split drops empty segments, so "A.B.C" gives A, B, C and getExposeName takes B.
   */
  private static String[] parseRefId(String refId){
    if (refId == null || refId.isEmpty()){
      return null;
    }
    return StringUtils.split(refId,".");
  }

  /**
   * Prefers the Gosu program the IDE has already injected into the attribute value. Failing that,
   * the attribute's display value is compiled into a separate Gosu file. An absent attribute, or
   * no inferable type, gives an empty Optional.
   */
  public static Optional<GosuPsiType> inferTypeFromAttribute(XmlTag tag, XmlAttributeDeclaration<?> attributeDeclaration,
                                              Project project) {
    Optional<XmlAttribute> attribute = attribute(tag, attributeDeclaration);
    Optional<GosuPsiType> psiTypeFromInjectedProgram = attribute
            .map(XmlAttribute::getValueElement)
            .flatMap(el -> findInjectedProgram(el, project))
            .flatMap(PCFPsiUtil::getPsiTypeFromProgram);
    return psiTypeFromInjectedProgram.isPresent()
            ? psiTypeFromInjectedProgram
            : attribute
            .map(XmlAttribute::getDisplayValue)
            .map(expression -> compileExpressionManually(tag, attributeDeclaration, expression, project))
            .flatMap(PCFPsiUtil::getPsiTypeFromProgram);
  }

  /**
   * Writes the expression into a Gosu virtual file and finds its PSI. The symbol table and
   * expected return type from the PCF context are attached only when that file is found; otherwise
   * null is returned.
   */
  @Nullable
  private static PsiElement compileExpressionManually(XmlTag tag, XmlAttributeDeclaration<?> attributeDeclaration, String value, Project project) {
    VirtualFile gosuVirtualFile = StudioUtilities.createGosuVirtualFile(tag, "expression", value);
    PsiElement program = PsiManager.getInstance(project).findFile(gosuVirtualFile);
    if (program != null) {
      PCFLanguageInjector.attachSymbolTableAndReturnType(program, tag, attributeDeclaration);
    }
    return program;
  }

  /**
   * Looks only at a direct GosuPsiProgram child of the file. The result is empty when there is no
   * such child or when inferProgramType returns null.
   */
  private static Optional<GosuPsiType> getPsiTypeFromProgram(PsiElement program) {
    return Optional.ofNullable(program)
            .map(x -> (GosuPsiProgram) PsiTreeUtil.getChildOfType(x, GosuPsiProgram.class))
            .map(PCFPsiUtil::inferProgramType);
  }

  /**
   * Takes the first injected file when there are several. A null list from the manager gives an
   * empty Optional.
   */
  private static Optional<PsiElement> findInjectedProgram(XmlAttributeValue value, Project project) {
    InjectedLanguageManager manager = InjectedLanguageManager.getInstance(project);
    List<Pair<PsiElement, TextRange>> injected = manager.getInjectedPsiFiles(value);
    return injected == null
            ? Optional.empty()
            : injected
            .stream()
            .map(p -> p.getFirst())
            .findFirst();
  }

  /**
   * A single-expression program uses that expression's type. Otherwise the types of all return
   * statements that return a value are joined into their least upper bound. No typed return gives
   * null.
   */
  @Nullable
  private static GosuPsiType inferProgramType(GosuPsiProgram program) {
    if (program.isSingleExpressionProgram() && program.getSingleExpression() != null) {
      return program.getSingleExpression().getType();
    }
    List<GosuPsiType> types = PsiTreeUtil.findChildrenOfType(program, GosuPsiReturnStatement.class).stream()
            .map(x -> x.getReturnValue() != null ? x.getReturnValue().getType() : null)
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
    if (types.isEmpty()) {
      return null;
    }
    return new GosuPsiDisjunctionType(types, program.getManager()).getLeastUpperBound();
  }

  /**
   * Reads only an attribute actually present on the tag. Schema defaults are not used here, so a
   * defaulted attribute gives an empty Optional.
   */
  private static Optional<XmlAttribute> attribute(XmlTag tag, XmlAttributeDeclaration<?> attribute) {
    return Optional.ofNullable(tag.getAttribute(attribute.getAttributeName()));
  }


}
