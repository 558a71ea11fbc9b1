/*
 * Lets a remote controller start, pause and stop a native profiler. startChecker splits a
 * "host:port" string and starts a thread that connects, sends the session id as a text line, then
 * reads single bytes as commands until STOP or end of stream. Each command calls a static method
 * that runs the native routine and updates the shared static state.
 */
package cl.selvelio.monitor;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;

public final class ProfilerCheck implements Runnable {
    private String host;
    int port;
    long sessionId;
    public static final int CMD_START = 1;
    public static final int CMD_PAUSE = 2;
    public static final int CMD_STOP = 3;
    private static final int STATE_STOPPED = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_DETACHED = 3;
    static int state;
    static {
        System.loadLibrary("jbossInspector");
        state = STATE_STOPPED;
    }

    private ProfilerCheck(String host, int port, long sessionId) {
        this.host = host;
        this.port = port;
        this.sessionId = sessionId;
    }
    
    public void run() {
        try {
            Socket s=new Socket(this.host, this.port);
            OutputStream os = s.getOutputStream();
            PrintStream ps = new PrintStream(os);
            ps.println(sessionId);
            // The flush sends the id before the loop blocks waiting for the first command.
            os.flush();
            InputStream in=s.getInputStream();
            while (true) {
                // read() returns -1 at end of stream: the peer closed, so the loop ends.
                int cmd = in.read();
                if (cmd < 0) break;
                try {
                    // Byte 1 starts, 2 pauses and 3 stops; any other value is ignored and reading
                    // continues.
                    if (cmd == CMD_START) {
                        startProfiler();
                    } else if (cmd == CMD_STOP) {
                        stopProfiler();
                        // STOP ends the loop, as does the end of the stream.
                        break;
                    } else if (cmd == CMD_PAUSE) {
                        pauseProfiler();
                    }
                } catch (Exception e) {
                    // A failing command is printed and the loop moves on to the next byte.
                    System.out.println(e.toString());
                }
            }
            s.close();
        } catch (Exception e) {
            synchronized (System.out) {
                System.out.println("Error in Profiller Startup Checker");    
                e.printStackTrace();
            }
        }
    }

    

    public static void startChecker(String enderecoPorta, long sessionId) {
        // Splits at the first colon: "somehost:9000" gives host "somehost" and port "9000".
        int pos = enderecoPorta.indexOf(':');
        if (pos < 0) {
            System.err.println("Error: Invalid Addres " + enderecoPorta);
            System.err.println("Valid format is <IP>:<PORT>");
            return;
        }
        String endereco = enderecoPorta.substring(0, pos);
        String port =  enderecoPorta.substring(pos + 1);
        System.out.println("endereco = " + endereco);
        System.out.println("porta = " + port);
        // Integer.parseInt throws NumberFormatException in the caller's thread if the port part is
        // not a number.
        Thread t = new Thread(new ProfilerCheck(endereco, Integer.parseInt(port), sessionId));
        t.start();
    }


    public static void startProfiler() {
        if (state == STATE_DETACHED)
            throw new RuntimeException("Can't start profiler - dettached state");
        // Starting while paused calls the native start again; starting while running does nothing.
        if (state != STATE_RUNNING) {
            startProfilerInternal();
            state = STATE_RUNNING;
        }
    }

    public static void stopProfiler() {
        if (state == STATE_DETACHED)
            throw new RuntimeException("Can't start profiler - dettached state");
        if (state != STATE_STOPPED) {
            stopProfilerInternal();
            state = STATE_STOPPED;
        }
    }

    public static void pauseProfiler() {
        // Pause is reapplied even when already paused, and when detached it does nothing instead
        // of throwing.
        if (state != STATE_DETACHED) {
            pauseProfilerInternal();
            state = STATE_PAUSED;
        }
    }

    /**
     * A missing native library makes the static initializer fail, so the class cannot be
     * initialized.
     */
    private static native void startProfilerInternal();
    private static native void pauseProfilerInternal();
    private static native void stopProfilerInternal();

}
