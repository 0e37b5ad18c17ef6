// Stand-in for the NetEase IM SDK: account and token of an IM login (only the type is used here).
package com.netease.nimlib.sdk.auth;

public class LoginInfo {
}
