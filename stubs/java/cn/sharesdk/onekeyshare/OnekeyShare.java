// Stand-in for the share SDK's one-key share menu: it hands the share to Android's ACTION_SEND chooser.
// Only the members the app calls.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the share fields, then {@link #show} sends title and text plus the link as plain text to the
 * system chooser. The chooser lists the apps that take ACTION_SEND, so platform names (hidden platforms)
 * have no counterpart there and are only recorded; images go as their URL in the text, or not at all for a
 * local file (a file:// URI cannot be handed to another app).
 */
public class OnekeyShare {
    private final List<String> hiddenPlatforms = new ArrayList<String>();
    private String title;
    private String titleUrl;
    private String text;
    private String imagePath;
    private String imageUrl;
    private String url;
    private String comment;
    private String site;
    private String siteUrl;

    /** The system chooser never signs in to a platform, so there is no SSO to turn off. */
    public void disableSSOWhenAuthorize() {
    }

    public void addHiddenPlatform(String platform) {
        hiddenPlatforms.add(platform);
    }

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

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    /** Opens the chooser with subject = title and text = text, the link and the image URL, one per line. */
    public void show(Context context) {
        StringBuilder body = new StringBuilder();
        append(body, text);
        append(body, url != null ? url : (titleUrl != null ? titleUrl : siteUrl));
        append(body, imageUrl);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (title != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        Intent chooser = Intent.createChooser(send, site != null ? site : title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    private static void append(StringBuilder body, String line) {
        if (line != null && !line.isEmpty()) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(line);
        }
    }
}
