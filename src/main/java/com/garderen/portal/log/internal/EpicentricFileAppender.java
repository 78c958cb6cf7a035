package com.garderen.portal.log.internal;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.RollingFileAppender;

/**
 * Rolling appender that opens a new timestamp-named file on each rollover instead of renaming
 * backups.
 */
public class EpicentricFileAppender extends RollingFileAppender
{

    protected String name = "EpicentricFileAppender";

    /**
     * Millisecond timestamps make file names sort in creation order as text.
     */
    private java.text.DateFormat timestampFormat = new java.text.SimpleDateFormat("yyyyMMdd_HHmmssSSS");
    
    private boolean usesClusterNaming;
    private String serverID;
    
    private com.garderen.portal.config.PortalEnvironment env;

    private String currentLogFilePath;
    
    private List openLogFiles = new LinkedList();
    
    public EpicentricFileAppender()
    {
        super();
        try {
          com.garderen.portal.naming.PortalInitialContext context = new com.garderen.portal.naming.PortalInitialContext();
          env = (com.garderen.portal.config.PortalEnvironment) context.lookup(com.garderen.portal.config.PortalEnvironment.CONTEXT_URI);
          serverID = com.garderen.portal.config.PortalConfigUtils.getProperties().getProperty("server.id");
          // A non-empty server ID puts this server's logs in their own subdirectory.
          usesClusterNaming = ((serverID != null) && (serverID.length() > 0));
    	  
          //if the above lookup didn't work, look for the earlier vignette system properties.
          if (!usesClusterNaming) {
            serverID = com.garderen.portal.config.PortalConfigUtils.getProperties().getProperty("vignette.server.name");
            //if that's not there, check epicentric.server.name.
          	if (serverID == null) serverID = com.garderen.portal.config.PortalConfigUtils.getProperties().getProperty("epicentric.server.name");
          	usesClusterNaming = ((serverID != null) && (serverID.length() > 0));
        	}
        	// the overridden setFile is a no-op, so the parent's implementation is called directly
        	super.setFile(nextLogFilePath(),false,false,1024);
        }
        catch (IOException ioExc) {
          ioExc.printStackTrace(System.out);
        }
        catch (javax.naming.NamingException e)
        {
          e.printStackTrace(System.out);
        }
        // Runs even when setup above failed, so the appender always has a layout.
        super.setLayout(new org.apache.log4j.PatternLayout());
    }

    /**
     * Null if the constructor failed before a file was chosen.
     */
    public String getFile() {
      return currentLogFilePath;
    }

    /**
     * Initialize the log file based on the log dir and server ID.
     * 
     * @return the log file path
     */
    private String nextLogFilePath() {
    	
      //determine the log directory path
      File logDir = new File(com.garderen.portal.config.PortalConfigUtils.getProperties().getProperty("log_dir",
              new File(env.getInstallDir(), "logs").getPath()));
      
      //use it if it exists
      if (!logDir.exists()) {
        // Falls back to the install directory's logs folder only when log_dir cannot be created.
        if (!logDir.mkdirs()) {
        	
            //if log_dir didn't work, default to the logs dir under the install dir
            logDir = new File(env.getInstallDir(),"logs");
            logDir.mkdirs();
        }
      }
      
      if (usesClusterNaming) {
          logDir = new File(logDir,serverID);
      }
      logDir.mkdirs();
      StringBuffer fileName = new StringBuffer(30);
      fileName.append(timestampFormat.format(new java.util.Date()));
      fileName.append(".txt");
      currentLogFilePath = new File(logDir,fileName.toString()).getAbsolutePath();
      
      //track files that have been opened for later deletion.
      openLogFiles.add(currentLogFilePath);
      return currentLogFilePath;
    }

    public void rollOver() {
      closeFile();
      String newLogPath = nextLogFilePath();
      // One file is removed per rollover, so at most maxBackupIndex files are kept, including the
      // current one. With maxBackupIndex 3, opening the fourth file deletes the first.
      if (openLogFiles.size() > maxBackupIndex) {
        String oldLogPath = (String)openLogFiles.get(0);
        openLogFiles.remove(oldLogPath);
        //delete it
        new File(oldLogPath).delete();
      }
      try {
				// Goes straight to the parent because this class's setFile does nothing.
				super.setFile(newLogPath, false, bufferedIO, bufferSize);
			}
			catch (IOException ioExc) {
				ioExc.printStackTrace(System.out);
			}
    }

    /**
     * Does nothing, so calls from outside, such as log4j configuration, cannot change the file;
     * paths come only from nextLogFilePath.
     */
    public synchronized void setFile(String fileName, boolean append, boolean bufferedIO, int bufferSize)throws IOException {
    }

}
