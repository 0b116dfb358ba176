// Stand-in for the share SDK's WechatFavorite platform. Only the members the app calls.
package cn.sharesdk.wechat.favorite;

public class WechatFavorite {
    public static final String NAME = "WechatFavorite";
}
