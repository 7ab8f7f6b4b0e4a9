package sample

uses gw.testharness.TestBase

/**
 * Tests of the sample configuration's Gosu support.
 */
class SampleTest extends TestBase {

  function testAdd() {
    assertEquals(5, add(2, 3))
  }

  function testSampleTypeCodes() {
    var kind = typekey.SampleType.TC_second
    assertEquals("second", kind.Code)
    assertEquals("Second", kind.DisplayName)
  }

  function add(a : int, b : int) : int {
    var sum = a + b
    return sum
  }
}
