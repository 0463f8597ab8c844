/*
 * Checks that Proxy's calls reach a Softphone listening on the port named by softphone.port, that
 * they arrive in order, and that they fail quietly while nothing listens.
 */
package CounterPath.YourAssistantPlugin.PluginProxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

import org.junit.Test;

import softphone.Softphone;

/**
 * Proxy's calls reach the softphone stand-in through the COM bridge stand-in; with the softphone
 * down they fail quietly and it does not count as running.
 */
public class ProxyTest
{
    @Test
    public void callsReachTheSoftphoneOnlyWhileItRuns() throws Exception
    {
        int port;
        // Binding to port 0 and closing again finds a free port, which is then published as
        // softphone.port before any Proxy call.
        try(ServerSocket free = new ServerSocket(0))
        {
            port = free.getLocalPort();
        }
        System.setProperty("softphone.port", String.valueOf(port));
        // With nothing listening, IsYARunning is false and Dial must return without throwing.
        assertFalse(Proxy.IsYARunning());
        Proxy.Dial("5550100");

        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Softphone softphone = new Softphone(port, new PrintStream(printed, true));
        new Thread(softphone).start();
        try
        {
            assertTrue(Proxy.IsYARunning());
            Proxy.Dial("5550100");
            Proxy.VideoCollab("a@x;c@x");
            Proxy.DesktopCollab("a@x");
            Proxy.CustomCollab("c@x");
            Proxy.LaunchYA();
        }
        finally
        {
            softphone.close();
        }
        // Each call is printed once, in call order, with its argument after a space, and the Dial
        // made before start is absent; line separators are changed to "\n" so the check does not
        // depend on the platform.
        assertEquals("IsYARunning\nDial 5550100\nInviteToVideoCollab a@x;c@x\nInviteToWebCollab a@x\nInviteToCustomCollab c@x\nLaunchYA\n",
                printed.toString().replace(System.lineSeparator(), "\n"));
    }
}
