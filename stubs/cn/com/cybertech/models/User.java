// Stand-in for the police platform's user (a sign-in service, not served).
package cn.com.cybertech.models;

public class User {
    private final String idCard;
    private final String deptId;

    public User(String idCard, String deptId) {
        this.idCard = idCard;
        this.deptId = deptId;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getDeptId() {
        return deptId;
    }
}
