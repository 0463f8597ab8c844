// Stand-in for the Sametime API: a service that cannot be had.
package com.ibm.collaboration.realtime.servicehub;

public class ServiceException extends Exception
{
    public ServiceException(String message)
    {
        super(message);
    }
}
