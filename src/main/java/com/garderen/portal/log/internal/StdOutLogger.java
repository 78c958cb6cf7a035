/*
 * Writes log messages to standard output, using one level threshold for every subsystem. Each
 * public logging call first checks willLogAtLevel. It then builds a text prefixed with the
 * subsystem or class name, can add a map of extra values through formatMap, and can append a stack
 * trace. The private message methods prepend the log4j level name, hand the buffer to every
 * registered context and print it. init turns a log_level property into a LogConfiguration level,
 * while file-only operations throw exceptions and status queries return fixed values describing
 * System.out.
 */
package com.garderen.portal.log.internal;

import com.garderen.portal.log.LogConfiguration;
import com.garderen.portal.log.LogContext;
import com.garderen.portal.log.LogSubsystemInfo;
import com.garderen.portal.log.spi.LogContextInterface;
import com.garderen.portal.log.spi.LogInterface;
import com.garderen.portal.log.spi.LogSPIException;
import com.garderen.portal.log.spi.LogSubsystemInfoInterface;
import com.garderen.portal.log.spi.NotSupportedException;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Level;

/*
 * This class implements the Logger interface by writing to standard out
 */
public class StdOutLogger implements LogInterface {

	/**
	 * Contexts registered through addContext, visited in insertion order for each printed message;
	 * Vector synchronizes each single add and read.
	 */
	private Vector context;

	/**
	 * Subsystem name passed to every context, reported by getSubsystemInformation and used by the
	 * single-argument level check; because the subsystem never affects filtering, its value
	 * appears only in context calls and status output.
	 */
	private static final String DEFAULT_SUBSYSTEM = "com.epicentric";

	/**
	 * Single threshold shared by all subsystems: a message of level L prints only when this value
	 * is numerically at least L, so which levels get through depends on how LogConfiguration
	 * numbers them.
	 */
	int level;

	/*
	 * Constructor
	 */
	public StdOutLogger() {
		context = new Vector();
		// Starts at info, the same value init uses when log_level is missing or not
		// recognised.
		level = LogConfiguration.INFO;
	}

	/*
	 * Initialize with properties from configuration file
	 */
	public void init(Properties properties) {
		// A missing log_level falls back to info, and lowercasing makes the match
		// case-insensitive, so DEBUG or Debug both select DEBUG.
		String loglevel = properties.getProperty("log_level", "info");
		loglevel = loglevel.toLowerCase();
		// Local variable that shadows the field; any value not matched below, such as a
		// misspelling, leaves INFO in place.
		int level = LogConfiguration.INFO;

		// devdebug and status are aliases that collapse onto DEBUG and INFO, so
		// getSubsystemInformation later reports them as debug and info.
		if (loglevel.equals("devdebug")) {
			level = LogConfiguration.DEBUG;
		} else if (loglevel.equals("debug")) {
			level = LogConfiguration.DEBUG;
		} else if (loglevel.equals("status")) {
			level = LogConfiguration.INFO;
		} else if (loglevel.equals("info")) {
			level = LogConfiguration.INFO;
		} else if (loglevel.equals("warn")) {
			level = LogConfiguration.WARNING;
		} else if (loglevel.equals("warning")) {
			level = LogConfiguration.WARNING;
		} else if (loglevel.equals("error")) {
			level = LogConfiguration.ERROR;
		} else if (loglevel.equals("critical")) {
			level = LogConfiguration.FATAL;
		} else if (loglevel.equals("fatal")) {
			level = LogConfiguration.FATAL;
		}

		// set log level
		setLevel(level, "");
	}


	/**
	 * Returns the package part of the class name with its trailing dot, e.g. com.x.Foo gives
	 * com.x.; a class in the default package has no dot, so lastIndexOf gives -1 and the result is
	 * the empty string.
	 */
	private String getSubsystem(Class c) {
		String className = c.getName();
		return className.substring(0,className.lastIndexOf('.')+1);
	}


	/**
	 * Builds a multi-line text whose first line is subsystem: message, followed by one
	 * tab-indented key=value line per entry in the key set's iteration order, with values looked
	 * up by each key's toString() form; an empty map yields only the first line, still ending in a
	 * newline.
	 */
	private String formatMap(String subsystem, Object message, Map messages) {
			StringBuffer buf = new StringBuffer();

			buf.append(subsystem);
			buf.append(": ");
			buf.append(message);
			buf.append("\n");
			Iterator iter = messages.keySet().iterator();
			while (iter.hasNext()) {
				buf.append("\t");
				String key = iter.next().toString();
				buf.append(key);
				buf.append("=");
				buf.append(messages.get(key).toString());
				buf.append("\n");
			}
		return buf.toString();
	}


