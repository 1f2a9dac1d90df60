/*
 * Walks a source binder's directory tree to set it up, process it, clean it and work out its web
 * output directories. initializeBinderTree derives the binder root from any directory inside it,
 * stores that root in the system property source.binder.directory.path, loads binder settings and
 * writes any missing style templates. processAllBinderTree and cleanAllBinderTree read that
 * property back, so initializeBinderTree must run first, or they fail with a null-path
 * BinderException. Tree walks are depth-first and post-order: every child directory is handled
 * before its parent, and the starting directory is handled last. The path helpers split a path
 * into components and use the binder start index from Support to derive the binder name, the
 * source root and the web target paths.
 */
package processing;

import common.BinderException;
import common.Report;
import common.Support;
import common.Utilities;

import config.Settings;

import formats.CSSWriter;

import java.io.File;

public class TreeProc extends DirectoryProc
{
    /**
     * Receives every processBinderDirectory and cleanDirectory call made by the tree walks; it is
     * created once in the constructor and reused for each directory.
     */
    private DirectoryProc fDirectoryProc;

    /**
     * Constructor for tree processor
     */
    public TreeProc()
    {
        super();
        fDirectoryProc = new DirectoryProc();
    }
    
    /**
     * The argument may be any existing directory inside the binder, since the root is derived from
     * it; a missing path throws BinderException. Returns the binder root path.
     */
    public String initializeBinderTree  (String sourceDirectoryPath)
        throws Exception
    {
        File sourceDirectoryFile = new File (sourceDirectoryPath);
        if (sourceDirectoryFile.exists() == false) {
            throw new BinderException (
                "Error, processing directory does not exist:\n" +
                sourceDirectoryPath);
        }
        // The root is kept in a JVM-wide system property so later calls, here and in
        // FileDirPropertiesProc, can find it without it being passed along.
        String sourceBinderDirectoryPath = 
            getSourceBinderDirectoryPath (sourceDirectoryPath);
        System.setProperty(
            "source.binder.directory.path", 
            sourceBinderDirectoryPath);
        String binderName = getBinderName (sourceDirectoryPath);
        Settings.setBinderProperties (
            sourceBinderDirectoryPath, binderName);
        Report.debug (System.getProperty("debug.operation.mode") );
        Report.debug (System.getProperty("debug.source") );
        
        // Each template is written only when its file is missing, so a template that already
        // exists, edited or not, is kept across runs.
        generateExternalStyleTemplates (sourceBinderDirectoryPath, 
            "zz-tree-front");
        generateExternalStyleTemplates (sourceBinderDirectoryPath, 
            "zz-tree-section");
        generateExternalStyleTemplates (sourceBinderDirectoryPath, 
            "zz-tree-content");
        generateInternalStyleTemplate (sourceBinderDirectoryPath, 
            "zz-document");
        return sourceBinderDirectoryPath;
    }
    
    private void generateExternalStyleTemplates 
    (
        String sourceBinderDirectoryPath,
        String templateName 
    )
        throws Exception
    {
        // For a binder root /b and the name zz-tree-front this gives
        // /b/_resource/zz-tree-front-template.txt.
        String templatePath = (sourceBinderDirectoryPath +
            "/_resource/" + templateName + "-template.txt");
        File templateFile = new File (templatePath);
        if (templateFile.exists()) {
            return;
        }
        // Caption trace: "zz-tree-section" loses its prefix to become "section", then is
        // capitalised to "Tree Section".
        String caption = templateName.replaceAll ("zz-tree-", "");
        caption = "Tree " + caption.substring (0, 1).toUpperCase() + 
                caption.substring(1).toLowerCase();
        new CSSWriter().makeDefaultExternal (templatePath, caption);     
    }

    private void generateInternalStyleTemplate 
    (
        String sourceBinderDirectoryPath,
        String templateName 
    )
        throws Exception
    {
        String templatePath = (sourceBinderDirectoryPath +
            "/_resource/" + templateName + "-template.txt");
        File templateFile = new File (templatePath);
        if (templateFile.exists()) {
            return;
        }
        // The internal template always gets the fixed caption "Document", unlike the external
        // ones, whose caption comes from the template name.
        String caption = "Document";
        new CSSWriter().makeDefaultInternal (templatePath, caption);     
    }

