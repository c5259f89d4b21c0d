// Stands in for the storage-controller library's Utils.
package com.soltevo.offtap3.utils;

import com.soltevo.offtap3.Controller;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Collection helpers.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * @param collection
     *            - the collection to check
     * @return whether the collection is non-null and non-empty
     */
    public static boolean isReal(final Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /**
     * @param collection
     *            - the controllers to sort
     * @return a new list of the controllers sorted by name
     */
    public static <T extends Controller> List<T> getSortedList(final Collection<T> collection) {
        final List<T> sorted = new ArrayList<T>(collection);
        sorted.sort(Comparator.comparing(Controller::getName));
        return sorted;
    }

}
