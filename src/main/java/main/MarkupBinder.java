/*
 * Command-line entry point that reads at most two arguments, picks one processing mode and runs
 * it, then always ends the JVM with exit code 0, 1 or 2. main parses the flags and
 * processArguments chooses a mode in a fixed precedence. The build methods resolve the source to
 * an absolute path and its directory, then drive TreeProc, Settings and FileDirPropertiesProc in a
 * set order: initialize the binder tree, set edit or web mode, load file and directory properties,
 * then process. Errors thrown as exceptions and errors only logged through Report both lead to
 * exit code 2.
 */
package main;

import common.BinderException;
import common.Report;

import config.Settings;

import java.io.File;

import processing.ContentProc;
import processing.DocumentProc;
import processing.FileDirPropertiesProc;
import processing.SingleFileProc;
import processing.TreeProc;

public class MarkupBinder {

  //--------------------------------------------------------------------------------------- main

   public static void main(String[] args) {
     // Any exception from parsing or processing lands in the catch below, where it is logged and
     // ends the run with exit code 2.
     try	{
      Report.info("Start processing...");

     	String sourcePath = null;
      boolean version = false;
      boolean all = false;
      boolean web = false;
      boolean clean = false;
      String singleConversion = null;

  		// Two arguments allow one flag plus one source path; a third is refused before parsing,
  		// with usage shown and exit code 1.
  		if (args.length > 2) {
  			Report.error("Error: Too many arguments");
			   terminateArgsError();
         }

		// An argument starting with a dash is a flag and anything else is the source path, so
		// "-web C:/x" and "C:/x -web" act the same. terminateArgsError exits the JVM, so the loop
		// never continues past a bad argument.
		for (int n = 0; n < args.length; n++) {
			String arg = args[n];

			if (arg.startsWith("-")) {

				// Only one leading dash is removed: "-all" gives "all", while "--all" gives
				// "-all", which matches no name and is refused because it holds no 2.
				String flag = arg.replaceAll("^-","");

        // A lone "-" leaves an empty flag.
        if (flag.equals("")) {
          Report.error(
            "Error: Illegal, empty flag argument");
			    terminateArgsError();
				}

				// Names match exactly and case-sensitively, each with a one-letter alias; the
				// nested else chain tests version, all, web and clean, then a conversion.
				if (flag.equals("version")  || flag.equals("v"))
          { version = true; }
				else {
				if (flag.equals("all") || flag.equals("a"))
          { all = true; }
				else {
      	if (flag.equals("web") || flag.equals("w"))
          { web = true; }
				else {
        if (flag.equals("clean") || flag.equals("c"))
          { clean = true; }
				else {
      	// Any other flag containing the digit 2 is kept whole as a conversion command, e.g.
      	// "-md2html" stores "md2html".
      	if (flag.contains("2"))
          { singleConversion = flag; }
				else {

          Report.error(
            "Error: Illegal flag argument '-" + flag + "'");
  			   terminateArgsError();
				}}}}}
			}
			else {
     	// The first non-flag argument becomes the source path; a second one is refused.
     	if (sourcePath == null)
        { sourcePath = args[n]; }
			else {

       Report.error(
         "Error: Illegal additional source argument " + args[n]);
			  terminateArgsError();
			}}
		}

    processArguments(
      sourcePath, version, all, web, clean, singleConversion);

    // Errors can be logged through Report without an exception, so the success message is printed
    // only when none was logged.
    if (! Report.isErrorDetected()) {
      // brief pause before the final report
      Thread.sleep(500);
      Report.info("Processing completed successfully");
    }

    } catch (Exception ex) {
     Report.error(ex.toString());
      terminateProcessingError();
    }

    // Reached only when no exception escaped, since the catch exits; errors logged through Report
    // still make the exit code 2.
    if (Report.isErrorDetected())
      terminateProcessingError();
    terminateSuccess();
	}

	//-------------------------------------------------------------------- processArguments

