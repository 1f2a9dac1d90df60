package processing;

import common.BinderException;
import common.Report;
import common.Support;
import common.Utilities;

import formats.MarkdownWriter;

import java.io.File;
import java.io.IOException;

import pandoc.PandocExec;

/*
 * Class for processing a page
 * 
 * Used to process a:
 * 1. pre page file. Created and saved in the _resource directory of the page's directory. It is fed to Pandoc before the page md file.
 * 2. a page md file which will be passed to Pandoc for processing along with the pre page and post page files to create the final page.
 * 3. a post page file. Created and saved in the _resource directory of the page's directory. It is fed to Pandoc after the page md file.
 * 
 */

public class ContentProc {
    private String fFromFormat;
    private String fToFormat;
    /**
     * Defaults to empty, so conversion without setAdditionalArgs passes no extra args.
     */
    private String fAdditionalArgs = "";

    /*
     * Set from and to file formats
     */

    public void setFromFormat(String fromFormat) {
        fFromFormat = fromFormat;
    }

    public void setToFormat(String toFormat) {
        fToFormat = toFormat;
    }

    /*
     * Set additional pandoc args
     * Args are separated by qQq
     */

    public void setAdditionalArgs(String additionalArgs) {
        fAdditionalArgs = additionalArgs;
    }

    /**
     * Convert file format via Pandoc
     * 
     * @param sourcePathArray - source file paths
     * @param targetPath - target file path
     * @throws Exception
     */

    public void convertFileFormat(String[] sourcePathArray, String targetPath) throws Exception
    {
        PandocExec pandocExec = new PandocExec();
        pandocExec.run(fFromFormat, fToFormat, sourcePathArray, targetPath, fAdditionalArgs);
    }

    /**
     * Create pre page file
     * 
     * @param sourceDirectoryPath - source directory path
     * @param sourcePath - source file path
     * @param sourceFileName - source file name
     * @param binderPathProc - binder path processing object
     * @throws Exception
     */

    public void makeFileBefore(
            String sourceDirectoryPath,
            String sourcePath,
            String sourceFileName,
            BinderPathProc binderPathProc) throws Exception {

        // Construct web page before file in memory

        MarkdownWriter markdownWriter = new MarkdownWriter();

        // Write pandoc metadata
        // Pandoc metadata syntax:
        //     % Title
        //     % Author
        //     % Date

        markdownWriter.addString("%");
        // The title line is left empty. The page title is given to Pandoc through the -T argument
        // built in makeFilePage.
        markdownWriter.newLine();

        // Get Author - empty if null or none
        String author = System.getProperty("binder.author");

        // "none" counts the same as unset, giving an empty author line.
        if(author == null || author.equals("none")) {
            author = "";
        }

        markdownWriter.addString("% " + author);
        markdownWriter.newLine();
        markdownWriter.addString("% " + Support.getDateStamp());
        markdownWriter.newLines(2);

        // Write Title heading
        StringBuffer sectionBuffer = new StringBuffer();

        // A path of length 1 is the binder directory itself. Deeper paths list every level after
        // the binder, starting at index 1.
        if(binderPathProc.getPathLength() != 1) {
            // There is a section

            // Get index path title break-down
            // Use binder path processing to resolve any aliases

            for(int n = 1; n < binderPathProc.getPathLength(); n++) {
                // This moves the shared index. makeFileAfter sets the index again on each pass, so
                // the position left here does not matter.
                binderPathProc.setPathIndex(n);
                // Every name, including the last, is followed by an escaped "\>" so Markdown shows
                // a literal ">". For example ["B", "Sec", "Sub"] gives "Sec \> Sub \> ".
                sectionBuffer.append(binderPathProc.getName() + " \\> ");
            }
        } else {
            // There is no section

            // Print binder name
            binderPathProc.setPathIndex(0);
            sectionBuffer.append(Support.getBinderName(binderPathProc.getUnmodifiedName()));
        }

        String section = sectionBuffer.toString();

        // Write title heading
        markdownWriter.heading(4, section);
        markdownWriter.newLines(2);

        // Write separator
        markdownWriter.separator();
        markdownWriter.newLines(2);

        // write Document Name as a heading if automatic
        String autoName = System.getProperty("document.name.auto");

        // Only the exact value "true" turns the automatic name heading on.
        if(autoName != null && autoName.equals("true")) {
            // Get document name
            String pageName = Support.getPageName(sourcePath, sourceFileName);

            // Write document name as heading
            if(pageName != null) {
                // default level 3
                int headingLevel = 3;
                String headingLevelString = System.getProperty("document.name.auto.heading.level");

                // adjust level if valid property found
                if(headingLevelString != null && headingLevelString.matches("[1-6]")) {
                    headingLevel = Integer.parseInt(headingLevelString);
                }

                markdownWriter.heading(headingLevel, pageName);                
            }

            // The blank lines are written even when no page name is found.
            markdownWriter.newLines(2);
        }

        // Save in _resource directory

        String sourceBeforePath = sourceDirectoryPath + "/_resource/auto-generated-file-before.txt";
        markdownWriter.save(sourceBeforePath);
    }

