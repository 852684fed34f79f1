/*
 * Keeps the app's SQLite file identical to the FiStyle.db asset, then hands out connections to it.
 * prepareDatabase checks the file on disk against the asset by existence, openability and MD5, and
 * copies the asset over it when any check fails. openDatabase opens the file directly at dbPath,
 * not through SQLiteOpenHelper, so prepareDatabase must run first, as CategoryRepository's
 * constructor does.
 */
package com.mivetix.figures.style;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * This custom SQLiteOpenHelper class copies the bundled database from the assets and opens it.
 */
class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "FiStyle.db";

    /**
     * Static but assigned in the constructor, so every method here needs a DatabaseHelper to have
     * been built first.
     */
    private static String dbPath;
    private SQLiteDatabase database;
    private final Context context;

    /**
     * Returns true only when the file exists, opens as a database and has the same MD5 as the
     * asset. Any exception leaves hasSameMd5 false, which forces a fresh copy.
     */
    private boolean isUpToDate() {
        if (!(new File(dbPath)).exists()) {
            return false;
        }

        // compare md5 hashes
        boolean hasSameMd5 = false;
        SQLiteDatabase checkDatabase = null;
        try {
            // If this open throws, checkDatabase stays null, and that alone makes the result
            // false.
            checkDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            InputStream sampleDatabaseInput = context.getAssets().open(DATABASE_NAME);
            String assetDatabaseMd5Checksum = md5(sampleDatabaseInput);
            sampleDatabaseInput.close();
            InputStream currentDatabaseInput = new FileInputStream(new File(dbPath));
            String currentDatabaseMd5Checksum = md5(currentDatabaseInput);
            currentDatabaseInput.close();
            hasSameMd5 = assetDatabaseMd5Checksum.equals(currentDatabaseMd5Checksum);
        } catch (Exception e) {
        }

        if (checkDatabase != null) {
            checkDatabase.close();
        }

        return checkDatabase != null && hasSameMd5;
    }

    private void copyFromAssets() throws IOException {
        InputStream input = context.getAssets().open(DATABASE_NAME);
        OutputStream output = new FileOutputStream(dbPath);
        // transfer bytes from the in-put file to the out-put file
        byte[] buffer = new byte[1024];
        int length;
        while ((length = input.read(buffer)) > 0) {
            output.write(buffer, 0, length);
        }

        //Close the streams
        output.flush();
        output.close();
        input.close();
    }

    // <editor-fold defaultstate="collapsed" desc="hash calculation">
    private final static char[] HEX_DIGITS =
            "0123456789abcdef".toCharArray();

    private static String md5(InputStream i) {
        try {
            byte[] buffer = new byte[4096];
            MessageDigest md = MessageDigest.getInstance("MD5");
            int bytesRead;
            while ((bytesRead = i.read(buffer)) != -1) {
                md.update(buffer, 0, bytesRead);
            }

            byte[] md5Bytes = md.digest();
            StringBuilder sb = new StringBuilder(32);
            for (byte b : md5Bytes) {
                // Each byte becomes two lowercase hex digits, high half first. The mask drops sign
                // extension: byte -1 gives (-1 >> 4) & 0x0f = 15 and -1 & 0x0f = 15, so "ff".
                // Sixteen digest bytes give 32 characters.
                sb.append(HEX_DIGITS[(b >> 4) & 0x0f]);
                sb.append(HEX_DIGITS[b & 0x0f]);
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }
    }
    // </editor-fold>

    /**
     * This method make sure data base exists and match the assets version
     */
    public void prepareDatabase() {
        if (!isUpToDate()) {
            // Opening and closing through SQLiteOpenHelper creates the file at dbPath and its
            // folder, so the FileOutputStream in copyFromAssets has a place to write.
            getReadableDatabase();
            close();
            try {
                copyFromAssets();
            } catch (IOException e) {
                // A failed copy is only printed, so prepareDatabase still returns normally.
                System.out.println("Error copying database");
            }
        }
    }

    /**
     * Get access to the database.
     *
     * @return SQLiteDatabase the database.
     */
    public SQLiteDatabase openDatabase() {
        // Each call opens a new connection and replaces the field, so callers close what they get
        // back. close() here only reaches the latest one.
        database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        return database;
    }

    /**
     * Left empty because the tables come from the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Closes the last connection from openDatabase as well as the helper's own.
     */
    @Override
    public synchronized void close() {
        if (database != null)
            database.close();
        super.close();

    }

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
        dbPath = context.getDatabasePath(DATABASE_NAME).getPath();
    }
}
