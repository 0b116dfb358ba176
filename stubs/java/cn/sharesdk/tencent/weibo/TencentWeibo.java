// Stand-in for the share SDK's TencentWeibo platform. Only the members the app calls.
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {
    public static final String NAME = "TencentWeibo";
}
