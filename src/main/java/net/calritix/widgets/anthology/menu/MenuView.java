/*
 * Overlay that lets the user pick a stage, then a grade within that stage, then an article,
 * reading all three from a SQLite file through DbUtil. The constructor posts initView because the
 * article list's column count and height come from getWidth and getHeight. initView builds the
 * panels and posts a second task that loads stages and grades, then clicks the first stage. A
 * stage click rebuilds the grade buttons and clicks the remembered grade or the first grade. A
 * grade click records that choice in `selected` and reloads the adapter. Article clicks and the
 * close button both reach the outer SelectedListener, the close button with a null id.
 */
package net.calritix.widgets.anthology.menu;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calritix.alertdialog.R;
import net.calritix.common.DisplayUtil;
import net.calritix.widgets.DbUtil;

public class MenuView extends FrameLayout implements ArticleAdapter.SelectedListener {
    /**
     * Pixel sizes from 60dp and 28dp. itemHeight is also the unit for all margins, padding and row
     * heights.
     */
    private int itemHeight;
    private int itemWidth;
    /**
     * One map per distinct stage (id, stage). grades holds every grade row (id, stage, grade).
     */
    private List<Map<String, String>> stages;
    private List<Map<String, String>> grades;
    /**
     * Maps a stage name to the grade id last clicked in it, so returning to a stage restores its
     * grade.
     */
    private Map<String, String> selected;
    private LinearLayout stageView;
    private LinearLayout gradeView;
    private DbUtil dbUtil;
    private RecyclerView recyclerView;
    private ArticleAdapter articleAdapter;
    private SelectedListener selectedListener;
    private View.OnClickListener stageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is only attached to TextViews created by renderStage.
            TextView textView = (TextView) v;

            String stage = textView.getText().toString();
            // The stage name is stored on the row so the grade listener knows which key of
            // `selected` to write.
            stageView.setTag(stage);
            // Clearing first leaves only the grades whose stage matches the clicked one.
            gradeView.removeAllViews();
            for (Map<String, String> map : grades) {
                if (stage.equals(map.get("stage"))) {
                    renderStage(gradeView, map.get("id"), map.get("grade"), gradeOnClickListener);
                }
            }
            highlight(stageView, textView);

