// Stand-in for the Notes client's platform object: gives a session over the same data file as
// lotus.domino.NotesFactory.
package com.ibm.notes.java.api.util;

import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;

public class NotesPlatform
{
    private static final NotesPlatform instance = new NotesPlatform();

    public static NotesPlatform getInstance()
    {
        return instance;
    }

    public Session getSession() throws NotesException
    {
        return NotesFactory.createSessionWithFullAccess();
    }
}
