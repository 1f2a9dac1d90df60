package pandoc;

import common.BinderException;

import java.io.File;
import java.io.IOException;

/**
 * Runs pandoc once per call and blocks until it ends and both of its output streams are read.
 */
public class PandocExec  {

  //--------------------------------------------------------------------- members

  private Process   fProcess;

  // --------------------------------------------------------------------------- run

  public void run(String fromFormat, String toFormat,
  		            String[] sourcePathArray, String targetPath,
  		            String additionalArgs) throws Exception {

  	try {

      String program =
        "pandoc";

      // qQq marks argument boundaries, so a path with spaces stays one argument after the split
      // below.
      StringBuffer allSourcePathBuffer =
  			                 new StringBuffer();

      for (int n=0; n < sourcePathArray.length; n++) {
    		allSourcePathBuffer.append(
    			new File(sourcePathArray[n]).getPath() + "qQq");
 		  }

      String allSourcePath = allSourcePathBuffer.toString();
      targetPath = new File(targetPath).getPath();

  		// The separator is added only when there are extra arguments, so no empty argument is
  		// produced.
  		if (! additionalArgs.equals(""))
     		{ additionalArgs = "qQq" + additionalArgs; }

  		String arguments = "-f" + "qQq" + fromFormat + "qQq" +
  			                 "-t" + "qQq" + toFormat   + "qQq" +
  			                 allSourcePath + "qQq" +
  			                 "-o" + "qQq" +  targetPath + "qQq" +
  			                 additionalArgs;

  		String command = program + "qQq" + arguments;

      // collapse doubled separators
      command = command.replaceAll("qQqqQq","qQq");
      // drop a trailing separator
  		command = command.replaceAll("qQq$","");
      // pandoc 2 takes -T as a title prefix only: pass the title as the page title
      command = command.replaceAll("qQq-TqQq","qQq-VqQqpagetitle=");

    	// For example, a.md and b.md to out.html give: pandoc, -f, md, -t, html, a.md, b.md, -o,
    	// out.html.
    	String[] commandArray = command.split("qQq");

      // exec with an array passes each element as one argument, with no shell parsing.
      fProcess =
        Runtime.getRuntime().exec(commandArray);

      // delay after command exec and
      // before stream consumer creation
      Thread.sleep(500);
 			StreamConsumer errorConsumer =
 				new StreamConsumer(fProcess.getErrorStream(),"error");
 			StreamConsumer outputConsumer =
 				new StreamConsumer(fProcess.getInputStream(),"info");
      // delay after stream consumer construct
      // before start
      Thread.sleep(250);
 			errorConsumer.start();
 			outputConsumer.start();
      // callers read the target and delete the inputs next, and main
      // checks for errors: wait until pandoc and its report are done
      fProcess.waitFor();
      errorConsumer.join();
      outputConsumer.join();

 	  } catch (IOException ex) {

      String ls =
          System.getProperty("line.separator");

      // Only an IOException, such as pandoc not being found, becomes a BinderException.
      // InterruptedException passes through unchanged.
      throw new BinderException(
        "Error in PandocExec:" + ls + ex.toString());
    }
  }

  // -------------------------------------------------------------------------- destroy

  public void destroy() {

    if (fProcess != null)   {

      // The pause gives the process time to end before its reference is dropped.
      fProcess.destroy();
      try { Thread.sleep(500); }
      catch (InterruptedException ignore) { }

      fProcess = null;
    }
	}
}
