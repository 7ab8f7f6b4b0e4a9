/*
 * Shows a read-only HTML description of a WSDL-backed end point: one section per service binding
 * with its operations' signatures, documentation and faults, followed by a Types section covering
 * each soap.* type reachable from the generated service classes. buildHTMLViewer creates the
 * viewer and then runs buildWSDLDocumentation and generateHTML; endPointWSDLLocationChanged
 * repeats those two steps. buildWSDLDocumentation fills the shared _wsdlDocumentation buffer, and
 * generateHTML wraps it with a title and puts it into the viewer. The viewer must therefore exist,
 * and the buffer must be built, before generateHTML runs.
 */
package com.elnovio.studio.shell.webservices;

import com.elnovio.pl.system.webservices.typeloader.IEndPoint;
import com.elnovio.pl.system.webservices.typeloader.SOAPLoader;
import com.elnovio.pl.system.webservices.typeloader.WSDLBinding;
import com.elnovio.pl.system.webservices.typeloader.WSDLService;
import com.elnovio.studio.util.HtmlViewer;

import gw.lang.reflect.IAnnotationInfo;
import gw.lang.reflect.IExceptionInfo;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IParameterInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.IGosuClass;
import gw.lang.reflect.gs.IGosuClassTypeInfo;
import gw.lang.reflect.gs.IGosuObject;
import gw.lang.reflect.java.IJavaType;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;

public class EndPointPanel extends EndPointPanelBase
{
  private HtmlViewer _htmlView;
  /**
   * Page body without the html wrapper and title; replaced by a new buffer on each rebuild and
   * left empty when the end point has no WSDL location.
   */
  private StringBuffer _wsdlDocumentation;

  public EndPointPanel(EndPointView view, WebServiceEndPointTree treeNode, IEndPoint endPoint)
  {
    super(view, treeNode, endPoint);
  }

  protected void buildHTMLViewer()
  {
      _htmlView = new HtmlViewer();
      _htmlView.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
      _htmlView.setContentType("text/html");
      _htmlView.setEditable(false);

      buildWSDLDocumentation();

      generateHTML();

      JScrollPane descriptionPanel = new JScrollPane(_htmlView);
      descriptionPanel.setBorder(null);
      add(descriptionPanel, BorderLayout.CENTER);
  }

  /**
   * Rebuilds the page from scratch; depends on buildHTMLViewer having already created the viewer.
   */
  @Override
  protected void endPointWSDLLocationChanged()
  {
    buildWSDLDocumentation();
    generateHTML();
  }

