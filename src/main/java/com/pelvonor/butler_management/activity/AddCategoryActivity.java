/*
 * Lets the user pick one category icon from a fixed grid and type a name for a new category. The
 * grid shows five built-in entries: the entry named "추가" can never be selected and keeps its own
 * colours, while the others start tinted grey and lose the tint when picked. Selection is
 * single-choice, and the click handler keeps the previous image view and category so it can grey
 * out and reset the old choice before marking the new one. Saving only checks that a category is
 * selected and a name entered, then shows a toast.
 */
package com.pelvonor.butler_management.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.textfield.TextInputEditText;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.model.Category;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;

/**
 * AddCategoryActivity
 * 카테고리 추가 액티비티
 */

public class AddCategoryActivity extends AppCompatActivity {

    TextInputEditText categoryNameEditTextView;
    ImageView moveToBackButton;

    GridView gridView;

    RelativeLayout cancelButton;
    RelativeLayout saveButton;

    /**
     * Each Category's state field is the selection flag, 0 unselected and 1 selected; the click
     * handler keeps at most one entry at 1.
     */
    ArrayList<Category> items;

    /**
     * selectedCategory is what save reads; previousCategory and previousImageView remember the
     * last pick so its tint and flag can be undone on the next pick.
     */
    Category selectedCategory = null;
    Category previousCategory = null;
    CircularImageView previousImageView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_category);

        initComponent();
    }

    private void initComponent(){
        categoryNameEditTextView = findViewById(R.id.category_name_edit_text_view);
        moveToBackButton = findViewById(R.id.move_to_back_button);
        gridView = findViewById(R.id.grid_view);
        cancelButton = findViewById(R.id.cancel_button);
        saveButton = findViewById(R.id.save_button);

        items = new ArrayList<>();
        items.add(new Category("전력 소비량", R.drawable.icon_electric_power, 0));
        items.add(new Category("인건비", R.drawable.icon_personnel_expense, 0));
        items.add(new Category("비품", R.drawable.icon_supplies, 0));
        items.add(new Category("청소", R.drawable.icon_vacuum, 0));
        items.add(new Category("추가", R.drawable.icon_add_circle, 0));

        gridView.setAdapter(new CustomAndroidGridViewAdapter(this, items));

        gridView.setOnItemClickListener((adapterView, view, position, id) -> {

            if (!items.get(position).name.equals("추가")) {
                CircularImageView imageView = view.findViewById(R.id.grid_view_image);

                if (items.get(position).state == 0) {
                    // Greys out the previous icon and clears its flag before taking the new one;
                    // on the first pick both are null and nothing is undone.
                    if (previousImageView != null) {
                        previousImageView.getBackground().setColorFilter(getResources().getColor(R.color.grey_400), PorterDuff.Mode.SRC_ATOP);
                    }

                    if (previousCategory != null) {
                        previousCategory.state = 0;
                    }

                    previousImageView = imageView;
                    previousCategory = items.get(position);
                    items.get(position).state = 1;
                    selectedCategory = items.get(position);
                    // Removing the filter shows the icon in its own colours, which marks it as
                    // picked.
                    imageView.getBackground().setColorFilter(null);

                } else {
                    // Clicking the picked entry again unselects it. previousCategory still points
                    // at it, which does no harm because its state is already 0 when the next pick
                    // resets it.
                    items.get(position).state = 0;
                    selectedCategory = null;
                    previousImageView = null;
                    imageView.getBackground().setColorFilter(getResources().getColor(R.color.grey_400), PorterDuff.Mode.SRC_ATOP);
                }
            }
        });


        cancelButton.setOnClickListener(v -> {
        });

        saveButton.setOnClickListener(v -> {

            // Needs a selection and a non-empty name; nothing is stored, and only a toast naming
            // the chosen icon is shown.
            if (selectedCategory != null && categoryNameEditTextView.getText().toString().length() > 0) {
                Toast.makeText(this, selectedCategory.name + "아이콘 저장", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "추가하실 카테고리를 입력해주세요.", Toast.LENGTH_LONG).show();
            }
        });

        moveToBackButton.setOnClickListener(view -> finish());
    }

    /**
     * Supplies one view per Category; getItem and getItemId return fixed values (null and 0), so
     * the click handler reads the items list by position instead.
     */
    public class CustomAndroidGridViewAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<Category> items;

        public CustomAndroidGridViewAdapter(Context c, ArrayList<Category> items) {
            mContext = c;
            this.items = items;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }


        // create a new grid item view for each item referenced by the Adapter
        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View grid;
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
            // A view is built and its icon loaded only when no recycled view is given; a recycled
            // view is returned unchanged, so it keeps the icon of the position it was first built
            // for.
            if (convertView == null) {

                // Placeholder, kept only if the inflater service is unavailable.
                grid = new View(mContext);
                if (inflater != null) {
                    grid = inflater.inflate(R.layout.item_category_grid_view, null);
                }

                CircularImageView imageView;
                imageView = grid.findViewById(R.id.grid_view_image);

                // if it's not recycled, initialize some attributes

                if (items.get(position).iconUrl == null) {
                    // Glide loads asynchronously; when ready, the icon becomes the view's
                    // background, and every entry except "추가" gets the grey filter that marks it
                    // unselected.
                    Glide.with(mContext).load(items.get(position).iconDrawable).into(new SimpleTarget<Drawable>() {

                        @SuppressLint("NewApi")
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // setBackground exists only from API 16, so older devices show no
                            // icon.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                imageView.setBackground(resource);
                                if (!items.get(position).name.equals("추가")) {
                                    imageView.getBackground().setColorFilter(getResources().getColor(R.color.grey_400), PorterDuff.Mode.SRC_ATOP);
                                }
                            }
                        }
                    });
                } else {  // load the icon from its URL
                    Glide.with(mContext).load(items.get(position).iconUrl).into(new SimpleTarget<Drawable>() {

                        @SuppressLint("NewApi")
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                imageView.setBackground(resource);
                                if (!items.get(position).name.equals("추가")) {
                                    imageView.getBackground().setColorFilter(getResources().getColor(R.color.grey_400), PorterDuff.Mode.SRC_ATOP);
                                }

                            }
                        }
                    });
                }
            } else {
                grid = convertView;
            }

            return grid;
        }
    }
}
