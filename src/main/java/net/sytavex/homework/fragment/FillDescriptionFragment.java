/*
 * Collects a homework name, a description and up to six images for the homework page. The name
 * field starts with a date-based default that the first focus change clears. The description field
 * claims touch scrolling from its scrolling parent while it can scroll. Images live in a path list
 * whose last entry is "" while fewer than six are chosen; that entry draws the add tile, and
 * addOrRemoveAddImg keeps this after each insert and delete. The getters report trimmed text and
 * the non-empty paths.
 */
package net.sytavex.homework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;

import com.bilibili.basicbean.img.ImageBean;
import com.luojilab.component.basiclib.baseUI.BaseFragment;
import com.luojilab.component.basiclib.baseUI.IHomeworkFragment;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.component.basiclib.utils.util.ScreenUtils;
import com.luojilab.component.basiclib.utils.util.TimeUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.homework.R;

import timber.log.Timber;

/**
 * 填写描述
 */
public class FillDescriptionFragment extends BaseFragment implements IHomeworkFragment {
    private static final String TAG = "FillDescriptionFragment";
    private AppCompatEditText et_desc;
    private TagFlowLayout flow;
    private List<String> images;
    /**
     * Counts real images only. Once there are six, the "" add entry is dropped.
     */
    private static final int MAX_IMG_COUNT = 6;//最大图片数量
    private static final int REQUEST_CHOOSE_HOMEWORK_IMAGE = 1;
    private TagAdapter<String> tagAdapter;
    private AppCompatEditText et_homework_name;
    /**
     * The first focus callback of either kind clears the default name, and every later focus
     * change only moves the cursor to the end.
     */
    private boolean isFirstFocus=true;//编辑框第一次获取焦点时清空默认名称

    /*
     * 获取实例
     */
    public static IHomeworkFragment newInstance() {
        return new FillDescriptionFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ho_fragment_work_depict;
    }

    @Override
    protected void initView(View view) {
        findView(view);
        initEditTextScroll();
        initImages();
        initFlowLayout();
    }



