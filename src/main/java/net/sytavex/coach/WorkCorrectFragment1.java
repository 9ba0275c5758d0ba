/*
 * Shows one student's homework task to the teacher and lets the teacher either upload answer
 * pictures or grade the submitted work. The data comes from the homework_detail request. A status
 * of "0" or "3" opens the upload panel: pictures are picked, compressed, uploaded, collected in
 * mListPic and sent by submitData1. A status of "1" or "2" opens the grading panel: answer images,
 * one tag per question that marks it wrong, and a score field, all sent by checkData and then
 * submit. The question ids (mList), the wrong marks (wrong) and the last opened image (mSsid) are
 * shared with the correction screen through navigation arguments and EventBus events.
 */
package net.sytavex.coach;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.bilibili.basicbean.event.CorrectWorkCompleteEvent;
import com.bilibili.basicbean.event.WorkRequestBeanEvent;
import com.bilibili.basicbean.upload.UploadImg;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseUI.BaseFragment;
import com.luojilab.component.basiclib.baserx.BaseDataObjResponse;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.constant.VVConfiguration;
import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.builder.SingleUploaderBuilder;
import com.luojilab.component.basiclib.network.upload.dialog.DefaultUploadProgressListener;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.component.basiclib.utils.util.EditInputFilter;
import com.luojilab.component.basiclib.utils.util.EncryptUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.adapter.RecyclerSubmitHomeWorkAdapter;
import net.sytavex.coach.bean.EventUpdateGroupStudent;
import net.sytavex.coach.bean.StudentNameBean;
import net.sytavex.coach.bean.TaskHomeWorkDetailAnswer;
import net.sytavex.coach.bean.TaskHomeWorkDetailList;
import net.sytavex.coach.bean.TaskHomeWorkDetailQuestion;
import net.sytavex.coach.bean.WorkRequestBean;
import net.sytavex.coach.helper.OnStartDragListener;
import net.sytavex.coach.helper.SimpleItemTouchHelperCallback;
import net.sytavex.coach.options.work.PopupReWorkListOption;
import net.sytavex.coach.options.work.PopupReWorkTipsViewOption;
import net.sytavex.coach.utils.EditNumberUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements OnStartDragListener so the picture adapter built in initData1 can hand a held item to
 * mItemTouchHelper for drag reordering.
 */
public class WorkCorrectFragment1 extends BaseFragment implements OnStartDragListener {
  private static final int REQUEST_CHOOSE_ME_IMAGE = 8;
  /**
   * Assigned only in refresh() and passed to the correction screen in downloadImage, so it stays
   * null until a refresh has completed.
   */
  private String mNumber;
  /**
   * Argument keys that newInstance writes and initView reads; the hid value uses the literal key
   * "extra_hid" instead of a constant.
   */
  public final static String EXTRA_ID = "extra_id";
  public final static String EXTRA_STUID = "extra_stuid";
  private String id;
  public final static String EXTRA_POSITION = "extra_position";
  public final static String EXTRA_TID = "extra_tid";
  private LinearLayout ll1;
  private LinearLayout ll2;
  private LinearLayout ll_ok1;
  private LinearLayout ll_ok2;
  private LinearLayout ll_save1;
  private LinearLayout ll_save2;
  private LinearLayout ll_save22;
  TagFlowLayout mFlowLayout;
  private AppCompatEditText edt_input;
  /**
   * Question ids in server order, parsed to Integer; a question's index plus one is the number
   * shown on its tag.
   */
  private ArrayList<Integer> mList = new ArrayList<>();
  /**
   * Ids of the questions marked wrong, kept as strings, so every lookup converts an Integer qid
   * with String.valueOf; submit sends this list as is, and a WorkRequestBeanEvent replaces it
   * outright.
   */
  private ArrayList<String> wrong = new ArrayList<>();
  private RecyclerView rvPic;
  private AppCompatTextView tv_time;
  private AppCompatTextView tv_submit_time;
  private AppCompatTextView tv_score;
  private AppCompatTextView tv_rework;
  private AppCompatTextView tv_suggestTime1;
  private AppCompatTextView tv_suggestTime2;
  private AppCompatTextView tv_save_num;
  private AppCompatTextView tv_save_num2;
  private AppCompatTextView tv_save_num3;
  private String mHid;
  private BaseQuickAdapter<TaskHomeWorkDetailAnswer, BaseViewHolder> imageAdapter;
  private AppCompatTextView tv_ok1;
  private AppCompatTextView tv_ok2;
  private RecyclerView recyclerView;
  private AppCompatEditText et_second;
  private AppCompatEditText et_minute;
  private AppCompatTextView tv_save;
  private String student_id;
  private String tid;
  private AppCompatTextView tvWorkTitle;
  private StudentNameBean studentNameBean;
  private PopupReWorkListOption popupReWork;
  /**
   * Used both as the number shown on the three save labels (plus one) and as the request code
   * matched in onActivityResult.
   */
  private int mPosition;
  /**
   * Id of the answer image last opened for correction; downloadImage sets it before navigating,
   * and it filters which WorkRequestBeanEvent this fragment accepts.
   */
  private String mSsid;

