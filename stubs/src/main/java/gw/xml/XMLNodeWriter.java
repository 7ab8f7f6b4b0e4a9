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
    if (!_omitDeclaration) _out.write("<?xml version=\"1.0\"?>\n");
    writeNode(node, format == null ? _format : format, "");
    _out.flush();
  }

  private void writeNode(AbstractXMLNode node, IXMLNodeFormat format, String indent) throws IOException {
    if (node.getComment() != null) _out.write(indent + "<!--" + node.getComment() + "-->\n");
    if (node.isCommented()) _out.write(indent + "<!--\n");
    _out.write(indent + "<" + node.getElementName());
    for (Map.Entry<String, String> e : node.getAttributes().entrySet()) {
      _out.write(format != null && format.isAttributePerLine() && node.getAttributes().size() > 1 ? "\n" + indent + "  " : " ");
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