	/**
	 * Shared last step of every logging method: the text gets the log4j level name as prefix, e.g.
	 * Level.WARN with portal: disk low gives WARN: portal: disk low. Each registered context then
	 * receives the same StringBuffer, in registration order, with the level converted back to a
	 * LogConfiguration value, and the finished buffer is printed with a newline.
	 */
	private void message(Level priority, String message) {

		int contextSize = context.size();
		StringBuffer buffer = new StringBuffer();
		buffer.append(priority.toString());
		buffer.append(": ");
		buffer.append(message);

		if (contextSize > 0) {
			for (int x = 0; x < contextSize; x++) {
				// Each element is cast to the LogContext class, so every registered context must
				// be that class or a subclass.
				LogContext logContext = (LogContext) context.elementAt(x);
				logContext.addContext(getPriority(priority), DEFAULT_SUBSYSTEM, buffer);
			}
		}

		System.out.println(buffer.toString());

	}

	/**
	 * Converts a log4j level back to the LogConfiguration scale; INFO and any level not listed
	 * here map to INFO.
	 */
	private int getPriority(Level priority) {
		switch (priority.toInt()) {
			case org.apache.log4j.Priority.DEBUG_INT:
				return LogConfiguration.DEBUG;
			case org.apache.log4j.Priority.WARN_INT:
				return LogConfiguration.WARNING;
			case org.apache.log4j.Priority.ERROR_INT:
				return LogConfiguration.ERROR;
			case org.apache.log4j.Priority.FATAL_INT:
				return LogConfiguration.FATAL;
		}		
		return LogConfiguration.INFO;
	}

	/**
	 * Writes the message and then the throwable's stack trace into one in-memory text with no
	 * separator, so the trace's first line follows the message directly; the result goes through
	 * the normal message path as one multi-line entry. The 255-char capacity only sizes the buffer
	 * at the start, and longer traces grow it.
	 */
	private void message(Level priority, String message, Throwable t) {
		CharArrayWriter charWrite = new CharArrayWriter( 255 );
		PrintWriter pw = new PrintWriter( charWrite );
		pw.print(message);
		t.printStackTrace( pw );
		message(priority, charWrite.toString());
	}


	/*
	 * Logging methods ...
	 */

	public void debug(Class clazz, String subsystem, Object message) {
		// Subsystem variants filter through willLogAtLevel with the given subsystem and use it as
		// the output prefix; the Class argument is not used in them.
		if (willLogAtLevel(LogConfiguration.DEBUG, subsystem)) {
			message(Level.DEBUG, subsystem + ": " + message);
		}
	}
	
	public void debug(Class clazz, String subsystem, Object message, Throwable t ) {
		if (willLogAtLevel(LogConfiguration.DEBUG, subsystem)) {
			message(Level.DEBUG, subsystem + ": " + message, t);
		}
	}

	/**
	 * Class-only variants check the level against DEFAULT_SUBSYSTEM and use the full class name,
	 * not just its package, as the output prefix.
	 */
	public void debug(Class clazz, Object message) {
		if (willLogAtLevel(LogConfiguration.DEBUG)) {
		 message(Level.DEBUG, clazz.getName() + ": " + message);
		}
	}


	/**
	 * With a map, formatMap produces the prefix and message line and puts the key=value lines
	 * beneath them.
	 */
	public void debug(Class clazz, String subsystem, Object message, Map messages) {
		if (willLogAtLevel(LogConfiguration.DEBUG, subsystem)) {
		 message(Level.DEBUG,formatMap(subsystem, message, messages));
		}
	}

	public void debug(Class clazz, String subsystem, Object message, Map messages, Throwable t) {
		if (willLogAtLevel(LogConfiguration.DEBUG, subsystem)) {
		 message(Level.DEBUG,formatMap(subsystem, message, messages), t);
		}
	}

	public void debug(Class clazz, Object message, Map messages, Throwable t) {
		if (willLogAtLevel(LogConfiguration.DEBUG)) {
		 message(Level.DEBUG,formatMap(clazz.getName(),message, messages),t);
		}
	}

	public void info(Class clazz, String subsystem, Object message) {
		if (willLogAtLevel(LogConfiguration.INFO, subsystem)) {
			message(Level.INFO, subsystem + ": " + message);
		}
	}
	
	public void info(Class clazz, String subsystem, Object message, Throwable t ) {
		if (willLogAtLevel(LogConfiguration.INFO, subsystem)) {
			message(Level.INFO, subsystem + ": " + message, t );
		}
	}

	public void info(Class clazz, Object message) {
		if (willLogAtLevel(LogConfiguration.INFO)) {
		 message(Level.INFO, clazz.getName() + ": " + message);
		}
	}


