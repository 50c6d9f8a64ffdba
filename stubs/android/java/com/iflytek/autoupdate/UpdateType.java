// Stand-in for the iFlytek update service SDK: whether the server offers a newer version.
package com.iflytek.autoupdate;

public enum UpdateType {
    NoNeed, Normal
}
