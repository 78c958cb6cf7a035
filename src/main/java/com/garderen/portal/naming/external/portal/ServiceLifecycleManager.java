/*
 * Public facade over the internal ServiceLifecycleManager singleton that forwards service-set
 * initialization and shutdown to it. It also runs from the command line to print, without starting
 * anything, the ordered list of subsystems the internal manager would initialize for a set of
 * context URIs. Both the facade instance and the internal manager it wraps are obtained once, when
 * the class is loaded, so every caller shares the same internal manager.
 */
package com.garderen.portal.naming.external.portal;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.naming.NamingException;

public class ServiceLifecycleManager
{
  /**
   * Created eagerly during class initialization, so getInstance never returns null and its
   * synchronization guards nothing beyond this read.
   */
  private static ServiceLifecycleManager instance = new ServiceLifecycleManager();
  private com.garderen.portal.naming.internal.portal.ServiceLifecycleManager manager;
  
  public static synchronized ServiceLifecycleManager getInstance()
  {
    return instance;
  }
  
  private ServiceLifecycleManager()
  {
    manager = 
        com.garderen.portal.naming.internal.portal.ServiceLifecycleManager.getInstance();
  }

  public void initializeServiceSet(Set context_uids) throws NamingException
  {
    manager.initializeServiceSet(context_uids);
  }
  
  public void shutdown()
  {
    manager.shutdown();
  }
  
  public static void main(String[] args) throws NamingException, IOException
  {
    // With "-file name", every line of the file, blank lines included, becomes one URI; the set
    // drops repeated lines, so a file listing the same URI twice predicts it once.
    if(args.length == 2 && args[0].equals("-file"))
    {
      BufferedReader reader = new BufferedReader(new FileReader(args[1]));
      String line = reader.readLine();
      Set context_uids = new HashSet();
      
      while(line != null)
      {
        context_uids.add(line);
        line = reader.readLine();
      }
      reader.close();
      writePredictedStartupSequence(System.out, context_uids);
    }
    else if(args.length == 1)
    {
      writePredictedStartupSequence(System.out, Collections.singleton(args[0]));
    }
    else
    {
      printUsage();
    }
  }

  private static void printUsage()
  {
    System.out.println("Build the list of subsystems that will be started if a set of context URIs are requested.");
    System.out.println("Usage:");
    System.out.println("\t...ServiceLifecycleManager (-file filename | context_uri)");
    System.out.println("Where...");
    System.out.println("\tfilename - the file to read a set of line delimited context URIs from");
    System.out.println("\tcontext_uri - the single URI to chanck from");
  }

  private static void writePredictedStartupSequence(PrintStream out, Set context_uids) throws NamingException
  {
    // Asks the shared internal manager for the ordered sequence only; nothing is started, and the
    // caller prints each entry as a String.
    List sequence = 
        getInstance().
        manager.
          buildInitializationSequence(context_uids, null);
    out.println("Predicted subsystem startup sequence (" + sequence.size() + " total).");
    Iterator iter = sequence.iterator();
    // Numbering starts at 1, so the first entry prints as "1." followed by a tab and the subsystem
    // name.
    for(int i=0; iter.hasNext(); i++)
    {
      out.print((i+1) + ".\t");
      out.println((String)iter.next());
    }
  }
}
