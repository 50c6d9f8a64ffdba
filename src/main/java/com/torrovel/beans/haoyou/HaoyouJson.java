/*
 * Root of the parse, nesting GroupJson groups, which each hold ChidJson entries.
 */
package com.torrovel.beans.haoyou;

import java.util.List;

/** 联系人分组回复 {data:[GroupJson]} */
public class HaoyouJson {
    public List<GroupJson> data;
}
