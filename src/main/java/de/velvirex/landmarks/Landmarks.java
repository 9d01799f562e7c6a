/*
 * Holds the mod id and one shared logger that the client and config classes write their messages
 * through.
 */
package de.velvirex.landmarks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Landmarks {
    public static final String MOD_ID = "landmarks";
    public static final Logger LOGGER = LoggerFactory.getLogger("Landmarks");

    private Landmarks() {}
}