  /**
   * Makes two passes over the bindings, each with its own SOAPLoader: the first writes the service
   * and operation tables, the second walks the generated Gosu types to collect and print the
   * referenced soap.* types.
   */
  private void buildWSDLDocumentation()
  {
    _wsdlDocumentation = new StringBuffer();
    if (_endPoint.getWsdlLocation() != null)
    {
      SOAPLoader soapLoader = new SOAPLoader(_endPoint);
      List<WSDLBinding> entries = soapLoader.getAllBindings();
      for (WSDLBinding entry : entries)
      {
        WSDLService service = entry.getService();
        _wsdlDocumentation.append("\n<h2>Service ").append(service.getName()).append("</h2>\n");
        _wsdlDocumentation.append(entry.getService().getDocumentation());

        List<WSDLBinding.WSDLOperation> operations = entry.getOperations();
        // Operations are listed in WSDLOperation's natural ordering, by sorting the list
        // getOperations returned.
        Collections.sort(operations);
        _wsdlDocumentation.append("<table>\n");
        for (WSDLBinding.WSDLOperation operation : operations)
        {
          // Deprecation is detected only from an "@deprecated" marker in the operation's
          // documentation text; with no documentation, the operation is never struck out.
          boolean deprecated = false;
          String docs = operation.getDocumentation();
          if (docs != null)
          {
            deprecated = docs.contains("@deprecated");
          }
          // Each operation takes two table rows: the first spans both columns and holds the
          // signature, struck out when deprecated; the second has a blank indent cell followed by
          // the docs and faults.
          _wsdlDocumentation.append("<tr><td colspan=2>");
          _wsdlDocumentation.append("<ul><li>");
          _wsdlDocumentation.append("<code>");
          if (deprecated)
          {
            _wsdlDocumentation.append("<strike>");
          }
          _wsdlDocumentation.append("<b>").append(operation.getMethodName()).append("</b>");
          _wsdlDocumentation.append("(");
          writeParameters(operation, _wsdlDocumentation);
          _wsdlDocumentation.append(")");
          // The " : type" suffix is written only when a return type is present.
          if (operation.getReturnType() != null)
          {
            _wsdlDocumentation.append(" : ").append(writeType(operation.getReturnType()));
          }
          if (deprecated)
          {
            _wsdlDocumentation.append("</strike>");
          }
          _wsdlDocumentation.append("</code>");
          _wsdlDocumentation.append("</li></ul>");
          _wsdlDocumentation.append("</td></tr><tr><td>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td><td>");
          if (docs != null)
          {
            _wsdlDocumentation.append(getFormattedDocumentation(docs));
          }
          // Any exception while reading faults is swallowed so that one operation cannot stop the
          // page; the row is still closed below.
          try
          {
            List<WSDLBinding.WSDLOperationFault> faults = operation.getFaults();
            if (faults.size() > 0)
            {
              _wsdlDocumentation.append("<ul>");
              for (WSDLBinding.WSDLOperationFault wsdlFault : faults)
              {
                _wsdlDocumentation.append("<li>throws <i>").append(wsdlFault.getTypeName()).append("</i> - ").append(wsdlFault.getDocumentation());
              }
              _wsdlDocumentation.append("</ul>");
            }
          }
          catch (Exception e)
          {
            // Ignore
          }
          _wsdlDocumentation.append("</td></tr>\n");
        }
        _wsdlDocumentation.append("</table>");
      }
      // Any exception in this pass stops the Types section wherever it has got to; the service
      // tables written above are kept.
      try
      {
        if (_endPoint.getWsdlLocation() != null)
        {
          SOAPLoader stl = new SOAPLoader(_endPoint);
          List<WSDLBinding> wsdlBindings = stl.getAllBindings();
          Set<IType> referencedTypes = new HashSet<IType>();
          for (WSDLBinding entry : wsdlBindings)
          {
            WSDLService service = entry.getService();
            Set<QName> portNames = service.getPorts();
            for (QName portName : portNames)
            {
              String servicename = portName.getLocalPart();
              // For example, end point "Billing" with port "PaymentPort" looks up
              // soap.Billing.api.PaymentPort, and the result is cast to IGosuClass.
              String fullyQualifiedName = "soap." + _endPoint.getName() + ".api." + servicename;
              IGosuClass serviceType = (IGosuClass) TypeSystem.getByFullName(fullyQualifiedName);
              IGosuClassTypeInfo typeInfo = serviceType.getTypeInfo();
              List<? extends IMethodInfo> methodInfos = typeInfo.getMethods();
              // Parameter types, return types and declared exception types of every method all
              // seed the set.
              for (IMethodInfo methodInfo : methodInfos)
              {
                for ( IParameterInfo iParameterInfo : methodInfo.getParameters() )
                {
                  IType type = iParameterInfo.getFeatureType();
                  addReferencedType(referencedTypes, type);
                }
                addReferencedType(referencedTypes, methodInfo.getReturnType());
                for (IExceptionInfo exception : methodInfo.getExceptions()) {
                  addReferencedType(referencedTypes, exception.getExceptionType());
                }
              }
            }
          }

          // The HashSet has no order, so the types are sorted by relative name to give a stable
          // alphabetical list.
          List<IType> types = new ArrayList<IType>(referencedTypes);
          Collections.sort(types, new Comparator<IType>() {
            @Override
            public int compare(IType o1, IType o2) {
              return o1.getRelativeName().compareTo(o2.getRelativeName());
            }
          });

          if (types.size() > 0)
          {
            _wsdlDocumentation.append("<h2>Types</h2>");
          }

          for ( IType refType : types )
          {
            printType( refType, _wsdlDocumentation );
          }
        }
      }
      catch (Exception e)
      {
        // Ignore
      }
    }
  }

