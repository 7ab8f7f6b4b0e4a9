/*
 * Read-only IXmlElement view over an IntelliJ XmlTag, held through a smart pointer so it can
 * outlive reparses. Every access re-resolves the tag through getTag, which throws
 * PsiInvalidElementAccessException once the element is gone. Attribute reads fall back to the
 * defaults declared in the PCF remote schema for the tag name. Child lists leave out sub-tags that
 * carry a "__disabled" attribute. PSI reads run inside read actions, and attribute names and
 * children are cached on first use. Mutators throw NotImplementedException.
 */
package com.elnovio.studio.pcf;

import com.elnovio.simplexml.ParseLocation;
import com.elnovio.simplexml.api.IXmlElement;
import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.simplexmlschema.info.XmlElementInfo;
import com.elnovio.studio.codegen.CodegenUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiInvalidElementAccessException;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagValue;
import com.intellij.psi.xml.XmlText;
import com.intellij.xml.util.XmlTagUtil;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringEscapeUtils;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings("LimitedScopeInnerClass")
public class PsiXmlElementWrapper implements IXmlElement<PsiXmlElementWrapper>
{
  /**
   * Built on the first getAttributeNames call and never reset in this class, so later PSI edits
   * are not reflected in it.
   */
  private Set<String> attrNames;
  private Project _project;
  private List<PsiXmlElementWrapper> _children;
  private SmartPsiElementPointer<XmlTag> smartXmlTag;

  private PsiXmlElementWrapper( @NotNull XmlTag tag )
  {
    // The pointer is created inside a read action, and the project is kept for the schema lookups.
    smartXmlTag = ReadAction.compute( () -> SmartPointerManager.getInstance( tag.getProject() )
        .createSmartPsiElementPointer( tag ));
    _project = tag.getProject();
  }

  public static PsiXmlElementWrapper create( @NotNull XmlTag tag )
  {
    return new PsiXmlElementWrapper( tag );
  }

  @Override
  public String getName()
  {
    return getTag().getName();
  }

    @Override
    public boolean hasAttribute(String attributeName) {
        // Also true when the attribute is absent but the schema declares a default for it.
        return getAttribute(attributeName) != null;
    }

    @Override
  public void setAttribute( String attributeName, String value )
  {
    throw new NotImplementedException( "setters are not implemented for IJ implementation of IXmlElement" );
  }

  @Override
  public String getAttribute( String attrName )
  {
    // The value is XML-unescaped, so "&lt;" becomes "<". A missing attribute stays null and falls
    // through to the schema default.
    String attrValue = getAttributeValueAsIs(attrName);
    if (attrValue != null) {
      return attrValue;
    }

    // Defaults are looked up by tag name, so an element unknown to the schema, or an undeclared
    // attribute, yields null.
    XmlElementInfo elementInfo = PCFSchemaManager.getInstance( _project ).getRemoteSchema().getElementInfo( getTag().getName() );
    XmlAttributeDeclaration attributeDeclaration = elementInfo != null ? elementInfo.getAttributeDeclaration( attrName ) : null;
    return attributeDeclaration != null ? attributeDeclaration.getDefault() : null;
  }

  private String getAttributeValueAsIs( final String attrName )
  {
    return ApplicationManager.getApplication().runReadAction( (Computable<String>)()-> StringEscapeUtils.unescapeXml( getTag().getAttributeValue( attrName ) ) );
  }

  @Override
  public Set<String> getAttributeNames()
  {
    return ApplicationManager.getApplication().runReadAction( ( Computable<Set<String>> ) () -> {
      // The set unions the explicitly written attribute names with every legal attribute that has
      // a schema default.
      if( attrNames == null )
      {
        attrNames = new HashSet<>();
        for (XmlAttribute attribute : getTag().getAttributes()) {
          attrNames.add( attribute.getName() );
        }
        XmlElementInfo elementInfo = PCFSchemaManager.getInstance( _project ).getRemoteSchema().getElementInfo( getTag().getName() );
        if (elementInfo != null) {
          for (XmlAttributeDeclaration decl : elementInfo.getLegalAttributes()) {
            if (decl.getDefault() != null) {
              attrNames.add( decl.getAttributeName() );
            }
          }
        }
      }
      return attrNames;
    } );
  }

  @Override
  public IXmlElement getParent()
  {
    XmlTag parentTag = getTag().getParentTag();
    // A fresh, uncached wrapper is made for each call; null is returned at the root.
    return parentTag==null? null: new PsiXmlElementWrapper(parentTag);
  }

  @Override
  public String getText() {
    String text = ApplicationManager.getApplication().runReadAction( (Computable<String>) () -> getTrimmedText(getTag().getValue())
    );
    // An empty or whitespace-only value gives null, while non-blank text is returned untrimmed.
    return text.trim().length() == 0 ? null : text;
  }

