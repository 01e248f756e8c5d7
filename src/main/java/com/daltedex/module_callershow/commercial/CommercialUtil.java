/*
 * Returns true for a null or empty list, so callers need no separate null check.
 */
package com.daltedex.module_callershow.commercial;

import java.util.List;

public class CommercialUtil {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
