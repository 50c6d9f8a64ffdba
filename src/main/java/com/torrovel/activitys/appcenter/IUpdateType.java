/*
 * Lets the app-center screen push its show-all toggle to each page.
 */
package com.torrovel.activitys.appcenter;

public interface IUpdateType {
    void updateType(boolean isShowAll);
}
