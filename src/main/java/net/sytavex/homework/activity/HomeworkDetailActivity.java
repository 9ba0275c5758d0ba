/*
 * Shows a teacher one HomeWork passed in as the parcelable "homework" extra: its description, a
 * horizontal image strip, and its attached files split into a lesson list and a resource list.
 * Tapping an image opens the gallery at that image. Tapping a lesson or resource passes its resid
 * and title to a ResItemClickHelper preview method, and for resources the method is picked by file
 * extension. initView finds the views, then reads the intent, then fills the top bar and the
 * content, and each display step reads the homeWork field.
 */
package net.sytavex.homework.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.file.VFile;
import com.bilibili.basicbean.file.VImage;
import com.bilibili.basicbean.homework.HomeWork;
import com.bilibili.basicbean.img.ImageBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.constant.Constant;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.component.basiclib.utils.util.CommonUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.homework.R;
import net.sytavex.homework.manager.ResItemClickHelper;

/**
 * Describe: 老师查看作业详情
 */
public class HomeworkDetailActivity extends BaseActivity {
    private TopBar topBar;
    private AppCompatTextView tvDesc;
    private RecyclerView homeworkImgs;
    private TagFlowLayout homeworkLesson;
    private TagFlowLayout homeworkRes;
    /**
     * Set once from the intent and read by every display method.
     */
    private HomeWork homeWork;

    @Override
    protected int getLayoutResId() {
        return R.layout.ho_homework_detail;
    }

    @Override
    protected void initView() {
        // findView must come first because every later step writes to views, and getIntentData
        // must come before initTopBar, which reads the homework title.
        findView();
        getIntentData();
        initTopBar();
        displayHomework();
    }

    private void initTopBar() {
        topBar.setCenterText(homeWork.getTitle());
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void displayHomework() {
        // With no homework the content views keep their layout defaults.
        if (homeWork == null) {
            return;
        }
        displayHomeworkDec();

        displayHomeworkImgs();

        disPlayLessonAndRes();
    }

    private void displayHomeworkDec() {
        String desc = homeWork.getDescription();
        // A null or empty description hides the text view instead of leaving a blank gap.
        if (TextUtils.isEmpty(desc)) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setText(desc);
        }
    }

