/*
 * Lists person documents from one Notes database and memo documents from another; items() opens a
 * full-access session and calls add for each database, people first, and add wraps each search hit
 * as a DocumentSummary row.
 */
package example.host;

import com.ibm.csi.types.DocumentKey;
import com.ibm.csi.types.DocumentSummary;

import java.util.ArrayList;
import java.util.List;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.NotesFactory;
import lotus.domino.Session;

/**
 * The Notes stand-in's address book people and mail memos, as the client's Notes view lists them.
 */
public class NotesView extends ListView {
    public static final String ID = "example.host.notesView";

    protected Object[] items() {
        List<DocumentSummary> items = new ArrayList<>();
        try {
            Session session = NotesFactory.createSessionWithFullAccess();
            add(items, session, "notes:///0000000000000E01", "Type = \"Person\"", "FullName", "");
            add(items, session, "notes:///0000000000000E02", "Form = \"Memo\"", "Subject", "Memo: ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items.toArray();
    }

    private static void add(List<DocumentSummary> items, Session session, String url, String formula, String titleItem,
            String prefix) throws Exception {
        DocumentCollection dc = ((Database) session.resolve(url)).search(formula);
        for (Document doc = dc.getFirstDocument(); doc != null; doc = dc.getNextDocument()) {
            String docUrl = doc.getNotesURL();
            items.add(new DocumentSummary(docUrl, new DocumentKey(docUrl.substring(docUrl.lastIndexOf('/') + 1)),
                    prefix + doc.getItemValueString(titleItem)));
        }
    }
}