    /**
     * 解决EditText多行时，在ScrollView上的上下滑动冲突问题
     */
    private void initEditTextScroll() {
        et_homework_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (isFirstFocus){
                    et_homework_name.setText("");
                    isFirstFocus=false;
                }else {
                    checkLast();

                }
            }
        });

        long currentTimeMillis = System.currentTimeMillis();
        // The month and day come out as two-digit strings, so 5 March builds "03" + month + "05" +
        // day + homework from the string resources.
        String month = TimeUtils.getString(currentTimeMillis,new SimpleDateFormat("MM"),0,1000);
        String day = TimeUtils.getString(currentTimeMillis,new SimpleDateFormat("dd"),0,1000);
        String homeworkName=month+getString(R.string.month)+day+getString(R.string.day)+getString(R.string.homework);
        et_homework_name.setText(homeworkName);
        et_desc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.et_desc) {
                    if (canVerticalScroll(et_desc)) {
                        // While the description can scroll, the parent is told not to intercept so
                        // the drag scrolls the text. The hold is released on ACTION_UP, and
                        // returning false lets the EditText still handle the event.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
        et_desc.requestFocus();
    }

    /*
     *  光标移到末尾
     */
    private void checkLast(){
        String s = et_homework_name.getText().toString();
        et_homework_name.setSelection(s.length());
    }

    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;
        // The difference is content height minus visible height. For content of 500 and a view of
        // 300 it is 200, and scrollY 0 passes because 0 < 199. For content shorter than the view,
        // for example a difference of -100, scrollY 0 fails both tests, so the parent keeps
        // scrolling.
        if (scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    private void initImages() {
        images = new ArrayList<>();
        // The add tile starts as the only entry; real paths are always inserted in front of it.
        images.add("");//添加一个空，成为最后一项“添加图片”
    }

    /*
     * 设置适配器
     */
    private void initFlowLayout() {
        tagAdapter = new TagAdapter<String>(images) {

            @Override
            public View getView(FlowLayout parent, int position, String imagePath) {
                View view;
                // An empty path draws the add tile, and any other path draws a thumbnail with a
                // delete button.
                if (TextUtils.isEmpty(imagePath)) {//添加图片布局
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.ho_item_add, parent, false);
                } else {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.ho_item_delete_image, parent, false);
                    ImageView imageView = view.findViewById(R.id.image);
                    View view_delete = view.findViewById(R.id.iv_delete);
                    ImageLoadUtils.display(imageView, imagePath);
                    view_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Removes by value, that is, the first equal path. addOrRemoveAddImg
                            // then restores the add entry if the list had been full.
                            images.remove(imagePath);
                            addOrRemoveAddImg();
                            tagAdapter.notifyDataChanged();
                        }
                    });
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // getImages drops only the trailing "" entry, so the tile position
                            // still indexes the same image in the gallery list.
                            Navigate.Companion.gotoImageGalleryActivity(position, getImages());
                        }
                    });
                }
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                //屏幕宽度减去左右边距后三等分
                lp.width = (ScreenUtils.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.px32) * 2) / 3;
                lp.height = (ScreenUtils.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.px32) * 2) / 3;
                view.setLayoutParams(lp);
                return view;
            }
        };
        //设置监听
        flow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The picker opens only for a tap on the last entry when it is the empty add tile.
                // Image tiles handle their own clicks.
                if (images.size() <= MAX_IMG_COUNT && position == images.size() - 1 && TextUtils.isEmpty(images.get(position))) {
                    Navigate.Companion.gotoImagePickActivity(requireActivity(), 0, REQUEST_CHOOSE_HOMEWORK_IMAGE);
                }
                return false;
            }
        });
        flow.setAdapter(tagAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_HOMEWORK_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                Uri resultUri = data.getParcelableExtra("cutImageUri");
                if (resultUri == null) {
                    return;
                }
                Timber.d(resultUri.getPath());
                // The new path goes in just before the last entry, which is the add tile whenever
                // the picker could be opened.
                images.add(images.size() - 1, resultUri.getPath());
                addOrRemoveAddImg();
                tagAdapter.notifyDataChanged();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The hint can arrive before initView has found the view, so the field may still be
            // null.
            if (et_desc != null) {
                // 主动获取编辑框焦点
                et_desc.requestFocus();
            }
        }
    }

    /**
     * 控制添加按钮的增加与移除
     */
    public void addOrRemoveAddImg() {
        if (images.size() == 0) {
            return;
        }
        // A seventh entry can only be the add tile following six images, so it is removed. For
        // example, five images plus the tile become six images with no tile after one more pick,
        // and deleting one then brings the tile back.
        if (images.size() > MAX_IMG_COUNT) {
            images.remove(images.size() - 1);
        } else {
            if (!TextUtils.isEmpty(images.get(images.size() - 1))) {
                images.add("");
            }
        }
    }

    private void findView(View view) {
        et_desc = view.findViewById(R.id.et_desc);
        flow = view.findViewById(R.id.flow);
        et_homework_name = view.findViewById(R.id.et_homework_name);
    }

    @Override
    public List<ImageBean> getImages() {
        // An empty list is returned instead of null, and the "" add entry is never wrapped as an
        // ImageBean.
        if (images == null || images.size() == 0) {
            return new ArrayList<>();
        }
        List<ImageBean> beanList = new ArrayList<>();
        for (String s : images) {
            if (!TextUtils.isEmpty(s)) {
                beanList.add(new ImageBean(s));
            }
        }
        return beanList;
    }

    @Override
    public String getHomeworkDesc() {
        // Reads the field directly, so it must not be called before initView has run.
        return et_desc.getText().toString().trim();
    }

    @Override
    public String getHomeworkName() {
        return et_homework_name.getText().toString().trim();
    }

    @Override
    public String getEndTime() {
        return null;
    }

    @Override
    public String getPublishTime() {
        return null;
    }

    @Override
    public List<String> getChooseClsid() {
        return null;
    }
}
