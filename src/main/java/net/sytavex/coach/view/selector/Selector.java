/*
 * Drives a drill-down tree picker: a row of breadcrumb tabs in a horizontal scroll view above a
 * list of TreeNode rows. Setting the DataProvider loads the root level, kept in originalData;
 * tapping a row whose content has children adds or reuses the tab after that row's level and asks
 * the provider for the node's children. allData is what the adapter shows, while searchList holds
 * the whole current level so searchText can filter it and clearSearch restore it. getSelect walks
 * originalData for the selection result.
 */
package net.sytavex.coach.view.selector;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.R;

public class Selector implements AdapterView.OnItemClickListener {

  private ListView listView;
  private HorizontalScrollView layout_hs_tab;
  private LinearLayout ll_tabLayout;
  private SelectAdapter adapter;
  /**
   * Handed to the adapter once, so it is only cleared and refilled, never reassigned.
   */
  List<TreeNode> allData = new ArrayList<>();
  /**
   * Unfiltered rows of the current level; each search filters from here, so narrowing a query does
   * not compound earlier filters.
   */
  List<TreeNode> searchList = new ArrayList<>();
  /**
   * Root level as sent by the provider, replaced by reference on a root response; this is the tree
   * getSelect walks.
   */
  List<TreeNode> originalData = new ArrayList<>();
  /**
   * 用于获取下级地区
   */
  DataProvider dataProvider;

  private ProgressBar progressBar;

  private View view;

  private final Context context;

  private SelectedListener listener;
  public static final int INDEX_INVALID = -1;

  public Selector(Context context) {
    this.context = context;
    initAdapters();
    initViews();
  }

  public List<TreeNode> getOriginalData() {
    return originalData;
  }

  public List<TreeNode> getSelect() {
    return getSelectList(originalData);
  }

  /**
   * Returns fully selected nodes without descending into them and recurses only through partial
   * ones. Example: a list with a full node A, an unselected node and a partial node B whose
   * children are a full C and an unselected D yields A and C.
   */
  private List<TreeNode> getSelectList(List<TreeNode> data) {
    List<TreeNode> select = new ArrayList<>();
    for (TreeNode bean : data) {
      if (bean.getStatus() == 0) {
        continue;
      }
      if (bean.getStatus() == 1) {
        select.add(bean);
      } else if (bean.getStatus() == 2) {
        if (bean.getChildList() == null) {
          continue;
        }
        List<TreeNode> selectList = getSelectList(bean.getChildList());
        if (selectList.isEmpty()) {
          continue;
        }
        select.addAll(selectList);
      }
    }
    return select;
  }

  /**
   * set data provider
   *
   * @param dataProvider data provider
   */
  public void setDataProvider(DataProvider dataProvider) {
    this.dataProvider = dataProvider;
    // Loads the root level at once: tab 0 with a null parent.
    getNextData(null);
  }

  private void initAdapters() {
    adapter = new SelectAdapter();
    adapter.setDatas(allData);
  }

  public void notifyDataSetChanged() {
    adapter.notifyDataSetChanged();
  }

  public void searchText(String text) {
    List<TreeNode> newList = new ArrayList<>();
    for (TreeNode bean : searchList) {
      String name = bean.getContent().getName();
      // Case-sensitive substring match; an empty text keeps every row.
      if (name.contains(text)) {
        newList.add(bean);
      }
    }
    allData.clear();
    allData.addAll(newList);
    adapter.notifyDataSetChanged();
  }

  public void clearSearch() {
    // Equal sizes are taken to mean no filter is applied, so nothing is redone.
    if (searchList.size() == allData.size()) {
      return;
    }
    allData.clear();
    allData.addAll(searchList);
    adapter.notifyDataSetChanged();
  }

