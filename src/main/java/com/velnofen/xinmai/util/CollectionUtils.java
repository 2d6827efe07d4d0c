/*
 * Null-safe emptiness test: null and empty collections both count as empty.
 */
package com.velnofen.xinmai.util;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isNotEmpty(Collection<?> c) {
        return c != null && !c.isEmpty();
    }
}
