// Stand-in for the COM bridge (com.neva): a COM call that failed.
package com.neva;

public class COMException extends Exception
{
    public COMException(String message)
    {
        super(message);
    }
}
