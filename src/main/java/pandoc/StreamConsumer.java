/*
 * Thread that reads one process output stream line by line until it ends, logging each line
 * through Report as info or as an error according to the mode given at construction.
 */
package pandoc;

import common.Report;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamConsumer extends Thread	{

  // ---------------------------------------------------------------------------- members

  private InputStream fInputStream;
  private String fOutputMode;

  // ------------------------------------------------------------------------ constructor

  public StreamConsumer(InputStream inputStream, String outputMode) {

 		fInputStream = inputStream;
 		fOutputMode = outputMode;
 	}

  //----------------------------------------------------------------------------- run

 	@Override
 	public void run() {

 		try {

 			InputStreamReader inputStreamReader =
 				new InputStreamReader(fInputStream);

 			BufferedReader bufferedReader =
 				new BufferedReader(inputStreamReader);

 			String line = null;

 	  	while ( (line = bufferedReader.readLine()) != null) {

        // Only the exact mode "info" logs as info; any other mode string, such as "error", logs
        // each line as an error.
        if (fOutputMode.equals("info"))
          { Report.info(
               "Pandoc:\n" + line + "\n"); }
        else
          { Report.error(
               "Pandoc error:\n" + line + "\n"); }
   		}

 		} catch (IOException ex) {
 			// A read failure ends the thread and goes to standard error, not through Report.
 			System.err.println(ex);
 		}
 	}
 }
