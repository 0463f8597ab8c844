// Stand-in for the COM bridge (com.neva): the calling thread's COM apartment; nothing to set up here.
package com.neva;

public class Apartment
{
    public static void initialize()
    {
    }
}
