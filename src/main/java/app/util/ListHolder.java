/*
 * A singleton holding one static list shared by every instance. setItems replaces its contents,
 * and null just clears it. getItems returns that live list itself, so callers see later
 * replacements.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

public class ListHolder<T> {

    private static ArrayList items = new ArrayList();
    private static ListHolder instance;

    public void setItems(List<T> mItem) {
        items.clear();
        if (mItem != null)
            items.addAll(mItem);
    }

    public static synchronized ListHolder getInstance() {
        if (instance == null) {
            synchronized (ListHolder.class) {
                instance = new ListHolder();
            }
        }
        return instance;
    }

    public ArrayList<T> getItems() {
        return items;
    }

}
