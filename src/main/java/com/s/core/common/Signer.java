/*
 * Provides an MD5 hex signing helper plus three small UI helpers. They show an alert whose single
 * button only closes it, show a short toast, or open a URL through an ACTION_VIEW intent.
 */
package com.s.core.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名与提示工具
 */
public final class Signer {

    /**
     * Lowercase hex MD5 of the UTF-8 bytes, e.g. "" gives "d41d8cd98f00b204e9800998ecf8427e".
     */
    public static String sign(String text) {
        try {
            // MessageDigest.getInstance is called on each use, so no digest state is shared
            // between calls or threads.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF keeps negative bytes unsigned: byte -1 becomes "ff", and byte
                // 10 becomes "0a" thanks to the two-digit padding.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked so callers need no checked handling; the Java platform is
            // required to provide MD5.
            throw new RuntimeException(e);
        }
    }

    public static void showMessage(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
