/*
 * Shows a pageable list of lesson files or resource files, picked by the type argument, and lets
 * each row be ticked into a selection held by the host activity. newInstance stores the type in
 * the arguments and onLazyInitView reads it back. Both refresh and load-more go through getData to
 * one POST request per type, and the result is widened to MyFile rows and handed to updateList.
 * The multi-type adapter binds each row by its view type, reads and writes the parent's selection
 * list on every bind and checkbox click, then calls onFileChoose. Tapping a row fetches a preview
 * through ResItemClickHelper, and the header opens the favorite list for the same type.
 */
package net.sytavex.mine.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseApplication;
import com.luojilab.component.basiclib.baseUI.BaseSupportRecyclerViewFragment;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.constant.Constant;
import com.luojilab.component.basiclib.utils.util.CommonUtils;
import com.luojilab.component.basiclib.utils.util.TimeUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

import net.sytavex.mine.R;
import net.sytavex.mine.activity.IChooseFileChild;
import net.sytavex.mine.activity.IChooseFileParent;
import net.sytavex.mine.api.MineApiConstant;
import net.sytavex.mine.bean.LessonFile;
import net.sytavex.mine.bean.MyFile;
import net.sytavex.mine.bean.ResFile;
import net.sytavex.mine.manager.ResItemClickHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FileListFragment extends BaseSupportRecyclerViewFragment<MyFile> implements IChooseFileChild {

    /**
     * Set from the arguments in onLazyInitView. getData, getChooseList and the header all switch
     * on it, and a switch on a null String throws NullPointerException, so it must be read before
     * any of them run.
     */
    private String type;

    /**
     * The type travels in the argument bundle rather than a constructor, so it is restored when
     * the system recreates the fragment. The return is the interface type, so callers cast to
     * ISupportFragment to start it, as the header does.
     */
    public static IChooseFileChild newInstance(String type) {
        FileListFragment fragment = new FileListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Reading type here, after the base lazy init, is what later lookups of type depend on.
        getIntentData();
    }

    private void getIntentData() {
        type = getArguments().getString("type");
    }

    @Override
    protected BaseQuickAdapter getAdapter(List<MyFile> data) {
        return new MultiItemQuickAdapter(data);
    }

    @Override
    protected void refresh(BaseQuickAdapter adapter, RefreshLayout refreshlayout) {
        getData();
    }

    @Override
    protected void loadMore(BaseQuickAdapter adapter, RefreshLayout refreshlayout, int start) {
        getData();
    }

    @Override
    public IChooseFileParent getParent() {
        // Any activity hosting this fragment must implement IChooseFileParent or this cast throws
        // ClassCastException. When the fragment is detached, getActivity gives null and so does
        // this.
        return (IChooseFileParent) getActivity();
    }

    @Override
    protected View getHeaderView() {
        // Inflated with the application context and no parent view, then handed to the base class
        // as the list header.
        View header = View.inflate(BaseApplication.getAppContext(), R.layout.mi_header_favorite, null);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the favorites list for the same type on top of this fragment.
                start((ISupportFragment) FavoriteFileListFragment.newInstance(type));
            }
        });
        return header;
    }

    // type "30" lists lesson files, "80" lists resource files
    private void getData() {
        // A type matching neither constant sends no request, so the list is never filled.
        switch (type) {
            case Constant.TYPE_MICRO_LESSON:
                getLesson();
                break;
            case Constant.TYPE_RES:
                getRes();
                break;
        }
    }

    private void getRes() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the value from getStart is sent. If the put fails, the error is only printed
            // and the request still goes out without start.
            jsonObject.put("start", getStart());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Registered through addDisposableObserver before subscribing, so the fragment's
        // disposables track the request.
        DefaultSubscriber subscriber = new DefaultSubscriber<BaseResponse<List<ResFile>>>(getActivity(), false) {
            @Override
            protected void onSafeNext(BaseResponse<List<ResFile>> data) {
                List<ResFile> list = data.getData();
                List<MyFile> items = new ArrayList<>();
                // A null data list becomes an empty page rather than an error. Each ResFile is
                // stored as a MyFile row, and the adapter casts it back by view type.
                if (list != null) {
                    items.addAll(list);
                }
                // The response's total is passed along with the page.
                updateList(items, data.getTotal(), false);
            }
        };
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(MineApiConstant.RES_LIST)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<ResFile>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    private void getLesson() {
        // Same request flow as getRes, differing only in the endpoint and the element type,
        // LessonFile.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("start", getStart());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber subscriber = new DefaultSubscriber<BaseResponse<List<LessonFile>>>(getActivity(), false) {
            @Override
            protected void onSafeNext(BaseResponse<List<LessonFile>> data) {
                List<LessonFile> list = data.getData();
                List<MyFile> items = new ArrayList<>();
                if (list != null) {
                    items.addAll(list);
                }
                updateList(items, data.getTotal(), false);
            }
        };
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(MineApiConstant.LESSON_LIST)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<LessonFile>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    /**
     * Asks the parent afresh on each call, so adds and removes in the adapter go straight into the
     * list the parent returns. Any other type yields null.
     */
    private List<Integer> getChooseList() {
        List<Integer> list = null;
        switch (type) {
            case Constant.TYPE_MICRO_LESSON:
                list = getParent().getChooseLessonList();
                break;
            case Constant.TYPE_RES:
                list = getParent().getChooseResIdList();
                break;
        }
        return list;
    }

    private class MultiItemQuickAdapter extends BaseMultiItemQuickAdapter<MyFile, BaseViewHolder> {

        public MultiItemQuickAdapter(List<MyFile> data) {
            super(data);
            // Both types share one layout. The view type only decides which cast and which click
            // routing convert uses.
            addItemType(MyFile.TYPE_LESSON, R.layout.mi_item_myfile);
            addItemType(MyFile.TYPE_RES, R.layout.mi_item_myfile);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyFile item) {
            switch (helper.getItemViewType()) {
                case MyFile.TYPE_LESSON:
                    // Relies on TYPE_LESSON rows being LessonFile instances, as getLesson produces
                    // them.
                    LessonFile lessonFile = (LessonFile) item;
                    helper.setText(R.id.tv_name, lessonFile.getTitle());
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.showShort("lessonFile");
                        }
                    });
                    CheckBox cbSelect = helper.getView(R.id.cb_select);
                    // Checked state is recomputed on every bind because view holders are recycled
                    // and would otherwise keep an earlier row's state. A null list leaves the box
                    // unchecked.
                    List<Integer> list = getChooseList();
                    boolean isContain = false;
                    if (list != null) {
                        isContain = list.contains(lessonFile.getResid());
                    }
                    cbSelect.setChecked(isContain);
                    cbSelect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The CheckBox has already toggled when its click listener runs, so
                            // this is the new state.
                            boolean isChecked = ((CheckBox) v).isChecked();
                            List<Integer> list = getChooseList();
                            if (isChecked) {
                                if (list != null) {
                                    list.add(lessonFile.getResid());
                                }
                            } else {
                                if (list != null) {
                                    // Boxing selects remove(Object). Passing a plain int would
                                    // call remove(int) and drop whatever element sits at that
                                    // index.
                                    list.remove(Integer.valueOf(lessonFile.getResid()));
                                }
                            }
                            IChooseFileParent parent = getParent();
                            if (parent != null) {
                                // Called after the list changes, so the parent sees the updated
                                // selection.
                                parent.onFileChoose();
                            }
                        }
                    });
                    // Parses createtime to millis and formats it back with TimeUtils, so the shown
                    // time takes that formatter's layout.
                    helper.setText(R.id.tv_time, TimeUtils.millis2String(TimeUtils.string2Millis(lessonFile.getCreatetime())));
                    helper.setImageResource(R.id.iv_logo, CommonUtils.getDrawableByExtension(lessonFile.getExtension()));
                    helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Lesson rows always open the video preview, whatever their extension.
                            // The id is turned into a String because the helper posts it as one.
                            ResItemClickHelper.getPreviewVideoUrl(getActivity(), lessonFile.getResid() + "", lessonFile.getTitle());
                        }
                    });
                    break;
                case MyFile.TYPE_RES:
                    // Relies on TYPE_RES rows being ResFile instances, as getRes produces them.
                    ResFile resFile = (ResFile) item;
                    helper.setText(R.id.tv_name, resFile.getTitle());
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.showShort("resFile");
                        }
                    });
                    ((CheckBox) helper.getView(R.id.cb_select)).setChecked(getChooseList().contains(resFile.getResid()));
                    helper.getView(R.id.cb_select).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean isChecked = ((CheckBox) v).isChecked();
                            if (isChecked) {
                                getChooseList().add(resFile.getResid());
                            } else {
                                // Boxed for the same reason as in the lesson branch, so the id is
                                // removed by value.
                                getChooseList().remove(Integer.valueOf(resFile.getResid()));
                            }
                            IChooseFileParent parent = getParent();
                            parent.onFileChoose();
                        }
                    });
                    helper.setText(R.id.tv_time, TimeUtils.millis2String(TimeUtils.string2Millis(resFile.getCreatetime())));
                    helper.setImageResource(R.id.iv_logo, CommonUtils.getDrawableByExtension(resFile.getExtension()));
                    helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Lowercasing first means "MP4" or "Pdf" route like "mp4" and "pdf".
                            // Any extension not listed below shows res_read_error instead of a
                            // preview.
                            String extension = resFile.getExtension().toString().toLowerCase();
                            switch (extension) {
                                case "mp4":
                                    ResItemClickHelper.getPreviewVideoUrl(getActivity(), resFile.getResid() + "", resFile.getTitle());
                                    break;
                                case "pdf":
                                case "doc":
                                case "ppt":
                                case "pptx":
                                case "docx":
                                    ResItemClickHelper.getPreviewResourceUrl(getActivity(), resFile.getResid() + "", resFile.getTitle());
                                    break;
                                case "jpg":
                                case "png":
                                case "jpeg":
                                    ResItemClickHelper.getPreviewImgUrl(getActivity(), resFile.getResid() + "", resFile.getTitle());
                                    break;
                                case "mp3":
                                    // Audio is sent to the same full-screen player that video
                                    // uses.
                                    ResItemClickHelper.getPreviewMP3Url(getActivity(), resFile.getResid() + "", resFile.getTitle());
                                    break;
                                default:
                                    ToastUtils.showShort(R.string.res_read_error);
                            }
                        }
                    });
                    break;
            }
        }
    }
}
