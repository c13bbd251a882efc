package com.galmelio.carwash.guaguaweb;

/**
 * Plain holder for a user name and password; setters store whatever is passed, including null,
 * without any checks.
 */
public class LoginCredentials {

    private String userName;
    private String password;


    /**
     * @return The password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @return The userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param password The password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @param userName The userName
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

}
