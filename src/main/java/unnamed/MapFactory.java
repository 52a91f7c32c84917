/*
 * Builds insertion-ordered maps from KeyValuePair arguments.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapFactory {
    private MapFactory() {
    }

    /** A Map of the pairs in their given order; a later pair with the same key wins. */
    public static Map of(KeyValuePair... pairs) {
        LinkedHashMap map = new LinkedHashMap();
        for (KeyValuePair pair : pairs) {
            // A repeated key replaces the value but keeps its first position: the pairs (a,1),
            // (b,2), (a,3) give {a=3, b=2}.
            map.put(pair.key, pair.value);
        }
        return map;
    }
}
