package app.rewards;

/**
 * One row of the server's ten-value lists (redeem categories and options, scratch cards): the
 * eight row values plus the user's bound payout number and UPI id. Each getter the screens call
 * reads one of the ten values.
 */
public class RewardEntry {
    private final String videoId, videoTitle, videoThumbnail, userId, activityType, points, date, time, pnumber, upiid;

    public RewardEntry(String videoId, String videoTitle, String videoThumbnail, String userId,
                       String activityType, String points, String date, String time, String pnumber, String upiid) {
        this.videoId = videoId;
        this.videoTitle = videoTitle;
        this.videoThumbnail = videoThumbnail;
        this.userId = userId;
        this.activityType = activityType;
        this.points = points;
        this.date = date;
        this.time = time;
        this.pnumber = pnumber;
        this.upiid = upiid;
    }

    public String getId() { return videoId; }
    public String getCode() { return videoId; }
    public String getTitle() { return videoTitle; }
    public String getImage() { return videoThumbnail; }
    public String getSub() { return userId; }
    public String getStatus() { return userId; }
    public String getMethod() { return activityType; }
    public String getPoint() { return points; }
    public String getHint() { return date; }
    public String getDateString() { return date; }
    public String getStock() { return time; }
    public String getPnumber() { return pnumber; }
    public String getUpiId() { return upiid; }
}
