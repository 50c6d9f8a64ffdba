/*
 * Holds an app-group reply as GROUPID and GROUPNAME pairs. AppType is Serializable, so a group
 * fits in a Bundle.
 */
package com.torrovel.beans;

import java.io.Serializable;
import java.util.List;

/** 应用分组回复 */
public class AppTypeJson {
    public List<AppType> data;

    public static class AppType implements Serializable {
        public String GROUPID;
        public String GROUPNAME;
    }
}
