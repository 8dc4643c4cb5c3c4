/*
 * Stores one user record in a file named User under a Lgame folder of the app's private files
 * directory. On write, the text of User.toString is encoded with the project's Base64 helper, and
 * on read it is decoded again. isFile checks that the file yields non-empty decoded text and
 * deletes the file otherwise; UserManager uses these calls to save and restore the logged-in user.
 */
package com.EldaLio.user;

import com.EldaLio.common.LApplication;
import com.EldaLio.utils.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class UserInfo {

    private String path = LApplication.getAppContext().getFilesDir().getAbsolutePath() +
            "/Lgame/";
    private String name = "User";

    /**
     * Creates the Lgame folder on first use, so later writes do not fail for a missing directory.
     */
    public UserInfo() {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * True only when the file exists and decodes to non-empty text. Otherwise any existing file is
     * deleted, so a broken record is not read again.
     */
    public boolean isFile() {
        String result = null;
        boolean resultFlag = false;
        File file_name = new File(path + name);
        if (file_name.exists()) {
            result = readUserInfo();
        }

        if (result != null && !"".equals(result)) {
            resultFlag = true;
        } else {
            if (file_name.exists()) {
                file_name.delete();
            }
        }
        return resultFlag;
    }


    /**
     * A null user is ignored. FileOutputStream opens without append, so each save replaces the
     * previous record; write errors are only printed.
     */
    public void saveUserInfo(User user) {
        if (user == null) {
            return;
        }
        StringBuilder builder = new StringBuilder(user.toString());
        String data = Base64.encode(builder.toString().getBytes());
        String filePath = path + name;
        try {
            writeFileSdcardFile(filePath, data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lines are joined without separators before decoding. If the file cannot be opened, the
     * result stays the empty string.
     */
    public String readUserInfo() {
        String result = "";
        BufferedReader br = null;
        try {
            br = new BufferedReader(
                    new InputStreamReader(new FileInputStream(new File(path + name))));

            String line = "";
            StringBuffer strBuffer = new StringBuffer();
            while ((line = br.readLine()) != null) {
                strBuffer.append(line);
            }
            result = strBuffer.toString();
            result = Base64.decode(result);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private void writeFileSdcardFile(String fileName, String write_str)
            throws IOException {
        FileOutputStream fout = new FileOutputStream(fileName);
        byte[] bytes = write_str.getBytes();

        try {
            fout.write(bytes);
        } finally {
            fout.close();
        }
    }
}
