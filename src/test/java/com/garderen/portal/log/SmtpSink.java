/*
 * Runs a minimal SMTP server on its own daemon thread, which the constructor starts. It serves one
 * connection at a time: it greets with 220, answers 250 to any other command, and on DATA collects
 * lines up to a lone dot and adds them to messages, which the tests poll. QUIT or end of input
 * closes the connection, and the loop then accepts the next one.
 */
package com.garderen.portal.log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A mail server on a free loopback port that accepts every message and keeps its data.
 */
public class SmtpSink extends Thread {
    private final ServerSocket server;

    /** the data of each message received */
    public final BlockingQueue messages = new LinkedBlockingQueue();

    public SmtpSink() throws Exception {
        // Port 0 lets the system choose a free port, which getPort reports; the backlog is 5 and
        // only loopback is bound.
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // A daemon thread does not keep the JVM alive once the tests end.
        setDaemon(true);
        start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void run() {
        try {
            while (true) {
                Socket socket = server.accept();
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
                PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
                out.print("220 sink\r\n");
                out.flush();
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    // Upper-casing lets lowercase commands match.
                    String command = line.toUpperCase();
                    if (command.startsWith("DATA")) {
                        out.print("354 go on\r\n");
                        out.flush();
                        StringBuffer data = new StringBuffer();
                        // readLine drops the CRLF, so each line is kept with \n; a closed stream
                        // also ends the data.
                        for (String d = in.readLine(); d != null && !d.equals("."); d = in.readLine())
                            data.append(d).append('\n');
                        messages.add(data.toString());
                        out.print("250 kept\r\n");
                    } else if (command.startsWith("QUIT")) {
                        out.print("221 bye\r\n");
                        out.flush();
                        break;
                    } else {
                        out.print("250 ok\r\n");
                    }
                    out.flush();
                }
                socket.close();
            }
        } catch (Exception e) {
            // the sink stops with the JVM
        }
    }
}
