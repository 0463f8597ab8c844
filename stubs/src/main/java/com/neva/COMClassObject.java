// Stand-in for the COM bridge (com.neva). Creating an object succeeds for a class that is
// registered (the softphone's install registers its class) whether or not the softphone runs.
// Each method call goes by name and arguments over loopback to the softphone stand-in
// (softphone.Softphone, at the settings softphone.host and softphone.port) and returns its answer;
// while it cannot be reached, the call fails with COMException, as a COM call to a softphone that
// is not running does.
package com.neva;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class COMClassObject
{
    public static final int DEFAULT_PORT = 47600;

    private static final String[] registeredClasses = { "{6B3C5A1E-2F47-4D8A-9C31-7E5B0D2A9F64}" };

    private String clsid;

    public static void CoInitialize()
    {
    }

    public void CoCreateInstance(String clsid, int context) throws COMException
    {
        for(int i = 0; i < registeredClasses.length; i++)
        {
            if(registeredClasses[i].equalsIgnoreCase(clsid))
            {
                this.clsid = clsid;
                return;
            }
        }
        throw new COMException("Class not registered: " + clsid);
    }

    protected String Invoke(String method, String[] args) throws COMException
    {
        if(clsid == null)
            throw new COMException("No object created");
        String request = method;
        for(int i = 0; i < args.length; i++)
            request += " " + args[i];
        String host = System.getProperty("softphone.host", "localhost");
        int port = Integer.getInteger("softphone.port", DEFAULT_PORT).intValue();
        try(Socket socket = new Socket(host, port))
        {
            socket.setSoTimeout(5000);
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            out.write(request + "\n");
            out.flush();
            String answer = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
            if(answer == null)
                throw new COMException(method + ": no answer");
            return answer;
        }
        catch(java.io.IOException e)
        {
            throw new COMException(method + " failed: " + e);
        }
    }
}
