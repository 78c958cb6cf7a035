/*
 * Mutable record describing one logging subsystem: its name, level text, output name and additive
 * flag, each set through a setter and read back through a getter. Log.initClass reads the
 * subsystem and output name from such records to build its default startup banner lines.
 */
package com.garderen.portal.log;

import com.garderen.portal.log.spi.LogSubsystemInfoInterface;

public class LogSubsystemInfo implements LogSubsystemInfoInterface {
    private String subsystem;
    private boolean isAdditive;
    private String logLevel;
    private String outputName;
    
    public LogSubsystemInfo() {
    }
    
    public String getSubsystem() {
        return subsystem;
    }
    
    public void setSubsystem(String argSubsystem) {
        this.subsystem = argSubsystem;
    }
    
    public boolean isIsAdditive() {
        return isAdditive;
    }
    
    public void setIsAdditive(boolean argIsAdditive) {
        this.isAdditive = argIsAdditive;
    }
    
    public String getLogLevel() {
        return logLevel;
    }
    
    public void setLogLevel(String argLogLevel) {
        this.logLevel = argLogLevel;
    }
    
    public String getOutputName() {
        return outputName;
    }
    
    public void setOutputName(String argOutputName) {
        this.outputName = argOutputName;
    }
    
}
