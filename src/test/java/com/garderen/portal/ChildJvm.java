package com.garderen.portal;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a class's main in a child JVM on the test class path, as a user runs a command-line tool:
 * main ends the JVM with System.exit on a usage error.
 */
public class ChildJvm {
    /** what the last run printed, standard error included */
    public String output;

    /**
     * @param options JVM options, such as -D settings, then the class name and its arguments
     * @return the exit status
     */
    public int run(String... optionsClassAndArgs) throws Exception {
        List command = new ArrayList(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path")));
        command.addAll(Arrays.asList(optionsClassAndArgs));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return process.waitFor();
    }
}