    /**
     * Create post page file
     * 
     * @param sourceDirectoryPath - source directory path
     * @param sourcePreviousFileName - source previous file name
     * @param sourceNextFileName - source next file name
     * @param binderPathProc - binder path processing object
     * @throws Exception
     */

    public void makeFileAfter(
            String sourceDirectoryPath,
            String sourcePreviousFileName,
            String sourceNextFileName,
            BinderPathProc binderPathProc) throws Exception
    {
        // Construct web page after file in memory

        MarkdownWriter markdownWriter = new MarkdownWriter();

        // Write separator
        markdownWriter.separator();

        // Need to adjust for Web
        String webMode = System.getProperty("tree.web.mode");

        // Write Next link if exists
        String pageName = Support.getPageName(sourceDirectoryPath + "/" + sourceNextFileName, sourceNextFileName);

        // A null page name means no Next link is written.
        if(pageName != null) {
            String targetNextFileName;

            // Any name that does not end in ".md" is treated as a directory and linked to its
            // index.html.
            if(sourceNextFileName.endsWith(".md")) {
                targetNextFileName= sourceNextFileName.replaceAll("\\.md", ".html");
            } else {
                // Next must be a directory
                // Point to linked to directory main index.html
                targetNextFileName = sourceNextFileName + "/index.html";
                pageName = pageName + " - Section";
            }

            // Adjust for Web
            if(webMode != null && webMode.equals("true")) {
                // Replace spaces with underscore
                targetNextFileName= targetNextFileName.replaceAll(" ", "_");
            }

            markdownWriter.addString("[ ");
            markdownWriter.link("Next - " + pageName, targetNextFileName);
            markdownWriter.addString(" ] ");
            markdownWriter.newLines(2);
        }

        // Write previous link if exists
        pageName = Support.getPageName(sourceDirectoryPath + "/" + sourcePreviousFileName, sourcePreviousFileName);

        if(pageName != null) {
            String targetPreviousFileName;

            if(sourcePreviousFileName.endsWith(".md")) {
                targetPreviousFileName = sourcePreviousFileName.replaceAll("\\.md", ".html");
            } else {
                // Previous must be a directory
                // Point to linked to directory main index.html
                targetPreviousFileName = sourcePreviousFileName + "/index.html";
                pageName = pageName + " - Section";
            }

            // Adjust for Web
            if(webMode != null && webMode.equals("true")) {
                // Replace spaces with underscore
                targetPreviousFileName = targetPreviousFileName.replaceAll(" ", "_");
            }

            markdownWriter.addString("[ ");
            markdownWriter.link("Previous - " + pageName, targetPreviousFileName);
            markdownWriter.addString(" ] ");
            markdownWriter.newLines(2);
        }

        // Create Up back links as needed

        int directoryLevel = 0;
        String relativePath = "";

        // Start at as far down as the path index can go
        for(int n = binderPathProc.getPathLength() - 1; n >= 0; n--) {
            // Process up directory
            directoryLevel++;

            // Construct link text
            String upIndicator = "Up - ";

            // if more than 1 up, say so
            if(directoryLevel > 1) {
                upIndicator = "Up " + Integer.toString(directoryLevel) + " - ";
            }

            // Construct links to go up the directory tree

            binderPathProc.setPathIndex(n);

            // if up 1 or more levels,
            if(n < binderPathProc.getPathLength() - 1) {
                // The first link points to the current directory's own index.html. Each higher
                // level adds one "../".
                relativePath = relativePath + "../";
            }

            // Get name text

            String name = null;

            // Index 0 is the binder directory, which is named with its unmodified name rather than
            // through the alias lookup.
            if(n == 0) {
                // Use binder name instead
                name = upIndicator +
                        Support.getBinderName(binderPathProc.getUnmodifiedName())
                        + " - Main Index";
            } else {
                name = upIndicator +
                        binderPathProc.getName() + " - Section";
            }

            String urlPath = relativePath + "index.html";

            // format html link in Markdown here

            markdownWriter.addString("[ ");
            markdownWriter.link(name, urlPath);
            markdownWriter.addString(" ] ");
            markdownWriter.newLines(2);
        }

        // Save in resource directory

        String sourceAfterPath = sourceDirectoryPath + "/_resource/auto-generated-file-after.txt";
        // This name must match sourceFileAfterPath in makeFilePage.
        markdownWriter.save(sourceAfterPath);
    }

