/*
 * Lists per-student score rows for one report identified by ttid and lets the host screen re-sort
 * them in place. The list loads when the base fragment calls lazyLoad, and again after a re-login,
 * by posting the ttid as a JSON body to MineApiConstant.TEA_CLASS_REPORT_DETAIL. On success the
 * rows go to the base list, and the whole response object goes to the host activity when it is a
 * ClassReportDetailActivity. The three public sort methods share one path: a float comparator for
 * the chosen score field, and an IScore that tells which items have that score. Items without the
 * score are grouped after the scored ones.
 */
package net.sytavex.mine.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseRecyclerViewFragment;
import com.luojilab.component.basiclib.baseUI.itemdecoration.LinearLineItemDecoration;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.sytavex.mine.R;
import net.sytavex.mine.activity.ClassReportDetailActivity;
import net.sytavex.mine.api.MineApiConstant;
import net.sytavex.mine.bean.ClassReportDetail;
import net.sytavex.mine.bean.ClassReportDetailItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassReportDetailListFragment extends BaseRecyclerViewFragment<ClassReportDetailItem> {

    /**
     * Report id read from the arguments in onCreate and sent with every request.
     */
    private String ttid;

    /**
     * The fragment must be created here, because onCreate reads the "ttid" argument without a null
     * check on the Bundle.
     */
    public static Fragment newInstance(String ttid) {
        Fragment fragment = new ClassReportDetailListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ttid", ttid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The first fetch happens here, when the base class decides the page is ready, not in
     * onCreate.
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        getData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ttid = getArguments().getString("ttid");
    }

    /**
     * Pull-to-refresh and paging are both off, so the empty refresh and loadMore overrides are
     * never needed to fetch rows.
     */
    @Override
    protected boolean canRefresh() {
        return false;
    }

    @Override
    protected boolean canLoadMore() {
        return false;
    }

    @Override
    protected BaseQuickAdapter getAdapter(List<ClassReportDetailItem> datas) {
        return new BaseQuickAdapter<ClassReportDetailItem, BaseViewHolder>(R.layout.mi_item_class_report_detail, datas) {
            @Override
            protected void convert(BaseViewHolder helper, ClassReportDetailItem item) {
                helper.setText(R.id_2.tv_name, item.getUsername());
                // An empty or null score string is shown as "--" instead of a blank cell.
                helper.setText(R.id_2.tv_in_score, TextUtils.isEmpty(item.getInscore()) ? "--" : item.getInscore());
                helper.setText(R.id_2.tv_out_score, TextUtils.isEmpty(item.getOutscore()) ? "--" : item.getOutscore());
                helper.setText(R.id_2.tv_score_up, TextUtils.isEmpty(item.getRaisescore()) ? "--" : item.getRaisescore());
            }
        };
    }

    @Override
    protected void loadMore(BaseQuickAdapter adapter, RefreshLayout refreshLayout, int start) {

    }

    @Override
    protected void refresh(BaseQuickAdapter adapter, RefreshLayout refreshLayout) {

    }

    /**
     * The request is sent again after a successful re-login, so the list fills without the user
     * leaving the page.
     */
    @Override
    protected void reLoginSuccess() {
        super.reLoginSuccess();
        getData();
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // The same px14 size is passed for both trailing arguments of the divider.
        int dimen14 = getSafeDimen(R.dimen.px14);
        return new LinearLineItemDecoration(getSafeDimen(R.dimen.px2), dimen14, dimen14);
    }

    private void getData() {
        // The second constructor argument is false, and onSafeNext leaves the current list and the
        // host header unchanged when the response has no data.
        DefaultSubscriber subscriber = new DefaultSubscriber<BaseResponse<ClassReportDetail>>(getActivity(), false) {
            @Override
            protected void onSafeNext(BaseResponse<ClassReportDetail> response) {
                ClassReportDetail data = response.getData();
                if (data == null) {
                    return;
                }
                List<ClassReportDetailItem> list = data.getList();
                // The rows go to the base list first, then the full object goes to the host
                // activity for its summary view.
                updateList(list, true);
                updateDetailInfo(data);
            }

            @Override
            protected void _onError(WrapperException e) {
                // On failure the base error handling runs, and then any refresh indicator is
                // stopped.
                super._onError(e);
                finishAllRefreshState();
            }
        };
        // The subscriber is registered with the base fragment before the request is subscribed, so
        // the base class can dispose of it.
        addDisposableObserver(subscriber);
        JSONObject jsonObject = new JSONObject();
        // A JSONException here is only printed, and the request is still sent with whatever the
        // body holds.
        try {
            jsonObject.put("ttid", ttid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(MineApiConstant.TEA_CLASS_REPORT_DETAIL)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<ClassReportDetail>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    private void updateDetailInfo(ClassReportDetail data) {
        FragmentActivity activity = getActivity();
        // The instanceof check already rules out null, so when the fragment sits in another
        // activity the summary update is simply skipped.
        if (activity != null && activity instanceof ClassReportDetailActivity) {
            ClassReportDetailActivity reportDetailActivity = (ClassReportDetailActivity) activity;
            reportDetailActivity.updateInfo(data);
        }
    }

    /**
     * Sorts by the in-door score. Ascending puts the lowest score first and descending puts the
     * highest first. Rows without a score always come last whatever the direction.
     */
    public void sortByInDoorScore(final boolean ascOrder) {
        sort(new Comparator<ClassReportDetailItem>() {
            @Override
            public int compare(ClassReportDetailItem o1, ClassReportDetailItem o2) {
                String inscore1 = o1.getInscore();
                String inscore2 = o2.getInscore();
                // -1 is the value for a missing score. getSortedList only passes scored items to
                // this comparator.
                float score1 = -1;
                float score2 = -1;
                if (!TextUtils.isEmpty(inscore1)) {
                    score1 = Float.valueOf(inscore1);
                }
                if (!TextUtils.isEmpty(inscore2)) {
                    score2 = Float.valueOf(inscore2);
                }
                float result;
                if (ascOrder) {
                    result = score1 - score2;
                } else {
                    result = score2 - score1;
                }
                // The float difference is turned into -1, 0 or 1. Ascending with 80 and 92.5 gives
                // -12.5, so the result is -1 and 80 comes first. Descending gives 12.5, so the
                // result is 1 and 92.5 comes first.
                if ((result > 0)) {
                    return 1;
                } else if (result == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
        }, new ClassReportDetailListFragment.IScore() {
            @Override
            public String getScore(ClassReportDetailItem item) {
                return item.getInscore();
            }
        });
    }

    /**
     * Nothing happens when the adapter holds no rows. Otherwise the adapter's data is replaced
     * with a newly built sorted list.
     */
    private void sort(final Comparator<ClassReportDetailItem> comparator, final ClassReportDetailListFragment.IScore iScore) {
        BaseQuickAdapter adapter = getAdapter();
        List<ClassReportDetailItem> data = adapter.getData();
        if (data == null || data.size() <= 0) {
            return;
        }
        adapter.replaceData(getSortedList(comparator, iScore, data));
    }

    // Items with a score are ordered by the comparator; items without one follow, ordered by name.
    private List<ClassReportDetailItem> getSortedList(Comparator<ClassReportDetailItem> comparator, ClassReportDetailListFragment.IScore iScore, List<ClassReportDetailItem> data) {
        List<ClassReportDetailItem> itemsHasScore = new ArrayList<>();
        List<ClassReportDetailItem> itemsWithoutScore = new ArrayList<>();
        for (ClassReportDetailItem item : data) {
            // An item counts as unscored only when the chosen field is null or empty. Any
            // non-empty text is parsed as a float by the comparator.
            if (!TextUtils.isEmpty(iScore.getScore(item))) {
                itemsHasScore.add(item);
            } else {
                itemsWithoutScore.add(item);
            }
        }
        Collections.sort(itemsHasScore, comparator);
        Collections.sort(itemsWithoutScore, new Comparator<ClassReportDetailItem>() {
            @Override
            public int compare(ClassReportDetailItem o1, ClassReportDetailItem o2) {
                // Names are compared with the Collator for Locale.CHINA, so Chinese names follow
                // that locale's collation rules rather than raw character codes.
                Collator c = Collator.getInstance(Locale.CHINA);
                return c.compare(o1.getUsername(), o2.getUsername());
            }
        });
        // The scored list is reused as the result, with the name-sorted unscored rows appended
        // after it.
        itemsHasScore.addAll(itemsWithoutScore);
        return itemsHasScore;
    }

    /**
     * Works the same way as sortByInDoorScore, but reads the out-door score field.
     */
    public void sortByOutDoorScore(final boolean ascOrder) {
        sort(new Comparator<ClassReportDetailItem>() {
            @Override
            public int compare(ClassReportDetailItem o1, ClassReportDetailItem o2) {
                String outscore1 = o1.getOutscore();
                String outscore2 = o2.getOutscore();
                float score1 = -1;
                float score2 = -1;
                if (!TextUtils.isEmpty(outscore1)) {
                    score1 = Float.valueOf(outscore1);
                }
                if (!TextUtils.isEmpty(outscore2)) {
                    score2 = Float.valueOf(outscore2);
                }
                float result;
                if (ascOrder) {
                    result = score1 - score2;
                } else {
                    result = score2 - score1;
                }
                if ((result > 0)) {
                    return 1;
                } else if (result == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
        }, new ClassReportDetailListFragment.IScore() {
            @Override
            public String getScore(ClassReportDetailItem item) {
                return item.getOutscore();
            }
        });
    }

    /**
     * Works the same way as sortByInDoorScore, but reads the raise score field, so a missing raise
     * value also sends a row to the end.
     */
    public void sortByScoreUp(final boolean ascOrder) {
        sort(new Comparator<ClassReportDetailItem>() {
            @Override
            public int compare(ClassReportDetailItem o1, ClassReportDetailItem o2) {
                String raisescore1 = o1.getRaisescore();
                String raisescore2 = o2.getRaisescore();
                float score1 = -1;
                float score2 = -1;
                if (!TextUtils.isEmpty(raisescore1)) {
                    score1 = Float.valueOf(raisescore1);
                }
                if (!TextUtils.isEmpty(raisescore2)) {
                    score2 = Float.valueOf(raisescore2);
                }
                float result;
                if (ascOrder) {
                    result = score1 - score2;
                } else {
                    result = score2 - score1;
                }
                if ((result > 0)) {
                    return 1;
                } else if (result == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
        }, new ClassReportDetailListFragment.IScore() {
            @Override
            public String getScore(ClassReportDetailItem item) {
                return item.getRaisescore();
            }
        });
    }

    /**
     * Picks the score field that decides whether an item joins the scored group or the name-sorted
     * tail.
     */
    interface IScore {
        String getScore(ClassReportDetailItem item);
    }
}
