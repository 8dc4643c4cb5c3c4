/*
 * Persists small values and login records for the app. Primitives and serialized objects go into
 * the private "config" SharedPreferences. Objects become Java serialization bytes, then uppercase
 * hex, then Base64.encode text, and readObject reverses those steps. Account logins and phone
 * logins are kept as serialized List<LoginUser> under two separate keys. A third "switch users"
 * list is stored as Gson JSON passed through Base64.encode, in a file whose folder depends on
 * useNewLogic. readSwitchUsers moves a list found in the external folder into the private folder
 * once. reStoreOldAccountToNewAccount copies both preference lists into that file.
 */
package com.EldaLio.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.EldaLio.common.LApplication;
import com.EldaLio.user.LoginUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreference工具类，方便使用
 */
public class SharedPreUtil {

    /**
     * Every preference helper here reads and writes this one file, so keys from different callers
     * share one namespace.
     */
    private static final String CONFIG_FILE_NAME = "config";
    private static final String KEY_USERS = "key_saveUsers";
    private static final String KEY_USERS_OF_PHONE = "key_saveUsers_of_phone";

    /**
     * Chooses the folder of the switch-user file: the app's private files folder when true,
     * orignalPath on external storage when false. Reads and writes check it on each call, so it
     * should not change between a write and the matching read.
     */
    public static boolean useNewLogic = true;

    protected static String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
            + LApplication.getAppContext().getPackageName() + "/";
    /**
     * These paths are computed once when the class loads, so LApplication.getAppContext() must
     * already return a context by then. Each path ends with "/" so the file name can be appended
     * directly.
     */
    protected static String orignalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Lgame/";
    private static String privatePath = LApplication.getAppContext().getFilesDir().getAbsolutePath() + "/";

    /**
     * File name of the switch-user list, shared by the read, write and delete paths.
     */
    static private String name = "SwitchUsers";

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    /**
     * commit finishes the disk write before returning rather than queuing it; its boolean result
     * is ignored here, as in the other save helpers.
     */
    public static void saveString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key,
                                     boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    /**
     * The Boolean is unboxed for putBoolean, so a null value throws NullPointerException.
     */
    public static void saveBoolean(Context context, String key,
                                   Boolean value) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * defValue is unboxed for getLong, so it must not be null; the primitive result is boxed back
     * into a Long.
     */
    public static Long getLong(Context context, String key, Long defValue) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

