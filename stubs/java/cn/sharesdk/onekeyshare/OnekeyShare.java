// Stand-in for ShareSDK's one-key share panel. No share platform is reachable here, so it hands
// the title, and as text the text, link and image link, to Android's own share chooser (a local
// image goes along through the media store), and tells the callback the share was passed on
// (onComplete, with the platform set by setPlatform or null).
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.io.File;
import java.util.HashMap;

public class OnekeyShare {

	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String imageUrl;
	private String url;
	private String platform;
	private PlatformActionListener callback;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/** The chooser shows no sign-in, so there is nothing to switch off. */
	public void disableSSOWhenAuthorize() {
	}

	public void show(Context context) {
		StringBuilder body = new StringBuilder();
		append(body, text);
		append(body, url != null ? url : titleUrl);
		append(body, imageUrl);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		send.putExtra(Intent.EXTRA_TEXT, body.toString());
		if (imagePath != null && new File(imagePath).isFile()) {
			try {
				String image = MediaStore.Images.Media.insertImage(context.getContentResolver(), imagePath,
						title, null);
				if (image != null) {
					send.setType("image/*");
					send.putExtra(Intent.EXTRA_STREAM, Uri.parse(image));
				}
			} catch (Exception e) {
				// The image stays out; the text is still shared.
			}
		}
		Intent chooser = Intent.createChooser(send, title);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
		// onComplete comes as soon as the chooser is started, whether or not anything is shared.
		// ShareSDK's real panel reports how the share itself ended.
		if (callback != null) {
			Platform target = platform == null ? null : ShareSDK.getPlatform(platform);
			callback.onComplete(target, Platform.ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	private static void append(StringBuilder body, String part) {
		if (part != null && part.length() > 0) {
			if (body.length() > 0) {
				body.append('\n');
			}
			body.append(part);
		}
	}
}