  /**
   * Stores all five values as arguments so initView can read them back, including after the
   * fragment is recreated.
   */
  public static Fragment newInstance(String id,String hid, String tid, String stuid, int position) {
    Fragment fragment = new WorkCorrectFragment1();
    Bundle bundle = new Bundle();
    bundle.putString(EXTRA_ID, id);
    bundle.putString(EXTRA_TID, tid);
    bundle.putInt(EXTRA_POSITION, position);
    bundle.putString("extra_hid", hid);
    bundle.putString(EXTRA_STUID, stuid);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_work_correct1;
  }

  @Override
  protected void initView(View view) {
    // Assumes the fragment was built by newInstance; without arguments getArguments() returns null
    // and these reads throw.
    student_id = getArguments().getString(EXTRA_STUID);
    mPosition = getArguments().getInt(EXTRA_POSITION, 0);
    tid = getArguments().getString(EXTRA_TID);
    id = getArguments().getString(EXTRA_ID);
    mHid = getArguments().getString("extra_hid");
    // Must be created here, before the setEditTextRange calls further down, because the field
    // itself has no initializer.
    editNumberUtil = new EditNumberUtil();
    recyclerView = getContentView().findViewById(R.id.recycler);
    tv_ok1 = getContentView().findViewById(R.id.tv_ok1);
    tv_save_num = getContentView().findViewById(R.id.tv_save_num);
    tv_save_num2 = getContentView().findViewById(R.id.tv_save_num2);
    tv_save_num3 = getContentView().findViewById(R.id.tv_save_num3);
    et_minute = getContentView().findViewById(R.id.et_minute);
    et_second = getContentView().findViewById(R.id.et_second);

    tv_rework = getContentView().findViewById(R.id.tv_rework);

    ll1 = getContentView().findViewById(R.id.ll1);
    ll2 = getContentView().findViewById(R.id.ll2);
    ll_ok2 = getContentView().findViewById(R.id.ll_ok2);
    ll_ok1 = getContentView().findViewById(R.id.ll_ok1);
    ll_save1 = getContentView().findViewById(R.id.ll_save1);
    ll_save2 = getContentView().findViewById(R.id.ll_save2);
    ll_save22 = getContentView().findViewById(R.id.ll_save22);
    tv_save = getContentView().findViewById(R.id.tv_save);
    // The upload panel's confirm button sends the picture list and the time taken, through
    // submitData1.
    ll_ok1.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        submitData1();
      }
    });
    // popupReWork is assigned further down in this method, but the listener only runs on a click
    // after initView has finished, so it is already set by then.
    tv_rework.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        popupReWork.showPopupWindow();
      }
    });

    // This save button and ll_ok2 both route to checkData, so score validation is the same from
    // either panel.
    ll_save22.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        checkData();
      }
    });
    // Limits the seconds field to 0..59: typing "75" clears the field. The setText("") call fires
    // this watcher again with an empty string, which the isEmpty checks skip.
    et_second.addTextChangedListener(new TextWatcher() {
      private String outStr = "";
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        String str = s.toString();
        if (str.length() == 2) {
          int length = Integer.parseInt(str);
          if (length < 10) {
          }else {
            outStr = str;
          }
        }
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        String str = s.toString();
        if (!TextUtils.isEmpty(str)) {
          int length = Integer.parseInt(str);
          if (length > 59) {
            et_second.setText("");
            ToastUtils.showShort("请输入60以内的分值");
          }
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s.toString())) {
          int length = Integer.parseInt(s.toString());
          if (length < 0) {
            et_second.setText("");
            ToastUtils.showShort("请输入60以内的分值");
          }
        }
      }
    });

    // Choosing a reason in this popup sends a redo request for the task through postRedoreason.
    popupReWork = new PopupReWorkListOption(requireActivity());
    popupReWork.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
    popupReWork.setFitSize(true);
    popupReWork.setOnClickListener(new PopupReWorkListOption.OnClickListener() {
      @Override
      public void onClick(View view,String reason) {
        postRedoreason(reason);

      }
    });

    edt_input = getContentView().findViewById(R.id.edt_input);
    tv_score = getContentView().findViewById(R.id.tv_score);
    tv_suggestTime1 = getContentView().findViewById(R.id.tv_suggestTime1);
    tv_suggestTime2 = getContentView().findViewById(R.id.tv_suggestTime2);
    mFlowLayout = getContentView().findViewById(R.id.flow_layout);
    rvPic = getContentView().findViewById(R.id.rv_pic);
    tv_time = getContentView().findViewById(R.id.tv_time);
    tv_submit_time = getContentView().findViewById(R.id.tv_submit_time);
    tv_ok2 = getContentView().findViewById(R.id.tv_ok2);

    // mfilter restricts the score input; its maximum is set in initData2 once the full score is
    // known.
    InputFilter[] filters = {
        mfilter
    };
    edt_input.setFilters(filters);
    ll_ok2.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        checkData();
      }
    });
    // The same one-based position appears on all three save labels, whichever panel is visible.
    tv_save_num.setText(String.valueOf(mPosition + 1));
    tv_save_num2.setText(String.valueOf(mPosition + 1));
    tv_save_num3.setText(String.valueOf(mPosition + 1));
    mfilter.setFilterZero(true);
    // Minutes may range from 0 to 300 and seconds from 0 to 60, applied on top of the seconds
    // watcher above.
    editNumberUtil.setEditTextRange(et_minute, 0, 300);
    editNumberUtil.setEditTextRange(et_second, 0, 60);
    //默认输入框光标
      edt_input.setCursorVisible(false);
      edt_input.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View view, MotionEvent motionEvent) {
              if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                  edt_input.setCursorVisible(true);
              }
              return false;
          }
      });
    // Initial load: the status in the response decides which panel becomes visible.
    getData();
  }
  /**
   * After a correction finishes elsewhere, refresh() reloads only the image states and mNumber;
   * the typed score and the wrong marks stay as they are.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void workRequestBeanEvent(CorrectWorkCompleteEvent event) {
    //刷新批改作业完成
      refresh();

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void workRequestBeanEvent(WorkRequestBeanEvent event) {
    // An event whose id differs from mSsid is ignored, as is any event that arrives before an
    // image was opened (mSsid still null).
    if (mSsid != null && mSsid.equals(event.getId())){
      // Takes over the correction screen's wrong list and score, then rebuilds the tags so the
      // marks match.
      wrong = event.getWrongs();
      if (edt_input!=null){
        edt_input.setText(event.getScore());
      }
      setFlowAdapter();
    }

  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registration lasts from onCreate to onDestroy, so events can arrive while the view is gone;
    // that is why edt_input is null-checked above.
    EventBus.getDefault().register(this);

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * 选择图片区域
   */
  private void initData1() {
    // Shows the upload panel. The grid displays mListPic, and tapping add opens the image picker
    // keyed by mPosition, whose result returns in onActivityResult.
    ll1.setVisibility(View.VISIBLE);
    ll2.setVisibility(View.GONE);
    RecyclerSubmitHomeWorkAdapter adapter =
        new RecyclerSubmitHomeWorkAdapter(requireContext(), this, mListPic);
    adapter.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Navigate.Companion.gotoImagePickActivity(requireActivity(), 0,
            mPosition);
      }

    });

    recyclerView.setHasFixedSize(true);
    recyclerView.setAdapter(adapter);
    // Three-column grid; the ItemTouchHelper wraps the same adapter so items can be dragged,
    // started through onStartDrag.
    recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 3));
    SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);
    mItemTouchHelper = new ItemTouchHelper(callback);
    mItemTouchHelper.attachToRecyclerView(recyclerView);
  }

  /**
   * Fills the grading panel. A status of "1" leaves the score empty for new input; any other
   * status shows the saved score.
   */
  private void initData2(TaskHomeWorkDetailList datas,String status) {
    ll1.setVisibility(View.GONE);
    ll2.setVisibility(View.VISIBLE);
    // A full score of 0 or less means no upper limit: neither mfilter nor checkData applies a cap.
    mTotalScore = datas.getSuggest_score();
    tv_score.setText("(满分：" + mTotalScore + "分)");
    // suggest_time is in seconds and divided by 60 as an integer, so 150 shows as 2 minutes.
    tv_suggestTime2.setText("（建议用时：" + Long.parseLong(datas.getSuggest_time()) / 60 + "分钟）");
    if (mTotalScore > 0) {
      mfilter.setMaxValue(mTotalScore);
    }
    // Both lists are cleared first so that repeated getData calls do not add the same questions
    // twice.
    mList.clear();
    wrong.clear();
    for (TaskHomeWorkDetailQuestion question : datas.getQuestion()) {
      mList.add(Integer.parseInt(question.getQid()));
      // A question counts as wrong when its flag is "1"; any other value leaves it unmarked.
      if ("1".equals(question.getWrong())) {
        wrong.add(question.getQid());
      }
    }

    // time is in seconds; see getTime for the format.
    tv_time.setText(getTime(Long.parseLong(datas.getTime())));
    tv_submit_time.setText(datas.getSubmit_time() + "提交");
    if (status.equals("1")){
      edt_input.setText("");

    }else {
      edt_input.setText(datas.getScore());

    }
    // Images are shown before the tags are rebuilt from the freshly filled mList and wrong.
    displayHomeworkImgs(datas.getAnswer());

    setFlowAdapter();
  }

  /**
   * Checks the typed score and, when it is valid, stores it in score and calls submit. An empty
   * field, text that is not a number, or a value above the full score only shows a toast.
   */
  private void checkData() {
    //小数点校验
    final String string = edt_input.getText().toString().trim();

    if (TextUtils.isEmpty(string)) {
      ToastUtils.showShort(getSafeString(R.string.marking_score));
      return;

    } else {
      // Input ending in a dot has its dots removed before parsing, so "85." is submitted as "85".
      if (string.endsWith(".")) {
        String s = string.replaceAll("\\" + ".", "");
        try {
          Float.parseFloat(s);
          score = s;
          // score is already set at this point, but submit runs only when the cap check passes; a
          // NumberFormatException from the parse falls into the catch and shows a toast.
          if (mTotalScore > 0 && Float.parseFloat(s) > mTotalScore) {
            ToastUtils.showShort("作业评分不能超过满分");
            return;
          }

          submit();
        } catch (Exception e) {
          ToastUtils.showShort(getSafeString(R.string.marking_score));
        }

      } else {

        try {
          Float.parseFloat(string);
          score = string;
          if (mTotalScore > 0 && Float.parseFloat(string) > mTotalScore) {
            ToastUtils.showShort("作业评分不能超过满分");
            return;
          }

          submit();
        } catch (Exception e) {
          ToastUtils.showShort(getSafeString(R.string.marking_score));
        }

      }
    }

  }

  private int mTotalScore;
  private TagAdapter<Integer> tagAdapter = new TagAdapter<Integer>(mList) {
    @Override public View getView(FlowLayout parent, int position, Integer q_id) {
      LinearLayout tv =
          (LinearLayout) LayoutInflater.from(parent.getContext())
              .inflate(R.layout.flow_sroce_select_view,
                  mFlowLayout, false);
      AppCompatTextView tv_questionCount = tv.findViewById(R.id.tv_questionCount);
      tv_questionCount.setText(String.valueOf(mList.indexOf(q_id) + 1));
      if (wrong.contains(String.valueOf(q_id))) {
        tv.findViewById(R.id.fl_select).setSelected(true);
        tv.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
      } else {
        tv.findViewById(R.id.fl_select).setSelected(false);
        tv.findViewById(R.id.iv_select).setVisibility(View.INVISIBLE);
      }

      return tv;
    }

    @Override
    public void unSelected(final int position, View view) {
      super.unSelected(position, view);
      view.findViewById(R.id.fl_select).setSelected(false);
      view.findViewById(R.id.iv_select).setVisibility(View.INVISIBLE);
      wrong.remove(String.valueOf(mList.get(position)));
    }

    @Override
    public void onSelected(final int position, View view) {
      super.onSelected(position, view);
      view.findViewById(R.id.fl_select).setSelected(true);
      view.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
      wrong.add(String.valueOf(mList.get(position)));
    }
  };



  /**
   * Written by checkData and read by submit; it holds the validated text, not a number.
   */
  private String score;
  private EditNumberUtil editNumberUtil;
  private ItemTouchHelper mItemTouchHelper;
  private EditInputFilter mfilter = new EditInputFilter();

  /**
   * Sends the score, wrong marks and ids to the correct endpoint. On success it reloads the
   * detail, broadcasts EventUpdateGroupStudent so listeners can refresh their student lists, and
   * locks the score field.
   */
  private void submit() {
    WorkRequestBean workRequestBean = new WorkRequestBean();
    workRequestBean.setScore(score);
    workRequestBean.setWrong(wrong);
    workRequestBean.setId(id);
    workRequestBean.setTid(tid);
    workRequestBean.setStuid(student_id);
    DefaultSubscriber<BaseResponse> mDefaultSubscriber =
        new DefaultSubscriber<BaseResponse>(requireActivity(), true) {

          @Override
          protected void onSafeNext(BaseResponse baseDataListResponse) {
            getData();
            EventBus.getDefault().post(new EventUpdateGroupStudent());
            ToastUtils.showShort("上传成功");
            // After a successful grade the score field can no longer take focus, and nothing in
            // this class turns focusability back on.
            edt_input.setFocusable(false);
            edt_input.setFocusableInTouchMode(false);

          }
          @Override
          protected void _onError(WrapperException e) {
            super._onError(e);

          }
        };
    addDisposableObserver(mDefaultSubscriber);
    Rx2AndroidNetworking.post("https://school.example/app/teacher/homework_task/correct")
        .addApplicationJsonBody(workRequestBean)
        .build()
        .getParseObservable(new TypeToken<BaseResponse>() {
        })
        .compose(RxSchedulers.io_main())
        .subscribe(mDefaultSubscriber);
  }

  /**
   * Loads the task detail for this student and switches panels by status: "0" and "3" show upload,
   * "1" shows grading with ll_save1, "2" shows grading with ll_save2. Any other status changes
   * nothing.
   */
  private void getData() {
    DefaultSubscriber<BaseDataObjResponse<TaskHomeWorkDetailList>> mDefaultSubscriber =
        new DefaultSubscriber<BaseDataObjResponse<TaskHomeWorkDetailList>>(requireActivity(), false) {

          @Override
          protected void onSafeNext(BaseDataObjResponse<TaskHomeWorkDetailList> dataObjResponse) {
            TaskHomeWorkDetailList datas = dataObjResponse.getData();
            if ("0".equals(datas.getStatus())) {
              tv_suggestTime1.setText(
                  "（建议用时：" + Long.parseLong(datas.getSuggest_time()) / 60 + "分钟）");
              initData1();
            } else if ("1".equals(datas.getStatus())) {
              initData2(datas,"1");
              ll_save1.setVisibility(View.VISIBLE);
              ll_save2.setVisibility(View.GONE);
            } else if ("2".equals(datas.getStatus())) {
              initData2(datas,"2");
              ll_save1.setVisibility(View.GONE);
              ll_save2.setVisibility(View.VISIBLE);

            } else if ("3".equals(datas.getStatus())) {
              tv_suggestTime1.setText(
                  "（建议用时：" + Long.parseLong(datas.getSuggest_time()) / 60 + "分钟）");
              initData1();
            }
          }
          @Override
          protected void _onError(WrapperException e) {
            super._onError(e);

          }
        };
    addDisposableObserver(mDefaultSubscriber);

    JSONObject jsonObject=new JSONObject();
    try {
      jsonObject.put("id",id);
      jsonObject.put("student_id",student_id);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    Rx2AndroidNetworking.post("https://school.example/app/teacher/homework_task/homework_detail")
        .addJSONObjectBody(jsonObject)
        .build()
        .getParseObservable(new TypeToken<BaseDataObjResponse<TaskHomeWorkDetailList>>() {
        })
        .compose(RxSchedulers.io_obj_main())
        .subscribe(mDefaultSubscriber);
  }

  /**
   * Same request as getData, but it only updates mNumber and, for status "1" or "2", the image
   * list with its per-image state labels. It leaves panels, score and tags alone so nothing the
   * teacher has entered is lost.
   */
  private void refresh() {
    DefaultSubscriber<BaseDataObjResponse<TaskHomeWorkDetailList>> mDefaultSubscriber =
        new DefaultSubscriber<BaseDataObjResponse<TaskHomeWorkDetailList>>(requireActivity(), false) {

          @Override
          protected void onSafeNext(BaseDataObjResponse<TaskHomeWorkDetailList> dataObjResponse) {
            TaskHomeWorkDetailList datas = dataObjResponse.getData();
            mNumber = datas.getNumber();

            if ("0".equals(datas.getStatus())) {

            } else if ("1".equals(datas.getStatus())) {
              displayHomeworkImgs(datas.getAnswer());
            } else if ("2".equals(datas.getStatus())) {
                displayHomeworkImgs(datas.getAnswer());
            } else if ("3".equals(datas.getStatus())) {

            }
          }
          @Override
          protected void _onError(WrapperException e) {
            super._onError(e);

          }
        };
    addDisposableObserver(mDefaultSubscriber);

    JSONObject jsonObject=new JSONObject();
    try {
      jsonObject.put("id",id);
      jsonObject.put("student_id",student_id);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    Rx2AndroidNetworking.post("https://school.example/app/teacher/homework_task/homework_detail")
        .addJSONObjectBody(jsonObject)
        .build()
        .getParseObservable(new TypeToken<BaseDataObjResponse<TaskHomeWorkDetailList>>() {
        })
        .compose(RxSchedulers.io_obj_main())
        .subscribe(mDefaultSubscriber);
  }

  /**
   * Builds a new adapter on every call; a null or empty list hides the strip instead.
   */
  private void displayHomeworkImgs(List<TaskHomeWorkDetailAnswer> images) {
    if (images != null && images.size() != 0) {
      rvPic.setVisibility(View.VISIBLE);
      imageAdapter = new BaseQuickAdapter<TaskHomeWorkDetailAnswer, BaseViewHolder>(R.layout.work_item_display_image_pre,
          images) {
        @Override
        protected void convert(BaseViewHolder helper, TaskHomeWorkDetailAnswer item) {
          ImageView imageView = helper.getView(R.id.image);
          TextView textView = helper.getView(R.id.tv_state);

          //显示作业状态
          helper.getView(R.id.tv_state).setVisibility(View.VISIBLE);
        // The label is made visible just above before this check, so a recycled row that hid it
        // earlier shows it again when the item has status "1".
        if ("1".equals(item.getStatus())){
          //已批改
          textView
              .setText(
                  getSafeString(R.string.work_y));
          textView
              .setBackgroundResource(
                  R.drawable.shape_work_state_yet);
        }else {
          textView.setVisibility(View.GONE);
        }
        ImageLoadUtils.display(imageView, item.getResource());
          imageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              // Tapping an image opens it for correction, downloading it first if it is not
              // cached.
              downloadImage(item);
            }
          });
        }
      };
      rvPic.setAdapter(imageAdapter);
      rvPic.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
    } else {
      rvPic.setVisibility(View.GONE);
    }
  }
  /**
   * Caches the image under the MD5 of its URL plus ".png" in the image cache directory. An
   * existing file skips the download, and both paths open the correction screen with the question
   * ids, wrong marks, current score text and mNumber. The cast requires the host activity to be a
   * BaseActivity.
   */
  private void downloadImage(TaskHomeWorkDetailAnswer vImage) {
    BaseActivity activity = (BaseActivity) requireActivity();
    String dir = VVConfiguration.getImageCachePath();
    String name = EncryptUtils.encryptMD5ToString(vImage.getResource()) + ".png";
    if (!new File(dir + File.separator + name).exists()) {
      activity.showLoading();
      Rx2AndroidNetworking.download(vImage.getResource(), dir, name)
          .setPriority(Priority.MEDIUM)
          .build()
          .startDownload(new DownloadListener() {
            @Override
            public void onDownloadComplete() {
              // mSsid is set before navigating so that the WorkRequestBeanEvent sent back for this
              // image passes the filter.
              mSsid = vImage.getId();
                  activity.cancelLoading();
              Navigate.Companion.gotoCorrectWorkActivity(tid,mHid,"" + vImage.getId(),"" + vImage.getResource(),
                  dir + "/" + name,vImage.getAudit_data() != null ? vImage.getAudit_data():"",mList,wrong,edt_input.getText().toString().trim(),mNumber,new ArrayList<>());
            }
            @Override
            public void onError(ANError anError) {
              activity.cancelLoading();
              ToastUtils.showShort("图片下载失败");
            }
          });
    } else {
      mSsid = vImage.getId();
      Navigate.Companion.gotoCorrectWorkActivity(tid,mHid,"" + vImage.getId(),"" + vImage.getResource(),
          dir + "/" + name,vImage.getAudit_data()==null?"":vImage.getAudit_data(),mList,wrong,edt_input.getText().toString().trim(),mNumber,new ArrayList<>());
    }
  }
  /**
   * Each tag shows its one-based question number and is drawn selected when its qid is in wrong; a
   * tap toggles that qid and redraws every tag. Returning true marks the click as handled.
   */
  private void setFlowAdapter() {
    mFlowLayout.setAdapter(new TagAdapter<Integer>(mList) {
      @Override public View getView(FlowLayout parent, int position, Integer q_id) {
        LinearLayout tv =
            (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.flow_sroce_select_view,
                    mFlowLayout, false);
        AppCompatTextView tv_questionCount = tv.findViewById(R.id.tv_questionCount);
        // indexOf gives the first match, so if a qid appeared twice both tags would show the first
        // one's number.
        tv_questionCount.setText(String.valueOf(mList.indexOf(q_id) + 1));
        if (wrong.contains(String.valueOf(q_id))) {
          tv.findViewById(R.id.fl_select).setSelected(true);
          tv.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
        } else {
          tv.findViewById(R.id.fl_select).setSelected(false);
          tv.findViewById(R.id.iv_select).setVisibility(View.INVISIBLE);
        }

        return tv;
      }
    });
    mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
      @Override public boolean onTagClick(View view, int position, FlowLayout parent) {
        if (wrong.contains(String.valueOf(mList.get(position)))) {
          wrong.remove(String.valueOf(mList.get(position)));
        } else {
          wrong.add(String.valueOf(mList.get(position)));
        }
        mFlowLayout.getAdapter().notifyDataChanged();
        return true;
      }
    });
  }



  /**
   * Splits seconds into a quotient and a remainder of 60: 125 becomes "2'5''"; zero or a negative
   * value gives an empty string.
   */
  private String getTime(Long seconds) {
    if (seconds > 0) {
      Long second = seconds / 60;
      Long minute = seconds % 60;
      return second + "'" + minute + "''";
    }
    return "";
  }

  /**
   * Works only after initData1 has created mItemTouchHelper, since that is where the grid adapter
   * that calls this is set up.
   */
  @Override
  public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
    mItemTouchHelper.startDrag(viewHolder);
  }
  /**
   * Uploaded picture paths in order. The grid adapter shares this list instance, so additions show
   * after notifyDataSetChanged, and submitData1 sends them as content.
   */
  private List<String> mListPic = new ArrayList<>();
  /**
   * 压缩图片
   */
  private void compressImage(String srcPath) {
    Luban.with(requireActivity()).load(srcPath)
        .ignoreBy(100)                                  // 忽略不压缩图片的大小
        .setTargetDir(getPath())
        // 设置压缩后文件存储位置
        .setCompressListener(new OnCompressListener() {            //设置回调
          @Override public void onStart() {
            // 压缩开始前调用
          }
          @Override public void onSuccess(File file) {
            // 压缩成功后调用，返回压缩后的图片文件
            uploadImage(file);
          }

          @Override public void onError(Throwable e) {
            // 当压缩过程出现问题时调用
            ToastUtils.showShort("图片压缩失败");
          }
        }).launch();
  }
  /**
   * mkdirs returns false when the folder already exists, so the path is returned either way.
   */
  private String getPath() {
    String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
    File file = new File(path);
    if (file.mkdirs()) {
      return path;
    }
    return path;
  }

  private void uploadImage(File file) {
    // The screen may have been closed while the picture was compressed.
    if (!isAdded()) return;
    SingleUploaderBuilder builder = new SingleUploaderBuilder();
    builder.setFile(file)
        .setFileType(FileType.JPG)
        .setSignatureUrl("https://school.example/common/upload/signature")
        .setResourceType("template_question")
        .setOnUploadListener(new DefaultUploadProgressListener(requireActivity()) {
          @Override
          public void onUploadSingleFinish(int pos, FileType type, String url) {
            super.onUploadSingleFinish(pos, type, url);
            UploadImg uploadImg =
                new Gson().fromJson(url, new TypeToken<UploadImg>() {
                }.getType());
            mListPic.add(uploadImg.getPath());

            // Posting to the view's queue runs the adapter refresh on the main thread after this
            // callback returns.
            recyclerView.post(new Runnable() {
              @Override public void run() {
                recyclerView.getAdapter().notifyDataSetChanged();

              }
            });
          }
          @Override
          public void onUploadFinish() {
            super.onUploadFinish();
          }
        });
    builder.build().upload();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only results whose request code equals this fragment's position are handled; the cropped
    // image comes back under the "cutImageUri" extra and is then compressed and uploaded.
    if (requestCode == mPosition) {
      if (resultCode == Activity.RESULT_OK && data != null) {
        Uri imageUri = data.getParcelableExtra("cutImageUri");
        String srcPath = imageUri.getPath();
        compressImage(srcPath);
      }
    }
  }

  /**
   * Sends the uploaded pictures and the time taken. Empty fields count as 0, so 12 minutes and 30
   * seconds give 750, sent as a string. Success broadcasts the update and reloads the detail,
   * which changes the panel if the status has changed.
   */
  private void submitData1() {
    final String minuteStr = et_minute.getText().toString().trim();
    final String secondStr = et_second.getText().toString().trim();
    long totalSeconds = 0L;
    if (!"".equals(minuteStr)) {
      totalSeconds += Long.parseLong(minuteStr) * 60;
    }
    if (!"".equals(secondStr)) {
      totalSeconds += Long.parseLong(secondStr);
    }
    DefaultSubscriber<BaseResponse<List<BaseResponse>>> mDefaultSubscriber =
        new DefaultSubscriber<BaseResponse<List<BaseResponse>>>(
            requireActivity(), true) {
          @Override
          protected void onSafeNext(BaseResponse<List<BaseResponse>> baseDataListResponse) {
            //发送提交完毕
            EventBus.getDefault().post(new EventUpdateGroupStudent());

            getData();
          }

          @Override
          protected void _onError(WrapperException e) {
            super._onError(e);
          }
        };
    addDisposableObserver(mDefaultSubscriber);
    JSONObject jsonObject = new JSONObject();
    JSONArray jsonArray = new JSONArray();
    try {
      for (String s : mListPic) {
        jsonArray.put(s);
      }
      jsonObject.put("id", id);
      jsonObject.put("student_id", student_id);
      jsonObject.put("time", String.valueOf(totalSeconds));
      jsonObject.put("content", jsonArray);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    Rx2AndroidNetworking.post("https://school.example/app/teacher/homework_task/upload_homework")
        .addJSONObjectBody(jsonObject)
        .build()
        .getParseObservable(new TypeToken<BaseResponse<List<BaseResponse>>>() {
        })
        .compose(RxSchedulers.io_main())
        .subscribe(mDefaultSubscriber);
  }


  /**
   * Sends the chosen redo reason with the task ids. A response code of 200 broadcasts the update,
   * closes the reason list and shows a tips popup whose click reloads the detail; any other code
   * shows the server's message.
   */
  private void postRedoreason(String reason) {
    DefaultSubscriber<BaseDataObjResponse> mDefaultSubscriber =
        new DefaultSubscriber<BaseDataObjResponse>(requireActivity(), true) {
          @Override
          protected void onSafeNext(BaseDataObjResponse baseDataListResponse) {
            if (baseDataListResponse.getCode() == 200) {

              EventBus.getDefault().post(new EventUpdateGroupStudent());

              popupReWork.dismiss();
              //提示 是否查看待做作业
              PopupReWorkTipsViewOption popupReWorkTipsViewOption = new PopupReWorkTipsViewOption(requireActivity());
              popupReWorkTipsViewOption.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
              popupReWorkTipsViewOption.setFitSize(true);
              popupReWorkTipsViewOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  getData();
                }
              });
              popupReWorkTipsViewOption.showPopupWindow();
            } else {
              ToastUtils.showShort(baseDataListResponse.getMessage());
            }

          }

          @Override
          protected void _onError(WrapperException e) {
            super._onError(e);
          }
        };
    addDisposableObserver(mDefaultSubscriber);
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("id", id);
      jsonObject.put("student_id", student_id);
      jsonObject.put("tid", tid);
      jsonObject.put("reason", reason);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    Rx2AndroidNetworking.post("https://school.example/app/teacher/homework_task/redo")
        .addJSONObjectBody(jsonObject)
        .build()
        .getParseObservable(new TypeToken<BaseDataObjResponse>() {
        })
        .compose(RxSchedulers.io_obj_main())
        .subscribe(mDefaultSubscriber);
  }

}
