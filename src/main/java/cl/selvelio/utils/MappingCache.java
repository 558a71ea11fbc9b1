/*
 * Loads Castor mapping files by name and keeps each loaded Mapping in one static map, so later
 * calls with the same name get the same object back.
 */
package cl.selvelio.utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.LogFactory;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;

public abstract class MappingCache {
    private static Map mappings = new HashMap();

    /** Default system logging facility */
    protected static org.apache.commons.logging.Log log = LogFactory.getLog("SelvelioMappingCache");

    public static Mapping getMapping(String mapFileName) throws MappingException, IOException {
        Mapping mapping = null;

        // The map itself is the lock, so every caller is serialized on this HashMap.
        synchronized (mappings) {
            mapping = (Mapping) mappings.get(mapFileName);

            // If loadMapping throws, put is never reached, so nothing is cached for that name and
            // the next call tries the load again.
            if (mapping == null) {
                mapping = new Mapping();
                mapping.loadMapping(mapFileName);
                mappings.put(mapFileName, mapping);
            }
        }

        return mapping;
    }
}
