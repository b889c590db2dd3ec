/*
 * Shows a confirmation dialog whose texts and visible sections depend on the type string given at
 * construction, either "reset" or "sync". The caller supplies both click listeners. onCreate sizes
 * and dims the window, inflates the layout, looks up its views, fills them for the type and then
 * attaches the two buttons to those listeners, so nothing here closes the dialog on a click.
 */
package com.pelvonor.butler_management.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.pelvonor.butler_management.R;

public class ConfigCustomDialog extends Dialog  {

    private TextView titleTextView;
    private TextView pButtonTextView;
    private TextView descTextView;

    private Context mContext;
    private String type;

    private RelativeLayout mPositiveButton;
    private RelativeLayout mNegativeButton;
    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;

    private LinearLayoutCompat resetContentLayout;
    private LinearLayoutCompat syncContentLayout;

    /**
     * type must not be null, because onCreate calls equals on it; any value other than "reset" or
     * "sync" leaves every text and visibility as the layout inflates them.
     */
    public ConfigCustomDialog(Context context, String type, View.OnClickListener singleListener, View.OnClickListener negativeListener) {
        super(context);
        this.mContext = context;
        this.mPositiveListener = singleListener;
        this.mNegativeListener = negativeListener;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // A fresh LayoutParams replaces all window attributes, so setLayout has to come after
        // setAttributes to restore the computed width and the wrap-content height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.95f;

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        // For example, a 1080 pixel wide display gives (int) 1026.0 = 1026 pixels.
        int dialogWidth = (int) (wm.getDefaultDisplay().getWidth() * 0.95); // Display 사이즈의 95%

        getWindow().setAttributes(lp);
        getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        setContentView(R.layout.dialog_config_custom);

        titleTextView = findViewById(R.id.title_text_view);
        descTextView = findViewById(R.id.desc_text_view);
        resetContentLayout = findViewById(R.id.reset_content_layout);
        syncContentLayout = findViewById(R.id.sync_content_layout);

        mPositiveButton = findViewById(R.id.p_button);
        mNegativeButton = findViewById(R.id.n_button);
        pButtonTextView = findViewById(R.id.p_button_text_view);

        // Only the section for the chosen type stays visible: reset hides the sync section, while
        // sync hides both the description and the reset section.
        if(type.equals("reset")) {
            titleTextView.setText("데이터를 초기화 하시겠습니까?");
            descTextView.setVisibility(View.VISIBLE);
            descTextView.setText("저장된 데이터가 초기화됩니다.");
            pButtonTextView.setText("초기화");
            syncContentLayout.setVisibility(View.GONE);
        }
        else if(type.equals("sync")) {
            titleTextView.setText("긱(Gig) 서비스 동기화를 시작하시겠습니까?");
            descTextView.setVisibility(View.GONE);
            pButtonTextView.setText("시작");
            syncContentLayout.setVisibility(View.VISIBLE);
            resetContentLayout.setVisibility(View.GONE);
        }


        mPositiveButton.setOnClickListener(mPositiveListener);
        mNegativeButton.setOnClickListener(mNegativeListener);
    }

}
