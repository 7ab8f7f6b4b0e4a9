// Stand-in for the language runtime's test harness (not the real runtime).
package gw.testharness;

public enum FireTestMode {
  DEV,
  CUSTOMER,
  ;
}
