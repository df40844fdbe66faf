/* Stand-in for the Baidu location SDK, which no registry serves: the address part of a fix. */
package com.baidu.location;

/**
 * The address of a location fix, as one line of text.
 */
public class Address {
    /** The full address, or "" when none is known. */
    public final String address;

    public Address(String address) {
        this.address = address;
    }
}
