package kr.co.callalin.android.sns;

/**
 * A friend as a provider reports it.
 */
public class NPAuthUser {
    public String memID;
    public String name;
    public String accountName;
    public String pictureURL;
}
