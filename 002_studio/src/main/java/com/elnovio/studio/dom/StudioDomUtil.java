/*
 * Helpers over IntelliJ DOM-backed XML. They set attributes while leaving out values equal to
 * their `@Default`, and read attributes with that default as the fallback. They also reflect on
 * attribute declarations, replace a tag's text, and recursively copy attributes and declared child
 * tags between DOM elements. The overloads taking a `Project` wrap their work in a write action;
 * the others change PSI directly, which the platform only permits inside one.
 */
package com.elnovio.studio.dom;

import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.util.ExecutionUtil;
import com.elnovio.studio.workflow.model.Default;
import com.elnovio.studio.workflow.model.DomTagValue;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.XmlElementFactory;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomUtil;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.Required;
import com.intellij.util.xml.impl.ConvertContextFactory;
import com.intellij.util.xml.impl.DomGenericInfoEx;
import com.intellij.util.xml.reflect.DomAttributeChildDescription;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.function.BiPredicate;

public class StudioDomUtil
{
  public static <T> void set( Project project, GenericAttributeValue<T> attr, T value )
  {
    ExecutionUtil.runWriteAction( project, ()-> set( attr, value ) );
  }

  @SuppressWarnings( "unchecked" )
  public static <T> void set( GenericAttributeValue<T> attr, T value )
  {
    T oldValue = attr.getValue();
    // Does nothing when the value is unchanged, including null to null.
    if( (oldValue == null && value != null) || (oldValue != null && !oldValue.equals( value )) )
    {
      DomAttributeChildDescription attrDecl = (DomAttributeChildDescription)attr.getChildDescription();
      String defaultValue = getAttributeDefaultValue( attrDecl );

      // Example: with `@Default("false")`, setting `Boolean.FALSE` matches the default, so the
      // attribute is removed unless the getter is `@Required`. The comparison uses the untrimmed
      // string, while the written value is trimmed.
      String valueToSet = value == null ? null : value.toString().trim();
      if( value != null && defaultValue != null && defaultValue.equals( value.toString() ) && !isAttributeRequired( attrDecl ) )
      {
        // Do not put a default value in the source, just
        // remove it instead
        valueToSet = null;
      }

      // `ensureTagExists` creates the element's tag if it is absent, even when the attribute is
      // only being removed.
      XmlTag xmlTag = attr.ensureTagExists();
      PCFPsiUtil.setAttributeValue( xmlTag, attrDecl.getName(), valueToSet );
    }
  }

  @SuppressWarnings( "unchecked" )
  public static <T> T get( GenericAttributeValue<T> attr )
  {
    // Falls back to the declared default value when the attribute is not set
    T value = attr.getValue();
    if( value == null )
    {
      DomAttributeChildDescription attrDecl = (DomAttributeChildDescription)attr.getChildDescription();
      String defaultValue = getAttributeDefaultValue( attrDecl );
      if( defaultValue != null )
      {
        // The default string is parsed by the attribute's own converter, so the fallback has the
        // same type as a stored value.
        ConvertContext context = ConvertContextFactory.createConvertContext( attr );
        //noinspection unchecked
        value = (T)attr.getConverter().fromString( defaultValue, context );
      }
    }
    return value;
  }

  public static boolean isAttributeRequired( DomAttributeChildDescription attr )
  {
    // An attribute counts as required only when its DOM getter carries `@Required`.
    return attr.getGetterMethod().getAnnotation( Required.class ) != null;
  }

  public static String getAttributeDefaultValue( DomAttributeChildDescription attr )
  {
    Default annotation = (Default)attr.getGetterMethod().getAnnotation( Default.class );
    if( annotation != null )
    {
      return annotation.value();
    }
    return null;
  }

  public static Class<?> getAttributeType( DomAttributeChildDescription attr )
  {
    // Example: `GenericAttributeValue<Boolean>` yields `Boolean`; other types yield their raw
    // class, or null when the type is neither a class nor a parameterized type.
    Type type = attr.getType();
    if( type instanceof ParameterizedType &&
        GenericAttributeValue.class.isAssignableFrom( getClass( type ) ) )
    {
      Type[] actualType = ((ParameterizedType)type).getActualTypeArguments();
      if( actualType != null && actualType.length > 0 )
      {
        return getClass( actualType[0] );
      }
    }

    return getClass( type );
  }
  /**
   * Recursively unwraps parameterized types to their raw class.
   */
  private static Class<?> getClass( Type type )
  {
    if( type instanceof ParameterizedType )
    {
      return getClass( ((ParameterizedType)type).getRawType() );
    }
    if( type instanceof Class )
    {
      return (Class<?>)type;
    }
    return null;
  }