	private static void processArguments(String sourcePath, boolean version,
			                                 boolean all, boolean web, boolean clean,
                                       String singleConversion)
				throws Exception {

		// The version flag wins over every other flag and ignores the source path.
		if (version) {
      String versionStr = "MarkupBinder Version 0.6 beta - 28 October 2010\n"
     		                 + "Copyright (c) Alex Sample 2010.  All rights reserved.";
      Report.info(versionStr);
			return;
		}

		// With no source argument the current working directory is used.
		if (sourcePath == null)
      { sourcePath = new File(".").getAbsolutePath(); }

    // The chosen source and mode are published as JVM system properties before processing starts.
    System.setProperty("debug.source","Source: " + sourcePath);

		// A conversion command is checked before all, web and clean, so it takes precedence over
		// them.
		if (singleConversion != null) {
      processSingleConversion(singleConversion, sourcePath);
      return;
    }

    // The conflict is logged rather than thrown, so main still ends with exit code 2.
    if (all && web) {
      Report.error("Error: Choose either the -all or the -web flag "
             + "but not both");
      return;
    }

    if (all) {
      System.setProperty("debug.operation.mode",
        "Mode: Build Binder");

      buildBinder(sourcePath);
      return;
    }

    if (web) {
      System.setProperty("debug.operation.mode",
        "Mode: Rebuild Web Binder");

      rebuildWebBinder(sourcePath);
      return;
    }

    // Clean is reached only when neither -all nor -web is set; with either of them the clean flag
    // is ignored.
    if (clean) {
      System.setProperty("debug.operation.mode",
        "Mode: Clean Binder");

      cleanBinder(sourcePath);
      return;
    }

    // Without a mode flag the kind of path decides: a regular file builds one page unless it is an
    // insert file, and anything else, including a path that does not exist, goes to
    // buildDirectory.
    File sourceFile = new File(sourcePath);

    if (sourceFile.isFile()) {
       // The match ignores case, so "Intro-INSERT.md" counts as an insert file; buildDirectory
       // then works on the file's parent folder.
       if (sourcePath.toLowerCase().endsWith("-insert.md")) {
          System.setProperty("debug.operation.mode",
            "Mode: Build folder including insert file");

          buildDirectory(sourcePath);
          return;
	       }

      System.setProperty("debug.operation.mode",
        "Mode: Build document page");

      buildDocumentPage(sourcePath);
      return;
	   }

    System.setProperty("debug.operation.mode",
         "Mode: Build Folder");

     buildDirectory(sourcePath);
     return;
	}

	//--------------------------------------------------------------------------------------------

	public static void terminateArgsError()
  {
    // Argument errors show usage and exit with 1; processing errors exit with 2 and success with
    // 0, so callers can tell them apart.
    Report.usage();
    System.exit(1);
	}

  public static void terminateProcessingError()
   {
    System.exit(2);
  }

	public static void terminateSuccess()
  {
    System.exit(0);
	}

	//-------------------------------------------------------------------- buildDocumentPage

	public static void buildDocumentPage(String sourcePath)
			throws Exception {

      TreeProc treeProc = new TreeProc();

      File sourceFile = new File(sourcePath);

      // A missing file raises BinderException, which main logs and turns into exit code 2.
      if (! sourceFile.exists())
        { throw new BinderException(
          "Error in buildDocumentPage:\n path not foune " + sourcePath); }

      // The path is made absolute so that a bare name such as "page.md" still yields a parent
      // directory from getParent rather than null.
      if (! sourceFile.isAbsolute()) {
         sourcePath = sourceFile.getAbsolutePath();
         sourceFile = new File(sourcePath);
      }

      String sourceDirectoryPath = sourceFile.getParent();

      // initialize the binder and merge data elements
        treeProc.initializeBinderTree(sourceDirectoryPath);

      // Edit mode is set after the tree is initialized and before properties are loaded;
      // rebuildWebBinder sets web mode at this step instead.
      Settings.setEditModeProperties();

      // load file and directory specific properties
      FileDirPropertiesProc.getInstance().
          loadFileDirPropertiesAllBinderTree(sourceDirectoryPath);

		  DocumentProc documentProc = new DocumentProc();

      // Only this one file page is produced, after the whole tree has been initialized and its
      // properties loaded.
      documentProc.makeFilePage(
        sourcePath);
	}

  //-------------------------------------------------------------------- buildContentPage

	public static void buildContentPage(String sourcePath)
			throws Exception {

      // Same steps as buildDocumentPage, but the page is made by ContentProc instead of
      // DocumentProc.
      TreeProc treeProc = new TreeProc();

      File sourceFile = new File(sourcePath);

      if (! sourceFile.exists())
        { throw new BinderException(
          "Error in buildContentPage:\n path not foune " + sourcePath); }

      if (! sourceFile.isAbsolute()) {
         sourcePath = sourceFile.getAbsolutePath();
         sourceFile = new File(sourcePath);
      }

      String sourceDirectoryPath = sourceFile.getParent();

      // initialize the binder and merge data elements
        treeProc.initializeBinderTree(sourceDirectoryPath);

      Settings.setEditModeProperties();

      // load file and directory specific properties
      FileDirPropertiesProc.getInstance().
          loadFileDirPropertiesAllBinderTree(sourceDirectoryPath);

		  ContentProc contentProc = new ContentProc();

      contentProc.makeFilePage(
        sourcePath);
	}
	//-------------------------------------------------------------------- buildDirectory

