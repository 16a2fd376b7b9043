/*
 * Serves downloaded update packages read-only to other apps through content URIs, so an installer
 * can open them. getUri builds a URI from the file name, and openFile maps it back to that name
 * inside the private apks folder. The other provider methods are stubs.
 */
package cn.evtelix.gamesdk.fuse.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import cn.evtelix.support.SDCardUtils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 更新包提供者: lets the package installer read a downloaded apk from the app's private apks folder
 * (declared in the manifest with the authority "${applicationId}.evtelix.apk").
 */
public class ApkProvider extends ContentProvider {

    public static Uri getUri(Context context, File apkFile) {
        // The name is URI-encoded so that spaces or reserved characters stay within one path
        // segment.
        return Uri.parse("content://" + context.getPackageName() + ".evtelix.apk/" + Uri.encode(apkFile.getName()));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the last path segment's name is used, so any URI resolves to a file directly in the
        // apks folder.
        File file = new File(SDCardUtils.getPrivatePath(getContext(), "apks"), new File(uri.getPath()).getName());
        // The file is opened read-only whatever mode is requested, and a missing file throws
        // FileNotFoundException.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "application/vnd.android.package-archive";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
