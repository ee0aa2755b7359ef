/*
 * Plain value holder for one user record: seven string fields (id, latitude, longitude, email,
 * name, password and phone), each with a getter and a setter. The full constructor fills all of
 * them from a parsed server row. The three-argument constructor sets only latitude, longitude and
 * name and leaves the other four null.
 */
package dordatra.habibqureshi.security.securitygaze;

public class ContactList {
    String sid,slatitude,slongitude,sUser_Email,sUser_Name,sUser_Password,sUser_Phone;

    public ContactList(String sid, String slatitude, String slongitude, String sUser_Email, String sUser_Name, String sUser_Password, String sUser_Phone) {
        this.sid = sid;
        this.slatitude = slatitude;
        this.slongitude = slongitude;
        this.sUser_Email = sUser_Email;
        this.sUser_Name = sUser_Name;
        this.sUser_Password = sUser_Password;
        this.sUser_Phone = sUser_Phone;
    }
    /**
     * Leaves sid, email, password and phone null. The list adapters read phone and email, and
     * FriendList's delete path parses sid.
     */
    public ContactList(String slatitude, String slongitude, String sUser_Name) {
        this.slatitude = slatitude;
        this.slongitude = slongitude;
        this.sUser_Name = sUser_Name;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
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

    public String getsUser_Email() {
        return sUser_Email;
    }

    public void setsUser_Email(String sUser_Email) {
        this.sUser_Email = sUser_Email;
    }

    public String getsUser_Name() {
        return sUser_Name;
    }

    public void setsUser_Name(String sUser_Name) {
        this.sUser_Name = sUser_Name;
    }

    public String getsUser_Password() {
        return sUser_Password;
    }

    public void setsUser_Password(String sUser_Password) {
        this.sUser_Password = sUser_Password;
    }

    public String getsUser_Phone() {
        return sUser_Phone;
    }

    public void setsUser_Phone(String sUser_Phone) {
        this.sUser_Phone = sUser_Phone;
    }

}
