/*
 * Result callback of a queued permission request.
 */
package com.permission;

import java.util.List;

/**
 * 权限申请结果
 */
public interface AcpListener {
    void onGranted();

    void onDenied(List<String> permissions);
}
