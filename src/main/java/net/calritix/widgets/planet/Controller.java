/*
 * Builds the overlay UI on a PlanetView: a full-size legend, a bottom-left title button and a
 * hidden grid of twelve texture buttons. Tapping the title toggles the grid with a short scale
 * animation. Tapping a grid button copies its name to the title, passes its file name to the
 * listener, hides the grid and shows the legend for that file. The overlays are created in a
 * posted task, so they exist only some time after initialize returns.
 */
package net.calritix.widgets.planet;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

import net.calritix.alertdialog.R;

public class Controller {
    private PlanetView view;
    private OperationListener operationListener;
    private FrameLayout textureList;
    private TextView textureTitle;
    private AtomicBoolean textureListVisible;
    private LegendView legendView;
    private OnClickListener textureOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // These are the name and file-name tags set on each grid button in createTextureList.
            String title = (String) v.getTag(R.id_2.tag_models_planet_title);
            String texture = (String) v.getTag(R.id_2.tag_models_planet_texture);
            textureTitle.setText(title);
            operationListener.onTextureChange(texture);
            hideTextureList();
            showLegend(texture);
        }
    };

    public void initialize(PlanetView view) {
        this.view = view;
        this.operationListener = view;
        // Posting defers creation until after layout, so the getWidth and getHeight calls used for
        // sizing no longer return zero.
        this.view.post(new Runnable() {
            @Override
            public void run() {
                createLegendView();
                createTextureList();
            }
        });

    }

    private void createLegendView() {
        legendView = new LegendView(view.getContext());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.addView(legendView, layoutParams);
    }

    private void showLegend(String texture) {
        legendView.show(texture);
    }

    private void createTextureList() {
        // The two arrays are parallel: index i gives a button's label and its texture file, and
        // the loop below reads twelve entries from each.
        String[] textureNames = new String[]{"卫星地图", "六大板块", "表层洋流", "气温分布", "气候分布",
                "降水分布", "陆地自然带", "一月海平面等压线",
                "七月海平面等压线", "人口分布", "月球", "火星"};
        String[] textureFileNames = new String[]{"earth.jpg", "plate.png", "oceancurrent.png", "temperature.png", "climate.png",
                "precipitation.png", "naturalbelt.png", "sealevelisobar1.png",
                "sealevelisobar7.png", "population.png", "moon.png", "mars.png"};
        // Sizes derive from a fifteenth of the larger side. For a 1500 by 900 view: unit and w are
        // 100, h 50, ts 8, tsp 6.25 and tm 16.
        int unit = view.getWidth() / 15;
        if (view.getHeight() > view.getWidth())
            unit = view.getHeight() / 15;
        int w = unit, h = w / 2;
        int ts = h / 6;
        float tsp = (float) h / 8;
        int tm = h / 3;
        TextView v;
        textureList = new FrameLayout(view.getContext());
        textureList.setBackgroundColor(Color.parseColor("#20FFFFFF"));
        // The grid container is w*3+40 by h*5+60 pixels, which is 340 by 310 in that example,
        // anchored bottom-left with margin tm.
        LayoutParams layoutParams = new LayoutParams(w * 3 + 5 * 8, h * 5 + 5 * 12);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutParams.leftMargin = tm;
        layoutParams.bottomMargin = tm;
        view.addView(textureList, layoutParams);
        for (int i = 0; i < 12; i++) {
            v = new TextView(textureList.getContext());
            v.setBackgroundColor(Color.parseColor("#55000000"));
            v.setTextColor(Color.parseColor("#DDDDDD"));
            // The float overload of setTextSize takes scaled pixels, so tsp is not a pixel size.
            v.setTextSize(tsp);
            v.setGravity(Gravity.CENTER);
            v.setText(textureNames[i]);
            v.setTag(R.id_2.tag_models_planet_title, textureNames[i]);
            v.setTag(R.id_2.tag_models_planet_texture, textureFileNames[i]);
            v.setOnClickListener(textureOnClickListener);
            layoutParams = new LayoutParams(w, h);
            int column = i % 3;
            int row = i / 3;
            // Each cell is offset by its index times size plus gap, then one more gap. With the
            // example sizes, column 2 gets a left margin of 2*108+8 = 224.
            layoutParams.leftMargin = column * (w + ts) + ts;
            layoutParams.topMargin = row * (h + ts) + ts;
            textureList.addView(v, layoutParams);
        }

        textureTitle = new TextView(textureList.getContext());
        textureTitle.setBackgroundColor(Color.parseColor("#88000000"));
        textureTitle.setTextColor(Color.parseColor("#DDDDDD"));
        textureTitle.setTextSize(tsp);
        textureTitle.setGravity(Gravity.CENTER);
        textureTitle.setText(textureNames[0]);
        textureTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextureList();
            }
        });
        layoutParams = new LayoutParams(w, h);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        // The title sits one gap further in than the container's corner, inside the area the grid
        // covers when shown.
        layoutParams.bottomMargin = layoutParams.leftMargin = tm + ts;
        view.addView(textureTitle, layoutParams);
        textureList.setVisibility(View.GONE);
        // Tracks whether the grid is meant to be shown, because its visibility switches to GONE
        // only after the hide animation.
        textureListVisible = new AtomicBoolean(false);
    }

    private void showTextureList() {
        if (textureListVisible.get()) {
            hideTextureList();
        } else {
            textureListVisible.set(true);
            textureList.setVisibility(View.VISIBLE);
            showTextureList(0.0f, 1.0f);
        }
    }

    private void hideTextureList() {
        textureListVisible.set(false);
        showTextureList(1.0f, 0.0f);
        // The 60 ms delay matches the animation duration, so the shrink plays before the grid
        // leaves the layout.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                textureList.setVisibility(View.GONE);
            }
        }, 60);
    }

    /**
     * Scales both axes together from start to end over 60 ms. It is called with 0 to 1 to open the
     * grid and 1 to 0 to close it.
     */
    private void showTextureList(float start, float end) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator ax = ObjectAnimator.ofFloat(textureList, "scaleX", start, end);
        ObjectAnimator ay = ObjectAnimator.ofFloat(textureList, "scaleY", start, end);
        textureList.setPivotX(0);
        textureList.setPivotY(400);
        animatorSet.setDuration(60);
        animatorSet.play(ax).with(ay);
        animatorSet.start();
    }

    public interface OperationListener {
        void onTextureChange(String textureFile);
    }
}
