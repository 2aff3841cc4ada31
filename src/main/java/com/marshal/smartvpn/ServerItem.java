/*
 * Holds the name of one server, as read from the config's Servers list.
 */
package com.marshal.smartvpn;

public class ServerItem {
    public String name;

    public ServerItem(String name) {
        this.name = name;
    }
}
