// Stand-in for the application platform's page-file schema validator: checks element names, attributes and children against the schema.
package com.elnovio.simplexmlschema.validation;

import com.elnovio.simplexml.api.IXmlElement;
import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.simplexmlschema.info.XmlElementInfo;
import com.elnovio.simplexmlschema.info.XmlSchemaInfo;

public class XmlSchemaValidator {
  private final XmlSchemaInfo _schema;

  public XmlSchemaValidator(XmlSchemaInfo schema) {
    _schema = schema;
  }

  public SchemaValidationResults validate(IXmlElement<?> root, IProgressIndicator progress) {
    SchemaValidationResults results = new SchemaValidationResults();
    if (_schema.getElementInfo(root.getName()) == null) {
      // the document element of a page file only wraps the top-level elements
      for (IXmlElement<?> child : root.getChildren()) {
        validate(child, results, progress);
      }
    } else {
      validate(root, results, progress);
    }
    return results;
  }

  private void validate(IXmlElement<?> element, SchemaValidationResults results, IProgressIndicator progress) {
    progress.checkCanceled();
    XmlElementInfo info = _schema.getElementInfo(element.getName());
    if (info == null) {
      results.addIssue(new SchemaValidationError(element, null, "Unknown element " + element.getName(), IssueSeverity.Error));
      return;
    }
    for (String name : element.getAttributeNames()) {
      if (info.getAttributeDeclaration(name) == null && !name.startsWith("__")) {
        results.addIssue(new SchemaValidationError(element, name, "Unknown attribute " + name, IssueSeverity.Error));
      }
    }
    for (XmlAttributeDeclaration<?> decl : info.getLegalAttributes()) {
      if (decl.isRequired() && !element.hasAttribute(decl.getAttributeName())) {
        results.addIssue(new SchemaValidationError(element, decl.getAttributeName(), "Missing required attribute " + decl.getAttributeName(), IssueSeverity.Error));
      }
    }
    for (IXmlElement<?> child : element.getChildren()) {
      if (!_schema.isLegalChild(element.getName(), child.getName())) {
        results.addIssue(new SchemaValidationError(child, null, child.getName() + " is not allowed in " + element.getName(), IssueSeverity.Error));
      } else {
        validate(child, results, progress);
      }
    }
  }
}