    public String getBinderName (String sourceDirectoryPath)
        throws Exception
    {
        if (sourceDirectoryPath == null) {
            throw new BinderException (
                "Error in getBinderName:\n" +
                "directorySourcePath null"
                );
        }
        File sourceDirectoryFile = new File (sourceDirectoryPath);
        if (sourceDirectoryFile.exists() == false) {
            throw new BinderException ("Error in getBinderName:\n " +
                "Source Directory not found!"
                );
        }
        // The binder's own name is the path component at the binder start index.
        String[] pathArray = Utilities.splitPath (sourceDirectoryPath);
        int binderStart = Support.getBinderStartIndexInPath (pathArray);
        // Example: a binder component "My_Project_" becomes "My Project " and trim gives "My
        // Project".
        String name = pathArray[binderStart].replaceAll ("_", " ").trim();
        return name;
    }    

    public String getSourceBinderDirectoryPath (String sourceDirectoryPath)
        throws Exception
    {
        if (sourceDirectoryPath == null) {
            throw new BinderException (
                "Error in getSourceBinderDirectoryPath:\n" +
                "directorySourcePath null"
                );
        }
        File sourceDirectoryFile = new File (sourceDirectoryPath);
        if (sourceDirectoryFile.exists() == false) {
            throw new BinderException ("Error in getSourceBinderDirectoryPath:\n " +
                "Source Directory not found!"
                );
        }
        String[] pathArray = Utilities.splitPath (sourceDirectoryPath);
        int binderStart = Support.getBinderStartIndexInPath (pathArray);
        // Joins the components from index 0 to binderStart back into a path, so any directory
        // inside the binder yields the same binder root.
        String sourceBinderDirectoryPath = Utilities.joinPathArray
            (pathArray, 0, binderStart);
        return sourceBinderDirectoryPath;
    }

    public String getTargetBaseWebDirectoryPath (String sourceDirectoryPath)
        throws Exception
    {
        if (sourceDirectoryPath == null) {
            throw new BinderException (
                "Error in getTargetBaseWebDirectoryPath:\n" +
                "directorySourcePath null"
                );
        }
        File sourceDirectoryFile = new File (sourceDirectoryPath);
        if (sourceDirectoryFile.exists() == false) {
            throw new BinderException (
                "Error in getTargetBaseWebDirectoryPath:\n " +
                "Source Directory not found!"
                );
        }
        
        String[] pathArray = Utilities.splitPath (sourceDirectoryPath);
        int binderStart = Support.getBinderStartIndexInPath (pathArray);
        boolean containerBinder = false;
        
        // Reads the component just above the binder, so binderStart must be at least 1 or the
        // array access fails. A parent name ending in "_" marks a container binder: "My Books_"
        // becomes "My_Books", and "-Web" is added after the join, giving .../My_Books-Web;
        // otherwise the parent's path is returned unchanged.
        if (pathArray[binderStart - 1].endsWith ("_") ) {
            containerBinder = true;
            pathArray[binderStart - 1] = pathArray[binderStart - 1].replaceAll
                (" ", "_");
            pathArray[binderStart - 1] = pathArray[binderStart - 1].replaceAll
                ("_$", "");
        }
        String sourceBaseDirectoryPath = Utilities.joinPathArray
            (pathArray, 0, binderStart - 1);
        if (containerBinder) {
            sourceBaseDirectoryPath += "-Web";            
        }
        return sourceBaseDirectoryPath;
    }
    
