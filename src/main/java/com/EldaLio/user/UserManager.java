/*
 * Caches the current User in memory as a singleton and mirrors it to disk through UserInfo.
 * saveUser updates and persists the cached user, getUser always hands back a User, and readUser
 * rebuilds one from the saved record.
 */
package com.EldaLio.user;

import android.text.TextUtils;

public class UserManager {
    private static UserManager _instance = null;
    private User mUser = null;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if ( _instance == null ) {
            synchronized(UserManager.class) {
                if ( _instance == null ) {
                    _instance = new UserManager();
                }
            }
        }
        return _instance;
    }

    public boolean isLogin() {
        return null != mUser && mUser.isLogin();
    }

    /**
     * Ignores the call if userName or uid is empty. Otherwise it updates the single cached User in
     * place, marks it logged in and writes it to the file.
     */
    public void saveUser(String userName, String pwd, String uid) {
        if(TextUtils.isEmpty(userName)||TextUtils.isEmpty(uid)){
            return;
        }
        if(mUser==null){
            mUser = new User();
        }
        mUser.setUserName(userName);
        mUser.setUid(uid);
        mUser.setPwd(pwd);
        if (uid!=null){
            mUser.setLogin(true);
            UserInfo userInfo = new UserInfo();
            userInfo.saveUserInfo(mUser);

        }
    }

    /**
     * Clears only the memory copy; the saved file is left for readUser.
     */
    public void cleanUser() {
        mUser = null;
    }

    /**
     * Never returns null: with no cached user, it creates and caches an empty one.
     */
    public User getUser() {

        if ( mUser != null ) {
            return mUser;
        }
        mUser = new User();
        return mUser;
    }

    /**
     * Returns null when there is no usable file or the decoded text has fewer than three
     * colon-separated fields. Otherwise the first three fields go to the User constructor in
     * order; for example, "a:b:c" gives User("a","b","c").
     */
    public User readUser(){

        UserInfo userInfo = new UserInfo();
        if (userInfo.isFile()){
            String userString = userInfo.readUserInfo();
            if (userString.contains(":")){
                String[] userStrings = userString.split(":");
                if (userStrings.length >= 3){
                    return new User(userStrings[0],userStrings[1],userStrings[2]);
                }
            }
        }
        return null;
    }
}
