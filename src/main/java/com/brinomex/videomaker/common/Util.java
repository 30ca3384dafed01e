/*
 * Static helpers shared by the screens: a Volley response parser, and thin wrappers that turn a
 * path into a File and pass it with a MIME type to statussaver.Utils for sharing or setting a
 * status. Others launch the share, privacy and store intents, and one checks storage permissions.
 * None keep state: each call acts only on the context or activity it is given.
 */
package com.brinomex.videomaker.common;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.brinomex.videomaker.statussaver.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class Util {

    /**
     * Decodes the body in the charset its headers name, keeping the cache entry they give.
     */
    public static Response<String> getCacheData(NetworkResponse response) {
        String parsed;
        try {
            // parseCharset falls back to its own default when the headers name no charset. A name
            // the platform does not know throws and lands in the catch.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // Decodes with the platform default charset instead.
            parsed = new String(response.data);
        }
        // The entry built from the headers lets Volley serve the same body again while that entry
        // is fresh.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    public static void setUpToolbar(AppCompatActivity activity, Toolbar toolbar, String title, boolean isDisplayHomeAsUpEnabled) {
        Utils.setUpToolbar(activity, toolbar, title, isDisplayHomeAsUpEnabled);
    }

    public static void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    public static void sharevideo(Context context, String path) {
        Utils.shareImage(context, new File(path), "video/*");
    }

    public static void shareImage(Context context, String path) {
        Utils.shareImage(context, new File(path), "image/*");
    }

    /**
     * Works the same as the share pair, but goes through Utils.setAsStatus.
     */
    public static void shareVideoWhatsApp(Context context, String path) {
        Utils.setAsStatus(context, new File(path), "video/*");
    }

    public static void shareWhatappImage(Context context, String path) {
        Utils.setAsStatus(context, new File(path), "image/*");
    }

    public static void shareApp(Context context) {
        startActivity(context, Utils.shareApp(context));
    }

    public static void privacyPolicy(Context context) {
        startActivity(context, Utils.openPrivacyPolicy(context));
    }

    /**
     * Opens the store app on this package's page, or the store's web page when no store app is
     * there.
     */
    public static void rateUs(Context context) {
        try {
            // Only a store app answers the market: scheme. startActivity throws
            // ActivityNotFoundException when no app resolves it, so the catch retries with the web
            // address for the same package id.
            startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * True when storage read and write are granted; otherwise asks for both with request code 100.
     */
    public static boolean checkAndRequestPermissions(Activity activity) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Stops at the first missing permission and requests both together. The answer arrives
        // later in the activity's onRequestPermissionsResult with code 100, so false means not yet
        // granted, not refused.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, 100);
                return false;
            }
        }
        return true;
    }

    public static void showFBBannerAds(Activity activity) {
        // Stand-in for the ads service, which can't be had here: no banner is shown.
    }
}
