// Stand-in for the desktop softphone that the plug-in drives through COM: it listens on loopback
// (port from the first argument or the setting softphone.port), prints each request it gets on a
// line of its own ("Dial 5550100", "InviteToVideoCollab a@x;c@x") and answers it: IsYARunning
// with true, since it runs, anything else with OK.
package softphone;

import com.neva.COMClassObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class Softphone implements Runnable
{
    private final ServerSocket server;
    private final PrintStream out;

    public Softphone(int port, PrintStream out) throws IOException
    {
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.out = out;
    }

    public int getPort()
    {
        return server.getLocalPort();
    }

    public void close() throws IOException
    {
        server.close();
    }

    public void run()
    {
        while(!server.isClosed())
        {
            try(Socket socket = server.accept())
            {
                String request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
                if(request == null)
                    continue;
                out.println(request);
                out.flush();
                String answer = request.equals("IsYARunning") ? "true" : "OK";
                socket.getOutputStream().write((answer + "\n").getBytes(StandardCharsets.UTF_8));
            }
            catch(IOException e)
            {
                if(!server.isClosed())
                    e.printStackTrace();
            }
        }
    }

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("softphone.port", COMClassObject.DEFAULT_PORT).intValue();
        Softphone softphone = new Softphone(port, System.out);
        System.out.println("Softphone stand-in listening on port " + softphone.getPort());
        softphone.run();
    }
}
