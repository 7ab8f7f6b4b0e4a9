/*
 * Every insert, replace and remove on the document is checked against the tree node and endpoint
 * given at construction. The controller's shouldEdit decides each time. When it answers no, the
 * change is dropped without an exception and the document keeps its old text.
 */
package com.elnovio.studio.shell.webservices;

import com.elnovio.pl.system.webservices.typeloader.IEndPoint;
import com.elnovio.studio.api.shell.IResourceTree;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Lets a change into an endpoint field only when the endpoint may be edited; for a read-only
 * endpoint the controller first offers to check it out.
 */
public class EndPointDocumentFilter extends DocumentFilter
{
  private final WebServiceController _controller;
  private final IResourceTree _treeNode;
  private final IEndPoint _endPoint;

  public EndPointDocumentFilter( WebServiceController controller, IResourceTree treeNode, IEndPoint endPoint )
  {
    _controller = controller;
    _treeNode = treeNode;
    _endPoint = endPoint;
  }

  @Override
  public void insertString( FilterBypass fb, int offset, String string, AttributeSet attr ) throws BadLocationException
  {
    // The controller is asked again on every edit, not once per field, so its answer can differ
    // from one keystroke to the next.
    if( _controller.shouldEdit( _treeNode, _endPoint ) )
    {
      super.insertString( fb, offset, string, attr );
    }
  }

  @Override
  public void replace( FilterBypass fb, int offset, int length, String text, AttributeSet attrs ) throws BadLocationException
  {
    // Replace is filtered too, so pasting or typing over a selection is blocked just like plain
    // typing.
    if( _controller.shouldEdit( _treeNode, _endPoint ) )
    {
      super.replace( fb, offset, length, text, attrs );
    }
  }

  @Override
  public void remove( FilterBypass fb, int offset, int length ) throws BadLocationException
  {
    // Without this check a deletion would still reach the document while inserts are refused.
    if( _controller.shouldEdit( _treeNode, _endPoint ) )
    {
      super.remove( fb, offset, length );
    }
  }
}
