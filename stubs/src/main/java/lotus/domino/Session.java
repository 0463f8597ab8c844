// Stand-in for the Notes API (lotus.domino): a session over one plain data file (the setting
// notes.data, by default stubs/data/notes.txt), read when the session opens and written back by
// Document.save. The file holds "database <replica id>" and "document <unid>" lines, each
// document followed by "Item: value" lines; a repeated item holds several values.
package lotus.domino;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Session
{
    private static final Object fileLock = new Object();

    private final File file = new File(System.getProperty("notes.data", "stubs/data/notes.txt"));
    private final Map databases = new LinkedHashMap();
    private String header = "";

    Session() throws NotesException
    {
        synchronized(fileLock)
        {
            try
            {
                List lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
                Database db = null;
                Document doc = null;
                for(int i = 0; i < lines.size(); i++)
                {
                    String line = ((String) lines.get(i)).trim();
                    if(line.startsWith("#") && db == null)
                        header += line + "\n";
                    if(line.length() == 0 || line.startsWith("#"))
                        continue;
                    if(line.startsWith("database "))
                    {
                        db = new Database(this, line.substring(9).trim());
                        databases.put(db.replicaId.toUpperCase(), db);
                    }
                    else if(line.startsWith("document ") && db != null)
                    {
                        doc = new Document(db, line.substring(9).trim());
                        db.documents.add(doc);
                    }
                    else if(line.indexOf(':') > 0 && doc != null)
                        doc.appendItemValue(line.substring(0, line.indexOf(':')).trim(), line.substring(line.indexOf(':') + 1).trim());
                    else
                        throw new NotesException(file + ": line " + (i + 1) + " is not understood");
                }
            }
            catch(IOException e)
            {
                throw new NotesException("Cannot open " + file + ": " + e);
            }
        }
    }

    /**
     * notes:///<replica id> gives the database, notes:///<replica id>/0/<unid> its document.
     */
    public Object resolve(String url) throws NotesException
    {
        // Only a database URL or a document URL resolves in this stub, and anything else throws;
        // in the Notes API, resolve also returns views, forms and agents from their URLs.
        String[] parts = url.replaceFirst("(?i)^notes:///", "").split("/");
        Database db = (Database) databases.get(parts[0].toUpperCase());
        if(db != null && parts.length == 1)
            return db;
        if(db != null && parts.length == 3)
        {
            for(int i = 0; i < db.documents.size(); i++)
            {
                Document doc = (Document) db.documents.get(i);
                if(doc.unid.equalsIgnoreCase(parts[2]))
                    return doc;
            }
        }
        throw new NotesException("Cannot resolve " + url);
    }

    /**
     * Does nothing in this stub; in the Notes API, recycle frees the session's back-end object.
     */
    public void recycle()
    {
    }

    void write() throws NotesException
    {
        StringBuffer text = new StringBuffer(header);
        for(Iterator dbs = databases.values().iterator(); dbs.hasNext(); )
        {
            Database db = (Database) dbs.next();
            text.append("\ndatabase " + db.replicaId + "\n");
            for(int i = 0; i < db.documents.size(); i++)
            {
                Document doc = (Document) db.documents.get(i);
                text.append("\ndocument " + doc.unid + "\n");
                for(Iterator items = doc.items.entrySet().iterator(); items.hasNext(); )
                {
                    Map.Entry item = (Map.Entry) items.next();
                    Vector values = (Vector) item.getValue();
                    for(int v = 0; v < values.size(); v++)
                        text.append(item.getKey() + ": " + values.get(v) + "\n");
                }
            }
        }
        synchronized(fileLock)
        {
            try
            {
                Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
            }
            catch(IOException e)
            {
                throw new NotesException("Cannot write " + file + ": " + e);
            }
        }
    }
}
