/*
 * Holds one user's fields as Strings, as received. Name, email, phone, picture, token, video and
 * refer code never change after construction. Points, spin count, check-ins and last check-in can
 * be updated through setters, so screens that share the AppGlobals instance see each other's
 * updates.
 */
package app.ads;

/** The user's record from the app_settings reply. */
public class UserIdentity {
    private final String name;
    private final String email;
    private final String phone;
    private final String pic;
    /**
     * These four fields are not final because their setters update them in place.
     */
    private String points;
    private final String token;
    private final String video;
    private final String referCode;
    private String spin;
    private String checks;
    private String chkDone;

    public UserIdentity(String name, String email, String phone, String pic, String points, String token,
                        String video, String referCode, String spin, String checks, String chkDone) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.pic = pic;
        this.points = points;
        this.token = token;
        this.video = video;
        this.referCode = referCode;
        this.spin = spin;
        this.checks = checks;
        this.chkDone = chkDone;
    }

    public String getName() { return name; }
    /**
     * getDisplayName and getName return the same field.
     */
    public String getDisplayName() { return name; }
    public String getEmail() { return email; }
    public String getPhone() { return phone; }
    public String getPoints() { return points; }
    public void setPoints(String points) { this.points = points; }
    public String getToken() { return token; }
    /** The server knows the user by the token. */
    public String getUserId() { return token; }
    /**
     * getUrlSuffix returns the video value.
     */
    public String getUrlSuffix() { return video; }
    public String getReferCode() { return referCode; }
    public String getSpinCount() { return spin; }
    public void setSpinCount(String spin) { this.spin = spin; }
    /**
     * getCheckinCount and getDaysCompleted both read checks, so setChecks changes what both
     * return.
     */
    public String getCheckinCount() { return checks; }
    public String getDaysCompleted() { return checks; }
    public void setChecks(String checks) { this.checks = checks; }
    /**
     * chkDone is returned exactly as stored; any date parsing is up to the caller.
     */
    public String getLastCheckinDate() { return chkDone; }
    public void setChecksDone(String chkDone) { this.chkDone = chkDone; }
}
