/*
 * Screen for picking photos from the media store, either several up to a limit or one at a time,
 * with a folder switcher and an optional camera tile. In camera-only mode it opens the camera at
 * once and returns the shot. Options arrive as intent extras built by getInitIntent. The loaded
 * folders feed two RecyclerView adapters that share the folders, folderIndex and selectPaths
 * state. Every successful exit goes through onSelectDone, which returns the paths under
 * EXTRA_RESULT and finishes.
 */
package com.yongchun.library.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.yongchun.library.R;
import com.yongchun.library.model.LocalMedia;
import com.yongchun.library.model.LocalMediaFolder;
import com.yongchun.library.utils.FileUtils;
import com.yongchun.library.utils.LocalMediaLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择: 多选(MODE_MULTIPLE)或单选(MODE_SINGLE),可按目录切换,可拍照;
 * 结果以 "outputList" (ArrayList<String>) 返回。
 */
public class ImageSelectorActivity extends AppCompatActivity {
    /**
     * Result key for the ArrayList<String> of absolute file paths.
     */
    public static final String EXTRA_RESULT = "outputList";
    public static final String EXTRA_MAX_SELECT_NUM = "MaxSelectNum";
    public static final String EXTRA_SELECT_MODE = "SelectMode";
    public static final String EXTRA_SHOW_CAMERA = "ShowCamera";
    public static final String EXTRA_ENABLE_PREVIEW = "EnablePreview";
    public static final String EXTRA_ENABLE_CROP = "EnableCrop";
    public static final String EXTRA_MEDIA_TYPE = "MediaType";
    public static final String EXTRA_CAMERA = "Camera";
    public static final String EXTRA_FRONT_CAMERA = "FrontCamera";

    public static final int MODE_MULTIPLE = 1;
    public static final int MODE_SINGLE = 2;

    public static final int REQUEST_CAMERA = 67;
    public static final String FILE_PROVIDER = "com.zxy.studentapp.imageselector.fileprovider";
    /**
     * Number of grid columns; it also divides the screen width to make each cell square.
     */
    private static final int SPAN_COUNT = 3;

    private int maxSelectNum;
    private int selectMode;
    private boolean showCamera;
    private boolean frontCamera;

    private TextView doneText;
    private TextView folderText;
    private RecyclerView folderList;
    private PictureAdapter pictureAdapter;

    /**
     * Replaced wholesale by the loader result. Index 0 is the only folder that can show the camera
     * tile.
     */
    private List<LocalMediaFolder> folders = new ArrayList<>();
    /**
     * Index into folders of the folder currently shown in the grid.
     */
    private int folderIndex;
    /**
     * Selected paths in tap order. This is the result in multiple mode and is not used in single
     * mode.
     */
    private ArrayList<String> selectPaths = new ArrayList<>();
    /**
     * Path the camera writes to. It is kept in saved state because the activity may be recreated
     * while the camera app is in front.
     */
    private String cameraPath;

    /**
     * Packs the options into extras under the EXTRA_* keys. mode is MODE_MULTIPLE or MODE_SINGLE,
     * and mediaType is a LocalMediaLoader type.
     */
    public static Intent getInitIntent(Context context, int maxSelectNum, int mode, boolean isShow, boolean enablePreview,
                                       boolean enableCrop, int mediaType, boolean camera, boolean frontCamera) {
        Intent intent = new Intent(context, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
        intent.putExtra(EXTRA_SELECT_MODE, mode);
        intent.putExtra(EXTRA_SHOW_CAMERA, isShow);
        intent.putExtra(EXTRA_ENABLE_PREVIEW, enablePreview);
        intent.putExtra(EXTRA_ENABLE_CROP, enableCrop);
        intent.putExtra(EXTRA_MEDIA_TYPE, mediaType);
        intent.putExtra(EXTRA_CAMERA, camera);
        intent.putExtra(EXTRA_FRONT_CAMERA, frontCamera);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageselector);
        Intent intent = getIntent();
        // Defaults when extras are absent: nine items, multiple mode, camera tile shown, and no
        // front-camera request.
        maxSelectNum = intent.getIntExtra(EXTRA_MAX_SELECT_NUM, 9);
        selectMode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTIPLE);
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        frontCamera = intent.getBooleanExtra(EXTRA_FRONT_CAMERA, false);
        // Restores the camera file path so onActivityResult can still find the photo after
        // recreation.
        if (savedInstanceState != null) cameraPath = savedInstanceState.getString("CameraPath");

        doneText = (TextView) findViewById(R.id.done_text);
        folderText = (TextView) findViewById(R.id.folder_name);
        folderList = (RecyclerView) findViewById(R.id.folder_list);
        RecyclerView pictureList = (RecyclerView) findViewById(R.id.picture_recycler);
        pictureList.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        pictureAdapter = new PictureAdapter();
        pictureList.setAdapter(pictureAdapter);
        folderList.setLayoutManager(new LinearLayoutManager(this));
        folderList.setAdapter(new FolderAdapter());

