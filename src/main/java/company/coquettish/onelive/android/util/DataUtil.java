package company.coquettish.onelive.android.util;

import java.util.Collection;
import java.util.List;

/**
 * Appends data to list only when data is non-null, so a null collection is skipped instead of
 * throwing.
 */
public class DataUtil {

    public static <T> void addAllIfNotNull(List<T> list, Collection<? extends T> data) {
        if (data != null) {
            list.addAll(data);
        }
    }
}
