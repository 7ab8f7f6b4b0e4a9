/*
 * Writes the LOB tree as comma-separated text by filling in LOBTreePrinter's layout hooks. Every
 * table, header and body hook writes nothing. Rows end with the platform line separator, each cell
 * is quoted and followed by a comma, and the indent writes one empty column for each ancestor
 * level.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.studio.cc.lob.model.LOBTreeNode;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

public class LOBTreeCSVPrinter extends LOBTreePrinter
{

    public LOBTreeCSVPrinter(File file, LOBTreeNode baseNode)
    {
        super(file, baseNode);
    }

    protected void startTableBody(Writer writer) {}

    protected void endFile(Writer writer) throws IOException {}

    protected void startFile(Writer out) throws IOException {}

    protected void startTable(Writer writer) {}

    /**
     * The hook does not declare IOException, so write failures are rethrown unchecked.
     */
    protected void endRow(Writer out)
    {
        try {
			out.write(System.getProperty("line.separator"));
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
    }

    protected void endTableBody(Writer out)
        throws IOException
    {
    }

    /**
     * Pads a row that starts under an existing ancestor. For example, an indent of 2 writes ",,"
     * so the next cell lands in the third column.
     */
    protected void printIndent(Writer out, int indent)
    {
    		try {
    			for(int i=0;i<indent;i++)
    				out.write(",");
	    	}
			catch (IOException e) {
				throw new RuntimeException(e);
			}
    }

    protected void endTable(Writer writer)
        throws IOException
    {
    }

    protected void startHeader(Writer writer)
    {
    }

    protected void endHeader(Writer writer)
    {
    }

    protected void startRow(Writer out) {
    }

    protected void printHeaderCell(Writer writer, String str)
    {
        // Header cells use the same quoting as body cells. The rowspan passed here is unused.
        printCell(0, writer, str);
    }

    protected void printCell(int rowspan, Writer writer, String str) {
        // Embedded quotes are doubled: the text He said "hi" is written as "He said ""hi""",. The
        // trailing comma leaves every row ending in a comma.
        String quotedStr = "\"" + str.replace("\"", "\"\"") + "\"";
        try {
			writer.write(quotedStr+",");
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
    }

}
