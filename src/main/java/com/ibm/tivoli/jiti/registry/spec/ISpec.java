package com.ibm.tivoli.jiti.registry.spec;

import java.io.PrintWriter;
import java.io.Serializable;

/**
 * <p>Defines a contract used to obtain information about any specification.</p>
 *
 */

public interface ISpec
    extends Serializable {


    /**
     * <p>Retrieves the id.</p>
     *
     * @return id.
     */

    public String getId();


    /**
     * <p>Retrieves the description.</p>
     *
     * @return description.
     */

    public String getDescription();


    /**
     * <p>Writes the XML representation of the Spec object to a PrintWriter object.</p>
     *
     * @param out PrintWriter for output
     */

    public void writeXML(PrintWriter out);
}
