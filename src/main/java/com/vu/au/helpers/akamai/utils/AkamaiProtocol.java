/*
 * Maps each supported scheme to its lowercase name, and getByValue does the reverse lookup.
 */
package com.vu.au.helpers.akamai.utils;

public enum AkamaiProtocol {
    HTTP("http"),
    HTTPS("https"),
    AKAMAI("akamai");

    private String protocol;

    AkamaiProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getName(){
        return this.protocol;
    }

    /**
     * Compares case-sensitively, so "HTTP" matches nothing; a null or unknown value returns null.
     */
    public static AkamaiProtocol getByValue(String value) {
        AkamaiProtocol[] akamaiProtocols = AkamaiProtocol.values();
        for (AkamaiProtocol akamaiProtocol: akamaiProtocols) {
            if (akamaiProtocol.getName().equals(value)) {
                return akamaiProtocol;
            }
        }
        return null;
    }
}
