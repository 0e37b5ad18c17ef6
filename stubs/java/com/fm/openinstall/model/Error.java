// Stand-in for the OpenInstall SDK: error codes of a failed request.
package com.fm.openinstall.model;

public class Error {
    public static final int FAILURE = -1;
    public static final int EXCEPTION = -2;
}
