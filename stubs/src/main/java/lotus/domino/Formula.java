// Stand-in for the Notes API (lotus.domino): the part of the formula language that selects
// documents here: Item = "value" (with \" and \\ escapes), & and |, and parentheses. An item
// matches when any of its values equals the text, ignoring case.
package lotus.domino;

import java.util.Vector;

class Formula
{
    private final String text;
    private int pos;
    private Document doc;

    Formula(String text)
    {
        this.text = text;
    }

    boolean matches(Document doc) throws NotesException
    {
        this.doc = doc;
        pos = 0;
        boolean result = or();
        if(peek() != 0)
            throw error();
        return result;
    }

    private boolean or() throws NotesException
    {
        boolean result = and();
        while(peek() == '|')
        {
            pos++;
            result |= and();
        }
        return result;
    }

    private boolean and() throws NotesException
    {
        boolean result = term();
        while(peek() == '&')
        {
            pos++;
            result &= term();
        }
        return result;
    }

    private boolean term() throws NotesException
    {
        if(peek() == '(')
        {
            pos++;
            boolean result = or();
            if(peek() != ')')
                throw error();
            pos++;
            return result;
        }
        int start = pos;
        while(pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_' || text.charAt(pos) == '$'))
            pos++;
        String item = text.substring(start, pos);
        if(item.length() == 0 || peek() != '=')
            throw error();
        pos++;
        if(peek() != '"')
            throw error();
        StringBuffer value = new StringBuffer();
        for(pos++; pos < text.length() && text.charAt(pos) != '"'; pos++)
        {
            if(text.charAt(pos) == '\\' && pos + 1 < text.length())
                pos++;
            value.append(text.charAt(pos));
        }
        if(pos++ >= text.length())
            throw error();
        Vector values = doc.getItemValue(item);
        for(int i = 0; i < values.size(); i++)
        {
            if(values.get(i).toString().equalsIgnoreCase(value.toString()))
                return true;
        }
        return false;
    }

    private char peek()
    {
        while(pos < text.length() && text.charAt(pos) == ' ')
            pos++;
        return pos < text.length() ? text.charAt(pos) : 0;
    }

    private NotesException error()
    {
        return new NotesException("Formula error at " + pos + ": " + text);
    }
}
