/*
 * Reads every external image path and its folder name from MediaStore once, newest first.
 * showFolder filters that list into shown and gives the grid a new adapter over it. A tap toggles
 * a path in selected, which keeps across folder changes because matching goes by path. The done
 * button returns selected as ImageFile parcelables. A camera shot bypasses the grid: its bitmap is
 * saved as a JPEG in the cache directory and returned alone.
 */
package com.pelvonor.butler_management.widget.vincentfilepicker.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.widget.vincentfilepicker.filter.entity.ImageFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Lists the device's images (optionally by folder, optionally with a camera shot), lets the user
 * tick up to MaxNumber of them and returns them under ResultPickImage.
 */
public class ImagePickActivity extends AppCompatActivity {
    private static final int REQUEST_CODE_TAKE_IMAGE = 257;

    /**
     * Folder is empty text when MediaStore gives none.
     */
    private final List<String[]> images = new ArrayList<>(); // {path, folder}
    /**
     * Paths of the current folder in the order of images; grid positions index this list.
     */
    private final List<String> shown = new ArrayList<>();
    private final ArrayList<ImageFile> selected = new ArrayList<>();
    private int maxNumber;
    private GridView gridView;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pick);
        maxNumber = getIntent().getIntExtra("MaxNumber", 9);

        gridView = findViewById(R.id.image_grid_view);
        doneButton = findViewById(R.id.done_button);
        View cameraButton = findViewById(R.id.camera_button);
        Spinner folderSpinner = findViewById(R.id.folder_spinner);

        // Must run before the folder list below is built, because the folder names come from the
        // loaded images.
        loadImages();

        cameraButton.setVisibility(getIntent().getBooleanExtra("IsNeedCamera", false) ? View.VISIBLE : View.GONE);
        cameraButton.setOnClickListener(v -> {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera starts only when some activity can handle the capture intent; otherwise
            // the tap does nothing.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, REQUEST_CODE_TAKE_IMAGE);
            }
        });

        final List<String> folders = new ArrayList<>();
        folders.add("전체");
        // Drops repeated names but keeps the order in which they were first seen. Because images
        // are newest first, the newest image's folder follows the all-images entry at index 0.
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (String[] image : images) names.add(image[1]);
        folders.addAll(names);
        folderSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, folders));
        folderSpinner.setVisibility(getIntent().getBooleanExtra("isNeedFolderList", false) ? View.VISIBLE : View.GONE);
        folderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Index 0 is the all-images entry, passed as null so that showFolder keeps every
                // image.
                showFolder(position == 0 ? null : folders.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        showFolder(null);

        gridView.setOnItemClickListener((parent, view, position, id) -> {
            String path = shown.get(position);
            ImageFile found = selectedFile(path);
            // An already selected image is removed; a new one is added only while fewer than
            // maxNumber are selected. Example: with maxNumber 2 and two selected, a third image
            // shows the limit toast and changes nothing.
            if (found != null) {
                selected.remove(found);
            } else if (selected.size() < maxNumber) {
                selected.add(new ImageFile(path));
            } else {
                Toast.makeText(this, "최대 " + maxNumber + "장까지 선택할 수 있습니다.", Toast.LENGTH_SHORT).show();
            }
            ((ArrayAdapter<?>) gridView.getAdapter()).notifyDataSetChanged();
            updateDoneButton();
        });
        doneButton.setOnClickListener(v -> finishWith(selected));
        findViewById(R.id.move_to_back_button).setOnClickListener(v -> finish());
        updateDoneButton();
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // The null check covers a query that returns no cursor; try-with-resources closes any
            // cursor it does return.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                String folder = cursor.getString(1);
                if (path != null) images.add(new String[]{path, folder == null ? "" : folder});
            }
        }
    }

    private void showFolder(String folder) {
        shown.clear();
        for (String[] image : images) if (folder == null || folder.equals(image[1])) shown.add(image[0]);
        // A new adapter is built on every folder change over the same shown list, which was just
        // cleared and refilled.
        gridView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_image_pick, R.id.image_path_text_view, shown) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                // The base adapter writes the path into image_path_text_view, Glide loads the
                // thumbnail from the file, and a selected path marks the cell activated.
                View view = super.getView(position, convertView, parent);
                ImageView imageView = view.findViewById(R.id.image_view);
                Glide.with(ImagePickActivity.this).load(new File(shown.get(position))).into(imageView);
                view.setActivated(selectedFile(shown.get(position)) != null);
                return view;
            }
        });
    }

    private ImageFile selectedFile(String path) {
        for (ImageFile file : selected) if (file.getPath().equals(path)) return file;
        return null;
    }

    private void updateDoneButton() {
        doneButton.setText("완료 (" + selected.size() + "/" + maxNumber + ")");
        // Done stays disabled while nothing is selected, so it never returns an empty list.
        doneButton.setEnabled(!selected.isEmpty());
    }

    private void finishWith(ArrayList<ImageFile> files) {
        Intent result = new Intent();
        result.putParcelableArrayListExtra("ResultPickImage", files);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled capture and a result without extras.
        if (requestCode != REQUEST_CODE_TAKE_IMAGE || resultCode != RESULT_OK || data == null || data.getExtras() == null) return;
        // With no output file given, the capture result carries the image as a Bitmap under the
        // "data" extra.
        Bitmap photo = (Bitmap) data.getExtras().get("data");
        if (photo == null) return;
        File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // If the write fails, the activity stays open with a toast and returns nothing.
            Toast.makeText(this, "사진을 저장하지 못했습니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<ImageFile> taken = new ArrayList<>();
        taken.add(new ImageFile(file.getAbsolutePath()));
        // Returns only the new photo, whatever was ticked in the grid.
        finishWith(taken);
    }
}