	public void info(Class clazz, String subsystem, Object message, Map messages) {
		if (willLogAtLevel(LogConfiguration.INFO, subsystem)) {
		 message(Level.INFO,formatMap(subsystem, message, messages));
		}
	}

	public void info(Class clazz, String subsystem, Object message, Map messages, Throwable t) {
		if (willLogAtLevel(LogConfiguration.INFO, subsystem)) {
		 message(Level.INFO,formatMap(subsystem, message, messages), t);
		}
	}

	public void info(Class clazz, Object message, Map messages, Throwable t) {
		if (willLogAtLevel(LogConfiguration.INFO)) {
		 message(Level.INFO,formatMap(clazz.getName(), message, messages),t);
		}
	}


	/**
	 * Warnings print under log4j's WARN level, so the output prefix reads WARN rather than
	 * WARNING.
	 */
	public void warning(Class clazz, String subsystem, Object message) {
		if (willLogAtLevel(LogConfiguration.WARNING, subsystem)) {
			message(Level.WARN, subsystem + ": " + message);
		}
	}
	
	public void warning(Class clazz, String subsystem, Object message, Throwable t ) {
		if (willLogAtLevel(LogConfiguration.WARNING, subsystem)) {
			message(Level.WARN, subsystem + ": " + message, t );
		}
	}

	public void warning(Class clazz, Object message) {
		if (willLogAtLevel(LogConfiguration.WARNING)) {
		 message(Level.WARN, clazz.getName() + ": " + message);
		}
	}

	public void warning(Class clazz, String subsystem, Object message, Map messages) {
		if (willLogAtLevel(LogConfiguration.WARNING, subsystem)) {
		 message(Level.WARN,formatMap(subsystem,message, messages));
		}
	}

	public void warning(Class clazz, String subsystem, Object message, Map messages, Throwable t) {
		if (willLogAtLevel(LogConfiguration.WARNING, subsystem)) {
		 message(Level.WARN,formatMap(subsystem,message, messages), t);
		}
	}


	public void warning(Class clazz, Object message, Map messages, Throwable t) {
		if (willLogAtLevel(LogConfiguration.WARNING)) {
		 message(Level.WARN,formatMap(clazz.getName(),message, messages), t);
		}
	}

	public void error(Class clazz, String subsystem, Object message) {
		if (willLogAtLevel(LogConfiguration.ERROR, subsystem)) {
			message(Level.ERROR, subsystem + ": " + message);
		}
	}
	public void error(Class clazz, String subsystem, Object message, Throwable t ) {
		if (willLogAtLevel(LogConfiguration.ERROR, subsystem)) {
			message(Level.ERROR, subsystem + ": " + message, t);
		}
	}

	public void error(Class clazz, Object message) {
		if (willLogAtLevel(LogConfiguration.ERROR)) {
		 message(Level.ERROR, clazz.getName() + ": " + message);
		}
	}


	public void error(Class clazz, String subsystem, Object message, Map messages) {
		if (willLogAtLevel(LogConfiguration.ERROR, subsystem)) {
		 message(Level.ERROR,formatMap(subsystem,message, messages));
		}
	}

	public void error(Class clazz, String subsystem, Object message, Map messages, Throwable t) {
		if (willLogAtLevel(LogConfiguration.ERROR, subsystem)) {
		 message(Level.ERROR,formatMap(subsystem,message, messages), t);
		}
	}


	public void error(Class clazz, Object message, Map messages, Throwable t) {
		if (willLogAtLevel(LogConfiguration.ERROR)) {
		 message(Level.ERROR,formatMap(clazz.getName(),message, messages),t);
		}
	}

	/**
	 * Fatal messages are dropped like any other when willLogAtLevel returns false; when they pass,
	 * the only effect is printing.
	 */
	public void fatal(Class clazz, String subsystem, Object message) {
		if (willLogAtLevel(LogConfiguration.FATAL, subsystem)) {
			message(Level.FATAL, subsystem + ": " + message);
		}
	}
	
	public void fatal(Class clazz, String subsystem, Object message, Throwable t ) {
		if (willLogAtLevel(LogConfiguration.FATAL, subsystem)) {
			message(Level.FATAL, subsystem + ": " + message, t );
		}
	}

	public void fatal(Class clazz, Object message) {
		if (willLogAtLevel(LogConfiguration.FATAL)) {
		 message(Level.FATAL, clazz.getName() + ": " + message);
		}
	}

	public void fatal(Class clazz, String subsystem, Object message, Map messages) {
		if (willLogAtLevel(LogConfiguration.FATAL, subsystem)) {
		 message(Level.FATAL,formatMap(subsystem,message, messages));
		}
	}

