package com.quaberen.log;

/**
 * A base class for objects that do logging. This base class provides a single static {@code ObjLogger} used by the
 * object (message composition is synchronized on the logger's builder - so this is thread safe). Objects that
 * extend this base class just need to add an import for it:
 * <pre>import com.quaberen.log.LoggedObject;</pre>
 * and then add to their class
 * <pre>private static final ObjLogger LOG = new ObjLogger();</pre>
 * and then can use that in their code as in
 * <pre>LOG.warning("data was (", data, ") and that is not good");</pre>
 */
public class LoggedObject {

    /** A logging object. */
    protected static final ObjLogger LOG = new ObjLogger();

    /**
     * Constructs a new {@code LoggedObject}.
     */
    protected LoggedObject() {
    }
}
