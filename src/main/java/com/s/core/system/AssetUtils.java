/*
 * Opens and reads files bundled in the app's assets, turning failures into null rather than
 * exceptions.
 */
package com.s.core.system;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Asset 文件管理相关
 *
 */
public final class AssetUtils {

    public static InputStream openAsset(Context context, String path) {
        InputStream open = null;
        try {
            open = context.getAssets().open(path);
        } catch (IOException e) { }
        return open;
    }

    public static String readAssetText(Context context, String path) {
        String value = null;
        InputStream stream = openAsset(context, path);
        if (null != stream) {
            // Starting from "" tells an empty asset, which returns "", apart from a missing one,
            // which returns null.
            value = "";
            BufferedReader br = new BufferedReader(new InputStreamReader(stream));
            String line;
            try {
                while ((line = br.readLine()) != null) {
                    // readLine strips line endings and none are added back, so lines are joined
                    // with no separator. A read error returns the text read so far.
                    value += line;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    br.close();
                } catch (IOException e) { }
            }
        }
        return value;
    }
}
