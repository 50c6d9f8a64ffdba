/*
 * Holds the list of AppItem entries parsed from an apps reply.
 */
package com.torrovel.beans;

import java.util.List;

public class AppBean {
    public List<AppItem> data;
}