    /**
     * Create page files
     * 
     * @param sourceDirectoryPath - source directory path
     * @param targetOffsetDirectoryPath - target offset directory path
     * @param sourceFileName - source file name
     * @param sourcePath - source file path
     * @param targetPath - target file path
     * @param sourcePreviousFileName - source previous file name
     * @param sourceNextFileName - source next file name
     * @param binderPathProc - binder path processing object
     * @throws Exception
     */

    public void makeFilePage(
            String sourceDirectoryPath,
            String targetOffsetDirectoryPath,
            String sourceFileName,
            String sourcePath,
            String targetPath,
            String sourcePreviousFileName,
            String sourceNextFileName,
            BinderPathProc binderPathProc) throws Exception {

        Report.debug("Processing: " + sourcePath);

        // Make pre page file
        makeFileBefore(sourceDirectoryPath, sourcePath, sourceFileName, binderPathProc);
        
        // Make post page file
        makeFileAfter(sourceDirectoryPath, sourcePreviousFileName, sourceNextFileName, binderPathProc);

        // Use Pandoc to convert the files to produce the web page

        // - page-before.txt (auto-generated)
        // - page.md
        // - page-after.txt (auto-generated)

        String sourceFileBeforePath = sourceDirectoryPath + "/_resource/auto-generated-file-before.txt";
        String sourceFileAfterPath = sourceDirectoryPath + "/_resource/auto-generated-file-after.txt";

        // Pandoc reads multiple inputs in this order, concatenated: header part, page body, then
        // navigation links.
        String[] sourcePathArray =  {
                sourceFileBeforePath,
                sourcePath,
                sourceFileAfterPath
        };

        convertFileFormat(sourcePathArray, targetPath);
    }

    /*
     * Given a path to a page in markdown format,
     * process the page, placing the result in the target directory
     * 
     * @param path to the page in Markdown format
     */

