/*
 * Writes the LOB tree as an HTML 4.01 table by filling in LOBTreePrinter's layout hooks. startFile
 * writes the doctype, the head and the opening body, and endFile closes the body and the html. The
 * header row goes in THEAD and the rows go in TBODY. Each cell's rowspan is its leaf count, which
 * stacks a parent's cell beside all of its descendants' rows. Because of this, printIndent writes
 * nothing.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.pl.web.render.html.HTMLRenderUtil;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.cc.lob.model.LOBTreeNode;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

import org.apache.commons.lang.StringUtils;

public class LOBTreeHTMLPrinter extends LOBTreePrinter
{

    /**
     * Attribute pairs for header cells: left aligned and centred vertically.
     */
    private static final String CELL_ATTR[][] = {
        {
            "ALIGN", "LEFT"
        }, {
            "VALIGN", "MIDDLE"
        }
    };

    public LOBTreeHTMLPrinter(File file, LOBTreeNode baseNode)
    {
        super(file, baseNode);
    }

    protected void endTableBody(Writer writer)
        throws IOException
    {
        HTMLRenderUtil.printEndTag(writer, "TBODY");
        HTMLRenderUtil.printNewLine(writer);
    }

    protected void endRow(Writer out)
    {
        HTMLRenderUtil.printEndTag(out, "TR");
        HTMLRenderUtil.printNewLine(out);
    }

    protected void startFile(Writer out)
        throws IOException
    {
        // No extra style and no body class are passed, so the page gets only the title and a plain
        // body tag.
        writeHTMLHeader(out, null, StudioDisplayKeys.instance().resolve("LOB.HTML.Title"), null);
    }

    protected void startRow(Writer out) {
        HTMLRenderUtil.printStartTag(out, "TR");
    }

    protected void printIndent(Writer out, int indent)
    {
    }

    protected void endFile(Writer writer)
        throws IOException
    {
    		// Closes the body and html opened by writeHTMLHeader.
    		writer.write("</body>");
        writer.write("</html>");
    }

    protected void startTable(Writer writer)
    {
        HTMLRenderUtil.printStartTag(writer, "TABLE", "border", "1", "cellspacing", "0");
        HTMLRenderUtil.printNewLine(writer);
    }

    protected void printCell(int rowspan, Writer writer, String str) {
        // The rowspan makes a parent's cell cover every row its leaves produce. nowrap keeps a
        // typecode label on a single line.
        String attr[][] = {
            {
                "rowspan", Integer.toString(rowspan)
            }, {
                "nowrap", "true"
            }
        };
        HTMLRenderUtil.printTag(writer, "TD", attr, str);
    }

    protected void startHeader(Writer writer)
    {
        HTMLRenderUtil.printStartTag(writer, "THEAD");
        HTMLRenderUtil.printNewLine(writer);
    }

    protected void endHeader(Writer writer)
    {
        HTMLRenderUtil.printEndTag(writer, "THEAD");
        HTMLRenderUtil.printNewLine(writer);
    }

    protected void printHeaderCell(Writer writer, String str)
    {
        HTMLRenderUtil.printTag(writer, "TH", CELL_ATTR, str);
    }

    protected void endTable(Writer writer)
        throws IOException
    {
        HTMLRenderUtil.printEndTag(writer, "TABLE");
        HTMLRenderUtil.printNewLine(writer);
    }

    protected void startTableBody(Writer writer)
    {
        // No newline follows, unlike the other start tags. This affects only how the output text
        // is laid out.
        HTMLRenderUtil.printStartTag(writer, "TBODY");
    }

    private void writeHTMLHeader(Writer writer, String moreStyle, String title, String bodyStyleClass)
        throws IOException
    {
        // A style element is written only when moreStyle is non-empty.
        boolean hasStyle = !StringUtils.isEmpty(moreStyle);
        writer.write("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
        writer.write("<html>\n<head>\n");
        writer.write("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">\n");
        if(title != null)
        {
            // Written only when a title is given.
            writer.write("<title>" + title + "</title>\n");
        }
        if(hasStyle)
        {
            writer.write("<style type=\"text/css\">\n");
        }
        if(moreStyle != null)
        {
            writer.write(moreStyle + "\n");
        }
        if(hasStyle)
        {
            writer.write("</style>");
        }
        writer.write("</head>\n");
        // Adds a class attribute only when bodyStyleClass is non-null.
        writer.write("<body" + (bodyStyleClass != null ? " class=\"" + bodyStyleClass + "\"" : "") + ">\n");
    }
}