  private void initViews() {
    view = LayoutInflater.from(context).inflate(R.layout.address_selector, null);

    progressBar = view.findViewById(R.id.progressBar);

    layout_hs_tab = view.findViewById(R.id.layout_hs_tab);
    listView = view.findViewById(R.id.listView);
    ll_tabLayout = view.findViewById(R.id.layout_tab);
    // The first tab stands for the root level; it is created here, starts highlighted and is never
    // removed.
    LinearLayout ll_root =
      (LinearLayout) LayoutInflater.from(context)
        .inflate(R.layout.simple_text_view, ll_tabLayout, false);
    AppCompatTextView tv_text = ll_root.findViewById(R.id.tv_text);
    tv_text.setTextColor(Color.parseColor("#2EA4FF"));
    ll_tabLayout.addView(ll_root);
    ll_root.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Returns to the root from originalData without calling the provider, then shows only
          // the first tab, highlighted.
          allData.clear();
          searchList.clear();
          allData.addAll(originalData);
          searchList.addAll(originalData);
          adapter.notifyDataSetChanged();

          int childCount = ll_tabLayout.getChildCount();
          for (int i = 0; i < childCount; i++) {
            LinearLayout layout = (LinearLayout) ll_tabLayout.getChildAt(i);
            AppCompatTextView tv_text =
              layout.findViewById(R.id.tv_text);
            View view_line = layout.findViewById(R.id.view_line);
            if (i == 0) {
              layout.setVisibility(View.VISIBLE);
              tv_text.setTextColor(Color.parseColor("#2EA4FF"));
              view_line.setVisibility(View.VISIBLE);
            } else {
              layout.setVisibility(View.GONE);
            }
          }
        }
      }
    );
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);

    updateIndicator(0);
  }

  public View getView() {
    return view;
  }

  private void updateIndicator(final int tabIndex) {
    view.post(
      new Runnable() {
        @Override
        public void run() {
        }
      }
    );
  }

  /**
   * 更改tab标签的显示个数
   */
  private void updateTabsVisibility(TreeNode bean) {
    // Read before any tab is added, so a tab inflated below is not visited by the styling loop.
    int childCount = ll_tabLayout.getChildCount();
    // The tab after bean's level lists bean's children. Example: a row tapped on tab 0 targets
    // child 1, which is reused and renamed if present, otherwise inflated and appended.
    int tabIndex = bean.getTabIndex() + 1;
    LinearLayout childLayout = (LinearLayout) ll_tabLayout.getChildAt(
      tabIndex
    );
    if (childLayout == null) {
      LinearLayout ll_root =
        (LinearLayout) LayoutInflater.from(context)
          .inflate(R.layout.simple_text_view, ll_tabLayout, false);
      ll_root.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // A tab's tag is the node whose children it lists; its own childList is shown without
            // asking the provider, and the tabs are restyled with this tab as the last one.
            TreeNode bean = (TreeNode) v.getTag();
            allData.clear();
            searchList.clear();
            allData.addAll(bean.getChildList());
            searchList.addAll(bean.getChildList());
            adapter.notifyDataSetChanged();
            updateTabsVisibility(bean);
          }
        }
      );
      AppCompatTextView tv_text = ll_root.findViewById(R.id.tv_text);
      tv_text.setText(bean.getContent().getName());
      tv_text.setTextColor(Color.parseColor("#2EA4FF"));
      ll_tabLayout.addView(ll_root);
      childLayout = ll_root;
    } else {
      AppCompatTextView tv_text = childLayout.findViewById(R.id.tv_text);
      View view_line = childLayout.findViewById(R.id.view_line);
      childLayout.setVisibility(View.VISIBLE);
      tv_text.setTextColor(Color.parseColor("#2EA4FF"));
      view_line.setVisibility(View.VISIBLE);
      tv_text.setText(bean.getContent().getName());
    }
    // Retagged each time so this tab reopens the node last drilled into at its level.
    childLayout.setTag(bean);

    for (int i = 0; i < childCount; i++) {
      LinearLayout layout = (LinearLayout) ll_tabLayout.getChildAt(i);
      AppCompatTextView tv_text = layout.findViewById(R.id.tv_text);
      View view_line = layout.findViewById(R.id.view_line);
      // Earlier tabs stay as grey breadcrumbs without underline, the current tab keeps the style
      // set above, and later tabs are hidden rather than removed so they can be reused.
      if (tabIndex > i) {
        layout.setVisibility(View.VISIBLE);
        tv_text.setTextColor(Color.parseColor("#314350"));
        view_line.setVisibility(View.INVISIBLE);
      } else if (tabIndex < i) {
        layout.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Only rows whose content reports children drill down; leaf rows are selected through the
    // adapter's check area instead.
    if (allData.get(position).getContent().getChild()) {
      TreeNode bean = allData.get(position);
      updateTabsVisibility(bean);
      // Scrolls to the right end after 100 ms so the newly shown tab is in view.
      layout_hs_tab.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            layout_hs_tab.fullScroll(HorizontalScrollView.FOCUS_RIGHT); //滚动到底
          }
        },
        100
      );
      updateIndicator(bean.getTabIndex());
      getNextData(bean);
    }
  }

  private void getNextData(final TreeNode bean) {
    if (dataProvider == null) {
      return;
    }
    progressBar.setVisibility(View.VISIBLE);
    // Example: a parent on tab 1 asks for tab 2; a null parent asks for tab 0.
    int tabIndex = bean == null ? 0 : bean.getTabIndex() + 1;
    dataProvider.provideData(
      tabIndex,
      bean,
      new DataProvider.DataReceiver() {
        @Override
        public void send(List<TreeNode> dataList) {
          // The receiver may run later; only a root response becomes originalData, while every
          // response replaces the shown and search lists.
          if (bean == null) {
            originalData = dataList;
          }
          allData.clear();
          searchList.clear();
          allData.addAll(dataList);
          searchList.addAll(dataList);
          adapter.notifyDataSetChanged();
          if (bean != null) {
            updateIndicator(bean.getTabIndex() + 1);
          }
          updateProgressVisibility();
        }
      }
    );
  }

  private void updateProgressVisibility() {
    listView.getAdapter().getCount();
    progressBar.setVisibility(View.GONE);
  }

  public SelectedListener getOnAddressSelectedListener() {
    return listener;
  }

  /**
   * 设置地址选择监听器
   *
   * @param listener the listener to set.
   */
  public void setSelectedListener(SelectedListener listener) {
    this.listener = listener;
  }
}
