/* Stand-in for the MSA OAID SDK's supplier of identifiers (see MdidSdkHelper). */
package com.bun.miitmdid.core;

public interface IdSupplier {
    String getOAID();
}
