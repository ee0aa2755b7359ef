/*
 * Holds one report row as thirteen strings, filled from the JSON keys of the same names. The list
 * adapter and both report screens read it when a row is shown or tapped. Every value stays a
 * string, including the coordinates and the date, and nothing is parsed or checked.
 */
package dordatra.habibqureshi.security.securitygaze;

public class ReceivedRepostPojo {

    /**
     * These fields are package-private, so code in this package can read or write them directly
     * without the getters and setters below.
     */
    String scategory, scontact_no, screated_date, sdescription, sid, simage, slatitude, slongitude, stype, sUser_Email, suser_id, sUser_Name, sUser_Phone;

    /**
     * All thirteen parameters are strings, so arguments passed in the wrong order still compile.
     * Callers pass them in this declared order, category first and User_Phone last.
     */
    public ReceivedRepostPojo(String scategory, String scontact_no, String screated_date, String sdescription
            , String sid, String simage, String slatitude, String slongitude, String stype, String sUser_Email
            , String suser_id, String sUser_Name, String sUser_Phone) {

        this.scategory = scategory;
        this.scontact_no = scontact_no;
        this.screated_date = screated_date;
        this.sdescription = sdescription;
        this.sid = sid;
        this.simage = simage;
        this.slatitude = slatitude;
        this.slongitude = slongitude;

        this.stype = stype;
        this.sUser_Email = sUser_Email;
        this.suser_id = suser_id;
        this.sUser_Name = sUser_Name;
        this.sUser_Phone = sUser_Phone;
    }

    public String getScategory() {
        return scategory;
    }

    public void setScategory(String scategory) {
        this.scategory = scategory;
    }

    public String getScontact_no() {
        return scontact_no;
    }

    public void setScontact_no(String scontact_no) {
        this.scontact_no = scontact_no;
    }

    public String getScreated_date() {
        return screated_date;
    }

    public void setScreated_date(String screated_date) {
        this.screated_date = screated_date;
    }

    public String getSdescription() {
        return sdescription;
    }

    public void setSdescription(String sdescription) {
        this.sdescription = sdescription;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSimage() {
        return simage;
    }

    public void setSimage(String simage) {
        this.simage = simage;
    }

    public String getSlatitude() {
        return slatitude;
    }

    public void setSlatitude(String slatitude) {
        this.slatitude = slatitude;
    }

    public String getSlongitude() {
        return slongitude;
    }

    public void setSlongitude(String slongitude) {
        this.slongitude = slongitude;
    }

    public String getStype() {
        return stype;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    /**
     * The getters for User_Email, User_Name and User_Phone have a lowercase s after get, unlike
     * the others, and callers must use these exact names.
     */
    public String getsUser_Email() {
        return sUser_Email;
    }

    public void setsUser_Email(String sUser_Email) {
        this.sUser_Email = sUser_Email;
    }

    public String getSuser_id() {
        return suser_id;
    }

    public void setSuser_id(String suser_id) {
        this.suser_id = suser_id;
    }

    public String getsUser_Name() {
        return sUser_Name;
    }

    public void setsUser_Name(String sUser_Name) {
        this.sUser_Name = sUser_Name;
    }

    public String getsUser_Phone() {
        return sUser_Phone;
    }

    public void setsUser_Phone(String sUser_Phone) {
        this.sUser_Phone = sUser_Phone;
    }
}