	public static void buildDirectory(String sourcePath)
			throws Exception {

      File sourceFile = new File(sourcePath);

      // No existence check here; a missing path is not a file, so it is used as the directory
      // itself.
      if (! sourceFile.isAbsolute()) {
         sourcePath = sourceFile.getAbsolutePath();
         sourceFile = new File(sourcePath);
      }

      String sourceDirectoryPath = sourcePath;

      // For a file, such as an insert file, processing covers its parent folder.
      if (sourceFile.isFile())
         { sourceDirectoryPath = sourceFile.getParent(); }

      TreeProc treeProc = new TreeProc();

      // initialize the binder and merge data elements
        treeProc.initializeBinderTree(sourceDirectoryPath);

      Settings.setEditModeProperties();

      // load file and directory specific properties
      FileDirPropertiesProc.getInstance().
          loadFileDirPropertiesAllBinderTree(sourceDirectoryPath);

		  // Processes the tree from this directory without first deleting the target web
		  // directory, unlike buildBinder.
		  treeProc.processPartialBinderTree(sourceDirectoryPath);
	}

	//-------------------------------------------------------------------- buildBinder

	public static void buildBinder(String sourcePath)
			throws Exception {

      File sourceFile = new File(sourcePath);

      if (! sourceFile.isAbsolute()) {
         sourcePath = sourceFile.getAbsolutePath();
         sourceFile = new File(sourcePath);
      }

      String sourceDirectoryPath = sourcePath;

      if (sourceFile.isFile())
         { sourceDirectoryPath = sourceFile.getParent(); }

      TreeProc treeProc = new TreeProc();

      // initialize the binder and merge data elements
        treeProc.initializeBinderTree(sourceDirectoryPath);

      Settings.setEditModeProperties();

      // The target web directory is removed after edit mode is set and before properties are
      // loaded, so full processing starts without the previous target.
      treeProc.deleteTargetBinderWebDirectory(
        sourceDirectoryPath);

      // load file and directory specific properties
      FileDirPropertiesProc.getInstance().
          loadFileDirPropertiesAllBinderTree(sourceDirectoryPath);

		  treeProc.processAllBinderTree(sourceDirectoryPath);
	}

	//-------------------------------------------------------------------- rebuildWebBinder

	public static void rebuildWebBinder(String sourcePath)
			throws Exception {

      File sourceFile = new File(sourcePath);

      if (! sourceFile.isAbsolute()) {
         sourcePath = sourceFile.getAbsolutePath();
         sourceFile = new File(sourcePath);
      }

      String sourceDirectoryPath = sourcePath;

      if (sourceFile.isFile())
         { sourceDirectoryPath = sourceFile.getParent(); }

      TreeProc treeProc = new TreeProc();

      // initialize binder and obtain merge targets
      // including targetWebBaseDirectory
      treeProc.initializeBinderTree(sourceDirectoryPath);

      // html target directory path is set before deleting
      // target binder web directory
      String targetBaseHTMLDirectoryPath =
                 treeProc.getTargetBaseWebDirectoryPath(sourceDirectoryPath);

      // Web mode is set from the target HTML base path in place of edit mode.
      Settings.setWebModeProperties(
        targetBaseHTMLDirectoryPath);

      treeProc.deleteTargetBinderWebDirectory(
        sourceDirectoryPath);

      // load file and directory specific properties
      FileDirPropertiesProc.getInstance().
          loadFileDirPropertiesAllBinderTree(sourceDirectoryPath);

		  treeProc.processAllBinderTree(sourceDirectoryPath);
	}

	//-------------------------------------------------------------------- cleanBinder

	public static void cleanBinder(String sourcePath)
			throws Exception {

      File sourceFile = new File(sourcePath);

      if (! sourceFile.isAbsolute()) {
         sourcePath = sourceFile.getAbsolutePath();
         sourceFile = new File(sourcePath);
      }

      String sourceDirectoryPath = sourcePath;

      if (sourceFile.isFile())
         { sourceDirectoryPath = sourceFile.getParent(); }

      TreeProc treeProc = new TreeProc();
      // Cleaning loads no file or directory properties and runs no build step, only deletion and
      // the tree clean.
      treeProc.initializeBinderTree(sourceDirectoryPath);

      Settings.setEditModeProperties();

      treeProc.deleteTargetBinderWebDirectory(
        sourceDirectoryPath);
      treeProc.cleanAllBinderTree(
        sourceDirectoryPath, "md");
	}
  //--------------------------------------------------------- processSingleConversion

  public static void processSingleConversion(
      String command, String sourcePath) throws Exception {

    // Unlike the build methods, a conversion requires an existing regular file; a folder is
    // refused.
    File sourceFile = new File(sourcePath);

    if (! sourceFile.exists())
      { throw new BinderException(
        "Error in processSingleConversion:\n path not foune "
          + sourcePath); }

    if (! sourceFile.isFile())
      { throw new BinderException("Error in processSingleConversion:\n  " +
          "path must point to a file not a folder"); }

    // The path is made absolute; the command is passed as parsed, without its dash, e.g.
    // "md2html".
    if (! sourceFile.isAbsolute())
       { sourcePath = sourceFile.getAbsolutePath(); }

     SingleFileProc singleFileProc = new SingleFileProc();
     singleFileProc.convertFile(command, sourcePath);
  }

}
