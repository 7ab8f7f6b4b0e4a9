/*
 * States of a test result, from not started through started to passed or error.
 */
package com.elnovio.studio.junit.ui;

public enum TestStatusEnum
{
  NOT_STARTED,
  STARTED,
  PASSED,
  ERROR
}