            // When the stage has no remembered grade yet, the first grade of this stage is
            // clicked. The loop breaks after the first match whether or not a view was found.
            String gradeId = selected.get(stage);
            if (gradeId == null) {
                for (Map<String, String> map : grades) {
                    if (stage.equals(map.get("stage"))) {
                        String id = map.get("id");
                        View view = gradeView.findViewWithTag(id);
                        if (view != null) {
                            view.performClick();
                        }
                        break;
                    }
                }
            } else {
                // The remembered id came from a button of this stage, and the buttons were just
                // rebuilt from the same grades list, so the lookup finds it again.
                View view = gradeView.findViewWithTag(gradeId);
                view.performClick();
            }
        }
    };
    private View.OnClickListener gradeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String gradeid = (String) v.getTag();

            String stage = (String) stageView.getTag();
            // The stage tag must already be set by a stage click, otherwise the choice is stored
            // under a null key.
            selected.put(stage, gradeid);
            showArticles(gradeid);
            highlight(gradeView, (TextView) v);
        }
    };

    public MenuView(Context context) {
        this(context, null);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // ARGB hex with a partial alpha, so the content behind the overlay stays visible.
        setBackgroundColor(Color.parseColor("#77000000"));

        dbUtil = new DbUtil(context);

        // Runs after the constructor, once the view has been attached and can be measured.
        post(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        });
    }

    private void initView() {
        itemWidth = DisplayUtil.dip2px(getContext(), 60);
        itemHeight = DisplayUtil.dip2px(getContext(), 28);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The white panel and the content layout share these params, so they cover the same area,
        // inset by half an item height.
        layoutParams.setMargins(itemHeight/2, itemHeight/2, itemHeight/2, itemHeight/2);

        LinearLayout shadowLayour = new LinearLayout(getContext());
        shadowLayour.setBackgroundColor(Color.rgb(255, 255, 255));
        addView(shadowLayour, layoutParams);

        LinearLayout contentLayout = new LinearLayout(getContext());
        addView(contentLayout, layoutParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(itemHeight, itemHeight, itemHeight, itemHeight);

        //分类
        HorizontalScrollView stageScrollView = new HorizontalScrollView(getContext());
        // Each selector row is 1.5 item heights tall.
        contentLayout.addView(stageScrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(itemHeight*1.5f)));

        stageView = new LinearLayout(getContext());
        stageView.setOrientation(LinearLayout.HORIZONTAL);
        stageView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams stageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        stageScrollView.addView(stageView, stageParams);

        //年级
        HorizontalScrollView gradeScrollView = new HorizontalScrollView(getContext());
        contentLayout.addView(gradeScrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(itemHeight*1.5f)));

        gradeView = new LinearLayout(getContext());
        gradeView.setOrientation(LinearLayout.HORIZONTAL);
        gradeView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams gradeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        gradeScrollView.addView(gradeView, gradeParams);

        //文章
        recyclerView = new RecyclerView(getContext());
        // Gives one column per 320 px of width, so 1080 px gives 3. A width under 320 px gives 1.
        int colCount = Math.max(1, getWidth()/320);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(colCount,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        articleAdapter = new ArticleAdapter();
        articleAdapter.setSelectedListener(this);
        recyclerView.setAdapter(articleAdapter);
        // 6.5 item heights are reserved: 1 for the outer margins, 2 for the padding, 3 for the two
        // selector rows and 0.5 for the top margin below. With itemHeight 84 and a height of 2000
        // px the list gets 2000 - 546 = 1454 px.
        LinearLayout.LayoutParams recyclerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(getHeight()-itemHeight*6.5f));
        recyclerParams.topMargin = itemHeight/2;
        contentLayout.addView(recyclerView, recyclerParams);

        //退出按钮
        ImageView closeView = new ImageView(getContext());
        closeView.setImageResource(R.drawable.camera_close);

        // A square of one item height. It sits one item height in from the top-right corner,
        // inside the panel, which starts half an item height in.
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(itemHeight, itemHeight);
        closeParams.topMargin = itemHeight;
        closeParams.rightMargin= itemHeight;
        closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
        addView(closeView, closeParams);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(INVISIBLE);
                // Tells the outer listener that the menu closed without a choice.
                // setSelectedListener must have been called before this.
                onSelected(null);
            }
        });

        // A second post, so the queries and button creation run after the panels above are in
        // place.
        post(new Runnable() {
            @Override
            public void run() {
                // Created before any button exists, so the click listeners never see a null map.
                selected = new HashMap<>();
                queryStage();
                //查询的分类层显示
                for (Map<String, String> stageMap : stages) {
                    renderStage(stageView, stageMap.get("id"), stageMap.get("stage"), stageOnClickListener);
                }

                // 默认选择第一个
                View firstView = stageView.getChildAt(0);
                firstView.performClick();
            }
        });
    }

    /**
     * Used for both stage and grade buttons. The tag is the row id, which the grade listener reads
     * back as the grade id.
     */
    private void renderStage(LinearLayout layout, String tag, String stage, View.OnClickListener onClickListener) {
        TextView view = new TextView(layout.getContext());
        view.setBackgroundColor(Color.rgb(244, 244, 244));
        view.setTextColor(Color.rgb(55, 55, 55));
        view.setTextSize(12);
        view.setGravity(Gravity.CENTER);
        view.setTag(tag);
        view.setText(stage);
        view.setOnClickListener(onClickListener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        params.rightMargin = itemWidth / 4;
        layout.addView(view, params);
    }

    /**
     * Every child is reset to the idle colors before the clicked one is marked, so exactly one
     * button per row stands out. All children must be TextViews.
     */
    private void highlight(LinearLayout layout, TextView textView) {
        int count = layout.getChildCount();

        for (int i= 0; i<count; i++) {
            layout.getChildAt(i).setBackgroundColor(Color.rgb(244, 244, 244));
            ((TextView)layout.getChildAt(i)).setTextColor(Color.rgb(55, 55, 55));
        }
        textView.setBackgroundColor(Color.rgb(65, 190, 87));
        textView.setTextColor(Color.rgb(244, 244, 244));
    }

    private void showArticles(String gradeId) {
        // The query runs synchronously inside the click handler.
        List<Map<String, String>> articles = queryArticle(gradeId);
        articleAdapter.setData(articles);
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    @Override
    public void onSelected(String articleId) {
        // Article clicks come here from the adapter and go straight to the outer listener.
        selectedListener.onSelected(articleId);
    }

    public interface SelectedListener {
        void onSelected(String articleId);
    }

    private List<Map<String, String>> queryArticle(String gradeId) {
        // The database is opened and closed around each query rather than kept open.
        dbUtil.open("anthology3.db");
        // The where clause requires a.authorid = u.id, so only articles with a matching author row
        // come back.
        String sql = "select a.id, a.title, u.name, u.dynasty from article a left join author u where a.authorid = u.id and a.gradeid = ?";
        Cursor cursor = dbUtil.query(sql, new String[]{gradeId});
        List<Map<String, String>> list = new ArrayList<>();
        // The count check makes a grade with no articles produce an empty list, which the adapter
        // shows as no rows.
        if (cursor.getCount() > 0) do {
            Map<String, String> map = new HashMap<>();
            list.add(map);
            map.put("id", cursor.getString(0));
            map.put("title", cursor.getString(1));
            map.put("name", cursor.getString(2));
            map.put("dynasty", cursor.getString(3));
        } while(cursor.moveToNext());
        cursor.close();
        dbUtil.close();

        return list;
    }

    private void queryStage() {
        dbUtil.open("anthology3.db");
        // Grouping by stage yields one row per stage, ordered by id, which sets the order of the
        // stage buttons.
        Cursor cursor = dbUtil.query("select id, stage from grade group by stage order by id", new String[]{});
        stages = new ArrayList<>();
        do {
            Map<String, String> map = new HashMap<>();
            stages.add(map);
            map.put("id", cursor.getString(0));
            map.put("stage", cursor.getString(1));
        } while (cursor.moveToNext());
        cursor.close();

        // Columns are read by position, so the grade table's first three columns must be id, stage
        // and grade in that order.
        cursor = dbUtil.query("select * from grade order by id", new String[]{});
        grades = new ArrayList<>();
        do {
            Map<String, String> map = new HashMap<>();
            grades.add(map);
            map.put("id", cursor.getString(0));
            map.put("stage", cursor.getString(1));
            map.put("grade", cursor.getString(2));
        } while (cursor.moveToNext());
        cursor.close();

        dbUtil.close();
    }

}
