/*
 * Shows one class's members in a four-column grid, with the kind of list picked by the `type`
 * argument: students, teachers, groups or a group's members. lazyLoad reads the arguments into the
 * fields and picks the endpoint. Refresh and load-more both run getMemberList, which posts `start`
 * plus either `clsid` or `groupid` and hands the page to the base list. In group mode,
 * initItemList appends a local "add group" entry, and tapping it or the empty-state button opens
 * the group editor. A ClassMemberGroupEvent on the EventBus, or a re-login, triggers a fresh load.
 */
package net.sytavex.member.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.CircleImageView;
import com.bilibili.basicbean.event.ClassMemberGroupEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.classic.common.MultipleStatusView;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseApplication;
import com.luojilab.component.basiclib.baseUI.BaseRecyclerViewFragment;
import com.luojilab.component.basiclib.baseView.BaseEmptyView;
import com.luojilab.component.basiclib.baseView.BaseEmptyWithClickButtonView;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import net.sytavex.member.R;
import net.sytavex.member.activity.ClassMemberEditGroupActivity;
import net.sytavex.member.activity.GroupMemberListActivity;
import net.sytavex.member.api.MeApiConstant;
import net.sytavex.member.bean.Members;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberDetailFragment extends BaseRecyclerViewFragment<Members> {

    private GridLayoutManager gridLayoutManager;
    /**
     * Chooses the endpoint, the request key, how each cell is drawn, the click behavior and the
     * empty view. Only 1 to 4 pick an endpoint in lazyLoad.
     */
    private int                type; //类型 0默认 1学生 2群组 3老师 4组成员
    private int                clsid; //班级id
    /**
     * Sent only when type is 4, and it defaults to 0 when the argument is absent.
     */
    private int                groupid; //群组id

    /**
     * The bundle keys written here must match the ones lazyLoad reads back.
     */
    public static Fragment newInstance(int type, int clsid, int groupid) {

        Fragment fragment = new MemberDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag_type", type);
        bundle.putInt("clsid", clsid);
        bundle.putInt("tag_group_id", groupid);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void lazyLoad() {
        // Without arguments every field stays 0 and no endpoint is chosen.
        Bundle arguments = getArguments();
        if(arguments != null){
            type =arguments.getInt("tag_type");
            clsid = arguments.getInt("clsid");
            groupid = arguments.getInt("tag_group_id", 0);
            if(type == 1){
                url = MeApiConstant.ME_STUDENT_LIST;
            }else if (type == 2){
                url = MeApiConstant.ME_GROUP_LIST;
            }else if(type ==3 ){
                url = MeApiConstant.ME_TEACHER_LIST;
            }else if(type == 4){
                url = MeApiConstant.ME_GROUP_MEMBER_LIST;
            }
        }

        // Built before the base call so that getLayoutManager, which returns this field, has a
        // value to return if the base class asks for it during that call.
        gridLayoutManager = new GridLayoutManager(requireActivity(), 4);
        super.lazyLoad();
    }

    @Override
    protected BaseQuickAdapter getAdapter(List<Members> list) {
        return new BaseQuickAdapter<Members, BaseViewHolder>(R.layout.me_item_member,list) {
            @Override
            protected void convert(BaseViewHolder helper, final Members item) {

                CircleImageView view = helper.getView(R.id.civ_user);
                // Person lists show username and avatar. Every other type, including 0, falls to
                // the group branch.
                if(type == 1 || type==3 || type == 4){
                    helper.setText(R.id.name, item.getUsername());
                    ImageLoadUtils.display(view, item.getUseravatar(), R.mipmap.def_user_icon);
                }else { //群组
                    // Item type 2 marks the local entry added by initItemList, not a real group
                    // from the server.
                    if (item.getType() == 2){
                        //添加
                        helper.setText(R.id.name, item.getGroupname());
                        // Both branches set both visibilities, because a recycled holder keeps
                        // whatever the previous item left.
                        helper.setVisible(R.id.tv_add, true);
                        helper.setVisible(R.id.civ_user,false);
                    }else {
                        helper.setVisible(R.id.tv_add, false);
                        helper.setVisible(R.id.civ_user,true);
                        helper.setText(R.id.name, item.getGroupname());
                        ImageLoadUtils.display(view, item.getLogo(), R.mipmap.def_user_icon);
                    }
                }

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only group mode reacts to taps. Person cells have a listener that does
                        // nothing.
                        if(type == 2){
                            if (item.getType() == 2){
                                // The class id is passed with 0 and two nulls, the same call the
                                // empty-state button makes.
                                Intent launchIntent = ClassMemberEditGroupActivity.getLaunchIntent(getActivity(), clsid, 0,null,null);
                                startActivity(launchIntent);
                            }else {
                                // The class id is written onto the item before it is passed, so
                                // the group screen gets it along with the group.
                                item.setClsid(clsid);
                                Intent launchIntent =   GroupMemberListActivity.getLaunchIntent(getActivity(),item);
                                startActivity(launchIntent);
                            }
                        }
                    }
                });
            }

        };
    }

    @Override
    protected void initItemList(List<Members> list) {
        super.initItemList(list);
        // The placeholder is appended after the base handling, so it ends up as the last cell. Its
        // item type of 2 is what convert and the click handler check.
        if (type == 2) {
            Members cf = new Members();
            cf.setGroupname(getSafeString(R.string.add_group));
            cf.setType(2);
            list.add(cf);
        }
    }

    @Override
    protected void reLoginSuccess() {
        super.reLoginSuccess();
        // Reloads the list once the base class has finished handling the new login.
        autoRefresh();
    }

    @Override protected void refresh(BaseQuickAdapter ada, RefreshLayout lay) {
        // Both refresh and load-more use the same request. The page comes from getStart() inside
        // getMemberList.
        getMemberList();
    }

    @Override
    protected void loadMore(BaseQuickAdapter ada, RefreshLayout lay, int start) {
        getMemberList();
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return gridLayoutManager;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    protected RelativeLayout.LayoutParams getRvLayoutParams() {
        // This reuses the RecyclerView's own params object, so it assumes the parent is a
        // RelativeLayout; any other parent would make this cast throw.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) getRv().getLayoutParams();
        int dimension = (int) BaseApplication.getAppContext().getResources()
                .getDimension(R.dimen.px10);
        p.leftMargin = p.rightMargin = dimension;
        return p;
    }

    @Override
    protected void initMsv(MultipleStatusView msv) {
        super.initMsv(msv);
        // Group mode gets an empty view with a button that opens the same editor as the "add
        // group" cell.
        if(type == 2){
            msv.setEmptyView(new BaseEmptyWithClickButtonView(getContext()) {

                @Override
                protected String getBtnText() {
                    return getSafeString(R.string.create_group);
                }

                @Override
                protected String getDesc() {
                    return getSafeString(R.string.no_group);
                }

                @Override
                protected int getIconResId() {
                    return R.mipmap.me_no_group;
                }

                @Override
                protected OnClickListener getBtnClickListener() {
                    return new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent launchIntent = ClassMemberEditGroupActivity.getLaunchIntent(getActivity(), clsid, 0, null, null);
                            startActivity(launchIntent);
                        }
                    };
                }
            });

        }else {
            msv.setEmptyView(new BaseEmptyView(getActivity()) {
                @Override
                protected String getDesc() {
                    if (type == 1) {
                        // 无学生
                        return getSafeString(R.string.no_stu);
                    } else if (type == 2) {
                        // 无群组
                        return getSafeString(R.string.no_group);
                    } else if (type == 3) {
                        // 无老师
                        return getSafeString(R.string.no_tea);
                    } else if (type == 4) {
                        // 无学生
                        return getSafeString(R.string.no_stu);
                    }

                    return getSafeString(R.string.no_content);
                }

                @Override
                protected int getIconResId() {
                    // Type 4 has no branch of its own, so it falls through to the student icon.
                    if (type == 1) {
                        // 无学生
                        return R.mipmap.me_no_stu;
                    } else if (type == 2) {
                        // 无群组
                        return R.mipmap.me_no_group;
                    } else if (type == 3) {
                        // 无老师
                        return R.mipmap.me_no_tea;
                    }
                    return R.mipmap.me_no_stu;
                }
            });
        }
    }

    private String url;

    private void getMemberList() {

        JSONObject params = new JSONObject();
        try {
            // `start` is always sent. Type 4 then keys the request by group id, and every other
            // type by class id.
            params.put("start", getStart());
            if (type == 4){
                params.put("groupid", groupid);
            }else {
                params.put("clsid", clsid);
            }
        } catch (JSONException e) {
            // On a JSON failure the trace is printed and the request is still sent, with whatever
            // keys were already put.
            e.printStackTrace();
        }

        // The false flag is passed through to DefaultSubscriber. Its meaning is defined there.
        DefaultSubscriber<BaseResponse<List<Members>>> subscriber =
                new DefaultSubscriber<BaseResponse<List<Members>>>(mContext, false) {
                    @Override
                    public void onSafeNext(BaseResponse<List<Members>> response) {

                        List<Members> list = response.getData();
                        if (type == 2){
                            // Group mode goes through updateListBeforeLast, which pairs with the
                            // "add group" entry that initItemList places at the end.
                            updateListBeforeLast(list, response.getTotal(), true);
                        }else {
                            updateList(list, response.getTotal(), true);
                        }
                    }

                    @Override
                    protected void _onError(WrapperException e) {
                        super._onError(e);
                        // Stops the refresh and load-more spinners so a failed request does not
                        // leave them running.
                        finishAllRefreshState();
                    }
                };
        // The subscriber is handed to the fragment's disposable tracking before the request
        // starts.
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(url)
                .addJSONObjectBody(params)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<Members>>>() {
                })
                .compose(RxSchedulers.<BaseResponse<List<Members>>>io_main())
                .subscribe(subscriber);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and unregistration in onDestroy bracket the fragment's lifetime, so
        // the bus only holds it while it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it refreshes the UI. It reloads on any event of this type,
     * whatever the event's own type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void classMemberSuccess(ClassMemberGroupEvent event) {
        event.getType();
        autoRefresh();
    }
}
