/*
 * Turns an LOB tree into a table with one column for each LOB typelist level and one row for each
 * leaf. printTree writes the header cells for the typelists from the base node's level downward.
 * It then walks the tree depth-first, writing each node's label with its leaf count as the
 * rowspan. Subclasses supply the markup through the abstract hooks, which are called in a fixed
 * order: start file, table, header, body rows, end body, end table, end file.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.cc.lob.model.LOBRootNode;
import com.elnovio.studio.cc.lob.model.LOBTreeNode;
import com.elnovio.studio.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

public abstract class LOBTreePrinter
{

    private LOBTreeNode _baseNode;
    private File _file;

    public LOBTreePrinter(File file, LOBTreeNode baseNode)
    {
        super();
        _file = file;
        _baseNode = baseNode;
    }

    public void printTree()
        throws Exception
    {
        // The exception is held so that the writer is closed first and the exception is rethrown
        // afterwards.
        Exception exception = null;
        Writer out = FileUtil.getFileWriter(_file);
        try
        {
            printTree(out);
        }
        catch(Exception e)
        {
            exception = e;
        }
        finally
        {
            out.close();
        }
        if(exception != null)
        {
            throw exception;
        } else
        {
            return;
        }
    }

    /**
     * The caller owns the writer: it is flushed here but not closed.
     */
    public void printTree(Writer out)
        throws IOException
    {
        startFile(out);
        writeTableHeader(out);
        // Opens the first body row. Each leaf ends its row and opens the next one, so the endRow
        // after the walk closes the row left open after the last leaf.
        startRow(out);
        if(_baseNode instanceof LOBRootNode)
        {
            // A root node has no label of its own, so each of its children starts a branch at
            // indent 0.
            for(Enumeration rootChildren = _baseNode.children(); rootChildren.hasMoreElements();)
            {
                LOBTreeNode lobTreeNode = (LOBTreeNode)rootChildren.nextElement();
                printBranch(out, lobTreeNode, 0);
            }
        } else
        {
            printBranch(out, _baseNode, 0);
        }
        endRow(out);
        endTableBody(out);
        endTable(out);
        endFile(out);
        out.flush();
    }

    /**
     * Counts the leaves under a node, with a leaf counting as 1. For example, a node with one leaf
     * child and one child holding two leaves gives 1 + 2 = 3. This count is the number of rows the
     * node's cell spans.
     */
    private int getLeavesAt(TreeNode treeNode)
    {
        if(treeNode.isLeaf())
        {
            return 1;
        }
        int leaves = 0;
        for(Enumeration children = treeNode.children(); children.hasMoreElements();)
        {
            TreeNode childNode = (TreeNode)children.nextElement();
            leaves += getLeavesAt(childNode);
        }

        return leaves;
    }

    private void printBranch(Writer writer, LOBTreeNode treeNode, int indent)
        throws IOException
    {
        int rowspan = getLeavesAt(treeNode);
        // The display key combines the typecode's code with the node's display text to make the
        // cell label.
        String codeName = StudioDisplayKeys.instance().resolve("LOB.Print.Typecode", treeNode.getTypecodeModel().getCode(), treeNode.toString());
        printCell(rowspan, writer, codeName);
        if(treeNode.isLeaf())
        {
            // A leaf finishes its row, so the next node printed starts a fresh row.
            endRow(writer);
            startRow(writer);
        } else
        {
            indent++;
            Enumeration children = treeNode.children();
            // The first child continues on the parent's row, so it needs no indent.
            if(children.hasMoreElements())
            {
                LOBTreeNode lobTreeNode = (LOBTreeNode)children.nextElement();
                printBranch(writer, lobTreeNode, indent);
            }
            while(children.hasMoreElements())
            {
                // Each later child starts a new row and must first skip the columns used by its
                // ancestors. Example: for X with leaf children A and B, the CSV output is "X","A",
                // then a new line, then ,"B",.
                printIndent(writer, indent);
                LOBTreeNode lobTreeNode = (LOBTreeNode)children.nextElement();
                printBranch(writer, lobTreeNode, indent);
            }
        }
    }

    private void writeTableHeader(Writer writer)
        throws IOException
    {
        startTable(writer);
        startHeader(writer);
        startRow(writer);
        // Header cells are printed in LOBMetadata order, beginning at the typelist of the base
        // node. For example, with names a, b, c and a base node in b, the headers are b and c. If
        // no name matches, no header cells are written.
        String lobTypelists[] = LOBMetadata.getLOBTypelistNames();
        String rootTypelistName = _baseNode.getTypelistName();
        boolean printTypelist = false;
        for(int i = 0; i < lobTypelists.length; i++)
        {
            String typelistName = lobTypelists[i];
            // Once a match is found the flag stays true, so every later typelist also gets a
            // header cell.
            printTypelist = printTypelist || typelistName.equals(rootTypelistName);
            if(printTypelist)
            {
                printHeaderCell(writer, typelistName);
            }
        }

        endRow(writer);
        endHeader(writer);
        // The body is opened here, and printTree closes it after the rows.
        startTableBody(writer);
    }

    protected abstract void startFile(Writer out) throws IOException;

    protected abstract void endFile(Writer out) throws IOException;

    protected abstract void startTableBody(Writer writer);

    protected abstract void startTable(Writer writer);

    protected abstract void endTableBody(Writer writer)
            throws IOException;

    protected abstract void endTable(Writer writer)
            throws IOException;

    protected abstract void startHeader(Writer writer);

    protected abstract void endHeader(Writer writer);

    protected abstract void startRow(Writer out);

    protected abstract void endRow(Writer writer);

    /**
     * indent is the number of ancestor columns to the left of a cell that starts a new row.
     */
    protected abstract void printIndent(Writer out, int indent);

    protected abstract void printHeaderCell(Writer writer, String str);

    /**
     * rowspan is the number of leaf rows that the cell covers.
     */
    protected abstract void printCell(int rowspan, Writer writer, String str);

}