    /**
     * The "-Web" suffix goes on exactly one level: on the container directory for a container
     * binder, otherwise on the binder directory itself.
     */
    public String getTargetBinderWebDirectoryPath (String sourceDirectoryPath)
        throws Exception
    {
        if (sourceDirectoryPath == null) {
            throw new BinderException (
                "Error in getTargetBinderWebDirectoryPath:\n" +
                "directorySourcePath null"
                );
        }
        File sourceDirectoryFile = new File (sourceDirectoryPath);
        if (sourceDirectoryFile.exists() == false) {
            throw new BinderException (
                "Error in getTargetBinderWebDirectoryPath:\n " +
                "Source Directory not found!"
                );
        }
        String[] pathArray = Utilities.splitPath (sourceDirectoryPath);
        int binderStart = Support.getBinderStartIndexInPath (pathArray);
        boolean containerBinder = false;
        // Container example: .../My Books_/Vol 1 gives .../My_Books-Web/Vol_1; a trailing "_" on
        // the binder component is kept here, because only the non-container branch strips it.
        if (pathArray[binderStart - 1].endsWith ("_") ) {
            containerBinder = true;
            pathArray[binderStart - 1] = pathArray[binderStart - 1].replaceAll
                (" ", "_");
            pathArray[binderStart - 1] = pathArray[binderStart - 1].replaceAll
                ("_$", "");
            pathArray[binderStart - 1] += "-Web";
        }
        pathArray[binderStart] = pathArray[binderStart].replaceAll
            (" ", "_");
        // Plain example: .../Docs/My Binder_ becomes .../Docs/My_Binder-Web after spaces turn to
        // underscores, the trailing "_" is dropped and "-Web" is added.
        if (containerBinder == false) {
            pathArray[binderStart] = pathArray[binderStart].replaceAll
            ("_$", "");
            pathArray[binderStart] += "-Web";                     
        }
        String targetBinderDirectoryPath = Utilities.joinPathArray
            (pathArray, 0, binderStart);
        return targetBinderDirectoryPath;
    }
    
    /**
     * Deletes the web directory that getTargetBinderWebDirectoryPath derives; a missing directory
     * is not an error, but a failed delete throws BinderException naming the path.
     */
    public void deleteTargetBinderWebDirectory (String sourceDirectoryPath)
        throws Exception
    {
        String targetBinderWebDirectoryPath = getTargetBinderWebDirectoryPath 
            (sourceDirectoryPath);
        File targetBinderWebDirectoryFile = new File 
            (targetBinderWebDirectoryPath);
        if (targetBinderWebDirectoryFile.exists() == false) {
            return;
        }
        if (Utilities.deleteDirectory (targetBinderWebDirectoryFile) == false) {
            throw new BinderException (
                "Error in deleteTargetBinderWebDirectory:\n " +
                "Cannot delete HTML Binder directory\n " +
                targetBinderWebDirectoryPath
                );
        }            
    }

    /**
     * Recurses before calling processBinderDirectory, so leaves are processed before their
     * parents. Directories whose names start with "_" or "." are skipped together with everything
     * under them, and plain files are ignored here. listFiles is only handed directories, because
     * the public entry checks the root and recursion follows isDirectory.
     */
    private void processPartialBinderTreeRecursive
    (
        String sourceDirectoryPath
    )
        throws Exception
    {
        File sourceDirectoryFile = new File (sourceDirectoryPath);
        File[] childrenFiles = sourceDirectoryFile.listFiles();
        for (int n = 0; n < childrenFiles.length; n++) {
            if (childrenFiles[n].isDirectory()) {
                String name = childrenFiles[n].getName();
                if (name.startsWith("_") || name.startsWith(".")) {
                    continue;
                }
                String childDirectoryPath = childrenFiles[n].getPath();
                processPartialBinderTreeRecursive(childDirectoryPath);
                fDirectoryProc.processBinderDirectory (childDirectoryPath);
                Report.debug ("Processing: " + childDirectoryPath);
            }
        }
    }

    /**
     * Checks that the path is an existing directory, then processes every eligible subdirectory
     * and finally the starting directory itself, which is processed even if its own name starts
     * with "_" or ".".
     */
    public void processPartialBinderTree
    (
        String sourceDirectoryPath
    )
        throws Exception
    {
        if (sourceDirectoryPath == null) {
            throw new BinderException (
                "Error in processPartialBinderTree:\n" +
                "directorySourcePath null"
                );
        }
        File sourceDirectoryFile = new File (sourceDirectoryPath);
        if (sourceDirectoryFile.exists() == false) {
            throw new BinderException (
                "Error in processPartialBinderTree:\n Source " +
                "Directory not found!" );
        }
        if (sourceDirectoryFile.isDirectory() == false) {
            throw new BinderException (
                "Error in processPartialBinderTree:\n source" +
                "Path not a directory" );
        }
        
        processPartialBinderTreeRecursive (sourceDirectoryPath);
        fDirectoryProc.processBinderDirectory (sourceDirectoryPath);
        Report.debug ("Processing: " + sourceDirectoryPath);
    }
    
