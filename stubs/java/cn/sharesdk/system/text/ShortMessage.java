// Stand-in for the share SDK's ShortMessage platform. Only the members the app calls.
package cn.sharesdk.system.text;

public class ShortMessage {
    public static final String NAME = "ShortMessage";
}
