package sample;

/**
 * A program of the Java source folder: says hello with the web application folder it is given.
 */
public class Hello {
  public static void main(String[] args) {
    System.out.println("Hello from the sample, web application folder " + System.getProperty("gw.webapp.dir"));
  }
}