  /**
   * Adds a type and, through recursion over its public properties, each soap.* type it reaches.
   * Array types are unwrapped first, so Foo[][] is recorded as Foo. Types outside a soap.
   * namespace, or with no namespace, are dropped. Checking contains before adding means each type
   * is expanded once, so types that refer to each other do not recurse forever.
   */
  private void addReferencedType(Set<IType> referencedTypes, IType type)
  {
    // unwrap array types down to their component type
    for (; type.isArray(); type = type.getComponentType())
      ;

    if (!referencedTypes.contains(type) && type.getNamespace() != null && type.getNamespace().startsWith("soap."))
    {
      referencedTypes.add(type);

      for ( IPropertyInfo propInfo : type.getTypeInfo().getProperties() )
      {
        IType propType = propInfo.getFeatureType();
        if ( propInfo.isPublic() && propType.getNamespace() != null && propType.getNamespace().startsWith( "soap." ) )
        {
          addReferencedType( referencedTypes, propType );
        }
      }
    }
  }

  /**
   * Writes one type: an optional deprecation note, a named anchor and heading, its description,
   * then a bulleted list of its own public non-static properties.
   */
  private void printType(IType type, StringBuffer buff)
  {
    String soapTypeName = type.getRelativeName();
    if (soapTypeName != null)
    {
      ITypeInfo typeInfo = type.getTypeInfo();
      List<? extends IAnnotationInfo> depAnnotations = typeInfo.getAnnotation(TypeSystem.get( gw.lang.Deprecated.class ));
      boolean isDeprecated = (depAnnotations != null && depAnnotations.size() > 0);

      if (isDeprecated)
      {
        buff.append("<strong>@Deprecated</strong>");
        IAnnotationInfo deprecatedAnnot = depAnnotations.get(0);
        String doc = deprecatedAnnot.getDescription();
        if (doc != null)
        {
          buff.append("<br>").append("<p>").append(getFormattedDocumentation(doc)).append("</p>");
        }
      }

      // The anchor is named by the relative name; the #-links written by writeType and by the
      // property entries below land here only when their text equals this name, so only collected
      // soap.* types are link targets.
      buff.append("<a name=\"").append(soapTypeName).append("\">");
      buff.append("<h3>");
      if (isDeprecated)
      {
        buff.append("<strike>");
      }
      buff.append(type.getName());
      if (isDeprecated)
      {
        buff.append("</strike>");
      }
      buff.append("</h3></a>\n");
      if (typeInfo.getDescription() != null)
      {
        buff.append(typeInfo.getDescription());
      }

      // Property names of IGosuObject (for Gosu classes) or Object (otherwise), plus Throwable for
      // exception types, are hidden so the list shows the type's own fields; a soap property with
      // a matching name is hidden too.
      Set<String> propsToIgnore = new HashSet<String>();
      if (type instanceof IGosuClass)
      {
        addPropertyNamesToSet(propsToIgnore, TypeSystem.get(IGosuObject.class));
      }
      else
      {
        addPropertyNamesToSet(propsToIgnore, IJavaType.OBJECT);
      }
      if (IJavaType.THROWABLE.isAssignableFrom(type))
      {
        addPropertyNamesToSet(propsToIgnore, IJavaType.THROWABLE);
      }

      boolean foundOne = false;
      for (IPropertyInfo prop : typeInfo.getProperties())
      {
        if (propsToIgnore.contains(prop.getName()) || !prop.isPublic() || prop.isStatic())
        {
          continue;
        }

        // The list is opened lazily, so a type with no listed properties gets no empty list.
        if (!foundOne)
        {
          buff.append("<ul>\n");
          foundOne = true;
        }
        // Empty when the property type or its relative name is null.
        String relativeName = "";
        if (prop.getFeatureType() != null && prop.getFeatureType().getRelativeName() != null)
        {
          relativeName = prop.getFeatureType().getRelativeName();
        }

        buff.append("  <li><code>");
        if (prop.isDeprecated())
        {
          buff.append("<strike>");
        }
        buff.append("<b>").append(prop.getName()).append("</b>");
        if (relativeName != null)
        {
          buff.append(":");
          buff.append("<a href=\"#").append(relativeName).append("\">");
          buff.append(relativeName);
          buff.append("</a>");
        }
        if (prop.isDeprecated())
        {
          buff.append("</strike>");
        }
        buff.append("</code>");
        if (prop.getDescription() != null)
        {
          buff.append("<br>");
          buff.append(prop.getDescription());
        }
        buff.append("</li>");
      }
      if (foundOne)
      {
        buff.append("</ul>\n");
      }
    }
  }

