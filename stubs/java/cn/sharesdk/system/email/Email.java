// Stand-in for the share SDK's Email platform. Only the members the app calls.
package cn.sharesdk.system.email;

public class Email {
    public static final String NAME = "Email";
}
