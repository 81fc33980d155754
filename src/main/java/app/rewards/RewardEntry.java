/*
 * Adds two strings to OfferItem and a further set of alias getters, each of which calls a parent
 * getter rather than reading a field.
 */
package app.rewards;

/**
 * One row of the server's ten-value lists (redeem categories and options, scratch cards): the
 * eight row values of an {@link OfferItem} plus the user's bound payout number and UPI id. Each
 * getter the screens call reads one of the ten values.
 */
public class RewardEntry extends OfferItem {
    /**
     * These are set after super returns and are read only by getPnumber and getUpiId.
     */
    private final String pnumber, upiid;

    public RewardEntry(String videoId, String videoTitle, String videoThumbnail, String userId,
                       String activityType, String points, String date, String time, String pnumber, String upiid) {
        super(videoId, videoTitle, videoThumbnail, userId, activityType, points, date, time);
        this.pnumber = pnumber;
        this.upiid = upiid;
    }

    public String getId() { return getCode(); }
    public String getSub() { return getStatus(); }
    public String getMethod() { return getType(); }
    public String getPoint() { return getPoints(); }
    /**
     * getHint and getDateString both end at the date slot, and getStock ends at the time slot.
     */
    public String getHint() { return getDate(); }
    public String getDateString() { return getDate(); }
    public String getStock() { return getTime(); }
    public String getPnumber() { return pnumber; }
    public String getUpiId() { return upiid; }
}
