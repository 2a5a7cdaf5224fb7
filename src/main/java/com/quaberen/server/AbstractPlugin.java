package com.quaberen.server;

import com.quaberen.log.LoggedObject;

/**
 * Base class for implementations of {@link IPlugin}.
 */
public abstract class AbstractPlugin extends LoggedObject
        implements IPlugin {

    /** The human-readable name of this plugin. */
    private final transient String name;

    /** The port on which this plugin accepts incoming connections. */
    private final transient int port;

    /**
     * Constructs a new {@code AbstractPlugin}.
     *
     * @param theName the human-readable name for this plugin
     * @param thePort the port on which this plugin accepts connections
     */
    public AbstractPlugin(final String theName, final int thePort) {

        super();

        // Both values are fixed at construction. Adapter binds its server socket to this port and
        // uses the name in its connection log messages.
        this.name = theName;
        this.port = thePort;
    }

    /**
     * Gets the human-readable name of this plugin.
     *
     * @return the name
     */
    public final String getName() {

        return this.name;
    }

    /**
     * Gets the port on which this plugin accepts incoming connections.
     *
     * @return the port
     */
    public final int getPort() {

        return this.port;
    }
}
