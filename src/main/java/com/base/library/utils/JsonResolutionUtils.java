/*
 * Loads a text asset, meant for JSON, into one string by reading it as UTF-8 line by line and
 * joining the trimmed lines.
 */
package com.base.library.utils;

import android.content.res.AssetManager;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class JsonResolutionUtils {

    /**
     * @description 读取assets中的Json文件内容
     */
    public static String getJson(AppCompatActivity activity, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = activity.getAssets();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName), "utf-8"));
            String line;
            while ((line = bf.readLine()) != null) {
                // Each line is trimmed and appended with no separator, so indentation and line
                // breaks vanish: the lines '{' and '  "a": 1' become '{"a": 1'.
                stringBuilder.append(line.trim());
            }
        } catch (IOException e) {
            // 文件读取失败
            e.printStackTrace();
        } finally {
            // The reader stays null when the asset could not be opened, so closing is only tried
            // once it exists.
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // After an I/O failure the text read so far is returned, which is empty if opening failed,
        // so callers never see the exception.
        return stringBuilder.toString();
    }
}
