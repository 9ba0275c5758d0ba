/*
 * Turns a list of string maps (keys id, title, dynasty, name) into RecyclerView rows, each a
 * BookView drawn behind a column holding a title line and an author line. onCreateViewHolder
 * builds every row in code and tags its child views so AdapterViewHolder can find them by tag.
 * onBindViewHolder fills the texts, stores the article id as the row's tag and colors the book
 * from that id. One shared click listener reads the tag back and hands the id to the
 * SelectedListener, so setSelectedListener must be called before any row is clicked.
 */
package net.calritix.widgets.anthology.menu;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.AdapterViewHolder>{
    /**
     * Indexed by id % 6, so the six entries match the modulus: id "14" gives 14 % 6 = 2, the third
     * color.
     */
    private String[] colors = {"#F6C5B6", "#B6DDDD", "#B8D9C6", "#B8D1E6", "#CFE2AA", "#E6DCB8"};
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the article id written by onBindViewHolder.
            String id = (String) v.getTag();
            selectedListener.onSelected(id);
        }
    };
    private List<Map<String, String>> articles = new ArrayList<>();

    public void setData(List<Map<String, String>> articles) {
        // Keeps the caller's list itself, so a later clear() empties that same list.
        this.articles = articles;
        notifyDataSetChanged();
    }

    public void clear() {
        articles.clear();
        notifyDataSetChanged();
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout layout = new FrameLayout(parent.getContext());

        BookView bookview = new BookView(layout.getContext());
        bookview.setTag("book");
        // The same params object is used for both the book and the text column, so both fill the
        // row with identical pixel margins.
        FrameLayout.LayoutParams b = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        b.setMargins(0, 16, 40, 16);
        layout.addView(bookview, b);
        LinearLayout content = new LinearLayout(parent.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(30, 34, 24, 0);
        layout.addView(content, b);
        // Fixed pixel heights (96 for the title, 56 for the author) keep every row the same size.
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 96);
        l.bottomMargin = 10;
        TextView titlev = new TextView(content.getContext());
        // These tag strings must match the ones AdapterViewHolder looks up.
        titlev.setTag("title");
        titlev.setTextColor(Color.BLACK);
        titlev.setTextSize(14);
        content.addView(titlev, l);
        l = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 56);
        TextView authorv = new TextView(content.getContext());
        authorv.setTag("author");
        authorv.setTextColor(Color.DKGRAY);
        authorv.setTextSize(12);
        content.addView(authorv, l);

        return new AdapterViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, int position) {
        Map<String, String> map = articles.get(position);

        String title = map.get("title");
        holder.titleView.setText(title);
        // A missing key joins as the text "null", for example "null - name".
        String author = map.get("dynasty") + " - " + map.get("name");
        holder.authorView.setText(author);

        String id = map.get("id");
        holder.itemView.setTag(id);

        // Integer.parseInt throws NumberFormatException if the id is not an integer.
        int index = Integer.parseInt(id) % 6;
        // Called on every bind, so a recycled row gets the new color and freshly built paths.
        holder.bookView.initialize(Color.parseColor(colors[index]));

        holder.itemView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public class AdapterViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView authorView;
        BookView bookView;

        public AdapterViewHolder(View itemView) {
            super(itemView);
            // The lookups succeed only on rows built by onCreateViewHolder, which sets these tags.
            titleView = (TextView) itemView.findViewWithTag("title");
            authorView = (TextView) itemView.findViewWithTag("author");
            bookView = (BookView) itemView.findViewWithTag("book");
        }
    }

    private SelectedListener selectedListener;

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public interface SelectedListener {
        void onSelected(String articleId);
    }
}
