/*
 * Mutable holder for the current user's name, password, uid and login flag.
 */
package com.EldaLio.user;

/**
 * 当前用户。toString 的 "userName:pwd:uid" 存入用户文件，UserManager.readUser 按 ":" 读回
 */
public class User {
    private String userName;
    private String pwd;
    private String uid;
    /**
     * Not part of toString, so the flag is not kept in the saved text.
     */
    private boolean login;

    public User() {
    }

    public User(String userName, String pwd, String uid) {
        this.userName = userName;
        this.pwd = pwd;
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    @Override
    public String toString() {
        // Example: new User("a", "b", "7") gives "a:b:7"; a null field appears as the text null,
        // and no field may contain a colon or splitting by ":" on reading breaks the fields apart
        // wrongly.
        return userName + ":" + pwd + ":" + uid;
    }
}