    public void processAllBinderTree
    (
        String sourceDirectoryPath
    )
        throws Exception
    {
        if (sourceDirectoryPath == null) {
            throw new BinderException (
                "Error in processAllBinderTree:\n" +
                "directorySourcePath null"
                );
        }
        File sourceDirectoryFile = new File (sourceDirectoryPath);
        if (sourceDirectoryFile.exists() == false) {
            throw new BinderException (
                "Error in processAllBinderTree:\n Source " +
                "Directory not found!" );
        }
        if (sourceDirectoryFile.isDirectory() == false) {
            throw new BinderException (
                "Error in processAllBinderTree:\n source" +
                "Path not a directory" );
        }
        
        // The argument is only checked; the tree actually processed is the whole binder named by
        // the system property set in initializeBinderTree. If that property is unset,
        // processPartialBinderTree throws its null-path BinderException.
        String sourceBinderDirectoryPath = 
            System.getProperty("source.binder.directory.path");
        processPartialBinderTree (sourceBinderDirectoryPath);
    }
    
    /**
     * Uses the same post-order walk and skip rules as processPartialBinderTreeRecursive and passes
     * excludedFileExtensions unchanged to each cleanDirectory call.
     */
    private void cleanPartialBinderTreeRecursive
    (
        String sourceDirectoryPath,
        String excludedFileExtensions
    )
        throws Exception
    {
        File sourceDirectoryFile = new File (sourceDirectoryPath);
        File[] childrenFiles = sourceDirectoryFile.listFiles();
        for (int n = 0; n < childrenFiles.length; n++) {
            if (childrenFiles[n].isDirectory()) {
                String name = childrenFiles[n].getName();
                if (name.startsWith("_") || name.startsWith(".")) {
                    continue;
                }
                String childDirectoryPath = childrenFiles[n].getPath();
                cleanPartialBinderTreeRecursive 
                    (childDirectoryPath, excludedFileExtensions);
                fDirectoryProc.cleanDirectory (
                    childDirectoryPath, excludedFileExtensions);
                Report.debug ("Cleaning: " + childDirectoryPath);
            }
        }
    }

    /**
     * Applies the same checks as processPartialBinderTree, then cleans subdirectories bottom-up
     * and the starting directory last.
     */
    public void cleanPartialBinderTree
    (
        String sourceDirectoryPath,
        String excludedFileExtensions
    )
        throws Exception
    {
        if (sourceDirectoryPath == null) {
            throw new BinderException (
                "Error in cleanPartialBinderTree:\n" +
                "directorySourcePath null"
                );
        }
        File sourceDirectoryFile = new File (sourceDirectoryPath);
        if (sourceDirectoryFile.exists() == false) {
            throw new BinderException (
                "Error in cleanPartialBinderTree:\n Source " +
                "Directory not found!" );
        }
        if (sourceDirectoryFile.isDirectory() == false) {
            throw new BinderException (
                "Error in cleanPartialBinderTree:\n source" +
                "Path not a directory" );
        }
        
        cleanPartialBinderTreeRecursive (
            sourceDirectoryPath, excludedFileExtensions);
        fDirectoryProc.cleanDirectory (
            sourceDirectoryPath, excludedFileExtensions);
        Report.debug ("Cleaning: " + sourceDirectoryPath);
    }
    
    public void cleanAllBinderTree
    (
        String sourceDirectoryPath,
        String excludedFileExtensions
    )
        throws Exception
    {
        if (sourceDirectoryPath == null) {
            throw new BinderException (
                "Error in cleanAllBinderTree:\n" +
                "directorySourcePath null"
                );
        }
        File sourceDirectoryFile = new File (sourceDirectoryPath);
        if (sourceDirectoryFile.exists() == false) {
            throw new BinderException (
                "Error in cleanAllBinderTree:\n Source " +
                "Directory not found!" );
        }
        if (sourceDirectoryFile.isDirectory() == false) {
            throw new BinderException (
                "Error in cleanAllBinderTree:\n source" +
                "Path not a directory" );
        }
        
        // As in processAllBinderTree, the argument is only checked; cleaning always starts from
        // the binder root stored in the system property.
        String sourceBinderDirectoryPath = 
            System.getProperty("source.binder.directory.path");
        cleanPartialBinderTree (
            sourceBinderDirectoryPath, excludedFileExtensions);
    }
}
