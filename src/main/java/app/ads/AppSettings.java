/*
 * Holds the app settings as plain strings, read through getters whose names differ from the field
 * names. Values come only through the 33-argument constructor and are never changed after that.
 * Every value is a String, so callers parse numbers and flags themselves. Several getters read the
 * same field, so their results always agree.
 */
package app.ads;

/**
 * The app settings from the app_settings reply (Splash passes its keys in this order). The back-press
 * interval and ad flag are read under several names; each getter returns the one value it stands for.
 */
public class AppSettings {
    private final String refertext;
    private final String sharetext;
    private final String bonuslink;
    private final String telegram;
    private final String insta;
    private final String youtube;
    private final String whtppz;
    private final String vid_date;
    private final String hash;
    private final String tad;
    private final String slink;
    private final String info;
    private final String adjoe;
    private final String ad;
    private final String backpress;
    private final String quizlink;
    private final String backcount;
    private final String campview;
    private final String ap_token;
    private final String ps_id;
    private final String scratchs;
    private final String whatsappz;
    private final String odgt;
    private final String srvys;
    private final String tsk;
    private final String task;

    /**
     * All parameters are Strings passed by position, so swapping two neighbouring arguments still
     * compiles and silently moves a value into the wrong getter.
     */
    public AppSettings(String link, String refertext, String sharetext, String interstitialAd, String rewardedAd,
                             String bannerAd, String bonuslink, String telegram, String insta, String youtube, String whtppz,
                             String ads_point, String vid_date, String app_description, String hash, String msg,
                             String tad, String task, String slink, String info, String adjoe, String ad, String backpress,
                             String quizlink, String backcount, String campview, String ap_token, String ps_id,
                             String scratchs, String whatsappz, String odgt, String srvys, String tsk) {
        this.refertext = refertext;
        this.sharetext = sharetext;
        this.bonuslink = bonuslink;
        this.telegram = telegram;
        this.insta = insta;
        this.youtube = youtube;
        this.whtppz = whtppz;
        this.vid_date = vid_date;
        this.hash = hash;
        this.tad = tad;
        this.slink = slink;
        this.info = info;
        this.adjoe = adjoe;
        this.ad = ad;
        this.backpress = backpress;
        this.quizlink = quizlink;
        this.backcount = backcount;
        this.campview = campview;
        this.ap_token = ap_token;
        this.ps_id = ps_id;
        this.scratchs = scratchs;
        this.whatsappz = whatsappz;
        this.odgt = odgt;
        this.srvys = srvys;
        this.tsk = tsk;
        // task is listed after tad in the parameter list but assigned last here; getWallStatus
        // reads it.
        this.task = task;
    }

    public String getWhatsappOtpFlag() { return whatsappz; }
    public String getOtpLength() { return odgt; }
    /**
     * getConfigKey hands out the hash value unchanged.
     */
    public String getConfigKey() { return hash; }
    public String getHowToHtml() { return info; }
    public String getDate() { return vid_date; }
    public String getHideTelegram() { return tad; }
    /**
     * These four getters all return backcount, so any change to how that value is stored affects
     * all of them at once.
     */
    public String getBackPressInterval() { return backcount; }
    public String getBackAdInterval() { return backcount; }
    public String getInterstitialFrequency() { return backcount; }
    public String getBackCount() { return backcount; }
    /**
     * These five getters all return backpress; isInterstitialEnabled also returns that String, not
     * a boolean.
     */
    public String getBackPressAdStatus() { return backpress; }
    public String getBackAdEnabled() { return backpress; }
    public String isInterstitialEnabled() { return backpress; }
    public String getBackPress() { return backpress; }
    public String getBackPressAdFlag() { return backpress; }
    public String getCheckinUrl() { return bonuslink; }
    /**
     * getDynamicLinkStatus returns ap_token.
     */
    public String getDynamicLinkStatus() { return ap_token; }
    public String getInstagramUrl() { return insta; }
    public String getTelegramUrl() { return telegram; }
    public String getYoutubeUrl() { return youtube; }
    public String getWhatsappUrl() { return whtppz; }
    /**
     * getInviteCount returns ps_id as text; any count must be parsed by the caller.
     */
    public String getInviteCount() { return ps_id; }
    public String getLiveStatus() { return campview; }
    public String getPlayWinUrl() { return quizlink; }
    /**
     * The two playtime flags come from adjoe and ad.
     */
    public String getPlaytimeHideFlag() { return adjoe; }
    public String getPlaytimeHideExtraFlag() { return ad; }
    /**
     * srvys and tsk are returned as single strings; any item list inside them is split by the
     * caller.
     */
    public String getRankItems() { return srvys; }
    public String getWatchVideoItems() { return tsk; }
    public String getReferBaseLink() { return slink; }
    public String getReferHeaderHtml() { return refertext; }
    public String getShareMessage() { return sharetext; }
    public String getWarningState() { return scratchs; }
    public String getWallStatus() { return task; }
}
