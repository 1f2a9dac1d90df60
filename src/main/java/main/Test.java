/*
 * Runs MarkupBinder with the -all flag on a fixed directory, as if given on the command line.
 */
package main;

public class Test {

  // --------------------------------------------------------------------------members

  private static String SOURCE_DIRECTORY_PATH = "C:/Binders/Experimental_";

  private static String SOURCE_FILE_PATH = "C:/Binders/Experimental_/test/example 1.md";
  
  
	public static void main(String[] args) {

    String[] myArgs = {"-all",
                    SOURCE_DIRECTORY_PATH};
    
		// MarkupBinder.main always calls System.exit, so nothing after this returns.
		MarkupBinder.main(myArgs);
	}

}