  /**
   * Joins the values of the tag's own text elements in order, without trimming.
   */
  public static String getTrimmedText( XmlTagValue tagValue ) {
    StringBuilder consolidatedText = new StringBuilder();
    XmlText[] textElements = tagValue.getTextElements();
    for( XmlText textElement : textElements )
    {
      consolidatedText.append( textElement.getValue() );
    }
    return consolidatedText.toString();
  }

  @Override
  public void addChild( PsiXmlElementWrapper child )
  {
    throw new NotImplementedException( "setters are not implemented for IJ implementation of IXmlElement" );
  }

  @Override
  public List<PsiXmlElementWrapper> getChildren()
  {
    if( _children == null )
    {
      // Computed once under a read action and then reused, so later structural edits are not seen.
      _children = ApplicationManager.getApplication().runReadAction( (ThrowableComputable<List<PsiXmlElementWrapper>, RuntimeException>)this::wrapChildren);
    }
    return _children;
  }

  private List<PsiXmlElementWrapper> wrapChildren() {
    XmlTag[] subTags = getTag().getSubTags();
    if( subTags.length == 0 )
    {
      return Collections.emptyList();
    }
    List<PsiXmlElementWrapper> children = new ArrayList<>();
    for( final XmlTag subTag : subTags )
    {
      // Disabled sub-tags are skipped, which shifts the index of the children after them.
      if( subTag.getAttribute("__disabled") == null ) {
        children.add( create( subTag ) );
      }
    }

    return children;
  }

  @Override
  public int getNumChildren()
  {
    return getChildren().size();
  }

  @Override
  public PsiXmlElementWrapper getChild( int index )
  {
    List<PsiXmlElementWrapper> children = getChildren();
    // An index past the end gives null; a negative index reaches get and throws.
    if( children.size() == 0 || index >= children.size() )
    {
      return null;
    }
    else
    {
      return children.get( index );
    }
  }

  @Override
  public PsiXmlElementWrapper getChild( String name )
  {
    XmlTag firstSubTag = getTag().findFirstSubTag( name );
    // Only the first sub-tag with this name is examined: if it is disabled the result is null,
    // even when a later same-named sub-tag is enabled.
    return firstSubTag == null ? null : firstSubTag.getAttribute("__disabled") == null ? create(firstSubTag) : null;
  }

  @Override
  public ParseLocation getParseLocation() {
    return getParseLocation( getTag() );
  }

  public static ParseLocation getParseLocation( final XmlTag tag ) {
    return ApplicationManager.getApplication().runReadAction( new Computable<ParseLocation>() {
      @Override
      public ParseLocation compute() {
        ParseLocation result;
        // A tag that is no longer valid gets the placeholder location "Unknown" with line and
        // column -1.
        if (!tag.isValid()) {
          result = new ParseLocation( Paths.get("Unknown"), -1, -1 );
        }
        else {
          int offset = getOffset( tag );
          Document document = PsiDocumentManager.getInstance( tag.getProject() ).getDocument( tag.getContainingFile().getOriginalFile() );
          int lineNumber = document.getLineNumber( offset );
          // Document lines and columns are 0-based, hence the +1 on both below.
          int columnNumber = offset - document.getLineStartOffset( lineNumber );
          result = new ParseLocation( CodegenUtil.toPath( tag.getContainingFile().getOriginalFile().getVirtualFile() ), lineNumber + 1, columnNumber + 1 );
        }
        return result;
      }

      private int getOffset( XmlTag tag ) {
        TextRange startTagRange = XmlTagUtil.getStartTagRange( tag );
        // Points just after the closing ">" of the start tag, and falls back to the tag's text
        // offset when no start-tag range exists.
        return startTagRange == null ? tag.getTextOffset() : startTagRange.getEndOffset();
      }
    } );
  }

  @NotNull
  public XmlTag getTag()
  {
    final XmlTag tag = ApplicationManager.getApplication().runReadAction( (Computable<XmlTag>)() -> {
      if( smartXmlTag.getElement() != null )
      {
        return smartXmlTag.getElement();
      }
      throw new PsiInvalidElementAccessException( null, "PsiElement may have been deleted", null );
    });
    return tag;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if ( !( o instanceof PsiXmlElementWrapper ) ) return false;

    PsiXmlElementWrapper that = (PsiXmlElementWrapper) o;

    // Equality is decided by the resolved tags, so comparing a wrapper whose element was deleted
    // throws.
    if( !getTag().equals( that.getTag() ) ) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Hashes the resolved tag, matching equals.
    return getTag().hashCode();
  }
}
