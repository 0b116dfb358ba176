/*
 * Opens ShareSDK's one-key share dialog for one link, with the TencentWeibo, WechatFavorite,
 * ShortMessage and Email targets hidden. The URL fills the title link, the shared link and the
 * site address, and the description fills both the text and the comment.
 */
package com.quanoto.app.agentmanager;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;

import com.quanoto.app.agentmanager.app.Application;

public class CustomerShare {
	public static void showShare(Context context,String title,String url,String dec,String imageUrl){
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.addHiddenPlatform(TencentWeibo.NAME);
		oks.addHiddenPlatform(WechatFavorite.NAME);
		oks.addHiddenPlatform(ShortMessage.NAME); // 短信
		oks.addHiddenPlatform(Email.NAME); // email

		oks.setTitle(title);
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(dec);
		// With no image URL the app's stored share image path is used instead, so showShare(ctx,
		// t, u, d, null) shares the local image.
		if (imageUrl==null) {
			oks.setImagePath(Application.getInstance().getShareImgPath());
		}else {
			oks.setImageUrl(imageUrl);
		}
		oks.setUrl(url);
		// comment是我对这条分享的评论
		oks.setComment(dec);
		// site是分享此内容的网站名称
		oks.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);
		// 启动分享GUI
		oks.show(context);
	}

}