    private void displayHomeworkImgs() {
        final List<VImage> images = homeWork.getImages();
        if (images == null || images.size() == 0) {
            homeworkImgs.setVisibility(View.GONE);
        }
        // Each row loads its image URL through ImageLoadUtils and gets its own click listener.
        homeworkImgs.setAdapter(
                new BaseQuickAdapter<VImage, BaseViewHolder>(R.layout.ho_item_display_iamge, images) {
                    @Override
                    protected void convert(BaseViewHolder helper, final VImage item) {
                        ImageView imageView = helper.getView(R.id.image);
                        ImageLoadUtils.display(imageView, item.getUrl());
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The whole list is converted on every tap so the gallery can page
                                // through all images, starting at the tapped one; for example,
                                // tapping the third image passes index 2.
                                Navigate.Companion.gotoImageGalleryActivity(images.indexOf(item), getImages(images));
                            }
                        });
                    }
                }
        );
        // Horizontal and not reversed, so the images run left to right in list order.
        homeworkImgs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Keeps only each image's URL and the list order; a null or empty list gives an empty result.
     */
    private List<ImageBean> getImages(List<VImage> images) {
        List<ImageBean> imageBeans = new ArrayList<>();
        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                imageBeans.add(new ImageBean(images.get(i).getUrl()));
            }
        }
        return imageBeans;
    }

    private void disPlayLessonAndRes() {
        List<VFile> gives = homeWork.getData();
        // With no attached files both tag sections are hidden and no adapters are set.
        if (gives == null || gives.size() == 0) {
            homeworkLesson.setVisibility(View.GONE);
            homeworkRes.setVisibility(View.GONE);
            return;
        }
        final List<VFile> lessons = new ArrayList<>();
        final List<VFile> ress = new ArrayList<>();
        // Each file is matched against two type constants, so a file of any other type shows in
        // neither list; each list keeps the original order.
        for (VFile give : gives) {
            if (Constant.WORK_WK.equals(give.getType())) {
                lessons.add(give);
            }
            if (Constant.WORK_RESCOURCE.equals(give.getType())) {
                ress.add(give);
            }
        }
        // An empty lesson list hides its section, and the resource section is still handled below.
        if (lessons.size() == 0) {
            homeworkLesson.setVisibility(View.GONE);
        }else {
            homeworkLesson.setAdapter(new TagAdapter<VFile>(lessons) {
                @Override
                public View getView(FlowLayout parent, int position, VFile vFile) {
                    View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.ho_tea_item_micro_lesson,parent,false);
                    ImageView ivImage = view.findViewById(R.id.cover);
                    AppCompatTextView name = view.findViewById(R.id.name);
                    ImageLoadUtils.display(ivImage,vFile.getThumbnail());
                    name.setText(vFile.getTitle());
                    return view;
                }

                // Selecting and unselecting both open the preview, so every tap opens it,
                // including a second tap on a tag that is already selected.
                @Override
                public void onSelected(int position, View view) {
                    super.onSelected(position, view);
                    // The position indexes lessons in the same order the adapter was given, so it
                    // picks the tapped file.
                    seeVideo(position,lessons);
                }

                @Override
                public void unSelected(int position, View view) {
                    super.unSelected(position, view);
                    seeVideo(position,lessons);
                }
            });
        }

        if (ress.size() == 0) {
            homeworkRes.setVisibility(View.GONE);
        }else {
            homeworkRes.setAdapter(new TagAdapter<VFile>(ress) {
                @Override
                public View getView(FlowLayout parent, int position, VFile vFile) {
                    View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.ho_item_res,parent,false);
                    AppCompatTextView name = view.findViewById(R.id.name);
                    name.setText(vFile.getTitle());
                    // The icon is chosen from the file extension and placed at the left of the
                    // name.
                    int drawableByExtension = CommonUtils.getDrawableByExtension(vFile.getExtension());
                    name.setCompoundDrawablesWithIntrinsicBounds(drawableByExtension,0,0,0);
                    return view;
                }

                @Override
                public void onSelected(int position, View view) {
                    super.onSelected(position, view);
                    seeRes(position,ress);
                }

                @Override
                public void unSelected(int position, View view) {
                    super.unSelected(position, view);
                    seeRes(position,ress);
                }
            });
        }
    }

    private void seeVideo(int position, List<VFile> media) {
        // The numeric resid is turned into a string by appending an empty string.
        ResItemClickHelper.getPreviewVideoUrl(this, media.get(position).getResid() + "", media.get(position).getTitle());
    }

    private void seeRes(int position, List<VFile> ress) {
        VFile vFile = ress.get(position);
        // The extension is lowercased so "PDF" and "pdf" take the same case; for example
        // "Report.PDF" gives "pdf" and opens the document preview.
        String extension = vFile.getExtension().toLowerCase();
        switch (extension) {
            case "jpg":
            case "png":
            case "jpeg":
                ResItemClickHelper.getPreviewImgUrl(this, vFile.getResid() + "", vFile.getTitle());
                break;
            case "ppt":
            case "pptx":
            case "doc":
            case "docx":
            case "pdf":
                ResItemClickHelper.getPreviewResourceUrl(this, vFile.getResid() + "", vFile.getTitle());
                break;
            case "mp3":
                ResItemClickHelper.getPreviewMP3Url(this, vFile.getResid() + "", vFile.getTitle());
                break;
            case "mp4":
                ResItemClickHelper.getPreviewVideoUrl(this, vFile.getResid() + "", vFile.getTitle());
                break;
            // Any extension not listed, such as "xls", only shows a read-error toast.
            default:
                ToastUtils.showShort(R.string.res_read_error);
        }

    }

    private void getIntentData() {
        // The key matches the "homework" extra put by HomeWorkGeneralizeActivity.
        homeWork = getIntent().getParcelableExtra("homework");
    }

    private void findView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        tvDesc = (AppCompatTextView) findViewById(R.id.tv_desc);
        homeworkImgs = (RecyclerView) findViewById(R.id.homework_imgs);
        homeworkLesson = (TagFlowLayout) findViewById(R.id.homework_lesson);
        homeworkRes = (TagFlowLayout) findViewById(R.id.homework_res);
    }
}
