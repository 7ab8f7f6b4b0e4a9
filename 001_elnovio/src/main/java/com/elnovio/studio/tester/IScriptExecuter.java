/*
 * Contract for running script text: evaluate returns a Result that pairs the value text with the
 * captured output, and executeTemplate returns the rendered text.
 */
package com.elnovio.studio.tester;

public interface IScriptExecuter
{

  Result evaluate( final String strScript );

  String executeTemplate( final String strTemplate );

  public static class Result
  {
    private String _strResult;
    private String _strOutput;

    public Result( String strResult, String strOutput )
    {
      _strResult = strResult;
      _strOutput = strOutput;
    }

    public String getResult()
    {
      return _strResult;
    }

    public String getOutput()
    {
      return _strOutput;
    }
  }

}
