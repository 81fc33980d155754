/*
 * Immutable holder of eight strings in which several getters alias each field, so screens built
 * for different lists read the same slot under their own names.
 */
package app.rewards;

/**
 * One row of the server's eight-value lists (offers, history, leaderboards, referrals). Each
 * getter the screens call reads one of the eight values.
 */
public class OfferItem {
    /**
     * All eight are final and set once in the constructor, which checks nothing, so a null passed
     * in comes back from every getter of that slot.
     */
    private final String videoId, videoTitle, videoThumbnail, userId, activityType, points, date, time;

    public OfferItem(String videoId, String videoTitle, String videoThumbnail, String userId,
                     String activityType, String points, String date, String time) {
        this.videoId = videoId;
        this.videoTitle = videoTitle;
        this.videoThumbnail = videoThumbnail;
        this.userId = userId;
        this.activityType = activityType;
        this.points = points;
        this.date = date;
        this.time = time;
    }

    /**
     * getUrl, getCode and getPosition all return videoId; the groups that follow alias videoTitle,
     * videoThumbnail, userId and points in the same way.
     */
    public String getUrl() { return videoId; }
    public String getCode() { return videoId; }
    public String getPosition() { return videoId; }
    public String getTitle() { return videoTitle; }
    public String getName() { return videoTitle; }
    public String getUserName() { return videoTitle; }
    public String getImage() { return videoThumbnail; }
    public String getImageUrl() { return videoThumbnail; }
    public String getSubtitle() { return userId; }
    public String getStatus() { return userId; }
    public String getReferrals() { return userId; }
    public String getType() { return activityType; }
    public String getPoints() { return points; }
    public String getCoins() { return points; }
    public String getAmount() { return points; }
    public String getDate() { return date; }
    public String getTime() { return time; }
}
