/*
 * Builds one tab of images or videos: on creation it reads a type and a section id from its
 * arguments, lists matching files in the folder mapped to that section, and hands them to an
 * ImageAdapter. getList scans a folder under external storage, newest first, and keeps files whose
 * MIME top-level type, such as "image" in "image/jpeg", equals the requested type. getMimeType
 * derives that MIME type from the content resolver or from the file extension. The static adapter
 * field is overwritten each time an instance is created.
 */
package com.brinomex.videomaker.statussaver;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinomex.videomaker.R;

import java.io.File;
import java.util.ArrayList;

public class ImageFragment extends Fragment {
    private RecyclerView rv;
    private ArrayList<String> list;
    /**
     * Static, so it refers to the adapter of the most recently created instance, not necessarily
     * this one.
     */
    public static ImageAdapter imageAdapter;
    private TextView emptyMessage;
    int id;
    String type;


    /**
     * The arguments go in a Bundle so the system can restore them when it recreates the fragment.
     */
    public static Fragment getInstance(String imageType, int id) {
        Bundle bundle = new Bundle();
        bundle.putString("type", imageType);
        bundle.putInt("id", id);
        Fragment fragment = new ImageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    void initializeView(View v) {
        emptyMessage = v.findViewById(R.id.emptyMessage);
        rv = v.findViewById(R.id.rv);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getArguments().getInt("id");
        type = getArguments().getString("type");
        list = new ArrayList<>();
        // An id other than save or status keeps the empty list, so the screen shows only the empty
        // message.
        switch (id) {
            case R.id.save:
                // Saved files are listed from Pictures/<app name>, the same folder Utils.saveFile
                // writes to.
                list = getList(getContext(), type, "Pictures/" + getString(R.string.app_name));
                break;
            case R.id.status:
                list = getList(getContext(), type, "/WhatsApp/Media/.Statuses");
                break;
        }
        // Rows built with isImage true show no play icon and share through the image helper.
        imageAdapter = new ImageAdapter(list, true, id);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.image_fragment, container, false);
        initializeView(v);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // For example, type "image" gives "No images available".
        emptyMessage.setText("No " + type + "s available");
        // Checked once when the view is built; later deletions do not update this message.
        if (list.isEmpty()) {
            emptyMessage.setVisibility(View.VISIBLE);
        } else {
            emptyMessage.setVisibility(View.GONE);
        }
        rv.setAdapter(imageAdapter);
        return v;
    }


    public static ArrayList<String> getList(Context context, String mimeType, String path) {
        ArrayList<String> paths = new ArrayList<>();
        // The path is relative to the external storage root; a path that does not exist or names a
        // plain file gives an empty list.
        File dir = new File(Environment.getExternalStorageDirectory(), path);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            // null when the folder cannot be read, e.g. without the storage permission
            if (files == null) {
                return paths;
            }
            // Sorted in place before filtering, so the kept paths stay newest first.
            Utils.sortFileByDate(files);
            for (int i = 0; i < files.length; i++) {
                String type = getMimeType(context, Uri.fromFile(files[i]));
                // Only the part before the slash is compared, ignoring case, so "video/mp4"
                // matches "video" but not "image"; files with an unknown extension give a null
                // type and are skipped.
                if (type != null && type.split("/")[0].equalsIgnoreCase(mimeType)) {
                    paths.add(files[i].getAbsolutePath());
                }
            }
        }
        return paths;
    }

    public static String getMimeType(Context context, Uri uri) {
        String extension;
        // The file URIs built by getList take the extension branch; content URIs ask the content
        // resolver instead.
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            extension = context.getContentResolver().getType(uri);
        } else {
            // The extension is taken from the URI text and lower-cased before the lookup, so
            // ".../clip.MP4" gives "mp4" and then "video/mp4".
            extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            extension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        return extension;
    }
}