    public void makeFilePage(String sourcePath) throws Exception {
        if(sourcePath == null) {
            throw new BinderException("Error in makeFilePage:\n sourcePath null");
        }

        File sourceFile = new File(sourcePath);

        if(!sourceFile.exists()) {
            throw new BinderException("Error in makeFilePage:\n sourcePath not found");
        }

        if(!sourceFile.isFile()) {
            throw new BinderException("Error in makeFilePage:\n sourcePath not a file");
        }

        String sourceDirectoryPath = sourceFile.getParent();

        // Get file directory
        File sourceDirectoryFile = new File(sourceDirectoryPath);

        if(!sourceDirectoryFile.exists()) {
            throw new BinderException("Error in makeFilePage:\n SourceDirectoryPath not found!");
        }

        // Break down the source directory path
        // so that the base target folder and offset folder can be calculated

        String[] pathArray = Utilities.splitPath(sourceDirectoryPath);
        int binderStart = Support.getBinderStartIndexInPath(pathArray);
        // The base is everything before the binder directory. The offset starts at the binder
        // directory and gets a leading "/" so base + offset forms a path. BinderPathProc strips
        // that "/" again.
        String sourceBaseDirectoryPath = Utilities.joinPathArray(pathArray, 0, binderStart - 1);
        String sourceOffsetDirectoryPath = "/" + Utilities.joinPathArray(pathArray, binderStart, pathArray.length - 1);

        // Get the source file name, without path

        String sourceFileName = sourceFile.getName();

        // Set from and to file formats

        String sourceFileExtension = "md";

        String targetFileExtension = "html";

        String sourceFormat = "markdown";
        setFromFormat(sourceFormat);

        String targetFormat = "html";
        setToFormat(targetFormat);

        // Process document title

        String title = System.getProperty("tree.content.title");

        // Missing, "none" or empty all become a single space, so the -T value is never an empty
        // argument.
        if(title == null || title.toLowerCase().equals("none") || title.toLowerCase().equals("")) {
            title = " ";
        }

        // "file" is matched in any case and uses the target file name as the title. For example
        // "intro.md" gives "intro.html".
        if(title.toLowerCase().equals("file")) {
            title = sourceFileName.replaceAll("\\." + sourceFileExtension + "$", "." + targetFileExtension);
        }
        // qQq separates arguments. This yields -s, -T, the title, -c, zz-tree-content.css.
        setAdditionalArgs(
                "-sqQq-TqQq" + title + "qQq" +
                "-c" + "qQq" + "zz-tree-content" + ".css" + "qQq"
                );

        // Get target path
        //
        // Get target base directory path
        // and use all path that follows
        // so that structure is preserved

        String targetBaseDirectoryPath = System.getProperty("tree.target.base.directory.path");

        // Set target offset path to the same as offset path as where found
        // This preserves structure

        String targetOffsetDirectoryPath = sourceOffsetDirectoryPath;

        // Adjust for Web

        String webMode = System.getProperty("tree.web.mode");

        // Only the target offset is changed. The source offset given to BinderPathProc keeps its
        // spaces so alias lookups use the real source directories.
        if(webMode != null && webMode.equals("true")) {
            // Replace spaces with underscore
            targetOffsetDirectoryPath = targetOffsetDirectoryPath.replaceAll(" ", "_");
        }

        // Adjust target base directory path
        // If target base directory path property not found then use the existing source path

        if(targetBaseDirectoryPath == null || targetBaseDirectoryPath.equals("none")) {
            // Without a target base property, output goes into the source tree next to the
            // sources.
            targetBaseDirectoryPath = sourceBaseDirectoryPath;
        }

        // Construct full target directory path

        String targetDirectoryPath = targetBaseDirectoryPath + targetOffsetDirectoryPath;

        // Make resource subdirectory (for auto-generated files) if needed
        File resourceDirectoryFile = new File(sourceDirectoryPath + "/_resource");

        // _resource is created in the source directory because the generated before and after
        // files are saved there.
        if(!resourceDirectoryFile.exists() && !resourceDirectoryFile.mkdirs()) {
            throw new BinderException("Error in makeFilePage:\n Can't mkdirs resource directory " + resourceDirectoryFile.getPath());
        }

        // Make target directory if needed
        File targetDirectoryFile = new File(targetDirectoryPath);

        if(!targetDirectoryFile.exists() && !targetDirectoryFile.mkdirs()) {
            throw new BinderException("Error in makeFilePage:\n Can't mkdirs target directory " + targetDirectoryPath);
        }

        // construct the target file name with a changed extension
        String targetFileName = sourceFileName.replaceAll("\\." + sourceFileExtension + "$", "." + targetFileExtension);

        // Adjust for Web

        if(webMode != null && webMode.equals("true")) {
            // Replace spaces with underscore
            targetFileName = targetFileName.replaceAll(" ", "_");
        }

        // construct the target path

        String targetPath = targetDirectoryPath + "/" + targetFileName;

        // process order file

        DirectoryProc directoryProc = new DirectoryProc();
        // This runs before order.txt is read below.
        directoryProc.processFilesOrder(sourceDirectoryPath, sourceFileExtension);

        // Read order file as string
        String orderFilePath = sourceDirectoryPath + "/_resource/order.txt";
        File orderFile = new File(orderFilePath);

        // Without an order file no page is converted, although the target and _resource
        // directories may already have been created.
        if(!orderFile.exists()) {
            return;
        }

        // Convert order file to a string

        String orderFileNamesString;

        try {
            orderFileNamesString = Utilities.fileToString(orderFilePath);
            orderFileNamesString = orderFileNamesString.trim();
        } catch(IOException ex) {
            throw new BinderException("Error in makeFilePage: loading order file\n " + ex.toString());
        }

        // Create user path processing object

        BinderPathProc binderPathProc = new BinderPathProc(sourceBaseDirectoryPath, sourceOffsetDirectoryPath);

        // Get optional previous and next file names

        // split string into array for easier processing:

        String[] orderFileNames = orderFileNamesString.split("\n");

        // Find preceeding and succeeding files in the array

        String sourcePreviousFileName = null;
        String sourceNextFileName = null;

        // The match is exact. A file missing from the list gets no Previous or Next link. If it is
        // listed twice, the last occurrence wins.
        for(int n = 0; n < orderFileNames.length; n++) {
            if(sourceFileName.equals(orderFileNames[n])) {
                // Found the file in the list

                // Get source preceeding file name
                // Skip over '-insert'.md files
                for(int i = n - 1; i >= 0; i--) {
                    // Names ending in "-insert.md", in any case, are never used as neighbours. The
                    // search moves past them to the nearest other entry.
                    if(!orderFileNames[i].toLowerCase().endsWith("-insert.md")) {
                        // good filename
                        sourcePreviousFileName = orderFileNames[i];
                        break;
                    }
                }

                // Get source succeeding file name
                // Skip over '-insert'.md files
                for(int i = n + 1; i < orderFileNames.length; i++) {
                    if(!orderFileNames[i].toLowerCase().endsWith("-insert.md")) {
                        // good filename
                        sourceNextFileName = orderFileNames[i];
                        break;
                    }
                }
            }
        }

        // Process file

        makeFilePage(
                sourceDirectoryPath,
                targetOffsetDirectoryPath,
                sourceFileName,
                sourcePath,
                targetPath,
                sourcePreviousFileName,
                sourceNextFileName,
                binderPathProc);

        // Delete external auto-generated files

        directoryProc.deleteDirectoryAutoGeneratedFiles(sourceDirectoryPath);
    }
}
