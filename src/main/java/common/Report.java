/*
 * Writes program messages to the console. info and usage go to standard output, debug prints only
 * when the system property debug.mode is exactly "true", and error goes to standard error. Every
 * error call also raises a static flag that stays set for the rest of the run, so callers can ask
 * isErrorDetected after the work finishes to decide how the run ended.
 */
package common;

public class Report {

  // ---------------------------------------------------------------------------- members

  // set by error(), also from the pandoc stream consumer threads
  private static volatile boolean fErrorDetected = false;

  // ------------------------------------------------------------------------------ info

  public static void info(String message) {
    System.out.println(message);
  }

  // ----------------------------------------------------------------------------- error

  public static void error(String message) {
    // The flag is set before printing, so it is already raised by the time the message appears.
    fErrorDetected = true;
    System.err.println(message);
  }

  // --------------------------------------------------------------------- isErrorDetected

  public static boolean isErrorDetected() {
    return fErrorDetected;
  }

  // ----------------------------------------------------------------------------- debug

  public static void debug(String message) {
    if ("true".equals(System.getProperty("debug.mode")))
      { System.out.println("Debug: " + message); }
  }

  // ----------------------------------------------------------------------------- usage

  public static void usage() {
    info("Usage: java -jar markupbinder.jar "
       + "[-version|-v] [-all|-a] [-web|-w] [-clean|-c] [-FROM2TO] [path]\n"
       + "  -FROM2TO converts the single file at path, e.g. -md2html, -2rst, -html2md\n"
       + "   FROM: html, md, rst, tex (md when left out)\n"
       + "   TO:   ctx, dbk, epub, html, man, md, mdp, mw, odf, odt, rst, rtf, s5,"
       + " tex, txt, txi (md when left out)");
  }
}
