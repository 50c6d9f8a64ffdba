/*
 * Holds a push-settings reply as TYPE and STATE pairs, both kept as strings.
 */
package com.torrovel.beans.dbbeans;

import java.util.List;

/** 推送设置回复：TYPE "1" 推送、"2" 事务；STATE "1" 开、"0" 关 */
public class GetSetingJson {
    public List<SetingStatus> data;

    public static class SetingStatus {
        public String TYPE;
        public String STATE;
    }
}