  public static void setText(Project project, DomTagValue tag, String value) {
    // The formatter is disabled so that the new text is not reformatted while the tag changes.
    CodeStyleManager.getInstance(project).performActionWithFormatterDisabled(
      () -> ExecutionUtil.runWriteAction(project, () -> {
        XmlTag xmlTag = tag.ensureTagExists();

        // Prefers the first text child with non-blank content. Otherwise it takes any text child,
        // such as whitespace. Failing that, it copies the text node from a throwaway `<a>foo</a>`
        // tag into the tag and overwrites it with the value.
        XmlText contentElement = null;
        boolean emptyText = true;
        for (PsiElement childElement : xmlTag.getChildren()) {
          if (childElement instanceof XmlText && !((XmlText) childElement).getValue().trim().isEmpty()) {
            contentElement = (XmlText) childElement;
            emptyText = false;
            break;
          }
        }

        if (contentElement == null) {
          for (PsiElement childElement : xmlTag.getChildren()) {
            if (childElement instanceof XmlText) {
              contentElement = (XmlText) childElement;
              break;
            }
          }

          // An empty value with no existing text creates nothing.
          if (contentElement == null && !value.isEmpty()) {
            XmlTag dummyTag = XmlElementFactory.getInstance(project).createTagFromText("<a>foo</a>", xmlTag.getLanguage());
            for (PsiElement childElement : dummyTag.getChildren()) {
              if (childElement instanceof XmlText) {
                // `add` returns the copy inserted into the tag, and that copy is kept, not the
                // throwaway tag's node.
                contentElement = (XmlText)xmlTag.add(childElement);
                emptyText = false;
                break;
              }
            }
          }
        }

        if (value.isEmpty()) {
          // `emptyText` is false only when `contentElement` was assigned, so the delete has a
          // target. A whitespace-only text child is left in place.
          if (!emptyText) {
            contentElement.delete();
          }
        } else {
          contentElement.setValue(value);
        }
      })
    );
  }

  public static void copyAllFrom(DomElement target, DomElement source) {
    // Copies every source attribute, whereas the two-argument `copyFrom` keeps only attributes the
    // target's DOM declares.
    copyFrom(target, source, (genInfo, attrName) -> true);
  }

  public static void copyFrom(DomElement target, DomElement source) {
    copyFrom(target, source, (genInfo, attrName) -> genInfo.getAttributeChildDescription(attrName) != null);
  }

  public static void copyFrom(DomElement target, DomElement source, BiPredicate<DomGenericInfoEx, String> predicate) {
    if (source instanceof GenericDomValue && target instanceof GenericDomValue) {
      String stringValue = ((GenericDomValue) source).getStringValue();
      // An empty source value leaves the target's value as it was, and does not clear it.
      if (StringUtil.isNotEmpty(stringValue)) {
        ((GenericDomValue) target).setStringValue(stringValue);
      }
    }

    DomGenericInfoEx genericInfo = (DomGenericInfoEx) target.getGenericInfo();

    XmlTag targetXmlTag = target.getXmlTag();
    XmlTag sourceXmlTag = source.getXmlTag();
    for (XmlAttribute attribute : sourceXmlTag.getAttributes()) {
      String attributeName = attribute.getName();
      if (predicate.test(genericInfo, attributeName)) {
        // An attribute of the same name on the target is overwritten.
        targetXmlTag.setAttribute(attributeName, attribute.getValue());
      }
    }

    for (XmlTag subTag : sourceXmlTag.getSubTags()) {
      String tagName = subTag.getLocalName();
      // Only child tags that the target declares as collection or fixed children are copied; any
      // other child is skipped with its whole subtree.
      if (genericInfo.getCollectionChildDescription(tagName) != null || genericInfo.getFixedChildDescription(tagName) != null) {
        XmlTag childXmlTag = targetXmlTag.createChildTag(tagName, null, null, false);

        XmlTag[] subTags = targetXmlTag.getSubTags();
        // Each copied child is appended as a new tag after the last existing subtag, so matching
        // children already on the target are not reused or merged.
        PsiElement element = subTags.length == 0 ? targetXmlTag.add(childXmlTag) : targetXmlTag.addAfter(childXmlTag, subTags[subTags.length - 1]);
        // Recurses into the inserted element, not the unattached `childXmlTag`, using the same
        // predicate at every level.
        copyFrom(DomUtil.getDomElement(element), DomUtil.getDomElement(subTag), predicate);
      }
    }
  }
}