        findViewById(R.id.back_text).setOnClickListener(v -> finish());
        // Single mode returns on the first tap, so the done button is hidden there.
        doneText.setVisibility(selectMode == MODE_MULTIPLE ? View.VISIBLE : View.GONE);
        doneText.setOnClickListener(v -> onSelectDone(selectPaths));
        folderText.setOnClickListener(v -> folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        updateDone();

        // Camera-only mode skips the media query. On recreation the camera has already been
        // started, and its result arrives through onActivityResult.
        if (intent.getBooleanExtra(EXTRA_CAMERA, false)) {
            if (savedInstanceState == null) startCamera();
            return;
        }
        // Results arrive asynchronously; the first folder is then shown and the folder list
        // refreshed.
        new LocalMediaLoader(this, intent.getIntExtra(EXTRA_MEDIA_TYPE, LocalMediaLoader.TYPE_IMAGE)).loadAllImage(loaded -> {
            folders = loaded;
            selectFolder(0);
            folderList.getAdapter().notifyDataSetChanged();
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("CameraPath", cameraPath);
    }

    /**
     * Hides the folder list and redraws the grid; the camera tile appears or disappears with the
     * index.
     */
    private void selectFolder(int index) {
        folderIndex = index;
        folderText.setText(folders.get(index).getName());
        folderList.setVisibility(View.GONE);
        pictureAdapter.notifyDataSetChanged();
    }

    private List<LocalMedia> currentImages() {
        // Returns an empty list before loading finishes, so the adapter counts zero items.
        return folders.isEmpty() ? new ArrayList<>() : folders.get(folderIndex).getImages();
    }

    private boolean cameraTileShown() {
        return showCamera && folderIndex == 0;
    }

    /**
     * 多选时切换选中状态(超过上限提示),单选时直接返回
     */
    private void onPictureClick(String path) {
        if (selectMode == MODE_SINGLE) {
            ArrayList<String> single = new ArrayList<>();
            single.add(path);
            onSelectDone(single);
            return;
        }
        // Tapping a selected path removes it even at the limit. With 9 of 9 selected, tapping a
        // new picture only shows the limit message.
        if (selectPaths.contains(path)) {
            selectPaths.remove(path);
        } else if (selectPaths.size() >= maxSelectNum) {
            Toast.makeText(this, getString(R.string.message_max_num, maxSelectNum), Toast.LENGTH_LONG).show();
            return;
        } else {
            selectPaths.add(path);
        }
        updateDone();
        pictureAdapter.notifyDataSetChanged();
    }

    private void updateDone() {
        // Disabled while nothing is selected; otherwise it shows the count against the limit, such
        // as 3 and 9, through done_num.
        doneText.setEnabled(!selectPaths.isEmpty());
        doneText.setText(selectPaths.isEmpty() ? getString(R.string.done)
                : getString(R.string.done_num, selectPaths.size(), maxSelectNum));
    }

    private void startCamera() {
        File cameraFile = FileUtils.createCameraFile(this);
        // Stored before launching so the result handler knows where the photo was written.
        cameraPath = cameraFile.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(this, FILE_PROVIDER, cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Adds a facing extra only when the front camera was requested.
        if (frontCamera) intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        // No app can take the picture. In camera-only mode there is nothing else to show, so the
        // screen closes.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, R.string.no_camera, Toast.LENGTH_SHORT).show();
            if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) finish();
            return;
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) return;
        if (resultCode == RESULT_OK) {
            // Asks the media scanner to index the new file so it appears in the media store.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(cameraPath))));
            ArrayList<String> taken = new ArrayList<>();
            taken.add(cameraPath);
            onSelectDone(taken);
        } else if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            finish();
        }
    }

    private void onSelectDone(ArrayList<String> paths) {
        // The result is always RESULT_OK and carries absolute file paths.
        setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
        finish();
    }

    class PictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_CAMERA = 1;
        private static final int TYPE_PICTURE = 2;

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the camera tile only in the first folder and only when the camera is
            // enabled.
            return cameraTileShown() && position == 0 ? TYPE_CAMERA : TYPE_PICTURE;
        }

        @Override
        public int getItemCount() {
            // One extra item for the camera tile, so 20 pictures plus the tile give 21.
            return currentImages().size() + (cameraTileShown() ? 1 : 0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    viewType == TYPE_CAMERA ? R.layout.item_camera : R.layout.item_picture, parent, false);
            // Each cell's height is a third of the screen width, which makes square cells across
            // the three columns.
            view.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels / SPAN_COUNT;
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_CAMERA) {
                // The camera tile needs only a click handler.
                holder.itemView.setOnClickListener(v -> startCamera());
                return;
            }
            // Shifts past the camera tile: with the tile shown, position 1 maps to image 0.
            String path = currentImages().get(position - (cameraTileShown() ? 1 : 0)).getPath();
            ImageView picture = (ImageView) holder.itemView.findViewById(R.id.picture);
            // The cell height set in onCreateViewHolder doubles as the decode size, so Picasso
            // loads a square thumbnail.
            int size = holder.itemView.getLayoutParams().height;
            Picasso.with(picture.getContext()).load(new File(path)).placeholder(R.drawable.image_placeholder)
                    .resize(size, size).centerCrop().into(picture);
            View check = holder.itemView.findViewById(R.id.check);
            check.setVisibility(selectMode == MODE_MULTIPLE ? View.VISIBLE : View.GONE);
            // The check mark reflects membership in selectPaths; notifyDataSetChanged after each
            // tap keeps it current.
            check.setSelected(selectPaths.contains(path));
            holder.itemView.setOnClickListener(v -> onPictureClick(path));
        }
    }

    class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return folders.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LocalMediaFolder folder = folders.get(position);
            ImageView first = (ImageView) holder.itemView.findViewById(R.id.first_image);
            // The cover path is wrapped in a File, so it must be set for every folder shown.
            Picasso.with(first.getContext()).load(new File(folder.getFirstMediaPath())).placeholder(R.drawable.image_placeholder)
                    .resize(120, 120).centerCrop().into(first);
            ((TextView) holder.itemView.findViewById(R.id.folder_item_name)).setText(folder.getName());
            ((TextView) holder.itemView.findViewById(R.id.image_num)).setText(getString(R.string.num_postfix, folder.getImageNum()));
            // Reads the holder's position at click time rather than the bound position, which can
            // go stale after data changes.
            holder.itemView.setOnClickListener(v -> selectFolder(holder.getAdapterPosition()));
        }
    }
}
