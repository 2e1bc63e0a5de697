package belbevel.tifo.v2.utils;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.ArrayList;

/**
 * Reads a typed array of resource references (strings, drawables or colours) into a list of
 * their ids, in the order of the array.
 */
public class ArrayResources {

    private ArrayList<Integer> resourcesList = new ArrayList<>();

    public ArrayResources(Context context, int arrayResId) {
        TypedArray typedArray = context.getResources().obtainTypedArray(arrayResId);
        for (int i = 0; i < typedArray.length(); i++) {
            resourcesList.add(typedArray.getResourceId(i, 0));
        }
        typedArray.recycle();
    }

    public ArrayList<Integer> getResourcesList() {
        return resourcesList;
    }
}
