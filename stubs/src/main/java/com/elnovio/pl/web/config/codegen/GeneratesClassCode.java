// Stand-in for the application platform's page-file marker of elements that generate class code.
package com.elnovio.pl.web.config.codegen;

public interface GeneratesClassCode {
  class Util {
    public static boolean hasCode(Object elementConfig) {
      return elementConfig instanceof GeneratesClassCode;
    }
  }
}
