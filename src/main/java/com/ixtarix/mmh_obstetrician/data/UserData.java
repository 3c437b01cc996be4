/*
 * Holds one user's ID number, e-mail, phone, password and hospital number as plain get/set
 * properties with no checks; Login copies the typed ID and password in, sends hosp as HOSPID and
 * saves the whole object on a successful login.
 */
package com.ixtarix.mmh_obstetrician.data;

/**
 * The stored user: ID number, e-mail, phone, password and hospital number.
 */
public class UserData {
    private String idno;
    private String email;
    private String phone;
    private String password;
    private Integer hosp;

    public String getIdno() {
        return idno;
    }

    public void setIdno(String idno) {
        this.idno = idno;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getHosp() {
        return hosp;
    }

    public void setHosp(Integer hosp) {
        this.hosp = hosp;
    }
}