  private static void addPropertyNamesToSet(Set<String> propsToIgnore, IType type)
  {
    for( IPropertyInfo prop : type.getTypeInfo().getProperties() )
    {
      propsToIgnore.add( prop.getName() );
    }
  }

  /**
   * Writes each parameter as name : linked type, separated by a comma and a line break; writes
   * nothing when there are no parameters.
   */
  private void writeParameters(WSDLBinding.WSDLOperation operation, StringBuffer buff)
  {
    for (Iterator<WSDLBinding.WSDLOperationParameter> it = operation.getParameters().iterator(); it.hasNext();)
    {
      WSDLBinding.WSDLOperationParameter parameter = it.next();
      buff.append(parameter.getName()).append(" : ").append(writeType(parameter.getType()));
      if (it.hasNext())
      {
        // Continuation indent is the parameter name's length plus 2; for example, "name" gives 6
        // &nbsp; before the next parameter.
        buff.append(",<br>").append(StringUtils.repeat("&nbsp;", parameter.getName().length() + 2));
      }
    }
  }

  /**
   * For example, "soap.Billing.types.Invoice" becomes a link labelled Invoice pointing at
   * #Invoice.
   */
  private String writeType(String paramType)
  {
    String typeRelativeName = getTypeNameFromFQN(paramType);
    paramType = "<a href=\"#" + typeRelativeName + "\">" + typeRelativeName + "</a>";
    return paramType;
  }

  /**
   * Returns the part after the last dot, or the whole string when there is no dot.
   */
  private String getTypeNameFromFQN(String paramType)
  {
    int dotIndex = paramType.lastIndexOf('.');
    paramType = dotIndex == -1 ? paramType : paramType.substring(dotIndex + 1);
    return paramType;
  }

  /**
   * Turns self-closing <br/> and <p/> into plain <br> and <p> before the text is embedded in
   * text/html content, then trims it; null gives a small italic placeholder.
   */
  private String getFormattedDocumentation(String documentation)
  {
    if (documentation == null)
    {
      return "<i><font size=\"-1\">No documentation provided</font></i>";
    }
    documentation = documentation.replace("<br/>", "<br>");
    documentation = documentation.replace("<p/>", "<p>");
    return documentation.trim();
  }

  private void generateHTML()
  {
    StringBuffer html = new StringBuffer("<html><h1>\"" + _endPoint.getDisplayName() + "\" Description</h1>");
    html.append(_wsdlDocumentation);
    html.append("</html>");
    _htmlView.setText(html.toString());

    // Scrolling to the top is queued on the event thread so it runs after the setText above has
    // been processed, leaving the new page shown from its start.
    EventQueue.invokeLater(new Runnable() {
      public void run()
      {
        _htmlView.scrollRectToVisible(new Rectangle(0, 0, 0, 0));
      }});
  }

}