	public void fatal(Class clazz, String subsystem, Object message, Map messages, Throwable t) {
		if (willLogAtLevel(LogConfiguration.FATAL, subsystem)) {
		 message(Level.FATAL,formatMap(subsystem,message, messages), t);
		}
	}


	public void fatal(Class clazz, Object message, Map messages, Throwable t) {
		if (willLogAtLevel(LogConfiguration.FATAL)) {
		 message(Level.FATAL,formatMap(clazz.getName(), message, messages),t);
		}
	}

	/**
	 * Appends without checking for duplicates, so a context added twice is visited twice for each
	 * message.
	 */
	public void addContext(LogContextInterface context) {
		this.context.addElement(context);
	}

	public boolean willLogAtLevel(int logLevel, String subsystem) {
		// the subsystem is ignored; one level applies to all subsystems
		return (this.level >= logLevel);
	}

	/**
	 * Derives a package-name subsystem only to pass it on; it does not change the answer.
	 */
	public boolean willLogAtLevel(int logLevel,Class clazz) {
		return willLogAtLevel(logLevel, getSubsystem(clazz));
	}

	public boolean willLogAtLevel(int logLevel) {
		return willLogAtLevel(logLevel, DEFAULT_SUBSYSTEM);
	}

	/**
	 * Always fails, since output goes only to standard out.
	 */
	public void setAdminNoticeLevel(int logLevel) throws LogSPIException {
		throw new LogSPIException("Emailing logs not supported in StdOutLogger");
	}

	/**
	 * The subsystem is ignored, so init's empty string, or any other name, replaces the one shared
	 * level.
	 */
	public void setLevel(int level, String subsystem) {
		this.level = level;
	}

	/**
	 * Returns the shared level whatever subsystem is named.
	 */
	public int getLevel( String subsystem ) {
		return this.level;
	}

	/**
	 * Rollover and file-count settings have no meaning for console output, so they always throw
	 * NotSupportedException.
	 */
	public void setRolloverSize(int rolloverSize) throws NotSupportedException {
		String msg = "setRolloverSize only applicable to files";
		throw new NotSupportedException(msg);
	}

	public void setRolloverDays(int rolloverDays) throws NotSupportedException {
		String msg = "setRolloverDays not supported by StdOut";
		throw new NotSupportedException(msg);
	}

	public void setMaxFileCount(int maxBackupCount) throws NotSupportedException {
		String msg = "setMaxFileCount only applicable to files";
		throw new NotSupportedException(msg);
	}

	/**
	 * Accepted and ignored; calling it changes nothing.
	 */
	public void setEcho(boolean isEcho) {

	}

	public synchronized void rolloverLog() throws NotSupportedException {
		String msg = "rolloverLog only applicable to files";
		throw new NotSupportedException(msg);
	}


	/**
	 * Describes the single output as one entry: DEFAULT_SUBSYSTEM on System.out, non-additive,
	 * with the level turned back into its name. Because switch labels must be distinct constants,
	 * each of the five LogConfiguration levels maps to one name, and any other value set through
	 * setLevel is reported as info.
	 */
	public LogSubsystemInfoInterface[] getSubsystemInformation()
		throws NotSupportedException {
		LogSubsystemInfo output = new LogSubsystemInfo();
		output.setIsAdditive(false);
		output.setOutputName("System.out");
		output.setSubsystem(DEFAULT_SUBSYSTEM);
		int logLevel = getLevel(DEFAULT_SUBSYSTEM);
		switch (logLevel) {
			case LogConfiguration.INFO:
				output.setLogLevel("info");
				break;
			case LogConfiguration.FATAL:
				output.setLogLevel("fatal");
				break;
			case LogConfiguration.ERROR:
				output.setLogLevel("error");
				break;
			case LogConfiguration.WARNING:
				output.setLogLevel("warning");
				break;
			case LogConfiguration.DEBUG:
				output.setLogLevel("debug");
				break;
			default :
				output.setLogLevel("info");
		}
		LogSubsystemInfoInterface[] results = { output };
		return results;
	}

	/**
	 * The position and count are ignored: the fixed notice is appended to the buffer and its
	 * character length returned, so the return value equals the number of chars appended.
	 */
	public int getLogFileContents(
		int startPosition,
		int bytesToRead,
		StringBuffer buffer) {
		String logMessage = "Can not retrieve log when writing to Standard Out";
		buffer.append(logMessage);
		return logMessage.length();
	}
	
	/**
	 * With no file behind the output, the size is reported as 0.
	 */
	public int getSize() {
		return 0;
	}

}
