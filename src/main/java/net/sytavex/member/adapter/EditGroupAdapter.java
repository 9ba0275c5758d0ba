/*
 * Multi-type list for editing a group. Type 4 rows show a group name looked up by the row's group
 * id, and type 1 rows show a member with avatar, score and a checkbox. Checkbox state is not kept
 * on the views but read from two id lists: addUserList for members picked from outside the edited
 * group, and notDeleteUserList for members of that group who stay. Clicking a member row moves its
 * id into or out of one list and flips the box. Callers fill the name map and read the lists
 * through the getters, which return the live fields.
 */
package net.sytavex.member.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sytavex.member.R;
import net.sytavex.member.bean.Members;

/**
 * 编辑小组适配器
 **/
public class EditGroupAdapter extends BaseMultiItemQuickAdapter<Members, BaseViewHolder> {

    private static final int ITEM_TYPE_ONE = 1;
    private static final int ITEM_TYPE_FOUR  = 4;

    private Map<Integer, String> groupIdToNameMap = new HashMap<>();
    //新增人员
    private List<Integer> addUserList = new ArrayList<>();
    //未删除人员
    private List<Integer> notDeleteUserList = new ArrayList<>();
    //组id
    private int groupId;

    public EditGroupAdapter(List<Members> data, int groupId) {
        super(data);
        this.groupId = groupId;
        addItemType(ITEM_TYPE_FOUR, R.layout.me_item_name);
        addItemType(ITEM_TYPE_ONE, R.layout.me_item_edit_group_member);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, Members bean) {
        int itemViewType = viewHolder.getItemViewType();
        switch (itemViewType){
            case ITEM_TYPE_ONE:
                //图标
                ImageLoadUtils.display((ImageView) viewHolder.getView(R.id.iv_logo), bean.getUseravatar(), R.mipmap.def_user_icon);
                viewHolder.setText(R.id.tv_name, bean.getUsername());
                // A score of 0 makes the text INVISIBLE rather than GONE, so it still takes its
                // space in the row.
                if (bean.getScore() == 0) {
                    viewHolder.getView(R.id.tv_desc).setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.getView(R.id.tv_desc).setVisibility(View.VISIBLE);
                    viewHolder.setText(R.id.tv_desc, bean.getScore() + "分");
                }
                CheckBox cb = viewHolder.getView(R.id.cb);
                // Recomputed on every bind, because a recycled holder would otherwise show the
                // previous row's check.
                cb.setChecked(includeUser(bean.getUserid()));
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (cb.isChecked()){//移除
                            // A groupId of 0, or a different group, means the member is outside
                            // the edited group, so the add list is used. For example, with groupId
                            // 5, a member of group 7 goes to addUserList and a member of group 5
                            // goes to notDeleteUserList.
                            if (groupId == 0 || groupId != bean.getGroupid()) {
                                removeAdd(bean.getUserid());
                            } else {
                                removeUnDelete(bean.getUserid());
                            }
                        } else {//添加
                            if (groupId == 0 || groupId != bean.getGroupid()) {
                                addAdd(bean.getUserid());
                            } else {
                                addUnDelete(bean.getUserid());
                            }
                        }
                        // The box flips only after the list update, because the branch above reads
                        // its old state to choose between adding and removing.
                        cb.setChecked(!cb.isChecked());
                    }
                });
                break;

            case ITEM_TYPE_FOUR:
                String groupName = groupIdToNameMap.get(bean.getGroupid());
                viewHolder.setText(R.id.tv_group_name, groupName);
                break;
        }
    }

    public void addAdd(int id){
        addUserList.add(id);
    }
    public void removeAdd(int id){
        // The Integer cast selects remove(Object), so the id is matched by value; with a bare int
        // it would be taken as an index.
        addUserList.remove((Integer) id);
    }

    public void addUnDelete(int id){
        notDeleteUserList.add(id);
    }
    public void removeUnDelete(int id){
        notDeleteUserList.remove((Integer) id);
    }

    /**
     * 是否包含用户
     */
    public boolean includeUser(int id) {
        return notDeleteUserList.contains(id) || addUserList.contains(id);
    }

    public Map<Integer, String> getGroupIdToNameMap() {
        return groupIdToNameMap;
    }

    public List<Integer> getNotDeleteUserList() {
        return notDeleteUserList;
    }

    public List<Integer> getAddUserList() {
        return addUserList;
    }
}
