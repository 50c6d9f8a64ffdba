package com.preferences;

/**
 * 加密的偏好设置（应用中只用到类型）
 */
public class AESPreferences {
}
