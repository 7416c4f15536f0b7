// Stand-in for NetEase NIM (com.netease.nimlib.sdk.SDKOptions): the app passes none.
package com.netease.nimlib.sdk;

public class SDKOptions {
}