    public static void saveLong(Context context, String key, Long value) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    // 写入对象
    public static void saveObject(Context context, String key, Object obj) {
        // obj must be Serializable. Otherwise writeObject throws an IOException, which is printed,
        // and nothing is stored under key. Example: a serialized byte 10 becomes "0A" in the hex
        // text, which is then encoded with Base64.encode.
        try {
            // 保存object
            SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // 创建字节输出流
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // 创建对象输出流，并封装字节流
            ObjectOutputStream os = new ObjectOutputStream(bos);
            // 将对象写入字节流
            os.writeObject(obj);
            // 将字节流转成十六进制字符串后再编码成base64的字符窜
            String bytesToHexString = bytesToHexString(bos.toByteArray());
            String encode = Base64.encode(bytesToHexString.getBytes());
            editor.putString(key, encode);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 字节数组转十六进制
    public static String bytesToHexString(byte[] bArray) {
        // Writes two uppercase hex digits per byte. Example: {10, -1} gives "0AFF", because 10
        // becomes "a", padded to "0A", and -1 masked with 0xFF is 255, giving "FF". Null input
        // returns null and an empty array returns "".
        if (bArray == null) {
            return null;
        }
        if (bArray.length == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            // Masking removes sign extension; without it a negative byte would print as eight hex
            // digits such as "ffffffff".
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

    // 读取
    public static Object readObject(Context context, String key) {
        // Returns null when the key is absent, when its value is empty (as deleteObject leaves
        // it), or when decoding or deserializing throws one of the caught exceptions. Callers cast
        // the result to the type they saved.
        try {
            SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            if (sp.contains(key)) {
                String string = sp.getString(key, "");
                if (TextUtils.isEmpty(string)) {
                    return null;
                } else {
                    // 将base64的字符窜解码，再由十六进制转成字节数组
                    string = Base64.decode(string);
                    byte[] stringToBytes = StringToBytes(string);
                    // 创建一个字节数组输入流
                    ByteArrayInputStream bis = new ByteArrayInputStream(stringToBytes);
                    // 创建对象输入流，并封装字节流
                    ObjectInputStream is = new ObjectInputStream(bis);
                    // 将对象从字节流中取出
                    Object readObject = is.readObject();
                    return readObject;
                }
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 十六进制字符串转字节
     */
    public static byte[] StringToBytes(String data) {
        // Reverses bytesToHexString after uppercasing and trimming. An odd length, or any
        // character outside 0-9 and A-F, returns null. Example "0AFF": the pair '0','A' gives
        // 0*16+10 = 10, and the pair 'F','F' gives 15*16+15 = 255, stored as byte -1.
        String hexString = data.toUpperCase().trim();
        if (hexString.length() % 2 != 0) {
            return null;
        }
        byte[] retData = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i++) {
            int int_ch; // 两位16进制数转化后的10进制数
            char hex_char1 = hexString.charAt(i); // 两位16进制数中的第一位(高位*16)
            int int_ch3;
            // Subtracting 48 maps '0'-'9' to 0-9, and subtracting 55 maps 'A'-'F' to 10-15,
            // because 'A' is 65.
            if (hex_char1 >= '0' && hex_char1 <= '9')
                int_ch3 = (hex_char1 - 48) * 16; // 0 的Ascll - 48
            else if (hex_char1 >= 'A' && hex_char1 <= 'F')
                int_ch3 = (hex_char1 - 55) * 16; // A 的Ascll - 65
            else
                return null;
            // i is advanced inside the loop so each pass consumes one pair. After this step i is
            // odd, so i / 2 below is the pair index; for example, i = 3 gives index 1.
            i++;
            char hex_char2 = hexString.charAt(i); // 两位16进制数中的第二位(低位)
            int int_ch4;
            if (hex_char2 >= '0' && hex_char2 <= '9')
                int_ch4 = (hex_char2 - 48); // 0 的Ascll - 48
            else if (hex_char2 >= 'A' && hex_char2 <= 'F')
                int_ch4 = hex_char2 - 55; // A 的Ascll - 65
            else
                return null;
            int_ch = int_ch3 + int_ch4;
            // The cast wraps sums above 127 to negative values, e.g. 255 becomes -1, matching the
            // masked bytes written by bytesToHexString.
            retData[i / 2] = (byte) int_ch;// 将转化后的数放入Byte里
        }
        return retData;
    }

    /*** 删除 **/
    public static void deleteObject(Context context, String key) {
        // Stores "" instead of removing the key; readObject treats the empty value as absent and
        // returns null.
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, "");
        editor.commit();
    }

    // 保存登陆账户
    public static void saveLoginAccount(Context context, String name, String psw) {
        // Empty name or password is ignored. If the name is already in the account list, its entry
        // is replaced by one carrying the new password and moved to the end; otherwise a new entry
        // is appended. The list is saved back under KEY_USERS in both cases.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(psw)) return;
        List<LoginUser> users = (List<LoginUser>) readObject(context, KEY_USERS);
        boolean hasValue = false;
        LoginUser user;
        if (users != null && users.size() > 0) {
            for (LoginUser temp : users) {
                if (temp.getName().equals(name)) {
                    hasValue = true;
                    LoginUser updated = new LoginUser(temp.getName(), psw);
                    // The loop breaks right after the list is changed, so the iterator never
                    // advances over a modified list, which would throw
                    // ConcurrentModificationException.
                    users.remove(temp);
                    users.add(updated);
                    saveObject(context, KEY_USERS, users);
                    break;
                }
            }
        } else {
            users = new ArrayList<LoginUser>();
        }
        if (!hasValue) {
            user = new LoginUser(name, psw);
            users.add(user);
            saveObject(context, KEY_USERS, users);
        }
    }


    // 保存登陆手机号
    public static void saveLoginPhone(Context context, String name, String verifyCode) {
        // Same name with a different code replaces that entry and moves it to the end; same name
        // and same code writes nothing; a new name is appended. Example: with [("A","1")], saving
        // ("A","2") gives [("A","2")], and saving ("A","2") again leaves the stored list
        // untouched.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(verifyCode)) return;
        List<LoginUser> phoneList = (List<LoginUser>) readObject(context, KEY_USERS_OF_PHONE);
        boolean hasValue = false;
        LoginUser user;
        if (phoneList != null && phoneList.size() > 0) {
            for (LoginUser temp : phoneList) {
                if (temp.getName().equals(name) && !temp.getPsw().equals(verifyCode)) {
                    LoginUser updated = new LoginUser(temp.getName(), verifyCode);
                    phoneList.remove(temp);
                    phoneList.add(updated);
                    saveObject(context, KEY_USERS_OF_PHONE, phoneList);
                    return;
                }
            }
            if (!hasValue) {
                // Reached only when no entry had this name with a different code, so a name match
                // here means an identical entry already exists.
                boolean newPhone = true;
                if (phoneList != null && phoneList.size() > 0) {
                    for (LoginUser temp : phoneList) {
                        if (temp.getName().equals(name)) {
                            newPhone = false;
                            break;
                        }
                    }
                }
                if (newPhone) {
                    user = new LoginUser(name, verifyCode);
                    phoneList.add(user);
                    saveObject(context, KEY_USERS_OF_PHONE, phoneList);
                }
            }
        } else {
            phoneList = new ArrayList<LoginUser>();
            user = new LoginUser(name, verifyCode);
            phoneList.add(user);
            saveObject(context, KEY_USERS_OF_PHONE, phoneList);
        }
    }

    /**
     * Works on the file list, not on preferences. It removes the first entry whose name equals
     * accountID and rewrites the file only if something was removed. Reading may itself trigger
     * the one-time migration in readSwitchUsers.
     */
    public static void deleteSwitchUserRecordFromCache(String accountID) {
        if (TextUtils.isEmpty(accountID))
            return;
        boolean hasValue = false;
        List<LoginUser> keyUsers = readSwitchUsers();
        if (keyUsers != null && keyUsers.size() > 0) {
            for (LoginUser temp : keyUsers) {
                if (temp.getName().equals(accountID)) {
                    keyUsers.remove(temp);
                    hasValue = true;
                    break;
                }
            }
        }
        if (hasValue)
            saveSwitchUserListToDisk(keyUsers);
    }

    public static void saveSwitchAccount(Context context, LoginUser loginUser) {
    }

    /**
     * A non-null list, even an empty one, is written as encoded JSON and replaces the whole file;
     * a null list deletes the file instead. Write errors are logged and not passed on to the
     * caller.
     */
    public static void saveSwitchUserListToDisk(List<LoginUser> switchUsers) {
        if (switchUsers != null) {
            String switchUsersString = new Gson().toJson(switchUsers);
            if (TextUtils.isEmpty(switchUsersString))
                return;
            switchUsersString = Base64.encode(switchUsersString.getBytes());

            String filePath;
            if (useNewLogic) {
                // The folder is created first because FileOutputStream cannot create missing
                // parent folders.
                if (!new File(privatePath).exists()) {
                    new File(privatePath).mkdirs();
                }
                filePath = privatePath + name;
            } else {
                if (!new File(orignalPath).exists()) {
                    new File(orignalPath).mkdirs();
                }
                filePath = orignalPath + name;
            }
            try {
                writeFileToSdcard(filePath, switchUsersString);
            } catch (IOException e) {
                LLog.e("SharedPreUtil.saveSwitchUserListToDisk" + " 异常 --> " + e.getMessage());
            }
        } else {
            String filePath;
            if (useNewLogic) {
                filePath = privatePath + name;
            } else {
                filePath = orignalPath + name;
            }
            File file = new File(filePath);
            if (file.exists()) {
                // The delete result is not checked, so a file that cannot be removed stays in
                // place without notice.
                try {
                    file.delete();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Returns the decoded list, or null when no file is found. With useNewLogic, the private file
     * is used if present; otherwise the external file is tried, but only until the flag
     * HadReadLocalSwitchAccountFile is set. With useNewLogic false, only the external file is
     * opened, and a missing file ends in a caught FileNotFoundException and a null result.
     */
    public static List<LoginUser> readSwitchUsers() {
        List<LoginUser> users = null;
        BufferedReader br = null;
        try {
            boolean hasOldUserFile = false;
            if (useNewLogic) {
                File file = new File(privatePath + name);
                if (file.exists()) {
                    br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                } else {
                    hasOldUserFile = getBoolean(LApplication.getAppContext(), "HadReadLocalSwitchAccountFile",
                            false);
                    // Once a migration has been recorded, the external file is no longer
                    // consulted, so a missing private file means there is no list.
                    if (hasOldUserFile) {
                        return null;
                    }
                    file = new File(orignalPath + name);
                    if (file.exists()) {
                        br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                        hasOldUserFile = true;
                    }
                }
            } else {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(orignalPath + name))));
            }
            StringBuffer strBuffer = new StringBuffer();
            if (br != null) {
                String line;
                // Lines are joined without separators before decoding, so the stored text is
                // handled as one continuous value.
                while ((line = br.readLine()) != null) {
                    strBuffer.append(line);
                }
                String result = strBuffer.toString();
                result = Base64.decode(result);
                Type type = new TypeToken<List<LoginUser>>() {
                }.getType();
                users = new Gson().fromJson(result, type);
                // Migration: the list is copied and written through saveSwitchUserListToDisk,
                // which targets the private folder while useNewLogic is true. The flag is then set
                // so later reads use the private file only.
                if (hasOldUserFile) {
                    List<LoginUser> newUser = new ArrayList<LoginUser>();
                    int nLength = users.size();
                    for (int nIndex = 0; nIndex < nLength; nIndex++) {
                        LoginUser user = users.get(nIndex);
                        newUser.add(user);
                    }
                    users = newUser;
                    saveSwitchUserListToDisk(users);
                    saveBoolean(LApplication.getAppContext(), "HadReadLocalSwitchAccountFile", true);
                }
            } else {
                return null;
            }
        } catch (IOException e) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        // Read errors are swallowed in the catch above, and users is then null, since it is
        // assigned only after reading completes.
        return users;
    }

    /**
     * Overwrites any existing file rather than appending. The text is encoded with the platform
     * default charset, and the stream is closed in finally even when write throws.
     */
    private static void writeFileToSdcard(String fileName, String write_str)
            throws IOException {
        FileOutputStream fout = new FileOutputStream(fileName);
        byte[] bytes = write_str.getBytes();

        try {
            fout.write(bytes);
            fout.flush();
        } finally {
            fout.close();
        }
    }

    // 将原来存本地的账号保存到新的账号缓存中
    public static void reStoreOldAccountToNewAccount() {
        // Appends the account list, then the phone list, from preferences to the switch-user file.
        // Each step reads the file again, so the second step keeps what the first wrote. No
        // duplicate check is made, so calling this twice adds the same entries twice.
        List<LoginUser> keyUsers = (List<LoginUser>) readObject(LApplication.getAppContext(), KEY_USERS);
        if (keyUsers != null && keyUsers.size() > 0) {
            List<LoginUser> newUser = new ArrayList<LoginUser>();
            for (LoginUser temp : keyUsers) {
                newUser.add(temp);
            }

            List<LoginUser> switchUsers = readSwitchUsers();
            if (switchUsers == null)
                switchUsers = new ArrayList<LoginUser>();

            switchUsers.addAll(newUser);
            saveSwitchUserListToDisk(switchUsers);
        }

        keyUsers = (List<LoginUser>) readObject(LApplication.getAppContext(), KEY_USERS_OF_PHONE);
        if (keyUsers != null && keyUsers.size() > 0) {
            List<LoginUser> newUser = new ArrayList<LoginUser>();
            for (LoginUser temp : keyUsers) {
                newUser.add(temp);
            }

            List<LoginUser> switchUsers = readSwitchUsers();
            if (switchUsers == null)
                switchUsers = new ArrayList<LoginUser>();

            switchUsers.addAll(newUser);
            saveSwitchUserListToDisk(switchUsers);
        }
    }

    /**
     * Removes the first entry named accountOrPhone from each preference list independently and
     * saves that list; a list without a match is left as stored.
     */
    public static void  deleteAccountOrPhone (String accountOrPhone) {
        if (TextUtils.isEmpty(accountOrPhone))
            return ;
        List<LoginUser> keyUsers = (List<LoginUser>) readObject(LApplication.getAppContext(), KEY_USERS);
        if (keyUsers != null && keyUsers.size() > 0) {
            int nLength = keyUsers.size();
            String name;
            for (int i = 0; i < nLength; i++) {
                LoginUser loginUser = keyUsers.get(i);

                name = loginUser.getName();
                if (!TextUtils.isEmpty(name) && accountOrPhone.equals(name)) {
                    // Breaking right after remove keeps the loop from indexing past the shortened
                    // list, since nLength was taken before the removal.
                    keyUsers.remove(loginUser);
                    saveObject(LApplication.getAppContext(), KEY_USERS, keyUsers);
                    break;
                }
            }

        }

        keyUsers = (List<LoginUser>) readObject(LApplication.getAppContext(), KEY_USERS_OF_PHONE);
        if (keyUsers != null && keyUsers.size() > 0) {
            int nLength = keyUsers.size();
            String name;
            for (int i = 0; i < nLength; i++) {
                LoginUser loginUser = keyUsers.get(i);

                name = loginUser.getName();
                if (!TextUtils.isEmpty(name) && accountOrPhone.equals(name)) {
                    keyUsers.remove(loginUser);
                    saveObject(LApplication.getAppContext(), KEY_USERS_OF_PHONE, keyUsers);
                    break;
                }
            }

        }
    }

    /**
     * 申请存储权限，无论用户是否允许，都在权限申请结束后通过回调通知调用方
     */
    public static void saveLoginUserToSwitchAccount(Activity activity, PermissionsUtil.IOnPermissionCallback onPermissionCallback) {
        // Stores nothing itself; it only resolves the WRITE_EXTERNAL_STORAGE permission. The
        // callback gets onPermissionGranted at once when no request is needed or the permission is
        // already held. After a denial, a reminder is shown through remindPermissionUsage and its
        // outcome is forwarded. Null arguments return without any callback.
        if (null == activity || null == onPermissionCallback) {
            return;
        }
        if (PermissionsUtil.isNeedToRequestPermission(activity)) {
            if (!PermissionsUtil.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionsUtil.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionsUtil.IOnPermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        onPermissionCallback.onPermissionGranted();
                    }

                    @Override
                    public void onPermissionDenied() {
                        PermissionsUtil.remindPermissionUsage(activity, "拒绝该权限，下次打开游戏将无法获取登录账号，需重新输入账号进行登录",
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionsUtil.IOnPermissionCallback() {
                                    @Override
                                    public void onPermissionGranted() {
                                        onPermissionCallback.onPermissionGranted();
                                    }

                                    @Override
                                    public void onPermissionDenied() {
                                        onPermissionCallback.onPermissionDenied();
                                    }
                                });
                    }
                });
            } else {
                onPermissionCallback.onPermissionGranted();
            }
        } else {
            onPermissionCallback.onPermissionGranted();
        }
    }
}
