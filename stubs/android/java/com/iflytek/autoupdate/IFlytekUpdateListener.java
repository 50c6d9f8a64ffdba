// Stand-in for the iFlytek update service SDK: the answer of an update check.
package com.iflytek.autoupdate;

public interface IFlytekUpdateListener {
    /** errorCode 0 with the info on success; non-zero (HTTP status or -1) when the check failed. */
    void onResult(int errorCode, UpdateInfo result);
}
