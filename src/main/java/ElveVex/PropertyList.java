/*
 * Keeps name/value pairs in insertion order and allows duplicate names. add stores a name with an
 * empty value, and the getters read pairs back by position.
 */
package ElveVex;

import java.util.ArrayList;

class PropertyList
{
    private final ArrayList<String[]> items = new ArrayList<>();

    public void add(String name)
    {
        put(name, "");
    }

    public void put(String name, String value)
    {
        items.add(new String[] { name, value });
    }

    public int size()
    {
        return items.size();
    }

    public String getName(int index)
    {
        return items.get(index)[0];
    }

    public String getValue(int index)
    {
        return items.get(index)[1];
    }
}
