// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/** Writes a node tree as indented XML text. */
public class XMLNodeWriter {
  private final Writer _out;
  private final IXMLNodeFormat _format;
  private final boolean _omitDeclaration;

  public XMLNodeWriter(Writer out, IXMLNodeFormat format, boolean omitDeclaration) {
    this(out, format, omitDeclaration, false);
  }

  public XMLNodeWriter(Writer out, IXMLNodeFormat format, boolean omitDeclaration, boolean flushEachNode) {
    _out = out;
    _format = format;
    _omitDeclaration = omitDeclaration;
  }

  public void write(AbstractXMLNode node) throws IOException { write(node, _format); }

  public void write(AbstractXMLNode node, IXMLNodeFormat format) throws IOException {
    if (!_omitDeclaration) _out.write((node.getDeclaration() != null ? node.getDeclaration() : "<?xml version=\"1.0\"?>") + "\n");
    writeNode(node, format == null ? _format : format, "");
    _out.flush();
  }

  private void writeNode(AbstractXMLNode node, IXMLNodeFormat format, String indent) throws IOException {
    if (node.getComment() != null) _out.write(indent + "<!--" + node.getComment() + "-->\n");
    if (node.isCommented()) _out.write(indent + "<!--\n");
    _out.write(indent + "<" + node.getElementName());
    // An attribute keeps the spacing it was read with; one added to a node that was read with
    // attributes goes on a line of its own where any of them did. A new node is laid out as a
    // sibling of its name that was read with several attributes, else as the format says.
    Map<String, String> spacing = node.getAttributeSpacing() == null || node.getAttributeSpacing().isEmpty() ? null : node.getAttributeSpacing();
    Map<String, String> model = spacing;
    if (model == null && node.getParent() != null) {
      for (AbstractXMLNode sibling : node.getParent().getChildren()) {
        if (sibling.getElementName().equals(node.getElementName()) && sibling.getAttributeSpacing() != null && sibling.getAttributeSpacing().size() > 1) {
          model = sibling.getAttributeSpacing();
          break;
        }
      }
    }
    boolean perLine = model == null ? format != null && format.isAttributePerLine() && node.getAttributes().size() > 1
                                    : node.getAttributes().size() > 1 && String.join("", model.values()).contains("\n");
    for (Map.Entry<String, String> e : node.getAttributes().entrySet()) {
      String space = spacing == null ? null : spacing.get(e.getKey());
      _out.write(space != null ? space : perLine ? "\n" + indent + "  " : " ");
      _out.write(e.getKey() + "=\"" + XMLUtilities.escape(e.getValue(), true) + "\"");
    }
    String text = node.getText();
    if (node.getChildren().isEmpty() && (text == null || text.isEmpty())) {
      _out.write("/>\n");
    } else {
      _out.write(">");
      if (text != null) {
        _out.write(text.contains("<") || text.contains("&") ? "<![CDATA[" + text + "]]>" : text);
      }
      if (!node.getChildren().isEmpty()) {
        _out.write("\n");
        for (AbstractXMLNode child : node.getChildren()) writeNode(child, format, indent + "  ");
        _out.write(indent);
      }
      _out.write("</" + node.getElementName() + ">\n");
    }
    if (node.isCommented()) _out.write(indent + "-->\n");
  }
}
