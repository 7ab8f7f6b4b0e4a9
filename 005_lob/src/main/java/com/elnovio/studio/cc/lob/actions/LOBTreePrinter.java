/*
 * Writes a line-of-business tree to a file as a table whose markup comes from the abstract hooks a
 * subclass supplies. A header row of typelist names is written first, then the tree is walked
 * depth first. Each node gives one cell whose rowspan equals the number of leaves below it, so the
 * cell spans every row of its descendants. Typecode nodes take their children from their attached
 * children node rather than from themselves.
 */
package com.elnovio.studio.cc.lob.actions;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.studio.cc.lob.LOBModel;
import com.elnovio.studio.cc.lob.tree.LOBChildrenTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBRootTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBTypecodeTreeNode;

import com.elnovio.studio.util.FileUtil;
import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

public abstract class LOBTreePrinter
{
  public LOBTreePrinter( File file, LOBTreeNode baseNode )
  {
    _file = file;
    _baseNode = baseNode;
  }

  /**
   * Closes the writer even when printing fails, and rethrows the printing failure only after the
   * close.
   */
  public void printTree() throws Exception
  {
    Exception exception = null;
    Writer out = FileUtil.getFileWriter( _file );
    try
    {
      printTree( out );
    }
    catch( Exception e )
    {
      exception = e;
    }
    finally
    {
      out.close();
    }
    if( exception != null )
    {
      throw exception;
    }
  }

  /**
   * The header leaves the table body open; each leaf ends its row and starts the next, so the
   * final endRow closes the row opened after the last leaf.
   */
  public void printTree( Writer out ) throws IOException
  {
    startFile( out );

    writeTableHeader( out );
    startRow( out );

    // A root node gets no cell of its own: each of its children starts a top-level branch.
    if( _baseNode instanceof LOBRootTreeNode )
    {
      Enumeration rootChildren = _baseNode.children();
      while( rootChildren.hasMoreElements() )
      {
        LOBTreeNode lobTreeNode = (LOBTreeNode) rootChildren.nextElement();
        printBranch( out, lobTreeNode, 0 );
      }
    }
    else
    {
      printBranch( out, _baseNode, 0 );
    }

    endRow( out );
    endTableBody( out );
    endTable( out );
    endFile( out );

    out.flush();
  }

  /**
   * A typecode node without a children node yields an empty enumeration; isLeaf must agree with
   * this and treat it as a leaf.
   */
  private Enumeration getChildren( TreeNode treeNode )
  {
    if( treeNode instanceof LOBTypecodeTreeNode )
    {
      LOBChildrenTreeNode childrenTreeNode = ( (LOBTypecodeTreeNode) treeNode ).getChildrenTreeNode();
      if( childrenTreeNode != null )
      {
        return childrenTreeNode.children();
      }
      return Collections.emptyEnumeration();
    }
    return treeNode.children();
  }

  private boolean isLeaf( TreeNode treeNode )
  {
    if( treeNode instanceof LOBTypecodeTreeNode )
    {
      LOBChildrenTreeNode childrenTreeNode = ( (LOBTypecodeTreeNode) treeNode ).getChildrenTreeNode();
      if( childrenTreeNode != null )
      {
        return childrenTreeNode.isLeaf();
      }
      return true;
    }
    return treeNode.isLeaf();
  }

  /**
   * A leaf counts as one; e.g. a node with one leaf child plus a child holding three leaves gives
   * 1 + 3 = 4.
   */
  private int getLeavesAt( TreeNode treeNode )
  {
    if( isLeaf( treeNode ) )
    {
      return 1;
    }

    int leaves = 0;

    Enumeration children = getChildren( treeNode );

    while( children.hasMoreElements() )
    {
      TreeNode childNode = (TreeNode) children.nextElement();
      leaves += getLeavesAt( childNode );
    }

    return leaves;
  }

  private void printBranch( Writer writer, LOBTreeNode treeNode, int indent ) throws IOException
  {
    int rowspan = getLeavesAt( treeNode );

    String code = null;
    String name = null;

    Object uo = treeNode.getUserObject();

    if( uo instanceof TypecodeNode )
    {
      code = ( ((TypecodeNode) uo).getCode() );
      name = ( ((TypecodeNode) uo).getName() );
    }

    // If the user object is not a typecode, both parts stay null and string concatenation prints
    // them as the text null.
    String codeName = code + " - " + name;

    printCell( rowspan, writer, codeName );

    if( isLeaf( treeNode ))
    {
      endRow( writer );
      startRow( writer );
    }
    else
    {
      indent++;
      Enumeration children = getChildren( treeNode );

      // The first child continues the current row beside this cell, so only later children, which
      // begin on the row the previous leaf opened, are indented by depth.
      if( children.hasMoreElements() )
      {
        LOBTreeNode lobTreeNode = (LOBTreeNode) children.nextElement();
        printBranch( writer, lobTreeNode, indent );
      }

      while( children.hasMoreElements() )
      {
        printIndent( writer, indent );

        LOBTreeNode lobTreeNode = (LOBTreeNode) children.nextElement();
        printBranch( writer, lobTreeNode, indent );
      }
    }
  }

  protected abstract void startFile( Writer writer ) throws IOException;

  protected abstract void endFile( Writer writer ) throws IOException;

  protected abstract void startTableBody( Writer writer );

  protected abstract void startTable( Writer writer );

  protected abstract void endTableBody( Writer writer ) throws IOException;

  protected abstract void endTable( Writer writer ) throws IOException;

  protected abstract void startHeader( Writer writer );

  protected abstract void endHeader( Writer writer );

  protected abstract void startRow( Writer writer );

  protected abstract void endRow( Writer writer );

  protected abstract void printIndent( Writer writer, int indent );

  protected abstract void printHeaderCell( Writer writer, String typelistName );

  protected abstract void printCell( int rowspan, Writer writer, String codeName );

  private void writeTableHeader( Writer writer ) throws IOException
  {
    startTable( writer );
    startHeader( writer );
    startRow( writer );

    String[] typelists = LOBModel.getLOBTypelistNames();

    String rootTypelistName = null;

    // Walks up from the base node's XML node to the nearest typelist to find which typelist the
    // tree starts at.
    PLXMLNode node = (PLXMLNode) _baseNode.getUserObject();
    while( node != null )
    {
      if( node instanceof TypelistNodeBase )
      {
        rootTypelistName = ( (TypelistNodeBase) node ).getName();
        break;
      }
      node = (PLXMLNode) node.getParent();
    }

    boolean printTypelist = false;
    for( int i = 0; i < typelists.length; i++ )
    {
      String typelistName = typelists[i];
      // From the first name equal to the root typelist, ignoring case, every later name also gets
      // a header cell; for names A, B, C with root B the header is B, C, and with no match it is
      // empty.
      printTypelist = printTypelist || typelistName.equalsIgnoreCase( rootTypelistName );
      if( printTypelist )
      {
        printHeaderCell( writer, typelistName );
      }
    }
    endRow( writer );
    endHeader( writer );
    startTableBody( writer );
  }

  private LOBTreeNode _baseNode;
  private File _file;
}
