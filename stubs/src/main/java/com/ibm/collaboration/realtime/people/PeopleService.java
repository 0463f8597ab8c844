// Stand-in for the Sametime API: the people of the data file (the setting sametime.data, by
// default stubs/data/sametime.txt), found by id or by Internet address.
package com.ibm.collaboration.realtime.people;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;

public class PeopleService
{
    public static final String SERVICE_TYPE = "com.ibm.collaboration.realtime.people.PeopleService";

    private final Vector persons = new Vector();

    public PeopleService()
    {
        String file = System.getProperty("sametime.data", "stubs/data/sametime.txt");
        try
        {
            List lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
            Person person = null;
            for(int i = 0; i < lines.size(); i++)
            {
                String line = ((String) lines.get(i)).trim();
                int colon = line.indexOf(':');
                if(line.startsWith("person "))
                    persons.add(person = new Person(line.substring(7).trim()));
                else if(line.startsWith("displayName:") && person != null)
                    person.displayName = line.substring(colon + 1).trim();
                else if(colon > 0 && !line.startsWith("#") && person != null)
                    person.attributes.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        catch(IOException e)
        {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    /**
     * The community id is ignored in this stub, which searches every person in the data file;
     * Sametime looks the person up in the given community.
     */
    public Person getPerson(String id, String communityId)
    {
        for(int i = 0; i < persons.size(); i++)
        {
            Person person = (Person) persons.get(i);
            if(person.getContactId().equalsIgnoreCase(id) || id.equalsIgnoreCase((String) person.attributes.get("email_1")))
                return person;
        }
        return null;
    }

    public Person[] getPersons()
    {
        return (Person[]) persons.toArray(new Person[persons.size()]);
    }
}
