/*
 * Writes a LOB tree as an HTML 4.01 page by filling the output hooks of LOBTreePrinter with
 * matching tags. startFile writes the doctype, the head and the opening body with a localized
 * title, and endFile closes body and html. The table, header, body and row hooks emit TABLE,
 * THEAD, TBODY and TR tags. Cells become TH or TD elements, and a data cell's mergeCount becomes
 * its rowspan, so a merged entry spans rows instead of repeating. Indentation writes nothing.
 */
package com.elnovio.studio.cc.lob.actions;

import com.elnovio.pl.web.render.html.HTMLRenderUtil;
import com.elnovio.studio.cc.lob.LOBBundle;
import com.elnovio.studio.cc.lob.tree.LOBTreeNode;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

import org.apache.commons.lang.StringUtils;

/**
 * Prints a LOB tree as an HTML table.
 */
public class LOBTreeHTMLPrinter extends LOBTreePrinter {

  /**
   * Name and value pairs for header cells: left aligned and vertically centred.
   */
  private final static String[][] CELL_ATTR = {{"ALIGN", "LEFT"}, {"VALIGN", "MIDDLE"}};

  public LOBTreeHTMLPrinter(final File file, final LOBTreeNode tree) {
    super(file, tree);
  }

  protected void startFile(final Writer out) throws IOException {
    // No extra style and no body class are passed; only the localized title is set.
    writeHTMLHeader(out, null, LOBBundle.message("LOBTreeHTMLPrinter.LOB_Configuration"), null);
  }

  protected void endFile(final Writer writer) throws IOException {
    writer.write("</body>");
    writer.write("</html>");
  }

  protected void startTableBody(final Writer out) {
    HTMLRenderUtil.printStartTag(out, "TBODY");
  }

  protected void endTableBody(final Writer out) throws IOException {
    HTMLRenderUtil.printEndTag(out, "TBODY");
    HTMLRenderUtil.printNewLine(out);
  }

  protected void startTable(final Writer out) {
    // A border of 1 with zero cell spacing draws single grid lines between cells.
    HTMLRenderUtil.printStartTag(out, "TABLE", "border", "1", "cellspacing", "0");
    HTMLRenderUtil.printNewLine(out);
  }

  protected void endTable(final Writer out) throws IOException {
    HTMLRenderUtil.printEndTag(out, "TABLE");
    HTMLRenderUtil.printNewLine(out);
  }

  protected void startHeader(final Writer out) {
    HTMLRenderUtil.printStartTag(out, "THEAD");
    HTMLRenderUtil.printNewLine(out);
  }

  protected void endHeader(final Writer out) {
    HTMLRenderUtil.printEndTag(out, "THEAD");
    HTMLRenderUtil.printNewLine(out);
  }

  protected void startRow(final Writer out) {
    HTMLRenderUtil.printStartTag(out, "TR");
  }

  protected void endRow(final Writer out) {
    HTMLRenderUtil.printEndTag(out, "TR");
    HTMLRenderUtil.printNewLine(out);
  }

  /**
   * Nesting is shown by rowspan in printCell, so this hook writes nothing.
   */
  protected void printIndent(final Writer out, final int indent) {
    // nothing needed
  }

  protected void printHeaderCell(final Writer out, final String message) {
    HTMLRenderUtil.printTag(out, "TH", CELL_ATTR, message);
  }

  protected void printCell(final int mergeCount, final Writer out, final String message) {
    // mergeCount goes straight into rowspan; for example, 3 makes the cell cover this row and the
    // two below. nowrap keeps each value on one line.
    String[][] attr = {{"rowspan", Integer.toString(mergeCount)}, {"nowrap", "true"}};
    HTMLRenderUtil.printTag(out, "TD", attr, message);
  }

  private void writeHTMLHeader(Writer writer, String moreStyle, String title, String bodyStyleClass)
          throws IOException {
    // An empty or null moreStyle leaves out the style element. A null title leaves out the title
    // element, and a null bodyStyleClass gives a plain body tag.
    final boolean hasStyle = (!StringUtils.isEmpty(moreStyle));
    writer.write(
            "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
    writer.write("<html>\n<head>\n");
    writer.write("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">\n");

    if (title != null) {
      writer.write("<title>" + title + "</title>\n");
    }

    if (hasStyle) {
      writer.write("<style type=\"text/css\">\n");
    }

    if (moreStyle != null) {
      writer.write(moreStyle + "\n");
    }

    if (hasStyle) {
      writer.write("</style>");
    }

    writer.write("</head>\n");
    // The body element is left open here; endFile writes the matching close.
    writer.write("<body" + (bodyStyleClass == null ? "" : (" class=\"" + bodyStyleClass + "\"")) + ">\n");
  }
}
